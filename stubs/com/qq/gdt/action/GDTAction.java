// Stand-in for the GDT ad-report SDK (com.qq.gdt.action.GDTAction), whose report server cannot be had
// here: it logs each action and its parameters.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

	static final String TAG = "GDTAction";

	public static void init(Context context, String userActionSetID, String appSecretKey) {
		Log.i(TAG, "init userActionSetID " + userActionSetID);
	}

	public static void init(Context context, String userActionSetID, String appSecretKey, String channelID) {
		Log.i(TAG, "init userActionSetID " + userActionSetID + " channel " + channelID);
	}

	public static void logAction(String action) {
		Log.i(TAG, "logAction " + action);
	}

	public static void logAction(String action, JSONObject params) {
		Log.i(TAG, "logAction " + action + " " + params);
	}
}
