package com.example.administrator.redpacket.modlues.chat.activity;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

/**
 * Sends the packet once all password cells are filled.
 */
class PersonRedPacketActivity$4$2 implements GridPasswordView.OnPasswordChangedListener {
    final PersonRedPacketActivity$4 outer;
    final GridPasswordView pswView;
    final AlertDialog dialog;

    PersonRedPacketActivity$4$2(PersonRedPacketActivity$4 outer, GridPasswordView pswView, AlertDialog dialog) {
        this.outer = outer;
        this.pswView = pswView;
        this.dialog = dialog;
        wish = "";
    }

    /**
     * Set in onInputFinish and read by PersonRedPacketActivity$4$2$1 when the reply arrives.
     */
    String wish;

    @Override
    public void onTextChanged(String psw) {

    }

    @Override
    public void onInputFinish(String psw) {
        wish = outer.activity.etMessage.getText().toString();

        if (TextUtils.isEmpty(wish)) {
            wish = outer.activity.etMessage.getHint().toString();
        }

        // Both uids come from the launching Intent and are null when the extras are absent.
        String fromUid = outer.activity.getIntent().getStringExtra("from_id");
        String toUid = outer.activity.getIntent().getStringExtra("to_id");
        // Tagged with the activity so onDestroy cancels it.
        PostRequest request = OkGo.post("https://app.host.example/plugin.php").tag(outer.activity)
                .params("id", "api:paper")
                .params("act", "sendSingle")
                .params("fromuid", fromUid)
                .params("touid", toUid)
                .params("amount", outer.activity.etMoney.getText().toString())
                .params("paypwd", psw)
                .params("wish", wish)
                .params("payway", outer.payType);

        request.execute(new PersonRedPacketActivity$4$2$1(this));
    }
}
