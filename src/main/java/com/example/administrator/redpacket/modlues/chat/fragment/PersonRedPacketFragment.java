/*
 * Shows a user's personal center as a local HTML page inside a WebView and connects that page to
 * native screens. The page route carries the uid, a longitude, a latitude and the login token. It
 * is loaded once in init with the app-wide coordinates, then loaded again with a fresh position
 * when the location client reports a fix, which is only started after location permission is
 * granted. Calls from the page's JavaScript arrive through the bridge object registered in
 * initWebViewClient, which opens chat, image and red packet screens or shows a native reply bar
 * whose text is sent back to the page.
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SoftKeyBoardListener;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonRedPacketFragment extends BaseFragment {


    WebView mWebView;
    /**
     * Read when building the page route in init and in the location listener; if it was never set,
     * string concatenation puts the text null into the route.
     */
    String uid;
    LocationClient mLocClient;
    EditText et_content;
    View llInput;
    ImageView ivSend;
    /**
     * Latest non-null fix from the location listener; it stays null until the first callback, and
     * until then snatchRedEnvelope does nothing.
     */
    BDLocation location;




    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    protected void findViews(View view) {

        // The layout must contain web_view, et_content, ll_input, iv_send and ll_top_bar, since
        // each is looked up here and used without a null check.
        mWebView  = (WebView) view.findViewById(R.id.web_view);

        et_content  = (EditText) view.findViewById(R.id.et_content);
        llInput=  view.findViewById(R.id.ll_input);
        ivSend=  (ImageView) view.findViewById(R.id.iv_send);

        view.findViewById(R.id.ll_top_bar).setVisibility(View.GONE);



    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {

        initWebViewClient();

        // Only the hide callback changes the UI: when the soft keyboard closes, the reply bar is
        // hidden as well, so it never stays on screen without the keyboard.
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


                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llInput.setVisibility(View.GONE);
                    }
                });


                Log.e("test", "键盘隐藏 高度" + height);
            }
        });





        mLocClient = new LocationClient(getContext());
        // myListener is a field initializer, so it already exists when it is registered here.
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 10 * 1000 = 10000 ms, but the listener stops the client after its
        // first non-null fix, so each start yields about one usable position.
        option.setScanSpan(10 * 1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);


        // The request code 100 must match the checks in the permission listener; only a successful
        // result there starts mLocClient.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                .send();
        mWebView.loadUrl("file:///android_asset/index.html" + "#/PersonalCenter/" + uid
                + "/" + App.mLongitude + "/" + App.mLatitude + "/" + UserInfo.getInstance().getToken());



    }


    @Override
    public void onDestroyView() {
        // Unregisters and stops before the view is torn down, so a late fix cannot reach mWebView
        // after the view is gone.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to AndPermission, which calls onSucceed or onFailed on the listener
        // below with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Permission outcome handler. Granting both location permissions starts positioning. A denial
     * that the user marked as permanent opens the library's default dialog pointing to app
     * settings. Any other denial leaves the page on the coordinates it was first loaded with.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 100) {
                mLocClient.start();


            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 100) {
                // 是否有不再提示并拒绝的权限。
                if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                    // 用默认的提示语。
                    AndPermission.defaultSettingDialog(getActivity(), 100).show();


                }
            }
        }
    };


    @Override
    protected void loadData() {

    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected int setLayoutId() {
        // Uses the fragment_near layout, so that layout must provide every view id that findViews
        // looks up.
        return R.layout.fragment_near;
    }




    private interface JsCallJavaObj {
    }

    private void initWebViewClient() {

        WebViewUtils.initWebView(mWebView, getActivity());

        // Bridge methods are called on a WebView background thread, not the UI thread, which is
        // why the view changes below are posted with runOnUiThread.
        mWebView.addJavascriptInterface(new JsCallJavaObj() {

            @JavascriptInterface
            public void linkPersonalCenter(String rpid, String cent) {

            }

            @JavascriptInterface
            public void chatWithUser(String charmid, String name, String i) {


                // The three page arguments are passed through unchanged as the chat target id,
                // display name and avatar.
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(ChatActivity.TOUID, charmid);
                intent.putExtra(ChatActivity.NAME, name);
                intent.putExtra(ChatActivity.HEAD, i);
                startActivity(intent);

            }


            @JavascriptInterface
            public void showBigImg(String position, String imgs) {

                try {
                    ArrayList<String> pathList = new ArrayList<>();

                    // imgs must be a JSON array of strings. Example: position "1" and imgs
                    // ["a.jpg","b.jpg"] give a two-entry pathList and tag 1. A malformed array is
                    // caught below, and no screen opens.
                    final JSONArray jsonObject = new JSONArray(imgs);
                    for (int i = 0; i < jsonObject.length(); i++) {
                        pathList.add(jsonObject.getString(i));
                    }
                    Intent intent = new Intent(getActivity(), ImgDetailsActivity.class);
                    intent.putExtra("tag", Integer.parseInt(position));
                    intent.putStringArrayListExtra("pathList", pathList);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


            @JavascriptInterface
            public void snatchRedEnvelope(String rpid, String direct) {

                // Without a fix the call is ignored, because the opened screen is given the
                // current latitude and longitude as strings.
                if (location != null) {
                    Intent intent = new Intent(getActivity(), RedPacketContent2Activity.class);
                    intent.putExtra(RedPacketContent2Activity.UID, direct);
                    intent.putExtra(RedPacketContent2Activity.RPID, rpid);

                    intent.putExtra("mCurrentLat", "" + location.getLatitude());
                    intent.putExtra("mCurrentLon", "" + location.getLongitude());
                    startActivity(intent);
                }

            }

            @JavascriptInterface
            public void redEnvelopeList(String rpid) {
                // Inside the anonymous bridge class, this is the bridge object, so the request is
                // tagged with it and not with the fragment.
                GetRequest request = OkGo.get("https://app.redpacket.example/plugin.php")
                        .tag(this)
                        .params("id", 	"api:redpaper")
                        .params("act", "info")
                        .params("rpid", rpid);
                request.execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response body is passed through StringUtil.decode before it is
                        // parsed as JSON.
                        String decodeString = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + decodeString);

                        try {
                            JSONObject jsonObject = new JSONObject(decodeString);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // error "0" means success. Any other value shows the server's errmsg,
                            // and a missing key or field throws and is caught below, so nothing
                            // opens.
                            if (error.equals("0")) {
                                JSONObject data = jsonObject.getJSONObject("data");

                                Intent intent = new Intent(getActivity(), GroupRedPacketOpenActivity.class);
                                // type is fixed to "0" and wish to an empty string; the other
                                // extras are copied from the response's data object.
                                intent.putExtra("type", "0");
                                intent.putExtra("nickname", data.getString("nickname"));
                                intent.putExtra("paper_id", data.getString("rpid"));
                                intent.putExtra("avator", data.getString("avatar"));
                                intent.putExtra("wish", "");
                                intent.putExtra("status", data.getString("status"));
                                intent.putExtra("receive_nums", data.getString("receive_nums"));
                                intent.putExtra("nums", data.getString("nums"));
                                intent.putExtra("money", data.getString("user_money"));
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
            public void showReplyInput(String id, String commentid) {

                // Showing the bar and opening the keyboard touch views, so they are posted to the
                // UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        llInput.setVisibility(View.VISIBLE);
                        KeyBoardUtils.openKeybord(et_content, getActivity());


                    }
                });

                // Each call replaces the send button's listener. The reply text is handed to the
                // page's replyContent function, and empty input is refused with a toast.
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = et_content.getText().toString();

                        if (TextUtils.isEmpty(content)) {

                            ToastUtil.showToast(getActivity(), "评论内容不能为空");

                        } else {

                            // pass the text as a quoted JS string literal
                            mWebView.loadUrl("javascript:replyContent(" + JSONObject.quote(content) + ")");

                            // After sending, the field is cleared and the bar and keyboard are
                            // closed, so the next reply starts empty.
                            et_content.setText("");
                            llInput.setVisibility(View.GONE);

                            KeyBoardUtils.closeKeybord(et_content, getActivity());
                        }


                    }
                });


            }

        },"jsCallJavaObj");


        // Any touch on the page closes the reply bar and keyboard. Returning false lets the
        // WebView still handle the touch for scrolling and clicks.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                llInput.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(et_content,getActivity());

                return false;
            }
        });



        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);


            }

            // Returning true means the WebView never navigates on its own. Asset URLs are loaded
            // again here, and every other non-null URL goes to an external app.
            // ActivityNotFoundException is caught, so a URL that no app can open is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("tag", "shouldOverrideUrlLoading=" + url);
                if (isAssetUrl(url)) {
                    view.loadUrl(url);
                } else if (url != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
               

                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                Log.d("main", "onJsAlert:" + message);

                // The dialog is built on the UI thread; its confirm button reloads the page.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                mWebView.reload();
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                });

                // Confirming at once lets the page's script continue without waiting for the
                // dialog, and returning true stops the WebView from showing its own alert.
                result.confirm();


                return true;
            }
        });



    }





    private static boolean isAssetUrl(String url) {
        return url != null && url.startsWith("file:///android_asset/") && !url.contains("..");
    }

    //定位监听器
    public MyLocationListenner myListener = new MyLocationListenner();



    /**
     * Location callback. It stores the fix, loads the page again with the new coordinates, then
     * stops the client so periodic updates do not keep reloading the page.
     */
    public class MyLocationListenner implements BDLocationListener {



        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("tag", "onReceiveLocation");
            if (location == null) {
                Log.i("tag", "location == null");

            } else {

                PersonRedPacketFragment.this. location = location;

                // Same route as in init, but with the coordinates of the fix, so the page receives
                // a real position.
                mWebView.loadUrl("file:///android_asset/index.html" + "#/PersonalCenter/" + uid
                        + "/" + location.getLongitude()
                        + "/" + location.getLatitude()
                        + "/" + UserInfo.getInstance().getToken()
                );
                mLocClient.stop();
            }

        }



        /**
         * No-op; only onReceiveLocation is used.
         */
        public void onReceivePoi(BDLocation poiLocation) {}

    }




}
