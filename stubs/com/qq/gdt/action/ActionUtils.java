// Stand-in for the GDT ad-report SDK's action helpers (com.qq.gdt.action.ActionUtils), whose report
// server cannot be had here: it logs each action and its parameters.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

	public static void onLogin(String method, boolean success) {
		Log.i(GDTAction.TAG, "onLogin " + method + " success " + success);
	}

	public static void onCreateRole(String roleName) {
		Log.i(GDTAction.TAG, "onCreateRole " + roleName);
	}

	public static void onUpdateLevel(int level) {
		Log.i(GDTAction.TAG, "onUpdateLevel " + level);
	}
}
