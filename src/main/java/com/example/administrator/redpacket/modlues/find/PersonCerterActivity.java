/*
 * Shows a user's personal centre from a bundled web page and connects that page to native
 * features. init loads the page with the uid extra, the coordinates stored in App and the user
 * token, prepares the location client and asks for location permission. When permission is granted
 * the client starts, and the first non-null fix is stored in location, reloads the page with fresh
 * coordinates and stops the client. The page calls Java through the object named "jsCallJavaObj"
 * to open an image viewer, open a red packet (only after a fix exists) or show the reply bar,
 * whose send button posts a reply and tells the page to refresh. Touching the page or hiding the
 * keyboard hides the reply bar again.
 */
package com.example.administrator.redpacket.modlues.find;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.RedPacketContent1Activity;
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

/**
 * @描述 个人中心
 */

public class PersonCerterActivity extends BaseActivity {

    WebView mWebView;
    EditText et_content;
    View llInput;
    ImageView ivSend;
    TextView tvTitle;
    @Override
    protected void findViews() {
        mWebView = (WebView) findViewById(R.id.web_view);
        et_content = (EditText) findViewById(R.id.et_content);
        llInput = findViewById(R.id.ll_input);
        ivSend = (ImageView) findViewById(R.id.iv_send);
        tvTitle = (TextView) findViewById(R.id.m_title);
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
        initWebViewClient();
        // The top bar title is whatever the caller passed as the "name" extra.
        tvTitle.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        // Only the hide event acts: closing the keyboard hides the reply bar, and the change is
        // posted to the UI thread.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.e("test", "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llInput.setVisibility(View.GONE);
                    }
                });
                Log.e("test", "键盘隐藏 高度" + height);
            }
        });
        // The client is only set up here. It starts once permission is granted. GPS is enabled,
        // coordinates come as bd09ll with an address, and the scan span asks for a fix every 10000
        // ms until it is stopped.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); //设置坐标类型
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // Request code 100 must match the checks in listener, which gets the result through
        // onRequestPermissionsResult.
        AndPermission.with(PersonCerterActivity.this)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .send();
        // The hash route carries uid/longitude/latitude/token/1, with longitude before latitude.
        // It uses App's stored coordinates until a fresh fix reloads it.
        mWebView.loadUrl("file:///android_asset/index.html#/PersonalCenter/" + getIntent().getStringExtra("uid")
                + "/" + App.mLongitude + "/" + App.mLatitude + "/" + UserInfo.getInstance().getToken() + "/1");
    }
    /**
     * A grant for request 100 starts location updates. A permanent denial opens the settings
     * dialog. Any other denial does nothing, so location stays null and the page keeps the stored
     * coordinates.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 100) {
                mLocClient.start();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(PersonCerterActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(PersonCerterActivity.this, 100).show();
                }
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the client stopped before the base teardown. The null check
        // covers a destroy that comes before init.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    private void initWebViewClient() {
        WebViewUtils.initWebView(mWebView, this);

        // The page sees this object as "jsCallJavaObj", and only the methods marked
        // @JavascriptInterface can be called from it. Those calls come in on a thread other than
        // the UI thread, which is why UI changes here use runOnUiThread.
        mWebView.addJavascriptInterface(new JsCallJavaObj() {
            @android.webkit.JavascriptInterface
            public void showBigImg(int positon, String[] url) {
                // The tapped index goes as "tag" and the URL array as the "pathList" string list.
                startActivity(new Intent(PersonCerterActivity.this, ImgDetailsActivity.class).putExtra("tag", positon)
                        .putStringArrayListExtra("pathList", new ArrayList<>(Arrays.asList(url))));
            }

            @android.webkit.JavascriptInterface
            public void snatchRedEnvelope(String id, String uid) {
                /**
                 * 抢红包
                 */
                if (location != null) {
                    // Runs only once a location fix exists; before that the page's call is
                    // ignored. The coordinates are sent as strings made by concatenation.
                    Intent intent=new Intent(PersonCerterActivity.this,RedPacketContent1Activity.class);
                    intent.putExtra(RedPacketContent1Activity.UID,uid);
                    intent.putExtra(RedPacketContent1Activity.RPID,id);
                    intent.putExtra("mCurrentLat",location.getLatitude()+"");
                    intent.putExtra("mCurrentLon",location.getLongitude()+"");
                    startActivity(intent);
                }

            }

            @android.webkit.JavascriptInterface
            public void showReplyInput(final String id, final String uid) {
                /**
                 * 弹出评论框
                 */
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llInput.setVisibility(View.VISIBLE);
                    }
                });

                // Each call replaces the send listener, so a send always replies to the latest id
                // and uid.
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = et_content.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showToast(PersonCerterActivity.this, "评论内容不能为空");
                        } else {
                            // The reply goes as a GET with the red packet id as rpid and the user
                            // id as pid. An empty input only shows a toast.
                            OkGo.get("https://app.redpacket.example/plugin.php")
                                    .tag(this)
                                    .params("id", "api:redfriend")
                                    .params("act", "reply")
                                    .params("rpid", id)
                                    .params("content", content)
                                    .params("pid", uid).execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String result = StringUtil.decode(s);
                                    LogUtil.e("TAG", "onSuccess" + result);
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        String error = object.getString("error");
                                        String errmsg = object.getString("errmsg");
                                        // On error "0" the page's itemReplyEven function runs and
                                        // the input is cleared. Otherwise the server message is
                                        // toasted. JSON failures are only printed.
                                        if ("0".equals(error)) {
                                            mWebView.loadUrl("javascript:itemReplyEven()");
                                            et_content.setText("");
                                        } else {
                                            ToastUtil.showToast(PersonCerterActivity.this, errmsg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PersonCerterActivity.this);
                                }
                            });
                        }
                    }
                });

            }
        }, "jsCallJavaObj");

        // Hides the reply bar and keyboard on any touch, and returns false so the WebView still
        // gets the touch.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llInput.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(et_content, PersonCerterActivity.this);
                return false;
            }
        });

        //设置WebViewClient类
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            // Asset URLs load inside the WebView. Any other non-null URL goes to an ACTION_VIEW
            // intent, and a missing handler is caught. Returning true keeps the WebView from
            // navigating on its own.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("tag", "shouldOverrideUrlLoading=" + url);

                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                } else if (url != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }


        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            // The alert text is shown in a native dialog whose confirm button reloads the page.
            // result.confirm is called at once, so the script never waits for the dialog.
            // Returning true stops the WebView showing its own alert.
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                Log.d("main", "onJsAlert:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(PersonCerterActivity.this)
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


    @Override
    protected void loadData() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_person_certer;
    }

    /**
     * Declares only showBigImg. The other bridge methods exist only on the anonymous object and
     * are reachable because of their annotations.
     */
    private interface JsCallJavaObj {
        void showBigImg(int positon, String[] url);
    }

    LocationClient mLocClient;
    /**
     * Holds the listener so onDestroy can unregister the same instance it registered.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Latest fix, or null until one arrives; snatchRedEnvelope checks it before opening a red
     * packet.
     */
    BDLocation location;

    /*************
     * 定位结果回调，重写onReceiveLocation方法
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("tag", "onReceiveLocation");
            // A null fix is only logged, and the client keeps scanning at its 10-second span.
            if (location == null) {
                Log.i("tag", "location == null");
            } else {
                // The fix is stored for snatchRedEnvelope and the page is reloaded with its
                // longitude and latitude. Stopping the client afterwards allows at most one reload
                // per start.
                PersonCerterActivity.this.location = location;

                mWebView.loadUrl("file:///android_asset/index.html#/PersonalCenter/" + getIntent().getStringExtra("uid")
                        + "/" + location.getLongitude() + "/" + location.getLatitude() + "/" + UserInfo.getInstance().getToken() + "/1");
                mLocClient.stop();
            }

        }

        /***
         * 定位结果回调，重写onReceivePoi方法
         * @param poiLocation 百度定位结果
         */
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

}
