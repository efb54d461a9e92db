/*
 * A vertical picker built on ScrollView. The items are TextViews of one fixed row height inside a
 * LinearLayout, padded above and below with offset blank rows so that every item can sit in the
 * middle row. Scrolling recolors the row under the middle band. After the finger lifts, a polling
 * task waits for the fling to stop, snaps to the nearest item with an animation and reports it to
 * the listener. setItems rebuilds the rows and selects the first item; setSeletion selects an item
 * without a callback.
 */
package com.example.administrator.redpacket.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下各留 offset 个空行，中间一行为选中项，松手后对齐到最近的一项并回调
 * 第一个子 View 是放条目的 LinearLayout
 */
public class WheelView extends ScrollView {
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#BBBBBB");

    private final LinearLayout views;
    private final Paint linePaint;
    private final int itemHeight;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex;
    private OnWheelViewListener onWheelViewListener;
    private int lastScrollY = -1;

    /**
     * Checks every 50 ms until scrollY is the same on two checks in a row, so the snap waits for a
     * fling to end; lastScrollY = -1 marks that no reading has been taken yet.
     */
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            if (scrollY != lastScrollY) {
                lastScrollY = scrollY;
                postDelayed(this, 50);
                return;
            }
            lastScrollY = -1;
            if (items.isEmpty()) {
                return;
            }
            // Rounds to the nearest row and clamps it to the item range. With itemHeight 80 px,
            // scrollY 130 gives 1.625, which rounds to 2 and animates to 160.
            int index = Math.round(scrollY / (float) itemHeight);
            index = Math.max(0, Math.min(index, items.size() - 1));
            ObjectAnimator.ofInt(WheelView.this, "scrollY", index * itemHeight).setDuration(150).start();
            selectedIndex = index;
            refreshItemView(index * itemHeight);
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // Row height is 40 dp in pixels, for example 80 at density 2; all the scroll arithmetic
        // uses this value.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * 选中项上下各显示几行
     */
    public void setOffset(int offset) {
        // The padding rows are only built in setItems, so call this before it; onMeasure picks up
        // the new value at the next measure.
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        views.removeAllViews();
        // Padding with offset blank rows on each side keeps child index equal to item index plus
        // offset.
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        selectedIndex = 0;
        scrollTo(0, 0);
        refreshItemView(0);
        requestLayout();
    }

    /**
     * 滚到第 position 项（不回调）；不在范围内时停在第一项
     */
    public void setSeletion(int position) {
        // Out-of-range positions, including every position when there are no items, fall back to
        // 0.
        if (position < 0 || position >= items.size()) {
            position = 0;
        }
        selectedIndex = position;
        final int y = position * itemHeight;
        refreshItemView(y);
        // Deferred because ScrollView clamps scrollTo to its child's height, and the child may not
        // be measured yet at this point.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER);
        tv.setText(item);
        tv.setTextColor(NORMAL_COLOR);
        return tv;
    }

    /**
     * Maps a scroll offset to a child index. With rows of 80, y 160 gives item 2, which is child 3
     * when offset is 1; only that row gets the dark color.
     */
    private void refreshItemView(int y) {
        int position = Math.round(y / (float) itemHeight) + offset;
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly 2·offset+1 rows, for example 3 rows, or 120 dp, for offset
        // 1, whatever the parent allows.
        int height = itemHeight * (offset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas is already translated by the scroll, so adding getScrollY keeps the two lines
        // framing the middle row on screen.
        float top = getScrollY() + itemHeight * offset;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Restarts the stop-polling on each lift or cancel; removing the task first leaves
            // only one pending copy.
            removeCallbacks(scrollerTask);
            lastScrollY = -1;
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
