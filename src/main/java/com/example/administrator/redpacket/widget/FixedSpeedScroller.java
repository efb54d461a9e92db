/*
 * Scroller that ignores the duration given by callers and always animates over mDuration
 * milliseconds (800 by default). It can be placed into a ViewPager to fix the page-turn speed.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定翻页时长的 Scroller（替换 ViewPager 的 mScroller）
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 800;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setmDuration(int duration) {
        // The new duration applies to scrolls started after this call.
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is dropped and mDuration is used instead.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
