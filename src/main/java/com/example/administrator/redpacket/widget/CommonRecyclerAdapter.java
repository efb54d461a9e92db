/*
 * Base adapter that inflates one layout for every row and leaves filling each row to the subclass
 * through bindData. The row count comes from the list passed in. Clicks are reported as adapter
 * positions to one OnItemClickListener, which can be set at any time.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一布局的 RecyclerView 通用适配器，条目点击回调位置
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final Context mContext;
    /**
     * The caller's list is stored as is. Changes made to it elsewhere show up here only after the
     * matching notify call on this adapter.
     */
    protected final List<T> mData;
    private final int mLayoutId;
    private OnItemClickListener mItemClickListener;

    public CommonRecyclerAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        bindData(holder, position);
        // The click handler is attached again on every bind. It reads the holder's current adapter
        // position when tapped, so taps stay correct after rows are inserted or removed without a
        // rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // NO_POSITION occurs while a row is being removed or before a pending layout runs;
                // such taps are dropped.
                if (mItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    mItemClickListener.OnItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    protected abstract void bindData(RecyclerViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Passing null turns off click reporting; existing rows pick up the change at their next
        // tap.
        mItemClickListener = itemClickListener;
    }
}
