package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.jungly.gridpasswordview.GridPasswordView;

class PersonRedPacketActivity$4$3 implements Runnable {
    final PersonRedPacketActivity$4 outer;
    final GridPasswordView pswView;
    PersonRedPacketActivity$4$3(PersonRedPacketActivity$4 outer, GridPasswordView pswView) {
        this.outer = outer;
        this.pswView = pswView;
    }

    /**
     * Forces the soft keyboard up for the password grid so digits can be typed without first
     * tapping it.
     */
    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) outer.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pswView, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
