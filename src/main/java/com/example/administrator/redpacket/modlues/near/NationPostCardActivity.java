/*
 * Shows a pull-to-refresh, load-more list of red packets fetched page by page for the latitude and
 * longitude in the launching intent's "lat" and "lon" extras. Pull-to-refresh sets page to 1 and
 * calls loadData. Reaching the end of the list calls loadData for the current page, and a
 * successfully parsed response increments page. Each response remembers the page it asked for and
 * is dropped if page has changed since, so a refresh discards in-flight load-more results. Tapping
 * a row opens RedPacketContent2Activity for that packet.
 */
package com.example.administrator.redpacket.modlues.near;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.grap.GetMapRedPacketBean;
import com.example.administrator.redpacket.modlues.grap.NationwideRedPacketAdapter;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NationPostCardActivity extends BaseActivity {
    RecyclerView recycler_view;
    PtrClassicFrameLayout ptrFrame;
    /**
     * The constructor passes this list to mAdapter, so the callbacks change this list in place and
     * then call notifyDataSetChanged instead of handing the adapter a new list.
     */
    List<GetMapRedPacketBean.MapRedPacketBean> mList = new ArrayList<>();
    NationwideRedPacketAdapter mAdapter;

    public NationPostCardActivity() {
        mAdapter = new NationwideRedPacketAdapter(R.layout.layout_nation_red_packet, mList);
    }

    @Override
    protected void findViews() {
        recycler_view = findViewById(R.id.recycler_view);
        ptrFrame = findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including after returning from the detail screen, so the list
        // reloads from page 1 each time.
        ptrFrame.autoRefresh();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadData();
            }
        });

        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the current page without resetting it. Since page only advances in
                // onSuccess, a failed load retries the same page.
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(
                this, 0, 1, getResources().getColor(R.color.line_color)));
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(NationPostCardActivity.this, RedPacketContent2Activity.class);
                intent.putExtra(RedPacketContent2Activity.UID, mList.get(position).getUid());
                intent.putExtra(RedPacketContent2Activity.RPID, mList.get(position).getRpid());
                // String concatenation turns a missing extra into the text "null" rather than a
                // null extra.
                intent.putExtra("mCurrentLat", "" + getIntent().getStringExtra("lat"));
                intent.putExtra("mCurrentLon", "" + getIntent().getStringExtra("lon"));
                startActivity(intent);
            }
        });
    }

    int position1 = 0;
    /**
     * The next page to request, starting at 1. Pull-to-refresh resets it, and each parsed response
     * increments it.
     */
    int page = 1;

    @Override
    protected void loadData() {
        // Captured so the callbacks can tell whether this response still matches page. For
        // example, if page 3 is in flight when a refresh resets page to 1, the page-3 response
        // sees 3 != 1 and is ignored.
        final int requestPage = page;
        OkGo.get("https://app.sample-host.example/plugin.php")
                .tag(this)
                .params("id", "api:redpaper")
                .params("act", "all")
                .params("lng", getIntent().getStringExtra("lon"))
                .params("lat", getIntent().getStringExtra("lat"))
                .params("page", page + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + result);
                        if (requestPage != page) {
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            GetMapRedPacketBean getMapRedPacketBean = gson.fromJson(result, GetMapRedPacketBean.class);
                            List<GetMapRedPacketBean.MapRedPacketBean> data = getMapRedPacketBean.getData();
                            // A first-page response ends the refresh animation and replaces the
                            // list rather than appending to it.
                            if (requestPage == 1) {
                                ptrFrame.refreshComplete();
                                mList.clear();
                            }
                            mList.addAll(data);
                            mAdapter.notifyDataSetChanged();
                            //判断是否全部加载完毕
                            if (data.size() < 10) {
                                // A page with fewer than 10 entries, such as 7, is taken as the
                                // last one and ends load-more. Exactly 10 keeps paging open, so
                                // the next request may return an empty page, and that page ends
                                // it.
                                mAdapter.loadMoreEnd(true);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            page++;
                        } catch (Exception e) {
                            // Any failure here, such as a null parsed object or a null data list
                            // passed to addAll, lands in this block before page is advanced.
                            e.printStackTrace();
                            if (requestPage == 1) {
                                ptrFrame.refreshComplete();
                            }
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(NationPostCardActivity.this);
                        // The error toast is shown even for a stale response; only the list state
                        // updates are skipped.
                        if (requestPage != page) {
                            return;
                        }
                        if (requestPage == 1) {
                            ptrFrame.refreshComplete();
                        }
                        mAdapter.loadMoreFail();
                    }
                });
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_nation_post_card;
    }
}
