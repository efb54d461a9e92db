/*
 * Banner image loader that passes each image reference to Glide as a string and loads it into the
 * given ImageView.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图用 Glide 加载图片地址
 */
public class GlideImageLoder extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // String.valueOf turns a null path into the text "null", so Glide is always given a
        // string.
        Glide.with(context).load(String.valueOf(path)).into(imageView);
    }
}
