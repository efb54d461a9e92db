/*
 * Item decoration that reserves a strip of mDividerSize pixels next to each item and fills it with
 * one colour. The constructor's orientation value picks the strips: 0 gives bottom strips, 1 right
 * strips, 2 both. Any other value gives neither offsets nor drawing. getItemOffsets makes the
 * room, and onDraw paints in that room under the item views.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线
 * orientation：0 每项下方一条横线（纵向列表），1 每项右侧一条竖线（横向列表），2 右侧和下方都有（网格）
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mDividerSize;
    private final Paint mPaint;

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        mOrientation = orientation;
        mDividerSize = dividerSize;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Orientations 0 and 2 draw a strip under each item.
     */
    private boolean hasBottom() {
        return mOrientation == 0 || mOrientation == 2;
    }

    /**
     * Orientations 1 and 2 draw a strip to the right of each item.
     */
    private boolean hasRight() {
        return mOrientation == 1 || mOrientation == 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With orientation 2 and a size of 2px, each item gets the offset rect (0, 0, 2, 2).
        outRect.set(0, 0, hasRight() ? mDividerSize : 0, hasBottom() ? mDividerSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children currently attached are drawn, so the cost depends on visible rows, not on
        // the size of the data.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (hasBottom()) {
                // The strip starts below the child's bottom margin, inside the space reserved by
                // getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                // In grid mode the bottom strip reaches across the right gap as well, so the
                // corner where two strips meet is filled.
                c.drawRect(child.getLeft() - params.leftMargin, top,
                        child.getRight() + params.rightMargin + (hasRight() ? mDividerSize : 0),
                        top + mDividerSize, mPaint);
            }
            if (hasRight()) {
                // The right strip covers the child's height including its top and bottom margins.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop() - params.topMargin, left + mDividerSize,
                        child.getBottom() + params.bottomMargin, mPaint);
            }
        }
    }
}
