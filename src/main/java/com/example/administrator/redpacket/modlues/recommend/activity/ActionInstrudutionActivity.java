/*
 * Shows a page of play instructions whose HTML comes from the server rather than from a local
 * file. The activity finds the WebView, colours the top bar and status bar with the app's main
 * colour, and prepares the WebView. It then requests the content with OkGo and decodes the
 * response body. It parses that body as JSON and loads its data field into the WebView. Parse or
 * network failures show a generic error toast, and the back button simply finishes the activity.
 */
package com.example.administrator.redpacket.modlues.recommend.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionInstrudutionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in findViews and used by init and by the response callback, so it must be set
     * before either of them runs.
     */
    WebView web_view;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;

        }
    }

    @Override
    protected void findViews() {
        web_view = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        WebViewUtils.initWebView(web_view,this);
    }

    @Override
    protected void loadData() {
        // The request is tagged with this activity instance, so it can be matched to the screen by
        // tag.
        OkGo.get("https://app.host.example/plugin.php")
                .tag(this)
                .params("id", "api:redpaper")
                .params("act", "play")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw body is passed through StringUtil.decode before JSON parsing,
                        // and the decoded text is logged.
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG",decode);
                        try {
                            JSONObject jsonObject=new JSONObject(decode);
                            // getString throws JSONException if error, errmsg or data is missing,
                            // which skips loading the page and shows the error toast instead.
                            String error=jsonObject.getString("error");
                            String errmsg=jsonObject.getString("errmsg");
                            String data=jsonObject.getString("data");
                            // The data string is rendered as an HTML document with a null base
                            // URL, so relative links in it have no server to resolve against.
                            web_view.loadDataWithBaseURL(null,data, "text/html", "utf-8", null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(ActionInstrudutionActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network and HTTP failures show the same toast as parse failures, leaving
                        // the WebView blank.
                        ToastUtil.showErrorToast(ActionInstrudutionActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_action_instrudution;
    }
}
