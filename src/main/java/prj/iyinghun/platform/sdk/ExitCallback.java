/*
 * Intercepts the channel's exit result. A direct confirmation is recorded and forwarded, code 28
 * switches to the SDK's own exit dialog, and any other code is dropped without telling the caller.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.statistics.StatisticsManager;

/**
 * 统一退出回调拦截
 */

final class ExitCallback implements ICallback {
    private YH_Platform platform;

    /**
     * The game's callback; it only ever receives (27, null).
     */
    final ICallback callback;

    private Activity activity;

    ExitCallback(YH_Platform platform, ICallback callback, Activity activity) {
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
            // The dialog reports only 27, and the inner callback repeats the statistics step, so
            // an exit confirmed in the dialog reaches the caller exactly like a direct 27.
            YH_Platform.showExitDialog(this.platform, this.activity, new ICallback() {
                @Override
                public final void onFinished(int code, JSONObject data) {
                    if (code == 27) {
                        if (ChannelManager.getInstance().isRequestYh()) {
                            StatisticsManager.getInstance().onExit();
                        }

                        callback.onFinished(27, null);
                    }
                }
            });
        }
    }
}
