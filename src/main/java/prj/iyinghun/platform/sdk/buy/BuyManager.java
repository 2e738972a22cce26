/*
 * Places an order with the SDK server through AppStatusManager.requestOrder. On success it merges
 * the returned order id, notify URL and sign into the caller's own info map and hands that map to
 * the current channel's buy.
 */
package prj.iyinghun.platform.sdk.buy;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.AppStatusManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * 支付：先向SDK服务器下单，再调用渠道支付
 */
public final class BuyManager
{
	private static final BuyManager INSTANCE = new BuyManager();
	public static BuyManager getInstance()
	{
		return INSTANCE;
	}

	public void buy(final Activity act, final HashMap<String, Object> info, final ICallback callback)
	{
		AppStatusManager.getInstance().requestOrder(info, new ICallback()
		{
			@Override
			public void onFinished(int code, JSONObject data)
			{
				// Only 38 continues to the channel. Every other code, with or without data, ends
				// as a 33 failure whose msg is the server's "msg" or empty.
				if (code == 38)
				{
					Log.i("Request Order Success , orderId : " + data.optString("orderId"));
					info.put("yh_order_id", data.optString("orderId"));
					info.put("yh_notify_url", data.optString("notifyUrl"));
					info.put("sign", data.optString("sign"));
					// 渠道支付结果 32/33/34 直接回调给游戏
					YH_Common.getInstance().getChannel().buy(act, info, callback);
				}
				else
				{
					String msg = data != null ? data.optString("msg") : "";
					Log.i("Request Order Fail , msg : " + msg);
					callback.onFinished(33, MyCommon.jsonData(msg, "", 33, "BuyManager,buy()"));
				}
			}
		});
	}
}
