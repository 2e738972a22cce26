/*
 * Turns the order reply from requestOrder into the caller's result. Code 38 carries orderId, sign,
 * notifyUrl and exchangeRate in a fresh JSON object. Code 39 carries a message, taken from the
 * server when ret is not 0, or a fixed local text when fields are missing, parsing fails or the
 * request itself fails.
 */
package prj.iyinghun.platform.sdk.manager;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;

final class OrderInfoCallback implements OkHttpInterface.CallBack
{
	private ICallback callback;

	OrderInfoCallback(AppStatusManager manager, ICallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onSuccess(int statusCode, Call call, Response response, String result)
	{
		try {
			Log.d("Request OrderInfo Response : " + result);

			JSONObject jo = new JSONObject(result);
			// A missing ret defaults to 1 and is treated as a failed order.
			int ret = jo.optInt("ret", 1);

			if (ret == 0)
			{
				String orderId = jo.optJSONObject("content").optString("orderId", "");
				String sign = jo.optJSONObject("content").optString("sign", "");
				String notifyUrl = jo.optJSONObject("content").optString("notifyUrl", "");
				String exchangeRate = jo.optJSONObject("content").optString("exchangeRate", "");

				// orderId, sign and notifyUrl must all be non-empty; exchangeRate is optional and
				// is passed on even when empty.
				if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(notifyUrl))
				{
					JSONObject infoJo = new JSONObject();
					infoJo.put("orderId", orderId);
					infoJo.put("sign", sign);
					infoJo.put("notifyUrl", notifyUrl);
					infoJo.put("exchangeRate", exchangeRate);

					callback.onFinished(38, infoJo);
				}
				else
					callback.onFinished(39, MyCommon.jsonMsg("下单返回参数有误"));
			}
			else
			{
				String msg = jo.optString("msg");
				// The server's own msg is passed on as is, and may be empty when the reply has
				// none.
				callback.onFinished(39, MyCommon.jsonMsg(msg));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d("GET OrderInfo Fail...");
			callback.onFinished(39, MyCommon.jsonMsg("下单失败"));
		}
	}

	@Override
	public void onFailure(int statusCode, Call call, String msg)
	{
		Log.d("Request OrderInfo Fail...");
		callback.onFinished(39, MyCommon.jsonMsg("请求下单失败"));
	}
}
