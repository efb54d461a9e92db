/*
 * Binds followed-person rows with the name, a signature, and an avatar loaded with rounded
 * corners. An empty signature is replaced by fixed placeholder text. Taps on the avatar are
 * reported as child clicks.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.FocusPersonBean;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class FocusPersonAdapter extends BaseQuickAdapter<FocusPersonBean.DataBean, BaseViewHolder> {
    public FocusPersonAdapter(@LayoutRes int layoutResId, @Nullable List<FocusPersonBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FocusPersonBean.DataBean item) {
        helper.setText(R.id.tv_name, item.getUsername());

        String signature = item.getSightml();
        // TextUtils.isEmpty covers both null and "", so either shows the placeholder.
        if (TextUtils.isEmpty(signature)) {
            signature = "这个人很懒什么都没有留下";
        }
        helper.setText(R.id.tv_signature, signature);

        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .transform(new CornersTransform(helper.itemView.getContext()))
                .into((ImageView) helper.getView(R.id.iv_icon));

        // Avatar taps go to the adapter's child-click listener, separately from whole-row item
        // clicks.
        helper.addOnClickListener(R.id.iv_icon);
    }
}
