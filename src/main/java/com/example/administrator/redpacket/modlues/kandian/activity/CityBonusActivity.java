/*
 * Shows the city-owner profit list as a paged RecyclerView with pull-to-refresh and load-more,
 * along with the balance and cumulative profit totals and a withdraw button that opens
 * SpreadCodeActivity. Each loadData call sends two requests: one for the current page of profit
 * entries, appended to mList, and one for the money totals shown in two text views. The page and
 * requestSeq fields are shared by the refresh handler and the list callbacks: a refresh empties
 * the list, resets page to 1 and bumps requestSeq, so replies to list requests sent before it are
 * dropped. A successful page-1 reply installs a fresh adapter over the same list.
 */
package com.example.administrator.redpacket.modlues.kandian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.kandian.adapter.CityBonusAdapter;
import com.example.administrator.redpacket.modlues.kandian.bean.GetCityBonus;
import com.example.administrator.redpacket.modlues.mine.activity.SpreadCodeActivity;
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CityBonusActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView    mRecyclerView;
    List<GetCityBonus.ListBean> mList = new ArrayList<>();
    CityBonusAdapter mAdapter = new CityBonusAdapter(R.layout.layout_city_bonus, mList);
    PtrClassicFrameLayout ptr_frame_layout;
    TextView  tv_withdraw;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_withdraw:
                startActivity(new Intent(this, SpreadCodeActivity.class));
                break;
        }
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ptr_frame_layout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        findViewById(R.id.m_back).setOnClickListener(this);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        // The list is emptied and redrawn at once, before any reply arrives, so no rows show while
        // a refresh runs.
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                // Raising requestSeq invalidates every list request already in flight, because
                // their callbacks compare the seq they saved. E.g. a load-more sent with seq 0
                // that answers after a refresh raised it to 1 is ignored, so its rows never reach
                // the new list.
                requestSeq++;
                loadData();
            }
        });
        // These two views receive the formatted totals from the UserMoney reply in loadData.
        tvBonus = (TextView) findViewById(R.id.tv_bonues);
        tvInviteNumber = (TextView) findViewById(R.id.tv_invite_number);
    }

    @Override
    protected void initEvent() {
        tv_withdraw.setOnClickListener(this);
    }

    TextView  tvBonus;
    TextView  tvInviteNumber;
    @Override
    protected void init() {

        findViewById(R.id.topbar).setBackgroundColor(getResources().getColor(R.color.black_bg1));
        StatusBarCompat.compat(this, getResources().getColor(R.color.black_bg1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });

        // Both gradient stops use the same colour, which gives a solid fill. The radii array holds
        // x/y pairs for the top-left, top-right, bottom-right and bottom-left corners, so only the
        // two left corners are rounded, by 15 dp each.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,new int[] {Color.parseColor("#E65F6F"), Color.parseColor("#E65F6F")});
        drawable.setCornerRadii(new float[]{ DeviceUtils.dip2px(15), DeviceUtils.dip2px(15),0,0,0,0,DeviceUtils.dip2px(15), DeviceUtils.dip2px(15)});
        tv_withdraw.setBackgroundDrawable(drawable);
    }

    int page = 1;
    int requestSeq = 0;
    @Override
    protected void loadData() {
        // The sequence is captured when the request is sent, and only the list callbacks check it.
        final int seq = requestSeq;
        // Unlike the totals request below, this list request carries no tag.
        OkGo.get("https://api.host.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "city_owner")
                .params("a", "profitList")
                .params("page", "" + page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // This is a stale reply from before the latest refresh, so it is discarded
                        // without touching page or the list.
                        if (seq != requestSeq) return;
                        String body = StringUtil.decode(s);
                        LogUtil.i("tag", body);
                        Gson gson = new Gson();
                        GetCityBonus getCityBonus = gson.fromJson(body, GetCityBonus.class);
                        List<GetCityBonus.ListBean> data = getCityBonus.getData().getList();
                        // Rows are appended in every case, because the refresh handler has already
                        // emptied mList before page 1 is requested.
                        mList.addAll(data);
                        if (page == 1) {
                            // On page 1 a new adapter is built over the same mList and set on the
                            // RecyclerView. Because mAdapter now names the new adapter, its
                            // load-more view and listener must be attached again, and the
                            // loadMoreEnd and loadMoreComplete calls below go to it.
                            mAdapter = new CityBonusAdapter(R.layout.layout_city_bonus, mList);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    loadData();
                                }
                            });
                            ptr_frame_layout.refreshComplete();
                        }
                        // Fewer than 5 entries marks the last page: e.g. 3 rows end load-more,
                        // while 5 rows leave it enabled for the next page.
                        if (data.size() < 5) {
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        mAdapter.notifyDataSetChanged();
                        // page only advances after a successful, current reply, so a failed
                        // load-more retries the same page.
                        page ++;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The toast shows even for stale replies, because it comes before the
                        // sequence check.
                        ToastUtil.showErrorToast(CityBonusActivity.this);
                        if (seq != requestSeq) return;
                        // page stays at 1 until the first page succeeds, so this check picks the
                        // indicator that belongs to the failed request.
                        if (page == 1) {
                            ptr_frame_layout.refreshComplete();
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }
                });

                // The totals are fetched again on every loadData call, each load-more included,
                // and this request is never checked against requestSeq.
                OkGo.get("https://api.host.example/plugin.php").tag(this)
                        .params("id", "api:newapi")
                        .params("c", "city_owner")
                        .params("a", "UserMoney")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String string = StringUtil.decode(s);
                                LogUtil.e("tag", "onSuccess: " + string);
                                try {
                                    JSONObject jsonObject = new JSONObject(string);
                                    // getString throws JSONException when a key is missing, which
                                    // skips the text updates below.
                                    String error = jsonObject.getString("error");
                                    String errmsg = jsonObject.getString("errmsg");
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    DecimalFormat df=new DecimalFormat("0.00");//格式化小数
                                    // money and profit arrive as strings and are shown with two
                                    // decimals: e.g. "12.5" becomes 12.50 and "3" becomes 3.00.
                                    tvBonus.setText(df.format(Double.parseDouble(data.getString("money"))));
                                    // The formatted profit is placed between a fixed label and a
                                    // unit suffix.
                                    tvInviteNumber.setText("累计收益（元）" + df.format(Double.parseDouble(data.getString("profit"))) + " 元");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(CityBonusActivity.this);
                            }
                        });

    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_city_bonus;
    }

}
