/*
 * Drives the SDK's side of the game lifecycle. init loads channel settings, then 500 ms later on
 * the main thread posts a signed init request whose reply InitCallback stores in ChannelManager.
 * onLoginRsp fetches the user's real-name data into UserInfo and ChannelManager, then starts
 * account binding and the verification flow. onStop and onResume pause and restart the reporters
 * and timers through the static inBackground flag. The pay requests hand replies to IsOpenCallback
 * and OrderInfoCallback, which turn them into numeric codes for the caller's ICallback. The
 * request builders read ChannelManager values that init sets up, so init is expected to run first.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.ApkInfo;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.RC4;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.data.DataInitializer;
import prj.iyinghun.platform.sdk.data.LocalDataStore;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;
import prj.iyinghun.platform.sdk.buy.BuyManager;
import prj.iyinghun.platform.sdk.network.OkHttpClientInstance;
import prj.iyinghun.platform.sdk.network.OkHttpInfo;
import prj.iyinghun.platform.sdk.realname.VerifyNameManagerAdapter;
import prj.iyinghun.platform.sdk.realname.VerifyNameStarter;
import prj.iyinghun.platform.sdk.statistics.GameEventReporter;
import prj.iyinghun.platform.sdk.statistics.ReportParams;
import prj.iyinghun.platform.sdk.statistics.SessionTracker;
import prj.iyinghun.platform.sdk.statistics.StatisticsSession;
import prj.iyinghun.platform.sdk.statistics.StatisticsManager;
import prj.iyinghun.platform.sdk.ui.RealNameDialog;
import prj.iyinghun.platform.sdk.ui.fragment.GameSpiritFragmentManager;
import prj.iyinghun.platform.sdk.ui.fragment.SvipFragmentManager;

public final class AppStatusManager implements IAppStatus, IAppStatus.Update, IAppStatus.YH_Update
{
	/**
	 * Eagerly created single instance; all state it uses lives in other singletons, so repeated
	 * getInstance calls share everything.
	 */
	private static final AppStatusManager INSTANCE = new AppStatusManager();
	public static AppStatusManager getInstance()
	{
		return INSTANCE;
	}
	/**
	 * Set by onStop when the app leaves the foreground and cleared only by onResume on return, so
	 * the resume work runs once per background period rather than on every resume.
	 */
	private static boolean inBackground = false;


	/**
	 * When isRequestYh is false the callback gets 0 at once and nothing else in this method runs;
	 * otherwise init returns before the request is even built, and the result arrives later
	 * through InitCallback.
	 */
	@Override
	public void init(Activity act, int orientation, boolean isReInit, String version, final ICallback callback)
	{
		Log.i("GameSdk init Start");

		SdkInfo.getInstance().setOrientation(orientation);
		ChannelManager.getInstance().init(act);
		// Records the channel ID as it stands right after ChannelManager.init, before the init
		// reply can change channel settings.
		ChannelManager.getInstance().setOldChannelID(ChannelManager.getInstance().getChannelID());
		StatisticsManager.getInstance().init(act);

		DataInitializer.init(act);

		Log.i("FxGame : " + ChannelManager.getInstance().isFxGame());
		Log.i("PurePlatform : " + ChannelManager.getInstance().isPurePlatform());

		if (!ChannelManager.getInstance().isRequestYh()) {
			callback.onFinished(0, null);
			return;
		}

		final AppStatusManager manager = this;
		// Building and posting the request is deferred 500 ms onto the main thread, so it reads
		// the activity and store values as they are at that moment, not at call time.
		Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
		{
            @Override
            public void run()
			{
				HashMap<String, Object> map = new HashMap<>();
				map.put("gameId", ChannelManager.getInstance().getGameID());
				map.put("channelId", ChannelManager.getInstance().getChannelID());
				map.put("appId", ChannelManager.getInstance().getAppID());

				String gameVersion = ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getActivity(), "YH_VERSION");
				ChannelManager.getInstance().setGameVersion(gameVersion);
				map.put("gameVersion", gameVersion);
				map.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
				map.put("os", 1);
				map.put("channel", HttpParam.map2JsonURLEncodeString(ReportParams.getChannelParams()));
				map.put("fst_start", LocalDataStore.getInstance().getFirstStart());
				map.put("info", HttpParam.map2JsonURLEncodeString(ReportParams.getInfoParams()));
				// Package name, signing MD5 and app name are joined with ';' and passed to
				// RC4.encodeRC4 with the pay sign as its second argument.
				map.put("pkgCheck", RC4.encodeRC4(
						ChannelManager.getInstance().getApkPackageName() + ";" +
								ApkInfo.getSignMd5Str(YH_Common.getInstance().getActivity()) + ";" +
								ApkInfo.getAppName(YH_Common.getInstance().getActivity()),
						ChannelManager.getInstance().getPaySign())
				);
				// The sign is computed over every entry already in the map, so it must stay the
				// last put; anything added afterwards would be outside the signature.
				map.put("sign", MyCommon.getSign(map));

				// The start report fires only when the stored flag is exactly "true"; an empty or
				// any other value skips it.
				if (!TextUtils.isEmpty(LocalDataStore.getInstance().getFlag()))
					if ("true".equals(LocalDataStore.getInstance().getFlag()))
						StatisticsManager.getInstance().reportStart();

				OkHttpInfo info = new OkHttpInfo();
				// Up to 3 retries for this request; realNameRegister, requestPayInit and
				// requestOrder post without an OkHttpInfo.
				info.setRetryNum(3);
				OkHttpClientInstance.getInstance().post("https://oauth.gamesdk.example/app/init/v3", map, info, new InitCallback(manager, callback));

				// The event reporter starts as soon as the request is queued, without waiting for
				// the init reply.
				GameEventReporter.getInstance().start();
            }
        }, 500);
	}

	@Override
	public void login(Activity activity, ICallback callback)
	{
		Log.i("GameSdk Login Start");
	}

	@Override
	public void onLoginRsp(String uid, ICallback callback)
	{
		Log.i("GameSdk onLoginRsp Start : " + uid);

		// Without a login activity only a log line is written; the callback argument is never used
		// in either branch.
		if (YH_Common.getInstance().getLoginActivity() != null)
		{
			Log.i("GameSdk getRealNameInfo Start");
			// isLogin false selects the login-time path, which reports the login and starts name
			// verification once the reply arrives.
			requestRealNameInfo(YH_Common.getInstance().getLoginActivity(), false, null);

			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					StatisticsSession.getInstance().setActivity(YH_Common.getInstance().getActivity());
					StatisticsSession.getInstance().sendLog();
				}
			});
		}
		else
			Log.i("getRealNameInfo Activity Null");
	}


	@Override
	public void showRealName(Activity act, ICallback callback)
	{
		Log.i("GameSdk showRealName Start");

		String mReal_name = UserInfo.getInstance().getReal_name();
		String mIdCard = UserInfo.getInstance().getIdCard();

		// Both name and ID card must be non-empty to count as verified; then code 2 is returned
		// and no dialog is shown, otherwise RealNameDialog owns the callback.
		if (!TextUtils.isEmpty(mReal_name) && !TextUtils.isEmpty(mIdCard))
		{
			Log.i("GameSdk showRealName Success, Current account verified by real name");
			callback.onFinished(2, MyCommon.jsonMsg("当前账户已实名认证"));
			return;
		}

		RealNameDialog realNameDialog = new RealNameDialog(act, callback);
		realNameDialog.show();
	}

	@Override
	public void getUserInfo(Activity act, ICallback callback)
	{
		try {
			Log.i("GameSdk getUserState Start");

			boolean is_real_name;

			String mReal_name = UserInfo.getInstance().getReal_name();
			String mIdCard = UserInfo.getInstance().getIdCard();

			// Uses the same rule as showRealName; the values come from the last
			// requestRealNameInfo reply, so before that reply the user reads as unverified
			// (is_real_name 0).
			if (TextUtils.isEmpty(mReal_name) || TextUtils.isEmpty(mIdCard))
				is_real_name = false;
			else
				is_real_name = true;

			JSONObject infoJo = new JSONObject();
			infoJo.put("msg", "获取成功");
			infoJo.put("is_real_name", is_real_name ? 1 : 0);
			callback.onFinished(1, infoJo);

			Log.i("GameSdk getUserState Success, data : " + infoJo);
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.i("GameSdk getUserState Fail, Payment Exception");
			callback.onFinished(0, MyCommon.jsonMsg("数据解析异常"));
		}
	}

	@Override
	public void logout(Activity activity, ICallback callback)
	{
		Log.i("GameSdk Logout Start");
	}

	@Override
	public void buy(Activity act, HashMap<String, Object> info, ICallback callback)
	{
		Log.i("GameSdk Buy Start");

		// Non-B channels go to BuyManager; channel B answers with code 33 and an error payload
		// carrying the caller's yh_order_id, or an empty string when the key is absent.
		if (!ChannelManager.getInstance().isChannelB())
			BuyManager.getInstance().buy(act, info, callback);
		else
			try {
				callback.onFinished(33,
						MyCommon.jsonData("支付异常 , 对象缺失", info.containsKey("yh_order_id") ? info.get("yh_order_id").toString() : "", 33, getClass().getName()));
			}catch (Exception e) {
				e.printStackTrace();
				Log.i("Buy Fail , Payment Exception");
			}
	}

	@Override
	public void showGameSpirit(Activity activity)
	{
		Log.i("GameSdk ShowGameSpirit Start");

		// Full-screen dialog fragment with back press disabled, so the view itself must close it;
		// the tag matches the view type.
		GameSpiritFragmentManager manager = new GameSpiritFragmentManager();
		manager.setViewType("gameSpirit");
		manager.disableBackPress(true);

		manager.setFullScreen(true);
		manager.setDialogBackgroundColor(android.R.drawable.screen_background_dark_transparent);

		manager.show(activity.getFragmentManager(), "gameSpirit");
	}

	@Override
	public void showSvipWindow(Activity activity)
	{
		Log.i("GameSdk showVipWindow Start");

		SvipFragmentManager manager = new SvipFragmentManager();
		manager.setViewType("sVipWindow");

		manager.disableBackPress(true);
		manager.setFullScreen(true);
		manager.setDialogBackgroundColor(android.R.drawable.screen_background_dark_transparent);
		manager.show(activity.getFragmentManager(), "sVipWindow");
	}

	@Override
	public void exit(Activity act, ICallback callback)
	{
		Log.i("GameSdk Exit Start");
	}

	@Override
	public void onCreate(Activity act)
	{
		Log.i("GameSdk onCreate Start");
	}

	@Override
	public void onStart(Activity act)
	{
		Log.i("GameSdk onStart Start");
	}

	@Override
	public void onRestart(Activity act)
	{
		Log.i("GameSdk onRestart Start");
	}

	@Override
	public void onPause(Activity act)
	{
		Log.i("GameSdk onPause Start");
	}

	@Override
	public void onResume(Activity act)
	{
		Log.i("GameSdk onResume Start");

		// Acts only when an activity is registered and onStop earlier set inBackground; either
		// foreground check passing counts as back in the foreground.
		if (YH_Common.getInstance().getActivity() != null) {
			if (inBackground) {
				if (MyCommon.isAppOnForeground(act) || MyCommon.isAppOnForeground2(act)) {
					Log.i("GameSdk Application Into The Foreground");

					inBackground = false;
					GameEventReporter.getInstance().start();
					StatisticsSession.getInstance().resume();
					StatisticsSession.getInstance().sendLog();
					SessionTracker.getInstance().resume();
					VerifyNameManagerAdapter.getInstance().resumeTime();
				}
			}
		}

		// Runs on every resume, whether or not the app was in the background.
		StatisticsManager.getInstance().onActivityResume(act);
	}

	@Override
	public void onStop(Activity act)
	{
		Log.i("GameSdk onStop Start");

		if (YH_Common.getInstance().getActivity() != null) {
			// When the app is judged to have left the foreground, stops reporting, pauses the
			// session timers and sets inBackground so the next qualifying onResume restarts them.
			if (!MyCommon.isAppOnForeground(act) || !MyCommon.isAppOnForeground2(act)) {
				Log.i("GameSdk Application Into The Background");

				inBackground = true;
				GameEventReporter.getInstance().stop();
				StatisticsSession.getInstance().pause();
				SessionTracker.getInstance().pause();
				VerifyNameManagerAdapter.getInstance().pauseTime();
			}
			else
				Log.i("GameSdk Application Into The Background is true");
		}
	}

	@Override
	public void onDestroy(Activity act)
	{
		Log.i("GameSdk onDestroy Start");
	}

	@Override
	public void onNewIntent(Activity act, Intent intent)
	{
		Log.i("GameSdk onNewIntent Start");
	}

	@Override
	public void onWindowFocusChanged(Activity act, boolean hasFocus)
	{
		Log.i("GameSdk onWindowFocusChanged Start , hasFocus : " + hasFocus);
	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data)
	{
		Log.i("GameSdk onActivityResult Start , " + "requestCode = " + requestCode + "," + "resultCode = " + resultCode + "," + "data = " + data);
	}


	@Override
	public void onUploadGameStart(Activity act, HashMap<String, Object> info)
	{
		// Only act is checked; info is used just in the log line.
		if (act == null)
		{
			Log.i("GameSdk onUploadGameStart Parameter is empty , info = " + info);
			return;
		}

		Log.i("GameSdk onUploadGameStart Start");

		GameEventReporter.getInstance().report("START", null, null);
	}

	@Override
	public void onUploadLoginRsp(Activity act, HashMap<String, Object> info)
	{
		// requestRealNameInfo calls this with info null, which passes the guard because only act
		// is checked.
		if (act == null)
		{
			Log.i("GameSdk onUploadLoginRsp Parameter is empty , info = " + info);
			return;
		}

		Log.i("GameSdk onUploadLoginRsp Start");

		GameEventReporter.getInstance().report("ENTER", null, null);
	}

	@Override
	public void onUploadCreateRole(Activity act, HashMap<String, Object> userInfo)
	{
		// Role events need both act and userInfo; each role hook reports under its own event name
		// and then passes the same map to BindInfoManager.
		if (act == null || userInfo == null)
		{
			Log.i("GameSdk onUploadCreateRole Parameter is empty , userInfo = " + userInfo);
			return;
		}

		Log.i("GameSdk onUploadCreateRole Start");

		GameEventReporter.getInstance().report("ROLE", userInfo, null);

		BindInfoManager.getInstance().updateBindInfo(act, userInfo);
	}

	@Override
	public void onLoginRoleInfo(Activity act, HashMap<String, Object> userInfo)
	{
		if (act == null || userInfo == null)
		{
			Log.i("GameSdk onLoginRoleInfo Parameter is empty , userInfo = " + userInfo);
			return;
		}

		Log.i("GameSdk onLoginRoleInfo Start");

		GameEventReporter.getInstance().report("GAME", userInfo, null);

		BindInfoManager.getInstance().updateBindInfo(act, userInfo);
	}

	@Override
	public void onUpdateRoleInfo(Activity act, HashMap<String, Object> userInfo)
	{
		if (act == null || userInfo == null)
		{
			Log.i("GameSdk onUpdateRoleInfo Parameter is empty , userInfo = " + userInfo);
			return;
		}

		Log.i("GameSdk onUpdateRoleInfo Start");

		GameEventReporter.getInstance().report("ROLEUPDATE", userInfo, null);

		BindInfoManager.getInstance().updateBindInfo(act, userInfo);
	}

	@Override
	public void onReportTaskEvent(Activity act, String eventName, HashMap<String, Object> userInfo)
	{
		// An empty event name is rejected along with null act or userInfo; the two-argument report
		// carries no order data.
		if (act == null || userInfo == null || TextUtils.isEmpty(eventName))
		{
			Log.i("GameSdk onReportTaskEvent Parameter is empty , userInfo = " + userInfo);
			return;
		}

		Log.i("GameSdk onReportTaskEvent Start");

		GameEventReporter.getInstance().report(eventName, userInfo);
	}

	@Override
	public void onBuyItem(Activity act, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo)
	{
		if (act == null || userInfo == null || orderInfo == null)
		{
			Log.i("GameSdk onBuyItem Parameter is empty , userInfo = " + userInfo + ", orderInfo = " + orderInfo);
			return;
		}

		Log.i("GameSdk onBuyItem Start");

		GameEventReporter.getInstance().report("CONSUME", userInfo, orderInfo);
	}

	@Override
	public void onPayFail(Activity act, HashMap<String, Object> orderInfo)
	{
		if (act == null || orderInfo == null)
		{
			Log.i("GameSdk onPayFail Parameter is empty , orderInfo = " + orderInfo);
			return;
		}

		Log.i("GameSdk onPayFail Start");

		// Payment failures go through ReportParams.report rather than GameEventReporter, with no
		// user info.
		ReportParams.report("PAYFAIL", null, orderInfo);
	}


	/**
	 * 应用初始化
	 * @param callback	结果回调
	 */
	public void requestAppInit(final ICallback callback)
	{
		// Builds the same signed parameter set as init but posts at once on the calling thread,
		// with no 500 ms delay and without starting GameEventReporter.
		HashMap<String, Object> aInitMap = new HashMap<>();
		aInitMap.put("gameId", ChannelManager.getInstance().getGameID());
		aInitMap.put("channelId", ChannelManager.getInstance().getChannelID());
		aInitMap.put("appId", ChannelManager.getInstance().getAppID());

		String gameVersion = ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getActivity(), "YH_VERSION");
		ChannelManager.getInstance().setGameVersion(gameVersion);
		aInitMap.put("gameVersion", gameVersion);
		aInitMap.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
		aInitMap.put("os", 1);
		aInitMap.put("channel", HttpParam.map2JsonURLEncodeString(ReportParams.getChannelParams()));
		aInitMap.put("fst_start", LocalDataStore.getInstance().getFirstStart());
		aInitMap.put("info", HttpParam.map2JsonURLEncodeString(ReportParams.getInfoParams()));
		aInitMap.put("pkgCheck", RC4.encodeRC4(
				ChannelManager.getInstance().getApkPackageName() + ";" +
						ApkInfo.getSignMd5Str(YH_Common.getInstance().getActivity()) + ";" +
						ApkInfo.getAppName(YH_Common.getInstance().getActivity()),
				ChannelManager.getInstance().getPaySign())
		);
		aInitMap.put("sign", MyCommon.getSign(aInitMap));

		if (!TextUtils.isEmpty(LocalDataStore.getInstance().getFlag()))
			if ("true".equals(LocalDataStore.getInstance().getFlag()))
				StatisticsManager.getInstance().reportStart();

		OkHttpInfo info = new OkHttpInfo();
		info.setRetryNum(3);
		OkHttpClientInstance.getInstance().post("https://oauth.gamesdk.example/app/init/v3", aInitMap, info, new InitCallback(this, callback));
	}

	/**
	 * 实名认证相关信息请求
	 * @param act		上下文
	 * @param isLogin	false:登录时 , true:手动获取
	 * @param callback	结果回调
	 */
	public void requestRealNameInfo(final Activity act, final boolean isLogin, final ICallback callback)
	{
		HashMap<String, Object> info = new HashMap<>();
		info.put("gameId", ChannelManager.getInstance().getGameID());
		info.put("channelId", ChannelManager.getInstance().getChannelID());
		info.put("appId", ChannelManager.getInstance().getAppID());
		info.put("userId", UserInfo.getInstance().getUid());
		info.put("channel", HttpParam.map2JsonURLEncodeString(ReportParams.getChannelParams()));
		info.put("info", HttpParam.map2JsonURLEncodeString(ReportParams.getInfoParams()));
		// The sign covers the six fields above, including the user ID currently held by UserInfo.
		info.put("sign", MyCommon.getSign(info));

		OkHttpInfo okHttpInfo = new OkHttpInfo();
		okHttpInfo.setRetryNum(3);
		OkHttpClientInstance.getInstance().post("https://oauth.gamesdk.example/user/info/v2", info, okHttpInfo, new OkHttpInterface.CallBack()
		{
			@Override
			public void onSuccess(int statusCode, Call call, Response response, String result)
			{
				try {
					Log.i("Request realNameInfo Response : " + result);

					JSONObject jo = new JSONObject(result);
					// A missing ret defaults to 1 and is treated as failure; the parsed fields are
					// then skipped, but the steps after the try still run.
					int ret = jo.optInt("ret", 1);

					if (ret == 0)
					{
						if (jo.has("content"))
						{
							JSONObject contentJo = jo.optJSONObject("content");
							String userId = contentJo.optString("userId", "");
							int isNeedReal = contentJo.optInt("isNeedReal", 0);
							String name = contentJo.optString("name", "");
							String idCard = contentJo.optString("idCard", "");
							String bnUser = contentJo.optString("bnuser", "");
							int isCollectInfo = contentJo.optInt("isCollectInfo", 0);
							String svipUrl = contentJo.optString("svipUrl", "");
							JSONObject verifyJo = contentJo.optJSONObject("verify_v3");

							// Stored verify info is replaced only when verify_v3 is a non-empty
							// object; otherwise the previous value stays.
							if (verifyJo != null && verifyJo.length() > 0)
							{
								// VerifyV3Info is an inner class, so a throwaway UserInfo instance
								// hosts it; the result is stored on the singleton.
								UserInfo.VerifyV3Info mVerifyV3Info = new UserInfo().new VerifyV3Info();

								mVerifyV3Info.setIsVisitor(verifyJo.optString("is_visitor"));
								mVerifyV3Info.setNotVerifyLimitHour(verifyJo.optString("not_verify_limit_hour"));
								mVerifyV3Info.setNotVerifyTipMin(verifyJo.optString("not_verify_tip_min"));
								mVerifyV3Info.setNotVerifyLimitWitch(verifyJo.optString("not_verify_limit_witch"));
								mVerifyV3Info.setTipCount(verifyJo.optString("tip_count"));
								mVerifyV3Info.setVisitorTipCount(verifyJo.optString("visitor_tip_cnt"));
								mVerifyV3Info.setIsAdult(verifyJo.optString("is_adult"));
								mVerifyV3Info.setChildLimitHour(verifyJo.optString("child_limit_hour"));
								mVerifyV3Info.setChildTipMin(verifyJo.optString("child_tip_min"));
								mVerifyV3Info.setRestTime(verifyJo.optString("rest_time"));
								mVerifyV3Info.setRestTipMin(verifyJo.optString("rest_tip_min"));

								UserInfo.getInstance().setInfoVerify_v3(mVerifyV3Info);
							}

							// Name and ID card are stored even when empty, which makes
							// showRealName and getUserInfo report the user as unverified.
							ChannelManager.getInstance().setShowSvipButton(isCollectInfo == 1);
							ChannelManager.getInstance().setSvipUrl(svipUrl);
							UserInfo.getInstance().setIdCard(idCard);
							UserInfo.getInstance().setReal_name(name);

							// Binding runs only on the login path: a non-empty bnuser binds that
							// account; otherwise sign-up info is requested, but only for a
							// switch-channel game.
							if (!isLogin)
								if (!TextUtils.isEmpty(bnUser))
								{
									Log.i("Bind Account Start");
									BindInfoManager.getInstance().bindAccount(act, bnUser);
								}
								else
								{
									Log.e("Bind Account : No Bind Information Exists");
									if (YH_Common.getInstance().isSwBnGame())
										BindInfoManager.getInstance().requestSignUpInfo();
								}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					Log.e("Get RealNameInfo Fail...");
				}

				// Runs after any parse outcome, including a non-zero ret or an exception, so a
				// login-path reply always reports the login and starts verification.
				if (!isLogin)
				{
					YH_Common.getInstance().onUploadLoginRsp(act, null);

					Log.d("will verifyName after loginRsp");
					VerifyNameStarter starter = new VerifyNameStarter();
					starter.setCallback(new RealNameFlowHandler());
					starter.start();
				}

				// The manual path always gets code 1, even when the reply could not be parsed.
				if (isLogin && callback != null)
					callback.onFinished(1, null);
			}

			@Override
			public void onFailure(int statusCode, Call call, String msg)
			{
				Log.e("Request RealNameInfo Fail...");

				// On a failed request the login path still reports the login but does not start
				// name verification.
				if (!isLogin)
					YH_Common.getInstance().onUploadLoginRsp(act, null);

				if (isLogin && callback != null)
					callback.onFinished(1, null);
			}
		});
	}

	/**
	 * 实名认证登记
	 * @param userName	真实姓名
	 * @param code		身份证号码
	 * @param callback	结果回调
	 */
	public void realNameRegister(String userName, String code, final ICallback callback)
	{
		// Result codes: 36 when the server returns ret 0, 37 with the server message or a local
		// message on any error or failed request.
		HashMap<String, Object> info = new HashMap<>();
		info.put("gameId", ChannelManager.getInstance().getGameID());
		info.put("channelId", ChannelManager.getInstance().getChannelID());
		info.put("appId", ChannelManager.getInstance().getAppID());
		info.put("userId", UserInfo.getInstance().getUid());
		info.put("name", userName);
		info.put("idCard", code);
		info.put("sign", MyCommon.getSign(info));
		info.put("channel", HttpParam.map2JsonURLEncodeString(ReportParams.getChannelParams()));

		OkHttpClientInstance.getInstance().post("https://oauth.gamesdk.example/user/bind", info, new OkHttpInterface.CallBack()
		{
			@Override
			public void onSuccess(int statusCode, Call call, Response response, String result)
			{
				try {
					Log.d("Request realNameRegister Response : " + result);

					JSONObject jo = new JSONObject(result);
					int ret = jo.optInt("ret", 1);
					String msg = jo.optString("msg");

					if (ret != 0)
					{
						callback.onFinished(37, MyCommon.jsonMsg(msg));
						return;
					}
					callback.onFinished(36, null);
				}
				catch (Exception e) {
					e.printStackTrace();
					Log.d("RealNameRegister Fail...");
					callback.onFinished(37, MyCommon.jsonMsg("实名认证失败"));
				}
			}

			@Override
			public void onFailure(int statusCode, Call call, String msg)
			{
				Log.d("Request realNameRegister Fail...");
				callback.onFinished(37, MyCommon.jsonMsg("请求失败"));
			}
		});
	}

	/**
	 * 获取是否需要支付
	 * @param amount	 充值金额
	 * @param roleLevel  角色等级
	 * @param vipLevel   vip等级
	 * @param callback	 结果回调
	 */
	public void requestPayInit(String amount, String roleLevel, String vipLevel, final ICallback callback)
	{
		// This request carries no sign; IsOpenCallback turns the reply into 48 or 49.
		HashMap<String, Object> info = new HashMap<>();
		info.put("gameId", ChannelManager.getInstance().getGameID());
		info.put("channelId", ChannelManager.getInstance().getChannelID());
		info.put("appId", ChannelManager.getInstance().getAppID());
		info.put("userId", UserInfo.getInstance().getUid());
		info.put("amount", amount);
		info.put("roleLevel", roleLevel);
		info.put("vipLevel", vipLevel);
		info.put("channel", HttpParam.map2JsonURLEncodeString(ReportParams.getChannelParams()));
		info.put("gameVersion", ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getActivity(), "YH_VERSION"));

		OkHttpClientInstance.getInstance().post("https://pay.gamesdk.example/api/init", info, new IsOpenCallback(this, callback));
	}

	/**
	 * 支付下单请求
	 * @param info		    下单参数
	 * @param callback		结果回调
	 */
	public void requestOrder(Map<String, Object> info, final ICallback callback)
	{
		// csdkv is added to the info parameters only when the channel XML defines a channel SDK
		// version.
		HashMap<String, Object> infoParams = ReportParams.getInfoParams();
		String csdkVer = ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getActivity(), "YH_CHANNEL_SDK_VERSION");
		if (!TextUtils.isEmpty(csdkVer))
			infoParams.put("csdkv", csdkVer);

		String info_string = HttpParam.map2JsonURLEncodeString(infoParams);

		HashMap<String, Object> order = new HashMap<>();
		order.put("gameId", ChannelManager.getInstance().getGameID());
		order.put("channelId", ChannelManager.getInstance().getChannelID());
		order.put("appId", ChannelManager.getInstance().getAppID());
		// Caller keys in snake_case are mapped to the server's camelCase names; a missing key is
		// sent as a null value.
		order.put("roleUid", info.get("role_id"));
		order.put("roleName", info.get("role_name"));
		order.put("serverId", info.get("server_id"));
		order.put("productId", info.get("product_id"));
		order.put("productName", info.get("product_name"));
		order.put("productCount", info.get("product_count"));
		order.put("amount", info.get("amount"));
		order.put("notifyUrl", info.get("notify_url"));
		order.put("cpOrderId", info.get("cp_order_id"));
		order.put("userId", UserInfo.getInstance().getUid());
		HashMap<String,Object> aChannelMap = ReportParams.getChannelParams();
		aChannelMap.put("jh_channel", ChannelManager.getInstance().getJHChannelGdt());
		if (ChannelManager.getInstance().getChannelID().equals("5") ||
				ChannelManager.getInstance().getChannelID().equals("25") &&
				!TextUtils.isEmpty(ChannelManager.getInstance().getPlatformData()))
		{
			aChannelMap.put("vc_id", "1");
		}
		order.put("channel", HttpParam.map2JsonURLEncodeString(aChannelMap));
		order.put("info", info_string);
		// sandbox is added after signing, so it is not among the signed fields.
		order.put("sign", MyCommon.getSign(order));


		String url = "https://pay.gamesdk.example/api/request";
		String sandbox = ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getActivity(), "YH_IS_SANDBOX");
		// The channel XML value is sent as a string when present, otherwise the integer 2.
		if (!TextUtils.isEmpty(sandbox))
			order.put("sandbox", sandbox);
		else
			order.put("sandbox", 2);

		OkHttpClientInstance.getInstance().post(url, order, new OrderInfoCallback(this, callback));
	}

	/**
	 * 支付--创建错误信息
	 * @param message		错误信息
	 * @param yh_order_id	应用内的订单号
	 * @return		        HashMap<String, Object>
	 */
	public static HashMap<String, Object> buildErrorMap(String message, String yh_order_id, String code, String errorClass)
	{
		// Values are stored as given, including nulls; the keys are fixed, so readers can look
		// them up by name.
		HashMap<String, Object> error = new HashMap<>();
		error.put("yh_order_id", yh_order_id);
		error.put("error", message);
		error.put("code", code);
		error.put("class", errorClass);

		return error;
	}

	/** 退出游戏对话框 */
	public void showExitDialog(final Activity act, final ICallback callback)
	{
		// Posting to the main looper lets this be called from any thread, since the dialog must be
		// built on the UI thread.
		try {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new ExitDialogRunnable(this, act, callback));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置版本升级对话框
	 * @param act		上下文
	 * @param url		下载地址
	 * @param type		是否强制更新
	 * @param callback  结果回调
	 */
	private void showUpdateDialog(final Activity act, final String url, final int type, final ICallback callback)
	{
		// type 1 forces the update: confirm opens the link with no callback, and cancel kills the
		// process. type 0: confirm opens the link and reports 0, and cancel dismisses and reports
		// 0. Any other type opens the link on confirm with no callback, and on cancel reports 0.
		String channelID = ChannelManager.getInstance().getChannelID();

		String tip;
		if (type == 1)
			tip = "有新版本需要更新，请前往进行下载更新。请点击“确定”自动跳转下载，取消将退出游戏";
		else
			tip = "有新版本需要更新，请前往进行下载更新。请点击“确定”自动跳转下载";

		if (!TextUtils.isEmpty(channelID) && channelID.equals("17") || channelID.equals("8"))
		{
			if (type == 1)
				tip = "有新版本需要更新，请前往应用宝商店下载更新。请点击“确定”自动跳转下载，取消将退出游戏";
			else
				tip = "有新版本需要更新，请前往应用宝商店下载更新。请点击“确定”自动跳转下载";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(act, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("当前游戏有更新").setMessage(tip);
		// Not cancelable, so only the two buttons can close it and one of the branches below
		// always runs.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Log.d("Update The Game , Open The Download Link");
				Log.d("Download Link : " + url);

				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// A chooser is used so the user picks which app opens the download link.
				act.startActivity(Intent.createChooser(intent, "请选择浏览器"));

				if (type == 0)
				{
					Log.d("No Forced To Update The Game , Callback Enter Game");
					callback.onFinished(0, null);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (type == 1)
				{
					Log.d("Forced To Update The Game , Click Cancel Exit The Game");

					// Ends the app's own process; the callback is never called on this path.
					int myPid = android.os.Process.myPid();
					if (myPid != 0)
						android.os.Process.killProcess(myPid);
				}
				else
				{
					Log.d("No Forced To Update The Game , Click Cancel Dismiss Dialog");
					dialog.dismiss();
					callback.onFinished(0, null);
				}
			}
		});

		builder.show();
	}

}
