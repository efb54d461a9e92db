/*
 * Binds group search results to rows that show the group name, an optional category, the id, the
 * member count, the description and a rounded group icon. The category view is hidden or shown on
 * every bind according to whether cname is null.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.SearchGroupBean;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class SearchGroupAdapter extends BaseQuickAdapter<SearchGroupBean,BaseViewHolder> {

    public SearchGroupAdapter(@LayoutRes int layoutResId, @Nullable List<SearchGroupBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, SearchGroupBean item) {
        helper.setText(R.id.tv_name,item.getQname());
        // Only null hides the category; an empty cname still shows the view with blank text.
        if(item.getCname()==null)
        {
            helper.getView(R.id.tv_type).setVisibility(View.GONE);
        }
        else
        {
            // recycled rows may have been hidden for a group without a category
            helper.getView(R.id.tv_type).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_type,item.getCname());
        }
        // The id appears in parentheses, for example 123 shows as "(123)".
        helper.setText(R.id.tv_count,"("+item.getId()+")");
        helper.setText(R.id.tv_number,item.getNums()+"人");
        helper.setText(R.id.tv_description,item.getDescript());
        ImageView ivIcon=helper.getView(R.id.iv_icon);
        // icon_group shows while the image loads and again if loading fails, for example when
        // headimg is null or unreachable.
        Glide.with(helper.itemView.getContext()).load(item.getHeadimg())
                .error(R.mipmap.icon_group).placeholder(R.mipmap.icon_group)
                .transform(new CornersTransform(helper.itemView.getContext())).into(ivIcon);
    }
}
