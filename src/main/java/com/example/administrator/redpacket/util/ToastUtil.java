/*
 * Shows short toasts from any context. The two other entry points both route through showToast.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        // A null context shows nothing and throws nothing.
        if (context == null) {
            return;
        }
        // The application context is used so the toast does not hold the calling activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * 网络请求失败时的提示
     */
    public static void showErrorToast(Context context) {
        showToast(context, "网络异常");
    }
}
