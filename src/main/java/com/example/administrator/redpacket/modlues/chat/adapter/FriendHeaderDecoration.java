/*
 * Draws letter section headers for a friend list. Each item whose py value differs from the
 * previous item gets mHeight of space above it, reserved in getItemOffsets and painted in onDraw.
 * onDrawOver then paints a sticky copy of the first visible item's header on top of the list, and
 * slides it up when the next group's first item reaches it. setDatas must be given the same list,
 * in the same order, that the adapter shows; until then isValid fails and nothing is offset or
 * drawn. Adapter positions are shifted by the BaseQuickAdapter header count so that they index
 * mDatas.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.FriendBean;
import com.se7en.utils.DeviceUtils;

import java.util.List;

/**
 * 好友列表的字母分组头：每组第一项上方留出 height(dp) 高的色条写上字母，最上面一组的字母条吸顶
 */
public class FriendHeaderDecoration extends RecyclerView.ItemDecoration {

    private int mHeight;
    private int mPadding;
    private Paint mBgPaint;
    private Paint mTextPaint;
    private List<FriendBean.DataItemBean> mDatas;

    public FriendHeaderDecoration(int height, int color, Context context) {
        // height arrives in dp and is stored in px. The text is inset 15dp from the left and drawn
        // at 14sp.
        mHeight = DeviceUtils.dip2px(height);
        mPadding = DeviceUtils.dip2px(15);
        mBgPaint = new Paint();
        mBgPaint.setColor(color);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(DeviceUtils.sp2px(14));
    }

    /**
     * Kept by reference, so later edits to the list are seen on the next layout and draw pass.
     */
    public void setDatas(List<FriendBean.DataItemBean> datas) {
        this.mDatas = datas;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = dataIndex(parent, view);
        if (isGroupStart(index)) {
            // Only a group's first item is pushed down. Every other item gets a zero inset, which
            // also clears any inset left on a recycled view.
            outRect.set(0, mHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int index = dataIndex(parent, child);
            if (isGroupStart(index)) {
                // Paints into the gap reserved by getItemOffsets, from mHeight above the child's
                // top edge down to that edge.
                drawHeader(c, left, right, child.getTop() - mHeight, getPy(index));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View child = parent.getChildAt(0);
        int index = dataIndex(parent, child);
        if (!isValid(index)) {
            return;
        }
        int top = parent.getPaddingTop();
        // 下一组的头顶上来时把当前的吸顶条推上去
        if (isGroupStart(index + 1) && child.getBottom() < top + mHeight) {
            top = child.getBottom() - mHeight;
        }
        drawHeader(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, getPy(index));
    }

    private void drawHeader(Canvas c, int left, int right, int top, String text) {
        c.drawRect(left, top, right, top + mHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // fm.top is negative and fm.bottom positive, so this centers the glyphs in the band. For
        // example, mHeight 60, top -15 and bottom 4 give a baseline 35.5px below the band's top.
        float baseline = top + (mHeight - fm.bottom - fm.top) / 2;
        c.drawText(text, left + mPadding, baseline, mTextPaint);
    }

    /**
     * Returns -1 for a view with no adapter position, and isValid rejects that index.
     */
    private int dataIndex(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return -1;
        }
        if (parent.getAdapter() instanceof BaseQuickAdapter) {
            position -= ((BaseQuickAdapter) parent.getAdapter()).getHeaderLayoutCount();
        }
        return position;
    }

    private boolean isValid(int index) {
        return mDatas != null && index >= 0 && index < mDatas.size();
    }

    private boolean isGroupStart(int index) {
        if (!isValid(index)) {
            return false;
        }
        // Index 0 always starts a group. String.valueOf turns a null py into "null", so the
        // comparison never throws on null.
        return index == 0 || !getPy(index).equals(getPy(index - 1));
    }

    private String getPy(int index) {
        return String.valueOf(mDatas.get(index).getPy());
    }
}
