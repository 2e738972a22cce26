/*
 * Runs the v3 real-name check for one open state and turns VerifyNameManager's three results into
 * the two outcomes of a VerifyNameCallback: cancelling or finishing map to onPrimary, and a forced
 * exit maps to onSecondary. setCallback must be called before startVerify, which otherwise returns
 * without any callback.
 */
package prj.iyinghun.platform.sdk.realname;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;

/**
 * 数据传递
 * 逻辑处理
 * 执行回调
 */

public final class VerifyNameV3Helper {
    private VerifyNameCallback callback;
    private String openState;

    public VerifyNameV3Helper() {
    }

    /**
     * openState is the channel's open value, passed unchanged to startVerifyName.
     */
    public VerifyNameV3Helper(String openState) {
        this.openState = openState;
    }

    private static void log(String msg) {
        Log.d("[VerifyNameV3Helper] " + msg);
    }

    /**
     * 设置回调
     */
    public final void setCallback(VerifyNameCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始执行实名认证流程
     */
    public final void startVerify() {
        log("verifyStart");
        if (callback == null) {
            log("verify fail , callback is null");
            return;
        }
        // Without user info the flow is skipped and reported as onPrimary.
        if (UserInfo.getInstance() == null) {
            log("verify fail , info data is null");
            notifyPrimary();
            return;
        }
        VerifyNameManager.getInstance().loadUserInfo();
        // The user counts as a visitor only when v3 info exists and its visitor flag is "1".
        boolean visitor = UserInfo.getInstance().getInfoVerify_v3() != null &&
                "1".equals(UserInfo.getInstance().getInfoVerify_v3().getVisitorFlag());
        log("start verify name, the visitor is " + visitor);
        // The manager callback is set before startVerifyName so that the results of this run reach
        // this helper.
        VerifyNameManager.getInstance().setCallback(new VerifyNameManager.VerifyNameCallback() {
            @Override
            public void onCancelDialog(String message) {
                log("verify name result close " + message);
                notifyPrimary();
            }

            @Override
            public void onSureDialog(String message) {
                log("verify name result finish " + message);
                notifyPrimary();
            }

            @Override
            public void onForceExit(String message) {
                log("verify name result exitGame " + message);
                notifySecondary();
            }
        });
        VerifyNameManager.getInstance().startVerifyName(openState, visitor);
    }

    private void notifyPrimary() {
        if (callback != null) {
            callback.onPrimary();
        }
    }

    private void notifySecondary() {
        if (callback != null) {
            callback.onSecondary();
        }
    }
}
