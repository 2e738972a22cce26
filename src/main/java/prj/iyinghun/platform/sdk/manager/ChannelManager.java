/*
 * Singleton holding two kinds of state: key/value settings parsed from an XML asset, and values
 * that the init and user-info responses store through setters. The asset is read lazily on the
 * first getChannelXml call, using the caller's Context or the saved one; init just forces that
 * load early from an Activity. Every config getter goes through get, which passes a null Context
 * so the saved or application Context is used. The response fields start empty or null and each
 * setter overwrites its field wholesale.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import prj.iyinghun.platform.sdk.common.Log;

/**
 * 渠道配置(assets/yhsdk/config/channel_config.xml)与初始化、用户信息接口返回的状态
 */
public final class ChannelManager {
	private static final ChannelManager instance = new ChannelManager();

	public static ChannelManager getInstance() {
		return instance;
	}

	private static final String CONFIG_FILE = "yhsdk/config/channel_config.xml";

	/** 解析后的渠道配置, 为 null 时下次读取重新解析 */
	private Map<String, String> config;
	/**
	 * Application Context saved by init; while it is null, context() falls back to
	 * ProxyApplication.context.
	 */
	private Context context;

	// 初始化与用户信息接口返回的状态
	private String gameVersion = "";
	private String platformData = "";
	private String oldChannelID = "";
	private String toBnAppKey = "";
	private String h5GameUrl = "";
	private JSONArray replaceH5Url;
	private String gameSpiritUrl = "";
	private String svipUrl = "";
	private JSONObject initData;
	private JSONObject initVerify_v3;
	private boolean switchChannel;
	private int isChecking;
	private int isOpenGdtBuy;
	private int isOpenRealName;
	private String orientation = "";
	private boolean showGameSpiritButton;
	private boolean showSvipButton;

	public void init(Activity activity) {
		// Keeps the application Context rather than the Activity, so the singleton does not hold
		// an Activity after it is destroyed.
		context = activity.getApplicationContext();
		// Reading any key parses and caches the whole file now; the returned value is discarded.
		getChannelXml(context, "YH_GAME_ID");
	}

	/**
	 * 读取渠道配置中的一项
	 *
	 * @param ctx 读取 assets 用, 为 null 时用 init 的或 Application 的 Context
	 * @return 配置值, 没有为 ""
	 */
	public String getChannelXml(Context ctx, String key) {
		// The Context matters only on the load that succeeds; once config is set, later ctx
		// arguments are ignored. A failed load leaves config null, so the next call tries again.
		if (config == null) {
			config = readConfig(ctx != null ? ctx : context());
		}
		// An unreadable file and a missing key both give "", so callers cannot tell them apart.
		if (config == null || !config.containsKey(key)) {
			return "";
		}
		return config.get(key);
	}

	/** 解析配置文件 <config><KEY>value</KEY>...</config>, 失败为 null */
	private static Map<String, String> readConfig(Context ctx) {
		if (ctx == null) {
			Log.e("Channel config : no Context");
			return null;
		}
		try (InputStream in = ctx.getAssets().open(CONFIG_FILE)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			Map<String, String> map = new HashMap<>();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Depth 2 selects only direct children of the root element. For example,
				// <config><YH_GAME_ID> abc </YH_GAME_ID></config> maps YH_GAME_ID to "abc". A
				// repeated tag keeps its last value, because put overwrites.
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					String name = parser.getName();
					// nextText requires a text-only element; an element with child tags throws and
					// fails the whole load.
					map.put(name, parser.nextText().trim());
				}
			}
			Log.d("Channel config loaded , " + map.size() + " keys");
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Channel config read fail : " + e.getMessage());
			return null;
		}
	}

	private Context context() {
		return context != null ? context : ProxyApplication.context;
	}

	private String get(String key) {
		return getChannelXml(null, key);
	}

	//******************************* 渠道配置 *******************************/

	public String getGameID() {
		return get("YH_GAME_ID");
	}

	public String getChannelID() {
		return get("YH_CHANNEL_ID");
	}

	public String getAppID() {
		return get("YH_APP_ID");
	}

	/** 签名密钥 */
	public String getPaySign() {
		return get("YH_PAY_SIGN");
	}

	public String getMySDKVersion() {
		return get("YH_SDK_VERSION");
	}

	public String getJHChannel() {
		return get("YH_JH_CHANNEL");
	}

	public String getJHChannelGdt() {
		return get("YH_JH_CHANNEL_GDT");
	}

	/** 是否请求SDK服务器 */
	public boolean isRequestYh() {
		// Only the exact text "true" counts; "TRUE", "1" or a missing key all give false. Values
		// were already trimmed on load.
		return "true".equals(get("YH_IS_REQUEST_YH"));
	}

	public boolean isFxGame() {
		return "true".equals(get("YH_IS_FX_GAME"));
	}

	public boolean isPurePlatform() {
		return "true".equals(get("YH_IS_PURE_PLATFORM"));
	}

	public boolean isChannelB() {
		return "true".equals(get("YH_IS_CHANNEL_B"));
	}

	/** 是否上报广点通 */
	public boolean isGdtSdk(Context ctx) {
		// Unlike the other flags, this one takes a Context, so it can trigger the first config
		// load before init has run.
		return "true".equals(getChannelXml(ctx, "YH_IS_GDT_SDK"));
	}

	//******************************* 设备 *******************************/

	public String getDeviceId() {
		try {
			// If context() yields null, this call throws, and the catch turns that into "".
			String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getDeviceName() {
		return Build.MODEL;
	}

	public String getApkPackageName() {
		return context() == null ? "" : context().getPackageName();
	}

	//******************************* 接口返回的状态 *******************************/

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	/** 渠道平台标识(小米为 "mi") */
	public void setPlatform(String platformData) {
		this.platformData = platformData;
	}

	public String getPlatformData() {
		return platformData;
	}

	public void setOldChannelID(String oldChannelID) {
		this.oldChannelID = oldChannelID;
	}

	public void setToBnAppKey(String toBnAppKey) {
		this.toBnAppKey = toBnAppKey;
	}

	public void setH5GameUrl(String h5GameUrl) {
		this.h5GameUrl = h5GameUrl;
	}

	public void setReplaceH5Url(JSONArray replaceH5Url) {
		this.replaceH5Url = replaceH5Url;
	}

	public void setGameSpiritUrl(String gameSpiritUrl) {
		this.gameSpiritUrl = gameSpiritUrl;
	}

	public String getGameSpiritUrl() {
		return gameSpiritUrl;
	}

	public void setSvipUrl(String svipUrl) {
		this.svipUrl = svipUrl;
	}

	public String getSvipUrl() {
		return svipUrl;
	}

	/** 初始化接口的完整返回 */
	public void setInitData(JSONObject initData) {
		this.initData = initData;
	}

	public void setSwitchChannel(boolean switchChannel) {
		this.switchChannel = switchChannel;
	}

	public void setIsChecking(int isChecking) {
		this.isChecking = isChecking;
	}

	public void setIsOpenGdtBuy(int isOpenGdtBuy) {
		this.isOpenGdtBuy = isOpenGdtBuy;
	}

	public void setIsOpenRealName(int isOpenRealName) {
		this.isOpenRealName = isOpenRealName;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setShowGameSpiritButton(boolean showGameSpiritButton) {
		this.showGameSpiritButton = showGameSpiritButton;
	}

	public boolean isShowGameSpiritButton() {
		return showGameSpiritButton;
	}

	public void setShowSvipButton(boolean showSvipButton) {
		this.showSvipButton = showSvipButton;
	}

	public boolean isShowSvipButton() {
		return showSvipButton;
	}

	/** 初始化返回的 is_verify_v3 */
	public void setInitVerify_v3(JSONObject initVerify_v3) {
		this.initVerify_v3 = initVerify_v3;
	}

	public JSONObject getInitVerify_v3() {
		return initVerify_v3;
	}

	/**
	 * @return is_verify_v3 中 key 的值, 没有为 ""
	 */
	public String getInitVerify_v3(String key) {
		// optString with a fallback gives "" both before anything was stored and when the key is
		// absent.
		return initVerify_v3 == null ? "" : initVerify_v3.optString(key, "");
	}
}
