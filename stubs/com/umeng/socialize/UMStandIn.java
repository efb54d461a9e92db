// Stand-in for the Umeng social SDK: the third-party account a run signs in with. Without one, sign-in fails.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public final class UMStandIn {

    private static volatile Map<String, String> user;

    private UMStandIn() {
    }

    /** The QQ/WeChat user getPlatformInfo reports from now on (keys uid, name, iconurl). */
    public static void setUser(String uid, String name, String iconUrl) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("name", name);
        map.put("iconurl", iconUrl);
        user = map;
    }

    /** No signed-in user: getPlatformInfo reports an error. */
    public static void clearUser() {
        user = null;
    }

    static Map<String, String> user() {
        Map<String, String> current = user;
        return current == null ? null : new HashMap<>(current);
    }
}
