/*
 * Shows a web page in a WebView under a title bar tinted with the app's main color. BaseActivity's
 * onCreate runs init before loadData, so the WebView is set up and its client installed before the
 * URL from the "url" extra loads. Each finished page writes its title into the bar. Back first
 * walks the WebView history, and leaves only when there is none.
 */
package com.example.administrator.redpacket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.WebViewUtils;

//网页
public class Ad2Activity extends BaseActivity {
    private WebView webView;
    private TextView tvTitle;
    /**
     * Read once in init; only the value "0" changes what back does once the page history is empty.
     */
    private String type;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ad2;
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.web_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor(App.getMainColor()));
        type = getIntent().getStringExtra("type");
        WebViewUtils.initWebView(webView, this);
        // Set after initWebView, so this client takes the place of any client that call may have
        // set.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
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
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        //开屏广告进来的，返回主页
        if ("0".equals(type)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
