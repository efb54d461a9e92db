/*
 * Both methods fetch the input method service from the given context and act on the given view.
 * Opening focuses the view and asks for the keyboard with the forced flag, and closing hides it
 * through the view's window token.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 打开或关闭软键盘
 */
public class KeyBoardUtils {

    public static void openKeybord(View view, Context context) {
        // The keyboard attaches to the focused view, so focus is taken before the request.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window works here, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
