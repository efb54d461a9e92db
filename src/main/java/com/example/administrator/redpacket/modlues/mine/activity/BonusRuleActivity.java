/*
 * Shows a rules page in a WebView whose content is chosen by the "type" intent extra. When type is
 * "0", the title is set to a card-rules title and an HTML body is fetched from the hpcard
 * instruction endpoint and rendered. Any other value, including a missing extra, loads a bundled
 * asset page.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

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
import com.example.administrator.redpacket.util.WebViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusRuleActivity extends BaseActivity implements View.OnClickListener {
    WebView tvRule;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }

    @Override
    protected void findViews() {
        tvRule = (WebView) findViewById(R.id.tv_rule);
    }

    /**
     * m_title is bound here rather than in findViews, so init, which sets its text for type "0",
     * relies on this having run first.
     */
    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        m_title = ((TextView) findViewById(R.id.m_title));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bonus_rule;
    }
TextView m_title;
    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        String type = getIntent().getStringExtra("type");
        // "0" shows the card rules
        if("0".equals(type)) {
            m_title.setText("名片规则");
        }
    }

    @Override
    protected void loadData() {
        // The WebView is set up through WebViewUtils before either load path uses it.
        WebViewUtils.initWebView(tvRule, this);
String type = getIntent().getStringExtra("type");
        // Calling equals on the literal tolerates a missing extra, which takes the asset branch.
        if("0".equals(type)) {
            GetRequest getRequest = OkGo.get("https://app.example/plugin.php").params("id", "api:newapi")
                    .params("c", "hpcard")
                    .params("a", "instruction");
            getRequest.execute(new StringCallback() {


                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String json = StringUtil.decode(s);
                    LogUtil.i("tag", json);
                    try {
                        JSONObject root = new JSONObject(json);
                        String data = root.getString("data");
                        // The response's data field is rendered as an HTML string in utf-8, with
                        // no base URL and no history URL.
                        tvRule.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showErrorToast(BonusRuleActivity.this);
                }
            });
        } else {
            // Loads a page bundled in the app's assets, with the route given as a hash fragment.
            tvRule.loadUrl("file:///android_asset/index.html#/cityHostRules");
        }
    }
}
