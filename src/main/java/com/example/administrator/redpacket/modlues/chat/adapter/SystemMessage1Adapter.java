/*
 * Renders system messages in three row layouts, picked per item by its type: 0 uses the add-friend
 * layout, 1 the recommend layout and 2 the normal layout. The constructor registers each type's
 * layout, and convert then fills that layout's views, so the ids read in each branch must exist in
 * the layout mapped to that type. The avatar, accept, refuse and ll_more views are registered with
 * addOnClickListener, which sends their clicks to the adapter's child-click listener instead of
 * handling them here.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.SystemMessage1Bean;
import com.example.administrator.redpacket.widget.GlideCircleTransform;
import com.se7en.utils.DeviceUtils;

import java.util.List;

public class SystemMessage1Adapter extends BaseMultiItemQuickAdapter<SystemMessage1Bean.DataBean ,BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, SystemMessage1Bean.DataBean item) {

        GradientDrawable my_gradientDrawable4 = new GradientDrawable();
        // A new drawable is built on every bind, so each row takes the current main colour;
        // Color.parseColor throws IllegalArgumentException if that string is not a valid colour.
        my_gradientDrawable4.setColor(Color.parseColor(App.getMainColor()));
        // only the top corners are rounded
        my_gradientDrawable4.setCornerRadii(new float[] { DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), 0, 0, 0, 0, });
        // The radii are x/y pairs running clockwise from top-left, so the four 5dp values cover
        // the top two corners. The drawable is applied to tv_reangele in every row type.
        helper.getView(R.id.tv_reangele).setBackgroundDrawable(my_gradientDrawable4);
        // The view type is the key registered in the constructor, so 0 here means the
        // layout_message_add_friend row.
        if (helper.getItemViewType() == 0) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_time, item.getLong_date());
            Glide.with(helper.itemView.getContext()).load(item.getAvatar())
                    .transform(new GlideCircleTransform(helper.itemView.getContext()))
                    .into((ImageView) helper.getView(R.id.iv_head));
            helper.addOnClickListener(R.id.iv_head);
            helper.setText(R.id.tv_content, item.getNote());
            // getIsfriend() must not be null. The value "0" makes both the accept and refuse views
            // clickable, while any other value changes the label and clears both click handlers.
            if (item.getIsfriend().equals("0")) {
                helper.addOnClickListener(R.id.tv_add);
                helper.setText(R.id.tv_add, "通过");
                helper.addOnClickListener(R.id.tvRefuse);

            } else {
                helper.setText(R.id.tv_add, "已通过");
                // Handlers are cleared explicitly because a recycled row may still carry the
                // listeners it got when it last showed an item whose value was "0".
                helper.getView(R.id.tv_add).setOnClickListener(null);
                helper.getView(R.id.tvRefuse).setOnClickListener(null);
            }
            helper.setText(R.id.tv_short_tiem, item.getShort_date());

        } else if (helper.getItemViewType() == 1) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_time, item.getLong_date());
            helper.setText(R.id.tv_content, item.getNote());
            helper.addOnClickListener(R.id.ll_more);
            helper.setText(R.id.tv_short_tiem, item.getShort_date());


        } else {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_time, item.getLong_date());
            helper.setText(R.id.tv_content, item.getNote());
            helper.setText(R.id.tv_short_tiem, item.getShort_date());

        }

    }

    /**
     * The type-to-layout registrations must happen before any row is bound.
     */
    public SystemMessage1Adapter(@Nullable List<SystemMessage1Bean.DataBean> data) {
        super(data);
        addItemType(0, R.layout.layout_message_add_friend);
        addItemType(1, R.layout.layout_message_system_recommand);
        addItemType(2, R.layout.layout_message_system_nomal);
    }
}
