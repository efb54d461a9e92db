/*
 * Binds one red-packet item per row: title, content and address go into their text views, and the
 * avatar URL is loaded by Glide through a CircleTransform into the head image.
 */
package com.example.administrator.redpacket.modlues.grap;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class NationwideRedPacketAdapter extends BaseQuickAdapter<GetMapRedPacketBean.MapRedPacketBean, BaseViewHolder> {
    public NationwideRedPacketAdapter(@LayoutRes int layoutResId, @Nullable List<GetMapRedPacketBean.MapRedPacketBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMapRedPacketBean.MapRedPacketBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_address, item.getAddress());


        // Glide loads asynchronously and replaces any earlier request on the same ImageView, so an
        // older load for a recycled row does not finish over this item's avatar.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar())
                .transform(new CircleTransform(helper.itemView.getContext()))
                .into((ImageView) helper.getView(R.id.iv_head));
    }
}
