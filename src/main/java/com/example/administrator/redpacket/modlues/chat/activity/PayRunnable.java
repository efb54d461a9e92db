/*
 * Runs the Alipay checkout for an order string: it opens a PayTask on the paying activity, waits
 * for payV2's result map, logs it and sends it to the activity's mHandler.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class PayRunnable implements Runnable {
    final AlipayLauncher launcher;
    final String data;

    PayRunnable(AlipayLauncher launcher, String data) {
        this.launcher = launcher;
        this.data = data;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(launcher.confirmPayListener.activity);
        Map<String, String> result = alipay.payV2(data, true);
        Log.i("msp", result.toString());
        Message msg = new Message();
        // 1 matches GroupRedPacketActivity's SDK_PAY_FLAG, the only case its handler acts on.
        msg.what = 1;
        msg.obj = result;
        launcher.confirmPayListener.activity.mHandler.sendMessage(msg);
    }
}
