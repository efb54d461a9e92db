/*
 * Takes a front photo and a back photo for real-name verification and passes their file paths to
 * RealNameActivity. Tapping either image view requests storage and camera permissions with its own
 * code, 100 for the front and 101 for the back. On a grant the listener opens CameraUtil's camera
 * with the same code, and onActivityResult uses that code to decide whether to fill path1/file1 or
 * path2/file2 and which view shows the photo. Submitting is refused until both paths are set.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.ToastUtil;
import com.maning.cameralibrary.utils.CameraUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class UpdataPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ivBack is the view for the back-side photo, not a back button; the back button is m_back.
     */
    ImageView ivBack;
    ImageView ivPositive;

    /**
     * Filled from camera results; both must be non-null before submit goes ahead.
     */
    String path1;String path2;
    File file1;File file2;
    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivPositive = (ImageView) findViewById(R.id.iv_positive);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        ivPositive.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // A single listener serves all four clickable views and dispatches on the view id.
        switch (view.getId()){
            case R.id.m_back://返回
                finish();
                break;

            case R.id.iv_positive://正面照

                // Code 100 ties both the permission grant and the later camera result to the front
                // photo.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                        .send();

                break;
            case R.id.iv_back://反面照
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                        .send();

                break;
            case R.id.tv_submit://提交认证
                // Until both sides are shot, a toast asks the user to take both photos; otherwise
                // both paths go to RealNameActivity and this screen closes.
                if(path1==null||path2==null){
                    ToastUtil.showToast(this,"拍摄完正反面照片");
                }else{
                    Intent intent = new Intent(this,RealNameActivity.class);
                    intent.putExtra("path1",path1);
                    intent.putExtra("path2",path2);
                    startActivity(intent);
                    finish();

                }

                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // The request code is passed on to startCamera so that onActivityResult can tell which
            // side was shot.
            switch (requestCode) {
                case 100:
                    //code for 拍照
                    CameraUtil.getInstance().startCamera(UpdataPhotoActivity.this,100);
                    break;
                case 101:
                    //code for 拍照
                    CameraUtil.getInstance().startCamera(UpdataPhotoActivity.this,101);

                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 100: {
                    // Only a permanent denial opens the settings dialog; after a one-time denial
                    // the user can tap again.
                    if (AndPermission.hasAlwaysDeniedPermission(UpdataPhotoActivity.this, deniedPermissions)) {
                        //代表权限是永久拒绝的，这种情况需要让用户自己去手动打开：
                        AndPermission.defaultSettingDialog(UpdataPhotoActivity.this, 100).show();
                    }
                }
                break;
                case 101: {
                    if (AndPermission.hasAlwaysDeniedPermission(UpdataPhotoActivity.this, deniedPermissions)) {
                        //代表权限是永久拒绝的，这种情况需要让用户自己去手动打开：
                        AndPermission.defaultSettingDialog(UpdataPhotoActivity.this, 101).show();
                    }
                }
                break;
            }
        }
    };
    Dialog mDialog1;
    Dialog mDialog2;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no returned data, the fields and views keep their previous values.
        if (data != null) {
            if (requestCode == 100) {
                // CameraUtil returns the absolute path of the shot in the IntentKeyFilePath extra.
                String img_path = data.getStringExtra("IntentKeyFilePath");//照相后图片的绝对路径path
                file1 = new File(img_path);
                try {
                    // Copies the photo into the media store; if the file is missing, the exception
                    // is only printed and path1 is still set below.
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            file1.getAbsolutePath(), file1.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                path1 = img_path;
                // 最后通知图库更新
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file1));
                sendBroadcast(intent);
                // Replaces the front placeholder with the captured photo.
                Glide.with(this).load(img_path).into(ivPositive);
            }
            // The back side is handled in the same way under code 101, filling file2, path2 and
            // ivBack.
            if (requestCode == 101) {
                String img_path = data.getStringExtra("IntentKeyFilePath");//照相后图片的绝对路径path

                file2 = new File(img_path);
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            file2.getAbsolutePath(), file2.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                path2 = img_path;
                // 最后通知图库更新
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file2));
                sendBroadcast(intent);
                Glide.with(this).load(img_path).into(ivBack);
            }
       }
    }

    @Override
    protected void init() {
        // As on the other screens, both bars take the app-wide main color, and parseColor throws
        // if that string is not a valid color.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_updata_photo;
    }
}
