// Stand-in for the Xiaomi game SDK's init listener (com.xiaomi.gamecenter.sdk), which cannot be had here.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {

	void finishInitProcess(List<String> list, int result);

	void onMiSplashEnd();
}
