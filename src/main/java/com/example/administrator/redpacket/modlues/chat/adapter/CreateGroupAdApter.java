/*
 * Binds GroupPerson rows where the only per-item state is a RadioButton checked from isCheck; the
 * rest of each row comes from the layout.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GroupPerson;

import java.util.List;

public class CreateGroupAdApter extends BaseQuickAdapter<GroupPerson, BaseViewHolder> {
    public CreateGroupAdApter(@LayoutRes int layoutResId, @Nullable List<GroupPerson> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPerson item) {
        RadioButton rb = helper.getView(R.id.rb);
        // Set on every bind, so a recycled row never keeps the previous item's check state.
        rb.setChecked(item.isCheck());
    }
}
