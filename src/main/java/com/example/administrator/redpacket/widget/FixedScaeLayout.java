/*
 * FrameLayout whose height follows its width. Once a positive scale is set, the height is the
 * width times the scale and both are passed to children as exact sizes. A zero or negative scale
 * leaves normal FrameLayout measuring.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 固定宽高比的布局：setScale(s) 后高度 = 宽度 × s；未设置时按普通 FrameLayout 测量
 */
public class FixedScaeLayout extends FrameLayout {
    private float mScale;

    public FixedScaeLayout(Context context) {
        super(context);
    }

    public FixedScaeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float scale) {
        // A new layout pass is requested only when the value changes, so repeated calls with the
        // same scale are free.
        if (mScale != scale) {
            mScale = scale;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mScale > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Width 1080 with scale 0.5 gives 540; fractions are cut off. The width is taken from
            // the spec whatever its mode, so an unspecified spec of size 0 gives a 0×0 layout.
            int height = (int) (width * mScale);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
