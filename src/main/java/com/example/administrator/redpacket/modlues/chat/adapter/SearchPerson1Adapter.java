/*
 * Binds one searched person per row into a layout that the caller supplies, following the
 * BaseQuickAdapter pattern: the library inflates each row and calls convert for each visible
 * position. Text fields are copied straight from the bean, Glide loads the avatar asynchronously,
 * and the sex badge is set from fixed resources.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.SearchPerson1Bean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class SearchPerson1Adapter extends BaseQuickAdapter<SearchPerson1Bean,BaseViewHolder> {
    /**
     * The layout must contain every view id that convert looks up, or getView returns null and the
     * later calls on that view fail.
     */
    public SearchPerson1Adapter(@LayoutRes int layoutResId, @Nullable List<SearchPerson1Bean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchPerson1Bean item) {
        helper.setText(R.id.tv_name,item.getUsername());
        helper.setText(R.id.tv_age,item.getAge());
        helper.setText(R.id.tv_location,item.getSign());
        // The uid is wrapped in parentheses, so a uid of 1024 is shown as (1024).
        helper.setText(R.id.tv_count,"("+item.getUid()+")");
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        LogUtil.i("tag",helper.getAdapterPosition()+":"+item.getAvatar());
        // The same user icon is the placeholder while loading and the fallback when the load
        // fails, so a recycled row shows it instead of the previous person's avatar.
        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .error(R.mipmap.icon_ueser1)
                .placeholder(R.mipmap.icon_ueser1)
                .transform(new CornersTransform(helper.itemView.getContext()))
                .into(iv_icon);
        ImageView iv_sex = helper.getView(R.id.iv_sex);
        // Every row gets the same sex icon and badge background, and no item field is read for
        // them.
        iv_sex.setImageResource(R.mipmap.list_icon_gril);
        LinearLayout ll_sex = helper.getView(R.id.ll_sex);
        ll_sex.setBackgroundResource(R.drawable.solid_red2_shape);
    }
}
