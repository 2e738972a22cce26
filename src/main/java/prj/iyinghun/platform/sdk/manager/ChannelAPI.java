/*
 * Base class for the channel adapter. YH_Common forwards every SDK call and Activity lifecycle
 * event to it, always after the matching AppStatusManager call. Every override here only writes a
 * log line, so none of them ever calls the ICallback it receives. If an adapter leaves a method
 * unoverridden, the caller's callback is never answered from the channel side. The methods keep no
 * state, so they can be called in any order and any number of times.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 渠道适配基类
 * Each method only logs: a channel adapter calls super first and answers the callback itself.
 */
public abstract class ChannelAPI implements IAppStatus, IAppStatus.Update
{
	@Override
	public void init(Activity act, int orientation, boolean isReInit, String version, ICallback callback)
	{
		Log.i("Channel init");
	}

	@Override
	public void login(Activity act, ICallback callback)
	{
		Log.i("Channel login");
	}

	/**
	 * YH_Common stores this uid in UserInfo before calling here, and answers the same callback
	 * itself with code 7 right after this returns.
	 */
	@Override
	public void onLoginRsp(String uid, ICallback callback)
	{
		Log.i("Channel onLoginRsp : " + uid);
	}

	@Override
	public void logout(Activity act, ICallback callback)
	{
		Log.i("Channel logout");
	}

	/**
	 * YH_Common calls buy only from doBuy when isRequestYh is false; with server requests on,
	 * doBuy sends the order to AppStatusManager instead.
	 */
	@Override
	public void buy(Activity act, HashMap<String, Object> info, ICallback callback)
	{
		Log.i("Channel buy");
	}

	@Override
	public void showGameSpirit(Activity act)
	{
		Log.i("Channel showGameSpirit");
	}

	@Override
	public void showSvipWindow(Activity act)
	{
		Log.i("Channel showSvipWindow");
	}

	@Override
	public void exit(Activity act, ICallback callback)
	{
		Log.i("Channel exit");
	}

	@Override
	public void showRealName(Activity act, ICallback callback)
	{
		Log.i("Channel showRealName");
	}

	@Override
	public void getUserInfo(Activity act, ICallback callback)
	{
		Log.i("Channel getUserInfo");
	}

	@Override
	public void onCreate(Activity act)
	{
		Log.i("Channel onCreate");
	}

	@Override
	public void onStart(Activity act)
	{
		Log.i("Channel onStart");
	}

	@Override
	public void onRestart(Activity act)
	{
		Log.i("Channel onRestart");
	}

	@Override
	public void onPause(Activity act)
	{
		Log.i("Channel onPause");
	}

	@Override
	public void onResume(Activity act)
	{
		Log.i("Channel onResume");
	}

	@Override
	public void onStop(Activity act)
	{
		Log.i("Channel onStop");
	}

	@Override
	public void onDestroy(Activity act)
	{
		Log.i("Channel onDestroy");
	}

	@Override
	public void onNewIntent(Activity act, Intent intent)
	{
		Log.i("Channel onNewIntent");
	}

	@Override
	public void onWindowFocusChanged(Activity act, boolean hasFocus)
	{
		Log.i("Channel onWindowFocusChanged , hasFocus : " + hasFocus);
	}

	/**
	 * Only the two codes are logged; the result Intent is not inspected.
	 */
	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data)
	{
		Log.i("Channel onActivityResult , requestCode = " + requestCode + " , resultCode = " + resultCode);
	}

	@Override
	public void onUploadCreateRole(Activity act, HashMap<String, Object> userInfo)
	{
		Log.i("Channel onUploadCreateRole");
	}

	@Override
	public void onLoginRoleInfo(Activity act, HashMap<String, Object> userInfo)
	{
		Log.i("Channel onLoginRoleInfo");
	}

	@Override
	public void onUpdateRoleInfo(Activity act, HashMap<String, Object> userInfo)
	{
		Log.i("Channel onUpdateRoleInfo");
	}

	/**
	 * eventName is the only argument logged; the role info map is ignored here.
	 */
	@Override
	public void onReportTaskEvent(Activity act, String eventName, HashMap<String, Object> userInfo)
	{
		Log.i("Channel onReportTaskEvent : " + eventName);
	}

	@Override
	public void onBuyItem(Activity act, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo)
	{
		Log.i("Channel onBuyItem");
	}
}
