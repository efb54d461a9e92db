/*
 * Shows business-opportunity categories as scrollable tabs, one page per trade. init colours the
 * top bar, status bar and tab strip from App.getMainColor. loadData fetches the trade list,
 * decodes it with StringUtil.decode and parses it with Gson, and only then builds the pager
 * adapter and links the tabs. Requests are tagged with the activity so that onDestroy can cancel
 * any still pending.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.EntrepreneurshipFragmentPagerAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetEntrepreneurship;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 创业招商：每个行业一个标签页（EntrepreneurshipFragment）
 */
public class EntrepreneurshipActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Passed to the pager adapter only after it is filled, so it must be complete before
     * setAdapter.
     */
    private List<GetEntrepreneurship.TradeBean> tabList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_entrepreneurship;
    }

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

    @Override
    protected void init() {
        // App.getMainColor must return a string that Color.parseColor accepts, such as "#FF0000";
        // otherwise it throws IllegalArgumentException.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(App.getMainColor()));
        // Scrollable mode lets any number of categories fit without squeezing the tab labels.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(Color.GRAY, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
        OkGo.get("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:business")
                .params("act", "categroy")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + json);
                        GetEntrepreneurship bean = new Gson().fromJson(json, GetEntrepreneurship.class);
                        // If data or its trade list is missing, nothing is set up and the pager
                        // stays empty with no error shown.
                        if (bean != null && bean.getData() != null && bean.getData().getTrade() != null) {
                            tabList.addAll(bean.getData().getTrade());
                            viewPager.setAdapter(new EntrepreneurshipFragmentPagerAdapter(getSupportFragmentManager(), tabList));
                            // Must follow setAdapter so that the tabs are created from the
                            // adapter's pages.
                            tabLayout.setupWithViewPager(viewPager);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Shows a generic error toast; no retry is made.
                        ToastUtil.showErrorToast(EntrepreneurshipActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so a late response does not touch destroyed
        // views.
        OkGo.getInstance().cancelTag(this);
    }
}
