/*
 * Contract between the game and a platform. Account, payment, exit and real-name calls report
 * results through ICallback, and the lifecycle methods receive the Activity so an implementation
 * can forward each Android callback. Nested interfaces separate game config, runtime permissions,
 * game-side data reports and SDK-internal reports.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * 应用方法与生命周期接口
 */
public interface IAppStatus {

    void init(Activity activity, int orientation, boolean isReInit, String version, ICallback callback);

    void login(Activity activity, ICallback callback);

    void onLoginRsp(String uid, ICallback callback);

    void logout(Activity activity, ICallback callback);

    /**
     * Same signature as BuyManager.buy.
     */
    void buy(Activity activity, HashMap<String, Object> data, ICallback callback);

    void showGameSpirit(Activity activity);

    void showSvipWindow(Activity activity);

    void exit(Activity activity, ICallback callback);

    void showRealName(Activity activity, ICallback callback);

    void getUserInfo(Activity activity, ICallback callback);

    //*******************************生命周期***************************************/

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * Arguments follow Activity.onActivityResult, with the Activity first.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 游戏配置信息
     */
    interface GameInfo {
        /**
         * Interfaces nested in an interface are implicitly public and static, so they can be
         * implemented on their own, without an IAppStatus.
         */
        String getGameID();

        String getChannelID();

        String getAppID();

        boolean isShowGameSpiritButton();

        boolean isShowSvipButton();
    }

    /**
     * 运行时权限
     */
    interface Permission {
        void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback);

        /**
         * Arguments follow Activity.onRequestPermissionsResult, with the Activity first.
         */
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * 游戏数据上报
     */
    interface Update {
        void onUploadCreateRole(Activity activity, HashMap<String, Object> createInfo);

        void onLoginRoleInfo(Activity activity, HashMap<String, Object> loginInfo);

        void onUpdateRoleInfo(Activity activity, HashMap<String, Object> updateInfo);

        void onReportTaskEvent(Activity activity, String eventName, HashMap<String, Object> taskInfo);

        void onBuyItem(Activity activity, HashMap<String, Object> data, HashMap<String, Object> extra);
    }

    /**
     * SDK内部上报
     */
    interface YH_Update {
        void onUploadGameStart(Activity activity, HashMap<String, Object> info);

        void onUploadLoginRsp(Activity activity, HashMap<String, Object> info);

        /**
         * BuyCallback calls a method of this shape on YH_Common, passing the map from
         * buildPayFailMap.
         */
        void onPayFail(Activity activity, HashMap<String, Object> orderInfo);
    }
}
