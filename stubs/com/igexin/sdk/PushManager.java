// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), whose push server cannot be had here:
// initialize starts the app's push service, registerPushIntentService keeps the class that would get
// the messages.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {

	private static PushManager instance;
	private Class<?> intentServiceClass;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context, Class<?> serviceClass) {
		Log.d("PushManager", "initialize " + serviceClass.getName());
		context.startService(new Intent(context, serviceClass));
	}

	public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
		Log.d("PushManager", "registerPushIntentService " + intentServiceClass.getName());
		this.intentServiceClass = intentServiceClass;
	}
}
