/*
 * Reports registration, purchase and app-start actions to GDT through a single shared instance.
 * Credentials come from a JSON asset read by getConfig, and init succeeds only when both values
 * are present. Every public reporting method returns at once while isInit is false. The "first
 * registration" and "daily purchase count" state lives in SharedPreferences rather than in fields.
 */
package prj.iyinghun.platform.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.TimeUtil;
import prj.iyinghun.platform.sdk.data.LocalDataStore;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public final class GdtHelper {

  private static final GdtHelper instance = new GdtHelper();

  public static GdtHelper getInstance() {
    return instance;
  }

  private Context context;

  /**
   * Becomes true only after GDTAction.init returns. An exception or a missing credential leaves it
   * false for good, which silences every report.
   */
  private boolean isInit = false;

  public final void init(Context context) {

    try {
      // Each getConfig call reads and parses the asset again, so init reads the file twice.
      String userActionSetID = getConfig(context, "UserActionSetID");
      String appSecretKey = getConfig(context, "AppSecretKey");
      // the secret key itself is never written to the log
      Log.i("UserActionSetID : " + userActionSetID + " , AppSecretKey : " + (TextUtils.isEmpty(appSecretKey) ? "" : "******"));
      if (TextUtils.isEmpty(userActionSetID) || TextUtils.isEmpty(appSecretKey)) {
        return;
      }
      // Uses the application context from ProxyApplication, and the context argument is used only
      // to read the asset.
      GDTAction.init(ProxyApplication.context, userActionSetID, appSecretKey);
      isInit = true;
      Log.i("GdtLogSDK Init Success");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 注册
   * @param isRepeat :  true - 重复上传
   */
  public final void signUp(boolean isRepeat) {
    if (!isInit) {
      return;
    }
    try {
      // A repeat upload skips the first-install check, so REGISTER is sent on every call. The
      // non-repeat path sends it only on the first call ever on this install.
      if (isRepeat) {
        GDTAction.logAction("REGISTER");
        Log.i("GdtLogSDK SignUp Success , isRepeat : " + isRepeat);
      } else if (!hasActivated(YH_Common.getInstance().getActivity())) {
        GDTAction.logAction("REGISTER");
        Log.i("GdtLogSDK SignUp Success");
      } else {
        Log.i("GdtLogSDK SignUp Fail , No New User");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Failed payments are dropped before any JSON is built. A success sends PURCHASE with the
   * amount, unscaled, and the device id.
   */
  public final void buy(boolean success, int amount) {
    if (!isInit) {
      return;
    }
    if (!success) {
      Log.d("GdtLogSDK buy Fail , Not reported");
      return;
    }

    try {
      JSONObject param = new JSONObject();
      param.put("amount", amount);
      param.put("device_id", ChannelManager.getInstance().getDeviceId());
      GDTAction.logAction("PURCHASE", param);
      Log.i("GdtLogSDK buy Success , Result : " + success);
    } catch (Exception e) {
      e.printStackTrace();
      Log.i("GdtLogSDK buy Fail");
    }
  }

  public final void onResume() {
    if (!isInit) {
      return;
    }
    try {
      // The reference time is the registration time. On the day after, START_APP carries
      // length_of_stay 1.
      boolean isYesterday = TimeUtil.isYesterday(LocalDataStore.getInstance().getRegTime(), true);
      if (!isYesterday) {
        GDTAction.logAction("START_APP");
        Log.i("GdtLogSDK onResume START_APP Success");
      } else {
        JSONObject param = new JSONObject();
        param.put("length_of_stay", 1);
        GDTAction.logAction("START_APP", param);
        Log.i("GdtLogSDK onResume START_APP SecondDay Success");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads and sets a one-time flag. On the first call the flag is missing, so it is written as
   * true and the method returns false. Every later call finds true and returns true. Example:
   * first signUp(false) sends REGISTER and the second logs No New User. If reading the preferences
   * throws, for example with a null activity, it returns false, so REGISTER is still sent.
   */
  private static boolean hasActivated(Activity activity) {
    boolean isUpload = true;
    try {
      SharedPreferences preferences = activity.getSharedPreferences("gdtSignUpInfo", Context.MODE_PRIVATE);
      boolean isUploadSignUp = preferences.getBoolean("isUploadSignUp", false);
      Log.i("GdtLogSDK getActivationInfo , isUploadSignUp : " + isUploadSignUp);
      if (!isUploadSignUp) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isUploadSignUp", true);
        // apply writes in the background, but the in-memory preferences already hold true, so a
        // second call in the same process sees it.
        editor.apply();
        isUpload = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      isUpload = false;
    }
    return isUpload; //true - 己激活
  }

  /**
   * Increments a per-day counter in "toutiaoBuyInfo", keyed by the string from TimeUtil.nowDay().
   * Each new day starts from 0, so the first purchase stores 1 and the second stores 2.
   */
  private static void saveBuyNum(Activity activity) {
    try {
      SharedPreferences preferences = activity.getSharedPreferences("toutiaoBuyInfo", Context.MODE_PRIVATE);
      int todayBuyNum = preferences.getInt(TimeUtil.nowDay(), 0);
      todayBuyNum = todayBuyNum + 1;
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt(TimeUtil.nowDay(), todayBuyNum);
      editor.apply();
      Log.i("GdtLogSDK buy sava Num : " + todayBuyNum);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static boolean isBuyNumAllowed(Activity activity) {
    boolean isAllowed = false; //true - 允许
    int todayBuyNum = 0;
    try {
      SharedPreferences preferences = activity.getSharedPreferences("toutiaoBuyInfo", Context.MODE_PRIVATE);
      todayBuyNum = preferences.getInt(TimeUtil.nowDay(), 0);
      // Allows at most two purchases per day key. Counts 0 and 1 pass, and count 2 is refused and
      // logged. A failure reading preferences also refuses.
      if (todayBuyNum < 2) {
        isAllowed = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      isAllowed = false;
    }

    if (!isAllowed) {
      Log.i("GdtLogSDK buy Fail, Num > 2 , Num : " + todayBuyNum);
    }
    return isAllowed;
  }

  /**
   * Every lookup re-reads the asset "yhsdk/config/gdt_sdk_config.json". A missing file or key
   * yields "".
   */
  public String getConfig(Context context, String field) {
    return getJsonValue(readAssetFile(context, "yhsdk/config/gdt_sdk_config.json"), field);
  }

  private static String getJsonValue(String json, String field) {

    String value = "";
    try {
      // When readAssetFile returned "", this constructor throws, and the empty catch below turns
      // that into "".
      JSONObject jsonObject = new JSONObject(json);

      if (jsonObject.has(field)) {
        value = jsonObject.optString(field, "");
      }
    } catch (Exception e) {
    }

    return value;

  }

  private static String readAssetFile(Context context, String fileName) {

    StringBuilder sb = new StringBuilder();
    AssetManager assetManager = context.getAssets();

    try (BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
      String line;
      while ((line = br.readLine()) != null) {
        // Lines are joined without separators, so the line breaks in the asset are dropped before
        // parsing.
        sb.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Clears partial content so a read that fails midway returns "" rather than a truncated
      // document.
      sb.delete(0, sb.length());
      return "";
    }
    return sb.toString().trim();
  }
}
