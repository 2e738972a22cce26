/*
 * Last step of sign-up: on result code 16 it reads the new account's user_id, user_name and
 * password and asks BindInfoManager to link that account to the current user; any other code, such
 * as 17 from an earlier step, is only logged with its msg.
 */
package prj.iyinghun.platform.sdk.manager;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 *	获取注册信息通知
 */
final class SignUpCallback implements ICallback {
	private BindInfoManager manager;

	SignUpCallback(BindInfoManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onFinished(int resultCode, JSONObject jsonData) {
		// 获取注册和密码成功
		if (resultCode == 16) {
			String user_id = jsonData.optString("user_id");
			String user_name = jsonData.optString("user_name");
			String password = jsonData.optString("password");
			manager.notifySignUp(user_id, user_name, password);
		} else {
			Log.d("BnSignUp Fail , Msg : " + jsonData.optString("msg"));
		}
	}
}
