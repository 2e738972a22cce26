/*
 * Android service that refuses binding with a null binder; onStartCommand logs the intent under
 * its own tag and returns whatever Service's default handling gives.
 */
package com.example.qjzr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 个推推送服务，交给 PushManager
 */
public class GetuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("GetuiPushService", "onStartCommand " + intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
