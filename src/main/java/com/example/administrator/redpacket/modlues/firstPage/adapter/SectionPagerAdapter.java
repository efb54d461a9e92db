package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.administrator.redpacket.modlues.firstPage.fragment.SectionItemFragment;

import java.util.List;

/**
 * Builds SectionItemFragment pages for one section. Every page gets the same section id under
 * "fid", plus a "key" argument chosen by its position. Tab titles come straight from the string
 * list.
 */
public class SectionPagerAdapter extends FragmentPagerAdapter {

    private String TAG = "SectionPagerAdapter";

    private List<String> tabList;
    /**
     * Shared by all pages; only the key differs from one page to the next.
     */
    private String fid;

    public SectionPagerAdapter(FragmentManager fm, List<String> tabList, String fid) {
        super(fm);
        this.tabList = tabList;
        this.fid = fid;
    }

    @Override
    public Fragment getItem(int position) {
        SectionItemFragment fragment = new SectionItemFragment();
        Bundle bundle = new Bundle();
        // The position picks the key: 0 gives "fid", 1 gives "nfid" and 2 gives "jfid". From
        // position 3 on, the key stays null, so only the first three titles get a key.
        String key = null;
        if (position == 0)
            key = "fid";
        else if (position == 1)
            key = "nfid";
        else if (position == 2)
            key = "jfid";
        bundle.putString("fid", fid);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is the title list's size, set apart from the three keys above.
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position);
    }
}
