/*
 * TextView that fills a translucent circle behind its text.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆形背景的文字（字母索引的当前字母提示）
 */
public class CircleTextView extends TextView {
    private final Paint mPaint;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ARGB colour: alpha 0x99 over black gives a semi-transparent dark fill.
        mPaint.setColor(0x99000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so the circle fits in a non-square view. It is
        // drawn before super.onDraw so the text appears on top of it.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
        super.onDraw(canvas);
    }
}
