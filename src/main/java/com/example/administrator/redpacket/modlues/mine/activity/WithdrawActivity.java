/*
 * Lets the user withdraw balance to a bank card. loadData shows the balance passed in the
 * launching intent under "money", then sends two independent posts: one preselects the first bound
 * card into cardNumber and the bank views, the other loads the fee percentage into rate. Typing in
 * etMoney replaces the balance label with a fee computed from rate. The commit button opens a
 * password dialog; finishing the password posts cardNumber, the typed amount and the password, and
 * shows the server's errmsg as a toast. Tapping the bank row opens MyBankActivity, whose result in
 * onActivityResult overwrites the preselected card.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetBankBean;
import com.example.administrator.redpacket.modlues.mine.been.MyBankBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    TextView tvAllMoney;
    TextView tvBankName;
    TextView tvRate;
    EditText etMoney;
    TextView tvCardNumber;
    ImageView ivBank;
    /**
     * Balance text from the intent's "money" extra. The all-withdraw button copies it into
     * etMoney, and it is read again whenever the amount field becomes empty.
     */
    String allMoney;
    /**
     * Request code for card picking; onActivityResult acts only on results that carry it.
     */
    static final int requestBank = 1;
    /**
     * Card number sent as "bankid" on withdrawal. It is set by the card-list response or by a
     * picked card, whichever arrives last, and stays null if neither happens.
     */
    String cardNumber;
    /**
     * Fee as a fraction: the server percentage divided by 100, so "0.6" becomes 0.006. It stays
     * 0.0 until the cash_fee response is parsed.
     */
    double rate;

    @Override
    protected void findViews() {
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        tvRate = (TextView) findViewById(R.id.tv_rate);
        tvCardNumber = (TextView) findViewById(R.id.tv_card_number);
        ivBank = (ImageView) findViewById(R.id.iv_bank);
        etMoney = (EditText) findViewById(R.id.et_money);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_all_withdraw).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.ll_bank).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_all_withdraw:
                // Setting the text fires afterTextChanged, so the label switches to the fee for
                // the whole balance.
                etMoney.setText(allMoney);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:

                // Neither back nor outside touches cancel this dialog. It closes only through the
                // close icon or a finished password.
                final AlertDialog dialog1 = new AlertDialog.Builder(this,R.style.alert_dialog).create();

                View inflate1 = getLayoutInflater().inflate(R.layout.layout_pay, null);
                dialog1.setView(inflate1);
                WindowManager.LayoutParams params1 = dialog1.getWindow().getAttributes();
                // The window width is 80% of the screen width, and the same value is also set as
                // the content view's minimum width.
                params1.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                inflate1.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                dialog1.getWindow().setAttributes(params1);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelable(false);
                TextView tvMoney = (TextView) inflate1.findViewById(R.id.tv_money);
                // Shows the raw text of the amount field, with no validation or formatting.
                tvMoney.setText(etMoney.getText().toString());
                TextView tvType = (TextView) inflate1.findViewById(R.id.tv_type);
                // Fixed label for the amount row of the shared pay layout.
                tvType.setText("提现金额");
                inflate1.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                GridPasswordView pswView = (GridPasswordView) inflate1.findViewById(R.id.pswView);
                pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    String wish = "";

                    @Override
                    public void onTextChanged(String psw) {
                    }

                    @Override
                    public void onInputFinish(String psw) {
                        // The dialog closes before the request is sent, so the outcome is reported
                        // only by a toast.
                        dialog1.dismiss();
                        // Amount and card are read when the password completes, so the latest
                        // edits and the latest card selection are what get sent.
                        OkGo.<String>post("https://app.redpacket-api.example/plugin.php").tag(this)
                                .params("id", "api:member")
                                .params("act", "tx")
                                .params("bankid", cardNumber)
                                .params("amount", etMoney.getText().toString())
                                .params("paypwd", psw)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        s = StringUtil.decode(s);
                                        LogUtil.e("TAG", s);
                                        Gson gson = new Gson();
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            // The "error" key must be present: getString throws
                                            // JSONException and skips the toast otherwise. Its
                                            // value is not checked, so errmsg is shown for both
                                            // outcomes.
                                            jsonObject.getString("error");
                                            String errmsg = jsonObject.getString("errmsg");
                                            ToastUtil.showToast(WithdrawActivity.this, errmsg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        // Network or HTTP failure shows only the generic error
                                        // toast.
                                        ToastUtil.showErrorToast(WithdrawActivity.this);
                                    }
                                });
                    }
                });
                dialog1.show();

                break;
            case R.id.ll_bank:
                Intent intent = new Intent(this, MyBankActivity.class);
                // Opens the card list with type "0" and expects the chosen card back under
                // requestBank.
                intent.putExtra("type", "0");
                startActivityForResult(intent, requestBank);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results keep the current card.
        if (requestCode == requestBank && resultCode == RESULT_OK) {
            // Reads the "card_number", "band_name" and "band_pic" extras, so they must match the
            // keys the card list returns.
            cardNumber = data.getStringExtra("card_number");
            tvCardNumber.setText(cardNumber);
            tvBankName.setText(data.getStringExtra("band_name"));
            Glide.with(this).load(data.getStringExtra("band_pic")).into(ivBank);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void init() {
        // App.getMainColor() must be a color string that Color.parseColor accepts, or it throws
        // IllegalArgumentException. The color tints the top bar, the status bar and the commit
        // button.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tv_commit).setBackgroundDrawable(drawable);

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    allMoney = getIntent().getStringExtra("money");
                    tvAllMoney.setText("可用余额" + allMoney);
                } else {
                    Double money;
                    try {
                        money = Double.parseDouble(editable.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The fee is printed through float's toString, so it has no fixed number of
                    // decimals.
                    float fee = (float)(money * rate);
                    tvAllMoney.setText("手续费"+ fee +"元");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Same balance label as the empty-field branch of the amount watcher.
        allMoney = getIntent().getStringExtra("money");
        tvAllMoney.setText("可用余额" + allMoney);
        // Each request has its own spinner, dismissed only by that request's outcome.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.<String>post("https://app.redpacket-api.example/plugin.php").tag(this)
                .params("id", "api:bankCard")
                .params("act", "lists")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Every response here passes through StringUtil.decode before it is
                        // parsed.
                        s = StringUtil.decode(s);
                        dialog.dismiss();
                        LogUtil.e("TAG", s);
                        Gson gson = new Gson();
                        GetBankBean getBankBean = gson.fromJson(s, GetBankBean.class);
                        List<MyBankBean> list = new ArrayList<>();
                        list.addAll(getBankBean.getData());
                        // No bound bank card yet
                        if (list.isEmpty()) {
                            return;
                        }
                        // The first card in server order becomes the default withdrawal card.
                        MyBankBean myBankBean = list.get(0);
                        cardNumber = myBankBean.getCard_no();
                        tvCardNumber.setText(cardNumber);
                        tvBankName.setText(myBankBean.getBank_name());
                        Glide.with(WithdrawActivity.this).load(myBankBean.getBank_pic()).into(ivBank);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(WithdrawActivity.this);
                        dialog.dismiss();
                    }
                });
        // The fee request runs alongside the card request, and their order of completion is not
        // fixed.
        final SpotsDialog dialog1 = SpotsUtils.getSpotsDialog(this);
        dialog1.show();
        OkGo.<String>post("https://app.redpacket-api.example/plugin.php").tag(this)
                .params("id", "api:member")
                .params("act", "cash_fee")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        dialog1.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String data = jsonObject.getString("data");
                            // For example, a data value of "0.6" sets rate to 0.006 and the label
                            // shows "0.6%".
                            rate = Double.parseDouble(data)/100;
                            tvRate.setText("提现金额(收取"+data+"%手续费)");
                        } catch (JSONException e) {
                            // On malformed JSON, rate keeps its previous value and an error toast
                            // appears.
                            e.printStackTrace();
                            ToastUtil.showErrorToast(WithdrawActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog1.dismiss();
                        ToastUtil.showErrorToast(WithdrawActivity.this);
                    }
                });
    }
}
