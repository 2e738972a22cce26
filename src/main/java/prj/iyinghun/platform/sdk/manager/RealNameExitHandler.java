/*
 * Handles the two outcomes of the real-name verification screen. The primary outcome only logs.
 * The secondary outcome, chosen when the player taps exit, reports the exit when the channel
 * requires it, finishes the main activity and kills the current process.
 */
package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.realname.VerifyNameCallback;
import prj.iyinghun.platform.sdk.statistics.StatisticsManager;

/**
 * 实名认证流程的回调处理器，点击退出游戏时结束进程
 */
final class RealNameExitHandler implements VerifyNameCallback {

    RealNameExitHandler() {
    }

    /**
     * 实名流程结束（主要回调）
     */
    @Override
    public final void onPrimary() {
        Log.d("实名认证流程结束");
    }

    /**
     * 实名认证 界面点击了 退出游戏（备用回调）
     */
    @Override
    public final void onSecondary() {
        Log.d("实名认证 界面点击了 退出游戏");
        // 执行退出游戏的逻辑
        if (ChannelManager.getInstance().isRequestYh()) {
            StatisticsManager.getInstance().reportExit();
        }
        YH_Common.getInstance().getMainActivity().finish();
        int pid = android.os.Process.myPid();
        if (pid != 0) {
            android.os.Process.killProcess(pid);
        }
    }
}
