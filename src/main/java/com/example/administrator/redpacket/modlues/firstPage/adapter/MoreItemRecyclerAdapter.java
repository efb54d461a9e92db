package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.activity.SectionActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.MoreItemInfo;

import java.util.List;

/**
 * RecyclerView adapter that shows each section as an icon and a name. Tapping a row opens
 * SectionActivity with that section's details as extras. ChannelHolder looks up the row's views
 * once when a row is inflated. onBindViewHolder then fills those cached views for whichever entry
 * the row now shows.
 */
public class MoreItemRecyclerAdapter extends RecyclerView.Adapter<MoreItemRecyclerAdapter.ChannelHolder> {

    /**
     * Used to inflate rows, to load images and to start SectionActivity. It must be able to start
     * an activity; a non-Activity context would need FLAG_ACTIVITY_NEW_TASK, which is not set
     * here.
     */
    private Context context;
    private List<MoreItemInfo.DataBean> list;
    private OnItemClickListener listener;
    private OnItemLongClickListener longListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longListener) {
        this.longListener = longListener;
    }

    public MoreItemRecyclerAdapter(Context context, List<MoreItemInfo.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout's parameters resolve against
        // the RecyclerView. Adding the view to the parent is left to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.more_item_recycler_adapter, parent, false);
        ChannelHolder channelHolder = new ChannelHolder(view);

        return channelHolder;
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, final int position) {
        Glide.with(context).load("http://" + list.get(position).getIcon()).into(holder.iv);
        holder.tv.setText(list.get(position).getName());
        // A fresh listener is set on every bind. It replaces the one from the entry this recycled
        // row showed before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the entry at the position captured when the row was bound. All
                // six extras therefore come from the same list element.
                Intent intent = new Intent(context, SectionActivity.class);
                intent.putExtra("title", list.get(position).getName());
                intent.putExtra("fid", list.get(position).getFid());
                intent.putExtra("icon", "http://" + list.get(position).getIcon());
                intent.putExtra("threads", list.get(position).getThreads());
                intent.putExtra("todayposts", list.get(position).getTodayposts());
                intent.putExtra("guanzhustatus", list.get(position).getGuanzhustatus());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list held by reference; an empty list shows no rows.
        return list.size();
    }

    class ChannelHolder extends RecyclerView.ViewHolder {
        TextView tv;
        LinearLayout container;
        ImageView iv;

        public ChannelHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.item_tv);
            container = (LinearLayout) itemView.findViewById(R.id.item_container);
            iv = (ImageView) itemView.findViewById(R.id.item_iv);
        }
    }


    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
