/*
 * Adapts the shared ChannelAPI lifecycle to the Xiaomi game center SDK. Each overridden entry
 * point calls the superclass first, keeps the caller's callback in a field, then invokes the
 * matching MiCommplatform call. The SDK listeners turn Xiaomi result codes into the platform's own
 * codes and mostly post them back on the main looper. init registers the main activity with
 * MiCommplatform, which pairs with onDestroy, and stores the activity that show uses for toasts.
 * Role details from the login and update events are kept in static fields shared by all instances.
 */
package prj.iyinghun.platform.sdk.mi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class Mi_YingHunSDK extends ChannelAPI
{
    private Activity loginActivity;
    private Activity initActivity;
    private ICallback loginCallback;
    private ICallback payCallback;
    private ICallback initCallback;
    private ICallback exitCallback;
    private ICallback logoutCallback;
    /**
     * This is the simple class name, used in the class field of payment error JSON, for example
     * "Mi_YingHunSDK,buy()".
     */
    private String className = getClass().getSimpleName();

    @Override
    public void init(Activity activity, int orientation, boolean isDebug, String version, ICallback callback)
    {
        super.init(activity, orientation, isDebug, version, callback);
        initActivity = activity;
        initCallback = callback;
        // The platform is set to mi before the config check, so it stays set even when init then
        // reports failure.
        ChannelManager.getInstance().setPlatform("mi");
        String miAppId = ChannelManager.getInstance().getChannelXml(activity, "YHC_APP_ID");
        String miAppKey = ChannelManager.getInstance().getChannelXml(activity, "YHC_APP_KEY");
        // Both the app id and the key must be non-empty in the channel configuration. If either is
        // null or empty, the Xiaomi SDK is not registered and the caller gets 65 with a message
        // instead of 64.
        if (!TextUtils.isEmpty(miAppId) && !TextUtils.isEmpty(miAppKey))
        {
            MiCommplatform.getInstance().onMainActivityCreate(activity);
            Log.d("Platform Init Success");
            YH_Common.getInstance().setInitStatus(true);
            callback.onFinished(64, null);
        } else
        {
            callback.onFinished(65, MyCommon.jsonMsg("渠道配置文件缺失"));
        }
    }

    @Override
    public void login(final Activity activity, ICallback callback)
    {
        super.login(activity, callback);
        loginActivity = activity;
        loginCallback = callback;


        // The Xiaomi login is always started from the main looper, whichever thread calls login.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            public void run()
            {
                MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener()
                {
                    public void finishLoginProcess(int code, MiAccountInfo miAccountInfo)
                    {
                        switch (code)
                        {
                            // Code 0 is success. The numeric uid is turned into a string and
                            // passed with the session id to onLoginSuccess, which replies with
                            // code 0.
                            case 0:
                                String uid = String.valueOf(miAccountInfo.getUid());
                                String sessionId = miAccountInfo.getSessionId();
                                onLoginSuccess(sessionId, uid);
                                break;
                            case -12:
                                Log.d("Platform Login Cancel");
                                loginCallback.onFinished(2, MyCommon.jsonMsg("登录取消"));
                                break;
                            // This code only logs. loginCallback is not called, so the caller gets
                            // no result for this attempt.
                            case -18006:
                                Log.d("Platform Login Fail Action Executed");
                                break;
                            // Both -102 and every unlisted code report code 1. Only -12 is treated
                            // as a cancel, which is reported as code 2.
                            case -102:
                                Log.d("Platform Login Fail");
                                loginCallback.onFinished(1, MyCommon.jsonMsg("登录失败"));
                                break;
                            default:
                                Log.d("Platform Login Fail_1");
                                loginCallback.onFinished(1, MyCommon.jsonMsg("登录失败"));
                                break;
                        }
                    }
                });
            }
        });
    }

    public void onLoginSuccess(String sessionID, String uid)
    {
        // The reply carries sid, uid and msg. An exception while filling it is only printed, and
        // the possibly partial object is still sent.
        JSONObject json = new JSONObject();
        try
        {
            //封装数据
            json.put("sid", sessionID);
            json.put("uid", uid);
            json.put("msg", "登录成功");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.d("Platform Login Success");
        // The session id is saved in UserInfo before the reply is posted, so it is already set
        // when the caller's callback runs.
        UserInfo.getInstance().setSessionID(sessionID);
        final JSONObject data = json;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            public void run()
            {
                loginCallback.onFinished(0, data);
            }
        });
    }

    public void onLoginRsp(String uid, final ICallback listener)
    {
        super.onLoginRsp(uid, listener);
    }

    @Override
    public void logout(Activity activity, ICallback callback)
    {
        super.logout(activity, callback);
        logoutCallback = callback;
        Log.d("Platform Logout Success");
        UserInfo.getInstance().Logout();
        // Logout does not call the Xiaomi SDK. User info is cleared locally and code 21 is
        // returned at once, on the calling thread.
        callback.onFinished(21, null);
    }

    @Override
    public void buy(final Activity activity, HashMap<String, Object> map, ICallback callback)
    {
        super.buy(activity, map, callback);
        payCallback = callback;
        // The map's amount is parsed as a double and truncated. It is then divided by 100 and
        // truncated again, so Xiaomi receives whole units: 650 becomes 6 and 99 becomes 0.
        int amount = Double.valueOf(map.get("amount").toString()).intValue();
        int money = Double.valueOf(amount / 100.00).intValue();
        // Every key read below must be present in the map, because get followed by toString throws
        // NullPointerException on a missing key.
        final String orderID = map.get("yh_order_id").toString();
        String notify = map.get("yh_notify_url").toString();
        String roleId = map.get("role_id").toString();
        String roleName = map.get("role_name").toString();
        String roleLevel = map.get("role_level").toString();
        String serverId = map.get("server_id").toString();
        String serverName = map.get("server_name").toString();
        String productId = map.get("product_id").toString();
        String productCount = map.get("product_count").toString();
        String productName = map.get("product_name").toString();
        String description = map.get("desc").toString();
        String productType = map.get("product_type").toString();
        String rate = map.get("rate").toString();
        String sign = map.get("sign").toString();
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The Xiaomi purchase carries only the order id and the whole-unit amount. Its user info
        // is set to an empty string.
        miBuyInfo.setCpOrderId(orderID);
        miBuyInfo.setCpUserInfo("");
        miBuyInfo.setAmount(money);

        try
        {
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener()
            {
                public void finishPayProcess(final int code)
                {
                    // The pay result is posted to the main looper before payCallback runs.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            switch (code)
                            {
                                // Success is reported as 32 with no data. Failure (-18003 and any
                                // unlisted code) is reported as 33 and cancel (-18004) as 34, each
                                // with the order id and Xiaomi's raw code in the JSON. -18006 only
                                // logs and sends nothing.
                                case 0:
                                    Log.d("Platform Buy Success");
                                    payCallback.onFinished(32, null);
                                    break;
                                case -18003:
                                    Log.d("Platform Buy Fail");
                                    payCallback.onFinished(33, jsonData("支付失败", orderID, code, className + ",buy()"));
                                    break;
                                case -18004:
                                    Log.d("Platform Buy Cancel");
                                    payCallback.onFinished(34, jsonData("支付取消", orderID, code, className + ",buy()"));
                                    break;
                                case -18006:
                                    Log.d("Platform Action Executed");
                                    break;
                                default:
                                    Log.d("Platform Buy Fail");
                                    payCallback.onFinished(33, jsonData("支付失败", orderID, code, className + ",buy()"));
                                    break;
                            }
                        }
                    });
                }
            });
        } catch (Exception e)
        {
            // If the Xiaomi call itself throws, the error is only logged and payCallback is not
            // invoked for this purchase.
            e.printStackTrace();
            Log.e("Platform Buy Fail , Channel Interface Wrong");
        }
    }

    /**
     * These fields are static, so the last values from onLoginRoleInfo or onUpdateRoleInfo are
     * shared by every instance. party starts empty while the other two start null.
     */
    private static String vipLevel;
    private static String remainCoin;
    private static String party = "";

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> map)
    {
        super.onLoginRoleInfo(activity, map);
        Log.d("Platform onLoginRoleInfo");
        // The map must contain vl, rcoin and party. The fields are written in order, so a missing
        // later key throws after the earlier fields have already changed.
        vipLevel = map.get("vl").toString();
        remainCoin = map.get("rcoin").toString();
        party = map.get("party").toString();
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> map)
    {
        super.onUpdateRoleInfo(activity, map);
        Log.d("Platform onUpdateRoleInfo");
        vipLevel = map.get("vl").toString();
        remainCoin = map.get("rcoin").toString();
        party = map.get("party").toString();
    }

    public void onUploadRoleInfo(Activity activity, HashMap<String, Object> map)
    {
        Log.d("Platform onUpdateRole");
        String cpuid = UserInfo.getInstance().getcUid();
        // Each key read here must be in the map, or toString throws NullPointerException.
        String ssid = map.get("sid").toString();
        String serverName = map.get("sn").toString();
        String uRoleId = map.get("rid").toString();
        String uRoleName = map.get("rn").toString();
        String level = map.get("rl").toString();
        String roleCTime = map.get("rctime").toString();
        String vip_level = map.get("vl").toString();
        String coin = map.get("rcoin").toString();
        String party = map.get("party").toString();
    }

    public void exit(Activity activity, ICallback callback)
    {
        super.exit(activity, callback);
        exitCallback = callback;
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner()
        {
            public void onExit(int code)
            {
                // Only code 10001 is answered, with code 27 posted on the main looper. Any other
                // code leaves exitCallback uncalled.
                if (code == 10001)
                {
                    Log.d("Platform Exit Game");
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            exitCallback.onFinished(27, null);
                        }
                    });
                }
            }
        });
    }

    public void show(final String text)
    {
        // new Handler() binds to the calling thread's looper, so show must be called from a thread
        // that has one. The toast uses initActivity, which only init sets.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(initActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private JSONObject jsonData(String msg, String orderID, int code, String className)
    {
        // Builds the error payload that buy sends. JSON exceptions are only printed, so the
        // returned object may be partly filled.
        JSONObject json = new JSONObject();
        try
        {

            //封装数据
            json.put("msg", msg);
            json.put("yh_order_id", orderID);
            json.put("code", code);
            json.put("class", className);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onCreate(Activity activity)
    {
        super.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity)
    {
        super.onDestroy(activity);
        // This is the counterpart to the onMainActivityCreate call in init, and it runs after the
        // superclass's onDestroy.
        MiCommplatform.getInstance().onMainActivityDestory(activity);
    }
}
