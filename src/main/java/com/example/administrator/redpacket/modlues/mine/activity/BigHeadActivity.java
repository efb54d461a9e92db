/*
 * Lets the user view their avatar and replace it with an album photo or a new camera shot, which
 * is cropped and then uploaded. loadData shows the current avatar from the UserInfo singleton. The
 * m_right button slides up a picker panel, and each option first asks for runtime permissions
 * through AndPermission. A granted request launches the gallery or the camera, and both results go
 * through setPath to CropPictureActivity. The cropped path comes back to onActivityResult and is
 * posted by requestChangeIcon, which stores and shows the new avatar URL. cameraPath carries the
 * capture file from openCamera to the camera result and is kept across activity recreation.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PersonalInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BigHeadActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "tag";
    private ImageView ivBack;
    private ImageView ivIcon;
    private RelativeLayout photoIconGroup;
    private LinearLayout cameraAnimBox;
    private TextView tvAlbum;
    private TextView tvCameraChange;
    private TextView tvCancel;
    /**
     * The three activity request codes (3, 2, 10) must stay distinct, because onActivityResult
     * routes on them alone. The permission codes 100 and 101 travel through a different callback
     * and do not clash with these.
     */
    private int CAMERA_REQUEST_CODE = 3;
    private int ALBUM_REQUEST_CODE = 2;
    /**
     * Set in openCamera before the camera is launched and read back when the camera result
     * arrives. It is saved in onSaveInstanceState so the value survives if the activity is
     * recreated while the camera app is in front.
     */
    private String cameraPath;
    private int Crop_picture_REQUEST_CODE = 10;
    /**
     * Resolved once when the activity is constructed; openCamera creates the directory on demand
     * before each capture.
     */
    private String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/haocai/";

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivIcon = (ImageView) findViewById(R.id.iv);
        photoIconGroup = (RelativeLayout) findViewById(R.id.photo_icon_group);
        tvAlbum = (TextView) findViewById(R.id.tv_album);
        tvCameraChange = (TextView) findViewById(R.id.tv_camera_change);
        tvCancel = (TextView) findViewById(R.id.cancel_camera);
        cameraAnimBox = (LinearLayout) findViewById(R.id.camera_anim_box);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCameraChange.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        photoIconGroup.setOnClickListener(this);
    }

    @Override
    protected void init() {

        // Color.parseColor throws IllegalArgumentException unless App.getMainColor returns a
        // parseable colour string such as "#RRGGBB".
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));


    }

    @Override
    protected void loadData() {
        // Loads the avatar URL without a transform, whereas fillData applies CornersTransform to
        // the same image.
        String avatar = UserInfo.getInstance().getAvatar();
        Glide.with(this).load(avatar).into(ivIcon);
    }

    /**
     * Malformed JSON makes Gson throw out of this method. A non-null parse result only gates the
     * reload, because the image URL is always read from UserInfo rather than from the parsed
     * object.
     */
    private void fillData(String result) {

        Gson gson = new Gson();

        PersonalInfo personalInfo = gson.fromJson(result, PersonalInfo.class);
        if (personalInfo != null) {
            personalInfo.getData();

            String avatar = UserInfo.getInstance().getAvatar();
            Glide.with(this).load(avatar).transform(new CornersTransform(this)).into(ivIcon);

        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_big_head;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                showCamera();
                break;
            case R.id.photo_icon_group:
                // Tapping the panel's container outside the buttons, like tapping cancel, slides
                // the panel away.
                startExitAnim();
                break;
            case R.id.tv_album:
                // Request code 100 marks the album flow; the outcome reaches listener through
                // onRequestPermissionsResult.
                AndPermission.with(this).requestCode(100).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).send();

                break;
            case R.id.tv_camera_change:
                LogUtil.e(TAG, "onClick:tv_camera_change: ");
                // Request code 101 marks the camera flow and also needs CAMERA, because the
                // capture is written to external storage.
                AndPermission.with(this).requestCode(101).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).send();
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            default:
                break;
        }
    }


    public void showCamera() {
        // The group has to be made visible first, because the exit animation leaves it GONE.
        photoIconGroup.setVisibility(View.VISIBLE);
        startEnterAnim();
    }

    private void startExitAnim() {
        // RELATIVE_TO_SELF moves the panel by multiples of its own height, with Y going from 0 to
        // 1.0. A 300 px panel therefore ends 300 px lower, and the group is hidden only in
        // onAnimationEnd, after the 500 ms slide.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                photoIconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cameraAnimBox.startAnimation(translateAnimation);
    }

    private void startEnterAnim() {
        // Reverse of the exit slide: the panel starts one own-height below its resting place and
        // rises to it in 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        cameraAnimBox.startAnimation(translateAnimation);
    }


    /**
     * Routes granted permissions by the code given at request time: 100 opens the gallery picker
     * and 101 starts the camera. In both cases the picker group is hidden at once, without the
     * exit animation.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 100) {
                LogUtil.e(TAG, "PermissionListener: 相册");
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ALBUM_REQUEST_CODE);
                photoIconGroup.setVisibility(View.GONE);
            } else if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                //照相
                openCamera();
                photoIconGroup.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(BigHeadActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(BigHeadActivity.this, 100).show();

                } else if (requestCode == 101) {
                    //相机

                    AndPermission.defaultSettingDialog(BigHeadActivity.this, 101).show();

                }
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, AndPermission never invokes listener's onSucceed or onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private void openCamera() {
        // With external storage not mounted, no capture is attempted and only a long toast is
        // shown.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {

            // The current millisecond timestamp gives each capture its own file name, so earlier
            // shots are not overwritten.
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            String out_file_path = SAVED_IMAGE_DIR_PATH;
            File dir = new File(out_file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(cameraPath);
            Uri uri = null;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
            }
            // With EXTRA_OUTPUT the camera writes the image into this file. For that reason the
            // camera branch of onActivityResult relies on cameraPath rather than the returned
            // Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result of any kind returns here, so a cancelled crop never
        // triggers an upload.
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;

        } else {
            if (requestCode == ALBUM_REQUEST_CODE) {
                try {
                    // The gallery returns a content Uri, which is queried for its DATA column to
                    // get a file path. Any exception, such as the column being absent, is logged
                    // and ends the flow without cropping.
                    Uri uri = data.getData();


                    LogUtil.e(TAG, "onActivityResult: 从相册返回" + uri);


                    ContentResolver cr = this.getContentResolver();
                    Cursor cursor = cr.query(uri, null, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        String albumPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                        LogUtil.e(TAG, "albumPath=" + albumPath);

                        setPath(albumPath);

                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else if (requestCode == CAMERA_REQUEST_CODE) {
                LogUtil.e(TAG, "onActivityResult: 从相机返回");

                LogUtil.e(TAG, "cameraPath=" + cameraPath);
                File file = new File(cameraPath);
                // The media-scanner broadcast makes the new photo appear in the gallery.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);

                setPath(cameraPath);

            } else if (requestCode == Crop_picture_REQUEST_CODE) {
                // CropPictureActivity returns the cropped file's path in the "path" extra.
                String path = data.getStringExtra("path");
                requestChangeIcon(path);
            }
        }
    }

    /**
     * The crop result returns with Crop_picture_REQUEST_CODE, which leads to requestChangeIcon.
     */
    public void setPath(String path) {

        LogUtil.e(TAG, "setPath: " + path);

        Intent intent = new Intent(this, CropPictureActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, Crop_picture_REQUEST_CODE);
    }

    /**
     * Shows a progress dialog and posts a multipart form with uid, avatar set to "1", and the
     * image file as pic. The request is tagged with this activity so onDestroy can cancel it.
     */
    private void requestChangeIcon(String path) {
        File file = new File(path);
        LogUtil.e(TAG, "requestChangeIcon:file.length-> " + file.length());
        SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();

        OkGo.<String>post("https://app.sample-host.example/plugin.php?id=api:personally")
                .tag(this)
                .isMultipart(true)
                .params("uid", UserInfo.getInstance().getUid())
                .params("avatar", "1")
                .params("pic", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        spotsDialog.dismiss();
                        // The raw body goes through StringUtil.decode before JSON parsing.
                        String result = StringUtil.decode(s);
                        LogUtil.e(TAG, "requestChangeIcon:onSuccess: " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing error or errmsg key throws JSONException, which leads to
                            // the generic error toast. An error value of "0" means success.
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");

                            if (error.equals("0")) {
                                String avatar = jsonObject.getString("avatar");
                                // Storing the URL in UserInfo lets loadData and other readers of
                                // the singleton see the new avatar.
                                UserInfo.getInstance().setAvatar(avatar);
                                Glide.with(BigHeadActivity.this).load(avatar).into(ivIcon);
                            }
                            // The upload file is deleted only when its parent directory is named
                            // compress, whether or not the server accepted it. For example,
                            // /x/compress/a.jpg is removed, while album or camera originals in
                            // other directories are kept.
                            String parent = file.getParent();
                            String[] split = parent.split("/");
                            if (split[split.length - 1].equals("compress")) {
                                file.delete();
                            }
                            // The server's errmsg is shown for both success and server-side
                            // failure.
                            ToastUtil.showToast(BigHeadActivity.this, errmsg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(BigHeadActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The progress dialog is dismissed on both the success and the error path.
                        spotsDialog.dismiss();
                        ToastUtil.showErrorToast(BigHeadActivity.this);
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // cameraPath is restored so a camera result delivered after recreation can still find its
        // file.
        cameraPath = savedInstanceState.getString("cameraPath");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, so no callback touches the views
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
