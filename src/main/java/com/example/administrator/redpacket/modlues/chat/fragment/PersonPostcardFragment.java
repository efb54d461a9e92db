/*
 * Hosts a web page in a WebView and bridges it to native UI. init copies the app's stored cookies
 * into the WebView cookie store, or wipes cookies and cache when there are none, then loads mUrl
 * and installs the JS bridge, URL routing and alert handling. The page calls showReplyInput to
 * reveal a native reply bar, whose send button posts the reply and then calls back into the page's
 * script. A location client is configured in init but started only when the permission listener
 * reports success for request code 100, and it stops itself after its first fix. setUrl must be
 * called before init runs, because cookie sync, page load and host matching all read mUrl.
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.find.PersonCerterActivity;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SoftKeyBoardListener;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Response;

import org.json.JSONObject;

// 个人资料-明信片
public class PersonPostcardFragment extends BaseFragment {
    /**
     * Page address; besides loading, it is the URL the cookies are set against and the host that
     * isPageHost compares links with.
     */
    String mUrl;
    LocationClient mLocClient;
    WebView mWebView;
    EditText et_content;
    View llInput;
    ImageView ivSend;
    String uid;
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Sets one cookie string for url and syncs the store right away. init calls it once per stored
     * cookie, all against the same url.
     */
    public void synCookies(Context context, String url, String cookie) {
// 同步cookie
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_near;
    }

    @Override
    protected void findViews(View view) {
        mWebView = view.findViewById(R.id.web_view);
        et_content = view.findViewById(R.id.et_content);
        llInput = view.findViewById(R.id.ll_input);
        ivSend = view.findViewById(R.id.iv_send);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void init() {
        // Cookies are synced before loadUrl so that the first page request already carries them.
        List<Cookie> cookies = App.getInstance().getCookieList();
        LogUtil.i("tag", "cookies1"+(cookies == null ? "null" : cookies.size()));
        if (cookies != null) {
            for (Cookie c : cookies) {
                LogUtil.i("tag", "cookies" + c.name());
                synCookies(getActivity(), mUrl, c.toString());
            }
        } else {
            // With no stored cookie list, cache, history, form data and all cookies are cleared,
            // so the page loads with no leftover session.
            WebSettings webSetting = mWebView.getSettings();
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
//清除缓存
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            CookieSyncManager.createInstance(mWebView.getContext());

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        mWebView.loadUrl(mUrl);
        initWebViewClient();
        // Only keyboard hiding has an effect, which is to hide the reply bar; the show callback
        // only logs the height.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //  键盘弹出的时候的操作
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                Log.e("test", "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                // 键盘隐藏的时候的操作
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 隐藏输入框
                        llInput.setVisibility(View.GONE);
                    }
                });
                Log.e("test", "键盘隐藏 高度" + height);
            }
        });
        // The client is registered and configured here but not started. The scan span asks for
        // periodic fixes, yet the listener stops the client after the first non-null fix.
        mLocClient = new LocationClient(getContext());
        mLocClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    /**
     * Request code 100 is the location request: success starts the client. On failure, the
     * settings dialog appears only for permissions that are permanently denied, and any other
     * denial is ignored.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 100: {
                    mLocClient.start();
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                switch (requestCode) {
                    case 100: {
                        AndPermission.defaultSettingDialog(getActivity(), 100).show();
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the framework's permission result to AndPermission, which dispatches it to
        // listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private void initWebViewClient() {
        WebViewUtils.initWebView(mWebView, getActivity());
        // Exposed to page script as "jsCallJavaObj". Every @JavascriptInterface method on this
        // object is callable, including those not declared in JsCallJavaObj. Such calls run off
        // the UI thread, which is why view changes below go through runOnUiThread.
        mWebView.addJavascriptInterface(new PersonPostcardFragment.JsCallJavaObj() {
            @Override
            @JavascriptInterface
            public void showBigImg(int pos, String[] imageUrls) {
            }

            @JavascriptInterface
            public void linkPersonalCenter(String id, String img) {
                ToastUtil.showToast(getActivity(), "linkPersonalCenter");
                // The img argument is passed on under the "name" extra.
                Intent intent = new Intent(getActivity(), PersonCerterActivity.class);
                intent.putExtra("uid", id);
                intent.putExtra("name", img);
                startActivity(intent);

            }

            @JavascriptInterface
            public void snatchRedEnvelope(String id, String img) {
                ToastUtil.showToast(getActivity(), "snatchRedEnvelope");
            }

            // The send listener is replaced on every call and captures this call's id and uid, so
            // a send always replies to the most recently opened item. This uid parameter shadows
            // the field of the same name.
            @JavascriptInterface
            public void showReplyInput(String id, String uid) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llInput.setVisibility(View.VISIBLE);
                        KeyBoardUtils.openKeybord(et_content, getActivity());
                    }
                });
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = et_content.getText().toString();
                        // Empty input stops here with a toast, and no request is sent.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showToast(getActivity(), "评论内容不能为空");
                            return;
                        }
                        // The reply is sent with rpid set from the id argument and pid set from
                        // the uid argument.
                        OkGo.get("https://app.demo.example/plugin.php")
                                .tag(this)
                                .params("id", "api:redfriend")
                                .params("act", "reply")
                                .params("rpid", id)
                                .params("content", content)
                                .params("pid", uid)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String json = StringUtil.decode(s);
                                        LogUtil.e("TAG", "onSuccess" + json);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String error = jsonObject.getString("error");
                                            String errmsg = jsonObject.getString("errmsg");
                                            // An error value of "0" means success: the page's
                                            // itemReplyEven script runs to update its view, and
                                            // the input is cleared. Any other value shows errmsg.
                                            // Bad JSON or a missing key falls into the catch and
                                            // shows the generic error toast.
                                            if ("0".equals(error)) {
                                                //评论成功
                                                mWebView.loadUrl("javascript:itemReplyEven()");
                                                et_content.setText("");

                                            } else {
                                                ToastUtil.showToast(getActivity(), errmsg);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.showErrorToast(getActivity());
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(getActivity());
                                    }
                                });

                    }
                });
            }
        }, "jsCallJavaObj");
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the page hides the reply bar and keyboard. Returning false lets the
                // WebView still handle the touch as usual.
                llInput.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(et_content, getActivity());
                return false;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("tag", "shouldOverrideUrlLoading=" + url);
                if (isPageHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.d("main", "onJsAlert:" + message);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(getActivity())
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

    private boolean isPageHost(String url) {
        if (mUrl == null || url == null) {
            return false;
        }
        String pageHost = Uri.parse(mUrl).getHost();
        String host = Uri.parse(url).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(host);
    }

    /**
     * js通信接口
     */
    private interface JsCallJavaObj {
        /**
         * Declares only showBigImg; the bridge's other methods exist only on the anonymous object
         * passed to addJavascriptInterface.
         */
        void showBigImg(int pos, String[] imageUrls);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void requestNetData() {
    }

    @Override
    public void onDestroy() {
        // Unregisters and stops the client before super.onDestroy; the null check covers
        // destruction before init has run.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("tag", "onReceiveLocation");
            if (location == null) {
                Log.i("tag", "location == null");
                return;
            } else {
                mLocClient.stop();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
