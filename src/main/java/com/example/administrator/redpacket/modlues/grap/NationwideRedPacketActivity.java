/*
 * Shows a paged list of red packets near the coordinates passed in the launching intent, with
 * pull-to-refresh and load-more. Both gestures go through loadData, which sends the current page
 * number with the lat/lon extras and merges the decoded reply into mList, the list the adapter was
 * built over, so a notifyDataSetChanged is enough to redraw. The page field is state shared by the
 * refresh handler, load-more and the callbacks: a refresh resets it to 1, and each successful
 * reply moves it one past the page that reply answered. Tapping a row opens that packet's detail
 * screen.
 */
package com.example.administrator.redpacket.modlues.grap;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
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

public class NationwideRedPacketActivity extends BaseActivity {

    RecyclerView    recycler_view;
    PtrClassicFrameLayout ptrFrame;

    /**
     * The adapter is built over mList, and loadData only clears and appends to this same list
     * before notifying the adapter.
     */
    List<GetMapRedPacketBean.MapRedPacketBean>   mList = new ArrayList<>();
    NationwideRedPacketAdapter mAdapter = new NationwideRedPacketAdapter(R.layout.layout_nation_red_packet, mList);

    @Override
    protected void findViews() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
    }

    int position1 = 0;
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts the pull-to-refresh animation and with it the handler below, so
        // returning from the detail screen reloads from page 1.
        ptrFrame.autoRefresh();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The refresh icon takes the same path as a manual pull, through the handler set below.
        findViewById(R.id.iv_refreash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ptrFrame.autoRefresh();
            }
        });
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at the first page; only the reply for page 1 drops the
                // old rows.
                page = 1;
                loadData();
            }
        });
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        // Load-more leaves page untouched, so it asks for the page number left by the last
        // successful reply.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        recycler_view.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(NationwideRedPacketActivity.this, RedPacketContent2Activity.class);
                // position is the tapped row's index in mList, the list the adapter displays.
                intent.putExtra(RedPacketContent2Activity.UID, mList.get(position).getUid());
                intent.putExtra(RedPacketContent2Activity.RPID, mList.get(position).getRpid());
                // The coordinates come from the intent that opened this screen and are forwarded
                // under new key names.
                intent.putExtra("mCurrentLat", "" + getIntent().getStringExtra("lat"));
                intent.putExtra("mCurrentLon", "" + getIntent().getStringExtra("lon"));
                startActivity(intent);
            }
        });
    }

    int page = 1;
    @Override
    protected void loadData() {
        // onCreate and the refresh of onResume both ask for page 1: each answer is handled as the page it asked for.
        final int asked = page;
        // The request is tagged with this activity and carries the page plus the same lat/lon
        // extras.
        OkGo.get("https://api.host.example/plugin.php")
                .tag(this)
                .params("id", "api:redpaper")
                .params("act", "all")
                .params("lng", getIntent().getStringExtra("lon"))
                .params("lat", getIntent().getStringExtra("lat"))
                .params("page", "" + page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is decoded with StringUtil before Gson parses it, and the
                        // decoded text is logged.
                        String string = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + string);
                        try {
                            Gson gson = new Gson();
                            GetMapRedPacketBean getMapRedPacketBean = gson.fromJson(string, GetMapRedPacketBean.class);
                            List<GetMapRedPacketBean.MapRedPacketBean> data = getMapRedPacketBean.getData();
                            // Only a page-1 reply ends the refresh and empties the list, so a
                            // refresh replaces the rows while later pages append to them.
                            if (asked == 1) {
                                ptrFrame.refreshComplete();
                                mList.clear();
                            }
                            mList.addAll(data);
                            mAdapter.notifyDataSetChanged();
                            // A page with fewer than 10 items is taken as the last one: e.g. 7
                            // rows on page 3 end load-more, while 10 rows leave it open for page
                            // 4.
                            if (data.size() < 10) {
                                mAdapter.loadMoreEnd(true);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            // Set from asked rather than incremented, so a late page-1 reply
                            // leaves page at 2 no matter what other replies did before it.
                            page = asked + 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (asked == 1) {
                                ptrFrame.refreshComplete();
                            } else {
                                mAdapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(NationwideRedPacketActivity.this);
                        // A network failure ends whichever indicator this request started: the
                        // refresh header for page 1, the load-more footer for any later page.
                        if (asked == 1) {
                            ptrFrame.refreshComplete();
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_nationwide_red_packet;
    }

}
