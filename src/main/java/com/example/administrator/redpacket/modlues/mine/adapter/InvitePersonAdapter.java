/*
 * Shows invited users with a round avatar, nickname, time and a VIP badge. It also forwards taps
 * on two child icons to the adapter's child-click listener.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetInvitePersoon;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class InvitePersonAdapter extends BaseQuickAdapter<GetInvitePersoon.InvitePerson, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, GetInvitePersoon.InvitePerson item) {
        ImageView ivHead = helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext()).load(item.getAvatar())
                .transform(new CircleTransform(helper.itemView.getContext())).into(ivHead);
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_time, item.getAtime());
        // Only the exact string "1" shows the badge; null or any other value hides it. Both
        // branches set it because rows are recycled.
        if ("1".equals(item.getIs_vip())) {
            helper.setVisible(R.id.iv_vip, true);
        } else {
            helper.setVisible(R.id.iv_vip, false);
        }
        // Taps on iv_code and iv_send reach the owner's OnItemChildClickListener rather than the
        // item click listener.
        helper.addOnClickListener(R.id.iv_code);
        helper.addOnClickListener(R.id.iv_send);
    }

    /**
     * The row layout and the initial list are passed straight to BaseQuickAdapter.
     */
    public InvitePersonAdapter(@LayoutRes int layoutResId, @Nullable List<GetInvitePersoon.InvitePerson> data) {
        super(layoutResId, data);
    }
}
