/*
 * Returns the top safe inset of the display cutout in px, or 0 below Android P or when the decor,
 * its insets or the cutout is missing.
 */
package com.example.qjzr;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏工具
 */
public class ScreenCutoutUtil {

    /**
     * @return 刘海（显示裁切区）顶部高度 px，没有刘海或取不到时为 0
     */
    public static int GetDeviceCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // peekDecorView never creates the decor, and root insets exist only once the view is
        // attached, so an early call returns 0.
        View decor = activity.getWindow().peekDecorView();
        WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
