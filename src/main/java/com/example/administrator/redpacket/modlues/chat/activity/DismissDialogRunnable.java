/*
 * Runnable that PasswordCallback posts about 30 ms after a successful password-pay reply: it hides
 * the soft keyboard from the grid password view through the paying activity, then dismisses the
 * password dialog.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import com.example.administrator.redpacket.util.KeyBoardUtils;

class DismissDialogRunnable implements Runnable {
    final PasswordCallback passwordCallback;

    DismissDialogRunnable(PasswordCallback passwordCallback) {
        this.passwordCallback = passwordCallback;
    }

    @Override
    public void run() {
        KeyBoardUtils.closeKeybord(passwordCallback.passwordInputListener.pswView, passwordCallback.passwordInputListener.confirmPayListener.activity);
        passwordCallback.passwordInputListener.dialog.dismiss();
    }
}
