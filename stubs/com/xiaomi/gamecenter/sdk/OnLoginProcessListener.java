// Stand-in for the Xiaomi game SDK's login listener (com.xiaomi.gamecenter.sdk), which cannot be had here.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {

	void finishLoginProcess(int code, MiAccountInfo miAccountInfo);
}
