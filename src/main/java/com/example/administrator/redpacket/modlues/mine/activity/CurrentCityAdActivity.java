/*
 * Lists the city owner's current ads page by page from api:city_owner act=current, and a tap opens
 * PublishCityAdActivity with that row's id. mList is shared by the adapter and the request
 * callback, and page is the next page to request. Each parsed reply appends to mList and advances
 * page. The adapter's load-more callback calls loadData again, and every onResume after the first
 * clears the list and reloads from page 1.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.CityAdAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetCityAd;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 当前广告：城主正在投放的广告，点一条进入编辑
 */
public class CurrentCityAdActivity extends BaseActivity {

    RecyclerView recycler_view;
    /**
     * The adapter is built over this same list, so rows appear by changing mList and calling
     * notifyDataSetChanged.
     */
    List<GetCityAd.CityAd> mList = new ArrayList<>();
    CityAdAdapter mAdapter = new CityAdAdapter(R.layout.layout_city_ad, mList);
    /**
     * page advances only after a parsed reply, so a failed load retries the same page.
     */
    int page = 1;

    @Override
    protected void findViews() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CurrentCityAdActivity.this, PublishCityAdActivity.class);
                intent.putExtra("id", mList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(this, 0, DeviceUtils.dip2px(10), getResources().getColor(R.color.transparent)));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more reuses loadData, which reads the current page field, so no page
                // argument is needed.
                loadData();
            }
        });
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        recycler_view.setAdapter(mAdapter);
    }

    /**
     * firstLoad makes the first onResume do nothing; every later resume clears the list and
     * fetches again.
     */
    boolean firstLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
        } else {
            // Clears and notifies before reloading, so the adapter holds no stale rows, and then
            // restarts at page 1.
            mList.clear();
            mAdapter.notifyDataSetChanged();
            page = 1;
            loadData();
        }
    }

    @Override
    protected void loadData() {
        OkGo.get("https://app.example/plugin.php")
                .tag(this)
                .params("id", "api:city_owner")
                .params("act", "current")
                .params("page", page + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw body goes through StringUtil.decode, and only the decoded text
                        // is parsed as JSON.
                        String decode = StringUtil.decode(s);
                        LogUtil.i("tag", decode);
                        try {
                            Gson gson = new Gson();
                            GetCityAd getCityAd = gson.fromJson(decode, GetCityAd.class);
                            List<GetCityAd.CityAd> data = getCityAd.getData();
                            // If the decoded JSON has no data, addAll throws and the catch below
                            // marks the load as failed, the same as for malformed text.
                            mList.addAll(data);
                            page++;
                            mAdapter.notifyDataSetChanged();
                            // Ten or more rows count as a full page, so more may follow; fewer
                            // ends paging. Example: a page of 7 calls loadMoreEnd and shows the
                            // end state.
                            if (data.size() >= 10) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure reports loadMoreFail without a toast, unlike a
                            // network error.
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network error marks the load as failed and shows the shared error
                        // toast; page does not change.
                        mAdapter.loadMoreFail();
                        ToastUtil.showErrorToast(CurrentCityAdActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_current_city_ad;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, so a late reply does not update the list of
        // a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
