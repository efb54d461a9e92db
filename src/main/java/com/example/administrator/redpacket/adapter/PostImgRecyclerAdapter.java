/*
 * Shows a list of image paths followed by one extra cell with an add-image icon, so the count is
 * always one more than the list size. Each path that starts with "http" is loaded by Glide as a
 * URL, and every other path is loaded as a local file. Each bind also resets the image margins by
 * position. Taps and long presses are passed to the registered listeners with the holder's
 * position at the time of the tap, so the last index means the add cell.
 */
package com.example.administrator.redpacket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.LogUtil;
import com.se7en.utils.DeviceUtils;

import java.io.File;
import java.util.List;

public class PostImgRecyclerAdapter extends RecyclerView.Adapter<PostImgRecyclerAdapter.ChannelHolder> {

    private String TAG = "PostImgRecyclerAdapter";
    private Context context;
    /**
     * The caller's list is stored by reference, so changes the caller makes to it appear here once
     * the adapter is notified.
     */
    private List<String> list;
    public int position;

    // 声明一个接口
    public interface OnItemClickListener {
        // 第一个参数为view,第二个参数为你点击项的位置
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener listener;
    private OnItemLongClickListener longListener;


    public PostImgRecyclerAdapter(Context context, List<String> list) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.img_adapter, parent, false);
        ChannelHolder channelHolder = new ChannelHolder(view);
        return channelHolder;
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, final int position) {

        // This is the extra trailing cell that getItemCount adds. For example, with three paths,
        // positions 0 to 2 show images and position 3 shows the add icon. An empty list shows only
        // the add icon.
        if (position ==list.size()){
            Glide.with(context).load(R.mipmap.icon_addimg).into(holder.img);
        }else{
            String path = list.get(position);
            if (path != null) {
                // "https" addresses also match this prefix; anything else is treated as a
                // filesystem path.
                if (path.startsWith("http")){
                    Glide.with(context).load(path).into(holder.img);
                }else {
                    Glide.with(context).load(new File(path)).into(holder.img);
                }
            } else {
                // No load is started here, so a recycled holder keeps whatever image it showed
                // before.
                LogUtil.e(TAG, "onBindViewHolder: path==null");
            }
        }


        // The cast requires the image's parent layout to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
        // Both branches assign the margin because holders are reused across positions. Positions 0
        // to 5 get a 5dp top margin and position 6 onward gets none, while the bottom margin is
        // always 5dp.
        if (position<6){
            layoutParams.topMargin = DeviceUtils.dip2px(5);
        }else{
            layoutParams.topMargin = 0;
        }

        layoutParams.bottomMargin = DeviceUtils.dip2px(5);
        holder.img.setLayoutParams(layoutParams);

        holder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reading the layout position at click time, not the captured bind position,
                    // keeps the reported index correct if items shifted after binding.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(v, position);
                }
            }
        });

        holder.img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longListener != null) {
                    int position = holder.getLayoutPosition();
                    longListener.onItemLongClick(v, position);
                }
                // Returning false leaves the long press unconsumed, so the release can still reach
                // the click listener.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The +1 is the trailing add-image cell handled in onBindViewHolder.
        return list.size()+1;
    }

    class ChannelHolder extends RecyclerView.ViewHolder {
        RelativeLayout imgBox ;
        ImageView img;

        public ChannelHolder(View itemView) {
            super(itemView);
            imgBox= (RelativeLayout) itemView.findViewById(R.id.img_box);
            img= (ImageView) itemView.findViewById(R.id.img);

        }
    }


}
