package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.More1ItemInfo;

import java.util.List;

/**
 * Multi-type list. A type 1 row shows a card with a name, two counts, an icon and a follow button;
 * the button's text, colour and border follow the item's follow status. Type 2 rows are inflated
 * from their own layout, but convert fills nothing in them. Taps on the follow button go to the
 * adapter's child-click listener instead of being handled here.
 */
public class TypesRecycleAdapter extends BaseMultiItemQuickAdapter<More1ItemInfo.DataBean, BaseViewHolder> {

    public TypesRecycleAdapter(List<More1ItemInfo.DataBean> data) {
        super(data);
        // The keys 1 and 2 must match the item types the beans report. The switch below handles
        // only type 1.
        addItemType(1, R.layout.types_item);
        addItemType(2, R.layout.types_item2);
    }

    @Override
    protected void convert(BaseViewHolder helper, More1ItemInfo.DataBean item) {
        switch (helper.getItemViewType()) {
            case 1:

                helper.setText(R.id.tv_head, item.getName());

                // Both counts are set as text strings, not as resource ids.
                helper.setText(R.id.tv_chat, item.getTcount());

                helper.setText(R.id.tv_friend, item.getPcount());

                ImageView ivHead = helper.getView(R.id.iv_head);

                // Loads the icon with the row's context, so the request follows that context's
                // lifecycle.
                Glide.with(helper.itemView.getContext()).load(item.getIcon()).into(ivHead);

                TextView tvAttention = helper.getView(R.id.tv_attention);

                // A status of "0" shows the "+关注" label in green with a green border. Any other
                // value shows "-已关注" in light gray with a gray border. A null status throws
                // NullPointerException here.
                if (item.getGuanzhustatus().equals("0")) {
                    helper.setText(R.id.tv_attention, "+关注");
                    tvAttention.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.green));
                    tvAttention.setBackground(helper.itemView.getContext().getResources().getDrawable(R.drawable.green_border_shape));
                } else {
                    helper.setText(R.id.tv_attention, "-已关注");
                    tvAttention.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.light_gray));
                    tvAttention.setBackground(helper.itemView.getContext().getResources().getDrawable(R.drawable.gray_border_shape));
                }
                // Registers the button so that its taps go to the item-child click listener. This
                // adapter never changes the follow status itself.
                helper.addOnClickListener(R.id.tv_attention);
                break;
        }
    }
}
