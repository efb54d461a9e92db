/*
 * Hosts three tabbed pages in a ViewPager and covers them with a loading dialog until the first
 * String event arrives on the EventBus. init shows the dialog, registers for events, builds the
 * tab titles and binds the TabLayout to the pager. hideLoading dismisses the dialog when a child
 * page posts its result, and onDestroy unregisters.
 */
package com.example.administrator.redpacket.modlues.recommend.fragment;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaFragment;
import com.example.administrator.redpacket.modlues.recommend.adapter.RecommendPagerAdapter;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaFragment {
    private String TAG = "RecommendFragment";
    private RecommendPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout loading;
    private SpotsDialog dialog;

    @Override
    protected void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.recommend_tab);
        viewPager = (ViewPager) view.findViewById(R.id.recommend_view_pager);
        // App.getMainColor must return a string that Color.parseColor accepts, or this line
        // throws.
        view.findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void init() {
        dialog = SpotsUtils.getSpotsDialog(getContext());
        dialog.show();
        // Registration comes after the dialog is created, because hideLoading dereferences dialog.
        EventBus.getDefault().register(this);
        List<String> tabList = new ArrayList<>();
        tabList.add("好彩广告");
        tabList.add("好彩推荐");
        tabList.add("深度合作");
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.orange));
        tabLayout.setTabTextColors(Color.GRAY, getResources().getColor(R.color.orange));
        adapter = new RecommendPagerAdapter(getChildFragmentManager(), tabList);
        viewPager.setAdapter(adapter);
        // The limit equals the tab count of 3, so once created every page is kept alive instead of
        // being rebuilt when the user swipes.
        viewPager.setOffscreenPageLimit(tabList.size());
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void loadData() {
        super.loadData();
    }


    /**
     * Receives every String posted on the default bus, on the main thread. The item pages post an
     * empty string after each response, so the first post closes the dialog and later posts find
     * it already dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideLoading(String msg) {
        LogUtil.e(TAG, "hideLoading");
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
