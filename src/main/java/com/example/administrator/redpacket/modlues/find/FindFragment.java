/*
 * Hosts a bundled HTML page in a web view, builds its hash route from the user id, coordinates,
 * token and sort type, and bridges page scripts back to native screens. init sets up the toolbar,
 * the keyboard listener and the location client, asks for location permission and loads the page
 * with the coordinates stored in App. Once permission is granted, the location client starts; the
 * first fix stops it, syncs the app's cookies and reloads the page with the fresh coordinates.
 * Page scripts open native screens through the object registered as "jsCallJavaObj", and the reply
 * input bar is shown and hidden by that bridge, by touches and by the keyboard listener.
 */
package com.example.administrator.redpacket.modlues.find;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.RankingListActivity;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NavigationUtill;
import com.example.administrator.redpacket.util.SoftKeyBoardListener;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.example.administrator.redpacket.widget.ScrollWebView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment {
    ScrollWebView mWebView;

    /**
     * Static, so the chosen sort type is shared by every instance and reused by each later page
     * load built in init, upData and the location callback.
     */
    public static String type = "0";//动态类型 0综合 1时间 2金额
    public MyLocationListenner myListener = new MyLocationListenner();    //定位信息
    /**
     * Holds the latest non-null fix handed to the location listener.
     */
    BDLocation location;

    LocationClient mLocClient;
    EditText et_content;
    View llInput;
    ImageView ivSend;
    View iv_toobar_bg, statuesBar;
    TextView m_title;

    /**
     * Writes one cookie string for the given URL into the web view's cookie store and then flushes
     * the store; the location callback calls it once per cookie in the app's list.
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Saves the new type in the static field, so later reloads keep it, then reloads the page with
     * the coordinates stored in App rather than a new fix. The route has the form
     * index.html#/find/uid/longitude/latitude/token/type.
     */
    public void upData(String type_Id) {
        type = type_Id;
        String url = "file:///android_asset/index.html#/find/" + UserInfo.getInstance().getUid() + "/" + App.mLongitude + "/" + App.mLatitude + "/" + UserInfo.getInstance().getToken() + "/" + type;
        mWebView.loadUrl(url);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_near;
    }

    @Override
    protected void findViews(View view) {
        mWebView = (ScrollWebView) view.findViewById(R.id.web_view);
        et_content = (EditText) view.findViewById(R.id.et_content);
        llInput = view.findViewById(R.id.ll_input);
        ivSend = (ImageView) view.findViewById(R.id.iv_send);
        iv_toobar_bg = view.findViewById(R.id.iv_toobar_bg);
        statuesBar = view.findViewById(R.id.status_view);
        m_title = (TextView) view.findViewById(R.id.m_title);
        view.findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),GiveRedPackertActivity.class));
            }
        });
        view.findViewById(R.id.m_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RankingListActivity.class));
            }
        });
        view.findViewById(R.id.m_left1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrderDialog(getActivity());
            }
        });
    }

    /**
     * Shows a bottom sheet whose three options call the page's itemSort function directly, with
     * "1" for time, "0" for the combined order and "2" for amount. The static type field is not
     * changed here, so a later full reload uses the type set before.
     */
    private void showOrderDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_order, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.loadUrl("javascript:itemSort('" + "1" + "')");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_complex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.loadUrl("javascript:itemSort('" + "0" + "')");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.loadUrl("javascript:itemSort('" + "2" + "')");
                dialog.dismiss();
            }
        });

        // The window can only be sized and placed after the content view is set; full width,
        // content height and bottom gravity make it slide up from the bottom of the screen.
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    @Override
    protected void initEvent() {
        mWebView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                LogUtil.i("tag", "y:" + dy);
                // Maps the scroll offset to a toolbar opacity from 0 to 255, fading in between
                // offsets 40 and 120. For example, dy = 80 gives (80 - 40) / 80 * 255 = 127.5,
                // which is alpha 0.5. dy = 40 or less is clamped to 0, and dy = 120 or more is
                // clamped to 255.
                float y1 = (dy * 1.0f - 40.0f) / 80.0f * 255.0f;
                if (y1 < 0.0f) {
                    y1 = 0;
                }
                if (y1 > 255.0f) {
                    y1 = 255f;
                }
                // The toolbar background, status bar view and title fade together, so they share
                // one alpha value.
                iv_toobar_bg.setAlpha(y1 / 255.0f);
                statuesBar.setAlpha(y1 / 255.0f);
                m_title.setAlpha(y1 / 255.0f);

            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        // App.getMainColor must return a string that Color.parseColor accepts, or parsing throws.
        iv_toobar_bg.setBackgroundColor(Color.parseColor(App.getMainColor()));
        statuesBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        // Gives the status bar view at least the height of the system status bar, so the toolbar
        // content sits below it.
        statuesBar.setMinimumHeight(DeviceUtils.getStatuBarHeight());
        m_title.setText("发现");

        // The web view has to be configured, with its bridge and clients, before the first loadUrl
        // at the end of this method.
        initWebViewClient();
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                Log.e("test", "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                // Callbacks touch views and the window, so the work is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the same full-screen layout that the send button and the touch
                        // listener set up: the input bar is hidden and the parent gets bottom
                        // padding equal to the navigation bar height.
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        llInput.setVisibility(View.GONE);
                        getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(getActivity()));

                    }
                });
                Log.e("test", "键盘隐藏 高度" + height);
            }
        });
        // The client is only configured and given its listener here; it is started later, in the
        // permission listener, after location access is granted.
        mLocClient = new LocationClient(getContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Asks for a fix every 10000 ms, but the listener stops the client after its first
        // non-null fix, so each start yields one page reload.
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // Request code 100 must match the check in the permission listener, which starts the
        // location client.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .send();

        // The first load uses the coordinates already stored in App; the location callback reloads
        // it once a fresh fix arrives.
        String url = "file:///android_asset/index.html#/find/" + UserInfo.getInstance().getUid() + "/" + App.mLongitude + "/" + App.mLatitude + "/" + UserInfo.getInstance().getToken() + "/" + type;
        mWebView.loadUrl(url);

    }

    @Override
    protected void requestNetData() {
    }

    @Override
    public void onDestroyView() {
        // Unregisters and stops the client with the view, so that no fix arrives later and touches
        // views that no longer exist.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroyView();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Has no body, so points of interest are ignored.
         */
        public void onReceivePoi(BDLocation bdLocation) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("tag", "onReceiveLocation");
            // A null fix is only logged; the client keeps running and can deliver another fix on
            // the next scan.
            if (location == null) {
                Log.i("tag", "location == null");
                return;
            }
            FindFragment.this.location = location;

            // Built from the new fix rather than App's stored coordinates, with the same route
            // shape as init.
            String url = "file:///android_asset/index.html#/find/" + UserInfo.getInstance().getUid() + "/" + location.getLongitude() + "/" + location.getLatitude() + "/" + UserInfo.getInstance().getToken() + "/" + type;
            LogUtil.i("tag", "find location: " + location.getLongitude() + "/" + location.getLatitude());

            // Stopping here turns the periodic scan into a single fix for each start.
            mLocClient.stop();

            List<Cookie> cookies = App.getInstance().getCookieList();
            // With a cookie list, each cookie is set for the page URL before loading. Without one,
            // the cache, history, form data and all cookies are cleared, so the page loads with no
            // earlier session state.
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    synCookies(getActivity(), url, cookie.toString());
                }
            } else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.clearHistory();
                mWebView.clearFormData();
                mWebView.clearCache(true);
                CookieSyncManager.createInstance(mWebView.getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }
            mWebView.loadUrl(url);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which calls the listener below with the
        // granted or denied permissions.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 100) {
                mLocClient.start();// 开启定位
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Only when the user chose never to be asked again is the settings dialog shown; a
            // plain denial does nothing, and location then stays at App's stored values.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                if (requestCode == 100) {
                    // 用默认的提示语
                    AndPermission.defaultSettingDialog(getActivity(), 100).show();
                }
            }
        }
    };

    private interface JsCallJavaObj {
    }

    private void initWebViewClient() {
        // WebViewUtils applies the shared web view settings before the bridge and clients are
        // attached.
        WebViewUtils.initWebView(mWebView, getActivity());
        // Bridge methods are called from a web view thread, not the UI thread, which is why
        // showReplyInput posts its view changes to the UI thread.
        mWebView.addJavascriptInterface(new JsCallJavaObj() {
            @JavascriptInterface
            public void showBigImg(String positon, String url) {
                JSONArray jsonObject;
                try {
                    ArrayList<String> pathList = new ArrayList<>();
                    jsonObject = new JSONArray(url);
                    for (int i = 0; i < jsonObject.length(); i++) {
                        pathList.add(jsonObject.getString(i));
                    }
                    Intent intent = new Intent(getActivity(), ImgDetailsActivity.class);
                    intent.putExtra("tag", Integer.parseInt(positon));
                    intent.putStringArrayListExtra("pathList", pathList);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @JavascriptInterface
            public void linkPersonalCenter(String uid, String name) {

                Intent intent = new Intent(getActivity(), PostCardContentActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }

            @JavascriptInterface
            public void toBannerLink(String url) {

                Intent intent = new Intent(getActivity(), Ad2Activity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @JavascriptInterface
            public void redEnvelopeList(String rpid) {

                GetRequest request = OkGo.get("https://app.redpacket.example/plugin.php")
                        .tag(this)
                        .params("id", "api:redpaper")
                        .params("act", "info")
                        .params("rpid", rpid)

                ;

                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is passed through StringUtil.decode before it is parsed as
                        // JSON.
                        String result = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + result);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            String error = object.getString("error");
                            String errmsg = object.getString("errmsg");
                            if (error.equals("0")) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                Intent intent = new Intent(getActivity(), GroupRedPacketOpenActivity.class);
                                intent.putExtra("type", "0");
                                intent.putExtra("nickname", jsonObject.getString("nickname"));
                                intent.putExtra("paper_id", jsonObject.getString("rpid"));
                                intent.putExtra("avator", jsonObject.getString("avatar"));
                                intent.putExtra("wish", "");
                                intent.putExtra("status", jsonObject.getString("status"));
                                intent.putExtra("receive_nums", jsonObject.getString("receive_nums"));
                                intent.putExtra("nums", jsonObject.getString("nums"));
                                // The money extra takes its value from the user_money field, and
                                // wish is always empty.
                                intent.putExtra("money", jsonObject.getString("user_money"));
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(getActivity(), errmsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                    }
                });

            }

            @JavascriptInterface
            public void chatWithUser(String id, String name, String avater) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(ChatActivity.TOUID, id);
                intent.putExtra(ChatActivity.NAME, name);
                intent.putExtra(ChatActivity.HEAD, avater);
                startActivity(intent);
            }

            @JavascriptInterface
            public void snatchRedEnvelope(String id, String uid) {
                Intent intent = new Intent(getActivity(), RedPacketContent2Activity.class);
                intent.putExtra(RedPacketContent2Activity.UID, uid);
                intent.putExtra(RedPacketContent2Activity.RPID, id);
                intent.putExtra("mCurrentLat", App.mLatitude + "");
                intent.putExtra("mCurrentLon", App.mLongitude + "");
                startActivity(intent);
            }

            @JavascriptInterface
            public void showReplyInput(String id, String uid) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llInput.setVisibility(View.VISIBLE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        KeyBoardUtils.openKeybord(et_content, getActivity());
                        getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, 0);
                    }
                });
                // Each call replaces the send listener; the text goes to the page's replyContent
                // function.
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = et_content.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showToast(getActivity(), "评论内容不能为空");
                        } else {
                            // 作为转义后的 JS 字符串字面量传入
                            mWebView.loadUrl("javascript:replyContent(" + JSONObject.quote(content) + ")");
                            // After sending, the input is cleared and the layout goes back to the
                            // full-screen state that keyBoardHide and the touch listener also
                            // restore.
                            et_content.setText("");
                            llInput.setVisibility(View.GONE);
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(getActivity()));
                            KeyBoardUtils.closeKeybord(et_content, getActivity());
                        }
                    }
                });
            }
        }, "jsCallJavaObj");

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the page hides the input bar and the keyboard. Returning false lets
                // the web view still handle the touch, so scrolling and taps work as usual.
                llInput.setVisibility(View.GONE);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(getActivity()));
                KeyBoardUtils.closeKeybord(et_content, getActivity());
                return false;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //     重写此方法表明点击网页里面的本地链接还是在当前的webView里跳转，其他链接在应用内页面打开，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("tag", "shouldOverrideUrlLoading=" + url);
                // Returning true in every case means the web view never loads the URL on its own:
                // asset pages are loaded here by hand, and every other URL, null included, is
                // opened in Ad2Activity.
                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);   //在当前的webview中跳转到新的url
                } else {
                    Intent intent = new Intent(getActivity(), Ad2Activity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                return true;
            }
        });
        //     Android要想支持JS的阻塞方式的alert对话框,则必须要用到WebChromeClient，并且重写方法。
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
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
                                }).setNegativeButton("取消", null)
                                .show();
                    }
                });
                result.confirm();
                return true;
            }
        });
    }
}
