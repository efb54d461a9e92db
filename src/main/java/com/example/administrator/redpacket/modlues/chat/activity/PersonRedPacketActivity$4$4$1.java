package com.example.administrator.redpacket.modlues.chat.activity;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class PersonRedPacketActivity$4$4$1 implements Runnable {
    final PersonRedPacketActivity$4$4 outer;

    final String data;
    PersonRedPacketActivity$4$4$1(PersonRedPacketActivity$4$4 outer, String data) {
        this.outer = outer;
        this.data = data;
    }

    /**
     * payV2 blocks until Alipay returns, so this runs off the UI thread; the result map reaches
     * mHandler as what = 1, matching SDK_PAY_FLAG.
     */
    @Override
    public void run() {
        PayTask alipay = new PayTask(outer.outer.activity);
        Map<String, String> result = alipay.payV2(data, true);
        Log.i("msp", result.toString());

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        outer.outer.activity.mHandler.sendMessage(msg);
    }
}
