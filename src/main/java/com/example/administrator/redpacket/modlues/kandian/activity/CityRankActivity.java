/*
 * Shows a paged city ranking: each server response is decoded, parsed with Gson into GetRankBean,
 * and its entries are appended to mList, which backs a CityRankAdapter. The first page's response
 * also builds the header, the adapter and its load-more listener, and moves the leading entries
 * into the three header slots. Later pages are requested by that listener, and the shared page
 * counter is advanced only after a successful parse. findViews must run before init, because init
 * uses mRecyclerView.
 */
package com.example.administrator.redpacket.modlues.kandian.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.kandian.adapter.CityRankAdapter;
import com.example.administrator.redpacket.modlues.kandian.bean.CityRank;
import com.example.administrator.redpacket.modlues.kandian.bean.GetRankBean;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CityRankActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView mRecyclerView;
    /**
     * Created only while handling a page-1 response, so it stays null until the first request
     * succeeds.
     */
    CityRankAdapter mAdapter;
    /**
     * Backs the adapter directly, so changes made here appear after notifyDataSetChanged.
     */
    List<CityRank> mList = new ArrayList<>();

    /**
     * Header slots for ranks one to three; they are assigned from the inflated header on each
     * page-1 response.
     */
    ImageView iv_1, iv_2, iv_3;
    TextView tv_name_1, tv_name_2, tv_name_3;
    TextView tv_money_1, tv_money_2, tv_money_3;
    TextView tv_address_1, tv_address_2, tv_address_3;
    /**
     * The next page to request; it starts at 1 and goes up by one after each parsed response.
     */
    int page = 1;
    /**
     * The server's page_count from the latest response, compared with page before another
     * load-more request is made.
     */
    int MaxPage = 1;

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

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
        // Color.parseColor throws IllegalArgumentException if App.getMainColor() returns a string
        // it cannot parse.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        // Sends page as a string, so each call fetches whichever page the shared counter currently
        // holds.
        OkGo.get("https://app.redpacket.example/plugin.php").tag(this)
                .params("id", "api:newapi")
                .params("c", "city_owner")
                .params("a", "profitPh")
                .params("page", page + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess7: " + s);
                        Gson gson = new Gson();
                        // A page-1 response clears the list and builds a new header and adapter,
                        // so any earlier rows and header are replaced, not added to.
                        if (page == 1) {
                            mList.clear();
                            View header = getLayoutInflater().inflate(R.layout.layout_city_rank_header, null);
                            iv_1 = (ImageView) header.findViewById(R.id.iv_head_1);
                            iv_2 = (ImageView) header.findViewById(R.id.iv_head_2);
                            iv_3 = (ImageView) header.findViewById(R.id.iv_head_3);
                            tv_money_1 = (TextView) header.findViewById(R.id.tv_money_1);
                            tv_money_2 = (TextView) header.findViewById(R.id.tv_money_2);
                            tv_money_3 = (TextView) header.findViewById(R.id.tv_money_3);
                            tv_name_1 = (TextView) header.findViewById(R.id.tv_name_1);
                            tv_name_2 = (TextView) header.findViewById(R.id.tv_name_2);
                            tv_name_3 = (TextView) header.findViewById(R.id.tv_name_3);
                            tv_address_1 = (TextView) header.findViewById(R.id.tv_address_1);
                            tv_address_2 = (TextView) header.findViewById(R.id.tv_address_2);
                            tv_address_3 = (TextView) header.findViewById(R.id.tv_address_3);

                            // The adapter is set up before the try block, so mAdapter is non-null
                            // in the catch below even if this first parse fails.
                            mAdapter = new CityRankAdapter(R.layout.layout_city_rank, mList);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // page already points past the last loaded page. For example,
                                    // with page_count 2, loading page 2 sets page to 3, and the
                                    // next request sees 3 > 2 and ends loading.
                                    if (page <= MaxPage) {
                                        loadData();
                                    } else {
                                        // Here loadMoreEnd runs after a 200 ms delay, not directly
                                        // inside the listener call.
                                        mRecyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter.loadMoreEnd(true);
                                            }
                                        }, 200);
                                    }
                                }
                            });
                            mAdapter.addHeaderView(header);
                        }

                        try {
                            GetRankBean bean = gson.fromJson(s, GetRankBean.class);
                            List<CityRank> l = bean.getData().getList();
                            MaxPage = bean.getData().getFilter().getPage_count();
                            // The check uses the raw page size, before any entries move to the
                            // header. Ten or more entries keep load-more active, and fewer mark
                            // the end.
                            if (l.size() >= 10) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd(true);
                            }

                            // On the first page the top entries move into the header, leaving at least one in the list
                            if (page == 1) {
                                // With more than three entries, three go to the header. With
                                // exactly three, two go (the else-if below), and with exactly two,
                                // one goes. With one or none, the header is left unfilled.
                                if (l.size() > 3) {
                                    CityRank cr = l.remove(0);
                                    Glide.with(CityRankActivity.this).load(cr.getAvatar()).transform(new CircleTransform(CityRankActivity.this)).into(iv_1);
                                    tv_name_1.setText(cr.getNickname());
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    // Formats to two decimals, so "12.5" shows as "12.50元". A
                                    // non-numeric money string throws here, and the catch handles
                                    // it.
                                    tv_money_1.setText(df.format(Double.parseDouble(cr.getMoney())) + "元");
                                    tv_address_1.setText(cr.getTown());

                                    cr = l.remove(0);
                                    Glide.with(CityRankActivity.this).load(cr.getAvatar()).transform(new CircleTransform(CityRankActivity.this)).into(iv_2);
                                    tv_name_2.setText(cr.getNickname());
                                    tv_money_2.setText(df.format(Double.parseDouble(cr.getMoney())) + "元");
                                    tv_address_2.setText(cr.getTown());

                                    cr = l.remove(0);
                                    Glide.with(CityRankActivity.this).load(cr.getAvatar()).transform(new CircleTransform(CityRankActivity.this)).into(iv_3);
                                    tv_name_3.setText(cr.getNickname());
                                    tv_money_3.setText(df.format(Double.parseDouble(cr.getMoney())) + "元");
                                    tv_address_3.setText(cr.getTown());
                                } else if (l.size() > 2) {
                                    CityRank cr = l.remove(0);
                                    Glide.with(CityRankActivity.this).load(cr.getAvatar()).transform(new CircleTransform(CityRankActivity.this)).into(iv_1);
                                    tv_name_1.setText(cr.getNickname());
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    tv_money_1.setText(df.format(Double.parseDouble(cr.getMoney())) + "元");
                                    tv_address_1.setText(cr.getTown());

                                    cr = l.remove(0);
                                    Glide.with(CityRankActivity.this).load(cr.getAvatar()).transform(new CircleTransform(CityRankActivity.this)).into(iv_2);
                                    tv_name_2.setText(cr.getNickname());
                                    tv_money_2.setText(df.format(Double.parseDouble(cr.getMoney())) + "元");
                                    tv_address_2.setText(cr.getTown());
                                } else if (l.size() > 1) {
                                    CityRank cr = l.remove(0);
                                    Glide.with(CityRankActivity.this).load(cr.getAvatar()).transform(new CircleTransform(CityRankActivity.this)).into(iv_1);
                                    tv_name_1.setText(cr.getNickname());
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    tv_money_1.setText(df.format(Double.parseDouble(cr.getMoney())) + "元");
                                    tv_address_1.setText(cr.getTown());
                                }
                            }
                            // Whatever is left after the header removals is appended. For example,
                            // ten entries on page 1 give three header entries and seven rows.
                            mList.addAll(l);
                            mAdapter.notifyDataSetChanged();
                            // The counter moves only on success. A failed parse leaves page
                            // unchanged, so the next load-more asks for the same page again.
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached for any parse or data error, including a null bean or list
                            // and bad money values. Header slots already filled before the error
                            // keep their values.
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(CityRankActivity.this);
                        // mAdapter is null when the first request fails, because it is only
                        // created inside onSuccess.
                        if (mAdapter != null) {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        // The layout must contain recycler_view, m_back and topbar, which findViews and init look
        // up.
        return R.layout.activity_city_rank;
    }
}
