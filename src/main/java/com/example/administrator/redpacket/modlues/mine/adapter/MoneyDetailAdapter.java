/*
 * Binds money-change rows: the balance after the change, the amount used, the reason and the time.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.MoneyDetailBean;

import java.util.List;

public class MoneyDetailAdapter extends BaseQuickAdapter<MoneyDetailBean, BaseViewHolder> {
    public MoneyDetailAdapter(@LayoutRes int layoutResId, @Nullable List<MoneyDetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyDetailBean item) {
        // All four values are shown as the raw strings received, with no number or date
        // formatting.
        helper.setText(R.id.tv_all_money, item.getNow_money())
                .setText(R.id.tv_use_money, item.getUse_money())
                .setText(R.id.tv_reason, item.getCdesc())
                .setText(R.id.tv_time, item.getCtime());
    }
}
