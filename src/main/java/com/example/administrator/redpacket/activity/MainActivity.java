/*
 * Builds the bottom tab bar at startup. Each addTab appends a fragment and a weighted TextView to
 * two parallel lists, so a tab's index is its position in both. select shows one fragment at a
 * time in fl_content: it adds the fragment on first use, hides the previous one and colors the
 * labels. Other screens switch tabs through the check methods, which use indices remembered while
 * the tabs were added. onNewIntent can return to the first tab or open the find tab with a
 * category.
 */
package com.example.administrator.redpacket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.find.FindFragment;
import com.example.administrator.redpacket.modlues.firstPage.fragment.FirstPageFragment;
import com.example.administrator.redpacket.modlues.firstPage.fragment.Home1Fragment;
import com.example.administrator.redpacket.modlues.firstPage.fragment.HomeFragment;
import com.example.administrator.redpacket.modlues.game.fragment.GameFragment;
import com.example.administrator.redpacket.modlues.grap.GrapFragment;
import com.example.administrator.redpacket.modlues.kandian.fragment.KanDianFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.MineFragment;
import com.example.administrator.redpacket.modlues.near.NearFragment;
import com.example.administrator.redpacket.modlues.recommend.fragment.MoreFragment;
import com.example.administrator.redpacket.modlues.recommend.fragment.RecommendFragment;
import com.example.administrator.redpacket.modlues.recommend.fragment.RedPacketFragment;
import com.example.administrator.redpacket.modlues.recommend.fragment.WebFragment;

import java.util.ArrayList;
import java.util.List;

//主页：底部标签栏
public class MainActivity extends BaseActivity {
    private LinearLayout llTab;
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> tabs = new ArrayList<>();
    /**
     * Index of the shown tab; -1 until the first select, so nothing is hidden then.
     */
    private int current = -1;
    /**
     * Filled in init from addTab's return value; while any of these is still -1, select ignores
     * it.
     */
    private int findTab = -1;
    private int gameTab = -1;
    private int grabTab = -1;
    private int adTab = -1;
    /**
     * Kept in a field, unlike the other tabs, so checkFind(String) can pass the category to it
     * directly.
     */
    private FindFragment findFragment = new FindFragment();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void findViews() {
        llTab = (LinearLayout) findViewById(R.id.ll_tab);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void init() {
        if (!TextUtils.isEmpty(App.tabbarBgColor)) {
            llTab.setBackgroundColor(Color.parseColor(App.tabbarBgColor));
        }
        addTab("首页", new HomeFragment());
        addTab("名片", new Home1Fragment());
        addTab("论坛", new FirstPageFragment());
        addTab("附近", new NearFragment());
        // The order of these calls fixes each tab's index and its place in the bar; index 0 is the
        // tab that loadData and the "finish" extra select.
        grabTab = addTab("抢红包", new GrapFragment());
        addTab("看点", new KanDianFragment());
        findTab = addTab("发现", findFragment);
        gameTab = addTab("游戏", new GameFragment());
        adTab = addTab("推荐", new RecommendFragment());
        addTab("红包任务", new RedPacketFragment());
        addTab("版块", new MoreFragment());
        // This tab's URL and title come from the menu values in App as they stand when init runs.
        WebFragment webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(WebFragment.URL, App.link_url);
        args.putString(WebFragment.TITLE, App.menuname);
        webFragment.setArguments(args);
        addTab(App.menuname, webFragment);
        addTab("我的", new MineFragment());
    }

    @Override
    protected void loadData() {
        select(0);
        // The launch intent goes through the same handling as later intents, after tab 0 is shown,
        // so a find_type extra at launch opens the find tab.
        onNewIntent(getIntent());
    }

    private int addTab(String title, Fragment fragment) {
        // The new index is the list size before adding; it is captured for the click listener and
        // returned so init can remember special tabs.
        final int index = fragments.size();
        fragments.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setTextSize(12);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the bar.
        llTab.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tabs.add(tab);
        return index;
    }

    private void select(int index) {
        // Out-of-range indices, such as the -1 of an unset tab, and the tab already shown are
        // ignored, so repeated clicks do nothing.
        if (index < 0 || index >= fragments.size() || index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments.get(current));
            tabs.get(current).setTextColor(Color.GRAY);
        }
        Fragment fragment = fragments.get(index);
        // A fragment is added only on its first selection and is shown or hidden after that, so
        // its view survives switches.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        // Allowing state loss lets a switch go through even when it runs after the activity's
        // state is saved, which onNewIntent can do.
        transaction.commitAllowingStateLoss();
        tabs.get(index).setTextColor(Color.parseColor(App.getMainColor()));
        current = index;
    }

    public void checkFind() {
        select(findTab);
    }

    public void checkFind(String cid) {
        // The category goes into the static FindFragment.type whether or not the fragment has a
        // view; upData is called only when its view already exists.
        FindFragment.type = cid;
        if (findFragment.getView() != null) {
            findFragment.upData(cid);
        }
        select(findTab);
    }

    public void checkGame() {
        select(gameTab);
    }

    public void checkgrabp() {
        select(grabTab);
    }

    public void checkAd() {
        select(adTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //强制下线后回到首页
        if (intent.getBooleanExtra("finish", false)) {
            select(0);
        }
        String findType = intent.getStringExtra("find_type");
        // Any non-null find_type, even an empty one, opens the find tab with that category.
        if (findType != null) {
            checkFind(findType);
        }
    }
}
