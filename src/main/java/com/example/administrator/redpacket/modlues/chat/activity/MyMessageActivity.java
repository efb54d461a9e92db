/*
 * Shows the signed-in user's message and comment page inside a WebView and lets the user reply to
 * a comment with text, emoji and one optional picture. init configures the WebView and exposes a
 * JavaScript bridge whose methods open native screens or, through replyOther, open the reply box
 * and remember the target tid, pid and author. Those remembered fields plus editString and
 * imagePath are shared state that the send button reads when it posts the reply with OkGo. The
 * album flow runs in order: a storage permission request, then the system picker, then
 * onActivityResult, then setPath, which stores the compressed image path used by the next reply. A
 * successful reply clears that state and reloads the page.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.ImageCompressUtil;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zhanghuan.cn.emojiconlibrary.FaceConversionUtil;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Hosts the remote message page; init loads it, and pull-to-refresh, loadData and the alert
     * dialog load or reload it.
     */
    WebView mWebView;
    private View listFooter;
    private LinearLayout llJustLoad;
    private TextView tvLoadMore;
    EmojiHelper mHelper;
    /**
     * Snapshot of the edit box text taken when send is tapped; replyOther sends this value, not
     * the live EditText.
     */
    private String editString;
    /**
     * pid, tid and author are filled by the JavaScript replyOther callback and stay set until the
     * next callback overwrites them, so a send always targets the last comment the page asked to
     * reply to.
     */
    private String pid;
    private String tid;
    private String dateline;
    private String author;
    private TextView tvEmpty;
    private InputMethodManager imm;
    private LinearLayout llGroup;
    private EditText editText;
    private LinearLayout editBox;
    private TextView tvSubmit;
    private int page = 1;
    private String TAG = "MyMessageActivity";
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Loading dialog shown in init and dismissed when the first page load finishes; replyOther
     * uses its own local dialog instead.
     */
    private SpotsDialog dialog;
    ImageView ivPic;
    /**
     * Request code for the album picker; onActivityResult only handles results carrying this code.
     */
    private int ALBUM_REQUEST_CODE = 2;
    /**
     * Path of the compressed picture picked for the reply, or null when none is attached;
     * replyOther adds it as the single file in the upload.
     */
    String imagePath = null;
    TextView tvCancle;
    /**
     * Receives AndPermission's verdict for the storage request made by the picture button, which
     * uses request code 103.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Only request 103 comes from the picture button, so only that grant opens the system
            // image picker.
            if (requestCode == 103) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ALBUM_REQUEST_CODE);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            // When the user has permanently denied the permission, the runtime prompt can no
            // longer appear, so the settings dialog is shown instead; a plain denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(MyMessageActivity.this, deniedPermissions)) {

                if (requestCode == 103) {
                    AndPermission.defaultSettingDialog(MyMessageActivity.this, 100).show();
                }
            }
        }
    };

    @Override
    protected void findViews() {
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        llGroup = (LinearLayout) findViewById(R.id.ll_group);
        tvEmpty = (TextView) findViewById(R.id.empty_list_view);
        editBox = (LinearLayout) findViewById(R.id.ll_reply_box);
        editText = (EditText) findViewById(R.id.edit_content);
        tvSubmit = (TextView) findViewById(R.id.btn_send);
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_face_choose);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_contains);
        LinearLayout llIndicator = (LinearLayout) findViewById(R.id.ll_indicator);
        ImageView ivFace = (ImageView) findViewById(R.id.btn_face);
        // EmojiHelper ties the face button, emoji pager, page indicator and edit field together,
        // so emoji selection writes into editText.
        mHelper = new EmojiHelper(rlContent, ivFace, editText, viewPager, llIndicator);
        ivPic = ((ImageView) findViewById(R.id.iv_pic));
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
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
        tvSubmit.setOnClickListener(this);
        // On pull-to-refresh the page URL is loaded again and refreshComplete is called at once,
        // so the spinner closes without waiting for the page to finish.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mWebView.loadUrl("https://app.redpacket.example/apipage/pl/?uid=" + UserInfo.getInstance().getUid());
                ptrLayout.refreshComplete();
            }
        });
        ivPic.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
    }


    /**
     * Login is started with request code 300; onActivityResult here handles only the album code,
     * so the login result itself changes nothing in this screen.
     */
    private void toLogin() {
        startActivityForResult(new Intent(MyMessageActivity.this, LoginActivity.class), 300);
    }

    private static boolean isPageHost(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "app.redpacket.example".equalsIgnoreCase(uri.getHost());
    }

    @Override
    protected void init() {
        // The top bar and status bar are painted with the app's main color string, parsed by
        // Color.parseColor.
        findViewById(R.id.topbar).setBackgroundColor((Color.parseColor(App.getMainColor())));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        dialog = SpotsUtils.getSpotsDialog(this);
        // The dialog is shown before the first load and dismissed in onPageFinished of the client
        // set up below.
        dialog.show();
        // The reply box stays hidden until the page asks to reply to a comment.
        editBox.setVisibility(View.GONE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        // JavaScript must be on for the page to call the bridge registered below under the name
        // jsCallJavaObj.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        // JsCallJavaObj is an empty interface; the page can call only the methods of this
        // anonymous object that carry @JavascriptInterface.
        mWebView.addJavascriptInterface(new JsCallJavaObj() {
            @JavascriptInterface
            public void showBigImg(int positon, String[] url) {
                LogUtil.e(TAG, "showBigImg=" + url);
                ArrayList<String> pathList = new ArrayList<>();
                pathList.addAll(Arrays.asList(url));
                Intent imgDetailsIntent = new Intent(MyMessageActivity.this, ImgDetailsActivity.class);
                imgDetailsIntent.putExtra("tag", positon);
                imgDetailsIntent.putStringArrayListExtra("pathList", pathList);
                startActivity(imgDetailsIntent);
            }

            @JavascriptInterface
            public void userDetail(String uid) {
                Intent intent = new Intent(MyMessageActivity.this, PostCardContentActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }

            @JavascriptInterface
            public void login() {
                toLogin();
            }

            @JavascriptInterface
            public void jumpNewArticle(String tid) {
                Intent intent = new Intent(MyMessageActivity.this, PostActivity.class);
                intent.putExtra("tid", tid);
                startActivity(intent);
            }

            @JavascriptInterface
            public void replyOther(final String tid, final String pid, final String tvAuthor) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (UserInfo.getInstance().getStatus() != null && UserInfo.getInstance().getStatus().equals("1")) {
                            editBox.setVisibility(View.VISIBLE);
                            showKeybord();
                            editText.setHint("回复" + tvAuthor + ":");
                            MyMessageActivity.this.pid = pid;
                            MyMessageActivity.this.author = tvAuthor;
                            MyMessageActivity.this.tid = tid;
                        } else {
                            toLogin();
                        }
                    }
                });
            }
        }, "jsCallJavaObj");
        // The custom clients are set after the bridge is registered and before the first load, so
        // that load already uses them.
        initWebViewClient();
        mWebView.loadUrl("https://app.redpacket.example/apipage/pl/?uid=" + UserInfo.getInstance().getUid());
    }

    private void initWebViewClient() {
        // The shared helper runs first; the WebViewClient and WebChromeClient set right after
        // replace any clients it may have installed.
        WebViewUtils.initWebView(mWebView, this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The null check covers a page finishing before init has created the dialog; each
                // later load dismisses it again, which is harmless.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(TAG, "shouldOverrideUrlLoading=" + url);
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
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                Log.d("main", "onJsAlert" + ":" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new android.app.AlertDialog.Builder(MyMessageActivity.this)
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
        // Reloads whatever page the WebView currently shows, which is how a successful reply makes
        // the new comment appear.
        mWebView.reload();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_message;
    }

    /**
     * 显示键盘
     */
    private void showKeybord() {
        // SHOW_FORCED keeps the soft keyboard open for the reply box even though focus did not
        // come from a direct tap.
        imm.showSoftInput(llGroup, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeybord() {
        // Hiding the keyboard also hides the reply box, so the two always close together after a
        // send.
        editBox.setVisibility(View.GONE);
        imm.hideSoftInputFromWindow(llGroup.getWindowToken(), 0);
    }

    private void showText(TextView mShowTxt, String content) {
        // Turns the emoji codes in the text into image spans before setting it on the view.
        SpannableString spannableString = FaceConversionUtil.getInstace()
                .getExpressionString(this, content);
        mShowTxt.setText(spannableString);
    }


    public void hideLoading() {
        // Checking isShowing first makes a second call harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, such as a reply still uploading, so its
        // callbacks do not touch views after destroy.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                // Cancel only hides the box and the keyboard; the typed text, picked image and
                // reply target are kept for the next reply.
                editBox.setVisibility(View.GONE);
                KeyBordUtil.hideInputMethod(this, getCurrentFocus());
                break;
            case R.id.btn_send:
                String groupid = UserInfo.getInstance().getGroupid();
                // An empty group id or group "8" blocks sending with a notice that the membership
                // is under review; no request is made.
                if (TextUtils.isEmpty(groupid) || groupid.equals("8")) {
                    ToastUtil.showToast(MyMessageActivity.this, "会员审核中，暂时无法评论和发帖");
                    return;
                }
                editString = editText.getText().toString();
                // Blank text is ignored without a message, so a picture alone cannot be sent.
                if (!TextUtils.isEmpty(editString)) {
                    replyOther();
                }
                break;
            case R.id.iv_pic:
                // Asks for storage read and write with code 103; the listener opens the picker
                // only if the grant succeeds.
                AndPermission.with(this)
                        .requestCode(103)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to AndPermission, which calls listener's onSucceed or onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    public interface JsCallJavaObj {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent DATA) {
        super.onActivityResult(requestCode, resultCode, DATA);
        // Results with other request codes, including login's 300, pass through here untouched.
        if (requestCode == ALBUM_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                LogUtil.e(TAG, "NOTRESULT_OK: ");
            } else {
                try {
                    // The picked content URI is queried and its DATA column gives the file path.
                    // Any failure, such as no intent data or a missing column, is caught and only
                    // printed, so the previous picture stays selected.
                    Uri uri = DATA.getData();
                    LogUtil.e(TAG, "onActivityResult: 从相册返回" + uri);
                    ContentResolver resolver = getContentResolver();
                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                            LogUtil.e(TAG, "albumPath=" + path);
                            setPath(path);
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

    public void setPath(String path) {
        LogUtil.e(TAG, "setPath: " + path);
        // The original file is compressed first; only on success is the preview updated and
        // imagePath set to the compressed file. On failure a toast reports the compression error
        // and imagePath keeps its old value.
        ImageCompressUtil.compressSingelPath(path, new ImageCompressUtil.CompressListener() {
            @Override
            public void compressSingelPathSuccessed(String path) {
                super.compressSingelPathSuccessed(path);
                LogUtil.e(TAG, "compressSingelPathSuccessed: " + path);
                Bitmap bmp2 = BitmapFactory.decodeFile(path);
                ivPic.setImageBitmap(bmp2);
                imagePath = path;
            }

            @Override
            public void failed() {
                super.failed();
                ToastUtil.showToast(MyMessageActivity.this, "压缩失败");
            }
        });
    }

    private void replyOther() {
        LogUtil.e(TAG, "replyOther: " + pid);
        // The list is empty when no picture was chosen, so the multipart request then carries no
        // file under pic.
        List<File> filelist = new ArrayList();
        if (imagePath != null) {
            File file = new File(imagePath);
            filelist.add(file);
        }
        // A local dialog shadows the field so the page-loading dialog is left alone.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        // Multipart POST to the reply endpoint: tid picks the thread, reppid the comment being
        // answered, and message the snapshot text; the request is tagged with this activity so
        // onDestroy can cancel it.
        OkGo.post("https://app.redpacket.example/plugin.php")
                .tag(this)
                .isMultipart(true)
                .params("tid", tid)
                .params("id", "api:post_reply")
                .params("act", "add")
                .params("message", editString)
                .params("reppid", pid)
                .addFileParams("pic", filelist)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is run through StringUtil.decode before JSON parsing, and the
                        // dialog is dismissed before parsing so a bad body cannot leave it open.
                        String json = StringUtil.decode(s);
                        dialog.dismiss();
                        LogUtil.e(TAG, "replyOther:onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // getString throws JSONException when error or errmsg is missing; that
                            // is caught below, and then no toast is shown and the input is kept.
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // Only an error of "0" clears the text, picture and reply box and
                            // reloads the page; in every case errmsg is shown as the toast, so the
                            // server's message reports both success and failure.
                            if (error.equals("0")) {
                                hideKeybord();
                                editText.setText(null);
                                imagePath = null;
                                ivPic.setImageResource(android.R.drawable.ic_menu_gallery);
                                page = 1;
                                loadData();
                            }
                            ToastUtil.showToast(MyMessageActivity.this, errmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network or HTTP failure closes the dialog and shows a generic network
                        // error toast, leaving the text and picture in place for a retry.
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtil.showToast(MyMessageActivity.this, "网络异常");
                    }
                });
    }
}
