/*
 * Runnable that PasswordCallback posts about 30 ms after a failed password-pay request; it hides
 * the soft keyboard from the password grid through the owning activity, then dismisses the
 * password dialog.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import com.example.administrator.redpacket.util.KeyBoardUtils;

class KeyboardDismissRunnable implements Runnable {
    final PasswordCallback passwordCallback;

    KeyboardDismissRunnable(PasswordCallback passwordCallback) {
        this.passwordCallback = passwordCallback;
    }

    @Override
    public void run() {
        KeyBoardUtils.closeKeybord(passwordCallback.passwordInputListener.pswView, passwordCallback.passwordInputListener.confirmPayListener.activity);
        passwordCallback.passwordInputListener.dialog.dismiss();
    }
}
