// Stand-in for the iFlytek speech SDK's setup (com.iflytek.cloud.SpeechUtility), whose speech cloud
// cannot be had here: it only logs the parameters it is given.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		Log.d("SpeechUtility", "createUtility " + params);
		return new SpeechUtility();
	}
}
