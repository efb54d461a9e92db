/*
 * Shows account settings. It posts to the member API for the real-name authentication status and
 * shows the real name, "认证失败" or "待审核". It keeps that status to decide whether the certification
 * row can be tapped. The status is fetched again on every resume after the first, so returning
 * from the upload screen refreshes it. A password change result of 211 is passed up to this
 * screen's caller, and pending requests are cancelled by tag on destroy.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "AccountActivity";
    private ImageView ivBack;
    private RelativeLayout realNameCertification, changePassWord;
    private TextView tvCertification;
    /**
     * This flag lets onResume skip only the first resume, so the status is refetched when the user
     * comes back from another screen.
     */
    boolean firstLoad = true;
    /**
     * Stays null until the first successful response. The null-safe comparisons in onClick mean
     * the certification row does nothing until then.
     */
    String status;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        realNameCertification = (RelativeLayout) findViewById(R.id.real_name_certification);
        changePassWord = (RelativeLayout) findViewById(R.id.change_password);
        tvCertification = (TextView) findViewById(R.id.tv_certification);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        realNameCertification.setOnClickListener(this);
        changePassWord.setOnClickListener(this);
        findViewById(R.id.bind_phone).setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

    }

    @Override
    protected void loadData() {
        OkGo.post("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:member")
                .params("act", "authenti_status")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String data = StringUtil.decode(s);
                        LogUtil.e(TAG, data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing "data", "status" or "realname" key throws JSONException,
                            // which shows the error toast.
                            status = jsonObject.getJSONObject("data").getString("status");
                            String realname = jsonObject.getJSONObject("data").getString("realname");
                            // Only "1", "-1" and "0" change the label. Any other value, such as
                            // "-2", leaves the text from the layout unchanged.
                            if (status.equals("1")) {
                                tvCertification.setText(realname);//实名认证通过
                            } else if (status.equals("-1")) {
                                tvCertification.setText("认证失败");
                            } else if (status.equals("0")) {
                                tvCertification.setText("待审核");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(AccountActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(AccountActivity.this);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
        } else {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.real_name_certification:
                // Only "-2" and "-1" allow a new upload. A pending ("0") or approved ("1") status
                // makes the row do nothing. The upload screen is started without a result, so the
                // onResume refetch is what updates the label.
                if ("-2".equals(status) || "-1".equals(status)) {
                    startActivity(new Intent(this, UpdataPhotoActivity.class));
                }
                break;
            case R.id.change_password:
                // Request code 1011 is matched in onActivityResult, together with result code 211.
                startActivityForResult(new Intent(this, ChangePasswordActivity.class), 1011);
                break;
            case R.id.bind_phone:
                startActivity(new Intent(this, RebindPhoneActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1002) {
            tvCertification.setText("认证中");
        } else if (requestCode == 1011 && resultCode == 211) {
            LogUtil.e(TAG,"修改");
            setResult(211);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any status request still running under this tag, so its callbacks do not update
        // views after the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
