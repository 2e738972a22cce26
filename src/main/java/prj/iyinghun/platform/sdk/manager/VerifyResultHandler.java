/*
 * Resumes or rejects a purchase once the payment real-name check reports back. The handler keeps
 * the purchase arguments from construction and passes them to YH_Common.doBuy only when the check
 * succeeds.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.realname.PayRealNameChecker;

/**
 * 实名认证验证结果回调处理器
 */
final class VerifyResultHandler implements PayRealNameChecker.ResultCallback {
        private YH_Common common;
        private Activity activity;
        private HashMap map;
        private ICallback callback;
        
        /**
         * All four values are stored as given. This package-private constructor is the only way to
         * build the handler, so each instance carries a complete purchase request for onResult.
         */
        VerifyResultHandler(YH_Common common, Activity activity, HashMap map, ICallback callback) {
            this.common = common;
            this.activity = activity;
            this.map = map;
            this.callback = callback;
        }
        
        @Override
        public final void onResult(int resultCode, String message) {
            // Only resultCode 1 reaches doBuy. Any other value shows message and ends the
            // purchase with code 33, an empty order id and that message.
            if (resultCode == 1) {
                common.doBuy(activity, map, callback);
            } else {
                MyCommon.showText(activity, message);
                callback.onFinished(33, 
                    MyCommon.jsonData(message, "", 33, "YH_Common,buy(),verifNameLimitHelper()"));
            }
        }
    }
