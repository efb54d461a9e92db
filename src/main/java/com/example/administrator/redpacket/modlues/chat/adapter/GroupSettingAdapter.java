/*
 * A plain RecyclerView adapter for a group's member grid. It shows one cell per MemberBean,
 * followed by `other` extra cells. Index lists.size() shows an add icon, and index lists.size()+1
 * shows a remove icon. Every click goes to an optional listener with the cell view, the whole
 * member list and the bound position.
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
import com.example.administrator.redpacket.modlues.chat.bean.MemberBean;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class GroupSettingAdapter extends RecyclerView.Adapter<GroupSettingAdapter.Viewholder> {
    List<MemberBean> lists;
    OnRecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * Number of extra cells after the members. onBindViewHolder handles only indices size and
     * size+1, so other is expected to be 0, 1 or 2. Example: 5 members with other 2 gives 7 cells,
     * where 0 to 4 are members, 5 is add and 6 is remove.
     */
    int other;

    public GroupSettingAdapter(List<MemberBean> lists, int other) {
        this.lists = lists;
        this.other = other;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_group_setting, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, final int position) {
        // Extra cells hide the name. The member branch sets it visible again, because a recycled
        // holder may have been an extra cell before.
        if (position == lists.size()) {
            holder.ivHead.setImageResource(R.mipmap.icon_person_add);
            holder.tvName.setVisibility(View.GONE);
        } else if (position == lists.size() + 1) {
            holder.ivHead.setImageResource(R.mipmap.icon_sub);
            holder.tvName.setVisibility(View.GONE);
        } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(lists.get(position).getNickname());
            Glide.with(holder.itemView.getContext())
                    .load(lists.get(position).getHeadimg())
                    .transform(new CircleTransform(holder.itemView.getContext()))
                    .into(holder.ivHead);
        }
        // A new listener is attached on every bind and captures the bind-time position. The
        // listener field is read at click time, so it can be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerItemClickListener != null) {
                    // position may equal list.size() or list.size()+1 for the extra cells, so the
                    // receiver must tell those apart from members itself.
                    onRecyclerItemClickListener.onItemClick(holder.itemView, lists, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Member count plus the extra cells.
        return lists.size() + other;
    }

    public OnRecyclerItemClickListener getOnRecyclerItemClickListener() {
        return onRecyclerItemClickListener;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, List list, int position);
    }

    /**
     * Looks up the name and avatar views once per holder, so binding does not search the layout
     * again.
     */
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
