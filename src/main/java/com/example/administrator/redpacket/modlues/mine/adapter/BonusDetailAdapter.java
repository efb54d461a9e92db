/*
 * Binds bonus-detail rows with the description, the time, and the money rounded to two decimals.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetBonusDetail;

import java.text.DecimalFormat;
import java.util.List;

public class BonusDetailAdapter extends BaseQuickAdapter<GetBonusDetail.BonusDetail, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, GetBonusDetail.BonusDetail item) {
        helper.setText(R.id.tv_name, item.getDesc());
        helper.setText(R.id.tv_time, item.getAtime());
        // The pattern always shows two decimals: "5" becomes "5.00" and "0.1234" becomes "0.12".
        DecimalFormat df = new DecimalFormat("0.00"); //格式化小数
        // getMoney() must be numeric text, because Double.parseDouble throws on anything else.
        helper.setText(R.id.tv_money, df.format(Double.parseDouble(item.getMoney())));
    }

    /**
     * The row layout and the initial list are passed straight to BaseQuickAdapter.
     */
    public BonusDetailAdapter(@LayoutRes int layoutResId, @Nullable List<GetBonusDetail.BonusDetail> data) {
        super(layoutResId, data);
    }
}
