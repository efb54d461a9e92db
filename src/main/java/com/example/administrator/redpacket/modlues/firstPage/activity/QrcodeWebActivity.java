/*
 * Shows a scanned web address in a WebView under a themed top bar. init prepares the WebView and
 * adds a client that copies each finished page's title into the header. loadData opens the "url"
 * extra. Back presses step through the WebView's history before the activity closes.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.WebViewUtils;

/**
 * 扫码得到的网址（extra "url"）
 */
public class QrcodeWebActivity extends BaseActivity {

    private WebView webView;
    private TextView tvTitle;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_qrcode_web;
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.web_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the on-screen back arrow through onBackPressed, so it steps back through
                // visited pages the same way the system back key does.
                onBackPressed();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        WebViewUtils.initWebView(webView, this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including pages reached by following links, so the
                // header follows the page currently shown.
                tvTitle.setText(view.getTitle());
            }
        });
    }

    @Override
    protected void loadData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only once the WebView has no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }
}
