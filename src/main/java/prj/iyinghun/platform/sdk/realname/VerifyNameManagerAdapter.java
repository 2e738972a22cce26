/*
 * Routes timer control to the mechanism that matches the version set through setVersion: version 3
 * drives VerifyNameManager's visitor and child timers, and version 2 stops VerifyNameTimer.
 * setVersion must be called first; with the default 0, or the -1 that VerifyNameStarter sets when
 * v3 is off, these calls only log or do nothing.
 */
package prj.iyinghun.platform.sdk.realname;

import prj.iyinghun.platform.sdk.common.Log;

/**
 * 实名认证管理适配器，主要处理 v2、v3逻辑
 * 1. 停止计时器
 */

public class VerifyNameManagerAdapter {
    private int version;//实名认证版本

    private static volatile VerifyNameManagerAdapter instance;

    public static VerifyNameManagerAdapter getInstance() {
        if (instance == null) {
            synchronized (VerifyNameManagerAdapter.class) {
                if (instance == null) {
                    instance = new VerifyNameManagerAdapter();
                }
            }
        }
        return instance;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public final void stopVerifyTime() {
        Log.d("[VerifyNameManagerAdapter] stop verify name time, the version is " + this.version);
        if (this.version == 3) {
            VerifyNameManager.getInstance().stopVisitorTimer();
            VerifyNameManager.getInstance().stopChildTimer();
        } else if (this.version == 2) {
            VerifyNameTimer.getInstance().stop();
        }
    }

    /**
     * Pause and resume act only for version 3; version 2 can only be stopped here.
     */
    public final void pauseTime() {
        if (version == 3) {
            Log.d("[VerifyNameManagerAdapter] stop time");
            VerifyNameManager.getInstance().pauseVisitorTimer();
            VerifyNameManager.getInstance().pauseChildTimer();
        }
    }

    public final void resumeTime() {
        if (version == 3) {
            Log.d("[VerifyNameManagerAdapter] restart time");
            VerifyNameManager.getInstance().resumeVisitorTimer();
            VerifyNameManager.getInstance().resumeChildTimer();
        }
    }
}
