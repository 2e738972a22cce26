/*
 * Interprets the app init reply for init and requestAppInit. With ret 0 it copies the content
 * fields into ChannelManager and then reports 3 (switch channel), 1 (board message), 2 (update
 * URL) or 0. With ret 2 it only shows the message in a dialog and never calls back. Any other ret,
 * a parse error or a failed request reports 65.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;
import prj.iyinghun.platform.sdk.ui.MessageDialog;

/**
 * 应用初始化结果回调
 */
final class InitCallback implements OkHttpInterface.CallBack
{
	private ICallback callback;

	InitCallback(AppStatusManager manager, ICallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onSuccess(int statusCode, Call call, Response response, String result)
	{
		try {
			JSONObject jo = new JSONObject(result);

			// Unlike the other callbacks, a missing ret defaults to 0 here and is treated as
			// success.
			int ret = jo.optInt("ret");
			if (ret == 0)
			{
				// A missing content object makes optJSONObject return null; the resulting
				// exception is caught below and reported as 65.
				String boardMsg = jo.optJSONObject("content").optString("boardMsg");
				String updateUrl = jo.optJSONObject("content").optString("updateUrl");
				String h5Url = jo.optJSONObject("content").optString("h5Url");
				String gameSpiritUrl = jo.optJSONObject("content").optString("gameSpiritUrl");
				int showGameSpirit = jo.optJSONObject("content").optInt("showGameSpirit", 0);
				String toBnAppKey = jo.optJSONObject("content").optString("tobnapp");
				int isChecking = jo.optJSONObject("content").optInt("isChecking", 0);
				int gdt_report = jo.optJSONObject("content").optInt("gdt_report", 0);
				String orientation = jo.optJSONObject("content").optString("orientation");
				JSONObject verify_v3JO = jo.optJSONObject("content").optJSONObject("is_verify_v3");
				int isForce = jo.optJSONObject("content").optInt("isForce");
				int isSwBn = jo.optJSONObject("content").optInt("isSwBn", 0);
				// Real-name checking defaults to on (1) when the key is absent.
				int isOpenRealName = jo.optJSONObject("content").optInt("open_real_name", 1);

				boolean mSwBn = false;
				if (isSwBn == 1)
					mSwBn = true;

				// A bad replace_lp is caught on its own so it cannot abort the rest of init.
				try {
					if (jo.optJSONObject("content").has("replace_lp")) {
						JSONArray replaceH5Urls = jo.optJSONObject("content").optJSONArray("replace_lp");
						if (replaceH5Urls != null) {
							ChannelManager.getInstance().setReplaceH5Url(replaceH5Urls);
							Log.d("H5Game replace_lp Success");
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
					Log.d("H5Game replace_lp Fail , Data parsing exception");
				}

				ChannelManager.getInstance().setToBnAppKey(toBnAppKey);
				ChannelManager.getInstance().setH5GameUrl(h5Url);
				ChannelManager.getInstance().setGameSpiritUrl(gameSpiritUrl);
				ChannelManager.getInstance().setInitData(jo);
				ChannelManager.getInstance().setSwitchChannel(mSwBn);
				ChannelManager.getInstance().setIsChecking(isChecking);
				ChannelManager.getInstance().setIsOpenGdtBuy(gdt_report);
				ChannelManager.getInstance().setIsOpenRealName(isOpenRealName);
				ChannelManager.getInstance().setOrientation(orientation);
				ChannelManager.getInstance().setShowGameSpiritButton(showGameSpirit == 1);
				ChannelManager.getInstance().setShowGameSpiritButton(showGameSpirit == 1);

				ChannelManager.getInstance().setInitVerify_v3(verify_v3JO);

				Log.i("isSwBn : " + mSwBn);
				// For a switch channel, a non-Fx game gets code 3 with the whole reply and returns
				// before the board and update checks; an Fx game is handled by YH_Common and then
				// continues.
				if (mSwBn)
					if (!ChannelManager.getInstance().isFxGame()) {
						Log.i("Current is BnGame And SwBn");
						callback.onFinished(3, jo);
						return;
					}
					else
						YH_Common.getInstance().handleSwBnGame();

				// The board message outranks the update URL; with both present, for example, the
				// code is 1.
				if (!TextUtils.isEmpty(boardMsg))
					callback.onFinished(1, jo);
				else if (!TextUtils.isEmpty(updateUrl))
					callback.onFinished(2, jo);
				else
					callback.onFinished(0, null);
			}
			else if (ret == 2)
			{
				// The callback is never called on this path, so the caller's init flow waits until
				// something else moves it on.
				String realNameMsg = jo.optString("msg");
				Activity activity = YH_Common.getInstance().getActivity();
				MessageDialog messageDialog = new MessageDialog(activity);
				messageDialog.setMessage(realNameMsg);
				messageDialog.show();
			}
			else
			{
				String msg = jo.optString("msg");
				callback.onFinished(65, MyCommon.jsonMsg(msg));
			}
		}
		catch (Exception e) {
			callback.onFinished(65, MyCommon.jsonMsg("初始化配置错误"));
		}
	}

	@Override
	public void onFailure(int statusCode, Call call, String msg)
	{
		callback.onFinished(65, MyCommon.jsonMsg("请求初始化配置失败"));
	}
}
