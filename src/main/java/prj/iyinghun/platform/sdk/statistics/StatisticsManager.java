/*
 * Keeps the current activity for device-info reads and sends the start and exit reports to the app
 * endpoint. onExit stops event sending, the heartbeat and the online clock before posting the exit
 * report, which carries the seconds counted.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 应用统计：启动、退出上报
 */
public class StatisticsManager {
	private static final StatisticsManager INSTANCE = new StatisticsManager();
	public static StatisticsManager getInstance() {
		return INSTANCE;
	}

	/** 当前界面，设备信息从这里读取 */
	private Activity activity;

	/** Keeps the activity and starts the online-time count. */
	public void init(Activity act) {
		activity = act;
		// The online clock starts here, not when the class loads, so the time before init is not
		// counted.
		SessionTracker.getInstance().resume();
	}

	public void onActivityResume(Activity act) {
		// Only swaps the activity used for device info; it doesn't restart the online clock or the
		// heartbeat.
		activity = act;
	}

	Context getContext() {
		return activity;
	}

	/** 启动上报 */
	public void reportStart() {
		ReportParams.post(ReportParams.APP_URL, ReportParams.params("START", null, null));
	}

	/** 退出上报, with the seconds played */
	public void reportExit() {
		HashMap<String, Object> params = ReportParams.params("EXIT", null, null);
		params.put("online", SessionTracker.getInstance().getOnlineSeconds());
		ReportParams.post(ReportParams.APP_URL, params);
	}

	/** 确认退出游戏：停止心跳和计时，再上报退出 */
	public void onExit() {
		GameEventReporter.getInstance().stop();
		StatisticsSession.getInstance().pause();
		// Paused before reportExit, so the online seconds it sends are frozen, and later calls to
		// onExit add no more time.
		SessionTracker.getInstance().pause();
		reportExit();
	}
}
