/*
 * Binds selectable red-packet content options to rows. Each row shows a title and content, and the
 * selected or unselected icon depends on the item's own isSelect flag.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketContentBean;

import java.util.List;

public class RedPacketContentAdapter extends BaseQuickAdapter<GetRedPacketContentBean.RedPacketContent,BaseViewHolder> {
    public RedPacketContentAdapter(int layoutResId, @Nullable List<GetRedPacketContentBean.RedPacketContent> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRedPacketContentBean.RedPacketContent item) {
        // The icon is set in both branches, so a recycled row never keeps the previous item's
        // selection state; the flag itself is changed elsewhere.
        if(item.isSelect())
        {
            helper.setImageResource(R.id.iv_choose,R.mipmap.red_select);
        }
        else
        {
            helper.setImageResource(R.id.iv_choose,R.mipmap.gray_unselect);
        }
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
    }
}
