/*
 * Counts foreground time with the elapsed-realtime clock, so wall-clock changes don't affect it.
 * Time from finished segments builds up in onlineMillis, and resumedAt marks the open segment.
 * Repeated pause or resume calls are ignored.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.os.SystemClock;

/**
 * 在线时长：切到后台时暂停计时，回到前台时继续
 */
public class SessionTracker {
	private static final SessionTracker INSTANCE = new SessionTracker();
	public static SessionTracker getInstance() {
		return INSTANCE;
	}

	/** 暂停前累计的毫秒数 */
	private long onlineMillis = 0;
	/** 本段开始的时刻，-1 为暂停中 */
	private long resumedAt = -1;

	public void pause() {
		if (resumedAt >= 0) {
			onlineMillis += SystemClock.elapsedRealtime() - resumedAt;
			resumedAt = -1;
		}
	}

	public void resume() {
		if (resumedAt < 0)
			resumedAt = SystemClock.elapsedRealtime();
	}

	/** 累计在线秒数 */
	long getOnlineSeconds() {
		// If resumed at 1000 and paused at 4500, onlineMillis is 3500; after a resume at 10000, a
		// read at 11600 gives (3500 + 1600) / 1000 = 5.
		long running = resumedAt < 0 ? 0 : SystemClock.elapsedRealtime() - resumedAt;
		return (onlineMillis + running) / 1000;
	}
}
