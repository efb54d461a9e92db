/*
 * ViewHolder that caches child views by id, so findViewById runs once for each id per holder.
 */
package com.example.administrator.redpacket.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * CommonRecyclerAdapter 的 ViewHolder，缓存查找过的子 View
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * If an id is not found, null is cached, so the same id is searched again on the next call.
     */
    private View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * The view found must be a TextView; any other type makes the cast throw ClassCastException.
     */
    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }
}
