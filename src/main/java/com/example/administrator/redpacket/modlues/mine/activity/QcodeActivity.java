/*
 * Shows the signed-in user's round avatar and name from UserInfo right away. It then asks the
 * server for a QR code image URL, using the user's token, and loads that image into ivQrcode. A
 * non-zero error code shows the server message instead. Pending requests are cancelled when the
 * screen is destroyed.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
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
 * 我的二维码名片：头像、昵称和后台生成的二维码图片（扫码后打开我的主页）
 */
public class QcodeActivity extends BaseActivity {
    private String TAG = "QcodeActivity";
    ImageView ivHead;
    TextView tvName;
    ImageView ivQrcode;

    @Override
    protected void findViews() {
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        tvName.setText(UserInfo.getInstance().getUsername());
        // CircleTransform crops the avatar to a circle. Both values come from local UserInfo, so
        // they appear before any network reply.
        Glide.with(this).load(UserInfo.getInstance().getAvatar()).transform(new CircleTransform(this)).into(ivHead);
    }

    @Override
    protected void loadData() {
        // The token identifies the user. The response carries only a URL, which Glide then
        // downloads as a second request.
        OkGo.get("https://api.host.example/plugin.php")
                .tag(this)
                .params("id", "api:member")
                .params("act", "qrcode")
                .params("token", UserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Error "0" means data.qrcode holds the image URL; any other code
                            // leaves the QR view empty and toasts errmsg.
                            if ("0".equals(jsonObject.getString("error"))) {
                                String qrcode = jsonObject.getJSONObject("data").getString("qrcode");
                                Glide.with(QcodeActivity.this).load(qrcode).into(ivQrcode);
                            } else {
                                ToastUtil.showToast(QcodeActivity.this, jsonObject.getString("errmsg"));
                            }
                        } catch (JSONException e) {
                            // A missing field or a malformed body is only logged, and the QR view
                            // stays empty.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(QcodeActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_qcode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the QR request if it is still pending, so its callback cannot touch this
        // activity's views.
        OkGo.getInstance().cancelTag(this);
    }
}
