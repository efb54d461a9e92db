package com.example.administrator.redpacket.modlues.chat.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

class PersonRedPacketActivity$4$1 implements View.OnClickListener {
    final com.example.administrator.redpacket.modlues.chat.activity.PersonRedPacketActivity$4 outer;
    final  AlertDialog dialog;
    PersonRedPacketActivity$4$1(com.example.administrator.redpacket.modlues.chat.activity.PersonRedPacketActivity$4 outer, AlertDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    /**
     * Close button of the password AlertDialog; it only dismisses that dialog.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
