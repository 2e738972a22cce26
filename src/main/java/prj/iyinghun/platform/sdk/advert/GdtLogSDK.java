/*
 * Channel-aware GDT reporter used by AdvertSdk. init reads two channel switches,
 * IS_LIMIT_GDT_BUY_NUM and IS_LIMIT_REG_UPLOAD_BUY, plus the credentials and the channel id. Each
 * switch is on only when it equals the exact string "true". The registration-limit switch changes
 * all three main flows. signUp then also sends START_APP for a new install, buy reports only on
 * the registration day, and onResume reports only a single second-day start. GdtManager holds the
 * one-time flags and the purchase counter, and every method returns at once until init has
 * succeeded.
 */
package prj.iyinghun.platform.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import prj.iyinghun.platform.sdk.advert.manager.GdtManager;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.TimeUtil;
import prj.iyinghun.platform.sdk.data.LocalDataStore;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class GdtLogSDK {

	private final String TAG = "[GdtLogSDK] ";
	private static final GdtLogSDK instance = new GdtLogSDK();
	private boolean isInit = false;

	private String isLimitGdtBuyNum = "";
	private String isLimitRegUploadBuy = "";

	private Context context;

	public static GdtLogSDK getInstance() {
		return instance;
	}

	public void init(Context context) {
		try {
		    // Both switches are kept as raw strings, and any value other than "true", including ""
		    // after a failure, leaves that limit off.
		    isLimitGdtBuyNum = ChannelManager.getInstance().getChannelXml(context,"IS_LIMIT_GDT_BUY_NUM");
			isLimitRegUploadBuy = ChannelManager.getInstance().getChannelXml(context,"IS_LIMIT_REG_UPLOAD_BUY");
			String userActionSetID = GdtManager.getInstance().getConfig(context,"UserActionSetID");
			String appSecretKey = GdtManager.getInstance().getConfig(context,"AppSecretKey");
			String channelID = ChannelManager.getInstance().getJHChannel();
			// the secret key itself is never written to the log
			Log.i(TAG + "UserActionSetID : " + userActionSetID + " , AppSecretKey : " + (TextUtils.isEmpty(appSecretKey) ? "" : "******") +" , ChannelID : " + channelID);
			if (TextUtils.isEmpty(userActionSetID) || TextUtils.isEmpty(appSecretKey)) {
				return;
			}
			// GDTAction is given the application context from ProxyApplication; the passed context
			// is only stored afterwards.
			GDTAction.init(ProxyApplication.context, userActionSetID, appSecretKey, channelID);
			this.context = context;
			isInit = true;
			Log.i(TAG + "Init Success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册
	 * @param isRepeat :  true - 重复上传
	 */
	public void signUp(boolean isRepeat) {
		if (!isInit) {
			return;
		}
		try {
			// The activation flag is fetched before the repeat branch, so GdtManager is consulted
			// even for repeat uploads.
			boolean isUploadSignUp = GdtManager.getInstance().getActivationInfo(YH_Common.getInstance().getActivity(), "isUploadSignUp");
			// With the registration limit on, a repeat request is not honoured and falls through
			// to the first-install logic below.
			if (isRepeat && !"true".equals(isLimitRegUploadBuy)) {
				GDTAction.logAction("REGISTER");
				Log.i(TAG + "SignUp Success , isRepeat : " + isRepeat);
				return;
			}

			if (!isUploadSignUp) {
				if("true".equals(isLimitRegUploadBuy)){
					GDTAction.logAction("START_APP");  //增加应用启动统计数据
					Log.i(TAG + "START_APP Report Success" + " , Type : isLimitRegUploadBuy = " + isLimitRegUploadBuy);
				}
				GDTAction.logAction("REGISTER");
				Log.i(TAG + "SignUp Success");
			}else{
				if("true".equals(isLimitRegUploadBuy)) {
					Log.i(TAG + "SignUp Fail , No New User" + " , Type : isLimitRegUploadBuy = " + isLimitRegUploadBuy);
				}else {
					Log.i(TAG + "SignUp Fail , No New User");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void login() {
		if (!isInit) {
		    return;
		}
		// This call sits outside any try block, so an exception from ActionUtils reaches the
		// caller.
		ActionUtils.onLogin("default", true);
		Log.i(TAG + "upload login Success");
	}

	public void createRole(HashMap<String, Object> params) {
		if (!isInit){
			return;
		}
		try{
			if(params != null && params.containsKey("rn")){
				Object rn = params.get("rn");
				// If the map holds "rn" with a null value, toString throws, and the catch logs it
				// as a failed upload.
				ActionUtils.onCreateRole(rn.toString());
				Log.i(TAG + "upload createRole Success");
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.i(TAG + "upload createRole Fail , " + e.getMessage());
		}
	}

	public void roleUpdate(HashMap<String, Object> params){
		if(!isInit){
			return;
		}
		try{
			if(params != null && params.containsKey("rl")){
				Object rl = params.get("rl");
				// The level may arrive as any object whose text is an integer. For example "12"
				// becomes 12, while "12a" throws NumberFormatException and is logged as a failure.
				int roleLevel = Integer.valueOf(rl.toString());
				ActionUtils.onUpdateLevel(roleLevel);
				Log.i(TAG +  "upload roleUpdate Success");
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.i(TAG + "upload roleUpdate Fail , " + e.getMessage());
		}
	}

	public void buy(boolean isSuccess, int amount) {
		if (!isInit) {
			return;
		}

		if("true".equals(isLimitRegUploadBuy)){
			// The stored registration time is in seconds and is scaled to milliseconds, so 100
			// becomes 100000. Long.valueOf runs outside the try, so a non-numeric value throws to
			// the caller.
			boolean isToday = TimeUtil.isToday(TimeUtil.formatTime(Long.valueOf(LocalDataStore.getInstance().getRegTime()) * 1000));
			if(!isToday){
				Log.i(TAG+"buy isSuccess : " + isSuccess +" , isLimitRegUploadBuy : "+isLimitRegUploadBuy+" , isToday = " +isToday );
				return;
			}
		}

		if("true".equals(isLimitGdtBuyNum)){
			int limitBuyNum = GdtManager.getInstance().getLimitBuyNum();
			Log.i(TAG+"buy isSuccess : " + isSuccess +" , isLimitGdtBuyNum : "+isLimitGdtBuyNum+" , Limit Num : " +limitBuyNum );
			// The limit checks run before the success test, so a failed payment is judged against
			// the limits but never counted.
			boolean reachedBuyLimit = GdtManager.getInstance().hasReachedBuyLimit(limitBuyNum);
			if(reachedBuyLimit){
				return;
			}
		}

		if (!isSuccess) {
			Log.i(TAG+"buy Fail , Not reported");
			return;
		}

		try {
			JSONObject param = new JSONObject();
			param.put("value",amount);
			param.put("name", ChannelManager.getInstance().getDeviceName());
			GDTAction.logAction("PURCHASE", param);
			// The counter moves only after logAction returns, so a purchase that throws is neither
			// reported nor counted.
			GdtManager.getInstance().saveGdtBuyNum();
			Log.i(TAG + "buy Success , Request Success !");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG + "buy Fail , Msg : " + e.getMessage());
		}
	}

	public void onResume(Activity activity) {
		if (!isInit) {
			return;
		}
		try {
			// In limited mode the method always returns here, and only the day after registration
			// can send START_APP. It does so once, when getActivationInfo reports that the
			// second-day flag was not yet set.
			if("true".equals(isLimitRegUploadBuy)){
				Log.i(TAG + "onResume START_APP Report Fail , Type : isLimitRegUploadBuy = " + isLimitRegUploadBuy);
				String regTime = LocalDataStore.getInstance().getRegTime();
				boolean isYesterday = TimeUtil.isYesterday(regTime ,true );
				if(isYesterday){
					boolean isUploadSecondDay = GdtManager.getInstance().getActivationInfo(activity, "isUploadSecondDay");
					if(!isUploadSecondDay){
						JSONObject param = new JSONObject();
						GDTAction.logAction("START_APP",param);
						Log.i(TAG + "onResume START_APP SecondDay Report Success");
					}
				}else{
					Log.i(TAG+"onResume START_APP SecondDay Fail , isYesterday = "+isYesterday + " , Time : " + regTime);
				}
				return;
			}

			// Without the limit, START_APP is sent on every resume. The day after registration it
			// carries a parameter object.
			boolean isYesterday = TimeUtil.isYesterday(LocalDataStore.getInstance().getRegTime(), true);
			if (!isYesterday) {
				GDTAction.logAction("START_APP");
				Log.i(TAG + "onResume START_APP Success");
			} else {
				JSONObject param = new JSONObject();
				GDTAction.logAction("START_APP", param);
				Log.i(TAG + "onResume START_APP SecondDay Success");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
