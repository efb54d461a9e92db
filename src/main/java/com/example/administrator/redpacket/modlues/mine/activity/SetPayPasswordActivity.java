/*
 * Sets or changes the user's six-character payment password. loadData picks the mode from
 * UserInfo's paypwdstatus: "1" shows and requires the old-password row, and any other value is
 * treated as first-time setup. On submit, isMay validates the fields and copies them into pw,
 * pwAganin and pwOld, which submitToService then posts to the setPayPwd action. The three eye
 * icons each toggle masking on their own field. A reply whose "error" is "0" marks paypwdstatus as
 * "1" and closes the screen.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 */

public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private EditText editPw;
    private EditText editPwAgain;
    private ImageView ivHide;
    private ImageView ivHideAgain;
    private TextView tvSubmit;
    /**
     * Each flag flips after every tap on its own eye icon. A tap while the flag is false masks the
     * field and shows icon_hide, and a tap while it is true unmasks the field and shows icon_show.
     * So true means this toggle last masked the field.
     */
    private boolean isHide;
    private boolean isHideAgain;
    private boolean isHideOld;
    LinearLayout llOldPassword;

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        editPw = (EditText) findViewById(R.id.edit_password);
        editPwAgain = (EditText) findViewById(R.id.edit_quepassword);
        editPwOld = (EditText) findViewById(R.id.edit_pre_password);
        ivHide = (ImageView) findViewById(R.id.iv_hide);
        ivHideOld = (ImageView) findViewById(R.id.iv_pre_hide);
        ivHideAgain = (ImageView) findViewById(R.id.iv_quehide);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        llOldPassword = (LinearLayout) findViewById(R.id.ll_pre_password);
    }

    private ImageView ivHideOld;

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        ivHide.setOnClickListener(this);
        ivHideAgain.setOnClickListener(this);
        ivHideOld.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_hide:
                if (isHide) {
                    editPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHide.setImageResource(R.mipmap.icon_show);
                } else {
                    editPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHide.setImageResource(R.mipmap.icon_hide);
                }
                isHide = !isHide;
                break;
            case R.id.iv_pre_hide:
                if (isHideOld) {
                    editPwOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHideOld.setImageResource(R.mipmap.icon_show);
                } else {
                    editPwOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHideOld.setImageResource(R.mipmap.icon_hide);
                }
                isHideOld = !isHideOld;
                break;
            case R.id.iv_quehide:
                if (isHideAgain) {
                    editPwAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHideAgain.setImageResource(R.mipmap.icon_show);
                } else {
                    editPwAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHideAgain.setImageResource(R.mipmap.icon_hide);
                }
                isHideAgain = !isHideAgain;
                break;
            case R.id.tv_submit:
                if (isMay()) {
                    submitToService();
                }
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    /**
     * True when paypwdstatus is not "1"; in that case the old password is neither required nor
     * sent. It is set in loadData and read by isMay and submitToService.
     */
    private boolean first;

    @Override
    protected void loadData() {
        if ("1".equals(UserInfo.getInstance().getPaypwdstatus())) {
            first = false;
            llOldPassword.setVisibility(View.VISIBLE);
        } else {
            first = true;
            llOldPassword.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending setPayPwd request, so its callback cannot toast or call finish after
        // destruction.
        OkGo.getInstance().cancelTag(this);
    }

    private String pw;
    private String pwAganin;
    private String pwOld;

    private EditText editPwOld;

    /**
     * Stores all three field texts into the shared fields even when it returns false.
     * submitToService reads those stored values, so it must only run after a true result.
     */
    public boolean isMay() {
        pw = editPw.getText().toString();
        pwAganin = editPwAgain.getText().toString();
        pwOld = editPwOld.getText().toString();

        // The old password is required only when changing an existing password, and no length rule
        // applies to it.
        if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(pwAganin) || (!first && TextUtils.isEmpty(pwOld))) {
            ToastUtil.showToast(this, "内容不能为空");
        } else if (pw.length() != 6 || pwAganin.length() != 6) {
            ToastUtil.showToast(this, "密码长度为6位");
        } else if (!pw.equals(pwAganin)) {
            ToastUtil.showToast(this, "输入新密码不一致");
        } else {
            return true;
        }
        return false;
    }

    private void submitToService() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String data = StringUtil.decode(s);
                LogUtil.e("TAG", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("error");
                    String msg = jsonObject.getString("errmsg");
                    ToastUtil.showToast(SetPayPasswordActivity.this, msg);
                    // Updating the status locally means the next visit to this screen asks for the
                    // old password.
                    if (code.equals("0")) {
                        UserInfo.getInstance().setPaypwdstatus("1");
                        finish();
                    }
                } catch (JSONException e) {
                    // An unreadable reply shows a generic error toast and leaves the screen open.
                    e.printStackTrace();
                    ToastUtil.showErrorToast(SetPayPasswordActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(SetPayPasswordActivity.this);
            }
        };

        // Both POST requests carry the same id and act values. They differ only in oldpwd, which
        // first-time setup leaves out.
        if (first)
            OkGo.post("https://app.redpacket.example/plugin.php")// 请求方式和请求url
                    .tag(this)// 请求的 tag, 主要用于取消对应的请求
                    .params("id", "api:member")
                    .params("act", "setPayPwd")
                    .params("pwd", pw)
                    .params("pwd1", pwAganin)
                    .execute(callback);
        else
            OkGo.post("https://app.redpacket.example/plugin.php")// 请求方式和请求url
                    .tag(this)// 请求的 tag, 主要用于取消对应的请求
                    .params("id", "api:member")
                    .params("act", "setPayPwd")
                    .params("oldpwd", pwOld)
                    .params("pwd", pw)
                    .params("pwd1", pwAganin)

                    .execute(callback);

    }
}
