/*
 * Holds game event reports until start is called, then posts them and every later one straight to
 * the event endpoint until stop makes new ones wait again. Both report overloads build the full
 * parameter map at call time and pass it to send. As a result, a held event keeps the time and
 * device info of when it was reported, not of when it is sent.
 */
package prj.iyinghun.platform.sdk.statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.params.SDKParamKey;

/**
 * 游戏事件上报：start 之前（初始化前）和 stop 之后（后台）的事件先存下，start 时补发
 */
public class GameEventReporter {
	private static final GameEventReporter INSTANCE = new GameEventReporter();
	public static GameEventReporter getInstance() {
		return INSTANCE;
	}

	private boolean started = false;
	/**
	 * Events reported while not started, in arrival order; start posts them in that order.
	 */
	private final List<HashMap<String, Object>> pending = new ArrayList<>();

	/** 角色、消费等事件 */
	public void report(String type, HashMap<String, Object> role, HashMap<String, Object> order) {
		send(ReportParams.params(type, role, order));
	}

	/** 任务事件 */
	public void report(String eventName, HashMap<String, Object> role) {
		HashMap<String, Object> params = ReportParams.params(SDKParamKey.UpData.TASK, role, null);
		params.put("event", eventName);
		send(params);
	}

	public void start() {
		started = true;
		for (HashMap<String, Object> params : pending)
			ReportParams.post(ReportParams.EVENT_URL, params);
		// Cleared after the loop, so each held event is posted once and a second start has nothing
		// to resend.
		pending.clear();
	}

	public void stop() {
		started = false;
	}

	private void send(HashMap<String, Object> params) {
		if (started)
			ReportParams.post(ReportParams.EVENT_URL, params);
		else
			pending.add(params);
	}
}
