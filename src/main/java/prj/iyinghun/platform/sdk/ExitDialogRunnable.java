/*
 * Runnable that builds an AlertDialog on activity asking the player to confirm leaving, which lets
 * callers post it to the UI thread. The positive button forwards a confirmation to callback, and
 * the negative one does nothing beyond the dialog closing itself.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 统一退出界面拉取
 */

final class ExitDialogRunnable implements Runnable {
    private YH_Platform platform;
    /**
     * Owner of the dialog; a finished activity cannot show it.
     */
    private Activity activity;

    /**
     * Receives only the confirmation. A dismissed dialog leaves it uncalled, so callers cannot
     * wait on it to resume play.
     */
    final ICallback callback;

    /**
     * The platform argument is not stored.
     */
    ExitDialogRunnable(YH_Platform platform, Activity activity, ICallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Builds and shows a dialog, so it must run on the UI thread.
     */
    @Override
    public final void run() {
        // Continuing, or dismissing the dialog with back, reports nothing to callback. The caller
        // only hears about a confirmed exit.
        new AlertDialog.Builder(this.activity)
                .setTitle("系统提示")
                .setMessage("请确认是否要退出游戏！")
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // 27 is the code that ExitCallback treats as a confirmed exit.
                        callback.onFinished(27, null);
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    // 继续游戏，只关闭对话框
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }
}
