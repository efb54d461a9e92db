/*
 * Glide transformation that gives images rounded corners. It center-crops the source to the
 * requested size, reusing a pool bitmap as the target when one is available. It then paints the
 * crop through a bitmap shader into a rounded rectangle on a second bitmap, which is returned.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 圆角图片：先居中裁剪到目标大小，再切 5dp 圆角
 */
public class CornersTransform extends BitmapTransformation {
    private final float mRadius;

    public CornersTransform(Context context) {
        super(context);
        // The radius is 5dp converted to pixels: on a density-3 screen it is 15px.
        mRadius = context.getResources().getDisplayMetrics().density * 5;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // The pool may return null or a reusable bitmap of the target size; centerCrop may use it
        // as its output.
        Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap cropped = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        // When centerCrop did not draw into the pooled bitmap, that bitmap goes back to the pool.
        // If the pool refuses it, it is recycled at once.
        if (recycled != null && recycled != cropped && !pool.put(recycled)) {
            recycled.recycle();
        }
        // A pool bitmap is tried first, and a new one is created only when the pool has none of
        // this size.
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP stretches edge pixels beyond the bitmap. Since the rectangle matches the crop's
        // size exactly, only the crop's own pixels are painted.
        paint.setShader(new BitmapShader(cropped, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the cache id, so results for screens of different density are
        // cached apart.
        return getClass().getName() + mRadius;
    }
}
