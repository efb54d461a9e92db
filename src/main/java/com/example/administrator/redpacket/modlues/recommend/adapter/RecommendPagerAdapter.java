/*
 * Serves a tabbed pager in which the title list sets both the page count and each tab label, while
 * each page is a RecommendItemFragment whose only argument is the string "type". Titles and pages
 * line up purely by index, so reordering the list changes which type each tab shows.
 */
package com.example.administrator.redpacket.modlues.recommend.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.administrator.redpacket.modlues.recommend.fragment.RecommendItemFragment;

import java.util.List;

/**
 * One ad grid per tab; tab i asks for ad type i + 1 (type 0 is the home banner).
 */
public class RecommendPagerAdapter extends FragmentPagerAdapter {

    private List<String> tabList;

    public RecommendPagerAdapter(FragmentManager fm, List<String> tabList) {
        super(fm);
        this.tabList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        // Building a new fragment here is expected, since FragmentPagerAdapter only calls getItem
        // for a position whose fragment it does not already hold.
        RecommendItemFragment itemFragment = new RecommendItemFragment();
        Bundle bundle = new Bundle();
        // Sent as text, so position 2 becomes "3".
        bundle.putString("type", "" + (position + 1));
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position);
    }
}
