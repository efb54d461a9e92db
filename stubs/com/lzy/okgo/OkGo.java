// Replacement of OkGo 2.x (not served): request factory, tag cancelling and in-memory cookies on okhttp3 3.14.9; every request goes to the server named by the system property redpacket.server.
package com.lzy.okgo;

import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {

    /** System property holding the server every request is sent to, e.g. "http://127.0.0.1:34567". */
    public static final String SERVER_PROPERTY = "redpacket.server";

    private static OkGo instance;

    private final CookieJarImpl cookieJar = new CookieJarImpl();
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(cookieJar).build();

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * Returns the url with scheme, host and port taken from the redpacket.server property, keeping
     * its path and query. Without the property, or for a url that does not parse, the url itself.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl base = HttpUrl.parse(server);
        if (target == null || base == null) {
            return url;
        }
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    /** Cancels the queued and running requests tagged with tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
