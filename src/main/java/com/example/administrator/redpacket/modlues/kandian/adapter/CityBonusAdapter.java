/*
 * Binds each bonus record's description, time and money straight into a row's text views, with no
 * formatting, so values appear exactly as the server sent them.
 */
package com.example.administrator.redpacket.modlues.kandian.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.kandian.bean.GetCityBonus;

import java.util.List;

public class CityBonusAdapter extends BaseQuickAdapter<GetCityBonus.ListBean, BaseViewHolder> {
    public CityBonusAdapter(int layoutResId, @Nullable List<GetCityBonus.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCityBonus.ListBean item) {
        helper.setText(R.id.tv_type, item.getCdesc());
        helper.setText(R.id.tv_time, item.getAtime());
        // Unlike the rank and city adapters, money is not passed through DecimalFormat here.
        helper.setText(R.id.tv_money, item.getMoney());
    }
}
