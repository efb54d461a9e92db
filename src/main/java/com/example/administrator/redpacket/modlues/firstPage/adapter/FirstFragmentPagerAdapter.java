/*
 * Supplies a view pager with one FirstItemFragment per home tab, using the tab's name as the page
 * title. Each new page receives two string arguments. One is the tab's "url". The other is the
 * page's own position, so the fragment knows which tab it serves.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.administrator.redpacket.modlues.firstPage.been.HomeInfo;
import com.example.administrator.redpacket.modlues.firstPage.fragment.FirstItemFragment;

import java.util.List;

public class FirstFragmentPagerAdapter extends FragmentPagerAdapter {

    private String TAG = "FirstFragmentPagerAdapter";

    private List<HomeInfo.DataBean> tabList;

    public FirstFragmentPagerAdapter(FragmentManager fm, List<HomeInfo.DataBean> tabList) {
        super(fm);
        this.tabList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        FirstItemFragment itemFragment = new FirstItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",tabList.get(position).getUrl());
        // The position is stored as a decimal string, for example "2" for the third page. The
        // receiving fragment must read it with getString and parse it if it needs a number.
        bundle.putString("position",position+"");
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    @Override
    public int getCount() {
        // The page count follows the tab list held by reference. An empty list gives a pager with
        // no pages.
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getName();
    }


}
