/*
 * Feeds InitCallback hand-written answers after one real init has run. For each answer it records
 * the flag and data the listener receives and checks ChannelManager's state. answer builds a new
 * InitCallback each time and resets flag and data first, so every assertion sees only that call's
 * result.
 */
package prj.iyinghun.platform.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.qjzr.MainActivity;

import console.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import prj.iyinghun.platform.sdk.realname.RealNameFlowTest;
import yhserver.SdkServer;

/** InitCallback: what each answer of the init server gives the init's caller and the channel state. */
@RunWith(RobolectricTestRunner.class)
public class InitCallbackTest {

	private int flag = -1;
	private JSONObject data;

	@Test
	public void answers() throws Exception {
		// One real init must succeed first; after that the server is stopped, because every later
		// answer is handed to the callback directly.
		SdkServer server = RealNameFlowTest.fresh();
		ActivityController<MainActivity> main = Harness.launch(true);
		Harness.until(() -> main.get().getSDKInitState() == 1);
		server.stop();

		// ret 0 gives flag 0 and copies showGameSpirit and is_verify_v3 into ChannelManager; an
		// answer without them resets them to false and "".
		answer("{ret:0,content:{showGameSpirit:1,is_verify_v3:{open:'2'}}}");
		assertEquals(0, flag);
		assertTrue(ChannelManager.getInstance().isShowGameSpiritButton());
		assertEquals("2", ChannelManager.getInstance().getInitVerify_v3("open"));
		answer("{ret:0,content:{showGameSpirit:0}}");
		assertFalse(ChannelManager.getInstance().isShowGameSpiritButton());
		assertEquals("", ChannelManager.getInstance().getInitVerify_v3("open"));

		// With ret 0 the flag picks the case: 1 for a board message with an update URL, 2 for an
		// update URL alone, and 3 for isSwBn with a board message; the data passed on is the whole
		// answer.
		answer("{ret:0,content:{boardMsg:'维护公告',updateUrl:'http://u'}}");
		assertEquals(1, flag);
		assertEquals("维护公告", data.getJSONObject("content").getString("boardMsg"));
		answer("{ret:0,content:{updateUrl:'http://u'}}");
		assertEquals(2, flag);
		answer("{ret:0,content:{isSwBn:1,boardMsg:'维护公告'}}");
		assertEquals(3, flag);

		// ret 2 calls no listener and instead shows a dialog of the message and one button.
		answer("{ret:2,msg:'未成年人禁止登录'}");
		assertEquals(-1, flag);
		assertEquals("未成年人禁止登录|确定", RealNameFlowTest.texts());

		// ret 1 gives flag 65 with the server's msg; an answer that is not JSON and a failed
		// request each give 65 with their own fixed message.
		answer("{ret:1,msg:'停服维护'}");
		assertEquals("65 停服维护", flag + " " + data.getString("msg"));
		answer("not json");
		assertEquals("65 初始化配置错误", flag + " " + data.getString("msg"));
		flag = -1;
		// Built here because answer only goes through onSuccess.
		new InitCallback(AppStatusManager.getInstance(), (f, d) -> {
			flag = f;
			data = d;
		}).onFailure(-1, null, "timeout");
		assertEquals("65 请求初始化配置失败", flag + " " + data.getString("msg"));
	}

	private void answer(String json) {
		flag = -1;
		data = null;
		new InitCallback(AppStatusManager.getInstance(), (f, d) -> {
			flag = f;
			data = d;
		}).onSuccess(200, null, null, json);
	}
}
