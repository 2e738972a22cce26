// Stand-in for the hot-update SDK's helpers (com.zaltatec.sdk.base.BaseUtil), which cannot be had here.
package com.zaltatec.sdk.base;

import android.content.Context;
import android.content.Intent;

public class BaseUtil {

	public static void startService(Intent intent, Context context) {
		context.startService(intent);
	}
}
