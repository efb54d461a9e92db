/*
 * Hands a downloaded APK to the system installer in two steps: setPath stores the file path in a
 * static field, and install later builds a view intent for that file and starts it. The path must
 * be set before install is called, since install reads only that stored value.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 打开系统安装界面安装下载好的 apk
 */
public class AutoInstall {
    private static String mPath;

    public static void setPath(String path) {
        mPath = path;
    }

    public static void install(Context context) {
        File apk = new File(mPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required when the context is not an Activity, such as an application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, ProviderUtils.getFileProviderName(context), apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        // This MIME type is what routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
