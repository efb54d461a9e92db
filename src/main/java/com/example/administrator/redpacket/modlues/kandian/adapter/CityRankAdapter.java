/*
 * Binds a rank entry to a row: rank index, money formatted to two decimals with 元, town, nickname,
 * and an avatar loaded by Glide with a circular transform. The activity feeds it the ranks that
 * are left after the top entries move into its header.
 */
package com.example.administrator.redpacket.modlues.kandian.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.kandian.bean.CityRank;
import com.example.administrator.redpacket.util.CircleTransform;

import java.text.DecimalFormat;
import java.util.List;

public class CityRankAdapter extends BaseQuickAdapter<CityRank, BaseViewHolder> {
    public CityRankAdapter(int layoutResId, @Nullable List<CityRank> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityRank item) {
        helper.setText(R.id.tv_rank, item.getIndex());
        DecimalFormat df = new DecimalFormat("0.00");
        // "3" becomes "3.00元". A money string that is not a number throws while binding, outside
        // the activity's try block.
        helper.setText(R.id.tv_money, df.format(Double.parseDouble(item.getMoney()))+"元");
        helper.setText(R.id.tv_address, item.getTown());
        helper.setText(R.id.tv_name, item.getNickname());

        ImageView iv_head = helper.getView(R.id.iv_head);
        // Uses the row view's context for both Glide and CircleTransform, since the adapter holds
        // no activity reference.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(iv_head);
    }
}
