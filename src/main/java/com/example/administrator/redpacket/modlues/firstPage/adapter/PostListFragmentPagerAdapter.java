package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.administrator.redpacket.modlues.firstPage.been.GetInformationBean;
import com.example.administrator.redpacket.modlues.firstPage.fragment.PostListFragment;

import java.util.List;

/**
 * Supplies a view pager with one PostListFragment per category. Each tab is titled with the
 * category name. Each new page gets the category's fid under "fid", which the fragment uses to
 * pick which posts it lists.
 */
public class PostListFragmentPagerAdapter extends FragmentPagerAdapter {

    private String TAG = "PostListFragmentPagerAdapter";

    /**
     * Held by reference. Its order fixes which fid each tab position receives, and its size fixes
     * the page count.
     */
    private List<GetInformationBean.InformationBean> tabList;

    public PostListFragmentPagerAdapter(FragmentManager fm, List<GetInformationBean.InformationBean> tabList) {
        super(fm);
        this.tabList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        // Created only when the pager has no fragment for this position. Arguments set here stay
        // with that fragment even if the list changes later.
        PostListFragment itemFragment = new PostListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fid", tabList.get(position).getFid());
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getName();
    }
}
