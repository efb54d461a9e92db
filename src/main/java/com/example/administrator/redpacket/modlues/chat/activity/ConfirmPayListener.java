/*
 * Handles the confirm tap on the group red packet pay sheet by closing the sheet, then either
 * opening a password dialog for the balance type or posting a paperSend request for the other
 * types. The activity supplies the group id, count and message fields. This same listener instance
 * is handed to the dialog helpers and to the response callback, so they can reach those fields
 * through it.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Dialog;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

/**
 * Pay button of the group pay sheet. Balance ("127") opens the pay password dialog; Alipay ("1")
 * and WeChat ("2") ask the server for an order, which AlipayLauncher hands on.
 */
class ConfirmPayListener implements View.OnClickListener {
    final GroupRedPacketActivity activity;
    final Dialog dialog;
    final String payType;
    final String price;

    ConfirmPayListener(GroupRedPacketActivity activity, Dialog dialog, String payType, String price) {
        this.activity = activity;
        this.dialog = dialog;
        this.payType = payType;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if ("127".equals(payType)) {
            AlertDialog dialog1 = new AlertDialog.Builder(activity, R.style.alert_dialog).create();
            View view = activity.getLayoutInflater().inflate(R.layout.layout_pay, null);
            dialog1.setView(view);
            // Outside taps do not close the password dialog; the close icon's listener is given
            // this dialog to dismiss.
            dialog1.setCanceledOnTouchOutside(false);
            ((TextView) view.findViewById(R.id.tv_money)).setText(price);
            view.findViewById(R.id.iv_close).setOnClickListener(new DismissClickListener(this, dialog1));
            GridPasswordView pswView = (GridPasswordView) view.findViewById(R.id.pswView);
            pswView.setOnPasswordChangedListener(new PasswordInputListener(this, pswView, dialog1));
            dialog1.show();
            // The keyboard request runs 100 ms after show, giving the new dialog time to appear.
            // The no-argument Handler binds to the thread running onClick, which is the UI thread.
            new Handler().postDelayed(new ShowKeyboardRunnable(this, pswView), 100);
        } else {
            String wish = activity.etMessage.getText().toString();
            // An empty message falls back to the hint text, so wish is only sent blank if the hint
            // is blank too.
            if (TextUtils.isEmpty(wish)) {
                wish = activity.etMessage.getHint().toString();
            }
            PostRequest request = OkGo.post("https://app.redpacket.example/plugin.php").tag(activity)
                    .params("id", "api:qun")
                    .params("act", "paperSend")
                    .params("qid", activity.qid)
                    .params("amount", price)
                    .params("nums", activity.etNumber.getText().toString())
                    .params("wish", wish)
                    .params("payway", payType);
            // The request is tagged with the activity so it can be cancelled by that tag, and its
            // response goes to AlipayLauncher with this listener.
            request.execute(new AlipayLauncher(this));
        }
    }
}
