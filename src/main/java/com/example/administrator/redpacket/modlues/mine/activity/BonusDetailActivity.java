/*
 * Shows a paged, pull-to-refresh list of bonus income records from the invite API
 * (act=income_lists). Pull-to-refresh clears mList, resets page to 1 and calls loadData. The
 * adapter's load-more callback calls loadData with the page already advanced by the last success.
 * Each successful response is appended to mList, and a page shorter than 10 items ends load-more.
 * The top bar and status bar take their color from App.getMainColor().
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.BonusDetailAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetBonusDetail;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BonusDetailActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    List<GetBonusDetail.BonusDetail> mList = new ArrayList<GetBonusDetail.BonusDetail>();
    BonusDetailAdapter mAdapter = new BonusDetailAdapter(R.layout.layout_bonus_detail, mList);

    /**
     * Next page to request. It is advanced only on success, so a failed load-more repeats the same
     * page.
     */
    int page = 1;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }


    PtrClassicFrameLayout ptr_frame_layout;

    /**
     * Binds views and installs the refresh handler; init relies on mRecyclerView bound here.
     */
    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ptr_frame_layout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        findViewById(R.id.m_back).setOnClickListener(this);
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                // Clearing before reloading page 1 keeps the refreshed results from being appended
                // after the old rows.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                loadData();
            }
        });

    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bonus_detail;
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.line_color)));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
    }


    @Override
    protected void loadData() {
        GetRequest params = OkGo.get("https://app.example/plugin.php")
                .params("id", "api:invite")
                .params("act", "income_lists")
                .params("page", page + "");
        params.execute(new StringCallback() {



            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.i("tag", json);
                Gson gson = new Gson();
                GetBonusDetail getBonusDetail = gson.fromJson(json, GetBonusDetail.class);
                // A null data list counts as an empty page and ends load-more below.
                List<GetBonusDetail.BonusDetail> data = getBonusDetail.getData();
                if (data == null) {
                    data = new ArrayList<GetBonusDetail.BonusDetail>();
                }
                mList.addAll(data);
                // For example, a first page of 10 records keeps load-more on and sets page to 2. A
                // next page of 3 records ends load-more and sets page to 3.
                if (data.size() < 10) {
                    mAdapter.loadMoreEnd(true);//完全加载完毕
                } else {
                    mAdapter.loadMoreComplete();//继续加载
                }
                mAdapter.notifyDataSetChanged();
                if(page==1) {
                    ptr_frame_layout.refreshComplete();
                }
                page++;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(BonusDetailActivity.this);
                // For page 1 the refresh header is finished; for later pages the adapter shows its
                // load-more failure state.
                if (page == 1) {
                    ptr_frame_layout.refreshComplete();
                } else {
                    mAdapter.loadMoreFail();
                }
            }
        });
    }
}
