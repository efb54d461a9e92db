// Stand-in for the WeChat open SDK: a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    /** Whether the request holds what WeChat needs to act on it. */
    public abstract boolean checkArgs();
}
