/*
 * Works out the bar height from the display alone: getRealMetrics covers the whole screen,
 * getMetrics covers the area left to the app, and the difference is taken as the bar.
 */
package com.example.administrator.redpacket.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 底部虚拟导航栏高度：屏幕实际高度减去可用高度，没有导航栏时为 0
 */
public class NavigationUtill {

    public static int getNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // For example, a real height of 2340 and a usable height of 2214 give 126; a negative
        // difference is clamped to 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
