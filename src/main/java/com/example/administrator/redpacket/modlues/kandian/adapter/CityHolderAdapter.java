/*
 * Binds each city entry to a row that shows its name and its price formatted to two decimals with
 * 元. Depending on the is_buy flag, the row shows either a buy button that reports child clicks to
 * the adapter or a paid marker.
 */
package com.example.administrator.redpacket.modlues.kandian.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.kandian.bean.GetCityBean;

import java.text.DecimalFormat;
import java.util.List;

public class CityHolderAdapter extends BaseQuickAdapter<GetCityBean.CityBean, BaseViewHolder> {
    public CityHolderAdapter(int layoutResId, @Nullable List<GetCityBean.CityBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCityBean.CityBean item) {
        helper.setText(R.id.tv_name, item.getArea_name());
        DecimalFormat df = new DecimalFormat("0.00");
        // A price of "5" shows as "5.00元". A non-numeric or null price makes Double.parseDouble
        // throw while binding.
        helper.setText(R.id.tv_price, df.format(Double.parseDouble(item.getPrice()))+"元");

        View tv_buy = helper.getView(R.id.tv_buy);
        View iv_payed = helper.getView(R.id.iv_payed);
        // Only an is_buy value of exactly "0" counts as not bought. Any other value, including
        // null, shows the paid marker. Both branches set both visibilities, so a recycled row
        // never keeps the previous item's state.
        if ("0".equals(item.getIs_buy())) {
            // The click on tv_buy goes to the adapter's item-child click listener, so only
            // unbought rows report buy clicks.
            helper.addOnClickListener(R.id.tv_buy);
            tv_buy.setVisibility(View.VISIBLE);
            iv_payed.setVisibility(View.GONE);
        } else {
            tv_buy.setVisibility(View.GONE);
            iv_payed.setVisibility(View.VISIBLE);
        }
    }
}
