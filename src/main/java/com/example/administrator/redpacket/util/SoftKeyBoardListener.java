/*
 * Detects keyboard changes by measuring the decor view's visible frame on every global layout. The
 * first layout sets the baseline height and later layouts are compared against it. setListener is
 * the only entry point: it creates the instance, which registers the layout listener, and then
 * attaches the callback.
 */
package com.example.administrator.redpacket.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起：根布局可见高度变化超过 200px 视为键盘状态改变
 */
public class SoftKeyBoardListener {
    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Zero means no baseline yet; the first measured height becomes the reference and
                // nothing is reported.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                int diff = rootViewVisibleHeight - visibleHeight;
                // A shrink of more than 200px counts as a show: a baseline of 1800 and a visible
                // height of 1000 give diff 800 and keyBoardShow(800).
                if (diff > 200) {
                    if (listener != null) {
                        listener.keyBoardShow(diff);
                    }
                    // The baseline moves only when a change passes the threshold, so smaller
                    // shifts leave it in place and are never reported.
                    rootViewVisibleHeight = visibleHeight;
                } else if (diff < -200) {
                    if (listener != null) {
                        // Reported as a positive height: going from 1000 back to 1800 gives diff
                        // -800 and keyBoardHide(800).
                        listener.keyBoardHide(-diff);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
