/*
 * Shows a web page whose address and heading come from the URL and TITLE arguments, and keeps any
 * link the user follows inside the same WebView.
 */
package com.example.administrator.redpacket.modlues.recommend.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;

public class WebFragment extends BaseFragment {

    /**
     * Bundle keys a caller sets in the fragment arguments; a missing key yields null.
     */
    public static final String URL = "URL";
    public static final String TITLE = "TITLE";

    TextView mTitle;
    WebView mWebView;

    @Override
    protected void findViews(View view) {
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mTitle =  (TextView) view.findViewById(R.id.m_title);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        final String url = getArguments().getString(URL);
        final String title = getArguments().getString(TITLE);
        mWebView.loadUrl(url);
        mTitle.setText(title);
    }

    @Override
    protected void requestNetData() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_web;
    }
}
