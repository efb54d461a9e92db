/*
 * Draws each thread class as a label with its name, styling it as selected or not from the item's
 * isCheck flag.
 */
package com.example.administrator.redpacket.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.PostSectionInfo;

import java.util.List;

public class PostThemeRecycleAdapter extends BaseQuickAdapter<PostSectionInfo.ThreadClass, BaseViewHolder> {

    public PostThemeRecycleAdapter(@LayoutRes int layoutResId, @Nullable List<PostSectionInfo.ThreadClass> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostSectionInfo.ThreadClass item) {
        helper.setText(R.id.tv_theme, item.getName());
        TextView tvTheme=helper.getView(R.id.tv_theme);
        // Both branches set the background and text colour, because a recycled view would
        // otherwise keep the styling of the item it showed before.
        if(item.isCheck()){
            tvTheme.setBackground(helper.itemView.getResources().getDrawable(R.drawable.toolbar_circlce_border_shape));
            tvTheme.setTextColor(helper.itemView.getResources().getColor(R.color.toolbar));
        }else {

            tvTheme.setBackground(helper.itemView.getResources().getDrawable(R.drawable.gray_circlce_border_shape));
            tvTheme.setTextColor(helper.itemView.getResources().getColor(R.color.light_gray));
        }
    }
}
