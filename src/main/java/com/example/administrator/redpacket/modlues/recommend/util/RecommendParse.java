package com.example.administrator.redpacket.modlues.recommend.util;

import com.example.administrator.redpacket.modlues.recommend.been.RecommendInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the recommended ads of an api:adviertisement reply ({"data":[{title, eurl}, ...]}).
 */
public class RecommendParse {

    /**
     * Returns null when the reply holds no list.
     */
    public static List<RecommendInfo> parse(String json) {
        try {
            String data = new JSONObject(json).getJSONArray("data").toString();
            return new Gson().fromJson(data, new TypeToken<List<RecommendInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
