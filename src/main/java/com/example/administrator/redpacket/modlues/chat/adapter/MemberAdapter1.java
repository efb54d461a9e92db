/*
 * Binds each MemberBean to one row of a BaseQuickAdapter list, showing the nickname and a
 * circle-cropped head image. The role label is always hidden, and taps on the head image go to the
 * adapter's child-click listener.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.MemberBean;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class MemberAdapter1 extends BaseQuickAdapter<MemberBean,BaseViewHolder> {

    public MemberAdapter1(@LayoutRes int layoutResId, @Nullable List<MemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        helper.setText(R.id.tv_name,item.getNickname());
        ImageView icon = helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext()).load(item.getHeadimg()).transform(new CircleTransform(helper.itemView.getContext())).into(icon);
        // Hidden unconditionally, so no member row in this adapter ever shows a role, whatever the
        // layout's default is.
        helper.getView(R.id.tv_role).setVisibility(View.GONE);
        // Registers iv_head with the library's child-click mechanism; whoever owns this adapter
        // handles the tap through its item-child click listener.
        helper.addOnClickListener(R.id.iv_head);
    }
}
