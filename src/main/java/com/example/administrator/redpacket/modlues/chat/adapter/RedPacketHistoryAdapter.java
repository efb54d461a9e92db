/*
 * Binds the history entries of red packets received, one per row, showing the month-day date, the
 * sender's nickname and the amount to two decimals. BaseViewHolder.setText returns the holder, so
 * the three texts are set in one chain.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedPacketHistoryAdapter extends BaseQuickAdapter<GetRedPacketItem.RedPacketItem,BaseViewHolder> {
    public RedPacketHistoryAdapter(@LayoutRes int layoutResId, @Nullable List<GetRedPacketItem.RedPacketItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRedPacketItem.RedPacketItem item) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        DecimalFormat df = new DecimalFormat("0.00");
        // stime is in Unix seconds and must parse as a long; it is multiplied by 1000 for Date,
        // which expects milliseconds.
        String time= sdf.format(new Date(Long.parseLong(item.getStime())*1000));
        // money must parse as a double; "0.00" formatting turns "12" into "12.00".
        helper.setText(R.id.tv_time,time).setText(R.id.tv_name,item.getNickname()).setText(R.id.tv_money,df.format(Double.parseDouble(item.getMoney())));
    }

}
