/*
 * Keeps one process-wide minor-protection hint dialog and decides whether a new hint opens it,
 * rewrites it, or is dropped. show ranks each entity by hintType against the highest level seen so
 * far, records it as the pending entity, and passes it to displayDialog. That method either builds
 * and shows the dialog with a click listener or, when one is already up, replaces its text and
 * buttons in place. Either button resets both levels, discards the dialog and confirms the latest
 * pending entity, so the next hint starts again from level zero.
 */
package prj.iyinghun.platform.sdk.realname;

import android.text.TextUtils;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.entity.ChildProtectHintEntity;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;

/**
 * @Description 未成年人保护提示窗统一管理类
 */

public class ChildProtectDialogManager {

    /**
     * Created lazily by getInstance; being volatile lets the double-checked lock there publish a
     * fully built object.
     */
    private static volatile ChildProtectDialogManager instance;

    /**
     * 当前显示的提示类型
     */
    private volatile int currentHintType = 0;

    /**
     * 未成年人保护弹框
     */
    private HintDialog hintDialog;

    /**
     * 已接收的最高提示层级
     */
    private int maxHintType;

    /**
     * 当前提示实体
     */
    private ChildProtectHintEntity pendingEntity;

    /**
     * 回调接口
     */
    public interface ChildProtectCallBack {

        /**
         * 用户确认回调
         */
        void onHintConfirm(String tag);

        /**
         * 用户拒绝回调
         */
        void onHintError(String tag);
    }

    public static ChildProtectDialogManager getInstance() {
        if (instance == null) {
            synchronized (ChildProtectDialogManager.class) {
                if (instance == null) {
                    instance = new ChildProtectDialogManager();
                }
            }
        }
        return instance;
    }

    private static void logMessage(String msg) {
        Log.d("[ChildProtectDialogManager] " + msg);
    }

    /**
     * 显示认证提示窗
     *
     * @param entity 未成年弹框实体
     */
    public final void show(ChildProtectHintEntity entity) {
        // An entity without a callback is dropped with only a log line: no dialog is shown and no
        // callback follows.
        if (entity.onChildProtectCallBack == null) {
            logMessage("show dialog error, data is null");
            return;
        }

        // Level 0 is the value meaning no dialog is up, so such an entity cannot be ranked; the
        // user gets a toast and the caller is confirmed at once.
        if (entity.hintType == 0) {
            logMessage("show error , the htype is null");
            MyCommon.showText(YH_Common.getContext(), "未成年人保护提示框错误");
            entity.onChildProtectCallBack.onHintConfirm(entity.tag);
            return;
        }

        // 新层级大于已接收的最高层级 才进行弹窗逻辑
        if (entity.hintType <= maxHintType) {
            // Example: after a level 2 hint, a later level 2 or level 1 hint is ignored here, and
            // its callback is never invoked.
            logMessage("show error , the level less than new level");
            return;
        }

        // The entity is recorded before display, so notifyCallBackAndClear confirms this newest
        // entity; any earlier pending entity is replaced without its callback being called.
        maxHintType = entity.hintType;
        pendingEntity = entity;
        // 如果全局累计层级没有被初始化
        if (currentHintType == 0) {
            currentHintType = entity.hintType;
            displayDialog(false, entity);
            return;
        }

        // 如果当前层级等级比要展示的提示弹窗更低 则进行弹窗及更新层级
        if (entity.hintType > currentHintType) {
            currentHintType = entity.hintType;
            // A lower-level dialog is already up, e.g. current 1 and new 3: its text is
            // overwritten in place and currentHintType becomes 3.
            displayDialog(true, entity);
        }
    }

    private void showOrUpdate(ChildProtectHintEntity entity) {
        // 如果全局累计层级没有被初始化
        if (currentHintType == 0) {
            currentHintType = entity.hintType;
            displayDialog(false, entity);
            return;
        }

        // 如果当前层级等级比要展示的提示弹窗更低 则进行弹窗及更新层级
        if (entity.hintType > currentHintType) {
            currentHintType = entity.hintType;
            displayDialog(true, entity);
        }
    }

    private void displayDialog(boolean isCover, ChildProtectHintEntity entity) {
        // Cover path: changes only the text and buttons of the existing dialog, without calling
        // showDialog or setting a listener, so the listener from the first display still handles
        // clicks.
        if (isCover) {
            String text = "";
            CharSequence contentHint = "";
            String cancelHint = "取消";
            String sureHint = "";

            if (hintDialog == null) {
                hintDialog = new HintDialog(entity.context);
                cancelHint = "根据国家相关法规，未成年用户部分游戏功能将受到限制。";
            }

            if (!TextUtils.isEmpty(entity.contentHint)) {
                contentHint = entity.contentHint;
            }

            if (!TextUtils.isEmpty(entity.cancelHint)) {
                cancelHint = entity.cancelHint;
            }

            if (!TextUtils.isEmpty(entity.sureHint)) {
                sureHint = entity.sureHint;
            }

            // With no content the cover is abandoned, though the caller has already updated
            // currentHintType and pendingEntity.
            if (TextUtils.isEmpty(contentHint)) {
                logMessage("cover hint dialog show error, contentHint is null");
                return;
            }

            hintDialog.setData(text, contentHint);
            // With a confirm label the dialog gets two buttons, cancel on the left; otherwise the
            // left label is empty and cancelHint, by default 取消, goes to the right.
            if (!TextUtils.isEmpty(sureHint)) {
                hintDialog.setOnClick(cancelHint, sureHint);
            } else {
                hintDialog.setOnClick("", cancelHint);
            }

            return;
        }

        if (hintDialog == null) {
            hintDialog = new HintDialog(entity.context);
        }

        // On first display only the content falls back to a default text; empty button labels stay
        // empty.
        CharSequence contentHint = !TextUtils.isEmpty(entity.contentHint) ? entity.contentHint : "根据国家相关法规，未成年用户部分游戏功能将受到限制。";
        String cancelHint = !TextUtils.isEmpty(entity.cancelHint) ? entity.cancelHint : "";
        String sureHint = !TextUtils.isEmpty(entity.sureHint) ? entity.sureHint : "";

        hintDialog.setData("", contentHint);

        hintDialog.setOnClick(cancelHint, sureHint);

        hintDialog.setOnClickListener(new HintDialog.OnClickListener() {
            @Override
            public final void clickLeft() {
                // State is reset before the callback, so a show called from inside onHintConfirm
                // starts fresh at level zero.
                reset();
                notifyCallBackAndClear();
            }

            @Override
            public final void clickRight() {
                reset();
                notifyCallBackAndClear();
            }
        });

        hintDialog.showDialog();
    }

    /**
     * Clearing maxHintType as well as currentHintType lets the next hint of any positive level
     * display again.
     */
    private void reset() {
        maxHintType = 0;
        currentHintType = 0;

        dismissDialog();
    }

    /**
     * Only onHintConfirm is called, whichever button was pressed; the entity is then dropped, so a
     * later call finds nothing to confirm.
     */
    private void notifyCallBackAndClear() {
        if(pendingEntity != null){
            pendingEntity.onChildProtectCallBack.onHintConfirm(pendingEntity.tag);
        }
        pendingEntity = null;
    }

    /**
     * Nulling the field lets the next first display build a new HintDialog with the next entity's
     * context.
     */
    private void dismissDialog() {
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
    }
}
