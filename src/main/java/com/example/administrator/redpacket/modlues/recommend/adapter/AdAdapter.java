/*
 * Binds each AdBean row by passing the adapter-wide scale to the FixedScaeLayout with id fsl and
 * loading the item's picture into iv_ad with Glide.
 */
package com.example.administrator.redpacket.modlues.recommend.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.recommend.been.AdBean;
import com.example.administrator.redpacket.widget.FixedScaeLayout;

import java.util.List;

public class AdAdapter extends BaseQuickAdapter<AdBean, BaseViewHolder> {

    float scale = 1;

    @Override
    protected void convert(BaseViewHolder helper, AdBean item) {

        FixedScaeLayout view = helper.getView(R.id.fsl);
        view.setScale(scale);

        Glide.with(helper.itemView.getContext()).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_ad));


    }

    public AdAdapter(@LayoutRes int layoutResId, @Nullable List<AdBean> data) {
        super(layoutResId, data);
    }


    /**
     * convert reads scale only when a row is bound, so rows already on screen keep the old value
     * until the adapter rebinds them.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
