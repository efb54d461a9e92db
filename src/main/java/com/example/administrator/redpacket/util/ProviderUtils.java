/*
 * Yields the FileProvider authority, which must equal the authority the provider is declared with,
 * because AutoInstall passes it to getUriForFile.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;

/**
 * FileProvider 的 authority：包名 + ".fileprovider"
 */
public class ProviderUtils {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
