/*
 * Forwards received broadcasts to BaseService unless the SDK switch is off or the USE_LEBIAN
 * preference is false. Each accepted intent goes in the "intent" extra, with "from" set to 2, and
 * is started through BaseUtil.
 */
package com.zaltatec.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import com.zaltatec.sdk.util.Logger;
import com.zaltatec.sdk.util.SdkSwitch;

public class BGReceiver extends BroadcastReceiver {

	/**
	 * Created without a looper argument, so it uses the creating thread's looper; it holds the
	 * pending delayed start that a later connectivity change cancels.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Hold the latest connectivity broadcast for the delayed Runnable; each new one overwrites the
	 * last.
	 */
	private Context mContext;
	private Intent mIntent;

	private void start(Context context, Intent intent) {
		try {
			Logger.log("BGReceiver", "BGReceiver " + intent.getAction());

			Intent serviceIntent = new Intent(context, BaseService.class);
			serviceIntent.putExtra("from", 2);
			serviceIntent.putExtra("intent", intent);
			BaseUtil.startService(serviceIntent, context);
			
		} catch (Exception e) {
			Logger.log("BGReceiver", "startService e=" + e);
		}
	}

	private Runnable mStartService = new Runnable() {
		@Override
		public void run() {
			start(mContext, mIntent);
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SdkSwitch.isDisabled())
			return;
		if (intent == null || intent.getAction() == null)
			return;
		// Defaults to true, so forwarding stays on until the preference is stored as false.
		if(!SwitchPrefs.getBoolean(context, "USE_LEBIAN", true))
			return;
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			// Debounce connectivity changes: only the last one within 3 seconds starts the service
			mIntent = intent;
			mContext = context;
			mHandler.removeCallbacks(mStartService);
			mHandler.postDelayed(mStartService, 3000);
		} else {
			start(context, intent);
		}
	}
}
