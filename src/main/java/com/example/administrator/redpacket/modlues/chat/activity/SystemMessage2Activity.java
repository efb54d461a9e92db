/*
 * Shows a paged list of site notifications with pull-to-refresh and load-more, and opens a
 * different screen depending on the tapped item's category. init creates mList and an adapter over
 * it, and wires this activity as the load-more listener. Each loadData call POSTs the current
 * page, then decodes and parses the reply with Gson. It appends the items, tells the adapter
 * whether more pages may follow, and only then advances page. A pull-to-refresh resets page to 1
 * and empties mList before loading, so the list is rebuilt from the first page.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.SystemMessage2Adapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetSystemMessage2Bean;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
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

/**
 * init uses mRecyclerView and mPtrFrameLayout, so findViews must have run before it.
 */
public class SystemMessage2Activity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrameLayout;
    ArrayList<GetSystemMessage2Bean.SystemMessage2Bean> mList;
    SystemMessage2Adapter adapter;
    /**
     * Next page to request, counting from 1; it is advanced only after a successful response and
     * reset to 1 by a refresh.
     */
    int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_system_message2;
    }

    @Override
    protected void findViews() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvent() {
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page and clearing mList before the request makes the refreshed results
                // replace the old ones; without the clear, page 1 would be appended again after
                // the existing rows.
                page = 1;
                mList.clear();
                // Notifying right after the clear keeps the RecyclerView from showing rows that no
                // longer exist while the request is in flight.
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        // mList must exist before the adapter is built from it; refresh and loadData later change
        // it in place, and each change is followed by a notify call.
        mList = new ArrayList<>();
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 7dp divider in light grey between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, DeviceUtils.dip2px(7), Color.parseColor("#ededed")));
        adapter = new SystemMessage2Adapter(R.layout.layout_notice2, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        // Registers onLoadMoreRequested as the callback the adapter fires when scrolling reaches
        // the load-more footer.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing by cateid: "0" and "3" open SystemMessageContentActivity with the item
                // id as "nid", "1" opens PostActivity with "tid", and "2" opens Ad2Activity with
                // "url". Any other value, including null, does nothing.
                if ("0".equals(mList.get(position).getCateid())) {
                    Intent intent = new Intent(SystemMessage2Activity.this, SystemMessageContentActivity.class);
                    intent.putExtra("nid", mList.get(position).getId());
                    startActivity(intent);
                } else if ("1".equals(mList.get(position).getCateid())) {
                    Intent intent = new Intent(SystemMessage2Activity.this, PostActivity.class);
                    intent.putExtra("tid", mList.get(position).getTid());
                    startActivity(intent);
                } else if ("2".equals(mList.get(position).getCateid())) {
                    Intent intent = new Intent(SystemMessage2Activity.this, Ad2Activity.class);
                    intent.putExtra("url", mList.get(position).getLink_url());
                    startActivity(intent);
                } else if ("3".equals(mList.get(position).getCateid())) {
                    Intent intent = new Intent(SystemMessage2Activity.this, SystemMessageContentActivity.class);
                    intent.putExtra("nid", mList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // page already points past the last loaded page, because onSuccess advanced it.
        loadData();
    }

    @Override
    protected void loadData() {
        // The page number is sent as a string form parameter alongside the fixed id and act
        // values.
        OkGo.<String>post("https://app.host.example/plugin.php")
                .tag(this)
                .params("id", "api:notification")
                .params("act", "zhannei")
                .params("page", "" + page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is passed through StringUtil.decode before Gson parses it.
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess6: "+s );
                        Gson gson = new Gson();
                        GetSystemMessage2Bean getNotice2 = gson.fromJson(s, GetSystemMessage2Bean.class);
                        // New items go after the existing ones; on a refresh mList was already
                        // emptied, so page 1 starts the list.
                        mList.addAll(getNotice2.getData().getList());
                        adapter.notifyDataSetChanged();
                        // A page with fewer than 10 items marks the end. For example, if page 3
                        // returns 6 items, loadMoreEnd stops further requests. If it returns
                        // exactly 10, loadMoreComplete allows another request, which may come back
                        // empty and then end the list.
                        if (getNotice2.getData().getList().size() < 10) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        // Only a page-1 request comes from the initial load or a refresh, so only
                        // then is the refresh indicator stopped.
                        if (page == 1) {
                            mPtrFrameLayout.refreshComplete();
                        }
                        // Advanced last, and only on success, so a failed request leaves page
                        // unchanged and the retry asks for the same page.
                        page++;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        // page is not advanced here. loadMoreFail lets the user retry the same
                        // page from the footer.
                        if (page == 1) {
                            mPtrFrameLayout.refreshComplete();
                        }
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(SystemMessage2Activity.this);
                    }
                });
    }
}
