/*
 * Lets the user enter a recharge amount, confirm it in a bottom sheet, and pay with Alipay or
 * WeChat. The submit button checks the amount and opens the confirmation sheet with pay type "1".
 * Tapping the type row swaps to a chooser sheet, and closing the chooser reopens the confirmation
 * sheet with the picked type. Confirming asks the server for payment data. Type "1" runs the
 * Alipay PayTask on a worker thread and posts its result to mHandler. Type "2" sends a WeChat
 * PayReq and saves out_trade_no, which onResume later uses to ask the server whether the order was
 * paid.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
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

public class PayTypeActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView mRecyclerView;
    EditText etMoney;
    /**
     * WeChat API handle, null until init creates and registers it with App.wechat_id; the confirm
     * handler for type "2" calls sendReq on it.
     */
    private IWXAPI api;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_pay_type;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyler_view);
        etMoney = (EditText) findViewById(R.id.et_money);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:
                // Empty input becomes "0" and unparsable text becomes 0 through the catch, so both
                // reach the money <= 0 check and show the toast instead of opening the sheet. For
                // example "abc" gives 0 and a toast, while "12.5" opens the sheet with 12.5.
                String strMoney = etMoney.getText().toString();
                if (TextUtils.isEmpty(strMoney)) {
                    strMoney = "0";
                }
                double money;
                try {
                    money = Double.parseDouble(strMoney);
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0) {
                    ToastUtil.showToast(this, "充值金额必须大于0");
                    break;
                }
                // The amount is passed on as the double's string form, so an input of "10" is
                // shown and sent as "10.0". The sheet always opens first with type "1", Alipay.
                showPayDialog(PayTypeActivity.this, "" + money, "1");
                break;
        }
    }

    /**
     * Builds the confirmation sheet for one amount and pay type, "1" for Alipay or "2" for WeChat.
     * For any other type the label and icon stay as the layout has them, and confirm only
     * dismisses. The listeners capture context, price and payType, so a new type means building a
     * new sheet rather than changing this one.
     */
    private void showPayDialog(Context context, String price, String payType) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Both branches call the same endpoint with act=pay and payway set to the type.
                // They differ only in how the reply's "data" is read: as an Alipay order string
                // for "1", or as an object of WeChat fields for "2".
                if ("1".equals(payType)) {
                    OkGo.get("https://app.example/plugin.php")
                            .tag(this)
                            .params("id", "api:recharge")
                            .params("act", "pay")
                            .params("amount", "" + price)
                            .params("payway", payType)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // The body goes through StringUtil.decode before parsing. The
                                    // reply must carry "error" and "errmsg" as keys, or getString
                                    // throws and the generic error toast is shown instead.
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (error.equals("0")) {
                                            final String data = jsonObject.getString("data");
                                            // payV2 does not return until the Alipay flow ends, so
                                            // it runs on a new thread. Its result map is handed
                                            // back through mHandler tagged with SDK_PAY_FLAG, so
                                            // the toast and finish run on the handler's thread
                                            // rather than the worker.
                                            Runnable payRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(PayTypeActivity.this);
                                                    Map<String, String> result = alipay.payV2(data, true);
                                                    Log.i("msp", result.toString());

                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    mHandler.sendMessage(msg);
                                                }
                                            };

                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        } else {
                                            ToastUtil.showToast(PayTypeActivity.this, errmsg);
                                        }
                                    } catch (JSONException e) {
                                        ToastUtil.showErrorToast(PayTypeActivity.this);
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PayTypeActivity.this);
                                }
                            });
                } else if ("2".equals(payType)) {
                    OkGo.get("https://app.example/plugin.php")
                            .tag(this)
                            .params("id", "api:recharge")
                            .params("act", "pay")
                            .params("amount", "" + price)
                            .params("payway", payType)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (error.equals("0")) {
                                            // Each PayReq field is copied from the key of the same
                                            // name in data. A missing key throws JSONException and
                                            // shows the error toast before sendReq is reached.
                                            // out_trade_no is saved before sendReq so that
                                            // onResume, when the user comes back from WeChat, can
                                            // query the order.
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            PayReq request = new PayReq();
                                            request.appId = data.getString("appid");
                                            request.partnerId = data.getString("partnerid");
                                            request.prepayId = data.getString("prepayid");
                                            request.nonceStr = data.getString("noncestr");
                                            request.timeStamp = data.getString("timestamp");
                                            request.packageValue = data.getString("package");
                                            request.sign = data.getString("sign");
                                            request.extData = "app data";
                                            out_trade_no = data.getString("out_trade_no");
                                            api.sendReq(request);
                                        } else {
                                            ToastUtil.showToast(PayTypeActivity.this, errmsg);
                                        }
                                    } catch (JSONException e) {
                                        ToastUtil.showErrorToast(PayTypeActivity.this);
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PayTypeActivity.this);
                                }
                            });
                }
            }
        });
        // Closes this sheet and opens the chooser with the same amount; the chooser's close button
        // is what rebuilds this sheet with the new type.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        // Full width, 300dp tall, pinned to the bottom with the AnimBottom animation. Because
        // outside touches don't cancel it, the sheet closes through its close, ok or type row.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Receives Alipay results posted by the pay thread; only SDK_PAY_FLAG messages are handled,
     * and msg.obj is expected to be the Map<String, String> from payV2.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayTypeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the activity closes, ending the recharge flow.
                        finish();
                    } else {
                        // Any other status, such as a cancelled payment, is shown as a failure and
                        // the activity stays open for another attempt.
                        Toast.makeText(PayTypeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * tempPayType and tempPosition hold the chooser's current pick. showPayTypeDialog resets both,
     * so the chooser always opens with Alipay selected whatever type was picked before.
     */
    String tempPayType = "1";
    int position = 0;

    /**
     * Builds the chooser with two fixed rows: index 0 is Alipay, selected at start, and index 1 is
     * WeChat. The pick is passed back only when the close button rebuilds the confirmation sheet
     * with tempPayType.
     */
    private void showPayTypeDialog(Context context, String price) {
        tempPosition = 0;
        tempPayType = "1";
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showPayDialog(context, price, tempPayType);
            }
        });
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        avi.hide();
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyler_view);
        List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean item2 = new PayTypeBean();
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
        DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(PayTypeActivity.this, 0, 1, getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row already selected changes nothing. Otherwise the old row is
                // unselected, the new one selected, the list redrawn, and the index mapped to a
                // pay type: 0 to "1", 1 to "2". For example, tapping WeChat first moves
                // tempPosition from 0 to 1 and tempPayType from "1" to "2".
                if (position == tempPosition) {
                } else {
                    if (position == 2 && !mData.get(2).isEnoughMoney()) {
                    } else {
                        mData.get(tempPosition).setSelected(false);
                        mData.get(position).setSelected(true);
                        tempPosition = position;
                        mAdapter.notifyDataSetChanged();
                        if (position == 0) {
                            tempPayType = "1";
                        } else if (position == 1) {
                            tempPayType = "2";
                        }
                    }
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Index into the chooser list of the selected row, kept in step with tempPayType by the item
     * click listener.
     */
    int tempPosition = 0;

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The WeChat handle is created and registered here, before any confirm tap can reach the
        // type "2" branch that uses it.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No WeChat result reaches this activity directly. Instead, each resume with a saved order
        // number asks the server with act=checkPay. With no WeChat order yet, out_trade_no is null
        // and nothing is sent. The number is not cleared afterwards, so later resumes check the
        // same order again.
        if (!TextUtils.isEmpty(out_trade_no)) {
            OkGo.get("https://app.example/plugin.php")
                    .tag(this)
                    .params("id", "api:recharge")
                    .params("act", "checkPay")
                    .params("out_trade_no", out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + json);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String error = jsonObject.getString("error");
                                String errmsg = jsonObject.getString("errmsg");
                                // A non-"0" error shows errmsg and stops. A status other than "1"
                                // leaves the activity open with no message.
                                if (!error.equals("0")) {
                                    ToastUtil.showToast(PayTypeActivity.this, errmsg);
                                    return;
                                }
                                JSONObject data = jsonObject.getJSONObject("data");
                                String status = data.getString("status");
                                if (status.equals("1")) {
                                    // Status "1" closes the activity, as the Alipay success path
                                    // does.
                                    finish();
                                }
                            } catch (JSONException e) {
                                ToastUtil.showErrorToast(PayTypeActivity.this);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PayTypeActivity.this);
                        }
                    });
        }
    }

    /**
     * Order number from the last WeChat pay reply, read in onResume; null until a type "2" request
     * succeeds.
     */
    String out_trade_no;
}
