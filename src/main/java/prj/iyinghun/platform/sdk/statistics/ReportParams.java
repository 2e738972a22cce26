/*
 * Builds the shared field set for every statistics report and posts it, signed, to one of three
 * endpoints. params merges ids from ChannelManager and UserInfo with a type and a time in seconds.
 * It adds the channel and device maps, plus the optional role and order maps, each encoded by
 * HttpParam as one URL-encoded JSON string. post adds the sign last and logs the outcome.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.network.OkHttpClientInstance;
import prj.iyinghun.platform.sdk.params.SDKParamKey;

/**
 * 统计上报参数与发送
 */
public class ReportParams {
	/** 应用启动、退出 */
	static final String APP_URL = "https://tj.gamesdk.example/fxapp";
	/** 游戏事件（角色、任务、消费、支付失败） */
	static final String EVENT_URL = "https://tj.gamesdk.example/fxa1";
	/** 在线心跳 */
	static final String SESSION_URL = "https://tj.gamesdk-three.example/bna1";

	/** 渠道信息 */
	public static HashMap<String, Object> getChannelParams() {
		HashMap<String, Object> channel = new HashMap<>();
		channel.put("jh_channel", ChannelManager.getInstance().getJHChannel());
		channel.put("platform", ChannelManager.getInstance().getPlatformData());
		return channel;
	}

	/** 设备信息, read from the activity StatisticsManager keeps */
	public static HashMap<String, Object> getInfoParams() {
		// Reads the activity StatisticsManager kept last, so init must have run before any report
		// builds its parameters.
		Context context = StatisticsManager.getInstance().getContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// With no active network this is null, and the network field is then sent as an empty
		// string.
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		HashMap<String, Object> info = new HashMap<>();
		info.put(SDKParamKey.DeviceInfo.GAME_VERSION, ChannelManager.getInstance().getGameVersion());
		info.put(SDKParamKey.DeviceInfo.SDK_VERSION, ChannelManager.getInstance().getMySDKVersion());
		info.put(SDKParamKey.DeviceInfo.DEVICE_NAME, ChannelManager.getInstance().getDeviceName());
		info.put(SDKParamKey.DeviceInfo.OS, "android");
		info.put(SDKParamKey.DeviceInfo.OS_VERSION, Build.VERSION.RELEASE);
		// Width first, then height; a 1080 by 1920 screen gives "1080x1920".
		info.put(SDKParamKey.DeviceInfo.SCREEN_SIZE, dm.widthPixels + "x" + dm.heightPixels);
		info.put(SDKParamKey.DeviceInfo.DEVICE_ID, ChannelManager.getInstance().getDeviceId());
		info.put(SDKParamKey.DeviceInfo.NETWORK, network == null ? "" : network.getTypeName());
		info.put(SDKParamKey.DeviceInfo.ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		return info;
	}

	/** 上报游戏事件 */
	public static void report(String type, HashMap<String, Object> role, HashMap<String, Object> order) {
		post(EVENT_URL, params(type, role, order));
	}

	/**
	 * The fields every report carries; role and order (either may be null) go in as
	 * URL-encoded JSON like channel and info.
	 */
	static HashMap<String, Object> params(String type, HashMap<String, Object> role, HashMap<String, Object> order) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("gameId", ChannelManager.getInstance().getGameID());
		params.put("channelId", ChannelManager.getInstance().getChannelID());
		params.put("appId", ChannelManager.getInstance().getAppID());
		params.put("userId", UserInfo.getInstance().getUid());
		params.put("type", type);
		// Whole seconds, with the milliseconds truncated: 123456789 ms becomes 123456.
		params.put("time", System.currentTimeMillis() / 1000);
		// Each nested map travels as a single encoded string field, so the server sees channel and
		// info as flat values beside the ids.
		params.put("channel", HttpParam.map2JsonURLEncodeString(getChannelParams()));
		params.put("info", HttpParam.map2JsonURLEncodeString(getInfoParams()));
		if (role != null)
			params.put("role", HttpParam.map2JsonURLEncodeString(role));
		if (order != null)
			params.put("order", HttpParam.map2JsonURLEncodeString(order));
		return params;
	}

	/** 签名后发送 */
	static void post(String url, final HashMap<String, Object> params) {
		// The sign is computed over the map as it stands, so every other field must already be in
		// it; callers such as reportExit add "online" before calling post for that reason. The
		// caller's map is changed in place.
		params.put("sign", MyCommon.getSign(params));
		// Both callbacks only log, tagged with the report type; a failed report is neither retried
		// nor queued again.
		OkHttpClientInstance.getInstance().post(url, params, new OkHttpInterface.CallBack() {
			@Override
			public void onSuccess(int code, Call call, Response response, String result) {
				Log.i("Report " + params.get("type") + " Response : " + result);
			}

			@Override
			public void onFailure(int code, Call call, String msg) {
				Log.e("Report " + params.get("type") + " Fail : " + msg);
			}
		});
	}
}
