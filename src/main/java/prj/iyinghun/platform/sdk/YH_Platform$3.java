package prj.iyinghun.platform.sdk;

import android.app.Activity;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.statistics.StatisticsManager;

/**
 * 统一退出回调拦截
 */

final class YH_Platform$3 implements ICallback {
    private YH_Platform platform;

    final ICallback callback;

    private Activity activity;

    YH_Platform$3(YH_Platform platform, ICallback callback, Activity activity) {
        this.platform = platform;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onFinished(int code, JSONObject data) {
        // 27 means the exit is confirmed. Statistics record the exit when isRequestYh is set, then
        // the caller gets 27 with null data.
        if (code == 27) {
            if (ChannelManager.getInstance().isRequestYh()) {
                StatisticsManager.getInstance().onExit();
            }

            this.callback.onFinished(27, null);
        } else if (code == 28) {
            YH_Platform.access$100(this.platform, this.activity, new ICallback() {
                private YH_Platform$3 outer;

                {
                    this.outer = YH_Platform$3.this;
                }

                @Override
                public final void onFinished(int code, JSONObject data) {
                    if (code == 27) {
                        if (ChannelManager
                                .getInstance()
                                .isRequestYh()) {
                            StatisticsManager
                                    .getInstance()
                                    .onExit();
                        }

                        this.outer.callback.onFinished(27, null);
                    }
                }
            });
        }
    }
}
