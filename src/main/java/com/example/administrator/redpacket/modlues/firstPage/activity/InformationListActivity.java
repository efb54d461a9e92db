/*
 * Shows news categories as tabs, each backed by a fragment from the pager adapter. loadData posts
 * one request with a fixed id. Its URL, act value and adapter come from three protected hooks, so
 * a subclass can reuse the flow for another category list by overriding tabsUrl, tabsAct and
 * pagerAdapter. The decoded JSON is parsed with Gson, and tabs are built only when data is
 * present.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.InformationFragmentPagerAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetInformationBean;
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
 * 资讯：每个分类一个标签页（InformationFragment）
 */
public class InformationListActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Created in init and filled in the success callback, so it must not be used before init runs.
     */
    private List<GetInformationBean.InformationBean> tabList;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_information_list;
    }

    @Override
    protected void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(App.getMainColor()));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(Color.GRAY, Color.parseColor(App.getMainColor()));
        tabList = new ArrayList<>();
    }

    @Override
    protected void loadData() {
        OkGo.post(tabsUrl())
                .tag(this)
                .params("id", "api:news")
                .params("act", tabsAct())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + json);
                        GetInformationBean bean = new Gson().fromJson(json, GetInformationBean.class);
                        if (bean != null && bean.getData() != null) {
                            tabList.addAll(bean.getData());
                            viewPager.setAdapter(pagerAdapter(tabList));
                            // Keeps every tab's page alive, e.g. 6 categories keep all 6 pages, so
                            // switching tabs does not recreate page views. An empty list gives 0,
                            // which ViewPager raises to its minimum of 1.
                            viewPager.setOffscreenPageLimit(tabList.size());
                            tabLayout.setupWithViewPager(viewPager);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(InformationListActivity.this);
                    }
                });
    }

    /**
     * Override to fetch the tabs from another endpoint; the request parameters stay the same.
     */
    protected String tabsUrl() {
        return "https://app.redpacket.example/plugin.php";
    }

    /**
     * Sent as act next to the fixed id "api:news"; subclasses change only this value.
     */
    protected String tabsAct() {
        return "cate";
    }

    /**
     * Called once per successful load with the filled list; any replacement adapter must accept
     * the same InformationBean tabs.
     */
    protected PagerAdapter pagerAdapter(List<GetInformationBean.InformationBean> tabs) {
        return new InformationFragmentPagerAdapter(getSupportFragmentManager(), tabs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending tagged requests so the callback cannot touch this activity's views after
        // it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
