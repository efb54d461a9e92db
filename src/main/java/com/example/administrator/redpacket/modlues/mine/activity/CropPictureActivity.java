/*
 * Cuts a centered square out of the image given by the path extra and shows it; OK writes the
 * square as a JPEG and returns it. cropSquare first reads only the bounds to choose a power-of-two
 * sample size, then decodes, cuts the middle square and scales it down if it is still larger than
 * MAX_SIDE. The result is kept in cropBitmap, which save later writes. A failed load shows a toast
 * and finishes.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像：取图片中间的正方形，确定后存到缓存下的 compress 文件夹，extra "path" 传入原图、传回裁剪后的图
 */
public class CropPictureActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "CropPictureActivity";
    /**
     * MAX_SIDE both caps the output square at 640 by 640 pixels and is the target used when
     * choosing the sample size.
     */
    private static final int MAX_SIDE = 640;
    private ImageView ivCrop;
    private Bitmap cropBitmap;

    @Override
    protected void findViews() {
        ivCrop = (ImageView) findViewById(R.id.iv_crop);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        String path = getIntent().getStringExtra("path");
        cropBitmap = cropSquare(path);
        if (cropBitmap == null) {
            ToastUtil.showToast(this, "图片加载失败");
            finish();
            return;
        }
        ivCrop.setImageBitmap(cropBitmap);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_crop_picture;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_ok:
                String path = save(cropBitmap);
                // When save fails the screen stays open, so the user can press OK again.
                if (path == null) {
                    ToastUtil.showToast(this, "保存图片失败");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 读入图片（长边缩到 MAX_SIDE 左右），取中间的正方形
     */
    private Bitmap cropSquare(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // inJustDecodeBounds reads only the size; a zero or negative size means the file could not
        // be read as an image, so null is returned before any pixels are decoded.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while halving the short side once more would still leave at least
        // MAX_SIDE. Example: for 3000x4000, 3000/2=1500 and 3000/4=750 both pass, so sample
        // becomes 4; 3000/8=375 stops the loop, and the image decodes at about 750x1000.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets center the square: for 750x1000, side is 750 and the crop starts at x 0, y
        // (1000-750)/2=125.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // Only shrinks, never enlarges: after sampling, the short side stays below about twice
        // MAX_SIDE, so 750 becomes 640, while a 500-pixel source keeps its size.
        if (side > MAX_SIDE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        }
        return square;
    }

    /**
     * 存为 JPEG，返回文件路径；上传后调用方会删除 compress 文件夹里的临时文件
     */
    private String save(Bitmap bitmap) {
        File dir = new File(getCacheDir(), "compress");
        // If the folder is missing and cannot be created, null makes onClick show the failure
        // toast.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 of 100; a false return from compress also becomes null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including the early return after a failed
            // compress; a close error is only logged, and a successful write still returns its
            // path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.e(TAG, "save: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
