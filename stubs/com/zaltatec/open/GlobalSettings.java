// Stand-in for the hot-update SDK's settings (com.zaltatec.open.GlobalSettings), which cannot be had here.
package com.zaltatec.open;

public class GlobalSettings {

	/** Whether the game uses the hot-update SDK. */
	public static boolean USE_LEBIAN = true;
}
