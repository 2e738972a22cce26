// Stand-in for the hot-update SDK (com.zaltatec.sdk.LebianSdk), whose update server cannot be had here.
// Paths and package info are computed from the Context; queryUpdate answers that there is no update;
// downloadFullRes and twiceLoad hand their request to BaseService.
package com.zaltatec.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zaltatec.sdk.base.BaseService;
import com.zaltatec.sdk.base.BaseUtil;
import com.zaltatec.sdk.util.Logger;

import java.io.File;

public class LebianSdk {

	private static final String TAG = "LebianSdk";
	/** queryUpdate's answer: no update (there is no update server). */
	public static final int NO_UPDATE = 0;

	public static void downloadFullRes(Activity activity) {
		request(activity, "downloadFullRes");
	}

	public static void twiceLoad(Activity activity) {
		request(activity, "twiceLoad");
	}

	private static void request(Context context, String request) {
		Logger.log(TAG, request);
		Intent intent = new Intent(context, BaseService.class);
		intent.putExtra("from", 1);
		intent.putExtra("request", request);
		BaseUtil.startService(intent, context);
	}

	/** The folder for downloaded resources, in the app's files dir. */
	public static String getResCachePath(Context context) {
		File dir = new File(context.getFilesDir(), "res_cache");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static void queryUpdate(Activity activity, IQueryUpdateCallback callback, String param) {
		Logger.log(TAG, "queryUpdate " + param);
		callback.onUpdateResult(NO_UPDATE);
	}

	public static PackageInfo getHostPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(TAG, "getHostPackageInfo " + e);
			return null;
		}
	}

	/** Nothing was updated, so there is nothing to do: false. */
	public static boolean afterUpdate() {
		Logger.log(TAG, "afterUpdate");
		return false;
	}
}
