/*
 * Pager adapter that gives each lottery kind one page, built as a fragment that receives that
 * kind's draws and name as arguments. The list is kept by reference, so page count and titles
 * follow its contents each time the pager asks.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.administrator.redpacket.modlues.mine.been.LotteryDataInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.LotteryItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 开奖数据的分页：每个彩种一页（LotteryItemFragment），标题为彩种名
 */
public class LotteryPagerAdapter extends FragmentStatePagerAdapter {
    private List<LotteryDataInfo.DataBeanX> list;

    public LotteryPagerAdapter(FragmentManager fm, List<LotteryDataInfo.DataBeanX> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on every call, and FragmentStatePagerAdapter decides when to
        // call; the data therefore travels in the arguments Bundle and not in fragment fields.
        LotteryDataInfo.DataBeanX item = list.get(position);
        ArrayList<LotteryDataInfo.DataBeanX.DataBean> data = new ArrayList<>();
        // A null draw list becomes an empty list, so "data" is always present in the Bundle. The
        // copy is made because putParcelableArrayList needs an ArrayList of Parcelable items.
        if (item.getData() != null) {
            data.addAll(item.getData());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        bundle.putString("name", item.getName());
        LotteryItemFragment fragment = new LotteryItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getName();
    }
}
