/*
 * Shows each area entry as a row of the layout the caller passes in, filling a single text view
 * with the area's name. The base adapter inflates the rows and calls convert once for each row it
 * binds.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetAreaBean;

import java.util.List;

public class AreaAdapter extends BaseQuickAdapter<GetAreaBean.AreaBean,BaseViewHolder>{

    public AreaAdapter(int layoutResId, @Nullable List<GetAreaBean.AreaBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAreaBean.AreaBean item) {
        // The layout given to the constructor must contain a view with id text1.
        helper.setText(R.id.text1,item.getArea_name());
    }
}
