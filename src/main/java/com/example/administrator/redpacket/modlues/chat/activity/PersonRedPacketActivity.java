/*
 * Lets the user enter an amount and a wish, pay for a red packet, and hand the new packet id back
 * to the calling activity through setResult. The submit button checks the amount and opens a pay
 * sheet. The sheet and the pay-type chooser reopen each other and share tempPayType and
 * tempPosition across dialog instances. Balance pay goes through a password dialog and a
 * sendSingle request whose reply finishes the activity directly. Alipay and WeChat first fetch an
 * order from sendSingle, keep out_trade_no and hand off to the SDK. On each resume, UpPay polls
 * the server with that order number until it reports a packet id, then finishes with it.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.Window;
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
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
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

/**
 * <p>
 * 功能：发红包
 */
public class PersonRedPacketActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_person_red_packet;
    }

    /**
     * Read by ConfirmPayListener and PasswordInputListener as well as here. Balance pay sends
     * etMoney's text as it stands when the password is finished, not the price shown on the sheet.
     */
    EditText etMoney;
    EditText etMessage;
    private TextView tvMoney;
    private TextView tvSubmit;
    ImageView ivBack;

    @Override
    protected void findViews() {
        etMoney = (EditText) findViewById(R.id.et_money);
        etMessage = (EditText) findViewById(R.id.et_message);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initEvent() {
        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Normalises the amount as it is typed. A leading dot gets a zero in front, so typing
            // "." gives "0." with the cursor at index 2, its end. Each setText re-enters this
            // watcher, but the new text no longer needs a change, so the re-entry stops there.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().startsWith(".")) {
                    s = "0" + s;
                    etMoney.setText(s);
                    etMoney.setSelection(2);
                }

                if (s.toString().contains(".")) {
                    // Counts the digits after the dot as length - 1 - indexOf("."). For "1.234"
                    // that is 5 - 1 - 1 = 3, which is above 2, so the text is cut to indexOf + 3 =
                    // 4 chars, giving "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        etMoney.setText(s);
                        etMoney.setSelection(s.length());
                    }
                }
            }

            // A second guard on the decimals that deletes exactly one character, the third
            // decimal, in place. For "12.345", posDot is 2 and there are 3 decimals, so delete(5,
            // 6) leaves "12.34". posDot > 0 skips a leading dot, which onTextChanged has already
            // prefixed with a zero. The result is then mirrored into tvMoney.
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");

                if (posDot > 0 && (temp.length() - posDot - 1) > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
                tvMoney.setText(s);
            }
        });
    }

    /**
     * Registers the WeChat API with App.wechat_id, so that api is ready before AlipayLauncher
     * sends a PayReq. Then it tints the top bar, the status bar and the submit button with
     * App.getMainColor(); the button gets 5dp rounded corners.
     */
    @Override
    protected void init() {
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
        //修改主题色
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tv_submit).setBackgroundDrawable(drawable);

    }

    /**
     * Created in init and used only by AlipayLauncher to send WeChat pay requests.
     */
    IWXAPI api;

    @Override
    protected void loadData() {

    }

    /**
     * The what with which PayRunnable posts the Alipay result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created as a field on the main thread, so handleMessage runs there even though PayRunnable
     * sends from a worker thread. On a status other than 9000, out_trade_no is cleared, so the
     * next onResume skips UpPay's poll. On 9000 the order number stays set and UpPay picks it up.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        out_trade_no = null;
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(PersonRedPacketActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    boolean payFinish = false;
    /**
     * Pay-way code chosen in the type dialog: "1" for Alipay, "2" for WeChat, "127" for balance.
     * It starts at "1" and keeps its value across chooser dialogs for the life of the activity.
     */
    String tempPayType = "1";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Guards the parse below against an empty field. The watcher turns a lone "." into
                // "0.", and parseDouble("0.") is 0.0, so that input gets the "must be greater than
                // 0" toast, as does "0.00".
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    ToastUtil.showToast(this, "请输入金额");
                } else if (Double.parseDouble(etMoney.getText().toString()) <= 0) {
                    ToastUtil.showToast(this, "金额必须大于0");
                } else {
                    // Always opens the sheet with "1", not tempPayType. The chosen code only
                    // reaches a sheet when the type dialog reopens it.
                    showPayDialog(this, etMoney.getText().toString(), "1");
                }

                break;
        }
    }

    /**
     * Bottom sheet showing amount and pay way. Tapping ll_type swaps it for the type chooser,
     * which reopens this dialog with the chosen code; tv_ok goes to ConfirmPayListener.
     */
    private void showPayDialog(Context context, String price, final String payType) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Binds this sheet's payType and price at creation time; reopening the sheet creates a new
        // listener with the new values.
        view.findViewById(R.id.tv_ok).setOnClickListener(new ConfirmPayListener(this, dialog, payType, price));

        // Swaps this sheet for the chooser with the same price; the chooser's close button brings
        // a fresh sheet back.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayTypeDialog(context, price);
            }
        });
        TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
        tvMoney.setText(price);
        TextView tvType = (TextView) view.findViewById(R.id.tv_type);
        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
        // An unknown code leaves the type text and icon as the layout defines them.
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
        // Touching outside does not close the sheet; iv_close, ll_type and tv_ok all dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // A 300dp-high sheet pinned to the bottom, sliding in with AnimBottom; the chooser uses
        // the same window setup.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the WeChat or Alipay app. UpPay does
        // nothing unless an order number is pending.
        super.onResume();
        UpPay();
    }

    /**
     * Order number of the pending Alipay or WeChat payment. AlipayLauncher sets it, and mHandler
     * clears it when Alipay reports a status other than 9000.
     */
    String out_trade_no;

    /**
     * Asks getsnrpid which packet belongs to out_trade_no. If the reply's rpid is "0", another
     * request is sent at once, and this repeats until the server gives a non-zero id. Any other
     * rpid is returned to the caller with the wish, and the activity finishes. Requests carry the
     * activity as tag, so onDestroy cancels any poll still in flight.
     */
    public void UpPay() {
        if (!TextUtils.isEmpty(out_trade_no)) {
            GetRequest request = OkGo.get("https://app.host.example/plugin.php").tag(this)
                    .params("id", "api:paper")
                    .params("act", "getsnrpid")
                    .params("ordersn", out_trade_no);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // The body is passed through StringUtil.decode before it is parsed as JSON;
                    // every reply handler here does this.
                    final String json = StringUtil.decode(s);
                    LogUtil.e("tag", "onSuccess: " + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String error = jsonObject.getString("error");
                        String errmsg = jsonObject.getString("errmsg");
                        // If error, errmsg, data or rpid is missing, getString or getJSONObject
                        // throws JSONException, and the catch below ends the poll without a
                        // message.
                        JSONObject data = jsonObject.getJSONObject("data");

                        if (data.getString("rpid").equals("0")) {
                            UpPay();
                        } else {
                            String wish = "";


                            // An empty message falls back to the hint, as in
                            // PasswordInputListener.
                            if (TextUtils.isEmpty(etMessage.getText().toString())) {
                                wish = etMessage.getHint().toString();
                            } else {
                                wish = etMessage.getText().toString();
                            }

                            Intent intent = new Intent();
                            String paper_id = data.getString("rpid");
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
                    ToastUtil.showErrorToast(PersonRedPacketActivity.this);
                }
            });
        }
    }

    /**
     * False until the balance reply has been applied. While it is false, taps in the chooser are
     * ignored.
     */
    boolean initPayType = false;
    /**
     * Index of the selected row in the chooser: 0 for Alipay, 1 for WeChat, 2 for balance. It
     * matches the order in which the rows are added below.
     */
    int tempPosition = 0;

    private void showPayTypeDialog(final Context context, final String price) {
        // Reset for each dialog: the row matching tempPayType starts selected.
        initPayType = false;
        // Maps the current code back to a row. "127" gives 2, "2" gives 1, and anything else,
        // including the initial "1", gives 0.
        tempPosition = "2".equals(tempPayType) ? 1 : ("127".equals(tempPayType) ? 2 : 0);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reopens the pay sheet with tempPayType, which carries the pick in this chooser
                // over to the sheet.
                showPayDialog(context, price, tempPayType);
            }
        });


        final AVLoadingIndicatorView avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        // The spinner stays visible until the account reply arrives and hides it.
        avi.show();
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyler_view);
        final List<PayTypeBean> mData = new ArrayList<>();
        // item2 is row 0, the Alipay row, despite its name. Only the first two rows are marked as
        // having enough money up front; the balance row's flag is set from the account reply.
        final PayTypeBean item2 = new PayTypeBean();
        item2.setIcon(R.mipmap.zfb);
        item2.setName("支付宝支付");
        item2.setSelected(tempPosition == 0);
        item2.setEnoughMoney(true);
        mData.add(item2);
        final PayTypeBean item1 = new PayTypeBean();
        item1.setIcon(R.mipmap.wx);
        item1.setName("微信支付");
        item1.setSelected(tempPosition == 1);
        item1.setEnoughMoney(true);
        mData.add(item1);
        final PayTypeBean item3 = new PayTypeBean();
        item3.setIcon(R.mipmap.icon_pay_balance);
        item3.setName("余额支付");
        item3.setSelected(tempPosition == 2);
        mData.add(item3);
        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        //Recycler view 相关设置
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));

        //设置适配器的点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap is accepted only after the balance reply, only on a row other than the
                // current one, and not on the balance row while its balance is short. For example,
                // with tempPosition 0 and a balance below price, tapping row 2 does nothing.
                if (initPayType && position != tempPosition && !(position == 2 && !mData.get(2).isEnoughMoney())) {
                    mData.get(tempPosition).setSelected(false);
                    mData.get(position).setSelected(true);
                    tempPosition = position;
                    mAdapter.notifyDataSetChanged();
                    // Converts the row back to the code that showPayDialog and ConfirmPayListener
                    // understand.
                    if (position == 0) {
                        tempPayType = "1";
                    } else if (position == 1) {
                        tempPayType = "2";
                    } else if (position == 2) {
                        tempPayType = "127";
                    }
                }
            }
        });

        // Fetches the member account to show the balance on the balance row and to decide whether
        // it covers price.
        PostRequest request = OkGo.post("https://app.host.example/plugin.php").tag(this)
                .params("id", "api:member")
                .params("act", "account");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                final String json = StringUtil.decode(s);
                LogUtil.e("TAG", json);

                Gson gson = new Gson();
                // The view and adapter updates below must happen on the UI thread, so they are
                // posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("tag", "runOnUiThread");
                        avi.setVisibility(View.GONE);
                        // Set before parsing, so taps become active even if the reply has no
                        // readable data or money.
                        initPayType = true;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String money = data.getString("money");
                            item3.setName("余额支付 (剩余：" + money + ")");
                            // Greater or equal: money "10.00" against price "10" counts as
                            // enough.
                            if (Double.parseDouble(money) >= Double.parseDouble(price)) {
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
                // On failure the spinner keeps spinning and initPayType stays false. Only the
                // close button still acts.
                super.onError(call, response, e);
                ToastUtil.showErrorToast(PersonRedPacketActivity.this);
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, including those sent by
        // PasswordInputListener.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Pay button of the pay sheet. Balance ("127") opens the pay password dialog; Alipay ("1") and
     * WeChat ("2") ask the server for an order, which AlipayLauncher hands on.
     */
    class ConfirmPayListener implements View.OnClickListener {
        /**
         * Values of the sheet that created this listener. They are not re-read from tempPayType or
         * the amount field.
         */
        final PersonRedPacketActivity activity;
        final Dialog dialog;
        final String payType;
        final String price;

        ConfirmPayListener(PersonRedPacketActivity activity, Dialog dialog, String payType, String price) {
            this.activity = activity;
            this.dialog = dialog;
            this.payType = payType;
            this.price = price;
        }

        @Override
        public void onClick(View v) {
            // The sheet closes before either branch, so a failed request leaves the user back on
            // the form.
            dialog.dismiss();
            if ("127".equals(payType)) {
                // Balance pay: a password dialog shows the price, and finishing the grid input
                // sends the payment from PasswordInputListener.
                AlertDialog dialog1 = new AlertDialog.Builder(activity, R.style.alert_dialog).create();
                View view = activity.getLayoutInflater().inflate(R.layout.layout_pay, null);
                dialog1.setView(view);
                dialog1.setCanceledOnTouchOutside(false);
                ((TextView) view.findViewById(R.id.tv_money)).setText(price);
                view.findViewById(R.id.iv_close).setOnClickListener(new DismissClickListener(this, dialog1));
                GridPasswordView pswView = (GridPasswordView) view.findViewById(R.id.pswView);
                pswView.setOnPasswordChangedListener(new PasswordInputListener(this, pswView, dialog1));
                dialog1.show();
                // Posted after show(), so the password grid is on screen when ShowKeyboardRunnable
                // asks for the keyboard 100ms later.
                new Handler().postDelayed(new ShowKeyboardRunnable(this, pswView), 100);
            } else {
                // An empty message falls back to the field's hint, the same as in UpPay and
                // PasswordInputListener.
                String wish = activity.etMessage.getText().toString();
                if (TextUtils.isEmpty(wish)) {
                    wish = activity.etMessage.getHint().toString();
                }
                // The Alipay or WeChat order request carries no paypwd; payway is "1" or "2", and
                // the reply goes to AlipayLauncher.
                PostRequest request = OkGo.post("https://app.host.example/plugin.php").tag(activity)
                        .params("id", "api:paper")
                        .params("act", "sendSingle")
                        .params("fromuid", activity.getIntent().getStringExtra("from_id"))
                        .params("touid", activity.getIntent().getStringExtra("to_id"))
                        .params("amount", price)
                        .params("wish", wish)
                        .params("payway", payType);
                request.execute(new AlipayLauncher(this));
            }
        }
    }

    class DismissClickListener implements View.OnClickListener {
        final ConfirmPayListener outer;
        final  AlertDialog dialog;
        DismissClickListener(ConfirmPayListener outer, AlertDialog dialog) {
            this.outer = outer;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Only closes the password dialog; no request is sent and the keyboard is left to the
            // system.
            dialog.dismiss();
        }
    }

    class PasswordInputListener implements GridPasswordView.OnPasswordChangedListener {
        final ConfirmPayListener outer;
        final GridPasswordView pswView;
        final AlertDialog dialog;

        PasswordInputListener(ConfirmPayListener outer, GridPasswordView pswView, AlertDialog dialog) {
            this.outer = outer;
            this.pswView = pswView;
            this.dialog = dialog;
            // Starts empty and is overwritten in each onInputFinish before the request goes out.
            wish = "";
        }

        /**
         * Set in onInputFinish and read by PasswordCallback when the reply arrives.
         */
        String wish;

        @Override
        public void onTextChanged(String psw) {

        }

        @Override
        public void onInputFinish(String psw) {
            // Kept on the listener so that PasswordCallback can put the same wish into the result
            // as the one sent to the server.
            wish = outer.activity.etMessage.getText().toString();

            if (TextUtils.isEmpty(wish)) {
                wish = outer.activity.etMessage.getHint().toString();
            }

            String fromUid = outer.activity.getIntent().getStringExtra("from_id");
            String toUid = outer.activity.getIntent().getStringExtra("to_id");
            // The same sendSingle call as the order request, with paypwd added and payway "127".
            // The amount is read from etMoney now, not from the price on the sheet.
            PostRequest request = OkGo.post("https://app.host.example/plugin.php").tag(outer.activity)
                    .params("id", "api:paper")
                    .params("act", "sendSingle")
                    .params("fromuid", fromUid)
                    .params("touid", toUid)
                    .params("amount", outer.activity.etMoney.getText().toString())
                    .params("paypwd", psw)
                    .params("wish", wish)
                    .params("payway", outer.payType);

            request.execute(new PasswordCallback(this));
        }
    }

    /**
     * Handles the sendSingle reply for the password dialog built in PasswordInputListener.
     */
    class PasswordCallback extends StringCallback {
        final PasswordInputListener outer;

        PasswordCallback(PasswordInputListener outer) {
            this.outer = outer;
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            // Shows the error toast, then closes the keyboard and the password dialog 30ms later.
            super.onError(call, response, e);
            ToastUtil.showErrorToast(outer.outer.activity);
            new Handler().postDelayed(new KeyboardDismissRunnable(this), 30L);
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            final String json = StringUtil.decode(s);
            LogUtil.i("tag", "tag:" + json);
            LogUtil.i("tag", "SUCCESS");
            // The password dialog closes whether or not the server accepted the payment. A
            // non-zero error only shows errmsg and leaves the form open for another try.
            new Handler().postDelayed(new DismissDialogRunnable(this), 30L);
            try {
                Intent intent = new Intent();
                JSONObject jsonObject = new JSONObject(json);
                String error = jsonObject.getString("error");
                String errmsg = jsonObject.getString("errmsg");
                if (error.equals("0")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // This reply names the id paper_id, while getsnrpid in UpPay names it rpid;
                    // both go to the caller as the "paper_id" extra.
                    String paper_id = data.getString("paper_id");
                    intent.putExtra("paper_id", paper_id);
                    intent.putExtra("wish", outer.wish);
                    outer.outer.activity.setResult(Activity.RESULT_OK, intent);
                    outer.outer.activity.finish();
                } else {
                    ToastUtil.showToast(outer.outer.activity, errmsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class KeyboardDismissRunnable implements Runnable {
        final PasswordCallback outer;
        KeyboardDismissRunnable(PasswordCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            // Hides the keyboard from the password view before dismissing its dialog; this is the
            // error path of PasswordCallback.
            KeyBoardUtils.closeKeybord(outer.outer.pswView, outer.outer.outer.activity);
            outer.outer.dialog.dismiss();
        }
    }

    class DismissDialogRunnable implements Runnable {
        final PasswordCallback outer;
        DismissDialogRunnable(PasswordCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            // Same steps as KeyboardDismissRunnable, posted by the success path of
            // PasswordCallback.
            KeyBoardUtils.closeKeybord(outer.outer.pswView, outer.outer.outer.activity);
            outer.outer.dialog.dismiss();
        }
    }

    class ShowKeyboardRunnable implements Runnable {
        final ConfirmPayListener outer;
        final GridPasswordView pswView;
        ShowKeyboardRunnable(ConfirmPayListener outer, GridPasswordView pswView) {
            this.outer = outer;
            this.pswView = pswView;
        }

        @Override
        public void run() {
            // Asks for the keyboard twice: showSoftInput on the password view, then a forced
            // toggle.
            InputMethodManager imm = (InputMethodManager) outer.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(pswView, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * The order for Alipay or WeChat: out_trade_no is kept for UpPay, then WeChat gets its PayReq and
     * Alipay its order string on a worker thread (PayRunnable).
     */
    class AlipayLauncher extends StringCallback {
        final ConfirmPayListener outer;

        AlipayLauncher(ConfirmPayListener outer) {
            this.outer = outer;
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            String json = StringUtil.decode(s);
            LogUtil.i("tag", json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A non-zero error shows errmsg and stops; out_trade_no keeps its earlier value,
                // and no SDK is started.
                if (!"0".equals(jsonObject.getString("error"))) {
                    ToastUtil.showToast(outer.activity, jsonObject.getString("errmsg"));
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                // Stored before either SDK starts, so the onResume that follows the return from
                // the pay app polls with it.
                outer.activity.out_trade_no = data.getString("out_trade_no");
                // WeChat: the signed order fields from data are copied one by one into a PayReq,
                // and sendReq passes it to the WeChat app.
                if ("2".equals(outer.payType)) {
                    PayReq request = new PayReq();
                    request.appId = data.getString("appid");
                    request.partnerId = data.getString("partnerid");
                    request.prepayId = data.getString("prepayid");
                    request.nonceStr = data.getString("noncestr");
                    request.timeStamp = data.getString("timestamp");
                    request.packageValue = data.getString("package");
                    request.sign = data.getString("sign");
                    request.extData = "app data";
                    outer.activity.api.sendReq(request);
                } else {
                    // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread
                    // with the order string from orderinfo.
                    new Thread(new PayRunnable(this, data.getString("orderinfo"))).start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            ToastUtil.showErrorToast(outer.activity);
        }
    }

    class PayRunnable implements Runnable {
        final AlipayLauncher outer;

        final String data;
        PayRunnable(AlipayLauncher outer, String data) {
            this.outer = outer;
            this.data = data;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(outer.outer.activity);
            // The second argument asks the SDK to show its own loading view; the returned map is
            // what mHandler wraps in PayResult.
            Map<String, String> result = alipay.payV2(data, true);
            Log.i("msp", result.toString());

            // Tagged SDK_PAY_FLAG so that mHandler's switch handles it on the main thread.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            outer.outer.activity.mHandler.sendMessage(msg);
        }
    }
}
