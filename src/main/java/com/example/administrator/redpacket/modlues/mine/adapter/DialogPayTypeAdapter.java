/*
 * Renders payment-method choices in a dialog. Each row shows a name, an icon and a selected or
 * unselected mark, and rows without enough money are dimmed and labelled.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;

import java.util.List;

public class DialogPayTypeAdapter extends BaseQuickAdapter<PayTypeBean, BaseViewHolder> {
    public DialogPayTypeAdapter(int layoutResId, @Nullable List<PayTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayTypeBean item) {

        helper.setText(R.id.tv_name, item.getName());
        ImageView iv_choose = helper.getView(R.id.iv_choose);
        // The mark reflects isSelected() at bind time; changing the selection is left to whoever
        // updates the items and refreshes.
        if (item.isSelected()) {
            iv_choose.setImageResource(R.mipmap.xz);
        } else {
            iv_choose.setImageResource(R.mipmap.wxz);
        }

        ImageView iv_icon = helper.getView(R.id.iv_icon);
        // getIcon() is used as a drawable resource id.
        iv_icon.setImageResource(item.getIcon());
        // Both branches set visibility, alpha and text size because row views are recycled. An
        // insufficient row gets the label shown, alpha 0.5 and size 14; otherwise the label is
        // hidden, alpha is 1 and size is 16.
        if (!item.isEnoughMoney()) {
            helper.getView(R.id.tv_no_money).setVisibility(View.VISIBLE);
            helper.itemView.setAlpha(0.5f);
            ((TextView) helper.getView(R.id.tv_name)).setTextSize(14);
        } else {
            helper.getView(R.id.tv_no_money).setVisibility(View.GONE);
            helper.itemView.setAlpha(1f);
            ((TextView) helper.getView(R.id.tv_name)).setTextSize(16);
        }
    }
}
