/*
 * Shows notices in pages, with pull-to-refresh and load-more. The page field is the next page to
 * request; each successful reply appends its rows and advances the field. A refresh cancels
 * pending requests, resets page to 1, clears the list and reloads. A reply with fewer than 10 rows
 * ends load-more, and tapping a row opens NoticeContentActivity with its id.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.Notice2Adapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetNotice2;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class Notice2Activity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    PtrClassicFrameLayout mPtrFrameLayout;
    RecyclerView mRecyclerView;
    ArrayList<GetNotice2.Notice2> mList;
    Notice2Adapter adapter;
    /**
     * Next page to request. It starts at 1 and advances only on success, so a failed load-more
     * retries the same page.
     */
    int page = 1;

    @Override
    protected void findViews() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initEvent() {
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Cancelling first stops a pending load-more reply from appending to the list that
                // is cleared next; the cancelled call reaches onError, which returns early.
                OkGo.getInstance().cancelTag(Notice2Activity.this);
                page = 1;
                // Clearing and notifying before reloading leaves the list empty during the refresh
                // instead of showing stale rows.
                mList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        mList = new ArrayList<>();
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a 7dp divider in the colour #ededed between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,0, DeviceUtils.dip2px(7),Color.parseColor("#ededed")));
        adapter = new Notice2Adapter(R.layout.layout_notice2,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the user scrolls
        // near the end.
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(Notice2Activity.this,NoticeContentActivity.class);
                // The adapter was built over mList, so a click index points straight into it.
                intent.putExtra("id",mList.get(i).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_notice2;
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests whatever page the counter currently holds.
        loadData();
    }

    @Override
    protected void loadData() {
        OkGo.post("https://app.forum.example/plugin.php").tag(this)
                .params("id", "api:notice")
                .params("act","lists")
                .params("page",page+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess6: "+json );
                        Gson gson = new Gson();
                        GetNotice2 getNotice2 = gson.fromJson(json, GetNotice2.class);
                        // Rows are appended, so each page lands after the ones already shown.
                        mList.addAll(getNotice2.getData());
                        adapter.notifyDataSetChanged();
                        // Fewer than 10 rows is treated as the last page. A page of 7 calls
                        // loadMoreEnd and stops further requests, while a page of 10 calls
                        // loadMoreComplete so the next scroll asks for the following page.
                        if(getNotice2.getData().size()<10){
                            adapter.loadMoreEnd();
                        }else {
                            adapter.loadMoreComplete();
                        }
                        // page is still 1 only for the first load or a refresh, when the pull
                        // header has to close, so this is checked before the increment.
                        if(page == 1){
                            mPtrFrameLayout.refreshComplete();
                        }
                        page++;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Calls cancelled by a refresh skip the failure handling, so they show no
                        // toast and do not mark load-more as failed.
                        if (call != null && call.isCanceled()) {
                            return;
                        }
                        LogUtil.e("tag", "onError: " );
                        if(page == 1){
                            mPtrFrameLayout.refreshComplete();
                        }
                        // loadMoreFail lets the user retry, and because page was not advanced, the
                        // retry asks for the same page.
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(Notice2Activity.this);
                    }
                });
    }
}
