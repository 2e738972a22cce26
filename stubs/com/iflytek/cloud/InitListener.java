// Stand-in for the iFlytek speech SDK's init listener (com.iflytek.cloud), which cannot be had here.
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
