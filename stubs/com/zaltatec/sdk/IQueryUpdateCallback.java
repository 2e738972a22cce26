// Stand-in for the hot-update SDK's update-query callback (com.zaltatec.sdk), which cannot be had here.
package com.zaltatec.sdk;

public interface IQueryUpdateCallback {

	void onUpdateResult(int result);
}
