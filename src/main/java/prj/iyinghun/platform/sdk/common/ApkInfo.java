/*
 * Package metadata for the running app; each lookup returns "" instead of throwing.
 */
package prj.iyinghun.platform.sdk.common;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public final class ApkInfo {

    /**
     * @return 签名证书的 MD5(小写十六进制), 读取失败为 ""
     */
    @SuppressWarnings("deprecation")
    public static String getSignMd5Str(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first entry of signatures is hashed, so an app with several signers is
            // identified by that one alone.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return Cryptography.md5(info.signatures[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return 应用名称, 读取失败为 ""
     */
    public static String getAppName(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            // loadLabel falls back to the package name when the app has no label.
            return activity.getApplicationInfo().loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
