/*
 * Coordinates two stacked real-name prompts, a hint dialog and a verification dialog, so a more
 * urgent request can take over a less urgent one. showVerifyNameDialog screens the entity and
 * hands it to dispatchHint, which picks the hint path or the verification path by comparing
 * hintType with verifyNameType. Both paths compare the entity's level with the shared hintLevel
 * and verifyLevel fields, where 0 means idle, and then show, cover or ignore the request. Dialog
 * buttons reset the levels through the dismiss methods and then notify each registered
 * DialogListener.
 */
package prj.iyinghun.platform.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.entity.VerifyNameHintEntity;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;
import prj.iyinghun.platform.sdk.ui.RealNameDialog;

/**
 * 实名认证（整合 hint 和 verify dialog）
 */

public class VerifyNameDialogManager {
    private volatile int state = 0;
    private List<DialogListener> listeners = new ArrayList<>();

    /**
     * Written before the dialog is shown, and reset to 0 by dismissRealNameDialog even when no
     * dialog was actually dismissed.
     */
    private volatile int verifyLevel = 0;//实名认证弹框等级 0 空闲
    private volatile int hintLevel = 0;//提示弹框等级 0 空闲

    private static volatile VerifyNameDialogManager instance;
    private Context context;
    private HintDialog hintDialog;
    private RealNameDialog verifyDialog;
    private DialogListener listener;
    private int retryCount;
    private HashMap<String, Object> extras;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the
     * volatile field lets other threads see the finished object.
     */
    public static VerifyNameDialogManager getInstance() {
        if (instance == null) {
            synchronized (VerifyNameDialogManager.class) {
                if (instance == null) {
                    instance = new VerifyNameDialogManager();
                }
            }
        }
        return instance;
    }

    private static void log(String msg) {
        Log.d("[VerifyNameDialogManager] " + msg);
    }


    /**
     * 添加监听器
     */
    public final void addListener(DialogListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice is notified twice; null entries are
        // accepted and skipped when notifying.
        listeners.add(listener);
    }

    /**
     * 移除监听器
     */
    public final void removeListener(DialogListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 分发提示框 或 实名认证（根据type区分）
     */
    private synchronized void dispatchHint(final VerifyNameHintEntity entity) {
        // Only a strictly greater hintType takes the hint path; ties go to verification, so
        // hintType 2 with verifyNameType 2 opens the verification dialog.
        if (entity.hintType > entity.verifyNameType) {
            //展示提示框
            log("即将展示提示弹框");
            showHintPopup(entity);
        } else {
            log("即将展示实名认证弹框");
            showRealNameDialog(entity);
        }
    }

    /**
     * 展示提示框
     */
    private synchronized void showHintPopup(VerifyNameHintEntity entity) {
        //当前未展示任何弹框
        if (verifyLevel == 0 && hintLevel == 0) {
            //直接展示 提示框
            hintLevel = entity.hintType;
            // Idle case: hintLevel is taken from the entity before showHintDialog(false) builds
            // and shows the dialog.
            showHintDialog(false, entity);
            log("直接展示提示弹框 " + hintLevel);
        } else if (hintLevel > 0) {
            //当前展示的是提示弹框，根据类型判断是否需要覆盖
            if (entity.hintType > hintLevel) {
                //覆盖提示弹框
                hintLevel = entity.hintType;
                // A hint must outrank the current one: level 3 replaces level 2, but another level
                // 2 is ignored; the open dialog is updated in place rather than reopened.
                showHintDialog(true, entity);
                log("覆盖提示弹框 " + hintLevel);
            } else {
                log("不覆盖提示弹框 ");
            }
        } else if (verifyLevel > 0) {
            //当前展示的是实名认证弹框，把 hinttype 提升为 verifytype
            if (entity.hintType > verifyLevel) {
                // A hint that outranks the verification dialog is turned into a verification
                // request: its level moves into verifyNameType, the hint slots are zeroed, and the
                // open verification dialog gets new texts. Example: verifyLevel 1 and hintType 2
                // give verifyLevel 2.
                entity.verifyNameType = entity.hintType;
                entity.hintType = 0;
                hintLevel = 0;
                verifyLevel = entity.verifyNameType;
                //展示实名认证弹框
                showRealNameView(true, entity);
                log("提高实名认证弹框等级 " + hintLevel + " , " + verifyLevel);
            } else {
                log("不覆盖实名认证弹框");
            }
        }
    }

    /**
     * 展示实名认证
     */
    private synchronized void showRealNameDialog(VerifyNameHintEntity entity) {
        //当前未展示任何弹框
        if (verifyLevel == 0 && hintLevel == 0) {
            //直接展示实名认证弹框
            verifyLevel = entity.verifyNameType;
            showRealNameView(false, entity);
            log("直接展示实名认证弹框 , " + verifyLevel);
        } else if (hintLevel > 0) {
            //当前展示的是提示弹框，根据类型判断是否需要覆盖
            if (entity.verifyNameType >= hintLevel) {
                // Here a tie wins: verifyNameType 2 replaces a hint of level 2. The hint dialog is
                // closed first, which also resets hintLevel to 0.
                dismissHintDialog();//关闭提示框
                verifyLevel = entity.verifyNameType;
                showRealNameView(false, entity);
                log("关闭提示弹框并展示实名认证弹框   " + hintLevel + "    " + verifyLevel);
            } else {
                log("不覆盖提示弹框 ");
            }
        } else if (verifyLevel > 0) {
            // Only a strictly higher level updates the open verification dialog in place.
            if (entity.verifyNameType > verifyLevel) {
                verifyLevel = entity.verifyNameType;
                showRealNameView(true, entity);
                log("覆盖实名认证弹框   " + verifyLevel);
            } else {
                log("不覆盖实名认证弹框 ");
            }
        }
    }

    /**
     * 展示提示框
     *
     * @param isCover  是否覆盖当前已展示的提示框
     */
    private synchronized void showHintDialog(boolean isCover, final VerifyNameHintEntity entity) {
        // When covering, only the texts of the existing dialog are replaced and showDialog is not
        // called; with an empty contentHint only the click listener below changes.
        if (isCover) {
            CharSequence content = "";
            String cancel = "取消";
            String sure = "";
            if (hintDialog == null) {
                hintDialog = new HintDialog(entity.context);
                cancel = "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
            }
            // Entity texts override the defaults only when they are non-empty.
            content = TextUtils.isEmpty(entity.contentHint) ? content : entity.contentHint;
            cancel = TextUtils.isEmpty(entity.cancelHint) ? cancel : entity.cancelHint;
            sure = TextUtils.isEmpty(entity.sureHint) ? sure : entity.sureHint;
            if (!TextUtils.isEmpty(content)) {
                hintDialog.setData("", content);
                if (!TextUtils.isEmpty(sure)) {
                    hintDialog.setOnClick(cancel, sure);
                } else {
                    hintDialog.setOnClick(cancel, "");
                }
            } else {
                log("cover hint dialog show error, contentHint is null");
            }
        } else {
            if (hintDialog == null) {
                hintDialog = new HintDialog(entity.context);
            }
            // A new hint falls back to the default notice when contentHint is empty, and to empty
            // button labels otherwise.
            CharSequence content = TextUtils.isEmpty(entity.contentHint) ? "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。" : entity.contentHint;
            String cancel = TextUtils.isEmpty(entity.cancelHint) ? "" : entity.cancelHint;
            String sure = TextUtils.isEmpty(entity.sureHint) ? "" : entity.sureHint;
            hintDialog.setData("", content);
            hintDialog.setOnClick(cancel, sure);
            hintDialog.showDialog();
        }
        // The listener is attached on both paths, so after covering, the buttons act on the newest
        // entity.
        hintDialog.setOnClickListener(new HintDialog.OnClickListener() {
            @Override
            public void clickLeft() {
                // The left button closes the hint, which resets hintLevel, and reports the primary
                // outcome to listeners.
                dismissHintDialog();
                notifyListenersPrimary();
            }

            @Override
            public void clickRight() {
                // The right button escalates to verification: the hint's level becomes verifyLevel
                // and hintType is cleared before the hint is dismissed and the verification dialog
                // is opened.
                verifyLevel = entity.hintType;
                entity.hintType = 0;
                dismissHintDialog();
                showRealNameView(false, entity);
            }
        });
    }

    /**
     * 展示实名认证弹框
     *
     * @param isCover 是否覆盖已展示的实名认证弹框
     */
    private void showRealNameView(boolean isCover, final VerifyNameHintEntity entity) {
        // Covering only rewrites the cancel label and content of the open dialog and returns; the
        // result listener set when the dialog was first shown stays in place.
        if (isCover && verifyDialog != null) {
            // A verifyNameType above 1 offers exiting instead of postponing: level 2 gives 退出游戏,
            // level 1 gives 下次再说, and cancelVn overrides either.
            String cancel = entity.verifyNameType > 1 ? "退出游戏" : "下次再说";

            CharSequence content = TextUtils.isEmpty(entity.contentHint) ? "" : entity.contentHint;
            cancel = TextUtils.isEmpty(entity.cancelVn) ? cancel : entity.cancelVn;

            verifyDialog.setCancelText(cancel);

            verifyDialog.setContent(content);
            return;
        }
        if (verifyDialog == null) {
            // The dialog is built on the activity that is current at this moment, with a callback
            // that ignores its result; outcomes arrive through the ResultListener below.
            Activity activity = YH_Common.getCurrentActivity();
            verifyDialog = new RealNameDialog(activity, new ICallback() {

                @Override
                public void onFinished(int ret, JSONObject jsonObject) {
                }
            });
        }
        // On the non-covering path a dialog that is already visible is left untouched.
        if (!verifyDialog.isShowing()) {
            String cancel = "下次再说";
            if (entity.verifyNameType > 1) {
                cancel = "退出游戏";
            }
            CharSequence content = "";
            if (!TextUtils.isEmpty(entity.contentHint)) {
                content = entity.contentHint;
            }
            cancel = TextUtils.isEmpty(entity.cancelVn) ? cancel : entity.cancelVn;
            verifyDialog.setCancelText(cancel);
            // Empty content leaves the dialog's existing content in place.
            if (!TextUtils.isEmpty(content)) {
                verifyDialog.setContent(content);
            }
            verifyDialog.setResultListener(new RealNameDialog.ResultListener() {
                @Override
                public final void onResult(int i) {
                    // Dismissal runs first so verifyLevel is 0 before listeners react and possibly
                    // request a new dialog; result 1 maps to onHintConfirmed and any other value
                    // to onHintDismissed.
                    dismissRealNameDialog();
                    if (i == 1) {
                        notifyListenersSecondary();
                    } else {
                        notifyListenersPrimary();
                    }
                }
            });
            // The dialog is shown only when the entity carries an Activity context, even though it
            // was built on the current activity.
            if (entity.context instanceof Activity) {
                verifyDialog.show();
            }
        }
    }

    /**
     * 展示弹框
     */
    public final void showVerifyNameDialog(VerifyNameHintEntity entity) {
        if (entity == null) {
            log("show dialog error, data is null");
            return;
        }
        // Both types at 0 leave no level to show, so a toast is raised instead.
        if (entity.hintType == 0 && entity.verifyNameType == 0) {
            log("show error , the htype and vntype is null");
            MyCommon.showText(YH_Common.getAppContext(), "实名认证提示框错误");
            return;
        }
        // Dispatch proceeds unless a hint level and a verification level are both active at once.
        if (verifyLevel == 0 || hintLevel == 0) {
            dispatchHint(entity);
        } else {
            MyCommon.showText(YH_Common.getAppContext(), "实名认证提示框错误");
        }
    }

    /**
     * 关闭提示框 并且释放资源
     */
    private void dismissHintDialog() {
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
        // hintLevel is reset even when no dialog exists, so afterwards the manager counts as
        // having no hint.
        hintLevel = 0;
    }

    /**
     * 关闭实名认证弹框 并且释放资源
     */
    private void dismissRealNameDialog() {
        // Dismissal and nulling happen only for a showing dialog with a backing Dialog; otherwise
        // the instance is kept for reuse, while verifyLevel is still reset.
        if (!(verifyDialog == null || !verifyDialog.isShowing() || verifyDialog.getDialog() == null)) {
            verifyDialog.getDialog().dismiss();
            verifyDialog = null;
        }
        verifyLevel = 0;
    }

    /**
     * 通知所有监听器
     */
    private void notifyListenersPrimary() {
        if (listeners != null && listeners.size() > 0) {
            log("观察这数量 " + listeners.size());
            // Iterating over a copy lets a listener add or remove listeners inside its callback
            // without disturbing the loop.
            ArrayList<DialogListener> listCopy = new ArrayList<>(listeners);
            for (int i = 0; i < listCopy.size(); i++) {
                if (listCopy.get(i) != null) {
                    listCopy.get(i).onHintDismissed();
                }
            }
        }
    }

    private void notifyListenersSecondary() {
        if (listeners != null && listeners.size() > 0) {
            log("观察着 回调函数 数量 " + listeners.size());
            ArrayList<DialogListener> listCopy = new ArrayList<>(listeners);
            for (int i = 0; i < listCopy.size(); i++) {
                if (listCopy.get(i) != null) {
                    listCopy.get(i).onHintConfirmed();
                }
            }
        }
    }

    /**
     * 关闭提示框
     */
    private void dismissHintOnly() {
        // Unlike dismissHintDialog, this leaves hintLevel unchanged.
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
    }

    /**
     * 关闭实名认证提示框
     */
    private void dismissRealNameOnly() {
        // Unlike dismissRealNameDialog, this leaves verifyLevel unchanged.
        if (!(verifyDialog == null || !verifyDialog.isShowing() || verifyDialog.getDialog() == null)) {
            verifyDialog.getDialog().dismiss();
            verifyDialog = null;
        }
    }

    /**
     * 提示框的回调
     */
    public interface DialogListener {
        /**
         * Primary outcome: the hint's left button, or a verification result other than 1.
         */
        void onHintDismissed();

        /**
         * Verification dialog result 1.
         */
        void onHintConfirmed();
    }
}
