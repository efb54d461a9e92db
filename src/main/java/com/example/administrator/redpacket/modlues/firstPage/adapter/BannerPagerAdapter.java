/*
 * Drives an endless banner in a ViewPager. getCount reports Integer.MAX_VALUE whenever images
 * exist, and instantiateItem wraps the page index back onto the list. Each page is a new
 * center-cropped ImageView, which also serves as that page's key object.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 首页轮播图：无限循环，第 position 页显示第 position % size 张图
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> list;

    public BannerPagerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null or empty list means the pager requests no pages, so
        // instantiateItem never takes a modulo by zero.
        return list == null || list.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With three images, page 7 shows index 7 % 3 = 1, the second image.
        Glide.with(context).load(list.get(position % list.size())).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
