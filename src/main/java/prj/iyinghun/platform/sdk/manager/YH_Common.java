/*
 * Every public call passes through here. Most go to the server flow first and then to the channel
 * adapter, a Mi_YingHunSDK fixed at construction. Activities are tracked in static fields: the
 * first one seen becomes the main Activity, the latest created or resumed one is current, and each
 * is cleared when that Activity is destroyed. login refuses to run until setInitStatus(true) has
 * been called, and onLoginRsp needs a uid stored by a successful channel login. Several calls
 * consult ChannelManager.isRequestYh, either to skip the server side or, for buying, to choose
 * between server and channel.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.advert.AdvertSdk;
import prj.iyinghun.platform.sdk.advert.entity.AdvertEvent;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.mi.Mi_YingHunSDK;
import prj.iyinghun.platform.sdk.realname.PayRealNameChecker;

/**
 * SDK核心：保存Activity与渠道适配器，每个调用先走SDK自己的服务器流程(AppStatusManager)，再走渠道
 */
public final class YH_Common
{
	private static final YH_Common INSTANCE = new YH_Common();
	public static YH_Common getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Static so the static getters work without the instance; set by init and setActivity, and
	 * nulled in onDestroy.
	 */
	private static Activity mainActivity;
	private static Activity currentActivity;
	private Activity loginActivity;
	private final ChannelAPI channel = new Mi_YingHunSDK();
	/**
	 * Set from outside through setInitStatus; it gates login and the forwarding of onResume to
	 * AdvertSdk.
	 */
	private boolean initStatus = false;
	/**
	 * Only ever set to true; package code reads it through isSwBnGame.
	 */
	private boolean swBnGame = false;

	/** 主Activity(onCreate/init 传入) */
	public static Activity getActivity()
	{
		return mainActivity;
	}

	/** 当前在前台的Activity，对话框用它显示 */
	public static Context getContext()
	{
		// Falls back to the main Activity when none is current, for example after the current one
		// was destroyed; both can be null before init.
		return currentActivity != null ? currentActivity : mainActivity;
	}

	public static Context getAppContext()
	{
		Context context = getContext();
		// With no Activity known, uses ProxyApplication.context.
		return context != null ? context.getApplicationContext() : ProxyApplication.context;
	}

	public static Activity getCurrentActivity()
	{
		return currentActivity != null ? currentActivity : mainActivity;
	}

	public Activity getLoginActivity()
	{
		return loginActivity;
	}

	public Activity getMainActivity()
	{
		return mainActivity;
	}

	/** 渠道适配器(BuyManager 下单后调用它的支付) */
	public ChannelAPI getChannel()
	{
		return channel;
	}

	public void setInitStatus(boolean status)
	{
		initStatus = status;
	}

	/** 初始化返回切换冰鸟渠道(融合游戏)：记下，继续初始化；登录后用户信息没有冰鸟绑定时注册冰鸟账号并绑定 */
	public void handleSwBnGame()
	{
		Log.i("GameSdk handleSwBnGame , channelId : " + ChannelManager.getInstance().getChannelID());
		swBnGame = true;
	}

	boolean isSwBnGame()
	{
		return swBnGame;
	}

	private static void setActivity(Activity act)
	{
		// Null is ignored. main is set only when empty, so it stays until that Activity is
		// destroyed, while current follows every call.
		if (act == null)
			return;
		if (mainActivity == null)
			mainActivity = act;
		currentActivity = act;
	}

	/**
	 * 初始化：先SDK服务器初始化(0 正常, 1 公告, 2 更新 继续；65 失败、3 切换 直接回调)，再渠道初始化(64/65 回调给游戏)
	 */
	public void init(final Activity act, final int orientation, final boolean isReInit, final String version, final ICallback callback)
	{
		// Unlike setActivity, init overwrites the main Activity even if another one was already
		// recorded.
		mainActivity = act;
		currentActivity = act;
		AppStatusManager.getInstance().init(act, orientation, isReInit, version, new ICallback()
		{
			@Override
			public void onFinished(int code, JSONObject data)
			{
				Log.i("GameSdk init result : " + code);
				// AdvertSdk is started only on these three codes, before the channel init, and the
				// channel's callback then goes straight to the game.
				if (code == 0 || code == 1 || code == 2)
				{
					AdvertSdk.getInstance().init(act);
					channel.init(act, orientation, isReInit, version, callback);
				}
				else
					callback.onFinished(code, data);
			}
		});
	}

	/** 登录：渠道登录，成功后 uid 和 session 存入 UserInfo */
	public void login(Activity act, final ICallback callback)
	{
		// Both Activity references are recorded before the init check, so even a refused login
		// updates them.
		loginActivity = act;
		setActivity(act);
		if (!initStatus)
		{
			callback.onFinished(1, MyCommon.jsonMsg("SDK未初始化"));
			return;
		}
		// The server flow receives the game's callback directly, while the channel gets a wrapper
		// around it.
		AppStatusManager.getInstance().login(act, callback);
		channel.login(act, new ICallback()
		{
			@Override
			public void onFinished(int code, JSONObject data)
			{
				// Only code 0 with data saves uid and sid (a missing key stores "" via optString)
				// and reports a sign-up to AdvertSdk; any other result passes through unchanged.
				if (code == 0 && data != null)
				{
					UserInfo.getInstance().setUid(data.optString("uid"));
					UserInfo.getInstance().setSessionID(data.optString("sid"));
					AdvertSdk.getInstance().signUp(new AdvertEvent());
				}
				callback.onFinished(code, data);
			}
		});
	}

	/** 游戏服务器二次验证后的 uid：保存，开始实名信息流程，回调 7 */
	public void onLoginRsp(String uid, ICallback callback)
	{
		// Both checks answer with code 8 and stop; for example, a call before any successful
		// channel login fails here even with a valid uid.
		if (TextUtils.isEmpty(UserInfo.getInstance().getUid()))
		{
			callback.onFinished(8, MyCommon.jsonMsg("未登录"));
			return;
		}
		if (TextUtils.isEmpty(uid))
		{
			callback.onFinished(8, MyCommon.jsonMsg("uid为空"));
			return;
		}
		UserInfo.getInstance().setcUid(uid);
		if (ChannelManager.getInstance().isRequestYh())
			AppStatusManager.getInstance().onLoginRsp(uid, callback);
		channel.onLoginRsp(uid, callback);
		// Code 7 is sent right after the server and channel calls start, without waiting for
		// either of them.
		callback.onFinished(7, MyCommon.jsonMsg("登录验证成功"));
	}

	public void logout(Activity act, ICallback callback)
	{
		AppStatusManager.getInstance().logout(act, callback);
		channel.logout(act, callback);
	}

	/** 支付：先实名与支付预检查(VerifyResultHandler)，通过后 doBuy */
	public void buy(Activity act, HashMap<String, Object> info, ICallback callback)
	{
		// Without server requests, the real-name check is skipped and doBuy goes straight to the
		// channel.
		if (!ChannelManager.getInstance().isRequestYh())
		{
			doBuy(act, info, callback);
			return;
		}
		PayRealNameChecker checker = new PayRealNameChecker(act, info);
		// The handler holds this instance, the Activity, the order info and the game's callback,
		// so it can run doBuy later.
		checker.setResultCallback(new VerifyResultHandler(this, act, info, callback));
		checker.checkRealName(3);
	}

	/** 下单(AppStatusManager.buy → BuyManager)，再渠道支付 */
	public void doBuy(Activity act, HashMap info, ICallback callback)
	{
		// Server and channel are exclusive here, unlike most forwarding methods, which call both.
		if (ChannelManager.getInstance().isRequestYh())
			AppStatusManager.getInstance().buy(act, info, callback);
		else
			channel.buy(act, info, callback);
	}

	public void exit(Activity act, ICallback callback)
	{
		AppStatusManager.getInstance().exit(act, callback);
		channel.exit(act, callback);
	}

	public void showRealName(Activity act, ICallback callback)
	{
		AppStatusManager.getInstance().showRealName(act, callback);
		channel.showRealName(act, callback);
	}

	public void getUserInfo(Activity act, ICallback callback)
	{
		AppStatusManager.getInstance().getUserInfo(act, callback);
		channel.getUserInfo(act, callback);
	}

	public void showGameSpirit(Activity act)
	{
		AppStatusManager.getInstance().showGameSpirit(act);
		channel.showGameSpirit(act);
	}

	public void showSvipWindow(Activity act)
	{
		AppStatusManager.getInstance().showSvipWindow(act);
		channel.showSvipWindow(act);
	}

	//******************************生命周期****************************************/

	public void onCreate(Activity act)
	{
		setActivity(act);
		AppStatusManager.getInstance().onCreate(act);
		channel.onCreate(act);
	}

	public void onStart(Activity act)
	{
		AppStatusManager.getInstance().onStart(act);
		channel.onStart(act);
	}

	public void onRestart(Activity act)
	{
		AppStatusManager.getInstance().onRestart(act);
		channel.onRestart(act);
	}

	public void onPause(Activity act)
	{
		AppStatusManager.getInstance().onPause(act);
		channel.onPause(act);
	}

	public void onResume(Activity act)
	{
		// Re-records the Activity so dialogs use whichever screen has come back to the front.
		setActivity(act);
		AppStatusManager.getInstance().onResume(act);
		channel.onResume(act);
		// AdvertSdk 在初始化时启动，之后才转发
		if (initStatus)
			AdvertSdk.getInstance().onResume(act);
	}

	public void onStop(Activity act)
	{
		AppStatusManager.getInstance().onStop(act);
		channel.onStop(act);
	}

	public void onDestroy(Activity act)
	{
		AppStatusManager.getInstance().onDestroy(act);
		channel.onDestroy(act);
		// Clears only references that point to this Activity, so destroying a secondary Activity
		// leaves the main one in place.
		if (currentActivity == act)
			currentActivity = null;
		if (mainActivity == act)
			mainActivity = null;
	}

	public void onNewIntent(Activity act, Intent intent)
	{
		AppStatusManager.getInstance().onNewIntent(act, intent);
		channel.onNewIntent(act, intent);
	}

	public void onWindowFocusChanged(Activity act, boolean hasFocus)
	{
		AppStatusManager.getInstance().onWindowFocusChanged(act, hasFocus);
		channel.onWindowFocusChanged(act, hasFocus);
	}

	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data)
	{
		AppStatusManager.getInstance().onActivityResult(act, requestCode, resultCode, data);
		channel.onActivityResult(act, requestCode, resultCode, data);
	}

	//******************************角色与支付上报****************************************/

	public void onUploadCreateRole(Activity act, HashMap<String, Object> info)
	{
		// Role and purchase reports skip the server when isRequestYh is false, but always reach
		// the channel.
		if (ChannelManager.getInstance().isRequestYh())
			AppStatusManager.getInstance().onUploadCreateRole(act, info);
		channel.onUploadCreateRole(act, info);
	}

	public void onLoginRoleInfo(Activity act, HashMap<String, Object> info)
	{
		if (ChannelManager.getInstance().isRequestYh())
			AppStatusManager.getInstance().onLoginRoleInfo(act, info);
		channel.onLoginRoleInfo(act, info);
	}

	public void onUpdateRoleInfo(Activity act, HashMap<String, Object> info)
	{
		if (ChannelManager.getInstance().isRequestYh())
			AppStatusManager.getInstance().onUpdateRoleInfo(act, info);
		channel.onUpdateRoleInfo(act, info);
	}

	public void onReportTaskEvent(Activity act, String eventName, HashMap<String, Object> info)
	{
		if (ChannelManager.getInstance().isRequestYh())
			AppStatusManager.getInstance().onReportTaskEvent(act, eventName, info);
		channel.onReportTaskEvent(act, eventName, info);
	}

	public void onBuyItem(Activity act, HashMap<String, Object> info, HashMap<String, Object> extra)
	{
		if (ChannelManager.getInstance().isRequestYh())
			AppStatusManager.getInstance().onBuyItem(act, info, extra);
		channel.onBuyItem(act, info, extra);
	}

	public void onUploadLoginRsp(Activity act, HashMap<String, Object> info)
	{
		// These two go only to the server flow, never to the channel, whatever isRequestYh says.
		AppStatusManager.getInstance().onUploadLoginRsp(act, info);
	}

	public void onPayFail(Activity act, HashMap<String, Object> orderInfo)
	{
		AppStatusManager.getInstance().onPayFail(act, orderInfo);
	}
}
