/*
 * Shows one image full screen and closes when either the image or the back button is tapped. The
 * IMAGE extra holds either a URL, loaded with Glide when it starts with "http", or Base64 image
 * bytes that are decoded into a bitmap.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivImage = (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void initEvent() {
        ivImage.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        String image = getIntent().getStringExtra(IMAGE);
        // Any other value is treated as Base64. decodeByteArray returns null for bytes that are
        // not an image, which leaves the view empty, and a missing extra makes startsWith throw.
        if (image.startsWith("http")) {
            Glide.with(this).load(image).into(ivImage);
        } else {
            byte[] decode = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            ivImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_image:
                finish();
                break;
        }
    }

    ImageView ivBack;
    ImageView ivImage;
    /**
     * Callers must put the image under this key; its value is the string "IAMGE".
     */
    public static String IMAGE = "IAMGE";

}
