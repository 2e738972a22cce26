/*
 * Reads the pay-init reply from requestPayInit and reduces it to two codes. 48 is returned only
 * when ret is 0 and content.switch is 1; every other reply, parse error or failed request gives
 * 49.
 */
package prj.iyinghun.platform.sdk.manager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;

final class IsOpenCallback implements OkHttpInterface.CallBack
{
	private ICallback callback;

	IsOpenCallback(AppStatusManager manager, ICallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onSuccess(int statusCode, Call call, Response response, String result)
	{
		try {
			Log.d("Request isOpen Response : " + result);

			JSONObject jo = new JSONObject(result);
			// A missing ret defaults to 1 and counts as off.
			int ret = jo.optInt("ret", 1);

			if (ret == 0)
			{
				// A missing content object throws, and the catch below reports 49.
				int sSwitch = jo.optJSONObject("content").optInt("switch", 0);

				if (sSwitch == 1)
					callback.onFinished(48, null);
				else
					callback.onFinished(49, null);
			}
			else
				callback.onFinished(49, null);
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d("Request isOpen Fail...");
			callback.onFinished(49, null);
		}
	}

	@Override
	public void onFailure(int statusCode, Call call, String msg)
	{
		Log.d("Request isOpen Fail...");
		callback.onFinished(49, null);
	}
}
