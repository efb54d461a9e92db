/*
 * Shows a red packet that has been opened. The header comes from intent extras, summary totals
 * come from the server, and a paged list shows who claimed it. The "type" extra picks the endpoint
 * family: "0" uses the redpaper API and anything else uses the qun API, both for the totals and
 * for the claim pages. page, maxPage and isLoading coordinate the paging: onLoad sends the current
 * page and then advances it, a success updates maxPage, and a failure steps page back. Releasing a
 * touch at the bottom of the scroll view triggers the next load, and the adapter draws the records
 * gathered in mRedPaperList.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPaper;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.ReboundScrollView;
import com.example.administrator.redpacket.widget.WrapContentListView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 描述：拆包页面
 */
public class GroupRedPacketOpenActivity extends BaseActivity {

    TextView tv_description;
    TextView tv_money;
    TextView tv_name;
    TextView tv_blessing;
    ImageView iv_icon;
    WrapContentListView llData;
    ReboundScrollView rsv;

    /**
     * Claim records from every page loaded so far, in arrival order. The adapter reads this list
     * directly.
     */
    List<GetRedPaper.RedPaper> mRedPaperList = new ArrayList<>();
    /**
     * Set by the touch listener before it calls onLoad and cleared in both request callbacks. This
     * keeps repeated touches from firing overlapping page requests.
     */
    boolean isLoading = false;

    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRedPaperList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder hodler;
            // Each row view is inflated once and its Holder is kept in the view's tag. Recycled
            // rows reuse those lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_red_paper, null);
                hodler = new Holder(convertView);
                convertView.setTag(hodler);
            } else {
                hodler = (Holder) convertView.getTag();
            }
            Glide.with(GroupRedPacketOpenActivity.this)
                    .load(mRedPaperList.get(position).getAvatar())
                    .transform(new BitmapTransformation[]{new CornersTransform(GroupRedPacketOpenActivity.this)})
                    .into(hodler.iv_head);
            // rtime is in seconds, so it is multiplied by 1000 to get the milliseconds Date
            // expects; for example 60 becomes 60000. It is formatted in the device's default time
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time = mRedPaperList.get(position).getRtime();
            String t = format.format(new Date(Long.parseLong(time) * 1000));
            hodler.tvTime.setText(t);
            hodler.tvMoney.setText(mRedPaperList.get(position).getMoney());
            hodler.tvName.setText(mRedPaperList.get(position).getNickname());
            // "1" shows the best-luck marker and any other value hides it. Both branches are
            // needed because a recycled row may still show the marker from an earlier record.
            if (mRedPaperList.get(position).getIs_good().equals("1")) {
                hodler.tvBest.setVisibility(View.VISIBLE);
            } else {
                hodler.tvBest.setVisibility(View.GONE);
            }
            return convertView;
        }
    };

    /**
     * page is the next 1-based page to request. maxPage starts at 1 so the first request is
     * allowed, and each response then replaces it.
     */
    int page = 1;
    int maxPage = 1;
    TextView tv_all_save;
    /**
     * init overwrites this with the "type" extra, which may be null. Every check is written as
     * "0".equals(type), so a null value takes the qun branch without throwing.
     */
    String type="";


    @Override
    protected void findViews() {
        tv_name = findViewById(R.id.tv_name);
        tv_blessing = findViewById(R.id.tv_blessing);
        tv_description = findViewById(R.id.tv_description);
        tv_money = findViewById(R.id.tv_money);
        iv_icon = findViewById(R.id.iv_icon);
        llData = findViewById(R.id.ll_data);
        rsv = findViewById(R.id.rsv);
        rsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // load the next page once scrolled to the bottom
                        if (rsv.getChildCount() > 0 &&
                                rsv.getChildAt(0).getMeasuredHeight() <= rsv.getScrollY() + rsv.getHeight() && !isLoading) {
                            isLoading = true;
                            onLoad();
                        }
                        break;
                }
                // Returning false leaves the touch for the scroll view to handle, so scrolling and
                // its rebound still work.
                return false;
            }
        });
        llData.setAdapter(mAdapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupRedPacketOpenActivity.this, RedPacketHistoryActivity.class);
                startActivity(intent);
            }
        });
        tv_all_save = (TextView) findViewById(R.id.tv_all_save);

    }

    private void onLoad() {
        // Once page passes maxPage, no request is made and isLoading keeps the value the touch
        // listener set.
        if (page <= maxPage) {
            if("0".equals(type)) {
                PostRequest postRequest = OkGo.<String>post("https://app.example/plugin.php")
                        .tag(this)
                        .params("id", "api:redpaper")
                        .params("act", "paperLists")
                        .params("paper_id", getIntent().getStringExtra("paper_id"))
                        .params("page", page++);
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        GetRedPaper redPaper = gson.fromJson(json, GetRedPaper.class);
                        isLoading = false;
                        // If the response has no data, nothing is added and maxPage keeps its
                        // previous value.
                        if (redPaper.getData() != null) {
                            mRedPaperList.addAll(redPaper.getData().getLists());
                            maxPage = Integer.parseInt(redPaper.getData().getMaxpage());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        isLoading = false;
                        // Reverses the earlier increment so the next attempt requests the same
                        // page again.
                        page--;
                        ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                    }
                });
            }else{
                PostRequest postRequest = OkGo.<String>post("https://app.example/plugin.php")
                        .tag(this)
                        .params("id", "api:qun")
                        .params("act", "paperLists")
                        .params("paper_id", getIntent().getStringExtra("paper_id"))
                        .params("page", page++);
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        GetRedPaper redPaper = gson.fromJson(json, GetRedPaper.class);
                        isLoading = false;
                        if (redPaper.getData() != null) {
                            mRedPaperList.addAll(redPaper.getData().getLists());
                            maxPage = Integer.parseInt(redPaper.getData().getMaxpage());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        isLoading = false;
                        page--;
                        ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                    }
                });
            }
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.bag_light_red));
        // Read before loadData and onLoad use it to choose the endpoints.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void loadData() {
        final Intent intent = getIntent();
        tv_name.setText(intent.getStringExtra("nickname"));
        String wish = intent.getStringExtra("wish");
        // An empty or missing wish falls back to the default blessing.
        if (TextUtils.isEmpty(wish)) {
            wish = "恭喜发财，万事如意";
        }
        tv_blessing.setText(wish);

        // Initial claim count from the extras. A successful totals request later replaces it with
        // a version that adds the amounts.
        tv_description.setText("已领取" + intent.getStringExtra("receive_nums") + "/" + intent.getStringExtra("nums"));
        Glide.with(this).load(intent.getStringExtra("avator"))
                .transform(new BitmapTransformation[]{new CircleTransform(this)})
                .into(iv_icon);
        String strMoney = intent.getStringExtra("money");
        // parseFloat throws if the "money" extra is missing or not numeric. A value of zero or
        // below hides both the amount and tv_all_save.
        Float money = Float.parseFloat(strMoney);
        if(money>0) {
            tv_money.setText(money + "元");
        }else{
            tv_money.setVisibility(View.GONE);
            tv_all_save.setVisibility(View.GONE);
        }
        if("0".equals(type)) {
            // redpaper branch: the totals come from the info action with the paper id sent as
            // rpid.
            GetRequest getRedPacket = OkGo.<String>get("https://app.example/plugin.php")
                    .tag(this)
                    .params("id", "api:redpaper")
                    .params("act", "info")
                    .params("rpid", getIntent().getStringExtra("paper_id"));
            getRedPacket.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String json = StringUtil.decode(s);
                    LogUtil.e("TAG", json);
                    Gson gson = new Gson();
                    try {

                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject jsonData=jsonObject.getJSONObject("data");
                        // This endpoint names its totals total_amount and receive_amount, while
                        // the qun endpoint uses money and receive_money.
                        String allMoney = jsonData.getString("total_amount");
                        String receive_money = jsonData.getString("receive_amount");

                        // Always two decimals. For example, 5 becomes "5.00" and 3.456 becomes
                        // "3.46".
                        DecimalFormat df = new DecimalFormat("0.00");

                        allMoney = df.format(Double.parseDouble(allMoney));
                        receive_money = df.format(Double.parseDouble(receive_money));


                        tv_description.setText("已领取" + intent.getStringExtra("receive_nums") + "/" + intent.getStringExtra("nums") + "，共" + receive_money + "/" + allMoney + "元");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                }
            });
        }else{
            // qun branch: the totals come from the paperDetail action with the paper id sent as
            // paper_id.
            PostRequest postRequest = OkGo.<String>post("https://app.example/plugin.php")
                    .tag(this)
                    .params("id", "api:qun")
                    .params("act", "paperDetail")
                    .params("paper_id", getIntent().getStringExtra("paper_id"));
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String json = StringUtil.decode(s);
                    LogUtil.e("TAG", json);
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject jsonData=jsonObject.getJSONObject("data");
                        String allMoney = jsonData.getString("money");
                        String receive_money = jsonData.getString("receive_money");

                        DecimalFormat df = new DecimalFormat("0.00");

                        allMoney = df.format(Double.parseDouble(allMoney));
                        receive_money = df.format(Double.parseDouble(receive_money));


                        // Same layout as the redpaper branch: claimed count over total count, then
                        // claimed amount over total amount.
                        tv_description.setText("已领取" + intent.getStringExtra("receive_nums") + "/" + intent.getStringExtra("nums") + "，共" + receive_money + "/" + allMoney + "元");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                }
            });
        }
        // The first page of claims is requested right away, without waiting for the totals
        // response. This call does not set isLoading.
        onLoad();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_red_packer_open;
    }

    /**
     * Caches the views of one claim row so getView does not look them up again when a row is
     * reused.
     */
    public static class Holder {
        public ImageView iv_head;
        public TextView tvTime;
        public TextView tvName;
        public TextView tvMoney;
        public TextView tvBest;

        public Holder(View view) {
            iv_head = view.findViewById(R.id.iv_head);
            tvTime = view.findViewById(R.id.tv_time);
            tvName = view.findViewById(R.id.tv_name);
            tvMoney = view.findViewById(R.id.tv_money);
            tvBest = view.findViewById(R.id.tv_best);
        }
    }
}
