/*
 * Hosts a bundled HTML page in a WebView where the user applies for a city role, and carries out
 * the payment that page asks for. Page script calls submitBtnEven on the injected bridge object,
 * and the status string it passes decides the outcome: a toast, another screen, or storing
 * areaType and areaId and opening a bottom payment dialog. The payment dialog and the pay-type
 * picker dialog reopen each other, and the picker hands its choice back through tempPayType. Every
 * pay type calls the same endpoint with act=pay and the stored area fields: balance sends a
 * password typed into a grid view, Alipay runs PayTask on a worker thread and reports through
 * mHandler, and WeChat passes a PayReq to the registered IWXAPI. A successful balance or Alipay
 * payment reloads the page through loadUrl, and so does every onResume.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCityHolderActivity extends BaseActivity {
    /**
     * WeChat API handle, created and registered in init(); only the WeChat branch of showPayDialog
     * uses it, to send the PayReq built from the server response.
     */
    private IWXAPI api;
    WebView mWebView;

    /**
     * Message code the Alipay worker thread posts its result under; mHandler acts only on this
     * code and ignores any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Filled from the out_trade_no field of the WeChat order response, just before the request is
     * sent to WeChat.
     */
    String out_trade_no;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the activity, the main thread. This lets the Alipay worker thread post its result
     * here, and the toasts and loadUrl call then run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the Map returned by PayTask.payV2 on the worker thread; PayResult
                    // wraps it to expose the status and result fields.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ApplyCityHolderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Reloads the page so it shows the state the server reports after the
                        // payment.
                        loadUrl();
                    } else {
                        Toast.makeText(ApplyCityHolderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by the bridge only when the page reports status "0" or "4" and userCity is "0". They are
     * sent as cateid and area_number in each pay request, and they stay null until that first
     * happens.
     */
    String areaType;
    String areaId;

    @Override
    protected void findViews() {
        // mWebView is used by initWebViewClient and loadUrl, so it has to be looked up before
        // either runs.
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initEvent() {
        // The top-bar back button closes the activity without touching the web view's history.
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Pay type the picker last chose: "1" for Alipay, "2" for WeChat, "127" for balance, matching
     * the labels set in showPayDialog. showPayTypeDialog resets it to "1" each time it opens and
     * passes it back when the picker is closed.
     */
    String tempPayType = "1";

    /**
     * Sets up the web view through WeViewUtils, exposes the bridge to page script under the name
     * jsCallJavaObj, keeps navigation to bundled asset pages inside the view, and turns JavaScript
     * alerts into native dialogs.
     */
    private void initWebViewClient() {
        WebViewUtils.initWebView(mWebView, this);
        // Only methods marked @JavascriptInterface are callable from page script, so submitBtnEven
        // needs the annotation. Bridge calls arrive on a WebView background thread rather than the
        // UI thread, which is why toasts and dialogs are wrapped in runOnUiThread.
        mWebView.addJavascriptInterface(new ApplyCityHolderActivity.JsCallJavaObj() {
            @JavascriptInterface
            public void submitBtnEven(String statue, String areaType, String areaId, String price, String is_owner, String uid, String nickName, final String avator, String userCity) {
                // Statuses "0" and "4" lead to payment, but only when userCity is exactly "0". Any
                // other userCity value, null included, shows the one-city-per-account toast
                // instead. For example, statue "4" with userCity "12" only shows the toast.
                if ("0".equals(statue) || "4".equals(statue)) {
                    if (!"0".equals(userCity))
                        runOnUiThread(() -> ToastUtil.showToast(ApplyCityHolderActivity.this, "一个账号只能注册一个城主"));
                    else {
                        // The area fields are stored before the dialog opens so that the pay
                        // requests it fires read the values the page just sent.
                        ApplyCityHolderActivity.this.areaType = areaType;
                        ApplyCityHolderActivity.this.areaId = areaId;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The payment dialog always opens with "1" (Alipay) as its pay
                                // type and shows the price string the page supplied, unchanged.
                                showPayDialog(ApplyCityHolderActivity.this,price,"1");
                            }
                        });

                    }
                } else if ("1".equals(statue)) {
                    runOnUiThread(() -> ToastUtil.showToast(ApplyCityHolderActivity.this, "你的城市正在转让中"));
                } else if ("2".equals(statue)) {
                    // Status "2" opens CityHolderActivity with no extras.
                    Intent intent = new Intent(ApplyCityHolderActivity.this, CityHolderActivity.class);
                    startActivity(intent);
                } else if ("3".equals(statue)) {
                    // Status "3" opens a chat with the uid, nickname and avatar the page passed.
                    // Any status other than "0" through "4" does nothing.
                    Intent intent = new Intent(ApplyCityHolderActivity.this, ChatActivity.class);
                    intent.putExtra(ChatActivity.TOUID, uid);
                    intent.putExtra(ChatActivity.NAME, nickName);
                    intent.putExtra(ChatActivity.HEAD, avator);
                    startActivity(intent);
                }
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
                if (isAssetUrl(url)) {
                    view.loadUrl(url);
                } else {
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
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                Log.d("main", "onJsAlert:" + message);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(ApplyCityHolderActivity.this).setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mWebView.reload();
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                });

                // Returning true tells the WebView that the app handles the alert, so the JsResult
                // must be confirmed or the page's script stays blocked. It is confirmed right
                // away, so the script resumes before the user answers the dialog.
                result.confirm();
                return true;
            }
        });
    }

    /**
     * Has no methods; it exists only as the declared type of the anonymous bridge object passed to
     * addJavascriptInterface.
     */
    private interface JsCallJavaObj {
    }

    private static boolean isAssetUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    /**
     * Shows a bottom sheet with the price and the current pay type. Its confirm button sends the
     * payment by payType, and its type row swaps it for the picker. For a payType other than "1",
     * "2" or "127", no label is set and confirm only closes the dialog.
     */
    private void showPayDialog(Context context, final String price,final String payType) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the branch runs, so it is gone whichever path
                // follows, even the password-setup redirect.
                dialog.dismiss();
                if ("127".equals(payType)) {
                    // Balance payment: when the user's pay-password status is "0", the user is
                    // sent to set a password and no request is made. Otherwise a password-entry
                    // dialog opens.
                    if ("0".equals(UserInfo.getInstance().getPaypwdstatus())) {
                        startActivity(new Intent(ApplyCityHolderActivity.this, SetPayPasswordActivity.class));
                    } else {
                        // The password dialog is 80% of the screen width and cannot be cancelled
                        // by back or an outside touch; only the close icon or a finished request
                        // dismisses it.
                        final AlertDialog dialog1 = new AlertDialog.Builder(ApplyCityHolderActivity.this, R.style.alert_dialog).create();
                        View view1 = getLayoutInflater().inflate(R.layout.layout_pay, null);
                        dialog1.setView(view1);
                        WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
                        params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        view1.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                        dialog1.getWindow().setAttributes(params);
                        dialog1.setCanceledOnTouchOutside(false);
                        dialog1.setCancelable(false);
                        TextView tvMoney = (TextView) view1.findViewById(R.id.tv_money);
                        tvMoney.setText(price);
                        view1.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog1.dismiss();
                            }
                        });
                        final GridPasswordView pswView = (GridPasswordView) view1.findViewById(R.id.pswView);
                        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                            String wish = "";

                            @Override
                            public void onTextChanged(String psw) {

                            }

                            @Override
                            public void onInputFinish(final String psw) {
                                OkGo.post("https://app.cityowner.example/plugin.php")
                                        .params("id", "api:city_owner")
                                        .params("act", "pay")
                                        .params("area_number", areaId)
                                        .params("cateid", areaType)
                                        .params("payway", payType)
                                        .params("paypwd", psw)
                                        .execute(new StringCallback() {

                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                String data = StringUtil.decode(s);
                                                LogUtil.i("tag", data);
                                                try {
                                                    // The keyboard close and dialog dismissal are posted
                                                    // 30 ms ahead before parsing starts, so they happen
                                                    // whatever the response holds, even when parsing
                                                    // throws.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            KeyBoardUtils.closeKeybord(pswView, ApplyCityHolderActivity.this);
                                                            dialog1.dismiss();
                                                        }
                                                    }, 30);
                                                    JSONObject jsonObject = new JSONObject(data);
                                                    String error = jsonObject.getString("error");
                                                    final String errmsg = jsonObject.getString("errmsg");
                                                    // An error value of "0" counts as success and
                                                    // reloads the page; any other value shows errmsg. A
                                                    // missing error or errmsg key throws JSONException,
                                                    // which is only logged, so the user sees no message.
                                                    if (error.equals("0")) {
                                                        loadUrl();
                                                    } else {
                                                        ToastUtil.showToast(ApplyCityHolderActivity.this, errmsg);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                // A network failure gets the same delayed keyboard
                                                // close and dismissal, plus the generic error toast.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        KeyBoardUtils.closeKeybord(pswView, ApplyCityHolderActivity.this);
                                                        dialog1.dismiss();
                                                    }
                                                }, 30);

                                                ToastUtil.showErrorToast(ApplyCityHolderActivity.this);
                                            }
                                        });
                            }
                        });

                        dialog1.show();
                        // The keyboard is forced open 100 ms after show(), once the dialog window
                        // exists, so the password grid gets input without a tap.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) ApplyCityHolderActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(pswView, InputMethodManager.SHOW_FORCED);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        }, 100);


                    }


                } else if ("1".equals(payType)) {
                    // Alipay branch: a GET with payway "1" and no password. When error is "0", the
                    // data string is the order info handed to PayTask; otherwise errmsg is shown
                    // and nothing further happens.
                    OkGo.get("https://app.cityowner.example/plugin.php")
                            .params("id", "api:city_owner")
                            .params("act", "pay")
                            .params("area_number", areaId)
                            .params("cateid", areaType)
                            .params("payway", payType)
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String data = StringUtil.decode(s);
                                    LogUtil.i("tag", data);
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (!error.equals("0")) {
                                            ToastUtil.showToast(ApplyCityHolderActivity.this, errmsg);
                                            return;
                                        }
                                        final String data1 = jsonObject.getString("data");
                                        // payV2 blocks while the Alipay flow runs, so it runs on a
                                        // new thread. Its result map reaches the UI thread only
                                        // through mHandler under SDK_PAY_FLAG.
                                        Runnable payRunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(ApplyCityHolderActivity.this);
                                                Map<String, String> result = alipay.payV2(data1, true);
                                                Log.i("msp", result.toString());

                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };

                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(ApplyCityHolderActivity.this);
                                }
                            });
                } else if ("2".equals(payType)) {
                    // WeChat branch: when error is "0", the fields of the data object are copied
                    // one by one into a PayReq. api.sendReq then hands the request to WeChat; a
                    // missing field throws and is only logged.
                    OkGo.get("https://app.cityowner.example/plugin.php")
                            .params("id", "api:city_owner")
                            .params("act", "pay")
                            .params("area_number", areaId)
                            .params("cateid", areaType)
                            .params("payway", payType)
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String data = StringUtil.decode(s);
                                    LogUtil.i("tag", data);
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (error.equals("0")) {
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                            PayReq request = new PayReq();
                                            request.appId = jsonObject1.getString("appid");
                                            request.partnerId = jsonObject1.getString("partnerid");
                                            request.prepayId = jsonObject1.getString("prepayid");
                                            request.nonceStr = jsonObject1.getString("noncestr");
                                            request.timeStamp = jsonObject1.getString("timestamp");
                                            request.packageValue = jsonObject1.getString("package");
                                            request.sign = jsonObject1.getString("sign");
                                            // extData is a fixed string sent with every request,
                                            // not taken from the response.
                                            request.extData = "app data";
                                            out_trade_no = jsonObject1.getString("out_trade_no");
                                            // This class does not read the WeChat result directly;
                                            // when the user comes back, onResume reloads the page,
                                            // which then reflects the server state.
                                            api.sendReq(request);
                                        } else {
                                            ToastUtil.showToast(ApplyCityHolderActivity.this, errmsg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(ApplyCityHolderActivity.this);
                                }
                            });
                }
            }
        });

        // Tapping the type row swaps this dialog for the picker with the same price, and the
        // picker reopens this dialog with its chosen type when closed.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showPayTypeDialog(context, price);
            }
        });

        TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
        tvMoney.setText(price);
        TextView tvType = (TextView) view.findViewById(R.id.tv_type);
        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
        // The label and icon follow payType, so reopening from the picker shows the type just
        // chosen.
        if ("1".equals(payType)) {
            tvType.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.zfb);
        } else if ("2".equals(payType)) {
            tvType.setText("微信支付");
            ivHead.setImageResource(R.mipmap.wx);
        } else if ("127".equals(payType)) {
            tvType.setText("余额支付");
            ivHead.setImageResource(R.mipmap.icon_pay_balance);
        }

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        // Full width, 300 dp tall and pinned to the bottom, the same shape as the picker so that
        // swapping between them looks continuous.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);  //dialog显示在底部
        window.setWindowAnimations(R.style.AnimBottom); //添加动画
        dialog.show();
    }

    /**
     * Stays false until the account-balance response arrives; row taps are ignored until then.
     */
    boolean initPayType = false;

    /**
     * Index of the selected picker row: 0 Alipay, 1 WeChat, 2 balance.
     */
    int tempPosition = 0;

    /**
     * Every time it opens, the selection resets to row 0 and "1". The three rows are fixed, and
     * whether the balance row can be chosen depends on an account request made each time the
     * picker opens. Closing it reopens the payment dialog with tempPayType, which is "1" unless
     * the user changed it.
     */
    private void showPayTypeDialog(Context context, final String price) {
        initPayType = false;
        tempPosition = 0;
        tempPayType = "1";
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showPayDialog(context, price, tempPayType);
            }
        });
        final AVLoadingIndicatorView avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        avi.show();
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyler_view);
        final List<PayTypeBean> mData = new ArrayList<PayTypeBean>();
        PayTypeBean item2 = new PayTypeBean();
        item2.setIcon(R.mipmap.zfb);
        item2.setName("支付宝支付");
        item2.setSelected(true);
        item2.setEnoughMoney(true);
        mData.add(item2);
        PayTypeBean item1 = new PayTypeBean();
        item1.setIcon(R.mipmap.wx);
        item1.setName("微信支付");
        item1.setSelected(false);
        item1.setEnoughMoney(true);
        mData.add(item1);
        // Declared final so the balance callback can rewrite this row's name and enough-money flag
        // once the account data arrives.
        final PayTypeBean item3 = new PayTypeBean();
        item3.setIcon(R.mipmap.icon_pay_balance);
        item3.setName("余额支付");
        item3.setSelected(false);
        mData.add(item3);
        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                0,
                1,
                getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored before the balance loads, on the row already selected, and on
                // the balance row when funds are short. For example, with tempPosition 0, tapping
                // row 1 deselects row 0, selects row 1, sets tempPosition to 1 and tempPayType to
                // "2".
                if (initPayType && position != tempPosition) {
                    if (position == 2 && !mData.get(2).isEnoughMoney()) {
                        return;
                    }
                    mData.get(tempPosition).setSelected(false);
                    mData.get(position).setSelected(true);
                    tempPosition = position;
                    mAdapter.notifyDataSetChanged();

                    if (position == 0) {
                        tempPayType = "1";
                    } else if (position == 1) {
                        tempPayType = "2";
                    } else if (position == 2) {
                        tempPayType = "127";
                    }
                }
            }
        });

        // Tagged with this activity so OkGo can cancel it by tag. The response is decoded, then
        // parsed on the UI thread because it updates the spinner and the adapter.
        OkGo.post("https://app.cityowner.example/plugin.php").tag(this)
                .params("id", "api:member")
                .params("act", "account")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        final String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("tag", "runOnUiThread");
                                avi.setVisibility(View.GONE);
                                // Row taps are enabled as soon as a response arrives, before the
                                // JSON is parsed.
                                initPayType = true;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String money = jsonObject.getJSONObject("data").getString("money");
                                    item3.setName("余额支付 (剩余：" + money + ")");
                                    // Compares balance and price as doubles. For example, money
                                    // "50.00" against price "99" gives 50.0 < 99.0, so the balance
                                    // row is marked short and tapping it does nothing.
                                    if (Double.parseDouble(money) >= Double.parseDouble(price))
                                        item3.setEnoughMoney(true);
                                    else item3.setEnoughMoney(false);
                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure only the error toast appears; the spinner stays and
                        // initPayType remains false, so the rows cannot be changed, though the
                        // close icon still returns to the payment dialog.
                        ToastUtil.showErrorToast(ApplyCityHolderActivity.this);
                    }
                });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);  //dialog显示在底部
        window.setWindowAnimations(R.style.AnimBottom); //添加动画
        dialog.show();
    }

    @Override
    protected void init() {
        // Tints the top bar and status bar with the app's main color, sets up the web view, then
        // creates the WeChat API and registers it with App.wechat_id.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        initWebViewClient();
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page every time the activity returns to the foreground, for example after
        // the chat screen, CityHolderActivity, the pay-password setup or WeChat.
        loadUrl();
    }

    public void loadUrl() {
        String type = getIntent().getStringExtra("type");
        if ("0".equals(type)) {
            mWebView.loadUrl("file:///android_asset/index.html#/CityAgent/" + "0" + "/" + UserInfo.getInstance().getToken());
        } else {
            mWebView.loadUrl("file:///android_asset/index.html#/CityAgent/" + UserInfo.getInstance().getTown_id() + "/" + UserInfo.getInstance().getToken());
        }
    }

    @Override
    protected int setLayoutId() {
        // Layout inflated by BaseActivity; it must contain web_view, m_back and topbar, which the
        // methods above look up.
        return R.layout.activity_apply_city_holder;
    }
}
