/*
 * Robolectric tests that launch MainActivity against an SdkServer, log in and call
 * setLoginDataToSDK, choosing the real-name mode through the server's init and userInfo.verify_v3
 * settings. Each test then reads the front dialog's texts, joined by "|", and taps its labels.
 * Time passes only by idling the main looper in virtual minutes, so play-time tips and limits fire
 * at exact minutes. fresh must run before each test because the managers and the background flag
 * are static. loginRsp(n) counts ENTER reports, so n counts every setLoginDataToSDK in the test,
 * including the one in play. RealNameRulesTest reuses fresh, register, tap and texts.
 */
package prj.iyinghun.platform.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.example.qjzr.MainActivity;

import console.Harness;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.buy.common.LocalCacheStore;
import prj.iyinghun.platform.sdk.manager.AppStatusManager;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import yhserver.SdkServer;

/** Real name v3 after setLoginDataToSDK, and the app going to the background. */
@RunWith(RobolectricTestRunner.class)
public class RealNameFlowTest {

	/**
	 * The two input fields end with "|", so the button labels that follow in a texts() string join
	 * straight on.
	 */
	static final String NOTICE = "根据国家相关法规，网游用户需要使用有效身份证件进行实名认证。";
	static final String FIELDS = "请输入真实姓名 (field)|请输入身份证号码 (field)|";
	static final String FORM = "实名认证|根据国家相关法规，请进行实名认证。|" + FIELDS;
	/**
	 * Static, so Harness.capture runs once per JVM even across test classes; later calls to fresh
	 * only clear what was printed.
	 */
	private static boolean captured;
	private SdkServer server;
	private ActivityController<MainActivity> main;

	@Before
	public void start() throws Exception {
		server = fresh();
	}

	/** Forgets the real-name singletons (they outlive a test in this JVM) and what was printed; starts the server. */
	public static SdkServer fresh() throws Exception {
		// Nulling each instance field makes the next getInstance build a new manager, with no
		// dialog or pending timer left over from an earlier test.
		for (Class<?> c : new Class<?>[] {VerifyNameManager.class, VerifyNameDialogManager.class,
				ChildProtectDialogManager.class, VerifyNameManagerAdapter.class})
			set(c, "instance", null);
		set(AppStatusManager.class, "inBackground", false);
		// UserInfo is a singleton too, so it is logged out before every test.
		UserInfo.getInstance().Logout();
		if (!captured)
			Harness.capture();
		captured = true;
		Harness.clear();
		// Tests edit server.settings after this and before play, because init and login read them.
		return Harness.server(null);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void forcedFormRegistersName() throws Exception {
		// Mode "1" is forced: the form offers only exit or submit, and getUserInfo reports
		// is_real_name 0 until the user registers.
		play("1");
		assertEquals(FORM + "退出游戏|提交", texts());
		assertEquals(0, userInfo());
		// Submitting empty fields shows a toast and leaves the form in place.
		tap("提交");
		Harness.until(() -> "请填写真实姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(FORM + "退出游戏|提交", texts());
		register("张三", "110101199001011234");
		assertNull(Harness.front());
		assertEquals(1, userInfo());
		assertFalse(main.get().isFinishing());
	}

	@Test
	public void forcedExitFinishesGame() throws Exception {
		// Exiting the forced form finishes the activity and reports an EXIT event.
		play("1");
		tap("退出游戏");
		assertTrue(main.get().isFinishing());
		Harness.until(() -> Harness.printed().contains("type=EXIT"));
	}

	@Test
	public void unforcedShowsOncePerDayAndSparesMinors() throws Exception {
		// Mode "2" with a minor whose rest_time spans now, from one hour ago to one hour ahead;
		// the prompt still offers "下次再说" to skip.
		play("2", "is_adult", "0", "rest_time", clock(-60) + "," + clock(60));
		assertEquals("实名认证|" + NOTICE + "|" + FIELDS + "下次再说|提交", texts());
		tap("下次再说");
		assertNull(Harness.front());
		// A second login report on the same day shows nothing, because the unforced prompt appears
		// once a day.
		loginRsp(2);
		assertNull(Harness.front());

		int[] flag = new int[1];
		// showRealName opens the form with a cancel button. Its callback gets 36 after a
		// registration and 2 once the user is already registered.
		YH_Platform.getInstance().showRealName(main.get(), (f, d) -> flag[0] = f);
		assertEquals(FORM + "取消|提交", texts());
		register("李四", "110101199001015678");
		assertEquals(36, flag[0]);
		assertEquals(1, userInfo());
		YH_Platform.getInstance().showRealName(main.get(), (f, d) -> flag[0] = f);
		assertEquals(2, flag[0]);
		// registered minor, curfew now: the unforced mode has no minor protection
		loginRsp(3);
		assertNull(Harness.front());
	}

	@Test
	public void visitorCountsDownToLimit() throws Exception {
		// A visitor with a 1-hour limit and tips at 30 and 10 minutes left. That gives weak tips
		// at 30 and 50 minutes played (60−10) and the limit dialog at 60.
		play("1", "is_visitor", "1", "visitor_tip_cnt", "1", "not_verify_limit_hour", "1", "not_verify_tip_min", "30,10");
		assertEquals(NOTICE + "无实名验证的用户会受到充值功能和游戏时长限制。|下次再说|立即认证", texts());
		tap("下次再说");
		// Idling 29 minutes and then 1 more proves the tip comes at minute 30 and not before.
		idle(29);
		assertNull(Harness.front());
		idle(1);
		assertEquals(weak(30), texts());
		tap("下次再说");
		idle(19);
		assertNull(Harness.front());
		idle(1);
		assertEquals(weak(50), texts());
		tap("下次再说");
		// At the limit the skip button is gone; only exit or verify remain.
		idle(10);
		assertEquals("根据国家相关法规，未实名认证的玩家每天的累积游戏时间不能超过60.0分钟。您今天的游戏时间已超时，请进行实名认证解除限制。|退出游戏|立即认证",
				texts());
		tap("退出游戏");
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void visitorWithoutStartTipStillCountsDown() throws Exception {
		// A visitor_tip_cnt of 0 drops the start tip, but the countdown still runs from login.
		play("1", "is_visitor", "1", "visitor_tip_cnt", "0", "not_verify_limit_hour", "1", "not_verify_tip_min", "30");
		assertNull(Harness.front());
		idle(30);
		assertEquals(weak(30), texts());
	}

	@Test
	public void visitorLimitReachedYesterdayStartsTodayAtZero() throws Exception {
		// The first login runs with the switch off. Then yesterday's record is written with 60
		// minutes already played. A tip at 30 minutes rather than a limit dialog shows that
		// today's count starts at 0.
		play("1", "is_visitor", "1", "not_verify_limit_witch", "0");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// The record is keyed by uid under the v3 cache path with this app's ID, where the SDK
		// reads its daily total.
		LocalCacheStore.write(LocalCacheStore.getRootPath("ibingniao") + "/iyinghun/verifyname/v3/" + ChannelManager.getInstance().getAppID(),
				UserInfo.getInstance().getUid(), new JSONObject().put("year", day.get(Calendar.YEAR))
						.put("month", day.get(Calendar.MONTH) + 1).put("day", day.get(Calendar.DAY_OF_MONTH)).put("totalMinute", 60).toString());
		v3("not_verify_limit_witch", "1", "visitor_tip_cnt", "0", "not_verify_tip_min", "30");
		loginRsp(2);
		assertNull(Harness.front());
		idle(30);
		assertEquals(weak(30), texts());
	}

	@Test
	public void visitorSwitchAndZeroLimit() throws Exception {
		play("1", "is_visitor", "1", "not_verify_limit_witch", "0");
		// With not_verify_limit_witch at 0, two idle hours bring no dialog.
		idle(120);
		assertNull(Harness.front());

		// A 0-hour limit shows the limit dialog at login, reading 0.0 minutes. "立即认证" then turns
		// it into the form with the same text and an exit button.
		v3("not_verify_limit_witch", "1", "not_verify_limit_hour", "0", "visitor_tip_cnt", "0");
		loginRsp(2);
		String strong = "根据国家相关法规，未实名认证的玩家每天的累积游戏时间不能超过0.0分钟。您今天的游戏时间已超时，请进行实名认证解除限制。";
		assertEquals(strong + "|退出游戏|立即认证", texts());
		tap("立即认证");
		assertEquals("实名认证|" + strong + "|" + FIELDS + "退出游戏|提交", texts());
		register("王五", "110101199001019999");
		assertNull(Harness.front());
		assertFalse(main.get().isFinishing());
	}

	@Test
	public void minorInCurfewMustLeave() throws Exception {
		// A registered minor inside rest_time gets a dialog with only an exit button. It names the
		// span as from-to in HH:mm.
		String from = clock(-60), to = clock(60);
		play("1", "is_adult", "0", "rest_time", from + "," + to);
		register("赵六", "110101201501011234");
		assertEquals("根据国家相关法规，未满18周岁的玩家" + from + "-" + to + "不能登陆游戏。|退出游戏", texts());
		tap("退出游戏");
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void minorPlayTimeLimit() throws Exception {
		// rest_time is set 3 to 4 hours ahead to keep it out of the test. A child_limit_hour of
		// 0.5 gives 30 minutes, and child_tip_min 10 puts the tip at 20 minutes played.
		play("1", "is_adult", "0", "rest_time", clock(180) + "," + clock(240), "child_limit_hour", "0.5", "child_tip_min", "10");
		register("赵六", "110101201501011234");
		assertNull(Harness.front());
		idle(19);
		assertNull(Harness.front());
		idle(1);
		String minor = "根据国家相关法规，未满18周岁的玩家每日游戏时间不能超过30.0分钟您今天的时间已";
		assertEquals(minor + "累计20分钟，请及时下线避免损失。|关闭提醒", texts());
		tap("关闭提醒");
		assertFalse(main.get().isFinishing());
		idle(9);
		assertNull(Harness.front());
		idle(1);
		assertEquals(minor + "超时，请下线休息。|退出游戏", texts());
		tap("退出游戏");
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void minorWithoutLimitPlaysOn() throws Exception {
		// An empty child_limit_hour sets no limit, so nothing shows either while idling or at the
		// next login.
		play("1", "is_adult", "0", "rest_time", clock(180) + "," + clock(240), "child_limit_hour", "");
		register("赵六", "110101201501011234");
		idle(2);
		assertNull(Harness.front());
		loginRsp(2);
		assertNull(Harness.front());
	}

	@Test
	public void backgroundPausesTimersAndHeartbeat() throws Exception {
		play("1", "is_visitor", "1", "visitor_tip_cnt", "1", "not_verify_limit_hour", "1", "not_verify_tip_min", "30");
		tap("下次再说");
		idle(10);
		// the login's heartbeat and one each 5 minutes
		Harness.until(() -> Harness.requests("/bna1").size() == 3);
		// Going to the background: 60 idle minutes bring neither a tip nor a heartbeat.
		main.pause().stop();
		idle(60);
		assertNull(Harness.front());
		// Resuming sends one heartbeat at once. Play time goes on from 10 minutes, so the
		// 30-minute tip comes 20 foreground minutes later.
		main.restart().start().resume();
		Harness.until(() -> Harness.requests("/bna1").size() == 4);
		idle(19);
		assertNull(Harness.front());
		idle(1);
		assertEquals(weak(30), texts());
		// Four more heartbeats at 5-minute steps make 8; the exact count shows the background hour
		// added none.
		Harness.until(() -> Harness.requests("/bna1").size() >= 8);
		assertEquals(8, Harness.requests("/bna1").size());
	}

	/** Starts the game with these v3 settings, then login and setLoginDataToSDK. */
	private void play(String open, String... v3) throws Exception {
		// The mode goes into the init settings before launch; the other v3 keys are answered at
		// login under userInfo.verify_v3.
		server.settings.getJSONObject("init").put("is_verify_v3", new JSONObject().put("open", open));
		v3(v3);
		main = Harness.launch(true);
		Harness.until(() -> main.get().getSDKInitState() == 1);
		main.get().login();
		Harness.untilPrinted("OnComplete");
		loginRsp(1);
	}

	private void v3(String... kv) throws Exception {
		JSONObject v3 = server.settings.getJSONObject("userInfo").getJSONObject("verify_v3");
		// Keys and values alternate and every value is stored as a string, e.g. "0.5"; an odd
		// count would index past the end.
		for (int i = 0; i < kv.length; i += 2)
			v3.put(kv[i], kv[i + 1]);
	}

	/** setLoginDataToSDK; returns when the n-th login report has gone, after the real-name flow has run. */
	private void loginRsp(int n) throws Exception {
		main.get().setLoginDataToSDK("42");
		// ENTER reports are counted rather than waiting for a dialog, because many cases show
		// none.
		Harness.until(() -> Harness.requests("/fxa1").stream().filter(r -> r.contains("type=ENTER")).count() == n);
	}

	static void register(String name, String idCard) throws Exception {
		// The form is held before submitting, so the wait checks that this dialog closed even if
		// another, such as the minor's rest-time dialog, shows next.
		Dialog form = Harness.front();
		assertTrue(Harness.type("请输入真实姓名", name) && Harness.type("请输入身份证号码", idCard));
		// Counting earlier binds makes the check read the request that this submit made.
		int before = Harness.requests("/user/bind").size();
		tap("提交");
		Harness.until(() -> Harness.requests("/user/bind").size() > before && !form.isShowing());
		assertTrue(Harness.requests("/user/bind").get(before).contains("idCard=" + idCard + ", name=" + name));
	}

	private int userInfo() {
		int[] state = new int[1];
		// The state is read as soon as getUserInfo returns, so this relies on the callback having
		// run by then; -1 means the field was absent.
		YH_Platform.getInstance().getUserInfo(main.get(), (f, d) -> state[0] = d.optInt("is_real_name", -1));
		return state[0];
	}

	static String weak(int minutes) {
		// The weak tip for the 60-minute visitor limit; weak(30) is the text after 30 minutes
		// played.
		return "根据国家相关法规，未实名认证的玩家每天累积游戏时间不能超过60.0分钟。您今天的游戏时间已累计" + minutes + "分钟，请及时下线避免损失。|下次再说|立即认证";
	}

	/** The wall clock's time of day shifted by that many minutes, as the curfew setting writes it. */
	static String clock(int minutes) {
		// At 14:05, clock(-60) gives "13:05" and clock(60) gives "15:05".
		return LocalTime.now().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	static void idle(int minutes) {
		// idleFor moves Robolectric's clock forward and runs the delayed main-looper tasks due in
		// that span, so minutes pass at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	static void tap(String label) {
		// On failure the message lists the dialog's texts. Idling afterwards runs the work the
		// click posted.
		assertTrue("no " + label + " in " + texts(), Harness.tap(label));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown texts of the dialog in front, joined by |. */
	public static String texts() {
		Dialog front = Harness.front();
		// Null when no dialog is in front, so texts() can be compared with assertNull.
		return front == null ? null : String.join("|", Harness.texts(front));
	}

	public static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// Only static fields are set, hence the null receiver.
		f.set(null, value);
	}
}
