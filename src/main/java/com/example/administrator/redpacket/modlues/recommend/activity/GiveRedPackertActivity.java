/*
 * Builds a screen with two tabs: a tab strip linked to a pager that holds two fragments, and each
 * fragment gets the same optional "id" from the launching intent. findViews stores the tab strip
 * and the pager in fields, which init and setCurrent then use, so findViews must run before either
 * of them. init colors the status bar and top bar with the app's main color. It then builds the
 * tab titles and the fragments in matching order and hands both to the adapter.
 */
package com.example.administrator.redpacket.modlues.recommend.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.recommend.adapter.RedPacketFragmentPagerAdapter;
import com.example.administrator.redpacket.modlues.recommend.fragment.GiveRedPacketFragment;
import com.example.administrator.redpacket.modlues.recommend.fragment.GiveRedPacketFragment1;
import com.example.administrator.redpacket.util.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class GiveRedPackertActivity extends BaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;


    @Override
    protected void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Shows the given page: 0 is the first fragment added in init and 1 is the second.
     */
    public void setCurrent(int position){
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        findViewById(R.id.tab_layout).setBackgroundColor(Color.parseColor("#F2F2F2"));
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red));
        tabLayout.setTabTextColors(Color.BLACK, getResources().getColor(R.color.red));


        List<Fragment> fragments = new ArrayList<>();
        List<String> tabList = new ArrayList<>();
        tabList.add("手气红包");
        tabList.add("普通红包");

        String id = getIntent().getStringExtra("id");

        GiveRedPacketFragment1 fragment1 = new GiveRedPacketFragment1();
        Bundle bundle = new Bundle();
        // The key is put only when id is non-empty, so a fragment sees no "id" entry at all rather
        // than an empty string when the intent carries none.
        if (!TextUtils.isEmpty(id)) {
            bundle.putString("id", id);
        }
        fragment1.setArguments(bundle);
        fragments.add(fragment1);

        GiveRedPacketFragment fragment = new GiveRedPacketFragment();
        // Each fragment gets its own Bundle as its arguments.
        Bundle bundle1 = new Bundle();
        if (!TextUtils.isEmpty(id)) {
            bundle1.putString("id", id);
        }
        fragment.setArguments(bundle1);
        fragments.add(fragment);


        RedPacketFragmentPagerAdapter adapter = new RedPacketFragmentPagerAdapter(getSupportFragmentManager(), tabList, fragments);
        viewPager.setAdapter(adapter);
        // The limit equals the tab count (2), which keeps the page that is off screen alive
        // instead of destroying it.
        viewPager.setOffscreenPageLimit(tabList.size());
        // Tabs are filled in from the pager's adapter, so this call must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_give_red_packert;
    }
}
