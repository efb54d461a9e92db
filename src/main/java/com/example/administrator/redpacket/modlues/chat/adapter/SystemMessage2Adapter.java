/*
 * Binds system messages into a layout that the caller supplies, showing title, note and short
 * date, plus a picture only when the item has one.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GetSystemMessage2Bean;

import java.util.List;

public class SystemMessage2Adapter extends BaseQuickAdapter<GetSystemMessage2Bean.SystemMessage2Bean, BaseViewHolder>{
    public SystemMessage2Adapter(@LayoutRes int layoutResId, @Nullable List<GetSystemMessage2Bean.SystemMessage2Bean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSystemMessage2Bean.SystemMessage2Bean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getNote());
        helper.setText(R.id.tv_time,item.getShort_date());
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        // TextUtils.isEmpty is true for both null and an empty string, so either one hides the
        // image and skips Glide.
        if(TextUtils.isEmpty(item.getPic())){
            iv_icon.setVisibility(View.GONE);
        }else {
            // Visibility is reset here because a recycled row may have been hidden for an earlier
            // item that had no picture.
            iv_icon.setVisibility(View.VISIBLE);
            Glide.with(helper.itemView.getContext())
                    .load(item.getPic())
                    .into(iv_icon);
        }

    }
}
