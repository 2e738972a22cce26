// Stand-in for the hot-update SDK's logger (com.zaltatec.sdk.util.Logger), which cannot be had here.
package com.zaltatec.sdk.util;

import android.util.Log;

public class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
