/*
 * WebView for the post detail page. It only makes computeVerticalScrollRange public so callers can
 * read the total content height.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 帖子详情页的 WebView
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 帖子详情页滚到底部时要读内容高度（WebView 里是 protected）
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
}
