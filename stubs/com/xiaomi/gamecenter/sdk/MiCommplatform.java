// Stand-in for the Xiaomi game SDK's platform entry (com.xiaomi.gamecenter.sdk.MiCommplatform), whose
// sign-in and billing servers cannot be had here. Login signs in a guest account kept on the device,
// pay answers unpaid unless a test has set the next result, exit confirms.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class MiCommplatform {

	private static final String TAG = "MiCommplatform";
	/** Init and login success, and a paid order. */
	private static final int CODE_SUCCESS = 0;
	/** Pay not completed. */
	private static final int CODE_PAY_FAILED = -18003;
	/** Exit confirmed by the player. */
	private static final int CODE_EXIT_CONFIRMED = 10001;
	/** The guest account lives in these preferences of the app. */
	private static final String PREFS_NAME = "mi_guest_account";

	private static MiCommplatform instance;
	private static Integer nextPayResult;

	public static synchronized MiCommplatform getInstance() {
		if (instance == null) {
			instance = new MiCommplatform();
		}
		return instance;
	}

	/** The real SDK loads its screens' resources from this class; the stand-in has none. */
	public static void setResourceClass(String className) {
		Log.d(TAG, "setResourceClass " + className);
	}

	public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
		Log.d(TAG, "Init appId " + appInfo.getAppId());
		listener.finishInitProcess(new ArrayList<String>(), CODE_SUCCESS);
		listener.onMiSplashEnd();
	}

	/** Sets the code the next miUniPay answers (0 paid, -18004 cancelled, ...); used once. */
	public static synchronized void setNextPayResult(int code) {
		nextPayResult = code;
	}

	public void onMainActivityCreate(Activity activity) {
		Log.d(TAG, "onMainActivityCreate " + activity.getClass().getSimpleName());
	}

	public void onMainActivityDestory(Activity activity) {
		Log.d(TAG, "onMainActivityDestory " + activity.getClass().getSimpleName());
	}

	/** Signs in the device's guest account: its uid is made once and kept, the session id is new each time. */
	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		long uid = prefs.getLong("uid", 0);
		if (uid == 0) {
			uid = 1000000000L + (long) (new Random().nextDouble() * 9000000000L);
			prefs.edit().putLong("uid", uid).apply();
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		Log.d(TAG, "miLogin uid " + uid);
		listener.finishLoginProcess(CODE_SUCCESS, new MiAccountInfo(uid, sessionId));
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		int code;
		synchronized (MiCommplatform.class) {
			code = nextPayResult != null ? nextPayResult : CODE_PAY_FAILED;
			nextPayResult = null;
		}
		Log.d(TAG, "miUniPay order " + buyInfo.getCpOrderId() + " amount " + buyInfo.getAmount() + " result " + code);
		listener.finishPayProcess(code);
	}

	public void miAppExit(Activity activity, OnExitListner listener) {
		Log.d(TAG, "miAppExit");
		listener.onExit(CODE_EXIT_CONFIRMED);
	}
}
