/*
 * Binds friend rows with the name, a signature or "none" placeholder, a circular avatar and a
 * selection tick. Each row's view is tagged with a SectionBean. The tag marks whether the row
 * starts or ends a run of consecutive items sharing the same py value, for code that reads the
 * tag.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.FriendBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.widget.GlideCircleTransform;
import com.example.administrator.redpacket.widget.SectionBean;

import java.util.List;

public class FriendAdapter extends BaseQuickAdapter<FriendBean.DataItemBean, BaseViewHolder> {


    /**
     * When true, each row's selection icon is made visible.
     */
    boolean more_select;
    public FriendAdapter(@LayoutRes int layoutResId, @Nullable List<FriendBean.DataItemBean> data, boolean more_select) {
        super(layoutResId, data);
        this.more_select = more_select;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean.DataItemBean item) {
        helper.setText(R.id.tv_name, item.getUsername());
        if (TextUtils.isEmpty(item.getSightml())) {
            helper.setText(R.id.tv_signature, "暂无签名");
        } else {
            helper.setText(R.id.tv_signature, item.getSightml());
        }
        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .transform(new GlideCircleTransform(helper.itemView.getContext()))
                .into((ImageView) helper.getView(R.id.iv_icon));

        // mData has no header rows, so the adapter position minus the header count gives the
        // item's index in mData.
        generateTag(helper, helper.getAdapterPosition() - getHeaderLayoutCount());
        LogUtil.i("tag", "convert position"+(helper.getAdapterPosition() - getHeaderLayoutCount()));
        helper.addOnClickListener(R.id.iv_icon);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        // Visibility is only ever set to VISIBLE here. When more_select is false, the icon keeps
        // whatever visibility its layout gives it.
        if(more_select){
            ivSelect.setVisibility(View.VISIBLE);
        }
        // The tick image is set on every bind, so recycled rows show the current item's selection.
        if(item.isSelect()){
            ivSelect.setImageResource(R.mipmap.list_icon_choice_s);
        }else {
            ivSelect.setImageResource(R.mipmap.list_icon_choice_n);
        }
    }

    /**
     * Marks group boundaries by comparing py with the neighbouring items and reuses the row's
     * existing tag object when present. Example with py A, A, B: index 0 is start and not end;
     * index 1 is end and not start; index 2 is both start and end. The equals calls need getPy to
     * be non-null for the item at the given index.
     */
    private void generateTag(RecyclerView.ViewHolder holder, int position) {
        SectionBean tag;
        if (holder.itemView.getTag() == null) {
            tag = new SectionBean();
        } else {
            tag = (SectionBean) holder.itemView.getTag();
        }
        if (position == 0) {
            tag.setGroupStart(true);
        } else {
            tag.setGroupStart(!(mData.get(position).getPy().equals(mData.get(position - 1).getPy())));
        }
        if (position == (mData.size() - 1)) {
            tag.setGroupEnd(true);
        } else {
            tag.setGroupEnd(!(mData.get(position).getPy().equals(mData.get(position + 1).getPy())));
        }

        holder.itemView.setTag(tag);
    }
}
