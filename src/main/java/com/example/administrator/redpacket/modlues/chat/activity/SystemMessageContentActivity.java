/*
 * Shows a single notification whose id comes from the "nid" intent extra. loadData GETs it with
 * act=show, decodes the body and parses it with org.json. It fills the title, the short date and a
 * WebView holding the HTML note. If the reply has no data object, a toast shows the server's
 * errmsg when present, or a generic error otherwise. Any parse failure and any network failure
 * also end in the generic error toast.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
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

import org.json.JSONObject;

public class SystemMessageContentActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_system_message_content;
    }

    @Override
    protected void findViews() {
        // These views are filled later by the loadData callback, so they must be found before a
        // response can arrive.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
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
        // Colour 0 is fully transparent, so the layout's background shows behind the loaded HTML.
        mWebView.setBackgroundColor(0);
    }

    WebView mWebView;

    TextView tvTitle;
    TextView tvTime;

    @Override
    protected void loadData() {
        OkGo.<String>get("https://app.host.example/plugin.php")
                .tag(this)
                .params("id", "api:notification")
                .params("act", "show")
                .params("nid", getIntent().getStringExtra("nid"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The value is discarded, but getString throws if "error" is absent,
                            // which sends the reply to the catch block and the generic toast.
                            jsonObject.getString("error");
                            String errmsg = jsonObject.optString("errmsg");
                            JSONObject data = jsonObject.optJSONObject("data");
                            // optString returns an empty string for a missing key, so errmsg is
                            // never null. Its length alone chooses between the server's message
                            // and the generic toast.
                            if (data == null) {
                                if (errmsg.length() > 0) {
                                    ToastUtil.showToast(SystemMessageContentActivity.this, errmsg);
                                } else {
                                    ToastUtil.showErrorToast(SystemMessageContentActivity.this);
                                }
                                return;
                            }
                            // getString throws if any of these fields is missing, so a partly
                            // filled data object also ends in the catch block.
                            tvTime.setText(data.getString("short_date"));
                            tvTitle.setText(data.getString("title"));
                            // With a null base URL, the note is rendered as standalone HTML in
                            // UTF-8.
                            mWebView.loadDataWithBaseURL(null, data.getString("note"), "text/html", "utf-8", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(SystemMessageContentActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On network failure the title, time and page stay empty, and only a toast
                        // is shown.
                        ToastUtil.showErrorToast(SystemMessageContentActivity.this);
                    }
                });
    }
}
