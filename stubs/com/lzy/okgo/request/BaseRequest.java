// Replacement of OkGo 2.x (not served): the common part of a request (url, tag, text params, execute); answers reach the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    private static final String TAG = "OkGo";

    protected final String url;
    protected Object tag;
    /** Text params in the order put; a key can hold several values. */
    protected final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Puts a param; it replaces earlier values of key unless isReplace is given as false. A null value is left out. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return (R) this;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (replace) {
            values.clear();
        }
        values.add(value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params, boolean... isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                params(entry.getKey(), entry.getValue(), isReplace);
            }
        }
        return (R) this;
    }

    /** Builds the request for url (already pointed at the configured server). */
    protected abstract Request.Builder generateRequest(String url);

    /** Sends the request; onBefore runs now, the other callback methods later on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        Request request;
        try {
            request = generateRequest(OkGo.rewriteUrl(url)).tag(tag).build();
        } catch (RuntimeException e) {
            // A url okhttp cannot parse, for example an empty one.
            deliverError(callback, null, null, e, true);
            return;
        }
        Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e, true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Every status outside 200 to 299 is reported through onError here, whereas OkGo
                // 2.x sends only 404 and codes of 500 or more to onError and hands other statuses
                // to convertResponse.
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(callback, call, response,
                            new IOException("HTTP " + response.code() + " for " + call.request().url()), false);
                    return;
                }
                final T result;
                try {
                    result = callback.convertResponse(response);
                } catch (Exception e) {
                    response.close();
                    deliverError(callback, call, response, e, true);
                    return;
                }
                response.close();
                deliverSuccess(callback, call, response, result);
            }
        });
    }

    private static <T> void deliverSuccess(final AbsCallback<T> callback, final Call call, final Response response,
                                           final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onSuccess(result, call, response);
                callback.onAfter(result, null);
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response,
                                         final Exception e, final boolean parseError) {
        if (call != null && call.isCanceled()) {
            return;
        }
        Log.w(TAG, "request failed: " + e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) {
                    return;
                }
                if (parseError) {
                    callback.parseError(call, e);
                }
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
