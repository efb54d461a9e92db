// Stand-in for the WeChat open SDK: the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when the app is not registered or the request is incomplete. */
    boolean sendReq(BaseReq req);
}
