/*
 * Wraps android.util.Log for error, info and debug levels; each single-argument method forwards to
 * its two-argument twin with the fixed tag "redpacket".
 */
package com.example.administrator.redpacket.util;

import android.util.Log;

/**
 * 日志输出，单参数时使用默认 TAG
 */
public class LogUtil {
    private static final String TAG = "redpacket";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
