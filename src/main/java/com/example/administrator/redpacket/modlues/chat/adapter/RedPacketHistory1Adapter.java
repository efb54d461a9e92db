/*
 * Binds the history entries of red packets sent, one per row. Each row shows the date, the amount
 * to two decimals, a status label with the received and total counts, and a title chosen by packet
 * type. is_pin selects both the title and which status codes count as received.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketItem1;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedPacketHistory1Adapter  extends BaseQuickAdapter<GetRedPacketItem1.RedPacketItem1,BaseViewHolder>{
    public RedPacketHistory1Adapter(@LayoutRes int layoutResId, @Nullable List<GetRedPacketItem1.RedPacketItem1> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRedPacketItem1.RedPacketItem1 item) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        DecimalFormat df = new DecimalFormat("0.00");
        // stime is in Unix seconds and is scaled to milliseconds. It is shown as month-day only,
        // so the year is not shown.
        String time= sdf.format(new Date(Long.parseLong(item.getStime())*1000));
        // DecimalFormat "0.00" pads or rounds the money string, for example "3.5" becomes "3.50"
        // and "0.125" becomes "0.12" under the default half-even rounding.
        helper.setText(R.id.tv_time,time).setText(R.id.tv_money,df.format(Double.parseDouble(item.getMoney())));
        StringBuilder builder=new StringBuilder();
        // For is_pin "1", status "1" or "2" gives the first label and anything else gives the
        // second. For other packets, status "0" or "1" gives the first label. is_pin and status
        // must be non-null, since equals is called on them.
        if(item.getIs_pin().equals("1"))
        {
            if(item.getStatus().equals("1")||item.getStatus().equals("2"))
            {
                builder.append("已领");
            }
            else
            {
                builder.append("已过期");
            }
        }
        else
        {
            if(item.getStatus().equals("0")||item.getStatus().equals("1"))
            {
                builder.append("已领");
            }
            else
            {
                builder.append("已过期");
            }
        }
        // Appends receive/nums to the label, for example a receive of 3 and nums of 5 adds "3/5".
        builder.append(item.getReceive());
        builder.append("/");
        builder.append(item.getNums());

        helper.setText(R.id.tv_number,builder.toString());
        if(item.getIs_pin().equals("1"))
        {
            helper.setText(R.id.tv_name,"拼手气红包");
        }
        else
        {
            helper.setText(R.id.tv_name,"普通红包");
        }
    }
}
