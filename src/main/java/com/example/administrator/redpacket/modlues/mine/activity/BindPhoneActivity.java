/*
 * Binds a phone number to the account named by the launching Intent's openid extra, using an SMS
 * verification code. The get-code button is disabled while the SMS request runs; success starts a
 * 60-second countdown that re-enables it, and any failure re-enables it at once. Submit checks
 * that phone, code and openid are non-empty, then sends them with the current token. loginData
 * copies the response into the UserInfo singleton and into the token and fullData fields. On
 * success the token is saved to the "config" preferences, MessageService is started,
 * FillPersonDataActivity opens when fill_info is 0, and the activity finishes.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    EditText etPhone;
    EditText etCode;
    TextView tvGetCode;
    TextView tvSubmit;
    ImageView ivBack;

    public String TAG = "BindPhoneActivity";
    String token;
    /**
     * Holds fill_info from the last successful loginData; a value of 0 sends the user on to
     * FillPersonDataActivity.
     */
    int fullData = 0;
    boolean mobileBind = false;
    String username;
    String mobile;
    /**
     * Kept in a field so onDestroy can stop the countdown.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void findViews() {

        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initEvent() {
        tvGetCode.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));


        // Builds a 5 dp rounded background in the theme's main colour for the get-code button.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor(App.getMainColor()));
        bg.setCornerRadius(DeviceUtils.dip2px(5));
        tvGetCode.setBackgroundDrawable(bg);

        // Pre-fills the phone field from the "phone_number" entry in the "config" preferences.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String phone_number = sp.getString("phone_number", "");
        etPhone.setText(phone_number);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void onClick(View view) {

        // Read once per click and shared by both the get-code and submit branches.
        String phone = etPhone.getText().toString();

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvGetCode:

                // Only emptiness is checked here; the server judges whether the number is valid.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "电话号码不能为空");
                    return;
                } else {
                    // Disabling before the request stops repeated taps from sending duplicate SMS
                    // requests. Every failure path below re-enables the button.
                    tvGetCode.setEnabled(false);
                    OkGo.<String>get("https://app.sample-host.example/plugin.php")
                            .tag(this)
                            .params("id", "api:newapi")
                            .params("c", "member")
                            .params("a", "smsCode")
                            .params("mobile", phone)
                            .params("cateid", "1")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String result = StringUtil.decode(s);
                                    LogUtil.e(TAG, "onSuccess: " + result);

                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        ToastUtil.showToast(BindPhoneActivity.this, errmsg);

                                        if (error.equals("0")) {

                                            // Runs 60 s and ticks every 1000 ms, showing the whole
                                            // seconds left: 42 500 ms remaining shows "42".
                                            // onFinish restores the label and re-enables the
                                            // button.
                                            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                                @Override
                                                public void onTick(long l) {
                                                    tvGetCode.setText(l / 1000 + "");
                                                }

                                                @Override
                                                public void onFinish() {
                                                    tvGetCode.setEnabled(true);
                                                    tvGetCode.setText("获取验证码");
                                                }
                                            }.start();
                                        } else {
                                            tvGetCode.setEnabled(true);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        tvGetCode.setEnabled(true);
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(BindPhoneActivity.this);
                                    tvGetCode.setEnabled(true);

                                }
                            });
                }

                break;
            case R.id.tv_submit:
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "电话号码不能为空");

                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, "验证码不能为空");

                } else {
                    // The openid must come from the launching Intent; without it no request is
                    // sent.
                    String openid = getIntent().getStringExtra("openid");
                    if (TextUtils.isEmpty(openid)) {
                        ToastUtil.showToast(this, "openid不能为空");
                        return;
                    }
                    OkGo.<String>get("https://app.sample-host.example/plugin.php")
                            .tag(this)
                            .params("id", "api:userinfos")
                            .params("act", "bindtel")
                            .params("mobile", phone)
                            .params("code", code)
                            .params("openid", openid)
                            .params("token", UserInfo.getInstance().getToken())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String result = StringUtil.decode(s);
                                    LogUtil.e(TAG, "onSuccess: " + result);

                                    // Copies all cookies from OkGo's store into App before the
                                    // body is checked, so this happens even when the bind fails.
                                    App.getInstance().setCookieList(OkGo.getInstance().getCookieJar().getCookieStore()
                                            .getAllCookie());

                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        ToastUtil.showToast(BindPhoneActivity.this, errmsg);

                                        // loginData parses the same body again and fills UserInfo.
                                        // The token is persisted and the screen left only when it
                                        // returns true.
                                        if (loginData(result)) {
                                            SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                                            SharedPreferences.Editor edit = config.edit();
                                            // commit writes synchronously, so the token is on disk
                                            // before MessageService starts.
                                            edit.putString("TOKEN", token);
                                            edit.commit();

                                            Intent intent1 = new Intent(BindPhoneActivity.this, MessageService.class);
                                            startService(intent1);
                                            // A fill_info of 0 sends the user to fill in personal
                                            // data; the activity finishes either way.
                                            if (fullData == 0) {
                                                startActivity(new Intent(BindPhoneActivity.this, FillPersonDataActivity.class));

                                            }
                                            finish();

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(BindPhoneActivity.this);


                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when error is "0" and every required key is present. getString,
     * getJSONObject and getInt throw on a missing key, and that path returns false. UserInfo may
     * then keep the fields set before the missing key.
     */
    public boolean loginData(String result) {
        try {

            JSONObject jsonObject = new JSONObject(result);
            String error = jsonObject.getString("error");
            String errmsg = jsonObject.getString("errmsg");

            if (error.equals("0")) {
                LogUtil.e(TAG, "状态->" + error);

                JSONObject data = jsonObject.getJSONObject("data");
                mobileBind = data.getBoolean("mobileBind");
                String hpcard = data.getString("hpcard");
                UserInfo.getInstance().setHpcard(hpcard);
                JSONObject member = data.getJSONObject("member");
                String uid = member.getString("uid");
                UserInfo.getInstance().setUid(uid);
                username = member.getString("username");
                String credits = member.getString("credits");
                UserInfo.getInstance().setCredits(credits);
                String groupid = member.getString("groupid");
                String sightml = member.getString("sightml");
                UserInfo.getInstance().setSightml(sightml);
                UserInfo.getInstance().setGroupid(groupid);
                String paypwdstatus = data.getString("paypwdstatus");
                UserInfo.getInstance().setPaypwdstatus(paypwdstatus);
                JSONObject members = data.getJSONObject("members");
                // Kept in the token field as well, because the submit callback saves it to
                // preferences after this method returns.
                token = data.getString("token");
                UserInfo.getInstance().setToken(token);

                String extcredits3 = members.getString("extcredits3");
                UserInfo.getInstance().setExtcredits3(extcredits3);

                String bojin = members.getString("bojin");
                UserInfo.getInstance().setBojin(bojin);
                String bio = members.getString("bio");
                UserInfo.getInstance().setBio(bio);
                String disanfangstatus = members.getString("disanfangstatus");
                UserInfo.getInstance().setDisanfangstatus(disanfangstatus);

                String nickname = members.getString("nickname");

                UserInfo.getInstance().setUsername(nickname);
                mobile = members.getString("mobile");
                UserInfo.getInstance().setMobile(mobile);
                String newscount = members.getString("newscount");
                UserInfo.getInstance().setNewscount(newscount);
                String avatar = members.getString("avatar");

                UserInfo.getInstance().setAvatar(avatar);
                String lv = members.getString("lv");
                String color = members.getString("color");
                UserInfo.getInstance().setLv(lv);
                UserInfo.getInstance().setColor(color);

                String spread_money = members.getString("spread_money");
                String revice_money = members.getString("revice_money");
                String amount = members.getString("amount");
                UserInfo.getInstance().setSpread_money(spread_money);
                UserInfo.getInstance().setRevice_money(revice_money);
                UserInfo.getInstance().setAmount(amount);

                // getInt throws if fill_info is missing or not numeric, making the whole result
                // false.
                fullData = data.getInt("fill_info");

                // regip is not taken from the response.
                String regip = "";

                UserInfo.getInstance().setRegip(regip);
                LogUtil.e(TAG, "regip->" + regip);
                String vip = members.getString("vip");
                UserInfo.getInstance().setVip(vip);

                String tixian = members.getString("tixian");
                UserInfo.getInstance().setTixian(tixian);
                String fubao = members.getString("fubao");
                UserInfo.getInstance().setFubao(fubao);
                // The status is set to "1" only after every field above was read successfully.
                UserInfo.getInstance().setStatus("1");

                return true;

            }
        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending tagged requests and the countdown, so neither touches views after the
        // activity is gone.
        OkGo.getInstance().cancelTag(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
