// Replacement of OkGo 2.x (not served): the callback of a request; every method but convertResponse runs on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Called by execute before the request is sent, on the caller's thread. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns a successful response into the result; runs on the network thread. */
    public abstract T convertResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** The request failed: no connection, an HTTP error status (response set) or an unreadable body. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Called before onError when the request could not be sent or its body not read. */
    public void parseError(Call call, Exception e) {
    }

    /** Called last, after onSuccess (t set) or onError (e set). */
    public void onAfter(T t, Exception e) {
    }
}
