/*
 * Drives MainActivity's charge, exit and restartGame the way Unity calls them, against the
 * SdkServer from Harness and the MiCommplatform pay SDK. The server is created once and shared by
 * all tests; each test resets its preRequest answer and clears the recorded requests and output.
 * The tests then check the Unity log lines, the /fxa1 event reports and the order API calls.
 */
package com.example.qjzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.net.Uri;

import com.leishen.utils.Config;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import console.Harness;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import yhserver.SdkServer;

/** charge, exit and restartGame as Unity calls them, against the server and Xiaomi stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChargeAndExitTest {

	private static SdkServer server;

	@Before
	public void setUp() throws Exception {
		// Created on first use and never stopped, so later tests reuse the same server and
		// capture.
		if (server == null) {
			server = Harness.server(null);
			Harness.capture();
		}
		// Every test starts with a pre-check that passes; refusedPreCheckFailsThePayWithoutAnOrder
		// overrides this before it logs in.
		server.settings.put("preRequest", new JSONObject().put("ret", 0));
		Harness.clear();
	}

	/** Started, any earlier account logged out, the stand-in's account logged in. */
	private static MainActivity login() throws Exception {
		MainActivity main = Harness.launch(true).get();
		main.setAndroidCallbackUnityObjectName("Game");
		Harness.until(() -> main.getSDKInitState() == 1);
		// Logging out first makes every test go through a fresh login, whatever account an earlier
		// test left behind.
		main.logout();
		main.login();
		Harness.untilPrinted("UnitySendMessage Game OnComplete");
		return main;
	}

	/** Registers a real name for the account on the server (as the form does), and reads it back through setLoginDataToSDK. */
	private static MainActivity loginWithRealName() throws Exception {
		MainActivity main = login();
		HttpURLConnection bind = (HttpURLConnection) new URL(server.url() + "/user/bind").openConnection();
		bind.setDoOutput(true);
		try (OutputStream out = bind.getOutputStream()) {
			out.write(("userId=" + Config.uid + "&name=" + Uri.encode("张三") + "&idCard=110101199003077777")
					.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = bind.getInputStream()) {
			// The bind must succeed on the server, or the later real-name checks would test the
			// wrong path.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"ret\":0"));
		}
		main.setLoginDataToSDK("42");
		// The ENTER report shows that setLoginDataToSDK has finished, so the real name is loaded
		// before charge is called.
		Harness.until(() -> !reports("ENTER").isEmpty());
		return main;
	}

	private static void charge(MainActivity main) {
		main.charge("o1", "r1", "hero", "10", "2", "s1", "S1", "600", "1", "gem", "t", "p1", "desc", "10",
				"http://127.0.0.1/notify");
	}

	private static boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if (msg.equals(item.msg))
				return true;
		return false;
	}

	private static int count(String msg) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if (msg.equals(item.msg))
				n++;
		return n;
	}

	private static void assertFields(String line, String... fields) {
		for (String field : fields)
			assertTrue(field + " in " + line, line.matches(".*[{ ]" + Pattern.quote(field) + "[,}].*"));
	}

	private static List<String> reports(String type) {
		List<String> found = Harness.requests("/fxa1");
		// The trailing comma keeps a search for one type from also matching a longer type that
		// starts with the same letters.
		found.removeIf(line -> !line.contains(" type=" + type + ","));
		return found;
	}

	@Test
	public void chargeWithoutRealNameShowsThePayHint() throws Exception {
		MainActivity main = login();
		charge(main);
		// Without a real name, charge shows a dialog first, and the test waits for it before
		// tapping.
		Harness.until(() -> Harness.front() != null);
		assertTrue(Harness.tap("暂不充值"));
		Harness.until(() -> logged("支付失败"));
		Harness.until(() -> !reports("PAYFAIL").isEmpty());
		assertTrue(reports("PAYFAIL").get(0).contains("\"error\":\"支付失败, 暂不充值\""));
		// Declining in that dialog must end the pay before any pre-check or order request is made.
		assertTrue(Harness.requests("/api/preRequest").isEmpty());
		assertTrue(Harness.requests("/api/request").isEmpty());
	}

	@Test
	public void chargeWithRealNameOrdersAndPays() throws Exception {
		MainActivity main = loginWithRealName();
		charge(main);
		// MiCommplatform's default pay result makes this first charge fail after both order calls
		// have been made.
		Harness.until(() -> logged("支付失败") && !reports("PAYFAIL").isEmpty());
		String pre = Harness.requests("/api/preRequest").get(0);
		assertFields(pre, "amount=600", "roleId=r1", "serverId=s1", "productId=p1", "userId=" + Config.uid);
		assertFields(Harness.requests("/api/request").get(0), "cpOrderId=o1", "notifyUrl=http://127.0.0.1/notify",
				"amount=600", "roleUid=r1", "productName=gem", "userId=" + Config.uid);
		String fail = reports("PAYFAIL").get(0);
		assertTrue(fail, fail.contains("\"yh_order_id\":\"yh") && fail.contains("\"code\":\"-18003\""));

		// The next pay succeeds, and the counts below show that the second charge made one more
		// order but no new failure log or PAYFAIL report.
		MiCommplatform.setNextPayResult(0);
		charge(main);
		Harness.until(() -> logged("支付成功"));
		assertEquals(2, Harness.requests("/api/request").size());
		assertEquals(1, count("支付失败"));
		assertEquals(1, reports("PAYFAIL").size());
	}

	@Test
	public void refusedPreCheckFailsThePayWithoutAnOrder() throws Exception {
		// A refused pre-check: its msg must appear in the front dialog, and no order request may
		// follow.
		server.settings.put("preRequest", new JSONObject().put("ret", 2).put("msg", "本月充值已达上限"));
		MainActivity main = loginWithRealName();
		charge(main);
		Harness.until(() -> Harness.front() != null && Harness.find(Harness.front().getWindow().getDecorView(), "本月充值已达上限") != null);
		assertTrue(Harness.tap("暂不充值"));
		Harness.until(() -> logged("支付失败"));
		assertEquals(1, Harness.requests("/api/preRequest").size());
		assertTrue(Harness.requests("/api/request").isEmpty());
	}

	@Test
	public void exitReportsAndFinishes() throws Exception {
		MainActivity main = login();
		main.exit();
		Harness.until(main::isFinishing);
		// The EXIT report goes to /fxapp, not to /fxa1 where reports looks.
		Harness.until(() -> Harness.requests("/fxapp").stream().anyMatch(line -> line.contains(" type=EXIT,")));
	}

	@Test
	@SuppressWarnings("removal")
	public void restartGameSetsTheAlarmBeforeExit() throws Exception {
		MainActivity main = Harness.launch(true).get();
		SecurityManager before = System.getSecurityManager();
		// System.exit would end the test JVM: the exit is stopped here, after the alarm is set
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.restartGame();
			// AssertionError is not a SecurityException, so this failure is not swallowed by the
			// catch below.
			throw new AssertionError("restartGame did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The alarm was set before the exit call was stopped; it must be a wall-clock alarm whose
		// intent starts MainActivity again.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
