/*
 * Lets the signed-in user replace their bound mobile number in two steps. A tap on tvGetCode asks
 * the server to send an SMS code to the typed number, and tv_submit sends that number, the old
 * number from UserInfo and the typed code to the replaceMobile action. Both are GET requests to
 * the same plugin endpoint, tagged with the activity so onDestroy can cancel them along with the
 * resend countdown. Each reply goes through StringUtil.decode, is parsed as JSON and judged by its
 * "error" field, and its "errmsg" is shown as a toast. The shared UserInfo singleton supplies the
 * old number and receives the new one on success, and loginData fills it from a full member
 * response.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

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

public class RebindPhoneActivity extends BaseActivity implements View.OnClickListener{

    public String TAG = "RebindPhoneActivity";

    EditText etPhone;
    EditText etCode;


    TextView tvGetCode;

    /**
     * Set only by loginData from the integer "fill_info" of a successful response, and stays 0
     * otherwise.
     */
    int fullData = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_rebind_phone;
    }
    /**
     * Set only by loginData from data.mobileBind, and false until then.
     */
    boolean mobileBind = false;


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any SMS or rebind request still tagged with this activity, so its callback
        // cannot toast or touch views after destruction. The timer is stopped for the same reason,
        // and it is null if no code was ever sent successfully.
        OkGo.getInstance().cancelTag(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void findViews() {
        // init and initEvent dereference tvGetCode, tv_old_phone and ivBack, so these lookups must
        // have run before either of them.
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tv_old_phone = (TextView) findViewById(R.id.tv_old_phone);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // The submit button is kept in no field, so its listener is attached here instead of in
        // initEvent.
        findViewById(R.id.tv_submit).setOnClickListener(this);

    }

    @Override
    protected void initEvent() {
        tvGetCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Written only by loginData, from member.username.
     */
    String username;

    @Override
    protected void init() {
        // The top bars, the status bar and the code button all take App.getMainColor(), and
        // Color.parseColor throws IllegalArgumentException if that string is not a parsable
        // colour.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        // The corner radius is 5 dp converted to pixels, so the rounded shape keeps the same size
        // across screen densities.
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        tvGetCode.setBackgroundDrawable(drawable);
        // The current number is read once, when the screen initialises, and the label is not
        // refreshed afterwards.
        tv_old_phone.setText("更换手机后，下一次登录可用使用新的手机号登录。当前手机号：\n" + UserInfo.getInstance().getMobile());


    }

    @Override
    protected void loadData() {
    }

    /**
     * token and mobile are written only by loginData. countDownTimer is created only after an SMS
     * request succeeds.
     */
    String token;
    String mobile;
    CountDownTimer countDownTimer;

    @Override
    public void onClick(View v) {
        // The number is read once per tap. The submit callback later stores this captured value,
        // even if the field was edited while the request was running.
        String phone = etPhone.getText().toString();
        switch (v.getId()) {
            case R.id.tvGetCode:
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.showToast(this, "电话号码不能为空");
                    break;
                }
                // The button is disabled before the request so repeated taps cannot send several
                // SMS requests. Every failure path below re-enables it, while success leaves it
                // disabled until the countdown ends.
                tvGetCode.setEnabled(false);
                OkGo.get("https://app.redpacket.example/plugin.php")
                        .tag(this)
                        .params("id", "api:newapi")
                        .params("c", "member")
                        .params("a", "smsCode")
                        .params("mobile", phone)
                        .params("cateid", "5")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String data = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess: " + data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // getString throws JSONException if "error" or "errmsg" is
                                    // missing, and the catch below re-enables the button.
                                    String status = jsonObject.getString("error");
                                    String msg = jsonObject.getString("errmsg");
                                    ToastUtil.showToast(RebindPhoneActivity.this, msg);
                                    // Only the exact string "0" counts as success. getString also
                                    // turns a numeric 0 in the JSON into "0".
                                    if (status.equals("0")){
                                        // This is a 60-second countdown with one-second ticks.
                                        // onTick shows whole seconds left, truncated by integer
                                        // division, so 42700 ms shows "42". Because the button
                                        // stays disabled until onFinish, a new timer cannot be
                                        // started while one is running.
                                        countDownTimer = new CountDownTimer(60000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                tvGetCode.setText("" + millisUntilFinished / 1000);
                                            }

                                            @Override
                                            public void onFinish() {
                                                tvGetCode.setEnabled(true);
                                                tvGetCode.setText("获取验证码");
                                            }
                                        }.start();
                                    }else {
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
                                // On a network or HTTP failure, a generic error toast is shown and
                                // the button is made usable again.
                                ToastUtil.showErrorToast(RebindPhoneActivity.this);
                                tvGetCode.setEnabled(true);

                            }
                        });
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // The code is read at tap time, and the old number comes from UserInfo and is sent
                // as old_mobile.
                String code = etCode.getText().toString();
                String old_phone = UserInfo.getInstance().getMobile();
                // Only emptiness is checked: an empty number or code stops with a toast and no
                // request is sent.
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.showToast(RebindPhoneActivity.this, "电话号码不能为空");
                    break;
                }

                if (TextUtils.isEmpty(code)){
                    ToastUtil.showToast(RebindPhoneActivity.this, "验证码不能为空");
                    break;
                }

                OkGo.get("https://app.redpacket.example/plugin.php")
                        .tag(this)
                        .params("id", "api:newapi")
                        .params("c", "member")
                        .params("a", "replaceMobile")
                        .params("new_mobile", phone)
                        .params("old_mobile", old_phone)
                        .params("cateid", "5")
                        .params("code", code)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String data = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess: " + data);
                                // Cookies are copied from OkGo's cookie store into App before the
                                // body is parsed. This happens on every successful HTTP response,
                                // whatever its error code.
                                App.getInstance().setCookieList(OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie());
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String status = jsonObject.getString("error");
                                    String msg = jsonObject.getString("errmsg");
                                    ToastUtil.showToast(RebindPhoneActivity.this, msg);
                                    // On success the screen closes and UserInfo gets the new
                                    // number, so later calls to getMobile return it. Any other
                                    // code leaves the screen open, with the toast as the only
                                    // feedback.
                                    if (status.equals("0")){
                                        finish();
                                        UserInfo.getInstance().setMobile(phone);
                                    }
                                } catch (JSONException e) {
                                    // A reply that cannot be parsed is only logged, and the user
                                    // sees no toast.
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(RebindPhoneActivity.this);
                            }
                        });


                break;
        }
    }

    /**
     * Parses a member response into UserInfo and into this activity's fields, reading the nested
     * objects data, data.member and data.members. It returns true only when "error" is "0" and
     * every key read below is present and convertible. A missing key throws an exception that is
     * caught below, so the method returns false, but any values stored before the throw stay in
     * UserInfo.
     */
    public boolean loginData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.getString("error");
            String msg = jsonObject.getString("errmsg");
            // A non-"0" status returns false without writing anything to UserInfo.
            if (status.equals("0")) {
                LogUtil.e(TAG, "状态->" + status);
                JSONObject json = jsonObject.getJSONObject("data");
                mobileBind = json.getBoolean("mobileBind");
                JSONObject json_member = json.getJSONObject("member");
                String uid = json_member.getString("uid");
                UserInfo.getInstance().setUid(uid);
                username = json_member.getString("username");
                String credits = json_member.getString("credits");
                UserInfo.getInstance().setCredits(credits);
                String groupid = json_member.getString("groupid");
                String singHtml = json_member.getString("sightml");
                UserInfo.getInstance().setSightml(singHtml);
                UserInfo.getInstance().setGroupid(groupid);
                String paypwdstatus = json.getString("paypwdstatus");
                UserInfo.getInstance().setPaypwdstatus(paypwdstatus);
                JSONObject json_members = json.getJSONObject("members");
                token = json.getString("token");
                UserInfo.getInstance().setToken(token);
                String extcredits3 = json_members.getString("extcredits3");
                UserInfo.getInstance().setExtcredits3(extcredits3);
                String bojin = json_members.getString("bojin");
                UserInfo.getInstance().setBojin(bojin);
                String bio = json_members.getString("bio");
                UserInfo.getInstance().setBio(bio);
                String disanfangstatus = json_members.getString("disanfangstatus");
                UserInfo.getInstance().setDisanfangstatus(disanfangstatus);
                String nickname = json_members.getString("nickname");
                // UserInfo's username receives members.nickname, while member.username goes only
                // into this activity's username field.
                UserInfo.getInstance().setUsername(nickname);
                mobile = json_members.getString("mobile");
                UserInfo.getInstance().setMobile(mobile);
                String newscount = json_members.getString("newscount");
                UserInfo.getInstance().setNewscount(newscount);
                String avatar = json_members.getString("avatar");
                UserInfo.getInstance().setAvatar(avatar);

                String lv = json_members.getString("lv");
                String color = json_members.getString("color");
                UserInfo.getInstance().setLv(lv);
                UserInfo.getInstance().setColor(color);

                String spread_money = json_members.getString("spread_money");
                String revice_money = json_members.getString("revice_money");
                String amount = json_members.getString("amount");
                UserInfo.getInstance().setSpread_money(spread_money);
                UserInfo.getInstance().setRevice_money(revice_money);
                UserInfo.getInstance().setAmount(amount);
                String member_id = "";
                // getInt throws if fill_info is missing or cannot be read as a number, which ends
                // the method with false.
                fullData = json.getInt("fill_info");
                UserInfo.getInstance().setRegip(member_id);
                LogUtil.e(TAG, "regip->" + member_id);
                String vip = json_members.getString("vip");
                UserInfo.getInstance().setVip(vip);
                String tixian = json_members.getString("tixian");
                UserInfo.getInstance().setTixian(tixian);

                String fubao = json_members.getString("fubao");
                UserInfo.getInstance().setFubao(fubao);
                // The status "1" is written last, so it is reached only when every read above
                // succeeded.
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

    ImageView ivBack;
    TextView tv_old_phone;
}
