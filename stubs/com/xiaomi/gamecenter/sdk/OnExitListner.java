// Stand-in for the Xiaomi game SDK's exit listener (com.xiaomi.gamecenter.sdk; the name is spelt as the
// callers use it), which cannot be had here.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

	void onExit(int code);
}
