/*
 * Binds nearby-user records to list rows. For each row it shows the name with a gender icon, a
 * distance with the area, an optional signature, a vip mark and a rounded avatar. Taps on the add
 * button and on the avatar are handed to the adapter's child-click listener.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.NearbyPersonBean;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class NearbyPersonAdapter extends BaseQuickAdapter<NearbyPersonBean.DataBean, BaseViewHolder> {

    public NearbyPersonAdapter(@LayoutRes int layoutResId, @Nullable List<NearbyPersonBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearbyPersonBean.DataBean item) {
        // juli must be an integer string; Integer.parseInt throws NumberFormatException on empty
        // or non-numeric text, which would abort binding this row.
        int distance = Integer.parseInt(item.getJuli());
        helper.setText(R.id.tv_name, item.getUsername());
        TextView tv_name = helper.getView(R.id.tv_name);
        // The icon goes in the right-hand compound slot. Genders other than "1" or "2" clear all
        // slots, so a recycled row does not keep the previous person's icon.
        if ("1".equals(item.getGender())) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, helper.itemView.getResources().getDrawable(R.mipmap.near_men), null);
        } else if ("2".equals(item.getGender())) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, helper.itemView.getResources().getDrawable(R.mipmap.near_women), null);
        } else {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Below 1000 the raw metre value is shown. From 1000 up to 9999999 the value is
        // integer-divided by 1000 for the kilometre form, so 2500 shows as 2. At 10000000 or more,
        // a fixed text replaces both the distance and the area.
        if (distance < 1000) {
            helper.setText(R.id.tv_distance, distance + "米" + "-" + item.getArea());
        } else if (distance < 10000000) {
            distance = distance / 1000;
            helper.setText(R.id.tv_distance, distance + "公里" + "-" + item.getArea());

        } else {
            helper.setText(R.id.tv_distance, "无法获取距离");
        }
        // TextUtils.isEmpty treats both null and "" as having no signature, so the signature view
        // is hidden in either case.
        if (TextUtils.isEmpty(item.getSightml())) {
            helper.getView(R.id.tv_signature).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_signature).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_signature, item.getSightml());
        }
        View iv_vip=helper.getView(R.id.iv_vip);
        // The vip mark is hidden only for the exact text "0"; null or any other value shows it.
        if("0".equals(item.getIv_vip()))
        {
            iv_vip.setVisibility(View.GONE);
        }
        else
        {
            iv_vip.setVisibility(View.VISIBLE);
        }
        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .transform(new CornersTransform(helper.itemView.getContext()))
                .into((ImageView) helper.getView(R.id.iv_icon));
        TextView view = helper.getView(R.id.tv_add);

        // Registered on every bind so the library can report which row's add button or avatar was
        // tapped.
        helper.addOnClickListener(R.id.tv_add);
        helper.addOnClickListener(R.id.iv_icon);

    }
}
