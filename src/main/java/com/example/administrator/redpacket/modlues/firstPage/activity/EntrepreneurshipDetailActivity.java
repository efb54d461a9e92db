/*
 * Shows one business's detail page as a bundled local web page in a WebView, and separately
 * fetches that business's contact data from the server for the native bottom buttons. The id
 * intent extra drives both: onResume loads the asset page routed to that id, and loadData requests
 * the same id as bid. The success callback fills website, tel, uid, nickname and avatar, which the
 * dial, website and chat click handlers read at the moment of the tap. The WebView keeps every
 * link inside itself and turns page alerts into native dialogs.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class EntrepreneurshipDetailActivity extends BaseActivity {

    /**
     * Filled by findViews and used by the WebView setup and by loadUrl.
     */
    WebView mWebView;
    /**
     * Set only by a successful loadData response; until then these fields are null, so the click
     * handlers send whatever has arrived by the time of the tap.
     */
    String website;
    String tel;
    String uid;
    String avatar;
    String nickname;
    /**
     * Created lazily on the first loadData and reused on later calls, so repeated loads show the
     * same progress dialog.
     */
    SpotsDialog dialog;

    @Override
    protected void findViews() {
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
        findViewById(R.id.rl_custom_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(tel);
            }
        });
        findViewById(R.id.rl_office_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntrepreneurshipDetailActivity.this, Ad2Activity.class);
                intent.putExtra("url", website);
                startActivity(intent);
            }
        });
        findViewById(R.id.rl_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntrepreneurshipDetailActivity.this, ChatActivity.class);
                intent.putExtra(ChatActivity.TOUID, uid);
                intent.putExtra(ChatActivity.NAME, nickname);
                intent.putExtra(ChatActivity.HEAD, avatar);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses ACTION_DIAL, which opens the dialer with the number filled in but does not place the
     * call. No call permission is involved. For example, "12345" becomes the URI tel:12345.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // app's main color must be in a format it accepts, such as #RRGGBB.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        initWebViewClient();
    }

    private void initWebViewClient() {
        WebViewUtils.initWebView(mWebView, this);
        // Makes this object available to page scripts under the global name jsCallJavaObj. Scripts
        // can call only the methods annotated with @JavascriptInterface.
        mWebView.addJavascriptInterface(new JsCallJavaObj() {
            @JavascriptInterface
            public void buyVipEven(String type, String time, String price) {

            }
        }, "jsCallJavaObj");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("tag", "shouldOverrideUrlLoading=" + url);
                view.loadUrl(url);
                return true;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                Log.d("main", "onJsAlert:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(EntrepreneurshipDetailActivity.this)
                                .setTitle("提示")
                                .setMessage(message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    mWebView.reload();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                });
                result.confirm();
                return true;
            }
        });
    }

    private interface JsCallJavaObj {
    }

    @Override
    protected void loadData() {
        if (dialog == null) {
            dialog = SpotsUtils.getSpotsDialog(this);
        }
        // The dialog is dismissed in both callbacks, so it stays up until the request finishes or
        // fails.
        dialog.show();
        OkGo.get("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:business")
                .params("act", "userinfo")
                .params("bid", getIntent().getStringExtra("id"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body passes through StringUtil.decode before any JSON parsing, so
                        // the raw response is not parsed directly.
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess5: " + s);
                        // Dismissed before parsing, so a parse failure cannot leave the dialog on
                        // screen.
                        dialog.dismiss();
                        try {
                            // getString throws when a key is missing. Fields assigned before the
                            // failing key keep their new values, and the later ones keep their old
                            // values.
                            JSONObject data = new JSONObject(s).getJSONObject("data");
                            website = data.getString("website");
                            tel = data.getString("tel");
                            uid = data.getString("uid");
                            nickname = data.getString("nickname");
                            avatar = data.getString("avatar");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showToast(EntrepreneurshipDetailActivity.this, "网络异常");
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_entrepreneurship_detail;
    }

    private void loadUrl() {
        mWebView.loadUrl("file:///android_asset/index.html#/investment/" + getIntent().getStringExtra("id"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the dialer, the chat or the website screen
        // reloads the page from its start.
        loadUrl();
    }
}
