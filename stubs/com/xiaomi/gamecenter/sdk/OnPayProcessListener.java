// Stand-in for the Xiaomi game SDK's pay listener (com.xiaomi.gamecenter.sdk), which cannot be had here.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

	void finishPayProcess(int code);
}
