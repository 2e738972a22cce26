/*
 * Thin wrapper over android.util.Log with the fixed tag "YH_SDK"; String.valueOf makes a null
 * message log as "null".
 */
package prj.iyinghun.platform.sdk.common;

/**
 * SDK日志, 统一使用一个 TAG
 */
public final class Log {
    private static final String TAG = "YH_SDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
