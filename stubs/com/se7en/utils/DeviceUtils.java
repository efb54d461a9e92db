// Stand-in for se7en's DeviceUtils (screen size, status bar height, dp/sp to px), with the members the app calls.
package com.se7en.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int getScreenWdith() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatuBarHeight() {
        Resources res = resources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    private static DisplayMetrics metrics() {
        return resources().getDisplayMetrics();
    }

    private static Resources resources() {
        try {
            return SystemUtil.application().getResources();
        } catch (IllegalStateException e) {
            return Resources.getSystem();
        }
    }
}
