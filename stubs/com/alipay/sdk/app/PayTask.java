// Stand-in for the Alipay SDK: payV2 answers "6001" (cancelled, unpaid) unless AlipayStandIn.setPaid(true), then "9000".
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers at once, from the order string, in the map the callers parse (resultStatus, result, memo):
 * "6001" (cancelled, nothing paid) unless AlipayStandIn.setPaid(true), then "9000"; "4000" for an empty order.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单支付失败");
        } else if (AlipayStandIn.isPaid()) {
            result.put("resultStatus", "9000");
            result.put("result", paidResult(orderInfo));
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }

    /** The trade the order string describes: its biz_content's out_trade_no and total_amount, if any. */
    private static String paidResult(String orderInfo) {
        JSONObject response = new JSONObject();
        try {
            response.put("code", "10000");
            response.put("msg", "Success");
            String biz = param(orderInfo, "biz_content");
            if (biz != null) {
                JSONObject content = new JSONObject(biz);
                response.put("out_trade_no", content.optString("out_trade_no"));
                response.put("total_amount", content.optString("total_amount"));
            }
            response.put("app_id", param(orderInfo, "app_id"));
            return new JSONObject().put("alipay_trade_app_pay_response", response).toString();
        } catch (JSONException e) {
            return response.toString();
        }
    }

    private static String param(String orderInfo, String name) {
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return null;
    }
}
