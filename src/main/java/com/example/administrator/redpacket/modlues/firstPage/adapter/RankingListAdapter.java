package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetRankingListBean;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

/**
 * Binds ranking entries to rows: a rank number, the nickname, the signature, the money value and a
 * round avatar. Glide loads the avatar and crops it to a circle with CircleTransform.
 */
public class RankingListAdapter extends BaseQuickAdapter<GetRankingListBean.DataBean, BaseViewHolder> {

    public RankingListAdapter(@LayoutRes int layoutResId, @Nullable List<GetRankingListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRankingListBean.DataBean item) {
        // The rank number is the row's adapter position plus 4. For example, the first row reads
        // "4" and the tenth reads "13". The value is turned into a string so that setText treats
        // it as text, not as a resource id.
        helper.setText(R.id.tv_rank, (helper.getAdapterPosition() + 4) + "");

        helper.setText(R.id.tv_name, item.getNickname());

        helper.setText(R.id.tv_singature, item.getUsersign());

        helper.setText(R.id.tv_money, item.getMoney());

        // The image is loaded with the row's own context, so Glide ties the request to that
        // context's lifecycle.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_icon));

    }
}
