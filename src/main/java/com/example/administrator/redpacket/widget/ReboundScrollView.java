/*
 * ScrollView that lets its content be pulled past the top or bottom and springs it back on
 * release. It moves the first child with translationY instead of scrolling. The pulled distance is
 * half the finger's travel. While a pull is under way, move events are kept from the base class so
 * the list does not scroll at the same time. Scroll position changes go to one listener.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 带回弹的 ScrollView：滑到顶部或底部继续拖动时内容跟随手指（一半距离），松手后弹回；
 * 可监听滚动位置
 */
public class ReboundScrollView extends ScrollView {
    private OnScrollChangeListener mListener;
    /**
     * Y of the last touch event, used to get the finger's travel between moves.
     */
    private float mLastY;
    /**
     * True while the content is offset from rest by a pull.
     */
    private boolean mPulling;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here too, because a down that lands on a child may never reach
            // onTouchEvent, and the first move would then measure from a stale y.
            mLastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no child there is nothing to translate, so normal scrolling applies.
        if (getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        View content = getChildAt(0);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved down.
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                float translation = content.getTranslationY();
                // A pull starts only when pulling down at the top or up at the bottom. Once
                // started, it goes on in either direction until the offset returns to zero.
                if (mPulling || (atTop && dy > 0) || (atBottom && dy < 0)) {
                    float next = translation + dy / 2;
                    // A move that would cross zero stops at zero instead. For example, offset 10
                    // and dy −30 give −5, which becomes 0, so the content does not jump to the
                    // other edge.
                    if ((translation > 0 && next < 0) || (translation < 0 && next > 0)) {
                        next = 0;
                    }
                    mPulling = next != 0;
                    content.setTranslationY(next);
                    if (mPulling) {
                        // The move is used up here, so the base class does not also scroll.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The spring-back also runs when some other code left the content offset.
                if (mPulling || content.getTranslationY() != 0) {
                    mPulling = false;
                    // The pull flag is cleared at once; the content slides back to rest over
                    // 200ms.
                    content.animate().translationY(0).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(ReboundScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
