/*
 * Starts the real-name flow from channel configuration: it decides whether v3 applies, records the
 * version in VerifyNameManagerAdapter, and for open states 1 or 2 hands the callback to a
 * VerifyNameV3Helper; otherwise it reports onPrimary itself.
 */
package prj.iyinghun.platform.sdk.realname;

import android.text.TextUtils;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * 实名认证启动器
 */

public final class VerifyNameStarter {
    private int version = -1;//实名认证版本

    private ChannelManager channelManager;//渠道配置数据
    private VerifyNameCallback callback;

    public VerifyNameStarter() {
        channelManager = ChannelManager.getInstance();
    }

    private static void log(String message) {
        Log.d("[VerifyNameNewHelper] " + message);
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
    public final void start() {
        // Without a callback nothing runs, not even the version update.
        if (callback == null) return;
        log("start verifyName");
        // Missing init data reports onPrimary but does not return, so the checks below still run.
        if (channelManager.getInitVerify_v3() == null || channelManager.getInitVerify_v3().length() == 0) {
            log("verifyName error, init data is null");
            callback.onPrimary();
        }

        // Any non-empty open value other than "0" selects version 3; otherwise version stays -1
        // and start ends after informing the adapter.
        if (channelManager.getInitVerify_v3() != null &&
                !TextUtils.isEmpty(channelManager.getInitVerify_v3("open")) &&
                !"0".equals(channelManager.getInitVerify_v3("open"))) {
            version = 3;
        }

        VerifyNameManagerAdapter.getInstance().setVersion(version);
        log("verifyName version is " + version);

        if (version == 3) {
            // Version 3 with another open value, such as "3", is treated as no verification.
            if ("1".equals(channelManager.getInitVerify_v3("open")) ||
                    "2".equals(channelManager.getInitVerify_v3("open"))) {
                VerifyNameV3Helper helper = new VerifyNameV3Helper(channelManager.getInitVerify_v3("open"));
                helper.setCallback(callback);
                helper.startVerify();
            } else {
                log("is_verify_v3 is null, no verifyName");
                callback.onPrimary();
            }
        }
    }
}
