/*
 * Shows the exit-confirmation dialog that showExitDialog posts to the main thread. "Continue" just
 * closes it without notifying anyone, while "exit" reports code 27 to the callback and leaves the
 * actual exit to the caller.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class ExitDialogRunnable implements Runnable
{
	private Activity activity;
	final ICallback	 callback;

	ExitDialogRunnable(AppStatusManager manager, Activity activity, ICallback callback)
	{
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("系统提示").setMessage("请确认是否要退出游戏！");
		builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				callback.onFinished(27, null);
			}
		});
		builder.show();
	}

}
