/*
 * A LinearLayoutManager whose child layout pass catches IndexOutOfBoundsException and logs its
 * message instead of letting it propagate.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.administrator.redpacket.util.LogUtil;

/**
 * 数据在布局过程中被替换时，RecyclerView 可能抛出 IndexOutOfBoundsException（Inconsistency detected），
 * 这里捕获它，等下一次布局
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // After a failed pass, the views stay as the interrupted layout left them, and nothing
            // here asks for another pass.
            LogUtil.e("WrapContentLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }
}
