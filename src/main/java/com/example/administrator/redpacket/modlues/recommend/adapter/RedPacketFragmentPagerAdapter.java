/*
 * Pairs two caller-owned lists by index: the fragment list decides how many pages there are and
 * what each one is, and the title list supplies the tab text for the same position. Both lists are
 * kept by reference, so later changes by the caller show up once the pager is told its data
 * changed.
 */
package com.example.administrator.redpacket.modlues.recommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Given fragments, titled by the title at the same index.
 */
public class RedPacketFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Needs an entry for every fragment index, or getPageTitle fails on the later pages.
     */
    private List<String> tabList;
    private List<Fragment> fragments;

    public RedPacketFragmentPagerAdapter(FragmentManager fm, List<String> tabList, List<Fragment> fragments) {
        super(fm);
        this.tabList = tabList;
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

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position);
    }
}
