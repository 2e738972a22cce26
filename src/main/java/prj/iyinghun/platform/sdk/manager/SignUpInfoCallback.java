/*
 * Handles the reply to the quick-register request: on ret 1 it takes a generated name and password
 * from content and starts the real registration through BindInfoManager, handing on the same
 * ICallback; any other reply, parse error or network failure reports code 17 with a message.
 */
package prj.iyinghun.platform.sdk.manager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;

/**
 *	获取注册信息网络回调处理
 */
final class SignUpInfoCallback implements OkHttpInterface.CallBack {
	private BindInfoManager manager;
	private ICallback callback;

	SignUpInfoCallback(BindInfoManager manager, ICallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(int statusCode, Call call, Response response, String result) {
		try {
			Log.d("Request GetBnSignUpInfo Response : " + result);
			JSONObject ret = new JSONObject(result);
			int code = ret.optInt("ret", 0);
			// ret defaults to 0 when absent, so a reply without it counts as failure.
			if (code == 1) {
				String message = ret.getString("content");
				// content must be "name|password"; with no "|" str[1] throws and the catch reports
				// code 17, and parts after the second are ignored.
				String[] str = message.split("\\|");
				String password = str[1];
				String user_name = str[0];

				manager.requestSignUp(user_name, password, callback);
			} else {
				String msg = ret.optString("msg");
				// 获取注册信息失败
				callback.onFinished(17, MyCommon.jsonMsg(msg));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 获取注册信息失败
			callback.onFinished(17, MyCommon.jsonMsg("获取注册信息异常~"));
		}
	}

	@Override
	public final void onFailure(int statusCode, Call call, String msg) {
		// 获取注册信息失败
		callback.onFinished(17, MyCommon.jsonMsg("获取注册信息失败~"));
	}
}
