/*
 * Sets up a WebView for the app's local H5 pages. It turns on hardware acceleration for the host
 * activity's window and enables JavaScript, DOM storage, database storage and file access for file
 * URLs. It also scales pages to the view width, uses UTF-8 as the default encoding and exposes a
 * JavaScript object named appServer.
 */
package com.example.administrator.redpacket.util;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.administrator.redpacket.App;

/**
 * WebView 通用设置：开启 JS、本地存储，允许本地 H5 页面访问接口
 */
public class WebViewUtils {

    public static void initWebView(WebView webView, Activity activity) {
        // The flag goes on the whole activity window, not only this WebView, so every view in that
        // window is affected.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(new WebChromeClient());
        // 本地 H5 页面用 appServer.plugin() 取 App 所用的接口地址（启动时后台给的 hostUrl）
        webView.addJavascriptInterface(new Object() {
            // Without this annotation, pages cannot call the method on Android 4.2 and later.
            @JavascriptInterface
            public String plugin() {
                // App.hostUrl is read on every call, so a page sees the current value, not the
                // value at setup time.
                return App.hostUrl + "plugin.php";
            }
        }, "appServer");
    }
}
