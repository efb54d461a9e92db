/*
 * Shows one forum thread in a WebView and lets the user comment on it, reply to posts, collect it
 * and share it. The thread id from the launching intent drives everything: loadData loads the
 * thread page and fetches the share link, icon, title, collection state and reply count over HTTP.
 * A progress dialog stays up until two completion events have been counted, from the page
 * finishing or from the share response. The page calls back into Java through the object
 * registered as "jsCallJavaObj", and a successful native post asks the page's own JavaScript to
 * refresh its comments. Permission results, login results and album picks return through fixed
 * request codes handled in onRequestPermissionsResult and onActivityResult.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.helper.EmojiHelper;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.been.CommentInfo;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.ImageCompressUtil;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.example.administrator.redpacket.widget.CustomWebView;
import com.example.administrator.redpacket.window.BaseDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zhanghuan.cn.emojiconlibrary.FaceConversionUtil;

public class PostActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "PostActivity";

    ImageView ivPic;
    TextView tvReply;
    TextView btnSend;
    TextView tvCancle;

    LinearLayout ll_reply_box;
    EmojiHelper mHelper;
    EditText etContent;

    /**
     * Thread id taken from the "tid" intent extra in init; it is sent with every request and is
     * part of the page URL and the cookie URL.
     */
    private String tid;
    /**
     * Chooses what btn_send posts: 0 sends a top-level comment through commentsBuilding, 1 sends a
     * reply to the post in pid through replyOther.
     */
    private int type;

    /**
     * Sent as the user id when collecting; loadData sets it to "-1" when the login status is
     * empty, otherwise to the stored user id.
     */
    private String uid;

    /**
     * Id of the post being replied to, set by the page through replyOther and sent as "reppid".
     */
    private String pid;

    String focus;

    private String shareUrl;
    private String shareIcon;
    private String shoucangstatus;
    /**
     * Collection state sent as "shoucangs": "2" when the thread is collected and "1" when it is
     * not, kept in step with the collect icon.
     */
    private String collectionStatus;
    private int count;

    private String authorid;

    private List<CommentInfo.DataBean> list;

    TextView tvFocus;
    TextView tvEmpty;
    TextView tvView;

    private String author;
    private String username;
    private String dateline;
    private String focusId;


    private TextView tvLoadMore;
    private boolean isCanLoad;

    private LinearLayout llJustLoad;

    private ImageView inHeaderIcon;
    private TextView tvHeaderName;
    private TextView tvHeaderVip;
    private TextView tvHeaderTitle;
    private TextView tvHeaderdate;
    private TextView tvHeaderlook;
    private TextView tvHeaderCollection;
    private RelativeLayout rlHeaderCollection;

    private ImageView ivBack;
    private ImageView ivShare;

    private ImageView ivShare1;
    private RelativeLayout llGroup;
    ImageView ivCollect;

    private View header;
    private View listFooter;
    private View emptyFooter;
    SpotsDialog mDialog;
    private CommonAdapter<CommentInfo.DataBean> adapter;
    private CustomWebView mWebView;


    /**
     * Reset to 1 after a successful post or a login result.
     */
    private int page = 1;

    private boolean isShowShare = true;

    Boolean isRuning = false;
    /**
     * Request code for the album picker started once permission request 103 succeeds;
     * onActivityResult matches it to read the picked image.
     */
    private int ALBUM_REQUEST_CODE = 2;
    /**
     * Path of the compressed image attached to the next post; null means no picture, and it goes
     * back to null after a successful post.
     */
    String imagePath = null;
    boolean goBottom = false;
    /**
     * Thread title from the share response; the collect button sends no request while it is still
     * empty.
     */
    String title = "";

    /**
     * Counts completion events shared by the page-finished callback and the share request's
     * success or error. The progress dialog is dismissed only when the count reaches exactly 2,
     * e.g. page finishes (1), then share response arrives (2) and the dialog closes; later events
     * push it past 2 and do nothing.
     */
    int loadCount = 0;

    /**
     * Binds the views from activity_post and hands the face panel, its pager, indicator, toggle
     * icon and the input field to EmojiHelper, which manages emoji entry for the reply box.
     */
    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.post_more);

        llGroup = (RelativeLayout) findViewById(R.id.ll_group);

        tvReply = (TextView) findViewById(R.id.tv_reply);

        ll_reply_box = (LinearLayout) findViewById(R.id.ll_reply_box);
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_face_choose);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_contains);
        LinearLayout llIndicator = (LinearLayout) findViewById(R.id.ll_indicator);

        etContent = (EditText) findViewById(R.id.edit_content);
        ImageView ivFace = (ImageView) findViewById(R.id.btn_face);
        mHelper = new EmojiHelper(rlContent, ivFace, etContent, viewPager, llIndicator);

        ivPic = (ImageView) findViewById(R.id.iv_pic);
        btnSend = (TextView) findViewById(R.id.btn_send);

        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvView = (TextView) findViewById(R.id.tv_view);

        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        ivShare1 = (ImageView) findViewById(R.id.iv_share);
        mWebView = (CustomWebView) findViewById(R.id.web_view);

    }


    /**
     * Routes most clicks to onClick; collecting has its own listener because it first checks login
     * and needs the title.
     */
    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        tvReply.setOnClickListener(this);
        ivPic.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        ivShare1.setOnClickListener(this);
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = UserInfo.getInstance().getStatus();
                // A status of "1" is treated as logged in; any other value, or none, sends the
                // user to login instead.
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    uid = UserInfo.getInstance().getUid();
                    if (!TextUtils.isEmpty(title))
                        requestCollection(title);
                } else {
                    toLogin();
                }
            }
        });

    }


    /**
     * Sets the theme colour, reads the thread id, configures the WebView and registers the
     * JavaScript bridge, then shows the progress dialog that the load counter later closes.
     */
    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        tid = getIntent().getStringExtra("tid");
        LogUtil.e(TAG, "init: " + tid);
        // Start in top-level comment mode until the page asks for a reply.
        type = 0;
        WebSettings webSettings = mWebView.getSettings();
        // DOM storage and JavaScript must be on for the thread page and its bridge calls to work.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        list = new ArrayList<>();
        // Every method annotated with @JavascriptInterface on this object can be called by page
        // script as window.jsCallJavaObj; these calls do not arrive on the UI thread.
        mWebView.addJavascriptInterface(new JsCallJavaObj() {

            @Override
            @JavascriptInterface
            public void showBigImg(int positon, String[] url) {
                // Copies the URL array into an ArrayList so it can travel as an intent extra, and
                // passes the clicked index as "tag" to the image viewer.
                LogUtil.e(TAG, "showBigImg=" + url);
                ArrayList<String> pathList = new ArrayList<>();
                pathList.addAll(Arrays.asList(url));
                Intent intent = new Intent(PostActivity.this, ImgDetailsActivity.class);
                intent.putExtra("tag", positon);
                intent.putStringArrayListExtra("pathList", pathList);
                startActivity(intent);
            }

            @JavascriptInterface
            public void userDetail(String uid) {
                Intent intent = new Intent(PostActivity.this, PostCardContentActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }

            @JavascriptInterface
            public void login() {
                toLogin();
            }

            // Opens the other thread in a new instance of this same activity, keyed only by its
            // tid.
            @JavascriptInterface
            public void jumpNewArticle(String tid) {
                Intent intent = new Intent(PostActivity.this, PostActivity.class);
                intent.putExtra("tid", tid);
                startActivity(intent);
            }

            @JavascriptInterface
            public void replyOther(final String id, final String tvAuthor) {
                // pid and type are stored at once on the bridge thread, but the login check and
                // view changes are posted to the WebView so they run on the UI thread. type is set
                // again there, so a reply that passes the login check is in reply mode even if a
                // click changed type in between.
                PostActivity.this.pid = id;
                type = 1;
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (UserInfo.getInstance().getStatus() != null && UserInfo.getInstance().getStatus().equals("1")) {
                            // The hint names the author being answered, e.g. tvAuthor "Tom" gives
                            // "回复Tom:".
                            etContent.setHint("回复" + tvAuthor + ":");
                            ll_reply_box.setVisibility(View.VISIBLE);
                            type = 1;
                        } else {
                            toLogin();
                        }
                    }
                });
            }
        }, "jsCallJavaObj");
        // The clients must be in place before loadData loads the thread URL, or page-finished
        // events would not reach the load counter.
        initWebViewClient();
        mDialog = SpotsUtils.getSpotsDialog(this);
        mDialog.show();
    }

    /**
     * Shows a non-cancelable dialog four fifths of the screen wide; its confirm button closes the
     * dialog and then the activity, so the user cannot stay on the thread.
     */
    private void showDialog(String msg) {
        final BaseDialog dialog = new BaseDialog.Builder(this)
                .setContentView(R.layout.dialog3_layout)
                .setCancelable(false)
                .setWidth(DeviceUtils.getScreenWdith() * 4 / 5)
                .show();
        dialog.setText(R.id.dialog_msg, msg);
        dialog.setOnClick(R.id.dialog_btn_que, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void showText(TextView mShowTxt, CharSequence cs) {
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(this, cs);
        mShowTxt.setText(spannableString);
    }

    private interface JsCallJavaObj {
        void showBigImg(int positon, String[] url);
    }

    /**
     * Scrolls to the full content height reported by the WebView, which lands at the bottom of the
     * page.
     */
    public void scrollToBottom() {
        mWebView.scrollTo(0, mWebView.computeVerticalScrollRange());
    }

    /**
     * Keeps the WebView's cookies in step with the app session on each resume: stored cookies are
     * copied onto the thread URL, and with no cookie list the WebView cache, history, form data
     * and all cookies are wiped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<Cookie> cookies = App.getInstance().getCookieList();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // Each stored cookie is written separately because CookieManager.setCookie takes
                // one cookie string per call.
                synCookies(this, "https://app.community.example/apipage/thread.html?tid=" + tid, cookie.toString());
            }
        } else {
            //清除缓存
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            //清除Cookie
            CookieSyncManager.createInstance(mWebView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initWebViewClient() {
        WebViewUtils.initWebView(mWebView, this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadCount++;
                // Counts this load toward the two completion events the progress dialog waits for.
                if (loadCount == 2) {
                    mDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(TAG, "shouldOverrideUrlLoading=" + url);
                // Links to the forum host stay in the WebView; anything else is handed to the
                // system. If no app can open it, the exception is caught and the tap does nothing.
                // Returning true means the WebView never follows the link itself.
                if (isForumUrl(url)) {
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
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                Log.d("main", "onJsAlert:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(PostActivity.this).setTitle("提示").setMessage(message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mWebView.reload();
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                    }
                });
                result.confirm();
                return true;
            }
        });
    }

    private boolean isForumUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "app.community.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Uses the legacy CookieSyncManager around CookieManager; sync pushes the new cookie to
     * storage so the WebView sends it with requests.
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);//指定要修改的cookie
        CookieSyncManager.getInstance().sync();
    }

    private void addImageClickListener() {//这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        String jsCode = "javascript:(function(){var imgs=document.getElementsByTagName(\"img\");for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.jsCallJavaObj.showBigImg(this.src);}}})()";
        mWebView.loadUrl(jsCode);
        mWebView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('div'); var dv = objs[0]dv.style.maxWidth = '100%'; })()");

    }

    private void imgReset() {
        mWebView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];img.style.maxWidth = '100%'; img.style.height = 'auto';}})()");
    }

    /**
     * Toggles the thread's collection on the server. The button is disabled until a response or an
     * error returns, so taps cannot overlap. The new state is decided by the server's reason text,
     * not by what was sent.
     */
    private void requestCollection(String title) {
        ivCollect.setEnabled(false);

        OkGo.post("https://app.community.example/plugin.php?id=api:shijian")
                .tag(this)
                .params("uid", uid)
                .params("shoucangs", collectionStatus)
                .params("title", title)
                .params("tid", tid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e(TAG, "requestCollection->" + decode);
                        ivCollect.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            // Reading "status" throws JSONException when the field is missing,
                            // which drops the response to the catch without changing any state.
                            jsonObject.getString("status");
                            String reason = jsonObject.getString("reason");


                            // "取消收藏成功" means the thread was removed from collections, so state
                            // goes to "1" with the empty icon; "添加收藏成功" sets "2" with the filled
                            // icon. Any other reason changes no state but is still shown as a
                            // toast.
                            if (reason.equals("取消收藏成功")) {
                                collectionStatus = "1";
                                count--;
                                ivCollect.setImageDrawable(getResources().getDrawable(R.mipmap.ic_post_collect));

                            } else if (reason.equals("添加收藏成功")) {
                                collectionStatus = "2";
                                count++;
                                ivCollect.setImageDrawable(getResources().getDrawable(R.mipmap.ic_post_collected));
                            }
                            ToastUtil.showToast(PostActivity.this, reason);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ivCollect.setEnabled(true);
                        ToastUtil.showErrorToast(PostActivity.this);
                    }
                });
    }

    /**
     * Asks the page's own getNewArticleComment function to reload comments. When goBottom is true
     * it scrolls to the bottom after 300 ms, giving the page time to render the new comments
     * first.
     */
    private void requestNetData(final boolean goBottom) {
        mWebView.loadUrl("javascript:getNewArticleComment()");
        if (goBottom) {
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 300);

        }

    }


    private void showPromptDialog() {

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog3_layout, llGroup, false);
        TextView dialogDbtn = (TextView) inflate.findViewById(R.id.dialog_btn_que);


        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(inflate).setCancelable(false).create();
        dialogDbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }


    /**
     * Banned users get a dialog that closes the activity. Everyone else has the thread page loaded
     * and the share data fetched in parallel; the two results meet only in the load counter.
     */
    @Override
    protected void loadData() {

        String lv = UserInfo.getInstance().getLv();
        if (!TextUtils.isEmpty(lv) && lv.equals("禁止发言")) {
            showDialog("您的账号被禁止发言，无法访问");
        } else {
            String status = UserInfo.getInstance().getStatus();
            // Empty status means not logged in, so "-1" stands for an anonymous user.
            if (TextUtils.isEmpty(status)) {
                uid = "-1";
            } else {
                uid = UserInfo.getInstance().getUid();
            }
            LogUtil.e(TAG, "tid=" + tid + "uid=" + uid);

            mWebView.loadUrl("https://app.community.example/apipage/thread.html?tid=" + tid);

            OkGo.post("https://app.community.example/plugin.php")
                    .tag(this)
                    .params("id", "api:thread")
                    .params("tid", tid)
                    .params("act", "share")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String decode = StringUtil.decode(s);
                            // Both success and error count toward the two events, so the dialog
                            // also closes when this request fails.
                            loadCount++;
                            if (loadCount == 2) {
                                mDialog.dismiss();
                            }
                            LogUtil.e(TAG, "onSuccess:requestNetData: " + decode);
                            try {
                                JSONObject jsonObject = new JSONObject(decode);
                                JSONObject dataBean = jsonObject.getJSONObject("data");
                                shareUrl = dataBean.getString("url");
                                shareIcon = dataBean.getString("icon");
                                title = dataBean.getString("title");
                                shoucangstatus = dataBean.getString("shoucang");
                                // The server's shoucang "1" means already collected, which maps to
                                // local state "2"; every other value maps to "1".
                                if (shoucangstatus.equals("1")) {
                                    collectionStatus = "2";
                                    ivCollect.setImageDrawable(getResources().getDrawable(R.mipmap.ic_post_collected));
                                } else {
                                    collectionStatus = "1";
                                    ivCollect.setImageDrawable(getResources().getDrawable(R.mipmap.ic_post_collect));
                                }
                                // Shows the reply count from the share response.
                                tvView.setText("" + dataBean.getString("replies"));


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void parseError(Call call, Exception e) {
                            super.parseError(call, e);
                            LogUtil.e(TAG, "parseError");
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            LogUtil.e(TAG, "onError");
                            loadCount++;
                            if (loadCount == 2) {
                                mDialog.dismiss();
                            }
                            ToastUtil.showToast(PostActivity.this, "网络异常");
                        }
                    });

        }


    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_post;
    }


    /**
     * Request code 300 makes onActivityResult reload the thread after login, whatever the result
     * code.
     */
    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 300);

    }

    /**
     * Share, QQ share and image pick first ask for storage permission; the listener then runs the
     * real action, keyed by request code 101, 100 or 103.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_more:
            case R.id.iv_share:
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                break;
            case R.id.iv_pic:
                AndPermission.with(PostActivity.this)
                        .requestCode(103)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();

                break;
            // Opens the reply box in top-level comment mode and clears any "reply to" hint left
            // from an earlier reply.
            case R.id.tv_reply:
                ll_reply_box.setVisibility(View.VISIBLE);
                etContent.setHint("");
                type = 0;
                break;
            case R.id.tv_empty:
                ll_reply_box.setVisibility(View.VISIBLE);
                type = 0;

                break;

            case R.id.post_header_box:
                type = 0;
                break;
            case R.id.iv_weixin:
                share(SHARE_MEDIA.WEIXIN);

                break;
            case R.id.iv_weixin_friend:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_qq:
                AndPermission.with(PostActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                break;
            // Posting needs status "1"; then a group id that is empty or "8" is refused as under
            // review. Then the text must be non-empty. Only after all three checks does type pick
            // between a new comment and a reply.
            case R.id.btn_send:
                String status = UserInfo.getInstance().getStatus();
                if (status == null || !status.equals("1")) {
                    toLogin();
                } else {
                    String group = UserInfo.getInstance().getGroupid();
                    if (TextUtils.isEmpty(group) || group.equals("8")) {
                        ToastUtil.showToast(this, "会员审核中，暂时无法评论和发帖");
                    } else {
                        // The text is stored in a field because the send methods read editString
                        // instead of taking a parameter.
                        editString = etContent.getText().toString();
                        if (TextUtils.isEmpty(editString)) {
                            ToastUtil.showToast(this, "评论内容不能为空");
                        } else {
                            if (type == 0) {
                                commentsBuilding();
                            } else if (type == 1) {
                                replyOther();
                            }
                        }
                    }

                }
                break;
            case R.id.tv_cancle:
                // Hides the box and the keyboard but keeps the typed text, the attached image and
                // the current type.
                ll_reply_box.setVisibility(View.GONE);
                KeyBordUtil.hideInputMethod(this, getCurrentFocus());
                break;
        }
    }

    /**
     * Maps granted request codes to actions: 100 shares straight to QQ, 101 opens the share board,
     * 103 opens the system album picker.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 100) {
                share(SHARE_MEDIA.QQ);

            } else if (requestCode == 101) {
                share();
            } else if (requestCode == 103) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ALBUM_REQUEST_CODE);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(PostActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(PostActivity.this, 100).show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(PostActivity.this, 101).show();
                } else if (requestCode == 103) {
                    AndPermission.defaultSettingDialog(PostActivity.this, 103).show();
                }
            }
        }
    };

    /**
     * Forwards the system result to AndPermission, which calls back into listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(PostActivity.this, "分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(PostActivity.this, "分享失败啦");
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(PostActivity.this, "分享取消啦");

        }
    };

    private void share(SHARE_MEDIA shareMedia) {
        UMImage image = new UMImage(this, "http://" + shareIcon);

        UMWeb web = new UMWeb("http://" + shareUrl);
        web.setTitle("大街小巷");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("来自大街小巷分享！");//描述
        new ShareAction(this)
                .setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Builds the same web share but opens a board offering QZone, QQ, WeChat and WeChat Moments,
     * so the user picks the target.
     */
    private void share() {
        UMImage image = new UMImage(this, "http://" + shareIcon);

        UMWeb web = new UMWeb("http://" + shareUrl);
        web.setTitle("大街小巷");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("来自大街小巷分享！");//描述
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open();
    }

    private String editString;

    /**
     * Posts a reply to post pid as a multipart request; the "pic" file list holds the compressed
     * image when one is attached and is otherwise empty. The server's "error" of "0" means
     * success.
     */
    private void replyOther() {
        LogUtil.e(TAG, "replyOther: " + editString);
        List<File> fileList = new ArrayList<>();
        if (imagePath != null) {
            File file = new File(imagePath);
            fileList.add(file);
        }
        final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        LogUtil.i("tid:" + tid + " pid:" + pid + " message" + editString);
        OkGo.post("https://app.community.example/plugin.php")
                .tag(this)
                .isMultipart(true)
                .params("tid", tid)
                .params("id", "api:post_reply")
                .params("act", "add")
                .params("message", editString)
                .params("reppid", pid)
                .addFileParams("pic", fileList)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        spotsDialog.dismiss();
                        LogUtil.e(TAG, "replyOther:onSuccess: " + decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            String error = jsonObject.getString("error");
                            String message = jsonObject.getString("errmsg");
                            if (error.equals("0")) {
                                // On success the input, picture preview and imagePath are cleared,
                                // and the page reloads its comments without scrolling.
                                list.clear();
                                page = 1;
                                etContent.setText(null);
                                ll_reply_box.setVisibility(View.GONE);

                                ivPic.setImageBitmap(null);
                                imagePath = null;
                                KeyBordUtil.hideInputMethod(PostActivity.this, getCurrentFocus());
                                requestNetData(false);
                            }
                            // The server's errmsg is shown on success and on failure alike.
                            ToastUtil.showToast(PostActivity.this, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        spotsDialog.dismiss();
                        ToastUtil.showToast(PostActivity.this, "网络异常");

                    }
                });

    }

    /**
     * Same request as replyOther but without "reppid", so the server adds a top-level comment to
     * the thread.
     */
    private void commentsBuilding() {
        LogUtil.e(TAG, "commentsBuilding: " + editString);
        List<File> fileList = new ArrayList<>();
        if (imagePath != null) {
            File file = new File(imagePath);
            fileList.add(file);
        }
        final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        OkGo.post("https://app.community.example/plugin.php")
                .tag(this)
                .isMultipart(true)
                .params("tid", tid)
                .params("id", "api:post_reply")
                .params("act", "add")
                .params("message", editString)
                .addFileParams("pic", fileList)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        spotsDialog.dismiss();
                        LogUtil.e(TAG, "commentsBuilding:onSuccess: " + decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            String error = jsonObject.getString("error");
                            String message = jsonObject.getString("errmsg");
                            if (error.equals("0")) {
                                list.clear();
                                page = 1;
                                etContent.setText("");
                                ll_reply_box.setVisibility(View.GONE);
                                ivPic.setImageBitmap(null);
                                imagePath = null;

                                // After a new comment the page refreshes and scrolls to the
                                // bottom, where the new comment is expected to appear.
                                requestNetData(true);
                                etContent.requestFocus();
                                KeyBordUtil.hideInputMethod(PostActivity.this, etContent);

                            }
                            ToastUtil.showToast(PostActivity.this, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        spotsDialog.dismiss();
                        ToastUtil.showToast(PostActivity.this, "网络异常");
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    /**
     * UMShareAPI gets every result first so share callbacks can finish. Code 300 then reloads the
     * thread after login, and the album code resolves the picked image to a file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == 300) {
            page = 1;
            list.clear();
            loadData();
        }
        if (requestCode == ALBUM_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                LogUtil.e(TAG, "NOTRESULT_OK: ");
            } else {
                try {
                    Uri uri = data.getData();
                    LogUtil.e(TAG, "onActivityResult: 从相册返回" + uri);
                    // Reads the file path from the MediaStore DATA column of the returned URI; the
                    // finally block closes the cursor even when the column lookup throws.
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            //获取地址
                            String albumPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            LogUtil.e(TAG, "albumPath=" + albumPath);
                            setPath(albumPath);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses the image at path; on success the compressed copy is previewed and becomes the
     * attachment for the next post, and on failure a toast is shown with the previous attachment
     * left as is.
     */
    public void setPath(String path) {
        LogUtil.e(TAG, "setPath: " + path);

        ImageCompressUtil.compressSingelPath(path, new ImageCompressUtil.CompressListener() {
            @Override
            public void compressSingelPathSuccessed(String currentPath) {
                super.compressSingelPathSuccessed(currentPath);
                LogUtil.e(TAG, "compressSingelPathSuccessed: " + currentPath);
                ivPic.setImageBitmap(BitmapFactory.decodeFile(currentPath));
                imagePath = currentPath;
            }

            @Override
            public void failed() {
                super.failed();
                ToastUtil.showToast(PostActivity.this, "压缩失败");
            }
        });
    }


    /**
     * Cancels every OkGo request tagged with this activity, so no callback touches its views after
     * it is gone, and releases the share SDK.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        UMShareAPI.get(this).release();
    }
}
