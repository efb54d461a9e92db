/*
 * Supplies a view pager with one InformationFragment per information category. Each tab is titled
 * with the category's name. Each new page receives the category's fid under the "fid" argument
 * key, which the fragment uses to decide what it loads.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.administrator.redpacket.modlues.firstPage.been.GetInformationBean;
import com.example.administrator.redpacket.modlues.firstPage.fragment.InformationFragment;

import java.util.List;

public class InformationFragmentPagerAdapter extends FragmentPagerAdapter {

    private String TAG = "InformationFragmentPagerAdapter";

    /**
     * Held by reference. Count, titles and fids all come from this one list, so its order decides
     * which fid each tab position gets.
     */
    private List<GetInformationBean.InformationBean> tabList;

    public InformationFragmentPagerAdapter(FragmentManager fm, List<GetInformationBean.InformationBean> tabList) {
        super(fm);
        this.tabList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager creates a fragment only when none exists for this position. A later change to
        // the list does not update the arguments of pages already created.
        InformationFragment itemFragment = new InformationFragment();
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
