/*
 * Supports dismissing the keyboard on outside taps. isShouldHideInput tests whether a touch lies
 * outside the given view when that view is an EditText, and hideInputMethod then hides the
 * keyboard through the view's window token; showInputMethod focuses a view and asks for the
 * keyboard with the implicit flag.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框以外的区域时收起软键盘
 */
public class KeyBordUtil {

    /**
     * 当前焦点是输入框且点击位置在它外面时返回 true
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            // The bounds are taken in window coordinates, so the event's x and y must be in the
            // same coordinate space for the comparison to hold.
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            // The comparisons are strict, so a touch exactly on the border counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // Any other view, including null, never triggers hiding.
        return false;
    }

    /**
     * 收起软键盘，确实收起时返回 true
     */
    public static boolean hideInputMethod(Context context, View v) {
        if (v == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method service also yields false.
        return imm != null && imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showInputMethod(Context context, View v) {
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Unlike KeyBoardUtils.openKeybord, this uses the implicit flag, so the request is
            // weaker than a forced show.
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
