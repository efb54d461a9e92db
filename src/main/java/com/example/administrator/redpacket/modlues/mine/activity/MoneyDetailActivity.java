/*
 * Shows money-detail records page by page in a RecyclerView, using the adapter's load-more
 * mechanism. init attaches MoneyDetailAdapter to the shared list and registers the activity as the
 * load-more listener. onLoadMoreRequested calls loadData while page has not passed maxPage.
 * loadData sends the current page and advances it; on success it appends the records and takes
 * maxPage from the response, and on failure it steps page back.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MoneyDetailAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetMoneyDetailBean;
import com.example.administrator.redpacket.modlues.mine.been.MoneyDetailBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MoneyDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    RecyclerView mRecyclerView;
    MoneyDetailAdapter adapter;
    /**
     * page is the next page to request. maxPage is the last page the server reports, starting at 1
     * so the first request is allowed.
     */
    int page = 1;
    List<MoneyDetailBean> list = new ArrayList<>();
    int maxPage = 1;

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new MoneyDetailAdapter(R.layout.layout_money_detatil, list);
        // RecyclerLoadMoreView supplies the footer the adapter shows while loading, at the end and
        // on failure.
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);


    }

    @Override
    public void onLoadMoreRequested() {
        // With maxPage 3, once page 3 has been requested page is 4, so this ends load-more without
        // another request.
        if (page <= maxPage) {
            loadData();
        } else {
            adapter.loadMoreEnd();
        }


    }

    @Override
    protected void loadData() {
        OkGo.post("https://app.host.example/plugin.php")
                .tag(this)
                .params("id", "api:member")
                .params("act", "amount")
                .params("page", page++)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        GetMoneyDetailBean getMoneyDetailBean = gson.fromJson(json, GetMoneyDetailBean.class);
                        // Records are appended to the same list the adapter holds.
                        list.addAll(getMoneyDetailBean.getData().getLists());
                        maxPage = Integer.parseInt(getMoneyDetailBean.getData().getMaxpage());
                        // Fewer records than the reported page size marks the last page. For
                        // example, pagesize "20" with 13 records calls loadMoreEnd; a full 20
                        // calls loadMoreComplete so the next request can fire.
                        if (getMoneyDetailBean.getData().getLists().size() < Integer.parseInt(getMoneyDetailBean.getData().getPagesize())) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The decrement undoes the post-increment, so a retry asks for the same
                        // page again.
                        page--;
                        // loadMoreFail puts the footer into its failed state, from which the
                        // adapter can request the page again.
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(MoneyDetailActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_money_detail;
    }
}
