// Stand-in for the hot-update SDK's kill switch (com.zaltatec.sdk.util.SdkSwitch), which cannot be had
// here: nothing turns the SDK off.
package com.zaltatec.sdk.util;

public class SdkSwitch {

	public static boolean isDisabled() {
		return false;
	}
}
