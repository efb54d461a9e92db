// Replacement of Android-PullToRefresh (handmark, not served): a vertical container whose content can be pulled down (refresh) or up (load more); FrameLoadingLayout is its header and footer.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.FrameLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED,
        PULL_DOWN_TO_REFRESH,
        PULL_UP_TO_REFRESH,
        BOTH;

        boolean permitsPullDown() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        boolean permitsPullUp() {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }

    public enum Orientation {
        /**
         * Only VERTICAL exists in this stub; the library's enum also has HORIZONTAL.
         */
        VERTICAL
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    protected T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private int mState = STATE_RESET;
    private boolean mPullingDown;
    private boolean mIsBeingDragged;
    private float mInitialY;
    private int mTouchSlop;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new FrameLoadingLayout(context, Mode.PULL_DOWN_TO_REFRESH, Orientation.VERTICAL, null);
        mFooterLayout = new FrameLoadingLayout(context, Mode.PULL_UP_TO_REFRESH, Orientation.VERTICAL, null);
        // The header and footer start at height zero and a pull grows that height, whereas the
        // library keeps its loading layouts at full size and scrolls the whole container.
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its top, so a downward drag pulls the header. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its end, so an upward drag pulls the footer. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    public final boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /** Shows the header refreshing and calls onPullDownToRefresh, as a completed pull does. */
    public final void setRefreshing() {
        if (!isRefreshing() && mMode.permitsPullDown()) {
            startRefresh(true);
        }
    }

    /** Hides the header or footer again after a refresh. */
    public final void onRefreshComplete() {
        // Everything collapses at once here; the library scrolls the header or footer back
        // smoothly before it resets.
        mState = STATE_RESET;
        mIsBeingDragged = false;
        setLayoutHeight(mHeaderLayout, 0);
        setLayoutHeight(mFooterLayout, 0);
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    private void startRefresh(boolean pullDown) {
        mState = STATE_REFRESHING;
        mPullingDown = pullDown;
        LoadingLayout layout = pullDown ? mHeaderLayout : mFooterLayout;
        setLayoutHeight(layout, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.refreshing();
        if (mOnRefreshListener2 != null) {
            if (pullDown) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static void setLayoutHeight(View layout, int height) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            layout.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkDragStart(event);
                }
                if (mIsBeingDragged) {
                    pullTo(event);
                }
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkDragStart(event);
                }
                if (mIsBeingDragged) {
                    pullTo(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        startRefresh(mPullingDown);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void checkDragStart(MotionEvent event) {
        float dy = event.getY() - mInitialY;
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && mMode.permitsPullDown() && isReadyForPullStart()) {
            mIsBeingDragged = true;
            mPullingDown = true;
        } else if (dy < 0 && mMode.permitsPullUp() && isReadyForPullEnd()) {
            mIsBeingDragged = true;
            mPullingDown = false;
        }
    }

    private void pullTo(MotionEvent event) {
        float dy = event.getY() - mInitialY;
        int distance = mPullingDown ? Math.round(Math.max(0, dy) / FRICTION)
                : Math.round(Math.max(0, -dy) / FRICTION);
        LoadingLayout layout = mPullingDown ? mHeaderLayout : mFooterLayout;
        setLayoutHeight(layout, distance);
        int threshold = layout.getContentSize();
        layout.onPull(distance / (float) threshold);
        if (distance >= threshold) {
            if (mState != STATE_RELEASE_TO_REFRESH) {
                mState = STATE_RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (mState != STATE_PULL_TO_REFRESH) {
            mState = STATE_PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }
}
