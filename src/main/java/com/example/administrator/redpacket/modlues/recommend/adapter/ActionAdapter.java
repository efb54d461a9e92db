/*
 * Binds each ActionBean to one row: three text views are set from the bean, and the avatar is
 * loaded with Glide through CircleTransform into the head image view. BaseQuickAdapter calls
 * convert for every row it shows, so reused rows get their text and image replaced on each bind.
 */
package com.example.administrator.redpacket.modlues.recommend.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.recommend.been.ActionBean;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

/**
 * One nearby red packet task: sender avatar, title, content and address.
 */
public class ActionAdapter extends BaseQuickAdapter<ActionBean, BaseViewHolder> {

    public ActionAdapter(@LayoutRes int layoutResId, @Nullable List<ActionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActionBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_address, item.getAddress());
        // The row's own context is passed to Glide and to CircleTransform, and a new transform is
        // created on every bind. The cast requires the layout's iv_head to be an ImageView.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar())
                .transform(new CircleTransform(helper.itemView.getContext()))
                .into((ImageView) helper.getView(R.id.iv_head));
    }
}
