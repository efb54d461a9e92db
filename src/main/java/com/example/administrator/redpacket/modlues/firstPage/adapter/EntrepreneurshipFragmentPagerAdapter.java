/*
 * Supplies a view pager with one EntrepreneurshipFragment per trade category. The category list
 * sets the page count and each tab's title. Each new page receives that category's id as its "fid"
 * argument, which the fragment reads to load its own content.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.administrator.redpacket.modlues.firstPage.been.GetEntrepreneurship;
import com.example.administrator.redpacket.modlues.firstPage.fragment.EntrepreneurshipFragment;

import java.util.List;

public class EntrepreneurshipFragmentPagerAdapter extends FragmentPagerAdapter {

    private String TAG = "EntrepreneurshipFragmentPagerAdapter";

    /**
     * The list is kept by reference. Page count and titles always follow its current contents, so
     * after changing it the pager must be told with notifyDataSetChanged.
     */
    private List<GetEntrepreneurship.TradeBean> tabList;

    public EntrepreneurshipFragmentPagerAdapter(FragmentManager fm, List<GetEntrepreneurship.TradeBean> tabList) {
        super(fm);
        this.tabList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when it has no fragment for the position yet. The arguments
        // are therefore fixed at creation, before the fragment is attached.
        EntrepreneurshipFragment itemFragment = new EntrepreneurshipFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fid", tabList.get(position).getId());
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getCate_name();
    }
}
