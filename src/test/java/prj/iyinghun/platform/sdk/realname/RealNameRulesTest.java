/*
 * Tests that call the real-name managers and PayRealNameChecker directly on a launched
 * MainActivity, with no login flow. hint and child build entities whose tag equals their text. The
 * got list records every listener, tag and pay answer in order, so the tests can assert which
 * dialog answered and how often. The pay tests set /api/preRequest answers in the server settings
 * before each check.
 */
package prj.iyinghun.platform.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static prj.iyinghun.platform.sdk.realname.RealNameFlowTest.FIELDS;
import static prj.iyinghun.platform.sdk.realname.RealNameFlowTest.register;
import static prj.iyinghun.platform.sdk.realname.RealNameFlowTest.tap;
import static prj.iyinghun.platform.sdk.realname.RealNameFlowTest.texts;

import android.view.View;

import com.example.qjzr.MainActivity;

import console.Harness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.realname.entity.ChildProtectHintEntity;
import prj.iyinghun.platform.sdk.realname.entity.VerifyNameHintEntity;
import yhserver.SdkServer;

/** The rules under the real-name dialogs: VerifyNameDialogManager's levels, ChildProtectDialogManager, PayRealNameChecker. */
@RunWith(RobolectricTestRunner.class)
public class RealNameRulesTest {

	private SdkServer server;
	private ActivityController<MainActivity> main;
	/**
	 * Holds dialog listener events, child-protect tags (errors prefixed "error ") and pay results
	 * as "code msg", in the order they came.
	 */
	private final List<String> got = new ArrayList<>();

	@Before
	public void start() throws Exception {
		server = RealNameFlowTest.fresh();
		main = Harness.launch(true);
		Harness.until(() -> main.get().getSDKInitState() == 1);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void verifyDialogLevels() throws Exception {
		VerifyNameDialogManager m = VerifyNameDialogManager.getInstance();
		m.addListener(new VerifyNameDialogManager.DialogListener() {
			@Override
			public void onHintDismissed() {
				got.add("dismissed");
			}

			@Override
			public void onHintConfirmed() {
				got.add("confirmed");
			}
		});
		// A hint with both types 0 is rejected: a toast shows and no dialog appears.
		m.showVerifyNameDialog(hint(0, 0, "none", null, null));
		ShadowLooper.idleMainLooper();
		assertEquals("实名认证提示框错误", ShadowToast.getTextOfLatestToast());
		assertNull(Harness.front());

		// A second type-1 hint is dropped while one shows; a type-2 hint replaces it.
		m.showVerifyNameDialog(hint(1, 0, "A", "左", "右"));
		m.showVerifyNameDialog(hint(1, 0, "B", "左", null));
		assertEquals("A|左|右", texts());
		m.showVerifyNameDialog(hint(2, 0, "C", "退出", null));
		assertEquals("C|退出", texts());
		tap("退出");
		assertNull(Harness.front());

		// A verifyNameType of 1 gives the form. A type-2 hint then takes over its text and turns
		// skip into exit, and a later verify hint cannot lower it.
		m.showVerifyNameDialog(hint(0, 1, "V1", null, null));
		assertEquals("实名认证|V1|" + FIELDS + "下次再说|提交", texts());
		m.showVerifyNameDialog(hint(2, 0, "H2", null, null));
		m.showVerifyNameDialog(hint(0, 1, "V1 again", null, null));
		assertEquals("实名认证|H2|" + FIELDS + "退出游戏|提交", texts());
		tap("退出游戏");
		assertNull(Harness.front());

		// Tapping a hint's sure button opens the form with that hint's text, and a lower hint is
		// ignored. got then holds two dismissals from the exits and one confirmation from
		// register.
		m.showVerifyNameDialog(hint(2, 0, "R", "左", "认证"));
		tap("认证");
		m.showVerifyNameDialog(hint(1, 0, "lower", "左", null));
		assertEquals("实名认证|R|" + FIELDS + "下次再说|提交", texts());
		register("张三", "110101199001011234");
		assertEquals(Arrays.asList("dismissed", "dismissed", "confirmed"), got);
		// a quick second tap reaches the closing hint
		m.showVerifyNameDialog(hint(1, 0, "D", "关闭", null));
		View close = Harness.find(Harness.front().getWindow().getDecorView(), "关闭");
		close.performClick();
		close.performClick();
		assertNull(Harness.front());
	}

	@Test
	public void childProtectLevels() {
		ChildProtectDialogManager c = ChildProtectDialogManager.getInstance();
		// A type-0 child hint shows the error toast, yet answers onHintConfirm with its tag,
		// "zero".
		c.show(child(0, "zero", "关闭提醒"));
		ShadowLooper.idleMainLooper();
		assertEquals("未成年人保护提示框错误", ShadowToast.getTextOfLatestToast());
		ChildProtectHintEntity silent = child(1, "silent", "关闭提醒");
		// Without a callback no dialog shows.
		silent.onChildProtectCallBack = null;
		c.show(silent);
		assertNull(Harness.front());

		// Same-level hints keep the first, and a strong hint replaces a weak one. Only "strong"
		// answers on exit; "weak" is closed without an answer.
		c.show(child(1, "weak", "关闭提醒"));
		c.show(child(1, "weak again", "关闭提醒"));
		assertEquals("weak|关闭提醒", texts());
		c.show(child(2, "strong", "退出游戏"));
		assertEquals("strong|退出游戏", texts());
		tap("退出游戏");
		assertNull(Harness.front());
		assertEquals(Arrays.asList("zero", "strong"), got);
		c.show(child(1, "weak later", "关闭提醒"));
		assertEquals("weak later|关闭提醒", texts());
		// a quick second tap reaches the closing dialog
		View close = Harness.find(Harness.front().getWindow().getDecorView(), "关闭提醒");
		// Two quick clicks answer once: "weak later" appears only once in got.
		close.performClick();
		close.performClick();
		assertEquals(Arrays.asList("zero", "strong", "weak later"), got);
	}

	@Test
	public void payPreCheckAnswers() throws Exception {
		// With a name and ID card set, the checker goes straight to the pre-request.
		UserInfo.getInstance().setReal_name("张三");
		UserInfo.getInstance().setIdCard("110101199001011234");
		pay("1 验证成功");
		// The order's snake_case keys are sent as camelCase fields, e.g. role_id r1 as roleId=r1.
		String sent = Harness.requests("/api/preRequest").get(0);
		for (String field : new String[] {"amount=600", "roleId=r1", "roleLevel=10", "serverId=s1", "vipLevel=2"})
			assertTrue(sent, sent.contains(field));

		// With ret 2 the dialog shows msg with its markup removed, while the callback gets the raw
		// msg. It is got.get(1) because the first pay already answered.
		server.settings.put("preRequest", new JSONObject().put("ret", 2).put("msg", "<b>未成年人</b>每月限额"));
		checker().checkRealName(3);
		Harness.until(() -> Harness.front() != null);
		assertEquals("未成年人每月限额|暂不充值", texts());
		tap("暂不充值");
		assertEquals("2 充值失败，<b>未成年人</b>每月限额", got.get(1));

		// With ret 1 the callback answers with no dialog.
		server.settings.put("preRequest", new JSONObject().put("ret", 1).put("msg", "暂停充值"));
		pay("2 充值失败，暂停充值");
		int n = got.size();
		// A body that is not JSON answers the server error; a stopped server gives the same
		// answer.
		new PreRequestCallback(checker(), 3).onSuccess(200, null, null, "<html>");
		assertEquals(Arrays.asList("2 充值失败 , 服务器异常 请稍候重试"), got.subList(n, got.size()));
		server.stop();
		pay("2 充值失败 , 服务器异常 请稍候重试");
	}

	@Test
	public void payHintRegistersThenAnswersOnce() throws Exception {
		PayRealNameChecker first = checker();
		// With no name or ID card set, the check shows the form with "暂不充值", and registering
		// answers "1 验证成功".
		first.checkRealName(3);
		assertEquals("实名认证|根据国家相关法规，请先进行实名验证。\n未完成将无法进行付款。|" + FIELDS + "暂不充值|提交", texts());
		register("张三", "110101199001011234");
		Harness.until(() -> got.size() == 1);
		assertEquals("1 验证成功", got.get(0));

		// After logout a new checker's cancel reaches only its own callback, and the first checker
		// is not answered again.
		UserInfo.getInstance().Logout();
		List<String> second = new ArrayList<>();
		PayRealNameChecker next = new PayRealNameChecker(main.get(), order());
		next.setResultCallback((code, msg) -> second.add(code + " " + msg));
		next.checkRealName(3);
		tap("暂不充值");
		assertEquals(Arrays.asList("2 支付失败, 暂不充值"), second);
		assertEquals(Arrays.asList("1 验证成功"), got);
	}

	private void pay(String answer) throws Exception {
		int n = got.size();
		checker().checkRealName(3);
		Harness.until(() -> got.size() > n);
		assertEquals(answer, got.get(n));
	}

	private PayRealNameChecker checker() {
		PayRealNameChecker checker = new PayRealNameChecker(main.get(), order());
		checker.setResultCallback((code, msg) -> got.add(code + " " + msg));
		return checker;
	}

	/**
	 * Every value is a string, keyed in snake_case.
	 */
	private static HashMap<String, Object> order() {
		HashMap<String, Object> order = new HashMap<>();
		String[] kv = {"amount", "600", "role_id", "r1", "role_name", "hero", "server_id", "s1", "product_id", "p1",
				"role_level", "10", "vip_level", "2"};
		for (int i = 0; i < kv.length; i += 2)
			order.put(kv[i], kv[i + 1]);
		return order;
	}

	private VerifyNameHintEntity hint(int hintType, int verifyType, String content, String cancel, String sure) {
		VerifyNameHintEntity e = new VerifyNameHintEntity();
		e.hintType = hintType;
		e.verifyNameType = verifyType;
		e.tag = content;
		e.contentHint = content;
		e.cancelHint = cancel;
		e.sureHint = sure;
		e.context = main.get();
		return e;
	}

	private ChildProtectHintEntity child(int type, String content, String cancel) {
		ChildProtectHintEntity e = new ChildProtectHintEntity();
		e.hintType = type;
		e.tag = content;
		e.contentHint = content;
		e.cancelHint = cancel;
		e.context = main.get();
		e.onChildProtectCallBack = new ChildProtectDialogManager.ChildProtectCallBack() {
			@Override
			public void onHintConfirm(String tag) {
				got.add(tag);
			}

			@Override
			public void onHintError(String tag) {
				got.add("error " + tag);
			}
		};
		return e;
	}
}
