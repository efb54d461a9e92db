/*
 * Shows lottery data as tabs over a ViewPager. One request to the "api:caipiaoapi" endpoint fills
 * a shared list, and LotteryPagerAdapter, built around that same list instance, is told to rebuild
 * its pages. The TabLayout is bound to the pager so its tabs follow the adapter. A progress dialog
 * covers the load, and the request is tagged with the activity so onDestroy can cancel it.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.LotteryPagerAdapter;
import com.example.administrator.redpacket.modlues.mine.been.LotteryDataInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LotteryDataActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LotteryPagerAdapter adapter;
    private RelativeLayout loading;
    /**
     * Created in init and passed to the adapter, so loadData must run after init; appended items
     * reach the adapter without creating a new adapter.
     */
    private List<LotteryDataInfo.DataBeanX> list;
    private String TAG = "LotteryDataActivity";

    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        list = new ArrayList<>();
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.orange));
        // Scrollable mode lets any number of tabs fit by scrolling; unselected titles are gray,
        // and the selected title and its indicator are orange.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(Color.GRAY, ContextCompat.getColor(this, R.color.orange));
        adapter = new LotteryPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // setupWithViewPager takes tab titles from the adapter, so the tabs appear once data
        // arrives and notifyDataSetChanged runs.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void loadData() {
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        // The endpoint id is written into the URL itself rather than added as a parameter.
        OkGo.<String>get("https://app.example/plugin.php?id=api:caipiaoapi")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + decode);
                        dialog.dismiss();
                        Gson gson = new Gson();
                        LotteryDataInfo info = gson.fromJson(decode, LotteryDataInfo.class);
                        // A null result from Gson, such as for an empty body, or a null data list
                        // leaves the pager empty with no message.
                        if (info != null) {
                            List<LotteryDataInfo.DataBeanX> data = info.getData();
                            if (data != null) {
                                list.addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: " + e.getMessage());
                        dialog.dismiss();
                        ToastUtil.showErrorToast(LotteryDataActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_lottery_data;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still pending when the screen closes.
        OkGo.getInstance().cancelTag(this);
    }
}
