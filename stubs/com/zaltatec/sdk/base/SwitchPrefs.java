// Stand-in for the hot-update SDK's switch store (com.zaltatec.sdk.base.SwitchPrefs), which cannot be
// had here: the switches are read from the app's SharedPreferences named PREFS_NAME.
package com.zaltatec.sdk.base;

import android.content.Context;

public class SwitchPrefs {

	public static final String PREFS_NAME = "sdk_switch";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
}
