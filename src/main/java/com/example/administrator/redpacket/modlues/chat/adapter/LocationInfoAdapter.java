/*
 * Binds location rows with a name, an address hidden when empty, and a tick shown only on the
 * checked entry. The row layout is fixed in the constructor.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.LocationInfoBean;

import java.util.List;

public class LocationInfoAdapter extends BaseQuickAdapter<LocationInfoBean, BaseViewHolder> {
    public LocationInfoAdapter( @Nullable List<LocationInfoBean> data) {
        super(R.layout.location_info_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationInfoBean item) {
        // Both visibilities are set on every bind, so a recycled row reflects the current item's
        // address and checked state.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_address, item.getAddress())
                .setVisible(R.id.tv_address, !TextUtils.isEmpty(item.getAddress()))
                .setVisible(R.id.iv_choose, item.isChecked());
    }
}
