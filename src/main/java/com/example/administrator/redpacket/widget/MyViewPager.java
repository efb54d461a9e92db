/*
 * Horizontal pager that lays its children side by side, one screen width apart, and moves between
 * them by changing scrollX. onInterceptTouchEvent decides whether a gesture is a horizontal drag.
 * onTouchEvent moves the content with the finger and, on release, picks the page from the distance
 * dragged and the fling speed. scrollToPage then animates scrollX to that page and updates
 * mCurrentPage. When moving forward is turned off, both the drag limit and the target page are
 * capped at the current page.
 */
package com.example.administrator.redpacket.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 横向翻页容器：addView 加入的每个子 View 占一页，左右滑动翻页；
 * setCanMoveNext(false) 时不能翻到下一页
 */
public class MyViewPager extends ViewGroup {
    /**
     * The last settle animation. A new touch cancels it, so the finger can catch a page mid-slide.
     */
    private ObjectAnimator mAnimator;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    /**
     * Created on the first touch event and released on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    /**
     * X of the last event handled; each move scrolls by the change since this value.
     */
    private float mLastX;
    private boolean mDragging;
    /**
     * Index of the selected page. It is updated when a settle animation starts, not when it ends.
     */
    private int mCurrentPage;
    private boolean mCanMoveNext = true;
    private OnPageScrollListener mListener;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // A fling must be four times the system minimum fling speed to turn a page.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setOnPageScrollListener(OnPageScrollListener listener) {
        mListener = listener;
    }

    /**
     * Checked on every move and release, so the change applies at once, even during a drag.
     */
    public void setCanMoveNext(boolean canMoveNext) {
        mCanMoveNext = canMoveNext;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child gets exactly this pager's size, so each child fills one page.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i sits at x = i × width, so page n is shown at scrollX = n × width.
            child.layout(i * width, 0, (i + 1) * width, height);
        }
        if (changed) {
            // After a size change the scroll is reset so the current page stays in view. For
            // example, width 1080 and page 2 give scrollX 2160.
            scrollTo(mCurrentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // A touch during a settle animation stops it where it is and takes the gesture
                // straight away.
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.cancel();
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Only a move wider than the touch slop and more horizontal than vertical starts a
                // drag. Vertical moves stay with the children.
                if (dx > mTouchSlop && dx > dy) {
                    mDragging = true;
                    mLastX = ev.getX();
                    // Parents such as a vertical scroll view can no longer take this gesture once
                    // the drag has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                // Returning true on down keeps the gesture here even when no child handled the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive delta, which scrolls toward later pages.
                int delta = (int) (mLastX - event.getX());
                mLastX = event.getX();
                // The scroll is held between the first page and maxScrollX, so a drag never shows
                // space outside the children.
                int target = Math.max(0, Math.min(getScrollX() + delta, maxScrollX()));
                scrollTo(target, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second. A negative value means the finger moved left,
                // toward the next page.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                int width = getWidth();
                int page = mCurrentPage;
                // Distance from the current page's position: with width 900, a drag of 350 to the
                // left gives moved = 350.
                int moved = getScrollX() - mCurrentPage * width;
                // More than a third of the width (300 of 900) or a fast leftward fling moves one
                // page forward. The mirror case moves one page back, and anything smaller settles
                // on the same page.
                if (moved > width / 3 || velocity < -mMinFlingVelocity) {
                    page++;
                } else if (moved < -width / 3 || velocity > mMinFlingVelocity) {
                    page--;
                }
                scrollToPage(page);
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private int maxScrollX() {
        // An empty pager gives a last page of 0, so scrolling is held at 0.
        int lastPage = Math.max(getChildCount() - 1, 0);
        if (!mCanMoveNext) {
            // With moving forward turned off, the drag cannot go past the current page.
            lastPage = Math.min(lastPage, mCurrentPage);
        }
        return lastPage * getWidth();
    }

    private void scrollToPage(int page) {
        int lastPage = Math.max(getChildCount() - 1, 0);
        if (!mCanMoveNext) {
            lastPage = Math.min(lastPage, mCurrentPage);
        }
        // The target is held between 0 and the last allowed page, so a fling past either end
        // settles on the end page.
        page = Math.max(0, Math.min(page, lastPage));
        int dx = page * getWidth() - getScrollX();
        // ObjectAnimator drives the view's setScrollX through the "scrollX" property name.
        mAnimator = ObjectAnimator.ofInt(this, "scrollX", page * getWidth());
        // Duration is the distance plus 100, capped at 400ms: a 150px move takes 250ms, a full
        // 900px page takes 400ms.
        mAnimator.setDuration(Math.min(Math.abs(dx) + 100, 400));
        mAnimator.start();
        // The listener is told about a new page when the animation starts, not when it ends.
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (mListener != null) {
                mListener.onPageSelected(page);
            }
        }
    }

    public interface OnPageScrollListener {
        void onPageSelected(int position);
    }
}
