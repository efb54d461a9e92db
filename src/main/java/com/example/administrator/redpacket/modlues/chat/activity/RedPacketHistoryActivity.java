/*
 * Shows a user's red-packet history in one RecyclerView and switches between an income view and an
 * outgoing view, chosen in a bottom dialog. Each view has its own adapter, header views, row list,
 * year, year list and page counters, and the income flag decides which set every method uses.
 * loadData fetches the summary for the selected year, fills the header, resets paging and then
 * calls onload or onload1 for the first page; the adapter's load-more callback fetches each later
 * page. For each view, the first summary response supplies the year choices and the default year;
 * after that, requests send the year picked in the wheel dialog. Tapping a row either fetches
 * details first or opens a detail screen directly, depending on its category, and tagged requests
 * are cancelled in onDestroy.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.RedPacketHistory1Adapter;
import com.example.administrator.redpacket.modlues.chat.adapter.RedPacketHistoryAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketDetail;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketItem;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketItem1;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.modlues.recommend.activity.RedPacketContent1Activity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestLoadMoreListener so that both adapters can register this activity as their
 * load-more listener; onLoadMoreRequested then sends each request to the pager of the current
 * view.
 */
public class RedPacketHistoryActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_red_packet_history;
    }

    RecyclerView mRecyclerView;
    RedPacketHistoryAdapter adapter;
    RedPacketHistory1Adapter adapter1;
    /**
     * Income rows. The adapter built in setAdapter is given this same list, so clearing it or
     * adding to it here changes what that adapter shows after notifyDataSetChanged.
     */
    private List<GetRedPacketItem.RedPacketItem> mList = new ArrayList<>();
    TextView tvName, tvName1;
    TextView tvAllMoney, tvAllMoney1;
    TextView tvNumber, tvNumber1;
    TextView tvbest;
    TextView tvYear, tvYear1;
    /**
     * The confirmed income year, sent with every income request once first is cleared. The first
     * summary response replaces it with the last entry of the server's year list, and the dialog's
     * OK button replaces it with the picked year.
     */
    String year = "2018";//收入年月
    /**
     * Choices for the income year wheel. The list is filled only by the first income summary
     * response.
     */
    List<String> yearList = new ArrayList<>();
    /**
     * Holds the wheel's income selection while the year dialog is open. OK copies it into year,
     * and cancel resets it from year, so a dismissed dialog leaves the query unchanged.
     */
    String tempYear = "2018";//收入年月
    String tempYear1 = "2018";//支出年月
    ImageView ivHead, ivHead1;
    /**
     * Outgoing rows, shared with the adapter built in setAdapter1 in the same way mList is shared
     * with the income adapter.
     */
    private List<GetRedPacketItem1.RedPacketItem1> mList1 = new ArrayList<>();
    List<String> yearList1 = new ArrayList<>();//用来显示的
    /**
     * Changed only by the type dialog. init, loadData, onLoadMoreRequested and both halves of
     * showDialog branch on it, so it must be set before the adapter for a view is rebuilt and its
     * data is loaded.
     */
    boolean income = true;//false支出
    /**
     * Stays true until the first income summary arrives. While it is true, the summary request
     * carries no year, and the response overwrites year, tempYear and yearList.
     */
    boolean first = true;//第一次请求显示年月布局
    boolean first1 = true;//第一次请求显示年月布局

    /**
     * page is the next income page to request, and maxPage is the last page the server reported.
     * Both start at 1 so that the first onload passes the page <= maxPage check before any page
     * count is known.
     */
    int page = 1;
    int maxPage = 1;
    /**
     * The outgoing view's counterparts of page and maxPage. They are reset and used in the same
     * way by loadData and onload1.
     */
    int page1 = 1;
    int maxPage1 = 1;
    String year1 = "2018";

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand top bar button opens the dialog that switches between the income and
        // outgoing views.
        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog1(RedPacketHistoryActivity.this, R.layout.dialog_red_packet_type);
            }
        });
    }

    /**
     * Year picker for the current view. The wheel edits only the temporary year; OK commits it and
     * reloads, and cancel discards it. Which pair is used (year/tempYear or year1/tempYear1) is
     * decided by income at the moment each listener fires.
     */
    private void showDialog(Context context, @LayoutRes int resource) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (income) {
                    // Restores the temporary value from the committed year, so the next wheel
                    // selection starts from the year currently shown.
                    tempYear = year;
                } else {
                    tempYear1 = year1;
                }
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (income) {
                    year = tempYear;
                } else {
                    year1 = tempYear1;
                }
                // The year label only gets the listener that opens this dialog inside a summary
                // response, after the first flag has been cleared. Because of that, this reload
                // always sends the newly committed year.
                loadData();
            }
        });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        if (income) {
            wv.setItems(yearList);
            // Preselects the committed year so that the wheel opens on the year the header
            // currently shows.
            wv.setSeletion(yearList.indexOf(year));
        } else {
            wv.setItems(yearList1);
            wv.setSeletion(yearList1.indexOf(year1));
        }
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                if (income) {
                    // Only the temporary year changes while scrolling. Nothing is requested until
                    // OK is pressed.
                    tempYear = item;
                } else {
                    tempYear1 = item;
                }
            }
        });
        // Makes the dialog a full-width, content-high sheet anchored to the bottom of the window
        // with the AnimBottom animation; showDialog1 sets up its window the same way.
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Type chooser. Each choice sets income, rebuilds that view's adapter and header, and reloads.
     * The other view's list, page counters and first flag are left as they are.
     */
    private void showDialog1(Context context, @LayoutRes int resource) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_income).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                income = true;
                // setAdapter has to run before loadData, because the summary callback writes into
                // the header views and the adapter that setAdapter creates. A fresh adapter also
                // inflates a fresh header each time.
                setAdapter();
                loadData();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_outcome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                income = false;
                setAdapter1();
                loadData();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Builds the income adapter over mList, adds a header whose views are kept in fields for
     * loadData's callback, wires load-more and row clicks, and installs it on the RecyclerView,
     * replacing any adapter shown before.
     */
    public void setAdapter() {
        adapter = new RedPacketHistoryAdapter(R.layout.layout_red_packet_item, mList);
        View view = getLayoutInflater().inflate(R.layout.header_red_packet_history, null);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvAllMoney = (TextView) view.findViewById(R.id.tv_all_money);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
        tvbest = (TextView) view.findViewById(R.id.tv_best);
        tvYear = (TextView) view.findViewById(R.id.tv_year);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        adapter.addHeaderView(view);
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        // Registers this activity for load-more events on this adapter. The requests themselves go
        // through onLoadMoreRequested, which picks onload while income is true.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Sets the load-more footer to its finished state until a page arrives; after that, onload
        // switches it with loadMoreComplete or loadMoreEnd.
        adapter.loadMoreEnd(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are routed by category string. For "0", the details are fetched with act
                // read and PersonRedPackeTOpenActivity is opened. For "1", they are fetched with
                // act paperDetail and GroupRedPacketOpenActivity is opened. For "2",
                // RedPacketContent2Activity is opened with no request. Any other value does
                // nothing.
                if (mList.get(position).getCateid().equals("0")) {
                    OkGo.post("https://server.example/plugin.php").params("id", "api:paper")
                            .params("act", "read").params("paper_id", mList.get(position).getPaper_id())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // Every response in this class passes through
                                    // StringUtil.decode before it is parsed as JSON.
                                    String decode = StringUtil.decode(s);
                                    LogUtil.i("tag", decode);
                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        // The extra names do not all match the JSON keys. For
                                        // example, nickname is stored as nickName and avatar as
                                        // avator, so changing an extra name changes what the
                                        // opened screen receives.
                                        Intent intent = new Intent(RedPacketHistoryActivity.this, PersonRedPackeTOpenActivity.class);
                                        intent.putExtra("nickName", jsonObject1.getString("nickname"));
                                        intent.putExtra("money", jsonObject1.getString("money"));
                                        intent.putExtra("avator", jsonObject1.getString("avatar"));
                                        intent.putExtra("wish", jsonObject1.getString("wish"));
                                        intent.putExtra("status", jsonObject1.getString("status"));
                                        intent.putExtra("ravatar", jsonObject1.getString("ravatar"));
                                        intent.putExtra("rnickname", jsonObject1.getString("rnickname"));
                                        intent.putExtra("rtime", jsonObject1.getString("rtime"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                                    }
                                }
                            });
                } else if (mList.get(position).getCateid().equals("1")) {
                    OkGo.post("https://server.example/plugin.php").params("id", "api:qun")
                            .params("act", "paperDetail").params("paper_id", mList.get(position).getPaper_id())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    LogUtil.i("tag", decode);
                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        // The returned value is discarded, but the call still
                                        // throws JSONException if status is missing, and it does
                                        // so before any Intent is built.
                                        jsonObject1.getString("status");
                                        Intent intent = new Intent(RedPacketHistoryActivity.this, GroupRedPacketOpenActivity.class);
                                        intent.putExtra("nickname", jsonObject1.getString("nickname"));
                                        intent.putExtra("paper_id", jsonObject1.getString("paper_id"));
                                        intent.putExtra("status", jsonObject1.getString("status"));
                                        intent.putExtra("avator", jsonObject1.getString("avatar"));
                                        intent.putExtra("wish", jsonObject1.getString("wish"));
                                        intent.putExtra("status", jsonObject1.getString("status"));
                                        intent.putExtra("receive_nums", jsonObject1.getString("receive_nums"));
                                        intent.putExtra("nums", jsonObject1.getString("nums"));
                                        // In this branch the money extra comes from the user_money
                                        // field, while the category "0" branch reads money.
                                        intent.putExtra("money", jsonObject1.getString("user_money"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                                    }
                                }
                            });
                } else if (mList.get(position).getCateid().equals("2")) {
                    // Category "2" needs no request. The uid and paper id come straight from the
                    // row, under the key constants defined by RedPacketContent1Activity, together
                    // with type "0".
                    Intent intent = new Intent(RedPacketHistoryActivity.this, RedPacketContent2Activity.class);
                    intent.putExtra(RedPacketContent1Activity.UID, mList.get(position).getUid());
                    intent.putExtra(RedPacketContent1Activity.RPID, mList.get(position).getPaper_id());
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Does the same as setAdapter for the outgoing view, using mList1 and its own layouts. The
     * header here has no best-count view, and category "2" rows open RedPacketContent1Activity
     * instead of RedPacketContent2Activity.
     */
    public void setAdapter1() {
        adapter1 = new RedPacketHistory1Adapter(R.layout.layout_red_packet_item1, mList1);
        View view1 = getLayoutInflater().inflate(R.layout.header_red_packet_history1, null);
        tvName1 = (TextView) view1.findViewById(R.id.tv_name);
        tvAllMoney1 = (TextView) view1.findViewById(R.id.tv_all_money);
        tvNumber1 = (TextView) view1.findViewById(R.id.tv_number);
        tvYear1 = (TextView) view1.findViewById(R.id.tv_year);
        ivHead1 = (ImageView) view1.findViewById(R.id.iv_head);
        adapter1.addHeaderView(view1);
        adapter1.setLoadMoreView(new RecyclerLoadMore1View());
        adapter1.setOnLoadMoreListener(this, mRecyclerView);
        adapter1.loadMoreEnd(false);
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.i("tag", "paperId" + mList1.get(position).getPaper_id());
                // Uses the same category routing and detail requests as the income rows, but reads
                // from mList1.
                if (mList1.get(position).getCateid().equals("0")) {
                    OkGo.post("https://server.example/plugin.php").params("id", "api:paper")
                            .params("act", "read").params("paper_id", mList1.get(position).getPaper_id())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    LogUtil.i("tag", decode);
                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        Intent intent = new Intent(RedPacketHistoryActivity.this, PersonRedPackeTOpenActivity.class);
                                        intent.putExtra("nickName", jsonObject1.getString("nickname"));
                                        intent.putExtra("money", jsonObject1.getString("money"));
                                        intent.putExtra("avator", jsonObject1.getString("avatar"));
                                        intent.putExtra("wish", jsonObject1.getString("wish"));
                                        intent.putExtra("status", jsonObject1.getString("status"));
                                        intent.putExtra("ravatar", jsonObject1.getString("ravatar"));
                                        intent.putExtra("rnickname", jsonObject1.getString("rnickname"));
                                        intent.putExtra("rtime", jsonObject1.getString("rtime"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                                    }
                                }
                            });
                } else if (mList1.get(position).getCateid().equals("1")) {
                    OkGo.post("https://server.example/plugin.php").params("id", "api:qun")
                            .params("act", "paperDetail").params("paper_id", mList1.get(position).getPaper_id())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    LogUtil.i("tag", decode);
                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        jsonObject1.getString("status");
                                        Intent intent = new Intent(RedPacketHistoryActivity.this, GroupRedPacketOpenActivity.class);
                                        intent.putExtra("nickname", jsonObject1.getString("nickname"));
                                        intent.putExtra("paper_id", jsonObject1.getString("paper_id"));
                                        intent.putExtra("status", jsonObject1.getString("status"));
                                        intent.putExtra("avator", jsonObject1.getString("avatar"));
                                        intent.putExtra("wish", jsonObject1.getString("wish"));
                                        intent.putExtra("status", jsonObject1.getString("status"));
                                        intent.putExtra("receive_nums", jsonObject1.getString("receive_nums"));
                                        intent.putExtra("nums", jsonObject1.getString("nums"));
                                        intent.putExtra("money", jsonObject1.getString("user_money"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                                    }
                                }
                            });
                } else if (mList1.get(position).getCateid().equals("2")) {
                    Intent intent = new Intent(RedPacketHistoryActivity.this, RedPacketContent1Activity.class);
                    // Appending an empty string turns the uid and paper id into String extras,
                    // whatever type their getters return.
                    intent.putExtra(RedPacketContent1Activity.UID, mList1.get(position).getUid() + "");
                    intent.putExtra(RedPacketContent1Activity.RPID, mList1.get(position).getPaper_id() + "");
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            }
        });
        // Replaces the adapter currently shown, so only one view's rows are visible at a time.
        mRecyclerView.setAdapter(adapter1);
    }

    @Override
    protected void init() {
        // Tints the top bar and the status bar with App.getMainColor. Color.parseColor throws
        // IllegalArgumentException if that value is not a color string it recognises.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // income starts as true, so the income adapter is the first one installed.
        if (income) {
            setAdapter();
        } else {
            setAdapter1();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        LogUtil.i("tag", "onLoadMoreRequested");
        if (income) {
            onload();
        } else {
            onload1();
        }
    }

    @Override
    protected void loadData() {
        if (income) {
            StringCallback callbak = new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String decode = StringUtil.decode(s);
                    LogUtil.e("TAG", decode);
                    Gson gson = new Gson();
                    GetRedPacketDetail bean = gson.fromJson(decode, GetRedPacketDetail.class);
                    GetRedPacketDetail.RedPacket data = bean.getData();
                    tvName.setText(data.getNickname() + "收到红包");
                    // The "0.00" pattern always prints two decimals: money "12.5" becomes "12.50"
                    // and "3" becomes "3.00".
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    String num = df.format(Double.parseDouble(data.getMoney()));//返回的是String类型
                    tvAllMoney.setText(num);
                    tvbest.setText(data.getIs_good());
                    tvNumber.setText(data.getNums());
                    if (first) { //第一次
                        first = false;
                        // Takes the last entry of the list as the starting year, so the year list
                        // must hold at least one entry here.
                        year = data.getYearList().get(data.getYearList().size() - 1);
                        tempYear = year;
                        yearList.clear();
                        yearList.addAll(data.getYearList());
                    }
                    tvYear.setText(year + "年");
                    Glide.with(RedPacketHistoryActivity.this).load(data.getAvatar()).transform(new CircleTransform(RedPacketHistoryActivity.this)).into(ivHead);
                    // Resets the counters and empties the list so that the new year's rows replace
                    // the old ones instead of being appended; onload then requests page 1.
                    page = 1;
                    maxPage = 1;
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    onload();
                    // The label's listener is set again on every response, replacing the one set
                    // before.
                    tvYear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(RedPacketHistoryActivity.this, R.layout.dialog_year);
                        }
                    });
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                }
            };
            // Until the first response clears first, the request carries no year, so the year
            // shown is whatever the response's year list supplies.
            if (first) {
                OkGo.post("https://server.example/plugin.php").tag(this).
                        params("id", "api:qun").params("act", "obtain_Paper").execute(callbak);
            } else {
                OkGo.post("https://server.example/plugin.php").tag(this).
                        params("id", "api:qun").params("act", "obtain_Paper").
                        params("year", year).execute(callbak);
            }
        } else {
            // The outgoing counterpart of the summary handling. It uses act outPaper, year1 and
            // the header views built by setAdapter1, and shows the count as a sentence; for
            // example, nums "5" becomes "总共发了5个".
            StringCallback callbak = new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String decode = StringUtil.decode(s);
                    LogUtil.e("TAG", decode);
                    Gson gson = new Gson();
                    GetRedPacketDetail bean = gson.fromJson(decode, GetRedPacketDetail.class);
                    GetRedPacketDetail.RedPacket data = bean.getData();
                    tvName1.setText(data.getNickname() + "发出红包");
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    String num = df.format(Double.parseDouble(data.getMoney()));//返回的是String类型
                    tvAllMoney1.setText(num);
                    tvNumber1.setText("总共发了" + data.getNums() + "个");
                    if (first1) { //第一次
                        first1 = false;
                        // Takes the last year in the outgoing list as the default, in the same way
                        // the income branch does, and fills the outgoing wheel's choices once.
                        year1 = data.getYearList().get(data.getYearList().size() - 1);
                        tempYear1 = year1;
                        yearList1.clear();
                        yearList1.addAll(data.getYearList());
                    }
                    tvYear1.setText(year1 + "年");
                    Glide.with(RedPacketHistoryActivity.this).load(data.getAvatar()).transform(new CircleTransform(RedPacketHistoryActivity.this)).into(ivHead1);
                    // Resets the outgoing counters and list before onload1 requests page 1 for
                    // year1.
                    page1 = 1;
                    maxPage1 = 1;
                    mList1.clear();
                    adapter1.notifyDataSetChanged();
                    onload1();
                    tvYear1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(RedPacketHistoryActivity.this, R.layout.dialog_year);
                        }
                    });
                }
            };
            // Sends no year until the first outgoing response arrives, and sends year1 after that.
            if (first1) {
                OkGo.post("https://server.example/plugin.php").tag(this).
                        params("id", "api:qun").params("act", "outPaper").execute(callbak);
            } else {
                OkGo.post("https://server.example/plugin.php").tag(this).
                        params("id", "api:qun").params("act", "outPaper").
                        params("year", year1).execute(callbak);
            }
        }
    }

    /**
     * Requests page number page of the income rows for year, but only while page <= maxPage. For
     * example, with maxpage "3": page 1 marks the load complete and advances to 2, page 2 does the
     * same and advances to 3, page 3 calls loadMoreEnd and advances to 4, and any later call sends
     * nothing until loadData resets the counters.
     */
    private void onload() {
        LogUtil.i("tag", "onload");
        if (page <= maxPage) {
            OkGo.post("https://server.example/plugin.php").tag(this)
                    .params("id", "api:qun").params("act", "obtain_Paper_lists")
                    .params("year", year).params("page", page)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String decode = StringUtil.decode(s);
                            LogUtil.e("TAG", decode);
                            Gson gson = new Gson();
                            GetRedPacketItem bean = gson.fromJson(decode, GetRedPacketItem.class);
                            // When data is null, no rows are added and the load-more state is left
                            // alone, but page still advances below.
                            if (bean.getData() != null) {
                                mList.addAll(bean.getData().getLists());
                                maxPage = Integer.parseInt(bean.getData().getMaxpage());
                                // The check compares the page just received, before it is
                                // incremented, with the new maxPage. The footer therefore shows
                                // its end state on the last page.
                                if (page >= maxPage) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                                adapter.notifyDataSetChanged();
                            }
                            page++;

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                            // On failure the footer switches to its failed state and page is not
                            // advanced, so the next load-more request asks for the same page
                            // again.
                            adapter.loadMoreFail();
                        }
                    });
        }
    }

    /**
     * The outgoing pager works like onload, but it parses inside a try. page1 advances only after
     * rows are added, and any exception (null data or a non-numeric maxpage, for instance) sets
     * the failed state, shows a toast and leaves page1 unchanged for a retry.
     */
    private void onload1() {
        LogUtil.i("tag", "onload1");
        if (page1 <= maxPage1) {
            OkGo.post("https://server.example/plugin.php").tag(this)
                    .params("id", "api:qun").params("act", "outPaperLists")
                    .params("year", year1).params("page", page1)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String decode = StringUtil.decode(s);
                            LogUtil.e("TAG", decode);
                            Gson gson = new Gson();
                            try {
                                GetRedPacketItem1 bean = gson.fromJson(decode, GetRedPacketItem1.class);
                                mList1.addAll(bean.getData().getLists());
                                maxPage1 = Integer.parseInt(bean.getData().getMaxpage());
                                // Uses the same end-or-complete rule as onload, applied to page1
                                // and maxPage1.
                                if (page1 >= maxPage1) {
                                    adapter1.loadMoreEnd();
                                } else {
                                    adapter1.loadMoreComplete();
                                }
                                adapter1.notifyDataSetChanged();
                                page1++;
                            } catch (Exception e) {
                                e.printStackTrace();
                                adapter1.loadMoreFail();
                                ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                            adapter1.loadMoreFail();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, which covers the summary and list-page
        // requests. The detail requests sent from row clicks carry no tag and are not affected.
        OkGo.getInstance().cancelTag(this);
    }
}
