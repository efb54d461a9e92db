/*
 * Lists the post cards the user has collected, requested page by page from the hpcard collectList
 * API together with the device's coordinates, with pull-to-refresh and scroll-to-load-more. The
 * page field drives both. A refresh resets it to 1, and each successful response increments it, so
 * the next loadData call asks for the following page. Page 1 rebuilds the list and the adapter,
 * and later pages append to them. Tapping a card opens PostCardContentActivity with that card's
 * uid, and the top-right button opens PublishPostCardActivity.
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
import com.example.administrator.redpacket.modlues.mine.been.GetPostCardType;
import com.example.administrator.redpacket.modlues.near.NearCardAdapter;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.modlues.near.bean.GetNearCard;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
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

public class CollectPostCardActivity extends BaseActivity implements View.OnClickListener {
    NearCardAdapter mCardAdapter;
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mptr;
    /**
     * Next page to request. It starts at 1 and advances only after a successful response, so a
     * page that failed is requested again on retry.
     */
    int page=1;
    /**
     * Every card loaded so far. It is recreated on page 1 and extended by later pages, and item
     * clicks index into it by adapter position.
     */
    private List<GetNearCard.NearPacketBean> mList;
    List<GetPostCardType.TradeBean> trade;

    @Override
    protected void findViews() {
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        mptr=(PtrClassicFrameLayout)findViewById(R.id.ptr_frame_layout);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        mptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the page before loading sends the response into the rebuild branch,
                // which replaces the old list and adapter.
                page=1;
             loadData();
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_right:
                startActivity(new Intent(this, PublishPostCardActivity.class));
                break;
            case R.id.m_back:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void init() {
        // The layout manager is set once here; loadData later only sets or swaps adapters.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
        // lng and lat come from App's static fields, and page is sent as a string.
        OkGo.get("https://app.shop.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "hpcard")
                .params("a","collectList")
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("page",page+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String s1 = StringUtil.decode(s);
                        LogUtil.i("tag", s1);
                        GetNearCard getPostCard = new Gson().fromJson(s1, GetNearCard.class);
                        // First page rebuilds the adapter, later pages append to the list
                        if (page == 1) {
                            mList = new ArrayList<>();
                            mList.addAll(getPostCard.getData());
                            // The adapter is built on mList, and later pages add to mList and then
                            // notify. This keeps click positions matching entries in mList.
                            mCardAdapter = new NearCardAdapter(R.layout.layout_near_post_card, mList);
                            mRecyclerView.setAdapter(mCardAdapter);
                            mptr.refreshComplete();
                            mCardAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                            mCardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                  // By the time this fires, page has already been incremented, so
                                  // this loads the next page.
                                  loadData();
                                }
                            });
                            mCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent=new Intent(CollectPostCardActivity.this,PostCardContentActivity.class);
                                    intent.putExtra("uid",mList.get(position).getUid());
                                    startActivity(intent);
                                }
                            });
                            // A full page is 10 cards, and fewer means no more data. Example: page
                            // 1 returns 10 cards, so loadMoreComplete runs and page becomes 2. If
                            // page 2 then returns 4 cards, they are appended, loadMoreEnd is
                            // called and page becomes 3.
                            if (getPostCard.getData().size() < 10) {
                                mCardAdapter.loadMoreEnd(true);
                            } else {
                                mCardAdapter.loadMoreComplete();
                            }
                        }else {
                            mList.addAll(getPostCard.getData());
                            if (getPostCard.getData().size() < 10) {
                                mCardAdapter.loadMoreEnd(true);
                            } else {
                                mCardAdapter.loadMoreComplete();
                            }
                            mCardAdapter.notifyDataSetChanged();
                        }
                        page++;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(CollectPostCardActivity.this);
                        // Stops the refresh spinner. On a failed later page, loadMoreFail lets the
                        // footer retry, and since page was not incremented the retry asks for the
                        // same page.
                        mptr.refreshComplete();
                        if (page > 1 && mCardAdapter != null) {
                            mCardAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_collect_post_card;
    }
}
