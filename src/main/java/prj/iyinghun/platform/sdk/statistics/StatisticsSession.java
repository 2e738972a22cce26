/*
 * Sends an online heartbeat on the main thread every INTERVAL_MILLIS once setActivity has given it
 * an activity. Each heartbeat carries the online seconds from SessionTracker. The tick reschedules
 * itself after each send, pause removes it, and resume or setActivity schedule it again. The first
 * heartbeat comes one full interval after scheduling, not at once.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 在线心跳：登录后每 5 分钟上报一次，切到后台时暂停
 */
public class StatisticsSession {
	private static final StatisticsSession INSTANCE = new StatisticsSession();
	public static StatisticsSession getInstance() {
		return INSTANCE;
	}

	private static final int INTERVAL_MILLIS = 300000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Set at login; no heartbeat before it. */
	private Activity activity;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			sendLog();
			// Rescheduled after sending, so the interval runs from the end of each tick.
			handler.postDelayed(this, INTERVAL_MILLIS);
		}
	};

	/** 登录后开始会话 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		restartTimer();
	}

	/** 上报一次在线心跳 */
	public void sendLog() {
		// Before login there is no activity, and a direct call sends nothing.
		if (activity == null)
			return;
		HashMap<String, Object> params = ReportParams.params("ONLINE", null, null);
		params.put("online", SessionTracker.getInstance().getOnlineSeconds());
		ReportParams.post(ReportParams.SESSION_URL, params);
	}

	public void pause() {
		// The activity is kept, so a later resume restarts the heartbeat without a new login.
		handler.removeCallbacks(tick);
	}

	public void resume() {
		restartTimer();
	}

	private void restartTimer() {
		// Removing first means repeated setActivity or resume calls leave one pending tick, not
		// several.
		handler.removeCallbacks(tick);
		if (activity != null)
			handler.postDelayed(tick, INTERVAL_MILLIS);
	}
}
