/*
 * Binds each notice's title and formatted time into a row layout that the caller chooses through
 * BaseQuickAdapter.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetNotice2;

import java.util.List;

/**
 * 系统公告列表：标题和时间
 */
public class Notice2Adapter extends BaseQuickAdapter<GetNotice2.Notice2, BaseViewHolder> {

    /**
     * The layout passed in must contain tv_title and tv_time, because convert writes to both views
     * for every row.
     */
    public Notice2Adapter(@LayoutRes int layoutResId, @Nullable List<GetNotice2.Notice2> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetNotice2.Notice2 item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, item.getTime_format());
    }
}
