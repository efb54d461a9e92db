/*
 * Gives a ViewPager one fit-center ImageView per list entry, each loaded with Glide. The view
 * returned by instantiateItem is the page key, so isViewFromObject compares identity and
 * destroyItem only has to remove that view.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 大图浏览：每页一张图（网络地址或本地路径）
 */
public class ImgPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> list;

    public ImgPagerAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages. The list is held by reference, so the pager only sees
        // later changes after notifyDataSetChanged.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(list.get(position)).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
