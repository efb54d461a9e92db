/*
 * Shows one row per section, made of a title and a nested vertical list of that section's names
 * drawn by PostSectionRecyclerItemAdapter. A tap inside a nested list stores the tapped name's
 * index in lastPosition. It then reports the section's current layout position and that index to
 * this adapter's listener, so the outer and inner adapters together turn a name tap into a
 * (section, name) pair.
 */
package com.example.administrator.redpacket.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.PostSectionInfo;
import com.example.administrator.redpacket.util.LogUtil;

import java.util.List;

public class PostSectionRecyclerAdapter extends RecyclerView.Adapter<PostSectionRecyclerAdapter.ChannelHolder> {

    private String TAG = "PostSectionRecyclerAdapter";
    private Context context;
    private List<PostSectionInfo.DataBean> list;

    // 声明一个接口
    public interface OnItemClickListener {
        // 第一个参数为分组的位置,第二个参数为组内点击项的位置
        void onItemClick(int position,int lastPosition);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener listener;
    private OnItemLongClickListener longListener;

    public PostSectionRecyclerAdapter(Context context, List<PostSectionInfo.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longListener) {
        this.longListener = longListener;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.post_section_window_adapter, parent, false);
        ChannelHolder channelHolder = new ChannelHolder(view);
        return channelHolder;
    }

    /**
     * 上次选中的位置
     */
    private int lastPosition = -1;

    @Override
    public void onBindViewHolder(final ChannelHolder holder, final int position) {

        holder.tvTitle.setText(list.get(position).getName());

        // A new layout manager and a new inner adapter are built on every bind, so rebinding a
        // recycled row fully replaces its nested list.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRecyclerView.setLayoutManager(manager);

        List<PostSectionInfo.DataBean.NamesBean> names = list.get(position).getNames();
        PostSectionRecyclerItemAdapter adapter = new PostSectionRecyclerItemAdapter(context, names);
        adapter.setOnItemClickListener(new PostSectionRecyclerItemAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                LogUtil.e(TAG, "onItemClick:lastPosition-> " + position);
                lastPosition = position;
                if (listener != null) {
                    // The outer position is read when the tap happens. For example, tapping the
                    // third name in the second section reports (1, 2).
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(pos,lastPosition);
                }
            }
        });

        holder.mRecyclerView.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ChannelHolder extends RecyclerView.ViewHolder {
        RecyclerView mRecyclerView;
        TextView tvTitle;

        public ChannelHolder(View itemView) {
            super(itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.window_recycler_view);
            tvTitle = (TextView) itemView.findViewById(R.id.window_tv_title);
        }
    }


}
