/*
 * Closes the given AlertDialog when the view it is attached to is clicked, keeping a
 * ConfirmPayListener reference alongside it; onClick takes no other step.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ConfirmPayListener confirmPayListener;
    final AlertDialog dialog;

    DismissClickListener(ConfirmPayListener confirmPayListener, AlertDialog dialog) {
        this.confirmPayListener = confirmPayListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
