/*
 * Adds nothing to CircleTransform; it only forwards the context, so it behaves exactly like that
 * class.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;

import com.example.administrator.redpacket.util.CircleTransform;

/**
 * Glide 圆形图片（与 util.CircleTransform 相同）
 */
public class GlideCircleTransform extends CircleTransform {

    public GlideCircleTransform(Context context) {
        super(context);
    }
}
