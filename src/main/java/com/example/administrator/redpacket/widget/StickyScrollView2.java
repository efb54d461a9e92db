/*
 * A ScrollView that passes each scroll-position change and each finger-move event to one
 * OnScrollListener. It can also jump to the top, or to the bottom of its single child once layout
 * is done.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听滚动的 ScrollView，并可直接滚到顶部或底部
 */
public class StickyScrollView2 extends ScrollView {
    private OnScrollListener mListener;

    public StickyScrollView2(Context context) {
        super(context);
    }

    public StickyScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    public void scrollTop() {
        scrollTo(0, 0);
    }

    /**
     * 布局完成后滚到最底部
     */
    public void scrollBottom() {
        // Posted so it runs after pending layout, when heights are known. The child's height minus
        // this view's height is the largest scroll offset, for example 1500 − 600 = 900.
        post(new Runnable() {
            @Override
            public void run() {
                if (getChildCount() > 0) {
                    scrollTo(0, getChildAt(0).getHeight() - getHeight());
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reports each move event before the ScrollView handles it, so the listener hears of a
        // drag even when the position does not change.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mListener != null) {
            mListener.onTouchScrol();
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);

        void onTouchScrol();
    }
}
