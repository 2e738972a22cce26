/*
 * Turns the registration reply into a result for the ICallback: code 16 with user_name, password
 * and user_id when ret is 1, otherwise code 17 with the server's msg or a fixed text. The name and
 * password come from the constructor rather than the reply, so the plain password reaches the next
 * step.
 */
package prj.iyinghun.platform.sdk.manager;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;

/**
 *	注册网络回调处理
 */
final class SignUpRequestCallback implements OkHttpInterface.CallBack {
    private BindInfoManager manager;
	private String userName, password;
	private ICallback callback;

	SignUpRequestCallback(BindInfoManager manager, String userName, String password, ICallback callback) {
        this.userName = userName;
        this.password = password;
        this.callback = callback;
    }

	@Override
	public final void onSuccess(int statusCode, Call call, Response response, String result) {
		Log.d("Request BnSignUp Response : " + result);
		try {
			JSONObject signUp = new JSONObject(result);
			int code = signUp.optInt("ret", 0);
			if (code == 1) {
				String user_id = "";
				// user_id stays empty when content lacks it; if content is missing or not an
				// object, optJSONObject returns null and the exception path reports code 17.
				if (signUp.optJSONObject("content").has("user_id")) {
					user_id = signUp.optJSONObject("content").optString("user_id");
				}
				// 注册成功
				JSONObject signUpInfo = new JSONObject();
				signUpInfo.put("user_name", userName);
				signUpInfo.put("password", password);
				signUpInfo.put("user_id", user_id);

				callback.onFinished(16, signUpInfo);
			} else if (signUp.has("msg") && !TextUtils.isEmpty(signUp.optString("msg"))) {
				// 注册失败
				callback.onFinished(17, MyCommon.jsonMsg(signUp.optString("msg")));
			} else {
				// 注册失败
				callback.onFinished(17, MyCommon.jsonMsg("注册失败"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 注册失败
			callback.onFinished(17, MyCommon.jsonMsg("注册异常~"));
		}
	}

	@Override
	public final void onFailure(int statusCode, Call call, String msg) {
		// 注册失败
		callback.onFinished(17, MyCommon.jsonMsg("网络出错啦~"));
	}
}
