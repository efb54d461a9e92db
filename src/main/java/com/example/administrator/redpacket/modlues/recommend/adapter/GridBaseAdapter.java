/*
 * Adapter for a grid in which each cell shows one item's title. It reads the list it was given
 * each time the grid asks, so changes to that list show after notifyDataSetChanged.
 */
package com.example.administrator.redpacket.modlues.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.recommend.been.RecommendInfo;

import java.util.List;

/**
 * Grid of recommended ads, one title per cell; the list is the fragment's, shared by reference.
 */
public class GridBaseAdapter extends BaseAdapter {
    private Context context;
    private List<RecommendInfo> list;

    public GridBaseAdapter(Context context, List<RecommendInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // getCount dereferences list, so the constructor needs a non-null list; an empty list
        // gives an empty grid.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids do not stay with items when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is inflated only when no recycled view is passed in. A reused view keeps its
        // layout and only has its text replaced, so each getView call rebinds the title.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.first_banner_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_tv)).setText(list.get(position).getTitle());
        return convertView;
    }
}
