/*
 * Horizontal RecyclerView that settles one item into place after each fling or drag, using a
 * PagerSnapHelper. When scrolling stops, it finds the snapped child and reports that child's
 * holder and adapter position to one listener, but only when the position differs from the last
 * one reported. The layout manager is set in the constructor, so callers only need to set an
 * adapter.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向逐项对齐的 RecyclerView：滑动停止后把最近的一项对齐到中间，当前项改变时回调
 */
public class DiscreteScrollView extends RecyclerView {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private CurrentItemChangeListener<ViewHolder> mListener;
    /**
     * Starts as NO_POSITION, so the first settled item is always reported.
     */
    private int mCurrentPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Snapping needs the layout manager set above to be in place.
        mSnapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state is handled, so one change event fires per scroll, not one
                // per frame.
                if (newState == SCROLL_STATE_IDLE) {
                    View snapView = mSnapHelper.findSnapView(getLayoutManager());
                    // No snap view exists when there are no children, such as with an empty
                    // adapter.
                    if (snapView == null) {
                        return;
                    }
                    ViewHolder holder = getChildViewHolder(snapView);
                    int position = holder.getAdapterPosition();
                    // Settling back on the same item, or on a holder that is being removed, sends
                    // nothing.
                    if (position != NO_POSITION && position != mCurrentPosition) {
                        mCurrentPosition = position;
                        if (mListener != null) {
                            mListener.onCurrentItemChanged(holder, position);
                        }
                    }
                }
            }
        });
    }

    public void setCurrentItemChangeListener(CurrentItemChangeListener<ViewHolder> listener) {
        mListener = listener;
    }

    public interface CurrentItemChangeListener<T extends ViewHolder> {
        /**
         * The holder parameter is marked nullable, but this class passes only the snapped child's
         * holder.
         */
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
