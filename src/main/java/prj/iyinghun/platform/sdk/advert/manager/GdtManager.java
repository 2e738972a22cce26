/*
 * Keeps GDT advert bookkeeping in SharedPreferences. Config lookups go through GdtHelper,
 * activation keys flip once in "gdtSignUpInfo", and purchase reports are counted per day under
 * today's date in "toutiaoBuyInfo". The daily count rises only through saveGdtBuyNum, so
 * hasReachedBuyLimit works only if callers save after each report.
 */
package prj.iyinghun.platform.sdk.advert.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import prj.iyinghun.platform.sdk.advert.GdtHelper;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.TimeUtil;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/**
 * GDT 配置与本地记录：配置文件、激活标记、每日购买上报次数
 */
public class GdtManager {

  private static final GdtManager instance = new GdtManager();

  public static GdtManager getInstance() {
    return instance;
  }

  /** 每日购买上报上限 */
  private static final int LIMIT_BUY_NUM = 2;

  /** The field of the GDT config asset, read as GdtHelper reads it ("" when missing). */
  public String getConfig(Context context, String field) {
    return GdtHelper.getInstance().getConfig(context, field);
  }

  /**
   * As GdtHelper.hasActivated, for any key: the first call writes the key true and returns
   * false; later calls return true. An exception returns false.
   */
  public boolean getActivationInfo(Activity activity, String key) {
    try {
      // Stored in per-app preferences, so a flag stays set across restarts until the app data is
      // cleared.
      SharedPreferences preferences = activity.getSharedPreferences("gdtSignUpInfo", Context.MODE_PRIVATE);
      boolean activated = preferences.getBoolean(key, false);
      Log.i("GdtLogSDK getActivationInfo , " + key + " : " + activated);
      if (!activated) {
        preferences.edit().putBoolean(key, true).apply();
      }
      return activated;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public int getLimitBuyNum() {
    return LIMIT_BUY_NUM;
  }

  /**
   * true when today's reported purchases have reached limitNum (or the count can't be read).
   */
  public boolean hasReachedBuyLimit(int limitNum) {
    try {
      // Example with limit 2: a stored count of 0 or 1 returns false, while 2 or more logs and
      // returns true. Keys from earlier days are not read, so each new day starts at 0.
      int todayBuyNum = buyPreferences().getInt(TimeUtil.nowDay(), 0);
      if (todayBuyNum < limitNum) {
        return false;
      }
      Log.i("GdtLogSDK buy Fail, Num >= " + limitNum + " , Num : " + todayBuyNum);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  /** 今日购买上报次数 +1 */
  public void saveGdtBuyNum() {
    try {
      SharedPreferences preferences = buyPreferences();
      // A day with no key reads 0, so its first save stores 1.
      int todayBuyNum = preferences.getInt(TimeUtil.nowDay(), 0) + 1;
      preferences.edit().putInt(TimeUtil.nowDay(), todayBuyNum).apply();
      Log.i("GdtLogSDK buy sava Num : " + todayBuyNum);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** The same daily count GdtHelper keeps. */
  private static SharedPreferences buyPreferences() {
    // Reads ProxyApplication.context. If that is null the call throws, and the callers' catch
    // turns it into true for the limit check and a skipped save.
    return ProxyApplication.context.getSharedPreferences("toutiaoBuyInfo", Context.MODE_PRIVATE);
  }
}
