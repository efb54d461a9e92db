package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetMaketCircle;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Binds nearby place entries to rows: the name, a readable distance label, a description and an
 * address. The distance arrives as a string and is turned into metres or kilometres during
 * binding.
 */
public class MaketCircleAdapter extends BaseQuickAdapter<GetMaketCircle.MaketCircle,BaseViewHolder> {

    public MaketCircleAdapter(int layoutResId, @Nullable List<GetMaketCircle.MaketCircle> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMaketCircle.MaketCircle item) {
        helper.setText(R.id.tv_name, item.getCate_name());
        // A null or non-numeric jl throws here, which breaks the bind. Below 1000 the value shows
        // as whole metres; otherwise it is divided by 1000 and rounded with the "0" pattern. For
        // example, 850.4 shows "850m" and 2600 shows "3km".
        double distance = Double.parseDouble(item.getJl());
        // The "0" pattern keeps no decimals, so 1000 to 1499 all show as "1km".
        DecimalFormat df1 = new DecimalFormat("0");
        String str_distance;
        if (distance < 1000) {
            str_distance = df1.format(distance) + "m";
        } else {
            str_distance = df1.format(distance/1000) + "km";
        }

        helper.setText(R.id.tv_distance, str_distance);
        helper.setText(R.id.tv_content, item.descript);
        helper.setText(R.id.tv_address, item.getAddress());
    }
}
