// Stand-in for the hot-update SDK's background service (com.zaltatec.sdk.base.BaseService), whose
// update server cannot be had here: it logs what started it and stops.
package com.zaltatec.sdk.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaltatec.sdk.util.Logger;

/**
 * Extras of the starting Intent: "from" 1 with "request" (downloadFullRes or twiceLoad) for a call
 * of LebianSdk, "from" 2 with "intent" (the broadcast) for BGReceiver.
 */
public class BaseService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			Logger.log("BaseService", "started without intent");
		} else {
			Intent broadcast = intent.getParcelableExtra("intent");
			Logger.log("BaseService", "started from " + intent.getIntExtra("from", 0)
					+ " request " + intent.getStringExtra("request")
					+ " intent " + (broadcast == null ? null : broadcast.getAction()));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
