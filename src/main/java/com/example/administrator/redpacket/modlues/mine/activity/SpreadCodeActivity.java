/*
 * Shows the signed-in user's invitation card (name, round avatar and a QR code fetched from the
 * server) and lets the user share a registration link or save the card as an image. The
 * BaseActivity hooks wire it up: findViews binds the card views, init fills in the name and
 * avatar, and loadData posts the token, stores the returned registration URL in share and loads
 * the QR image. Sharing goes through a storage permission request whose result passes from
 * onRequestPermissionsResult to listener, which calls share() only for request code 101. Saving
 * renders fsl to a bitmap and writes it to the camera folder and the media store.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.FixedScaeLayout;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SpreadCodeActivity extends BaseActivity {

    /**
     * The card layout that is captured as a bitmap when the user saves.
     */
    FixedScaeLayout fsl;
    TextView tvName;
    ImageView ivQRCode;
    ImageView ivhead;
    /**
     * Registration link from the server; it stays null until loadData succeeds, and share() will
     * not open the share panel while it is empty.
     */
    String share;

    @Override
    protected void findViews() {
        fsl = (FixedScaeLayout) findViewById(R.id.fsl);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivQRCode = (ImageView) findViewById(R.id.iv_qrcode);
        ivhead = (ImageView) findViewById(R.id.iv_head);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpreadCodeActivity.this.finish();
            }
        });
        // This button starts sharing only through the permission request; code 101 must match the
        // case in listener so that a grant leads to share().
        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(SpreadCodeActivity.this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();

            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves a snapshot of the current card, named after the current time in
                // milliseconds; for example 1700000000000 gives 1700000000000.png, so repeated
                // saves get distinct names unless two happen in the same millisecond.
                saveBmp2Gallery(getCacheBitmapFromView(fsl), System.currentTimeMillis() + "");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which routes it by request code to onSucceed
        // or onFailed of listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Only code 101 is requested on this screen, so other codes are ignored.
            switch (requestCode) {
                case 101:
                    share();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101: {
                    // A one-time denial shows nothing, and the user can tap again to be asked
                    // again.
                    if (AndPermission.hasAlwaysDeniedPermission(SpreadCodeActivity.this, deniedPermissions)) {
                        //代表权限是永久拒绝的，这种情况需要让用户自己去手动打开：
                        AndPermission.defaultSettingDialog(SpreadCodeActivity.this, 101).show();
                    }
                }
                break;

            }
        }
    };

    /**
     * Opens the system contact editor prefilled with the name, with phone in the primary number
     * slot and tel in the tertiary slot; calling it from a non-Activity context needs a new-task
     * flag for startActivity.
     */
    public static void addContact(Context context, String name,String phone,String tel) {
        Uri insertUri = ContactsContract.Contacts.CONTENT_URI;
        Intent insertIntent = new Intent(Intent.ACTION_INSERT, insertUri);
        //添加姓名
        insertIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        //添加手机号
        insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        insertIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, tel);
        context.startActivity(insertIntent);
    }

    private void share() {
        // share is filled asynchronously by loadData, so a tap before the response arrives only
        // shows a "wait for the data to load" toast.
        if (TextUtils.isEmpty(share)) {
            ToastUtil.showToast(this, "等待数据加载完毕");
        } else {
            UMWeb web = new UMWeb(share);
            UMImage thumb = new UMImage(this, R.mipmap.logo7);
            web.setThumb(thumb);
            web.setTitle("大街小巷 邀请您注册");
            web.setDescription("AI智能名片推广、熟客管理以及新客引流系统，最低1毛钱把广告投放到大街小巷。");//描述

            // The panel offers the four platforms listed, and the outcome is reported to
            // umShareListener.
            new ShareAction(this)

                    .withMedia(web)

                    .setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                    .setCallback(umShareListener)//回调监听器

                    .open();
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(SpreadCodeActivity.this, "分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(SpreadCodeActivity.this, "分享失败啦");
            // The Throwable may be null, and the check keeps the log line from dereferencing it.
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(SpreadCodeActivity.this, "分享取消啦");
        }
    };

    @Override
    protected void init() {

        // The top bar and status bar take the app-wide main color; parseColor throws if that
        // string is not a valid color.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));


        // The user name followed by a fixed second line inviting the viewer to claim red packets
        // together.
        tvName.setText(UserInfo.getInstance().getUsername() + "\n邀请你一起领红包");
        // CircleTransform crops the avatar to a circle before it is shown.
        Glide.with(this).load(UserInfo.getInstance().getAvatar()).transform(new CircleTransform(this)).into(ivhead);

    }

    /**
     * Writes bmp as a PNG to DCIM/Camera on external storage, then inserts the bitmap into the
     * media store and broadcasts a scan of the file; a file write error is only printed, while a
     * media store failure stops with a failure toast before the scan.
     */
    public void saveBmp2Gallery(Bitmap bmp, String picName) {

        String fileName = null;
        //系统相册目录
        String galleryPath = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;


        // 声明文件对象
        File file = null;
        // 声明输出流
        FileOutputStream outStream = null;

        try {
            // 目标文件对象
            file = new File(galleryPath, picName + ".png");

            // 获得文件路径
            fileName = file.toString();
            // 获得输出流，已有内容会被覆盖
            outStream = new FileOutputStream(fileName);
            if (null != outStream) {
                // PNG is lossless, so the quality value of 90 is ignored.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress throws.
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // insertImage returns null when no media store entry could be created; fileName serves as
        // the image title.
        if (MediaStore.Images.Media.insertImage(getContentResolver(), bmp, fileName, null) == null) {
            ToastUtil.showToast(this, "图片保存失败");
            return;
        }


        // The scan broadcast makes the PNG written above appear in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);

        ToastUtil.showToast(this, "图片保存成功");

    }

    /**
     * 获取控件bitmap
     *
     * @param view
     * @return
     */
    private Bitmap getCacheBitmapFromView(View view) {
        // Enabling and building the drawing cache makes getDrawingCache return a snapshot of what
        // the view currently draws.
        final boolean drawingCacheEnabled = true;
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.buildDrawingCache(drawingCacheEnabled);
        final Bitmap bitmap = view.getDrawingCache();
        Bitmap drawingCache = null;
        // A copy is taken before the cache is disabled, because disabling it releases the cached
        // bitmap; if no cache was built, null is returned.
        if (bitmap != null) {
            drawingCache = Bitmap.createBitmap(bitmap);
            view.setDrawingCacheEnabled(false);
        }
        return drawingCache;
    }

    @Override
    protected void loadData() {


        // Posts the user's token with fixed id and act parameters; tag(this) marks the request
        // with this activity so that it can be cancelled by that tag.
        OkGo.post("https://api.app.example/plugin.php")
                .params("id", "api:member")
                .params("act", "share_qrcode")
                .params("token", UserInfo.getInstance().getToken())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response body is passed through StringUtil.decode before it is
                        // parsed as JSON.
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess: " + json);

                        Gson gson = new Gson();
                        try {
                            JSONObject jo = new JSONObject(json);
                            // Expects a data object that holds reg_url and qrcode; any missing key
                            // throws JSONException and shows the error toast, and if only qrcode
                            // is missing, share has already been set.
                            jo = jo.getJSONObject("data");
                            share = jo.getString("reg_url");
                            Glide.with(SpreadCodeActivity.this).load(jo.getString("qrcode")).into(ivQRCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(SpreadCodeActivity.this);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network or HTTP failure only a generic error toast appears; share
                        // stays empty, so sharing keeps showing the wait message.
                        super.onError(call, response, e);

                        ToastUtil.showErrorToast(SpreadCodeActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_spread_code;
    }
}
