/*
 * Brings up the soft keyboard for the grid password view: it asks the InputMethodManager of
 * ConfirmPayListener's activity to show input for that view with SHOW_FORCED, then toggles soft
 * input with the same flag, so the keyboard is requested twice.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.jungly.gridpasswordview.GridPasswordView;

class ShowKeyboardRunnable implements Runnable {
    final ConfirmPayListener confirmPayListener;
    final GridPasswordView pswView;

    ShowKeyboardRunnable(ConfirmPayListener confirmPayListener, GridPasswordView pswView) {
        this.confirmPayListener = confirmPayListener;
        this.pswView = pswView;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) confirmPayListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pswView, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
