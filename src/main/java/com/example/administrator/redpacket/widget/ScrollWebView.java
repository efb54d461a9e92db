/*
 * WebView that reports its scroll position to one callback after every scroll change.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动位置的 WebView，回调给出当前横向、纵向滚动偏移
 */
public class ScrollWebView extends WebView {
    private OnScrollChangedCallback mCallback;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallback != null) {
            // The arguments are the new horizontal and vertical offsets l and t, not the change
            // since the last call, despite the parameter names dx and dy.
            mCallback.onScroll(l, t);
        }
    }

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }
}
