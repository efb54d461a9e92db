/*
 * Lists the names of one section, one row each, and reports the row index when a row's box is
 * tapped. PostSectionRecyclerAdapter uses it as the nested list inside each section row.
 */
package com.example.administrator.redpacket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.PostSectionInfo;

import java.util.List;

public class PostSectionRecyclerItemAdapter extends RecyclerView.Adapter<PostSectionRecyclerItemAdapter.ChannelHolder> {

    private String TAG = "PostSectionRecyclerItemAdapter";
    private Context context;
    /**
     * Each element supplies the text through getName; the list is used as given and not copied.
     */
    private List<PostSectionInfo.DataBean.NamesBean> list;

    // 声明一个接口
    public interface OnItemClickListener {
        // 参数为你点击项的位置
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener listener;
    private OnItemLongClickListener longListener;


    public PostSectionRecyclerItemAdapter(Context context, List<PostSectionInfo.DataBean.NamesBean> list) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.post_section_window_item_adapter, parent, false);
        ChannelHolder channelHolder = new ChannelHolder(view);
        return channelHolder;
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, final int position) {

        holder.itemName.setText(list.get(position).getName());

        // Only the box view carries the listener, so taps count only inside the area
        // R.id.window_item_box covers.
        holder.itemBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The index is read at tap time, so it reflects the row's current place even
                    // if the data shifted after binding.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty names list gives zero rows, and the nested list then shows nothing.
        return list.size();
    }

    /**
     * Looks up the row's views once per holder so binds can reuse them.
     */
    class ChannelHolder extends RecyclerView.ViewHolder {
        TextView itemName;
        RelativeLayout itemBox;

        public ChannelHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.window_item_name);
            itemBox = (RelativeLayout) itemView.findViewById(R.id.window_item_box);
        }
    }


}
