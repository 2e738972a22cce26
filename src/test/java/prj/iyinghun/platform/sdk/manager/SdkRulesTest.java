/*
 * Checks rules of SDK classes that need only a plain Activity: the bind record kept in
 * SharedPreferences, GdtLogSDK's daily and one-time report limits, MyCommon's signing and version
 * comparison, RC4 round trips and VoiceTool's AMR duration. Each test first sets the state the
 * rule reads, such as the uid, the registration time or a channel config switch, then makes the
 * call. The GdtLogSDK checks read the GDTAction log through gdt(), which returns only reports
 * newer than its last call.
 */
package prj.iyinghun.platform.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.jaltania.utils.VoiceTool;

import console.Harness;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.advert.GdtLogSDK;
import prj.iyinghun.platform.sdk.common.RC4;
import prj.iyinghun.platform.sdk.data.DataInitializer;

/** The rules of BindInfoManager, GdtLogSDK's limits, MyCommon.getSign and compareVersion, RC4, VoiceTool.getAmrDuration. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

	private static final String KEY = "demo_pay_sign_key_0001"; // the config's YH_PAY_SIGN

	/**
	 * A plain Activity, so no MainActivity init runs.
	 */
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * How many GDTAction reports gdt() has already returned.
	 */
	private int seen;

	/**
	 * The record is JSON stored under the uid in preferences named "100112"; with none it is "{}",
	 * so a length of 0 means nothing was saved.
	 */
	private JSONObject bindRecord() throws Exception {
		return new JSONObject(act.getSharedPreferences("100112", Context.MODE_PRIVATE).getString("u1", "{}"));
	}

	@Test
	public void bindAccountSavesThePasswordEncryptedAndRoleUpdatesKeepIt() throws Exception {
		UserInfo.getInstance().setUid("u1");
		BindInfoManager bind = BindInfoManager.getInstance();
		String pass = RC4.encodeRC4("密码pw1", KEY);
		// Three malformed values save nothing: two parts only, an empty name, and an empty
		// password.
		bind.bindAccount(act, "b7,bob");
		bind.bindAccount(act, "b7,," + pass);
		bind.bindAccount(act, "b7,bob,");
		assertEquals(0, bindRecord().length());

		// User id, name and password, comma-separated; the password is stored still encoded, as
		// given.
		bind.bindAccount(act, "b7,bob," + pass);
		JSONObject saved = bindRecord();
		assertTrue(saved.getBoolean("isBind"));
		assertEquals("b7", saved.getString("user_id"));
		assertEquals("bob", saved.getString("user_name"));
		assertEquals(pass, saved.getString("pass"));
		assertEquals("100112", saved.getString("app_id"));
		assertEquals("qjzr", saved.getString("game_name"));

		Map<String, Object> role = new HashMap<>();
		role.put("rn", "hero");
		role.put("sid", "s1");
		role.put("sn", "S1");
		// Merges the role fields into the existing record and keeps its password.
		bind.updateBindInfo(act, role);
		saved = bindRecord();
		assertEquals(pass, saved.getString("pass"));
		assertEquals("hero", saved.getString("role_name"));
		assertEquals("S1", saved.getString("server_name"));

		// a later bind without role data keeps the role fields
		bind.bindAccount(act, "b7,bob," + RC4.encodeRC4("new", KEY));
		saved = bindRecord();
		assertEquals(RC4.encodeRC4("new", KEY), saved.getString("pass"));
		assertEquals("hero", saved.getString("role_name"));
		assertEquals("s1", saved.getString("server_id"));

		// no bound record for another account: nothing is written
		UserInfo.getInstance().setUid("u2");
		bind.updateBindInfo(act, role);
		assertEquals("", act.getSharedPreferences("100112", Context.MODE_PRIVATE).getString("u2", ""));
	}

	/** The GDTAction reports since the last call, "logAction " dropped. */
	private List<String> gdt() {
		List<String> all = ShadowLog.getLogsForTag("GDTAction").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("logAction ")).map(m -> m.substring(10)).toList();
		// The sublist from seen on is only the new reports; seen then moves to the end.
		List<String> fresh = all.subList(seen, all.size());
		seen = all.size();
		return fresh;
	}

	/**
	 * Sets both limit switches, then inits GdtLogSDK again so it reads them.
	 */
	private void limits(String on) throws Exception {
		Map<String, String> map = Harness.channelConfig();
		map.put("IS_LIMIT_GDT_BUY_NUM", on);
		map.put("IS_LIMIT_REG_UPLOAD_BUY", on);
		GdtLogSDK.getInstance().init(act);
	}

	/**
	 * Stores the registration time as epoch seconds, that many days before now.
	 */
	private void registered(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		act.getSharedPreferences("yhsdk_data", Context.MODE_PRIVATE).edit()
				.putString("yh_reg_time", String.valueOf(c.getTimeInMillis() / 1000)).commit();
	}

	@Test
	public void gdtLogSdkLimits() throws Exception {
		YH_Platform.getInstance().onCreate(act);
		GdtLogSDK gdt = GdtLogSDK.getInstance();
		String purchase = "PURCHASE {\"value\":600,\"name\":\"robolectric\"}";
		registered(1);
		DataInitializer.init(act);
		limits("true");
		// Discards the reports made during setup, so the checks below start empty.
		gdt();

		// registration-day limit: no purchase report the day after, one second-day start
		gdt.buy(true, 600);
		// Two resumes report one START_APP.
		gdt.onResume(act);
		gdt.onResume(act);
		assertEquals(List.of("START_APP {}"), gdt());

		// registered today: two purchases a day, failures neither reported nor counted
		registered(0);
		gdt.onResume(act);
		// Only the 2nd and 4th calls report; the 5th succeeds but exceeds the two-a-day cap, and
		// failed buys use none of it.
		gdt.buy(false, 600);
		gdt.buy(true, 600);
		gdt.buy(false, 600);
		gdt.buy(true, 600);
		gdt.buy(true, 600);
		assertEquals(List.of(purchase, purchase), gdt());
		// a repeat sign-up is one-time under the limit, with a start report before it
		gdt.signUp(true);
		gdt.signUp(true);
		gdt.signUp(false);
		assertEquals(List.of("START_APP", "REGISTER"), gdt());

		// limits off: repeats report again, no daily cap, every resume reports a start
		limits("false");
		gdt.signUp(true);
		gdt.signUp(false);
		gdt.buy(true, 600);
		gdt.onResume(act);
		assertEquals(List.of("REGISTER", purchase, "START_APP"), gdt());
	}

	/**
	 * Lower-case hex padded to 32 digits, because BigInteger drops leading zeros.
	 */
	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void signVersionAndRc4() throws Exception {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("userId", 42);
		a.put("appId", "100112");
		a.put("name", "张三");
		Map<String, Object> b = new LinkedHashMap<>();
		b.put("name", "张三");
		b.put("appId", "100112");
		b.put("userId", 42);
		// Maps a and b hold the same pairs in reverse order and must give the same sign, which
		// shows the order of insertion does not matter; the expected value is the keys in sorted
		// order as key=value with no separators, followed by KEY, then MD5.
		String sign = MyCommon.getSign(a);
		assertEquals(md5("appId=100112name=张三userId=42" + KEY), sign);
		assertEquals(sign, MyCommon.getSign(b));
		b.put("userId", 43);
		assertNotEquals(sign, MyCommon.getSign(b));

		String[][] cases = {{"1.2.3", "1.2.3", "0"}, {"1.2.10", "1.2.9", "1"}, {"1.9", "1.10", "-1"},
				{"2", "10", "-1"}, {"1.2.0", "1.2", "0"}, {"1.2", "1.2.0.0", "0"}, {"1.2.0.1", "1.2", "1"},
				{"1.2", "1.2.0.3", "-1"}, {"3.0", "2.9.9", "1"}};
		for (String[] c : cases)
			assertEquals(c[0] + " vs " + c[1], Integer.parseInt(c[2]), MyCommon.compareVersion(c[0], c[1]));

		// the standard RC4 vector, Base64 without line breaks
		assertEquals(Base64.encodeToString(HexFormat.of().parseHex("bbf316e8d940af0ad3"), Base64.NO_WRAP),
				RC4.encodeRC4("Plaintext", "Key"));
		// encodeRC4 returns Base64 and decry_RC4 takes the decoded bytes; the cases cover an empty
		// string, multi-byte UTF-8 text and 300 characters.
		for (String plain : new String[] {"", "p", "密码 with spaces & 符号!", "x".repeat(300)}) {
			String cipher = RC4.encodeRC4(plain, KEY);
			assertEquals(plain, RC4.decry_RC4(Base64.decode(cipher, Base64.DEFAULT), KEY));
		}
		assertNotEquals("secret", RC4.decry_RC4(Base64.decode(RC4.encodeRC4("secret", KEY), Base64.DEFAULT), "other"));
	}

	@Test
	public void amrDurationCountsFramesOf20ms() throws Exception {
		// Private, so it is called by reflection.
		Method duration = VoiceTool.class.getDeclaredMethod("getAmrDuration", File.class);
		duration.setAccessible(true);
		VoiceTool tool = new VoiceTool();
		File dir = act.getFilesDir();
		// 100 frames of 12.2 kbit/s (32 bytes): 2000 ms, plus (3206 - 6) / 650
		assertEquals(2004L, duration.invoke(tool, amr(dir, "a.amr", 100, 0x3C, 31)));
		// 10 frames of 4.75 kbit/s (13 bytes)
		assertEquals(200L, duration.invoke(tool, amr(dir, "b.amr", 10, 0x04, 12)));
		// header only: no frames
		assertEquals(0L, duration.invoke(tool, amr(dir, "c.amr", 0, 0, 0)));
		// a missing file and a folder
		assertEquals(-1L, duration.invoke(tool, new File(dir, "missing.amr")));
		// A directory gives -1, as a missing file does.
		assertEquals(-1L, duration.invoke(tool, dir));
	}

	/**
	 * Writes the 6-byte "#!AMR\n" header, then each frame as a header byte followed by that many
	 * zero bytes: 10 frames of 1 + 12 bytes make 136 bytes, giving 10 × 20 = 200 ms plus (136 - 6)
	 * / 650 = 0.
	 */
	private static File amr(File dir, String name, int frames, int header, int payload) throws Exception {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			for (int i = 0; i < frames; i++) {
				out.write(header);
				out.write(new byte[payload]);
			}
		}
		return f;
	}
}
