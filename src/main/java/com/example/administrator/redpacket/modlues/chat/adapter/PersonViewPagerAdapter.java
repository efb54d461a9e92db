/*
 * Supplies fragment pages and tab titles from lists the caller owns and may change. Because
 * getItemPosition always returns POSITION_NONE, each notifyDataSetChanged makes the ViewPager
 * discard every page and ask getItem again. getCount follows the fragment list alone, so the title
 * list must be at least as long or getPageTitle throws.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 个人主页的标签页：页面和标题取自调用方的列表，列表变化后 notifyDataSetChanged 重建页面
 */
public class PersonViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragmentList;
    private List<String> mTitleList;

    public PersonViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.mFragmentList = fragmentList;
        this.mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }
}
