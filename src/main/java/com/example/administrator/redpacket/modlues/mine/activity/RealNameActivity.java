/*
 * Submits a real-name check made of a name, an ID number and two image files whose paths come in
 * as the intent extras "path1" and "path2". init reads the paths. Submit checks that both text
 * fields are filled, then shows a loading dialog and posts a multipart request with
 * act=authentication, sending the files as "card" and "back_card". The reply's errmsg is shown in
 * every parsed case, and the activity closes when error is "0".
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {

    EditText etName;
    EditText etNumber;
    /**
     * File paths from the intent extras, read in init and uploaded as "card" and "back_card".
     */
    String path1;
    String path2;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_real_name;
    }

    @Override
    protected void findViews() {
        etName = (EditText) findViewById(R.id.et_name);
        etNumber = (EditText) findViewById(R.id.et_number);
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
                // The checks run in order, so only the first empty field is reported. Text of only
                // spaces passes, since TextUtils.isEmpty tests only for length zero.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    ToastUtil.showToast(this, "请填写姓名");
                } else if (TextUtils.isEmpty(etNumber.getText().toString())) {
                    ToastUtil.showToast(this, "请填写身份证");
                } else {
                    SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
                    spotsDialog.show();
                    // Multipart is needed because the two File parameters are sent as file parts
                    // beside the text fields.
                    OkGo.post("https://app.example/plugin.php")
                            .tag(this)
                            .isMultipart(true)
                            .params("id", "api:member")
                            .params("act", "authentication")
                            .params("realname", etName.getText().toString())
                            .params("cardno", etNumber.getText().toString())
                            .params("card", new File(path1))
                            .params("back_card", new File(path2))
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    LogUtil.e("TAG", "onSuccess" + decode);
                                    // The loading dialog is dismissed before parsing, so it closes
                                    // whether or not the reply parses; onError dismisses it too.
                                    spotsDialog.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        final String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        // finish does not return early, so errmsg is still toasted
                                        // on success as well as on failure.
                                        if (error.equals("0")) {
                                            finish();
                                        }
                                        ToastUtil.showToast(RealNameActivity.this, errmsg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(RealNameActivity.this);
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(RealNameActivity.this);
                                    spotsDialog.dismiss();
                                }
                            });
                }
                break;
        }
    }


    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Read once here. Submit builds its File objects from these fields, so they must hold the
        // image paths before the user taps submit.
        path1 = getIntent().getStringExtra("path1");
        path2 = getIntent().getStringExtra("path2");
    }
}
