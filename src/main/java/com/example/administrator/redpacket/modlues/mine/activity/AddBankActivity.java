/*
 * Collects a card holder's name, a card number and a six-character pay password, checks them and
 * posts them to bind a bank card. onClick sends the back, eye-icon and submit taps to their
 * handlers. ismay copies the three inputs into strHolder, strCard and strPassword, which
 * submitToService then sends, so ismay must run first. When the reply's "error" is "0" the
 * activity returns RESULT_OK to its caller and closes, and the server's errmsg is shown in every
 * parsed case.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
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

public class AddBankActivity extends BaseActivity implements View.OnClickListener {
    private EditText editPw;//密码
    private ImageView ivHide;//密码是否显示
    /**
     * Starts false, so the first eye tap masks the password with icon_hide and sets it true, and
     * the next tap shows plain text with icon_show.
     */
    private boolean isHide;
    private TextView tvSubmit;//提交
    private EditText etHolder;//持有人
    private EditText etCard;//银行卡


    @Override
    protected void findViews() {
        editPw = (EditText) findViewById(R.id.edit_password);
        etCard = (EditText) findViewById(R.id.et_card);
        etHolder = (EditText) findViewById(R.id.et_holer);
        ivHide = (ImageView) findViewById(R.id.iv_hide);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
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
            case R.id.tv_submit:
                // The request is sent only when ismay returns true, which is also when the three
                // fields have just been refreshed.
                if (ismay()) {
                    submitToService();
                }
                break;
        }
    }

    /**
     * Written only by ismay and read only by submitToService, so they hold the text as it was at
     * the last submit tap.
     */
    String strHolder, strCard, strPassword;

    private void submitToService() {
        // Sent as form parameters of a POST; "paypwd" is the six-character password checked by
        // ismay.
        OkGo.post("https://app.redpacket.example/plugin.php")//
                .tag(this)//
                .params("id", "api:bankCard")
                .params("act", "binding")
                .params("username", strHolder)
                .params("card", strCard)
                .params("paypwd", strPassword)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws JSONException if either key is missing, which the
                            // catch below turns into the generic error toast.
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            ToastUtil.showToast(AddBankActivity.this, errmsg);
                            // RESULT_OK with an empty Intent is set before finish so the caller's
                            // onActivityResult receives it; any other code keeps the screen open
                            // after the message.
                            if (error.equals("0")) {
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(AddBankActivity.this);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(AddBankActivity.this);

                    }
                });
    }

    private boolean ismay() {
        strHolder = etHolder.getText().toString();
        strCard = etCard.getText().toString();
        strPassword = editPw.getText().toString();
        // Any one empty field stops the submit; spaces count as content because isEmpty only
        // checks length.
        if (TextUtils.isEmpty(strHolder) || TextUtils.isEmpty(strCard) || TextUtils.isEmpty(strPassword)) {
            ToastUtil.showToast(this, "内容不能为空");
            return false;
        } else if (strPassword.length() != 6) {
            ToastUtil.showToast(this, "密码长度为6位");
            return false;
        }
        return true;
    }

    @Override
    protected void initEvent() {
        // The activity itself is the only listener, and onClick chooses the action by view id.
        findViewById(R.id.m_back).setOnClickListener(this);
        ivHide.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);


    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        // The 5 dp radius is converted to pixels, and the rounded drawable in the theme colour
        // replaces the submit button's background.
        drawable.setCornerRadius(DeviceUtils.dip2px(5.0F));
        findViewById(R.id.tv_submit).setBackgroundDrawable(drawable);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_bank;
    }
}
