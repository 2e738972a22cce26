/*
 * Holds two callbacks for real-name checks. The outer handler reacts to the verification screen:
 * its primary outcome only logs, and its secondary outcome ends the game by reporting the exit
 * when required, finishing the main activity and killing the process. The nested handler receives
 * the result of the payment real-name check. It either continues the stored purchase through
 * YH_Common.doBuy or rejects it with code 33.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.realname.PayRealNameChecker;
import prj.iyinghun.platform.sdk.realname.VerifyNameCallback;
import prj.iyinghun.platform.sdk.statistics.StatisticsManager;

/**
 * 实名认证流程处理器
 * 用于处理实名认证相关的业务逻辑
 */
public class RealNameFlowHandler implements VerifyNameCallback {

    public RealNameFlowHandler() {
    }
    
    /**
     * 实名流程结束（主要回调）
     */
    @Override
    public void onPrimary() {
        Log.d("实名认证流程结束");
    }
    
    /**
     * 实名认证 界面点击了 退出游戏（备用回调）
     */
    @Override
    public void onSecondary() {
        Log.d("实名认证 界面点击了 退出游戏");
        // 执行退出游戏的逻辑
        if (ChannelManager.getInstance().isRequestYh()) {
            StatisticsManager.getInstance().reportExit();
        }
        // The main activity is finished first. Killing the process by its own pid then ends it, so
        // no code after this call runs.
        YH_Common.getInstance().getMainActivity().finish();
        int pid = android.os.Process.myPid();
        if (pid != 0) {
            android.os.Process.killProcess(pid);
        }
    }
    
    /**
     * PayRealNameChecker.ResultCallback 的回调处理器
     * 用于在实名检测完成后处理支付流程
     */
    public static class VerifyCallbackHandler implements PayRealNameChecker.ResultCallback {
        private static String appInitUrl = "https://oauth.gamesdk.example/app/init/v3";
        private static String bnUserBindUrl = "https://oauth.gamesdk.example/bnuser/bind";
        private static String quickRegUrl = "https://oauth.gamesdk-two.example/user/quickRegV3";
        private static String userRegUrl = "https://oauth.gamesdk-two.example/user/userRegV3";
        private static String userInfoUrl = "https://oauth.gamesdk.example/user/info/v2";
        private static String userBindUrl = "https://oauth.gamesdk.example/user/bind";
        private static String payInitUrl = "https://pay.gamesdk.example/api/init";
        private static String payPreRequestUrl = "https://pay.gamesdk.example/api/preRequest";
        private static String payRequestUrl = "https://pay.gamesdk.example/api/request";
        private static String statsAppUrl = "https://tj.gamesdk.example/fxapp";
        private static String statsFxUrl = "https://tj.gamesdk.example/fxa1";
        private static String statsBnUrl = "https://tj.gamesdk-three.example/bna1";
        private static String kickUrl = "https://heartbeat.gamesdk.example/kick";
        private static String payCenterUrl = "https://pay.gamesdk.example/pay/center";
        private static String payOrderRequestUrl = "https://pay.gamesdk.example/pay/request";
        private static String orderInfoUrl = "https://pay.gamesdk.example/api/getOrderInfo";
        private static String accountLoginUrl = "https://oauth.gamesdk.example/account/login";
        private static String accountRegisterUrl = "https://oauth.gamesdk.example/account/register";
        private YH_Common common;
        private Activity activity;
        private HashMap map;
        private ICallback callback;

        public VerifyCallbackHandler() {
        }
        
        /**
         * onResult reads all four fields, so it needs an instance built with this constructor. The
         * public no-argument constructor leaves all four fields null.
         */
        VerifyCallbackHandler(YH_Common common, Activity activity, HashMap map, ICallback callback) {
            this.common = common;
            this.activity = activity;
            this.map = map;
            this.callback = callback;
        }
        
        @Override
        public void onResult(int resultCode, String message) {
            // Only resultCode 1 continues to the real purchase. Every other value blocks it.
            if (resultCode == 1) {
                // The activity, order map and callback captured at construction are forwarded as
                // given, so doBuy reports its own outcome through the original callback.
                common.doBuy(activity, map, callback);
            } else {
                // When blocked, message is both the text shown to the player and the msg sent
                // back. The order id is left empty and the result code is 33.
                MyCommon.showText(activity, message);
                callback.onFinished(33, 
                    MyCommon.jsonData(message, "", 33, "YH_Common,buy(),verifNameLimitHelper()"));
            }
        }
    }
}
