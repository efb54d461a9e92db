/*
 * Screen for creating a group red packet: the user enters an amount, a count and an optional
 * message, and submit opens a bottom payment sheet. The sheet can switch to a pay-type chooser,
 * which loads the member balance to decide whether balance payment may be picked; closing the
 * chooser reopens the sheet with the chosen type. The sheet's confirm button hands off to
 * ConfirmPayListener, whose helper classes read etMoney, etNumber, etMessage, qid and mHandler
 * from this activity. External payments end through out_trade_no: an Alipay failure clears it in
 * mHandler, and otherwise each onResume polls with it until a red packet id arrives.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupRedPacketActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These inputs are package-visible because PasswordInputListener reads the amount, count and
     * message from them when it sends the password-paid request.
     */
    EditText etMoney, etMessage, etNumber;
    private TextView tvMoney, tvSubmit;
    ImageView ivBack;
    /**
     * Replaced in init by the "qid" Intent extra; getStringExtra returns null when that extra is
     * missing, so the group id sent by PasswordInputListener can be null.
     */
    String qid = "";

    @Override
    protected void findViews() {
        etMoney = (EditText) findViewById(R.id.et_money);
        etMessage = (EditText) findViewById(R.id.et_message);
        etNumber = (EditText) findViewById(R.id.et_number);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_red_packet;
    }

    @Override
    protected void initEvent() {
        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Keeps the amount to at most two decimal places and mirrors it into the tvMoney preview.
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading dot gets a zero in front, with the cursor placed after "0.": typing
                // "." becomes "0." with the selection at 2. The setText call re-enters this
                // watcher with the new text.
                if (s.toString().trim().startsWith(".")) {
                    s = "0" + s;
                    etMoney.setText(s);
                    etMoney.setSelection(2);
                }
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot; "12.345" has 3, so it is cut to
                    // indexOf(".") + 3 characters, giving "12.34" with the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etMoney.setText(s);
                        etMoney.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // A second guard for the same limit, applied only when the dot is not the first
                // character: for "1.234", posDot is 1 and 5 - 1 - 1 = 3 > 2, so delete(4, 5)
                // removes the third decimal and leaves "1.23".
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                // Copies whatever remains, even an empty field, into the preview amount.
                tvMoney.setText(s);
            }

        });
    }
/**
 * Order number of an external payment; UpPay sends requests only while it is non-empty, and
 * mHandler clears it when Alipay reports anything but success.
 */
String out_trade_no;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Each failed check shows a toast and breaks out, so the payment sheet opens only
                // when both the amount and the count parse above zero; "0" or "0.00" fails the
                // amount check.
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    ToastUtil.showToast(this, "请输入金额");
                    break;
                } else if (Double.parseDouble(etMoney.getText().toString()) <= 0) {
                    ToastUtil.showToast(this, "金额必须大于0");
                    break;
                }
                if (TextUtils.isEmpty(etNumber.getText().toString())) {
                    ToastUtil.showToast(this, "请输入数量");
                    break;
                } else if (Double.parseDouble(etNumber.getText().toString()) <= 0) {
                    ToastUtil.showToast(this, "数量必须大于0");
                    break;
                }
                // Submit always opens the sheet on type "1" (Alipay); the other types are reached
                // only through the chooser.
                showPayDialog(this, etMoney.getText().toString(), "1");
                break;

        }
    }

    /**
     * WeChat API handle, created and registered with App.wechat_id in init.
     */
    IWXAPI api;

    /**
     * Builds the bottom payment sheet for a price and a pay type; "1", "2" and "127" pick the
     * Alipay, WeChat and balance label and icon, and any other value leaves the layout defaults.
     */
    private void showPayDialog(Context context, String price, String payType) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // ConfirmPayListener gets this activity, the sheet, the pay type and the price, so the
        // type chosen in the chooser carries into the confirm step.
        view.findViewById(R.id.tv_ok).setOnClickListener(new ConfirmPayListener(this, dialog, payType, price));
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching type closes this sheet and opens the chooser, which opens a new sheet
                // with its selection when closed, so only one of the two is shown at a time.
                dialog.dismiss();
                showPayTypeDialog(context, price);
            }
        });

        TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
        tvMoney.setText(price);
        TextView tvType = (TextView) view.findViewById(R.id.tv_type);
        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
        if ("1".equals(payType)) {
            tvType.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.zfb);
        } else if ("2".equals(payType)) {
            tvType.setText("微信支付");
            ivHead.setImageResource(R.mipmap.wx);
        } else if ("127".equals(payType)) {
            tvType.setText("余额支付");
            ivHead.setImageResource(R.mipmap.icon_pay_balance);
        }

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The sheet closes only through its own controls, not by a touch outside; it is 300 dp
        // tall, pinned to the bottom and uses the AnimBottom transition.
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Chooser state: tempPayType is the code handed back to the sheet, tempPosition is the
     * selected row index, and initPayType stays false until the balance reply arrives, which
     * blocks row changes.
     */
    String tempPayType = "1";
    boolean initPayType = false;
    int tempPosition = 0;

    private void showPayTypeDialog(Context context, String price) {
        // Each opening starts with row 0 marked selected and tempPayType set to match it.
        initPayType = false;
        tempPosition = 0;
        tempPayType = "1";
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showPayDialog(context, price, tempPayType);
            }
        });
        final AVLoadingIndicatorView avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        avi.show();

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyler_view);

        // The row order is fixed and the click handler depends on it: index 0 is Alipay ("1"), 1
        // is WeChat ("2") and 2 is balance ("127").
        final List<PayTypeBean> mData = new ArrayList<>();
        final PayTypeBean item2 = new PayTypeBean();
        item2.setIcon(R.mipmap.zfb);
        item2.setName("支付宝支付");
        item2.setSelected(true);
        item2.setEnoughMoney(true);

        mData.add(item2);
        PayTypeBean item1 = new PayTypeBean();
        item1.setIcon(R.mipmap.wx);
        item1.setName("微信支付");
        item1.setSelected(false);
        item1.setEnoughMoney(true);
        mData.add(item1);
        // The balance row's enough-money flag is set only when the account request returns.
        final PayTypeBean item3 = new PayTypeBean();

        item3.setIcon(R.mipmap.icon_pay_balance);
        item3.setName("余额支付");
        item3.setSelected(false);

        mData.add(item3);
        DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                0, 1, getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored before the balance loads and on the row already selected; the
                // balance row is accepted only if isEnoughMoney. For example, tapping row 1 after
                // loading clears row 0, selects row 1, sets tempPosition to 1 and tempPayType to
                // "2".
                if (initPayType && position != tempPosition) {
                    if ((position == 2 && mData.get(2).isEnoughMoney()) || position != 2) {
                        mData.get(tempPosition).setSelected(false);
                        mData.get(position).setSelected(true);
                        tempPosition = position;
                        mAdapter.notifyDataSetChanged();
                        if (position == 0) {
                            tempPayType = "1";
                        } else if (position == 1) {
                            tempPayType = "2";
                        } else if (position == 2) {
                            tempPayType = "127";
                        }
                    }
                }
            }
        });

        // Fetches the member account balance, which labels the balance row and decides whether it
        // can cover the price.
        final String temp = price;
        PostRequest request = OkGo.post("https://app.redpacket.example/plugin.php").tag(this)
                .params("id", "api:member")
                .params("act", "account");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                final String json = StringUtil.decode(s);
                LogUtil.e("TAG", json);
                Gson gson = new Gson();
                // The spinner, the row label and the adapter are changed inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("tag", "runOnUiThread");
                        avi.setVisibility(View.GONE);
                        // This is set before parsing, so a reply that fails to parse still unlocks
                        // the Alipay and WeChat rows, while the balance row keeps its earlier
                        // flag.
                        initPayType = true;
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONObject data = object.getJSONObject("data");
                            String money = data.getString("money");
                            item3.setName("余额支付 (剩余：" + money + ")");
                            // A balance of 10.00 against a price of 10 marks balance payment as
                            // enough.
                            if (Double.parseDouble(money) >= Double.parseDouble(temp)) {
                                item3.setEnoughMoney(true);
                            } else {
                                item3.setEnoughMoney(false);
                            }
                            mAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(GroupRedPacketActivity.this);
            }
        });


        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);

        dialog.show();
    }

    @Override
    protected void loadData() {

    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Receives PayRunnable's result message; what 1 equals SDK_PAY_FLAG, and any other code is
     * ignored.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus "9000" means the payment succeeded
                    if (TextUtils.equals(resultStatus, "9000")) {

                    } else {
                        // Clearing the order number keeps the next onResume from polling for an
                        // unpaid order; on success it stays set, so UpPay picks it up.
                        out_trade_no = null;
                        Toast.makeText(GroupRedPacketActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume tries UpPay, which sends a request only when out_trade_no holds an order
        // number.
        UpPay();
    }


    // Polls the server until the paid order has a red packet id, then returns it
    public void UpPay() {
        if (!TextUtils.isEmpty(out_trade_no)) {
            GetRequest request = OkGo.get("https://app.redpacket.example/plugin.php").tag(this)
                    .params("id", "api:paper")
                    .params("act", "getsnrpid")
                    .params("ordersn", out_trade_no);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String json = StringUtil.decode(s);
                    LogUtil.e("tag", "onSuccess: " + json);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        String error = jsonObject.getString("error");
                        String errmsg = jsonObject.getString("errmsg");
                        JSONObject jsondata = jsonObject.getJSONObject("data");
                        // An rpid of "0" means no packet yet, and the next request goes out at
                        // once with no delay. Polling repeats until a non-zero rpid, a request
                        // error, or a reply that fails to parse, which ends it with no message.
                        if (jsondata.getString("rpid").equals("0")) {
                            UpPay();
                        } else {
                            // The wish uses the same fallback to the hint as
                            // PasswordInputListener, so both payment paths return the same extras,
                            // paper_id and wish, with RESULT_OK.
                            String wish = etMessage.getText().toString();
                            if (TextUtils.isEmpty(wish)) {
                                wish = etMessage.getHint().toString();
                            }
                            Intent intent = new Intent();
                            String paper_id = jsondata.getString("rpid");
                            intent.putExtra("paper_id", paper_id);
                            intent.putExtra("wish", wish);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } catch (JSONException e) {
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showErrorToast(GroupRedPacketActivity.this);
                }
            });
        }
    }

    @Override
    protected void init() {
        // Creates the WeChat API with the app id and registers it on setup.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
        // The top bar, the status bar and the submit button's 5 dp rounded background all use
        // App.getMainColor() through Color.parseColor, which throws on a colour string it cannot
        // parse.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tv_submit).setBackgroundDrawable(drawable);
        qid = getIntent().getStringExtra("qid");
    }
}
