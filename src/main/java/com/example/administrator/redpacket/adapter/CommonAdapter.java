/*
 * getView asks ViewHolder for a holder, which inflates mLayoutId for a new row or reuses the one
 * stored on a recycled row. It hands the holder, position and item to fillData and returns the
 * row. A null data list counts as empty. The list is held by reference, not copied, so changes to
 * it show after notifyDataSetChanged.
 */
package com.example.administrator.redpacket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView / GridView 通用适配器：子类在 fillData 里给每一项填数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        fillData(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void fillData(ViewHolder helper, int position, T item);
}
