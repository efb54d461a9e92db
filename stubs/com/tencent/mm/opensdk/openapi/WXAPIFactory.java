// Stand-in for the WeChat open SDK: makes the IWXAPI; nothing is ever paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * There is no WeChat here: a valid request from a registered app is accepted and nothing comes back (the app has
 * no WeChat result screen), so nothing is ever paid.
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                if (TextUtils.isEmpty(id) || (!TextUtils.isEmpty(appId) && !appId.equals(id))) {
                    return false;
                }
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || req == null || !req.checkArgs()) {
                    return false;
                }
                return !(req instanceof PayReq) || registered.equals(((PayReq) req).appId);
            }
        };
    }
}
