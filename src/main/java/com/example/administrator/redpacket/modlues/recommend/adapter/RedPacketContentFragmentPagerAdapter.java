package com.example.administrator.redpacket.modlues.recommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a red packet's content; the list is shared, so added fragments show after
 * notifyDataSetChanged.
 */
public class RedPacketContentFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public RedPacketContentFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
