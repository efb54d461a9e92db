/*
 * Moves a floating view by rewriting the x and y of its AbsoluteLayout params, keeping it inside
 * mBounds. ACTION_DOWN saves the finger's screen position and the view's start position. A move
 * beyond the system touch slop starts a drag, after which each move places the view at its start
 * plus the finger offset, and on release it snaps to the left or right edge. Every placement goes
 * through moveTo, which clamps the position, applies the params and reports the result to the
 * optional callback.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsoluteLayout;

/**
 * 悬浮按钮拖动：在给定区域内跟随手指移动，松手后贴到最近的左右边缘；
 * 没有拖动时不消费事件，点击照常触发
 */
public class FloatTouchListener implements View.OnTouchListener {
    private final Rect mBounds;
    private final View mFloatView;
    private final AbsoluteLayout.LayoutParams mParams;
    /**
     * Added to the reported y only; clamping and layout use the params position as it is.
     */
    private final int mTopOffset;
    private final int mEdgePadding;
    /**
     * Distance in pixels a finger may wander before a touch counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;
    private boolean mDragging;
    private FloatButtonCallback mCallback;

    public FloatTouchListener(Context context, Rect bounds, View floatView,
                              AbsoluteLayout.LayoutParams params, int topOffset, int edgePadding) {
        mBounds = bounds;
        mFloatView = floatView;
        mParams = params;
        mTopOffset = topOffset;
        mEdgePadding = edgePadding;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFloatButtonCallback(FloatButtonCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during a drag,
                // which would shift any coordinates measured relative to it.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mParams.x;
                mDownY = mParams.y;
                mDragging = false;
                if (mCallback != null) {
                    mCallback.onTouch();
                }
                // Returning false lets the view's own touch handling see the down event, so clicks
                // and long presses still work when no drag follows.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once the slop is passed, the pending long press and the pressed look are cleared
                // so the drag is not also taken as a press.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    v.cancelLongPress();
                    v.setPressed(false);
                }
                if (mDragging) {
                    moveTo(mDownX + (int) dx, mDownY + (int) dy);
                    // Consuming the moves, and later the up event, keeps the view from turning the
                    // end of a drag into a click.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    int width = mBounds.width();
                    // Snaps by the view's center: with bounds 1080 wide, a view 120 wide and
                    // padding 20, x 300 (center 360) goes to 20 and x 600 (center 660) goes to
                    // 940.
                    int left = mParams.x + mFloatView.getWidth() / 2 < width / 2
                            ? mEdgePadding : width - mFloatView.getWidth() - mEdgePadding;
                    moveTo(left, mParams.y);
                    mDragging = false;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void moveTo(int x, int y) {
        int maxX = mBounds.width() - mFloatView.getWidth();
        int maxY = mBounds.height() - mFloatView.getHeight();
        // Clamps to 0 through (bounds width - view width) and 0 through (bounds height - view
        // height); if the view is larger than the bounds, the maximum is negative and the position
        // becomes 0.
        mParams.x = Math.max(0, Math.min(x, maxX));
        mParams.y = Math.max(0, Math.min(y, maxY));
        mFloatView.setLayoutParams(mParams);
        if (mCallback != null) {
            // halfScreen is 0 for the left half and 1 for the right; yPercent runs from 0 at the
            // top to 1 at the lowest allowed y, and is 0 when there is no vertical room.
            int halfScreen = mParams.x + mFloatView.getWidth() / 2 < mBounds.width() / 2 ? 0 : 1;
            float yPercent = maxY > 0 ? mParams.y / (float) maxY : 0;
            mCallback.onPositionChanged(mParams.x, mParams.y + mTopOffset, halfScreen, yPercent);
        }
    }

    /**
     * onTouch fires on every down event, before any drag starts; onPositionChanged fires after
     * each placement, including the final snap.
     */
    public interface FloatButtonCallback {
        void onPositionChanged(int x, int y, int halfScreen, float yPercent);

        void onTouch();
    }
}
