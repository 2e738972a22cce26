/*
 * Opens the "yhsdk_data" preferences and decides whether this launch is the first: an empty reg
 * time means first start, and the current time in seconds is then saved. Until init runs, reads
 * return "" and writes are dropped with a log.
 */
package prj.iyinghun.platform.sdk.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import prj.iyinghun.platform.sdk.common.Log;

/**
 * SDK本地数据(SharedPreferences), 记录首次启动及其时间
 */
public final class DataInitializer {
    private static final String PREFS_NAME = "yhsdk_data";
    /** 首次启动时间(注册时间), 秒 */
    static final String KEY_REG_TIME = "yh_reg_time";

    private static SharedPreferences preferences;
    /** 本次初始化是否为首次启动, 未初始化时为 null */
    static Boolean firstStart;

    /**
     * 打开SDK数据; 尚无首次启动记录时, 本次即首次启动, 记下当前时间
     */
    public static void init(Activity activity) {
        // Uses the application context, so the preferences do not hold on to the activity.
        preferences = activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Decided before saving, so the first launch still reports true even though the key exists
        // right afterwards.
        firstStart = TextUtils.isEmpty(getValue(KEY_REG_TIME));
        if (firstStart) {
            saveValue(KEY_REG_TIME, String.valueOf(System.currentTimeMillis() / 1000));
        }
        Log.i("DataInitializer init , firstStart : " + firstStart + " , regTime : " + getValue(KEY_REG_TIME));
    }

    /**
     * @return key 对应的值, 没有或未初始化为 ""
     */
    public static String getValue(String key) {
        if (preferences == null) {
            return "";
        }
        return preferences.getString(key, "");
    }

    /**
     * 保存 key 的值, value 为 null 时删除
     */
    public static void saveValue(String key, String value) {
        if (preferences == null) {
            Log.e("DataInitializer not init , save fail : " + key);
            return;
        }
        preferences.edit().putString(key, value).apply();
    }
}
