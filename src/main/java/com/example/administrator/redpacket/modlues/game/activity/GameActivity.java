/*
 * Shows a web page with a title bar in the app's main color. init styles the title and status
 * bars, sets the title from the name extra and prepares the WebView, and loadData loads the url
 * extra. Back, from the button or the system key, first steps back through the WebView's history
 * and closes the activity only when no history is left.
 */
package com.example.administrator.redpacket.modlues.game.activity;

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

//游戏页面：extras url（游戏地址）、name（标题）
public class GameActivity extends BaseActivity {
    private WebView webView;
    private TextView tvTitle;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_game;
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
                // The title-bar back button goes through onBackPressed, so it follows the same
                // history rule as the system key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor(App.getMainColor()));
        tvTitle.setText(getIntent().getStringExtra("name"));
        WebViewUtils.initWebView(webView, this);
        // A plain WebViewClient makes link clicks load inside this WebView instead of an outside
        // browser; setting it after initWebView replaces any client set before.
        webView.setWebViewClient(new WebViewClient());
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
        finish();
    }
}
