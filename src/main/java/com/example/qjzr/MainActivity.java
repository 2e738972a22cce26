/*
 * Hosts a Unity game and connects it to the YH_Platform account and payment SDK, push, crash
 * reporting, voice recording, photo capture and cropping, device readings, and LebianSdk resource
 * updates. Unity calls the public methods directly. Results go back through
 * UnityPlayer.UnitySendMessage to the GameObject name that Unity registers, so that name must be
 * set before any callback fires. Startup runs in a fixed order once permissions are settled.
 * Shared state lives in the static Config fields (login and IDs), initState (SDK setup), and the
 * photo fields, which the camera, crop and save steps hand along through onActivityResult and a
 * Handler.
 */
package com.example.qjzr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.zaltatec.open.GlobalSettings;
import com.zaltatec.sdk.IQueryUpdateCallback;
import com.zaltatec.sdk.LebianSdk;
import com.leishen.utils.Config;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.jaltania.utils.VoiceTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class MainActivity extends MyUnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	//需要申请的权限
	private String[] permissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO
	};
	//需要对应的GameObject接口
	private String myGameObject = "";
    /**
     * Null when VoiceTool.onCreate reports failure, so every voice method checks for null before
     * use.
     */
    private VoiceTool mVoiceTool = null;
    /**
     * Message.what codes that tell handleMessage which of its two jobs to do: set screen
     * brightness or save a cropped bitmap.
     */
    private int CODE_LIGHT = 0x100;
    private int CODE_BITMAP = 0X101;

	//初始化状态，0--未初始化，1--初始化成功，2--初始化失败
	private int initState = 0;

    /**
     * Created during activity construction, so it binds to that thread's Looper. Both jobs
     * therefore run there no matter which thread posts them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the brightness level placed there by SetLight.
            if (msg.what == CODE_LIGHT) {
                int brightness = msg.arg1;
                SetLightInSync(brightness);
            }
            else if (msg.what == CODE_BITMAP) {
                // The bitmap placed in msg.obj by HandleTakePhoto after the crop screen returns.
                Bitmap photo = (Bitmap) msg.obj;

                double ratio;
                try {
                    ratio = SaveBitmap(photo);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("AriTest", "onActivityResult:" + e.getMessage());
                    // Results use the format status,@,message,@,ratio. On failure the status is 0
                    // and the ratio is 0.
                    UnityPlayer.UnitySendMessage(myGameObject, "OnTakePhotoFinished", "0,@,"+e.getMessage()+",@,0");
                    return;
                }
                // Example: a 400x300 crop result with CropSize 200 reports 1,@,success,@,0.666…
                UnityPlayer.UnitySendMessage(myGameObject, "OnTakePhotoFinished", "1,@,success,@," + ratio);
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        YH_Platform.getInstance().onCreate(this);
        //6.0运行时权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> strsToList = Arrays.asList(permissions);
            //公共申请权限接口，入参是需要申请的权限列表
            YH_Platform.getInstance().onRequestRunPermission( MainActivity.this,strsToList, new ICallback() {
                @Override
                public void onFinished(int flag, JSONObject retParams) {
                    // Any flag other than 66 closes the activity, so no SDK, voice, push or photo
                    // setup happens.
                    if (flag == 66) {
                        showGameView();
                        logKeyHash();
                        initSDK();
                        initVoice();
                        initBugly();
                        initPhotoPath();
						initGetui();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            // Below Android M there is no runtime grant step, so setup runs at once, in the same
            // order as the callback branch.
            showGameView();
            logKeyHash();
            initSDK();
            initVoice();
            initBugly();
            initPhotoPath();
			initGetui();
        }
    }

    /**
     * 初始化个推
     */
    private void initGetui(){
        PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);

        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetuiIntentService.class);
    }

    /**
     * Sets the default photo folder and file name under app-specific external storage. TakePhoto
     * later replaces both. If storage is unavailable, the fields stay null.
     */
    private void initPhotoPath() {
        File file = getExternalFilesDir(null);

        if(file == null) {
            Log.e("Photo", "获取路径失败");
        }
        else {
            photoSavePath = file.getAbsolutePath() + File.separator + "Photos";
            fileName = "takingphoto.png";
        }
    }

    private void initBugly(){
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 初始化语音
     */
    private void initVoice() {
        // A tool whose setup fails is dropped, so later calls become no-ops.
        mVoiceTool = new VoiceTool();
        if (!mVoiceTool.onCreate(this))
            mVoiceTool = null;
    }

    /**
     * log KeyHash
     */
    private void logKeyHash() {
        // Logs the Base64 SHA digest of each signing certificate. A missing package or a missing
        // algorithm is silently ignored.
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(),Base64.DEFAULT);
                Log.e("Unity","你要的KeyHash:"+keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
		}
	}
	
	/**
	 * 初始化登陆、支付等SDK
	 */
	private void initSDK() {
        //公共初始化入口
        YH_Platform.getInstance().init(this, YH_Platform.LANDSCAPE, true, "0.0.1", new ICallback() {
            @Override
            public void onFinished(int flag, JSONObject retParams) {
                // Flag 64 marks success and copies the platform IDs into Config. Any other flag
                // leaves initState at 2, which lets reInitSDK try again.
                if (64 == flag) {
                    //初始化成功后，存入一些参数
                    Log.e("Unity", "初始化成功");
                    Config.gameId = YH_Platform.getInstance().getGameID();
                    Config.channelId = YH_Platform.getInstance().getChannelID();
                    Config.appId = YH_Platform.getInstance().getAppID();

                    initState = 1;
                } else {
                    //初始化失败
                    Log.e("Unity", "初始化失败");

                    initState = 2;
                }
            }
        });
    }

	//返回   0--未初始化，1--初始化成功，2--初始化失败
	public int getSDKInitState() {
		// 0 until the asynchronous init callback runs, then 1 or 2.
		return initState;
	}

    //重新初始化
    public void reInitSDK() {
		// Runs again only from state 0 or 2, so a successful init is never repeated.
		if (initState != 1)
		    initSDK();
    }

	//设置接收回调的Unity GameObject名
	public void setAndroidCallbackUnityObjectName(String name) {
		// Every UnitySendMessage in this class targets this name. Until Unity sets it, messages go
		// to the empty default.
		myGameObject = name;
	}

    //===============================================================================
    //IYY_Platform接口
    //===============================================================================

    //登陆
    public void login(){
        //公共登陆接口
        YH_Platform.getInstance().login(this, new ICallback() {
            @Override
            public void onFinished(int flag, JSONObject retParams) {
                // Flags 0 and 5 both store the session in Config. Flag 0 reports OnComplete; flag
                // 5 reports an account switch with "1". Flag 6 clears the session and reports "2".
                // Flag 2 only logs, and any other flag sends onError.
                if (0 == flag) {
                    //游戏登陆成功后，登录的用户信息在这里，保存供使用
                    String userID = retParams.optString("uid");
                    String sid = retParams.optString("sid");
                    String extra = retParams.optString("extra");
                    Log.e("Unity", "登录成功" + "\nUserID :" + userID +"\nextra:"+ extra);

                    Config.isLoginDone = true;
                    Config.uid = userID;
                    Config.sid = sid;
                    Config.extra = extra;

                    Config.gameId = YH_Platform.getInstance().getGameID();
                    Config.channelId = YH_Platform.getInstance().getChannelID();
                    Config.appId = YH_Platform.getInstance().getAppID();
                    UnityPlayer.UnitySendMessage(myGameObject, "OnComplete", "");
                } else if (2 == flag) {
                    Log.e("Unity", "登录取消");
                } else if (5 == flag) {
                    String userID = retParams.optString("uid");
                    String sid = retParams.optString("sid");
                    String extra = retParams.optString("extra");
                    Log.e("Unity", "切换账号 登录成功" + " , UserID :" + userID);

                    Config.isLoginDone = true;
                    Config.uid = userID;
                    Config.sid = sid;
                    Config.extra = extra;

                    Config.gameId = YH_Platform.getInstance().getGameID();
                    Config.channelId = YH_Platform.getInstance().getChannelID();
                    UnityPlayer.UnitySendMessage(myGameObject, "OnSwitchAccountBySDK", "1");
                } else if (6 == flag) {
                    Log.e("Unity", "注销账号");

                    Config.isLoginDone = false;
                    Config.uid = "";
                    Config.sid = "";
                    Config.extra = "";
                    UnityPlayer.UnitySendMessage(myGameObject, "OnSwitchAccountBySDK", "2");
                } else {
                    Log.e("Unity", "登录失败");
                    UnityPlayer.UnitySendMessage(myGameObject, "onError", "");
                }
            }
        });
    }

    //设置UID\sid给SDK
    public void setLoginDataToSDK(String userUid){
        //回传服务器登陆成功的uid、sid等信息供SDK二次验证
        YH_Platform.getInstance().onLoginRsp(userUid, new ICallback() {
            @Override
            public void onFinished(int flag, JSONObject retParams) {
                // Flag 7 reports OnLoginPC "1". On any other flag the platform session is logged
                // out before OnLoginPC "2" is sent, so Unity sees a logged-out state.
                if(flag == 7){
                    Log.e("Unity", "回传 二次验证 的数据 成功");
                    UnityPlayer.UnitySendMessage(myGameObject, "OnLoginPC", "1");
                }else{
                    Log.e("Unity", "回传 二次验证 的数据 失败 : " + retParams.optString("msg"));
                    logout();
                    UnityPlayer.UnitySendMessage(myGameObject, "OnLoginPC", "2");
                }
            }
        });
    }

    //注销账号
    public void logout(){
        //注销账号接口
        YH_Platform.getInstance().logout(this, new ICallback() {
            @Override
            public void onFinished(int flag, JSONObject retParams) {
                // Only logs; Unity gets no result from logout.
                if (21 == flag) {
                    Log.e("Unity", "注销账号 成功");
                } else {
                    Log.e("Unity", "注销账号 失败");
                }
            }
        });
    }

    //===============================================================================
    //IYY_PlatformData接口
    //===============================================================================

    //游戏账号创建角色信息上传
    public void  onUploadCreateRole(String userId,String roleID,String roleName,String roleLevel,String vip,String serverId,String serverName,String rechargeCoin,String partyName,String roleCtime ){
        // The role methods share one ten-key map layout ("uid", "rid", "rn", …). A key changed
        // here must be changed in all of them.
        HashMap<String, Object> commoninfo = new HashMap<String, Object>();
        commoninfo.put("uid", userId);
        commoninfo.put("rid", roleID);
        commoninfo.put("rn", roleName);
        commoninfo.put("rl", roleLevel);
        commoninfo.put("vl", vip);
        commoninfo.put("sid", serverId);
        commoninfo.put("sn", serverName);
        commoninfo.put("rcoin", rechargeCoin);
        commoninfo.put("party", partyName);
        commoninfo.put("rctime", roleCtime);

        YH_Platform.getInstance().onUploadCreateRole(this, commoninfo);
        Log.e("Unity","onUploadCreateRole 成功");
    }

    //游戏账号登录信息
    public void onLoginRoleInfo(String userId,String roleID,String roleName,String roleLevel,String vip,String serverId,String serverName,String rechargeCoin,String partyName,String roleCtime ){
        HashMap<String, Object> commoninfo = new HashMap<String, Object>();
        commoninfo.put("uid", userId);
        commoninfo.put("rid", roleID);
        commoninfo.put("rn", roleName);
        commoninfo.put("rl", roleLevel);
        commoninfo.put("vl", vip);
        commoninfo.put("sid", serverId);
        commoninfo.put("sn", serverName);
        commoninfo.put("rcoin", rechargeCoin);
        commoninfo.put("party", partyName);
        commoninfo.put("rctime", roleCtime);

        YH_Platform.getInstance().onLoginRoleInfo(this,commoninfo);
        Log.e("Unity", "onLoginRoleInfo 成功");
    }

    //游戏账号数值更新信息
    public void onUpdateRoleInfo(String userId,String roleID,String roleName,String roleLevel,String vip,String serverId,String serverName,String rechargeCoin,String partyName,String roleCtime ){
        HashMap<String, Object> commoninfo = new HashMap<String, Object>();
        commoninfo.put("uid", userId);
        commoninfo.put("rid", roleID);
        commoninfo.put("rn", roleName);
        commoninfo.put("rl", roleLevel);
        commoninfo.put("vl", vip);
        commoninfo.put("sid", serverId);
        commoninfo.put("sn", serverName);
        commoninfo.put("rcoin", rechargeCoin);
        commoninfo.put("party", partyName);
        commoninfo.put("rctime", roleCtime);
        YH_Platform.getInstance().onUpdateRoleInfo(this, commoninfo);
        Log.e("Unity","onUpdateRoleInfo 成功");
    }

    //数值更新游戏内事件
    public void onUpdateRoleEventInfo(String userId,String roleID,String roleName,String roleLevel,String vip,String serverId,String serverName,String rechargeCoin,String partyName,String eventId){
        HashMap<String, Object> commoninfo = new HashMap<String, Object>();
        commoninfo.put("uid", userId);
        commoninfo.put("rid", roleID);
        commoninfo.put("rn", roleName);
        commoninfo.put("rl", roleLevel);
        commoninfo.put("vl", vip);
        commoninfo.put("sid", serverId);
        commoninfo.put("sn", serverName);
        commoninfo.put("rcoin", rechargeCoin);
        commoninfo.put("party", partyName);
        // Events carry no creation time, so this entry is fixed at "-1" instead of taking a
        // parameter.
        commoninfo.put("rctime", "-1");
        YH_Platform.getInstance().onReportTaskEvent(this, eventId, commoninfo);
        Log.e("Unity","onReportTaskEvent 成功:" + eventId);

        Log.e("Unity","sdkUserId:" + userId +
                ";roleId:" + roleID +
                ";roleName:" + roleName +
                ";roleLevel:" + roleLevel +
                ";vipLevel:" + vip +
                ";serverId:" + serverId +
                ";serverName:" + serverName +
                ";diamond:" + rechargeCoin +
                ";guildName:" + partyName);
    }

    //记录购物信息
    public void onBuyItem(String userId,String roleID,String roleName,String roleLevel,String vip,String serverId,String serverName,String rechargeCoin,String partyName,String roleCtime,String priceAdd,String priceName,String itemCount,String itemName,String descrip,boolean isPaid,boolean isFreeGift,boolean isBind){
        // Item details go in their own map. The recharge coin value appears both here and in the
        // shared role map.
        HashMap<String, Object> productInfo = new HashMap<String, Object>();
        productInfo.put("isPay", isPaid);
        productInfo.put("bind", isBind);
        productInfo.put("isGain", isFreeGift);
        productInfo.put("coin", priceAdd);
        productInfo.put("rcoin", rechargeCoin);
        productInfo.put("aname", priceName);
        productInfo.put("icount", itemCount);
        productInfo.put("iname", itemName);
        productInfo.put("idecs", descrip);

        HashMap<String, Object> commoninfo = new HashMap<String, Object>();
        commoninfo.put("uid", userId);
        commoninfo.put("rid", roleID);
        commoninfo.put("rn", roleName);
        commoninfo.put("rl", roleLevel);
        commoninfo.put("vl", vip);
        commoninfo.put("sid", serverId);
        commoninfo.put("sn", serverName);
        commoninfo.put("rcoin", rechargeCoin);
        commoninfo.put("party", partyName);
        commoninfo.put("rctime", roleCtime);

        YH_Platform.getInstance().onBuyItem(this, commoninfo, productInfo);
        Log.e("Unity","onBuyItem 成功");
    }

    //游戏上传充值信息
    public void charge(String serialNumber, String roleID, String roleName, String roleLevel, String vip, String serverId, String serverName, String priceAdd, String itemCount, String itemName, String productType, String productId, String productDesc, String channelRate, String shopCallbackUrl) {
        Log.e("Unity", "charge start");
        // Order fields use snake_case keys, unlike the short keys of the role maps. notify_url
        // tells the platform where to send the server-side payment result.
        HashMap<String, Object> commoninfo = new HashMap<String, Object>();
        commoninfo.put("cp_order_id", serialNumber);
        commoninfo.put("role_id", roleID);
        commoninfo.put("role_name", roleName);
        commoninfo.put("role_level", roleLevel);
        commoninfo.put("vip_level", vip);
        commoninfo.put("server_id", serverId);
        commoninfo.put("server_name", serverName);
        commoninfo.put("amount", priceAdd);
        commoninfo.put("product_count", itemCount);
        commoninfo.put("product_name", itemName);
        commoninfo.put("product_type", productType);
        commoninfo.put("product_id", productId);
        commoninfo.put("desc", productDesc);
        commoninfo.put("rate", channelRate);
        commoninfo.put("notify_url", shopCallbackUrl);//服务器回调地址
        Log.e("Unity", "charge YH_Platform.getInstance().buy");
        YH_Platform.getInstance().buy(this, commoninfo, new ICallback() {
            @Override
            public void onFinished(int flag, JSONObject retParams) {
                // Every branch only logs. Flag 37 means the status is unknown, so the server
                // callback is the source of truth. Unity learns nothing from this callback.
                if (32 == flag) {
                    Log.e("Unity", "支付成功");
                } else if (34 == flag) {
                    Log.e("Unity", "支付取消");
                } else if (37 == flag) {
                    Log.e("Unity", "支付查询结果未知 , 以服务器回调结果为准 , 一般出现此回调为 查询订单状态失败");
                } else {
                    Log.e("Unity", "支付失败");
                }
            }
        });
    }

    //退出游戏
    public void exit(){
        //退出游戏接口
        YH_Platform.getInstance().exit(this, new ICallback() {
            @Override
            public void onFinished(int flag, JSONObject retParams) {
                // On flag 27 the activity closes and its own process is killed. Other flags leave
                // the game running.
                if (27 == flag) {
                    finish();
                    int id = android.os.Process.myPid();
                    if (id != 0) {
                        android.os.Process.killProcess(id);
                    }
                }
            }
        });
    }

    //是否显示SVIP按钮
    public boolean isShowSvipButton(){
        //公共判断是否显示svip接口，true为显示， false为不显示
        boolean isShowSvip = YH_Platform.getInstance().isShowSvipButton();
        Log.e("Unity", "是否显示svip："+isShowSvip);
        return isShowSvip;
    }

    //显示SVIP
    public void showSvipWindow(){
        Log.e("Unity", "showSvipWindow");
        //公共显示svip接口
        YH_Platform.getInstance().showSvipWindow(this);
    }

    //是否显示游戏精灵按钮
    public boolean isShowGameSpiritButton(){
        boolean isShowGameSpirit = YH_Platform.getInstance().isShowGameSpiritButton();
        Log.e("Unity", "是否显示游戏精灵："+isShowGameSpirit);
        return isShowGameSpirit;
    }

    //显示游戏精灵
    public void showGameSpirit(){
        Log.e("Unity", "调用方法showGameSpirit");
        //公共显示游戏精灵入口
        YH_Platform.getInstance().showGameSpirit(this);
    }

    //重启游戏
    public void restartGame(){
        // Uses the package's launch intent, so the restart reopens the normal entry activity.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        //通过AlarmManager定时重新启动应用
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm is set before System.exit. Example: if now is T ms, the launch fires at T+1000
        // after the process has ended.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
        System.exit(0);
    }

    //===============================================================================
    //Activity生命周期
    //===============================================================================

 	@Override
 	protected void onStart() {
 		// Each lifecycle override calls super first, then forwards the same event to YH_Platform.
 		super.onStart();
		YH_Platform.getInstance().onStart(MainActivity.this);
 	}
 	
 	@Override
 	protected void onRestart() {
 		super.onRestart();
		YH_Platform.getInstance().onRestart(MainActivity.this);
 	}
 	
 	@Override
 	protected void onPause() {
 		super.onPause();
		YH_Platform.getInstance().onPause(MainActivity.this);
 	}
	
 	@Override
 	protected void onResume() {
 		super.onResume();
		YH_Platform.getInstance().onResume(MainActivity.this);
 	}
 	
 	@Override
 	protected void onStop() {
 		super.onStop();
		YH_Platform.getInstance().onStop(MainActivity.this);
 	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        YH_Platform.getInstance().onDestroy(MainActivity.this);

		// Frees the voice tool only if it was created successfully.
		if (mVoiceTool != null)
		{
			mVoiceTool.onDestroy();
		}
	}
 	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YH_Platform.getInstance().onNewIntent(MainActivity.this,intent);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		YH_Platform.getInstance().onWindowFocusChanged(MainActivity.this,hasFocus);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1–3 belong to the photo flow, so results with those codes never reach
        // YH_Platform.onActivityResult.
        if (RequestCodeIsForPhoto(requestCode)) {
            HandleTakePhoto(requestCode, resultCode, data);
        }
		else
		{
			YH_Platform.getInstance().onActivityResult(MainActivity.this,requestCode, resultCode, data);
		}
    }

    //判断登录，unity主动调用，避免切换账号时的一些异常
    public boolean isLoginned(){
        // Set true on login or account switch and false on logout, inside the login callback.
        return Config.isLoginDone;
    }

    //unity调试用LOG
    public void showLog(String msg){
        Log.e("Unity", "Unity msg : " + msg);
    }

    //unity额外接口
    public void logLoginFinish(String uid){
        Log.e("Unity", "Unity logLoginFinish msg : " + uid);
    }
	
    @TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Passes grant results on to YH_Platform, which completes the requests it began in
		// onCreate and CheckPermission.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		YH_Platform.getInstance().onRequestPermissionsResult(MainActivity.this,requestCode, permissions, grantResults);
	}

	//已有权限返回1，否则发起申请并返回0
	public int CheckPermission(String permissionStr)
    {
        Log.e("Unity", "============ CheckPermission: " + permissionStr);
        // Returns at once. When a request is started, its outcome is only logged, so Unity gets 0
        // and must call again later to see a grant.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissionlist = new String[1];
            permissionlist[0] = permissionStr;
            int hasPermission = ContextCompat.checkSelfPermission(this, permissionlist[0]);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                List<String> strsToList = Arrays.asList(permissionlist);
                YH_Platform.getInstance().onRequestRunPermission( MainActivity.this,strsToList, new ICallback() {
                    @Override
                    public void onFinished(int flag, JSONObject retParams) {
                        if (flag == 66) {
                            Log.e("Unity", "============ 权限全部申请成功: ");
                        } else {
                            Log.e("Unity", "============ 权限申请失败: ");
                        }
                    }
                });
            }else
            {
                result = 1;
            }
        }
        else
        {
            // Before Android M, install-time grants count as granted, so the result is 1.
            result = 1;
        }

        return result;
    }


    /**
     * voiceName is not forwarded; VoiceTool chooses its own recording target.
     */
    public void StartToRecordVoice(String voiceName)
    {
        if (mVoiceTool != null) {
            mVoiceTool.StartToRecordVoice();
        }
    }

    public void StopRecordVoice()
    {
        if (mVoiceTool != null) {
            try {
                // An IOException while stopping is logged, not passed on to Unity.
                mVoiceTool.stopTalk();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void PlayMusic(String filePath)
    {
        if (mVoiceTool != null) {
            mVoiceTool.playMusic(filePath);
        }
    }

    //获取电量
	@SuppressLint("InlinedApi")
	public int GetBattery()
    {
        int ret = -1;

        // Below Lollipop the capacity property is unavailable, so 100 is returned as a fixed
        // value. Otherwise the result is the charge percentage.
        BatteryManager bm = (BatteryManager) this.getSystemService(Context.BATTERY_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                 ret = 100;
        }
        else {
            ret = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }

        return ret;
    }

    public void SetLight(int level)
    {
        try {
            // Only arg1 is read by handleMessage; the -1 in arg2 is ignored.
            Message msg = Message.obtain(handler, CODE_LIGHT, level, -1);
            handler.sendMessage(msg);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps 0–255 onto the window's 0.0–1.0 brightness. Example: 128 gives about 0.502. Changes
     * only this window's brightness, not the system setting.
     */
    public void SetLightInSync(int level) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.screenBrightness = level * (1f / 255f);
        this.getWindow().setAttributes(lp);
    }
	
    public int initCutout(){
    	return ScreenCutoutUtil.GetDeviceCutout(this);
    }

    /**
     * Buckets RSSI in dBm. Example: -60 gives 2. Values of -100 or lower, and positive values,
     * give -1.
     */
    public int getWifiSignal(){
        int wifiStrength = -1;
        WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int level=wifiInfo.getRssi();//获取wifi信号强度
        // Both -50 and -70 fall into the lower bucket because each upper bound is inclusive (<=).
        if(level<=0 && level>-50){
            wifiStrength = 3;
        }else if(level<=-50 && level>-70){
            wifiStrength = 2;
        }else if(level<=-70 &&level>-100){
            wifiStrength = 1;
        }
        return wifiStrength;
    }

    //拍照相册
    //图片裁切后保存的大小
    public static int CropSize = 200;

    // 4种代表不同照片操作标识
    public static final int PHOTOHRAPH=1;		//拍照
    /**
     * Request codes for each stage of the photo flow: camera, gallery pick, crop result.
     */
    public static final int PHOTOZOOM=2; 		//缩放
    public static final int PHOTORESOULT=3;	//结果

    /**
     * Matches the value of Activity.RESULT_CANCELED (0), so a cancelled screen is treated as this
     * case.
     */
    public static final int NONE=0;

    // 图片格式
    public static final String IMAGE_UNSPECIFIED="image/*";
    /**
     * Intent action for the crop screen, passed as a plain string.
     */
    public static final String PHOTO_ACTION_CROP="com.android.camera.action.CROP";

    // 照片保存路径
    private String photoSavePath;                       //图片保存路径
    private String fileName;                            //图片名称

    /**
     * Integer.parseInt throws NumberFormatException if cropsize is not an integer string. The path
     * and name given here replace the defaults from initPhotoPath.
     */
    public void TakePhoto(String action, String path, String filename, String cropsize) {
        Log.e("AriTest", "TakePhoto:" + action + "/" + path + "/" + filename);

        CropSize = Integer.parseInt(cropsize);
        photoSavePath = path;
        fileName = filename;

        // Only the exact string "takePhoto" opens the camera. Any other action opens the image
        // picker.
        if (action.equals("takePhoto")) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to temp.jpg at the external storage root, and
            // HandleTakePhoto reads the same file back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
            startActivityForResult(intent, PHOTOHRAPH);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            startActivityForResult(intent, PHOTOZOOM);
        }
    }

    protected boolean RequestCodeIsForPhoto(int requestCode) {
        return requestCode == PHOTOHRAPH || requestCode == PHOTOZOOM || requestCode == PHOTORESOULT;
    }

    protected boolean IntentIsForPhoto(Intent data) {
        if (data != null) {
            String action = data.getAction();
            return MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                    || Intent.ACTION_PICK.equals(action)
                    || PHOTO_ACTION_CROP.equals(action);
        }
        else {
            return false;
        }
    }

    protected void HandleTakePhoto(int requestCode, int resultCode, Intent data) {
        // A cancelled result at any stage ends the flow without notifying Unity.
        if(resultCode==NONE) {
            Log.e("AriTest", "resultCode == NONE");
        }
        else if(requestCode==PHOTOHRAPH) {//照相机程序返回的,再次调用图片剪辑程序去修剪图片
            File picture = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            startPhotoZoom(Uri.fromFile(picture));

        }
        else if (data == null) {
            Log.e("AriTest", "data == null:");
        }
        else {
            if (requestCode == PHOTOZOOM) {
                // A picked image goes straight to the crop screen.
                startPhotoZoom(data.getData());
            }

            if (requestCode == PHOTORESOULT) {
                Log.d("AriTest", "requestCode == PHOTORESOULT:");

                Bundle extras = data.getExtras();
                if (extras != null) {
                    // With return-data set in startPhotoZoom, the cropped bitmap arrives in the
                    // "data" extra. It is saved through the handler instead of inline.
                    Bitmap photo = extras.getParcelable("data");
                    Message msg = Message.obtain(handler, CODE_BITMAP, photo);
                    handler.sendMessage(msg);
                }
                else {
                    Log.d("AriTest", "extras == null");
                    UnityPlayer.UnitySendMessage(myGameObject, "OnTakePhotoFinished", "0,@,extras == null,@,0");
                }
            }
        }
    }

    /**
     * Requests a square 1:1 crop scaled to CropSize by CropSize. The result comes back through
     * onActivityResult under PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent(PHOTO_ACTION_CROP);
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

        // 裁剪框的比例，1：1
        intent.putExtra("crop", "true");
        intent.putExtra("circleCrop", "false");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", CropSize);
        intent.putExtra("outputY", CropSize);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    public double SaveBitmap(Bitmap bitmap) throws IOException {
        // The larger of the two scale factors is returned. Example: CropSize 200 on a 400x300
        // bitmap gives 0.5 and 0.667, so 0.667 is returned.
        double ratio = 1.0 * CropSize / bitmap.getWidth();
        double y_ratio = 1.0 * CropSize / bitmap.getHeight();
        if (ratio < y_ratio)
            ratio = y_ratio;

        // Copies the top-left CropSize×CropSize square, or as much of it as a smaller source has.
        Bitmap photo = Bitmap.createBitmap(bitmap, 0, 0,
                Math.min(CropSize, bitmap.getWidth()), Math.min(CropSize, bitmap.getHeight()));
        FileOutputStream fOut = null;
        String path = photoSavePath;
        try {
            File file = new File(path);
            if (!file.exists()) {
                // Creates any missing parent folders so the output stream can open.
                file.mkdirs();
            }
            fOut = new FileOutputStream(path + "/" + fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Rethrown so handleMessage can send the failure message to Unity.
            throw e;
        }
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Flush and close failures are only logged, so the save can still report success.
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both bitmaps are recycled, so the caller must not use the passed bitmap after this
        // returns.
        bitmap.recycle();
        photo.recycle();
        return ratio;
    }

    //热更接口
    public void downloadFullRes()
    {
        Log.d("Unity","downloadFullRes");
        // The hot-update methods pass straight through to LebianSdk with this activity as context.
        LebianSdk.downloadFullRes(this);
    }

    public void twiceLoad()
    {
        Log.d("Unity","twiceLoad");
        LebianSdk.twiceLoad(this);
    }

    public void setResExtracting(boolean isExtracting)
    {

    }

    public String getResCachePath()
    {
        return LebianSdk.getResCachePath(this);
    }

    public void queryUpdate(String param)
    {
        // The update result is only logged and not passed to Unity.
        IQueryUpdateCallback callBack = new IQueryUpdateCallback(){
            @Override
            public void onUpdateResult(int result)
            {
                Log.d("Unity","queryUpdate result= " + result);
            }
        };
        LebianSdk.queryUpdate(this, callBack, param);
    }

    public void getHostPackageInfo()
    {
        PackageInfo info = LebianSdk.getHostPackageInfo(this);
        // Logs the package name, version name and version code returned by LebianSdk.
        Log.d("Unity","PackageInfo = " + info.packageName + " versionName " + info.versionName + " versionCode " + info.versionCode);
    }

    public boolean afterUpdate()
    {
        boolean ret = LebianSdk.afterUpdate();
        Log.d("Unity","afterUpdate = " + ret);
        return ret;
    }

    public boolean IsUsLeBian()
    {
        // Returns the GlobalSettings.USE_LEBIAN flag unchanged.
        return GlobalSettings.USE_LEBIAN;
    }
}
