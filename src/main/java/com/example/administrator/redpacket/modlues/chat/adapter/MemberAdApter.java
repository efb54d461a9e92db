/*
 * Binds member rows for picking. Each row shows the nickname, a circular avatar and a selection
 * icon, and the role label is hidden. The icon is always shown, and its image is chosen from
 * isSelect. Taps on the avatar are reported through the adapter's child-click listener.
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

public class MemberAdApter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {
    public MemberAdApter(@LayoutRes int layoutResId, @Nullable List<MemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        helper.setText(R.id.tv_name, item.getNickname());
        ImageView ivHead = helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext())
                .load(item.getHeadimg())
                .transform(new CircleTransform(helper.itemView.getContext()))
                .into(ivHead);
        // The role label is hidden on every row in this list.
        helper.getView(R.id.tv_role).setVisibility(View.GONE);
        helper.addOnClickListener(R.id.iv_head);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        // The selection icon is always visible here, whatever the item's state.
        ivSelect.setVisibility(View.VISIBLE);
        // The image is chosen on every bind, so recycled rows show the current member's selection.
        if (item.isSelect()) {
            ivSelect.setImageResource(R.mipmap.list_icon_choice_s);
        } else {
            ivSelect.setImageResource(R.mipmap.list_icon_choice_n);
        }
    }
}
