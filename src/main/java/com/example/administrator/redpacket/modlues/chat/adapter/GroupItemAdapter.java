/*
 * Binds a caller-owned list of GroupBean into rows showing the group name and a rounded avatar
 * loaded by Glide. Clicks and long clicks are forwarded, with the whole list and the row's current
 * adapter position, to at most one listener of each kind; with no listener set, nothing happens.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GroupBean;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

/**
 * 群列表（我创建的群、我加入的群）：群头像和群名称
 */
public class GroupItemAdapter extends RecyclerView.Adapter<GroupItemAdapter.Viewholder> {
    /**
     * Held by reference. The caller must notify the adapter after changing this list, because
     * getItemCount reads its size directly.
     */
    List<GroupBean> lists;
    OnRecyclerItemClickListener onRecyclerItemClickListener;
    OnRecyclerItemLongClickListener onRecyclerItemLongClickListener;

    public GroupItemAdapter(List<GroupBean> lists) {
        this.lists = lists;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_group_item, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        GroupBean bean = lists.get(position);
        holder.tvName.setText(bean.getQname());
        // icon_group shows while loading and again on failure. CornersTransform rounds the loaded
        // image.
        Glide.with(holder.itemView.getContext())
                .load(bean.getHeadimg())
                .error(R.mipmap.icon_group).placeholder(R.mipmap.icon_group)
                .transform(new CornersTransform(holder.itemView.getContext()))
                .into(holder.ivHead);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerItemClickListener != null) {
                    // Reads the position at click time rather than the bound position, so a moved
                    // row still reports its current index. It can be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    onRecyclerItemClickListener.onItemClick(holder.itemView, lists, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onRecyclerItemLongClickListener != null) {
                    onRecyclerItemLongClickListener.onItemClick(holder.itemView, lists, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no click follows. Without a
                    // listener it returns false and normal click handling continues.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Replaces any previous listener rather than adding to it. Passing null turns the callback
     * off.
     */
    public void addOnItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public void addOnItemLongClickListener(OnRecyclerItemLongClickListener onRecyclerItemLongClickListener) {
        this.onRecyclerItemLongClickListener = onRecyclerItemLongClickListener;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, List data, int position);
    }

    /**
     * Same signature and method name as the click interface, but it is used only for long presses.
     */
    public interface OnRecyclerItemLongClickListener {
        void onItemClick(View view, List data, int position);
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        public ImageView ivHead;
        public TextView tvName;

        public Viewholder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivHead = itemView.findViewById(R.id.iv_head);
        }
    }
}
