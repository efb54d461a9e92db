// Replacement of OkGo 2.x (not served): cookies kept in memory per host, as servers set them.
package com.lzy.okgo.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore {

    private final Map<String, List<Cookie>> cookiesByHost = new HashMap<>();

    /** Stores the cookies a response to url set; a cookie replaces the one of same name, domain and path. */
    public synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = cookiesByHost.get(url.host());
        if (kept == null) {
            kept = new ArrayList<>();
            cookiesByHost.put(url.host(), kept);
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = kept.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            // An expiry in the past is how a server deletes a cookie.
            if (cookie.expiresAt() > now) {
                kept.add(cookie);
            }
        }
    }

    /** The unexpired cookies of url's host that match url. */
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> kept = cookiesByHost.get(url.host());
        if (kept == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : kept) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** Every unexpired cookie of every host. */
    public synchronized List<Cookie> getAllCookie() {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (List<Cookie> kept : cookiesByHost.values()) {
            for (Cookie cookie : kept) {
                if (cookie.expiresAt() > now) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
