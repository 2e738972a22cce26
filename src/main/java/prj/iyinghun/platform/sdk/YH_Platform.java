/*
 * Single entry point of the channel SDK: one eagerly created instance implements the app-status,
 * game-info, permission and update interfaces and forwards its calls to manager singletons.
 * Account, payment, reporting and lifecycle calls go to YH_Common, ID and button-visibility
 * queries go to ChannelManager, and permission requests and results go to PermissionManager.
 * login, buy and exit wrap the caller's callback in LoginCallback, BuyCallback or ExitCallback,
 * each given this instance. The two static helpers back those wrappers with a pay-failure map and
 * a UI-thread exit dialog. The class keeps no state of its own beyond the instance.
 */
package prj.iyinghun.platform.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.AppStatusManager;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * 渠道sdk对外的类入口
 */
@SuppressLint("InlinedApi")
public class YH_Platform implements IAppStatus, IAppStatus.GameInfo, IAppStatus.Permission, IAppStatus.Update {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final YH_Platform instance = new YH_Platform();

    /**
     * 获取实例
     *
     * @return YH_Platform
     */
    public static YH_Platform getInstance() {
        return YH_Platform.instance;
    }

    /********************************横竖屏常量******************************************/
    /**
     * 允许当前Activity根据用户当前方向的改变自动旋转
     */
    public final static int SENSOR = 4;

    /**
     * 横屏该Activity总是以横屏方式显示
     */
    public final static int LANDSCAPE = 6;

    /**
     * 竖屏，该Activity总是以竖屏方式显示。
     */
    public final static int PORTRAIT = 7;

    /** 支付失败上报的数据(BuyCallback) */
    static HashMap<String, Object> buildPayFailMap(YH_Platform platform, String msg, String yhOrderId, String code, String errorClass) {
        // Builds the map entirely through AppStatusManager.buildErrorMap from the message, order
        // id, code and error class.
        return AppStatusManager.buildErrorMap(msg, yhOrderId, code, errorClass);
    }

    /** 渠道没有退出界面时在主线程显示统一退出对话框(ExitCallback) */
    static void showExitDialog(YH_Platform platform, Activity activity, ICallback callback) {
        // runOnUiThread runs the runnable at once when already on the main thread and otherwise
        // posts it, so callers may be on any thread.
        activity.runOnUiThread(new ExitDialogRunnable(platform, activity, callback));
    }

    /********************************权限监听**************************************/
    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback) {
        // Passes the activity, the permission list and the callback unchanged to
        // PermissionManager, which also receives onRequestPermissionsResult and onResume, so all
        // three reach the same singleton.
        PermissionManager.getInstance().onRequestRunPermission(activity, permissions, callback);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Activities forward their system permission results here; the request code and both
        // arrays are passed on as given.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    //*******************************应用方法监听***************************************/
    /**
     * 初始化
     *
     * @param activity 上下文环境
     * @param orientation 屏幕方向(SENSOR, LANDSCAPE, PORTRAIT)
     * @param isLandScape 横竖屏
     * @param version 版本
     * @param callback 监听
     */
    @Override
    public void init(Activity activity, int orientation, boolean isLandScape, String version, final ICallback callback) {
        // orientation is expected to be SENSOR, LANDSCAPE or PORTRAIT; it and isLandScape are
        // passed on without any check here.
        YH_Common.getInstance().init(activity, orientation, isLandScape, version, callback);
    }


    /**
     * 登录
     *
     * @param activity    上下文环境
     * @param callback 监听
     */
    @Override
    public void login(Activity activity, final ICallback callback) {
        // YH_Common never receives the caller's callback directly; LoginCallback gets it together
        // with this instance.
        YH_Common.getInstance().login(activity, new LoginCallback(this, callback));
    }

    /**
     * 登录返回信息
     *
     * @param uid    登录返回的uid
     * @param callback 回调
     */
    @Override
    public void onLoginRsp(String uid, final ICallback callback) {
        // Passes the uid from the login response and the caller's callback straight to YH_Common,
        // without a wrapper.
        YH_Common.getInstance().onLoginRsp(uid, callback);
    }

    /**
     * 登出
     *
     * @param activity    上下文环境
     * @param callback 回调
     */
    @Override
    public void logout(Activity activity, final ICallback callback) {
        YH_Common.getInstance().logout(activity, callback);
    }


    /**
     * 支付
     *
     * @param activity    上下文环境
     * @param data 数据
     * @param callback 回调
     */
    @Override
    public void buy(Activity activity, HashMap<String, Object> data, final ICallback callback) {
        // The same data map goes both to YH_Common and to BuyCallback, which also keeps the
        // activity and this instance.
        YH_Common.getInstance().buy(activity, data, new BuyCallback(this, callback, data, activity));
    }

    /**
     * 游戏精灵
     *
     * @param activity 上下文环境
     */
    @Override
    public void showGameSpirit(Activity activity) {
        YH_Common.getInstance().showGameSpirit(activity);
    }

    /**
     * svip悬浮
     *
     * @param activity 上下文环境
     */
    @Override
    public void showSvipWindow(Activity activity) {
        YH_Common.getInstance().showSvipWindow(activity);
    }

    /**
     * 退出游戏
     *
     * @param activity    上下文环境
     * @param callback 回调
     */
    @Override
    public void exit(Activity activity, final ICallback callback) {
        // ExitCallback receives this instance and the activity, which showExitDialog needs to show
        // its dialog on the UI thread.
        YH_Common.getInstance().exit(activity, new ExitCallback(this, callback, activity));
    }

    /**
     * 获取游戏id
     *
     * @return 游戏id
     */
    @Override
    public String getGameID() {
        // Read from ChannelManager on every call; nothing is cached here, and the same holds for
        // the other ID and button queries.
        return ChannelManager.getInstance().getGameID();
    }

    /**
     * @return 渠道id
     */
    @Override
    public String getChannelID() {
        return ChannelManager.getInstance().getChannelID();
    }

    /**
     * @return 应用id
     */
    @Override
    public String getAppID() {
        return ChannelManager.getInstance().getAppID();
    }

    /**
     * @return 是否显示游戏精灵按钮
     */
    @Override
    public boolean isShowGameSpiritButton() {
        return ChannelManager.getInstance().isShowGameSpiritButton();
    }

    /**
     * @return 是否显示svip按钮
     */
    @Override
    public boolean isShowSvipButton() {
        return ChannelManager.getInstance().isShowSvipButton();
    }

    /**
     * 实名认证
     *
     * @param activity 上下文环境
     */
    @Override
    public void showRealName(Activity activity, final ICallback callback) {
        YH_Common.getInstance().showRealName(activity, callback);
    }

    /**
     * 获取用户信息
     *
     * @param activity 上下文环境
     */
    @Override
    public void getUserInfo(Activity activity, final ICallback callback) {
        YH_Common.getInstance().getUserInfo(activity, callback);
    }

    //******************************应用生命周期监听****************************************/

    @Override
    public void onCreate(Activity activity) {
        // Lifecycle events are forwarded one-to-one to YH_Common with the same activity; onResume
        // is the only one that also involves another manager.
        YH_Common.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        YH_Common.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        YH_Common.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        YH_Common.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        PermissionManager.getInstance().onResume(activity);
        // PermissionManager handles the resume before YH_Common, so permission handling runs
        // first.
        YH_Common.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        YH_Common.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YH_Common.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        YH_Common.getInstance().onNewIntent(activity, newIntent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        YH_Common.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded with their request code, result code and intent
        // unchanged.
        YH_Common.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    //*******************************异步更新信息***************************************/

    /**
     * 创建角色上报
     *
     * @param activity    上下文环境
     * @param createInfo 数据
     */
    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> createInfo) {
        // Role reports pass the caller's map to YH_Common as given; no keys are checked or added
        // here.
        YH_Common.getInstance().onUploadCreateRole(activity, createInfo);
    }

    /**
     * 登录角色上报
     *
     * @param activity    上下文环境
     * @param loginInfo 数据
     */
    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> loginInfo) {
        YH_Common.getInstance().onLoginRoleInfo(activity, loginInfo);
    }

    /**
     * 更新角色信息
     *
     * @param activity    上下文环境
     * @param updateInfo 数据
     */
    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> updateInfo) {
        YH_Common.getInstance().onUpdateRoleInfo(activity, updateInfo);
    }

    /**
     * 上报游戏任务事件
     *
     * @param activity  上下文环境
     * @param eventName 事件名称
     * @param taskInfo  任务信息
     */
    @Override
    public void onReportTaskEvent(Activity activity, String eventName, HashMap<String, Object> taskInfo){
        // The event name travels separately from the task map, which is passed on as given.
        YH_Common.getInstance().onReportTaskEvent(activity, eventName, taskInfo);
    }

    /**
     * 上传购买物品信息
     *
     * @param activity    上下文环境
     * @param data 数据
     * @param extra 额外信息(map)
     */
    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> data, HashMap<String, Object> extra) {
        // data and extra stay two separate maps in the call to YH_Common.
        YH_Common.getInstance().onBuyItem(activity, data, extra);
    }
}
