/*
 * Binds each ad recommendation item into the given row layout by loading its pic URL into the
 * iv_icon image view with Glide, while BaseQuickAdapter manages the list and its view holders.
 */
package com.example.administrator.redpacket.modlues.ad_recommend;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;

import java.util.List;

/**
 * 广告推荐列表的适配器
 */
public class AdRecommendAdapter extends BaseQuickAdapter<GetAdRecommendBean.AdRecommendBean,
        BaseViewHolder> {

    public AdRecommendAdapter(@LayoutRes int layoutResId, @Nullable List<GetAdRecommendBean
            .AdRecommendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAdRecommendBean.AdRecommendBean item) {
        // Only the picture is bound here; the item's link_url is read by the fragment's item click
        // handler instead.
        Glide.with(helper.itemView.getContext())
                .load(item.getPic())
                .into((ImageView) helper.getView(R.id.iv_icon));
    }
}
