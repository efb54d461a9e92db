/*
 * Lets the user send a report message about the user whose id arrives in the UID extra. On submit
 * the text is trimmed, an empty report is rejected with a toast, and otherwise a single GET
 * request sends the id as rid and the text as message. The error field of the decoded reply
 * decides the outcome: "0" closes the screen, and anything else shows errmsg. The top bar, the
 * status bar and the rounded submit button take the app's main color.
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int setLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void findViews() {
        etContet = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.bt_submit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // uid is read once here and sent later as the rid parameter.
        uid = getIntent().getStringExtra(UID);
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));

        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        // The 5 dp corner radius is converted to pixels so the rounding looks the same on every
        // screen density.
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.bt_submit).setBackgroundDrawable(drawable);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_submit:
                // Trimming first makes whitespace-only input count as empty, so it is rejected
                // before any request is sent.
                String content = etContet.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(this, "请输入举报内容");
                    return;
                }
                OkGo.get("https://app.redpacket.example/plugin.php")
                        .tag(this)
                        .params("id", "api:report")
                        .params("act", "add")
                        .params("rid", uid)
                        .params("message", content)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess: " + decode);
                                Gson gson = new Gson();
                                try {
                                    // A body that is not JSON, or that lacks error or errmsg,
                                    // makes JSONObject throw. The catch below shows the generic
                                    // error toast and the screen stays open.
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String error = jsonObject.getString("error");
                                    if (error.equals("0")) {
                                        finish();
                                    } else {
                                        ToastUtil.showToast(ReportActivity.this, jsonObject.getString("errmsg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showErrorToast(ReportActivity.this);
                                }

                            }

                            @Override
                            public void parseError(Call call, Exception e) {
                                // A parse error is only logged; the user sees no toast and stays
                                // on the form.
                                super.parseError(call, e);
                                LogUtil.e(TAG, "parseError: ");
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                LogUtil.e(TAG, "onError: ");
                                // A failed request shows the generic error toast and keeps the
                                // screen open so the user can submit again.
                                ToastUtil.showErrorToast(ReportActivity.this);
                            }
                        });
        }
    }

    EditText etContet;
    public static String TAG = "ReportActivity";
    String uid;

    /**
     * Extra key callers use to pass the id of the user being reported.
     */
    public static String UID = "UID";
}
