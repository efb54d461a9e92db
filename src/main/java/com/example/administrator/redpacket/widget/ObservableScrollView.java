/*
 * ScrollView that passes each scroll position change on to one listener, right after the base
 * class handles it.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class ObservableScrollView extends ScrollView {
    private OnScollChangedListener mListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScollChangedListener(OnScollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so its scroll state is up to date when the listener reads it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // x and y are the new scroll offsets, and oldx and oldy the previous ones, not deltas.
            mListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScollChangedListener {
        void onScrollChanged(ObservableScrollView who, int x, int y, int oldx, int oldy);
    }
}
