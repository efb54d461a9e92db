/*
 * Handles the response to the order request made for ConfirmPayListener. The body is decoded with
 * StringUtil, and any error value other than "0" shows errmsg and stops. On success the trade
 * number is stored on the activity before the branch, so it is set for either pay type. Bad JSON
 * or a missing field ends in the catch, where it is only printed.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order for Alipay or WeChat: out_trade_no is kept for UpPay, then WeChat gets its PayReq and
 * Alipay its order string on a worker thread (PayRunnable).
 */
class AlipayLauncher extends StringCallback {
    final ConfirmPayListener confirmPayListener;

    AlipayLauncher(ConfirmPayListener confirmPayListener) {
        this.confirmPayListener = confirmPayListener;
    }

    @Override
    public void onSuccess(String s, Call call, Response response) {
        String json = StringUtil.decode(s);
        LogUtil.i("tag", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The error field is read with getString, which turns a numeric 0 into "0", so both
            // forms pass.
            if (!"0".equals(jsonObject.getString("error"))) {
                ToastUtil.showToast(confirmPayListener.activity, jsonObject.getString("errmsg"));
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            confirmPayListener.activity.out_trade_no = data.getString("out_trade_no");
            // The pay type comes from the listener; only "2" takes this branch, and every other
            // value goes to PayRunnable with orderinfo.
            if ("2".equals(confirmPayListener.payType)) {
                PayReq request = new PayReq();
                request.appId = data.getString("appid");
                request.partnerId = data.getString("partnerid");
                request.prepayId = data.getString("prepayid");
                request.nonceStr = data.getString("noncestr");
                request.timeStamp = data.getString("timestamp");
                request.packageValue = data.getString("package");
                request.sign = data.getString("sign");
                request.extData = "app data";
                confirmPayListener.activity.api.sendReq(request);
            } else {
                new Thread(new PayRunnable(this, data.getString("orderinfo"))).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // The base error handling runs first, then a generic error toast shows on the listener's
        // activity.
        super.onError(call, response, e);
        ToastUtil.showErrorToast(confirmPayListener.activity);
    }
}
