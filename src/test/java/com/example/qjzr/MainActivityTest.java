/*
 * Drives MainActivity through the calls the game makes and checks the outcome in the printed
 * UnitySendMessage lines, the server's request lines or the activity's own state, running the main
 * looper through Harness until each shows up. The server and the output capture are static and
 * made once; setUp puts the init and userInfo settings back to their first snapshot before each
 * test, so one test's changes don't reach the next. The helpers build on each other: start waits
 * for init to answer, login adds the OnComplete message, and userInfo adds the ENTER report.
 */
package com.example.qjzr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.leishen.utils.Config;
import com.unity3d.player.UnityPlayer;

import console.Harness;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import yhserver.SdkServer;

/** MainActivity as Unity calls it, against the server and Xiaomi stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Shared by every test of the class, since setUp creates it only while it is null.
	 */
	private static SdkServer server;
	/**
	 * The server's settings as first loaded, as JSON text, so each test can take fresh copies of
	 * init and userInfo from it.
	 */
	private static String defaults;

	@Before
	public void setUp() throws Exception {
		// Done once, because capture wraps whatever System.out is at that moment: a second call
		// would copy every byte into the buffer twice.
		if (server == null) {
			server = Harness.server(null);
			defaults = server.settings.toString();
			Harness.capture();
		}
		// Parsing the snapshot again for each key gives a new object, so edits a test made to the
		// last copy are dropped.
		for (String key : new String[] {"init", "userInfo"})
			server.settings.put(key, new JSONObject(defaults).getJSONObject(key));
		// the real-name flow is the real-name tests' part
		server.settings.getJSONObject("init").put("is_verify_v3", new JSONObject().put("open", "0"));
		// These Config fields are static and outlive any activity, so a login in an earlier test
		// would otherwise still count.
		Config.isLoginDone = false;
		Config.uid = Config.extra = "";
		// From here printed() and requests() see only what this test causes.
		Harness.clear();
	}

	/**
	 * Sets "Game" as the callback object, so messages print as "UnitySendMessage Game ...", then
	 * waits until the init state leaves 0; in these tests 1 follows a successful init and 2 a
	 * failed one.
	 */
	private static MainActivity start() throws Exception {
		MainActivity main = Harness.launch(true).get();
		main.setAndroidCallbackUnityObjectName("Game");
		Harness.until(() -> main.getSDKInitState() != 0);
		return main;
	}

	/**
	 * Waits for the OnComplete message rather than a state, so later calls find the account signed
	 * in.
	 */
	private static MainActivity login() throws Exception {
		MainActivity main = start();
		main.login();
		Harness.untilPrinted("UnitySendMessage Game OnComplete");
		return main;
	}

	/**
	 * True only when the content view holds the UnityPlayer and nothing else.
	 */
	private static boolean gameView(MainActivity main) {
		ViewGroup content = main.findViewById(android.R.id.content);
		return content.getChildCount() == 1 && content.getChildAt(0) instanceof UnityPlayer;
	}

	/**
	 * With permissions granted, init reaches 1 and the game view shows; with CAMERA refused, the
	 * activity asks for it and finishes on the refusal, without the game view and with its init
	 * state still 0.
	 */
	@Test
	public void startShowsTheGameWhenGrantedAndFinishesWhenDenied() throws Exception {
		MainActivity main = start();
		assertEquals(1, main.getSDKInitState());
		assertTrue(gameView(main));

		// start() granted CAMERA; revoking it here, then launching with grant false, leaves it
		// refused, so the new activity has to ask.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		MainActivity denied = Harness.launch(false).get();
		ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
		// The activity keeps running while the request is open; only the denial below finishes it.
		assertFalse(denied.isFinishing());
		denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(denied.isFinishing());
		assertFalse(gameView(denied));
		assertEquals(0, denied.getSDKInitState());
	}

	@Test
	public void initWithoutMiAppIdFailsAndReInitTriesAgain() throws Exception {
		// channelConfig is ChannelManager's live map, so removing the key makes this init fail,
		// and the finally block puts it back even when the assertion throws, because the map
		// outlives the test.
		Map<String, String> config = Harness.channelConfig();
		String appId = config.remove("YHC_APP_ID");
		MainActivity main;
		try {
			main = start();
			assertEquals(2, main.getSDKInitState());
		} finally {
			config.put("YHC_APP_ID", appId);
		}
		// With the key restored, reInitSDK runs init again and reaches 1.
		main.reInitSDK();
		Harness.until(() -> main.getSDKInitState() == 1);
	}

	@Test
	public void loginSignsInTheStandInAccount() throws Exception {
		MainActivity main = login();
		assertTrue(main.isLoginned());
		// The login stores a nonzero uid in these preferences; Config.uid is its decimal string,
		// and Config.extra holds the same value.
		long uid = main.getSharedPreferences("mi_guest_account", Context.MODE_PRIVATE).getLong("uid", 0);
		assertTrue(uid != 0);
		assertEquals(String.valueOf(uid), Config.uid);
		assertEquals(Config.uid, Config.extra);
	}

	@Test
	public void setLoginDataToSdkAcceptsAUidAndLogsOutWithout() throws Exception {
		MainActivity main = login();
		// A nonempty value answers OnLoginPC 1 and sets UserInfo's uid to Config.uid, not to "42";
		// an empty value answers 2 and clears it.
		main.setLoginDataToSDK("42");
		Harness.untilPrinted("UnitySendMessage Game OnLoginPC 1");
		assertEquals(Config.uid, UserInfo.getInstance().getUid());

		main.setLoginDataToSDK("");
		Harness.untilPrinted("UnitySendMessage Game OnLoginPC 2");
		assertEquals("", UserInfo.getInstance().getUid());
	}

	@Test
	public void logoutClearsTheAccount() throws Exception {
		MainActivity main = login();
		// After logout, setLoginDataToSDK answers 2 even with a value, because no account is
		// signed in.
		main.logout();
		assertEquals("", UserInfo.getInstance().getUid());
		main.setLoginDataToSDK("42");
		Harness.untilPrinted("UnitySendMessage Game OnLoginPC 2");
		// printed() holds everything since setUp's clear, so this covers the whole test.
		assertFalse(Harness.printed().contains("OnLoginPC 1"));
	}

	/**
	 * The first decoded "/fxa1" request of that type, or null; the comma after the type keeps
	 * "ROLE" from matching "ROLEUPDATE".
	 */
	private static String report(String type) {
		for (String line : Harness.requests("/fxa1"))
			if (line.contains(" type=" + type + ","))
				return line;
		return null;
	}

	private static void assertHas(String line, String... fields) {
		for (String field : fields)
			assertTrue(field + " in " + line, line.contains(field));
	}

	@Test
	public void roleReportsReachTheStatisticsServer() throws Exception {
		MainActivity main = login();
		// Each of the five calls sends one report, ROLE, GAME, ROLEUPDATE, TASK and CONSUME in
		// call order; they arrive on their own time, so the test waits until all five are there
		// before checking their fields.
		main.onUploadCreateRole("u1", "r1", "hero", "10", "2", "s1", "S1", "600", "guild", "1700000000");
		main.onLoginRoleInfo("u1", "r1", "hero", "11", "2", "s1", "S1", "600", "guild", "1700000000");
		main.onUpdateRoleInfo("u1", "r1", "hero", "12", "3", "s1", "S1", "700", "guild", "1700000000");
		main.onUpdateRoleEventInfo("u1", "r1", "hero", "12", "3", "s1", "S1", "700", "guild", "boss1");
		main.onBuyItem("u1", "r1", "hero", "12", "3", "s1", "S1", "700", "guild", "1700000000",
				"50", "gem", "3", "sword", "a sword", true, false, true);
		String[] types = {"ROLE", "GAME", "ROLEUPDATE", "TASK", "CONSUME"};
		Harness.until(() -> {
			for (String type : types)
				if (report(type) == null)
					return false;
			return true;
		});
		String role = "\"rid\":\"r1\"";
		assertHas(report("ROLE"), "userId=" + Config.uid + "}", role, "\"rn\":\"hero\"", "\"rl\":\"10\"", "\"sid\":\"s1\"",
				"\"sn\":\"S1\"", "\"vl\":\"2\"", "\"rcoin\":\"600\"", "\"party\":\"guild\"", "\"rctime\":\"1700000000\"");
		assertHas(report("GAME"), role, "\"rl\":\"11\"");
		assertHas(report("ROLEUPDATE"), role, "\"rl\":\"12\"", "\"vl\":\"3\"", "\"rcoin\":\"700\"");
		// For TASK the tenth argument arrives as the event field, and rctime is -1.
		assertHas(report("TASK"), role, "event=boss1", "\"rctime\":\"-1\"");
		assertHas(report("CONSUME"), role, "\"iname\":\"sword\"", "\"icount\":\"3\"", "\"coin\":\"50\"",
				"\"aname\":\"gem\"", "\"idecs\":\"a sword\"", "\"isPay\":true", "\"isGain\":false", "\"bind\":true");
	}

	/**
	 * Waits for the tagged fragment, then for its dialog to be showing, then finds the WebView in
	 * that dialog and returns the last URL Robolectric recorded as loaded into it.
	 */
	private static String loadedUrl(MainActivity main, String tag) throws Exception {
		Harness.until(() -> main.getFragmentManager().findFragmentByTag(tag) != null);
		DialogFragment window = (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
		Harness.until(() -> window.getDialog() != null && window.getDialog().isShowing());
		WebView web = find(window.getDialog().getWindow().getDecorView());
		assertNotNull(web);
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * Depth first, so the first WebView in child order wins.
	 */
	private static WebView find(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView found = find(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Clears first, so the ENTER report waited for comes from this call and not an earlier one.
	 */
	private static void userInfo(MainActivity main) throws Exception {
		Harness.clear();
		main.setLoginDataToSDK("42");
		Harness.until(() -> report("ENTER") != null);
	}

	/**
	 * Each button follows the server: the game spirit button follows init's showGameSpirit and is
	 * known after login, and the svip button follows userInfo's isCollectInfo and is checked after
	 * setLoginDataToSDK; each opens a page at the URL the server gives.
	 */
	@Test
	public void svipAndGameSpiritFollowTheServerAndOpenTheirPages() throws Exception {
		// Set before login, so the answers of this run carry 0.
		server.settings.getJSONObject("init").put("showGameSpirit", 0);
		server.settings.getJSONObject("userInfo").put("isCollectInfo", 0);
		MainActivity main = login();
		userInfo(main);
		assertFalse(main.isShowGameSpiritButton());
		assertFalse(main.isShowSvipButton());

		server.settings.getJSONObject("init").put("showGameSpirit", 1);
		server.settings.getJSONObject("userInfo").put("isCollectInfo", 1);
		// A second login launches a new activity, so init and userInfo run again against the
		// changed settings.
		MainActivity again = login();
		assertTrue(again.isShowGameSpiritButton());
		userInfo(again);
		assertTrue(again.isShowSvipButton());

		again.showSvipWindow();
		assertEquals(server.settings.getJSONObject("userInfo").getString("svipUrl"), loadedUrl(again, "sVipWindow"));
		again.showGameSpirit();
		assertEquals(server.settings.getJSONObject("init").getString("gameSpiritUrl"), loadedUrl(again, "gameSpirit"));
	}

	@Test
	public void checkPermissionAnswersOrRequests() throws Exception {
		MainActivity main = start();
		// A granted permission answers 1 and requests nothing; a refused one answers 0 and
		// requests it.
		assertEquals(1, main.CheckPermission(Manifest.permission.CAMERA));
		assertNull(shadowOf(main).getLastRequestedPermission());

		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		assertEquals(0, main.CheckPermission(Manifest.permission.CAMERA));
		assertArrayEquals(new String[] {Manifest.permission.CAMERA},
				shadowOf(main).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void switchedGameSignsUpAndBindsALinkedAccount() throws Exception {
		// Fetched first: its app ID names the preferences file the binding record goes to.
		ChannelManager channel = ChannelManager.getInstance();
		// YH_IS_FX_GAME and isSwBn together switch on the linked-account path, in which
		// setLoginDataToSDK leads to a userRegV3 registration and a /bnuser/bind request.
		Harness.channelConfig().put("YH_IS_FX_GAME", "true");
		server.settings.getJSONObject("init").put("isSwBn", 1);
		MainActivity main = login();
		main.setLoginDataToSDK("42");
		Harness.until(() -> !Harness.requests("/bnuser/bind").isEmpty());
		// Keeps the userName value from the first decoded userRegV3 line, up to the next comma or
		// closing brace.
		String name = Harness.requests("/user/userRegV3").get(0).replaceAll(".*userName=([^,}]*).*", "$1");
		// The record under Config.uid is written after the bind request, so the test waits until
		// it is nonempty.
		Harness.until(() -> !main.getSharedPreferences(channel.getAppID(), Context.MODE_PRIVATE).getString(Config.uid, "").isEmpty());
		JSONObject bind = new JSONObject(main.getSharedPreferences(channel.getAppID(), Context.MODE_PRIVATE).getString(Config.uid, ""));
		assertTrue(bind.getBoolean("isBind"));
		assertEquals(name, bind.getString("user_name"));
		assertEquals(1, Harness.requests("/user/quickRegV3").size());
	}
}
