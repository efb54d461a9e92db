/*
 * Abstract page source: a subclass reports how many pages there are and builds the view for each
 * position.
 */
package com.example.administrator.redpacket.widget;

import android.view.View;

/**
 * BannerViewPager 的数据适配器：页数和每页的 View
 */
public abstract class BannerAdapter {

    public abstract int getCount();

    public abstract View getView(int position, View convertView);
}
