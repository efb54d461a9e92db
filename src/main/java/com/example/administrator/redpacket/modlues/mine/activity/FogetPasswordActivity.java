/*
 * Resets an account password in two steps: the send button asks the server for an SMS code for the
 * entered phone number and then locks itself behind a 60-second countdown, and the submit button
 * checks the four inputs and posts phone, code and new password. isChange copies the field texts
 * into the phone, code, password and rePassword fields, and sendCHangeMsgToService reads those
 * fields, so the check must run first. Both requests are tagged with the activity and show the
 * server's errmsg as a toast. A reset whose error is "0" closes the screen, and the countdown is
 * kept in a field so onDestroy can cancel it.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.activity.FindWayActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FogetPasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText etPhone;
    EditText et_code;
    EditText et_password;
    EditText et_quepassword;
    TextView tv_send;
    TextView tv_submit;
    /**
     * Countdown started after a successful SMS request; kept so onDestroy can stop it from
     * updating the button after the screen is gone.
     */
    CountDownTimer timer;

    @Override
    protected void findViews() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_quepassword = (EditText) findViewById(R.id.et_quepassword);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initEvent() {
        tv_send.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_find_way).setOnClickListener(this);
    }

    /**
     * Snapshot of the inputs taken by isChange and read by sendCHangeMsgToService; it holds old
     * values until isChange runs again.
     */
    String phone;
    String code;
    String password;
    String rePassword;

    /**
     * Returns true only when all four fields are non-empty, both passwords have at least 6
     * characters, and the two match. Each failed check shows its own toast, and only the first
     * failure is reported: "12345" twice fails on length, while "123456" and "123457" fail on the
     * mismatch.
     */
    private boolean isChange() {
        boolean bl = false;
        phone = etPhone.getText().toString();
        code = et_code.getText().toString();
        password = et_password.getText().toString();
        rePassword = et_quepassword.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password) || TextUtils.isEmpty(rePassword)) {
            ToastUtil.showToast(this, "输入不能为空");
        } else if (password.length() < 6 || rePassword.length() < 6) {
            ToastUtil.showToast(this, "密码长度为6位以上");
        } else if (!password.equals(rePassword)) {
            ToastUtil.showToast(this, "密码输入不一致");
        } else {
            bl = true;
        }
        return bl;
    }

    private void sendCHangeMsgToService() {
        // The progress dialog is dismissed at the start of both callbacks, so it closes whatever
        // the outcome.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.<String>post("https://app.example/plugin.php")
                .tag(this)
                .params("id", "api:newapi")
                .params("c", "member")
                .params("a", "forgetPwd")
                .params("mobile", phone)
                .params("newpwd", password)
                .params("code", code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dialog.dismiss();
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            // getString throws when error or errmsg is missing, which falls into
                            // the catch and shows the generic error toast instead.
                            String error = jsonObject.getString("error");
                            String reason = jsonObject.getString("errmsg");
                            ToastUtil.showToast(FogetPasswordActivity.this, reason);
                            // Only the string "0" counts as success; the errmsg toast is shown
                            // either way, and only success finishes the activity.
                            if (error.equals("0")) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(FogetPasswordActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dialog.dismiss();
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError:sendRegisterMsgToService: ");
                        ToastUtil.showErrorToast(FogetPasswordActivity.this);
                    }
                });
    }
    /**
     * Disables the button before the request so repeated taps cannot send more requests. Every
     * later path enables it again, at once on a failure or when the countdown ends. The id is sent
     * as cateid; the tap handler passes 3.
     */
    public void sendSms(EditText editText, final TextView tvGetCode, int id) {
        // This local phone hides the field of the same name; the number is read straight from the
        // given EditText, so isChange is not needed here.
        String phone = editText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "电话号码不能为空");
        } else {
            tvGetCode.setEnabled(false);
            OkGo.<String>get("https://app.example/plugin.php")
                    .tag(this)
                    .params("id", "api:newapi")
                    .params("c", "member")
                    .params("a", "smsCode")
                    .params("mobile", phone)
                    .params("cateid", "" + id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String decode = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + decode);
                            try {
                                JSONObject jsonObject = new JSONObject(decode);
                                String error = jsonObject.getString("error");
                                String errmsg = jsonObject.getString("errmsg");
                                ToastUtil.showToast(FogetPasswordActivity.this, errmsg);
                                if (error.equals("0")) {
                                    // Counts 60000 ms in 1000 ms ticks and shows the remaining
                                    // whole seconds; integer division truncates, so 59500 ms left
                                    // shows 59. On finish the button gets back its "获取验证码" label
                                    // and is enabled.
                                    timer = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            tvGetCode.setText("" + (millisUntilFinished / 1000));
                                        }

                                        @Override
                                        public void onFinish() {
                                            tvGetCode.setEnabled(true);
                                            tvGetCode.setText("获取验证码");
                                        }
                                    }.start();
                                } else {
                                    // A non-"0" error enables the button at once so the user can
                                    // retry without waiting.
                                    tvGetCode.setEnabled(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showErrorToast(FogetPasswordActivity.this);
                                tvGetCode.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(FogetPasswordActivity.this);
                            tvGetCode.setEnabled(true);
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_send://发送验证码
                // The tapped view is the send button itself, so that button is the one disabled
                // and counted down.
                sendSms(etPhone,(TextView)view,3);
                break;
            case R.id.tv_submit://发送重置密码请求
                // The reset request is sent only after validation passes and has filled the shared
                // fields.
                if(isChange()){
                    sendCHangeMsgToService();
                }
                break;
            case R.id.tv_find_way://通过用户名找回
                startActivity(new Intent(this, FindWayActivity.class));
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_foget_password;
    }

    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException if the app's main colour string is not
        // a valid colour.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        // timer stays null until an SMS request succeeds, hence the check.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
