/*
 * Lets the user change a group's password. init reads the group id from the launching intent and
 * paints the top bar, status bar and submit button in the app's main color. onClick checks the
 * three password fields, then posts the group id with the old and new passwords. On a parsed reply
 * it shows the server's errmsg and closes the screen only when error is "0".
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeGroupPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Group id read in init from the "group_id" extra and sent as qid; it stays null if the extra
     * is absent.
     */
    String qid;
    EditText etOldPassword, etRePassword, etPassword;

    @Override
    protected void findViews() {
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etRePassword = (EditText) findViewById(R.id.et_re_password);
        etPassword = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:

                // The checks run in order: old, new and confirm must be non-empty, then confirm
                // must equal new. The first failure shows a toast and breaks out of the switch, so
                // no request is sent. For example, new "abc" and confirm "abd" pass the three
                // empty checks and stop at the match check.
                if (TextUtils.isEmpty(etOldPassword.getText().toString())) {
                    ToastUtil.showToast(this, "旧密码不能为空");
                    break;
                }

                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtil.showToast(this, "密码不能为空");
                    break;
                }

                if (TextUtils.isEmpty(etRePassword.getText().toString())) {
                    ToastUtil.showToast(this, "确认密码不能为空");
                    break;
                }

                // The match is exact string equality, so a trailing space counts as a mismatch.
                if (!etRePassword.getText().toString().equals(etPassword.getText().toString())) {
                    ToastUtil.showToast(this, "确认密码和密码不一致");
                    break;
                }

                // tag(this) links the request to this activity so OkGo can find it by that tag.
                OkGo.post("https://server.example/plugin.php")
                        .params("id", "api:qun")
                        .params("act", "SetPwd")
                        .params("qid", qid)
                        .params("oldPwd", etOldPassword.getText().toString())
                        .params("newPwd", etPassword.getText().toString())
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, okhttp3.Call call, Response response) {
                                // The raw body goes through StringUtil.decode before JSON parsing.
                                String data = StringUtil.decode(s);
                                LogUtil.e("TAG", "onSuccess: " + data);
                                Gson gson = new Gson();
                                try {
                                    JSONObject jo = new JSONObject(data);
                                    // errmsg is shown whatever error holds; the screen stays open
                                    // for another try unless error is "0".
                                    ToastUtil.showToast(ChangeGroupPasswordActivity.this, jo.getString("errmsg"));

                                    if (jo.getString("error").equals("0")) {
                                        finish();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Network failures fall back to the base callback; this code shows no
                            // message for them.
                            @Override
                            public void onError(okhttp3.Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                            }
                        });

                break;

        }
    }

    @Override
    protected void init() {
        qid = getIntent().getStringExtra("group_id");

        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Rounded 5dp background for the submit button in the same main color. Color.parseColor
        // throws IllegalArgumentException if that color string cannot be parsed.
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.parseColor(App.getMainColor()));
        gd.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tv_submit).setBackgroundDrawable(gd);

    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_group_password;
    }

    /**
     * Left empty: nothing is fetched before the user submits.
     */
    @Override
    protected void loadData() {

    }
}
