/*
 * Vertical letter index bar. It splits its height into equal cells, one per letter, and draws each
 * letter centred in its cell, with the selected one in a highlight colour. Touching or dragging
 * maps the finger's y to a cell and tells the listener which letter was chosen and whether the
 * list should scroll to it. Lifting the finger sends one more call asking the listener to dismiss
 * its letter pop-up. setPosition lets the list move the highlight as it scrolls.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引条：竖排显示字母，触摸时通知当前字母，当前位置的字母高亮
 */
public class SideView extends View {
    private final List<String> mData = new ArrayList<>();
    private final Paint mPaint;
    /**
     * −1 means no letter is highlighted.
     */
    private int mPosition = -1;
    private OnTextClickListener mListener;

    public SideView(Context context) {
        this(context, null);
    }

    public SideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * The letters are copied into this view's own list, so later changes to the caller's list do
     * not affect it. A null list clears the bar.
     */
    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // A highlight that no longer fits the new list is cleared, so drawing and touch never
        // index past the end.
        if (mPosition >= mData.size()) {
            mPosition = -1;
        }
        invalidate();
    }

    /**
     * 列表滚动时同步高亮的字母
     */
    public void setPosition(int position) {
        // The value is not range-checked: an index outside the list simply highlights nothing.
        mPosition = position;
        invalidate();
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        mListener = listener;
    }

    private float cellHeight() {
        // Dividing by at least 1 keeps an empty list from dividing by zero. For example, a height
        // of 520 with 26 letters gives cells of 20px.
        return getHeight() / (float) Math.max(mData.size(), 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mData.size(); i++) {
            mPaint.setColor(i == mPosition ? Color.parseColor("#FF5A5F") : Color.parseColor("#666666"));
            // Subtracting the average of ascent and descent centres the glyphs on the middle of
            // the cell, not on their baseline.
            float baseline = cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mData.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            // Returning false on an empty bar lets the touch pass to the views underneath.
            return false;
        }
        // With 20px cells, y = 105 gives index 5. The clamp keeps touches dragged above or below
        // the bar on the first or last letter.
        int index = (int) (event.getY() / cellHeight());
        index = Math.max(0, Math.min(index, mData.size() - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moves within the same cell are ignored, but a down always reports, even on the
                // letter already selected.
                if (index != mPosition || event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 往下选字母时，列表已经到底就不再滚动
                    boolean scroll = mListener != null && (index <= Math.max(mPosition, 0) || mListener.isCanScroll());
                    mPosition = index;
                    if (mListener != null) {
                        // The last argument is the letter's index in this bar's list, not a list
                        // position.
                        mListener.showTextView(mData.get(index), scroll, false, index);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release reports the last selected letter with scroll off and dismiss on.
                if (mListener != null && mPosition >= 0) {
                    mListener.showTextView(mData.get(mPosition), false, true, mPosition);
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnTextClickListener {
        void showTextView(String text, boolean isScroll, boolean dismissTextView, int pos);

        boolean isCanScroll();
    }
}
