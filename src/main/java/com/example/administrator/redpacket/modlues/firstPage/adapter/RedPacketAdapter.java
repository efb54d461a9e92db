/*
 * Lists nearby red packets in a RecyclerView, each row showing a circular avatar, a nickname and a
 * title. Tapping a row opens LoginActivity when the user status is not "1". Otherwise it opens the
 * packet's detail screen with its uid and rpid, plus the coordinates most recently set through
 * setCurrentLat and setCurrentLon.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.been.GetHomeBean;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

/**
 * 首页附近的红包：点一个打开红包详情（带上当前位置）
 */
public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.Holder> {

    private List<GetHomeBean.RedpaperBean> list;
    /**
     * Coordinates are held as strings and stay null until their setters are called. A null value
     * is passed on as the extra.
     */
    private String currentLat;
    private String currentLon;

    public RedPacketAdapter(List<GetHomeBean.RedpaperBean> list) {
        this.list = list;
    }

    public void setCurrentLat(String currentLat) {
        this.currentLat = currentLat;
    }

    public void setCurrentLon(String currentLon) {
        this.currentLon = currentLon;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_red_packet, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GetHomeBean.RedpaperBean item = list.get(position);
        final Context context = holder.itemView.getContext();
        holder.tvName.setText(item.getNickname());
        holder.tvTitle.setText(item.getTitle());
        Glide.with(context).load(item.getAvatar()).transform(new CircleTransform(context)).into(holder.ivHead);
        // The listener reads currentLat and currentLon when the row is tapped, not when it is
        // bound. Coordinates set after the list is shown therefore still reach the detail screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any status other than "1", including null, opens login, and the packet is not
                // opened.
                if (!"1".equals(UserInfo.getInstance().getStatus())) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(context, RedPacketContent2Activity.class);
                intent.putExtra(RedPacketContent2Activity.UID, item.getUid());
                intent.putExtra(RedPacketContent2Activity.RPID, item.getRpid());
                // These two keys are literal strings rather than constants, so the detail screen
                // has to read exactly "mCurrentLat" and "mCurrentLon".
                intent.putExtra("mCurrentLat", currentLat);
                intent.putExtra("mCurrentLon", currentLon);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows. The list is held by reference, so callers change it and then
        // notify the adapter.
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvTitle;

        Holder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
