// Stand-in for the hot-update SDK's kill switch (com.zaltatec.sdk.util.SdkSwitch), which cannot be had
// here: off unless set.
package com.zaltatec.sdk.util;

public class SdkSwitch {

	private static volatile boolean disabled;

	public static boolean isDisabled() {
		return disabled;
	}

	public static void setDisabled(boolean value) {
		disabled = value;
	}
}
