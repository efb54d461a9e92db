/*
 * Sends the password-paid group red packet once the user fills the grid password. It takes the
 * amount, count, message and group id from the activity behind ConfirmPayListener, posts them with
 * the password and the pay way, and passes the reply to PasswordCallback.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

class PasswordInputListener implements GridPasswordView.OnPasswordChangedListener {
    final ConfirmPayListener confirmPayListener;
    /**
     * This is a field, not a local, because PasswordCallback puts it into the result Intent after
     * the server accepts the packet.
     */
    String wish;
    final GridPasswordView pswView;
    final AlertDialog dialog;

    PasswordInputListener(ConfirmPayListener confirmPayListener, GridPasswordView pswView, AlertDialog dialog) {
        this.confirmPayListener = confirmPayListener;
        this.pswView = pswView;
        this.dialog = dialog;
        this.wish = "";
    }

    @Override
    public void onTextChanged(String psw) {
    }

    @Override
    public void onInputFinish(String psw) {
        // An empty message falls back to the field's hint text.
        wish = confirmPayListener.activity.etMessage.getText().toString();
        if (TextUtils.isEmpty(wish)) {
            wish = confirmPayListener.activity.etMessage.getHint().toString();
        }
        PostRequest request = OkGo.post("https://app.redpacket.example/plugin.php").tag(confirmPayListener.activity)
                .params("id", "api:qun")
                .params("act", "paperSend")
                .params("qid", confirmPayListener.activity.qid)
                .params("amount", confirmPayListener.activity.etMoney.getText().toString())
                .params("nums", confirmPayListener.activity.etNumber.getText().toString())
                .params("paypwd", psw)
                .params("wish", wish)
                .params("payway", confirmPayListener.payType);
        request.execute(new PasswordCallback(PasswordInputListener.this));
    }
}
