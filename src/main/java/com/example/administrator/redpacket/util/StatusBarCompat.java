/*
 * On Android 5.0 and later, switches the window from a translucent status bar to one painted with
 * the given color; on older versions it does nothing.
 */
package com.example.administrator.redpacket.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 设置状态栏颜色（5.0 以上）
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status bar ignores the color, and the color is painted only when the
            // window draws the system bar backgrounds, so both flags are set before the color.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(statusColor);
        }
    }
}
