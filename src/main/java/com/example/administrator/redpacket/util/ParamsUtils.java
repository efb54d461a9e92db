/*
 * Builds request parameter maps through one shared instance: clear empties the shared map, each
 * putParams adds or replaces a key, and create returns a copy. Because the map is shared, clear
 * must start every chain, or keys from the previous request carry over.
 */
package com.example.administrator.redpacket.util;

import java.util.HashMap;

/**
 * 请求参数拼装：getInstance().clear().putParams(k, v)...create()
 */
public class ParamsUtils {
    private static final ParamsUtils instance = new ParamsUtils();
    private final HashMap<String, String> params = new HashMap<>();

    public static ParamsUtils getInstance() {
        return instance;
    }

    public ParamsUtils clear() {
        params.clear();
        return this;
    }

    public ParamsUtils putParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HashMap<String, String> create() {
        // A copy is returned so that later clear or putParams calls cannot change a map already
        // handed out.
        return new HashMap<>(params);
    }
}
