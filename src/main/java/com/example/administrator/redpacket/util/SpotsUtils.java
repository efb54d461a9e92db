/*
 * Creates a SpotsDialog with a loading message that an outside tap cannot dismiss; the caller
 * shows it and dismisses it when the work ends.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;

import dmax.dialog.SpotsDialog;

/**
 * 加载中对话框
 */
public class SpotsUtils {

    public static SpotsDialog getSpotsDialog(Context context) {
        SpotsDialog dialog = new SpotsDialog(context, "加载中...");
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
