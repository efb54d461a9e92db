/*
 * Fills each city-ad row with its title, labelled category, creation time, link, start–end period
 * and picture.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetCityAd;

import java.util.List;

public class CityAdAdapter extends BaseQuickAdapter<GetCityAd.CityAd, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, GetCityAd.CityAd item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_location,"广告位置："+item.getCate_name());
        helper.setText(R.id.tv_creat_time,"发布时间："+item.getAtime());
        helper.setText(R.id.tv_web,"关联网址："+item.getLink_url());
        // The start and end times are joined with "-" exactly as the server sent them, with no
        // date formatting.
        helper.setText(R.id.tv_start_end_time,"起止时间："+item.getStime()+"-"+item.getEtime());
        // Glide loads the picture URL into iv_image asynchronously, using the row's context.
        Glide.with(helper.itemView.getContext()).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_image));
    }

    /**
     * The row layout and the initial list are passed straight to BaseQuickAdapter.
     */
    public CityAdAdapter(@LayoutRes int layoutResId, @Nullable List<GetCityAd.CityAd> data) {
        super(layoutResId, data);
    }
}
