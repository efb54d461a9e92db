// Stand-in for se7en's SystemUtil (device/app facts and a SharedPreferences store), with the members the app calls.
package com.se7en.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class SystemUtil {

    private static final String PREFS_NAME = "se7en_system_util";

    private SystemUtil() {
    }

    public static int getSharedInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setSharedInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** The installed app's versionCode. */
    public static int getSystemVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** The installed app's versionName. */
    public static String getSystemVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        Context context = application();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        return application().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Nothing in the app hands these utilities a Context, so they use the running Application
     * (ActivityThread.currentApplication(), present on Android and under Robolectric).
     */
    static Application application() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Application) app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running Application", e);
        }
        throw new IllegalStateException("No running Application");
    }
}
