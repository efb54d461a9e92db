// Replacement of AVLoadingIndicatorView (not served): a still busy indicator, three dots; no animation, so Robolectric's looper stays idle.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour is fixed gray and layout attributes such as indicatorName and indicatorColor are
 * ignored, while the library draws the chosen indicator, animated, in the chosen colour.
 */
public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float radius = Math.min(cellWidth, getHeight()) / 4f;
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(100 + 70 * i);
            canvas.drawCircle(cellWidth * i + cellWidth / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
