/*
 * Shows the user's red-packet history from a bundled HTML page in a WebView and connects that page
 * to native screens. init styles the bar, sets up the WebView, then loads the page route with the
 * user's token, watches the soft keyboard and configures location. A JavaScript bridge named
 * "jsCallJavaObj" lets the page open an image viewer, reopen the send screen for an id, or show
 * the native reply bar, whose send button posts a reply and asks the page to refresh. The reply
 * bar llInput is shown by the bridge and hidden when the keyboard closes or the WebView is
 * touched.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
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
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SoftKeyBoardListener;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AdHistoryRedPacketActivity extends BaseActivity {


    WebView mWebView;
    LocationClient mLocClient;
    /**
     * The same instance is registered in init and unregistered in onDestroy, so both calls must
     * receive this one object.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    EditText et_content;
    /**
     * Native reply bar: only showReplyInput makes it visible, while keyboard hide and any touch on
     * the WebView set it back to GONE.
     */
    View llInput;
    ImageView ivSend;

    @Override
    protected void findViews() {
        mWebView = (WebView) findViewById(R.id.web_view);
        et_content = (EditText) findViewById(R.id.et_content);
        llInput = findViewById(R.id.ll_input);
        ivSend = (ImageView) findViewById(R.id.iv_send);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the send screen with no "id" extra, unlike againSend below, which passes the id of
        // a history item.
        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdHistoryRedPacketActivity.this, GiveRedPackertActivity.class));
            }
        });
    }

    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException for an unrecognised string, so the main
        // colour must be in a form such as "#RRGGBB".
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Set up first because an object added with addJavascriptInterface is only seen by pages
        // loaded after the call, so the bridge must exist before loadUrl.
        initWebViewClient();
        // The token and a trailing 1 go after the '#', so a token "abc" yields
        // ".../index.html#/redEnvelopeList/abc/1" and the page's script reads the route.
        mWebView.loadUrl("file:///android_asset/index.html#/redEnvelopeList/" + UserInfo.getInstance().getToken() + "/" + 1);

        SoftKeyBoardListener.setListener(AdHistoryRedPacketActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.e("test", "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                // The keyboard callback is not assumed to be on the main thread, so the view
                // change is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llInput.setVisibility(View.GONE);
                    }
                });

                Log.e("test", "键盘隐藏 高度" + height);
            }
        });

        // Only configured here: GPS on, bd09ll coordinates, a fix requested every 10000 ms (10 s)
        // and an address included; the client is started only by the permission listener for
        // request code 100.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission matches the result and calls listener's onSucceed or onFailed with the
        // granted or denied list.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Any other request code is ignored, so location starts only after a grant for code
            // 100.
            if (requestCode == 100) {
                mLocClient.start();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(AdHistoryRedPacketActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(AdHistoryRedPacketActivity.this, 100).show();
                }
            }
        }
    };

    @Override
    protected void loadData() {

    }

    private void initWebViewClient() {
        WebViewUtils.initWebView(mWebView, this);

        /**
         * 定义js接口，用于让JS调用JAVA代码
         * 第一个参数是JAVA代码对象
         * 第二个是JS的name，页面使用Window.name可直接访问
         */
        mWebView.addJavascriptInterface(new JsCallJavaObj() {
            /**
             * 方法必须使用JavascriptInterface进行注解
             * 否则无法在JS中调用，4.2+版本后必须要加上
             */
            @JavascriptInterface
            @Override
            public void showBigImg(int positon, String[] imgUrls) {
                // The index goes in "tag" and the URL array is wrapped in an ArrayList, the type
                // putStringArrayListExtra requires.
                startActivity(new Intent(AdHistoryRedPacketActivity.this, ImgDetailsActivity.class).putExtra("tag", positon)
                        .putStringArrayListExtra("pathList", new ArrayList<>(Arrays.asList(imgUrls))));
            }

            @JavascriptInterface
            public void againSend(String id) {
                // The page's item id is passed as the "id" extra to the send screen.
                Intent intent = new Intent(AdHistoryRedPacketActivity.this, GiveRedPackertActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }

            @JavascriptInterface
            public void showReplyInput(final String id, final String uid) {
                // Bridge methods run on a WebView background thread, not the main thread, so the
                // visibility change is posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llInput.setVisibility(View.VISIBLE);
                    }
                });

                // Each call replaces the send button's listener, so a tap always replies for the
                // id and uid of the latest call; id is sent as "rpid" and uid as "pid".
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = et_content.getText().toString();
                        // TextUtils.isEmpty checks only for null or zero length, so text made only
                        // of spaces is still sent.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showToast(AdHistoryRedPacketActivity.this, "评论内容不能为空");
                        } else {
                            OkGo.get("https://app.redpacket.example/plugin.php")//
                                    .tag(this)//
                                    .params("id", "api:redfriend")
                                    .params("act", "reply")
                                    .params("rpid", id)
                                    .params("content", content)
                                    .params("pid", uid)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            // After StringUtil.decode the body must be JSON with
                                            // "error" and "errmsg"; getString throws if either is
                                            // missing, and the catch below shows the generic error
                                            // toast.
                                            s = StringUtil.decode(s);
                                            LogUtil.e("TAG", "onSuccess" + s);
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                String error = jsonObject.getString("error");
                                                String errmsg = jsonObject.getString("errmsg");
                                                if ("0".equals(error)) {
                                                    // Loading a "javascript:" URL runs itemReplyEven in
                                                    // the current page without navigating; the input is
                                                    // then cleared for the next reply.
                                                    mWebView.loadUrl("javascript:itemReplyEven()");
                                                    et_content.setText("");
                                                } else {
                                                    ToastUtil.showToast(AdHistoryRedPacketActivity.this, errmsg);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ToastUtil.showErrorToast(AdHistoryRedPacketActivity.this);
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            // Network or HTTP failures reach here and show only
                                            // the generic error toast.
                                            ToastUtil.showErrorToast(AdHistoryRedPacketActivity.this);
                                        }
                                    });


                        }
                    }
                });

            }

        }, "jsCallJavaObj");

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the page hides the reply bar and the keyboard.
                llInput.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(et_content, AdHistoryRedPacketActivity.this);


                // Returning false leaves the event to the WebView, so scrolling and taps on the
                // page still work.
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
                //在当前WebView中加载该链接
                view.loadUrl(url);
                // Every link, whatever its scheme or host, is loaded in this same WebView, and
                // true tells the WebView the app has handled it.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {


            //处理javascript中的alert
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                Log.d("main", "onJsAlert:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Built inside runOnUiThread; OK reloads the whole page, while Cancel only
                        // closes the dialog.
                        new AlertDialog.Builder(AdHistoryRedPacketActivity.this)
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
                // The alert is confirmed at once, before the user answers the dialog, so the
                // page's alert() returns immediately.
                result.confirm();
                return true;
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ad_history_red_packet;
    }

    /**
     * JS接口类
     */
    private interface JsCallJavaObj {
        void showBigImg(int position, String[] imgUrl);
    }


    @Override
    protected void onDestroy() {
        // Unregisters the listener and stops the client before the activity is destroyed.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 定位监听，收到位置后停止定位
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("tag", "onReceiveLocation");
            // A null result leaves the client running, so it keeps trying every 10 s; the first
            // non-null fix stops it, so at most one non-null fix arrives per start.
            if (location == null) {
                Log.i("tag", "location == null");
                return;
            } else {
                mLocClient.stop();
                return;
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
