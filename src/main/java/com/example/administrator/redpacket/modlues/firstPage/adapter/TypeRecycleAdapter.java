package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.More1Info;

import java.util.List;

/**
 * Binds category names to a list in which checked entries stand out. A checked row has a white
 * background and a hidden divider. An unchecked row has a transparent background with the divider
 * shown.
 */
public class TypeRecycleAdapter extends BaseQuickAdapter<More1Info.DataBean,BaseViewHolder>{

    public TypeRecycleAdapter(@LayoutRes int layoutResId, @Nullable List<More1Info.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, More1Info.DataBean item) {

        helper.setText(R.id.tv_name,item.getName());

        // Both branches set the divider's visibility and the background. A recycled row therefore
        // never keeps the look of the item it showed before.
        if (item.isCheck()) {
            helper.getView(R.id.tv_division).setVisibility(View.GONE);

            helper.itemView.setBackgroundColor(Color.WHITE);

        }else {
            helper.getView(R.id.tv_division).setVisibility(View.VISIBLE);

            helper.itemView.setBackgroundColor(Color.TRANSPARENT);

        }

    }
}
