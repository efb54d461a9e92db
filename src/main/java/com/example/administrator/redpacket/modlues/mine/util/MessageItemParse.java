/*
 * Turns a JSON response into a list of MessageItemInfo objects: the top-level "data" object holds
 * entries keyed "0", "1", and so on, and ten string fields of each entry are copied onto one
 * MessageItemInfo.
 */
package com.example.administrator.redpacket.modlues.mine.util;

import com.example.administrator.redpacket.modlues.mine.been.MessageItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageItemParse {
    public static List<MessageItemInfo> parseList(String data) {
        List<MessageItemInfo> messageItemInfos = null;
        try {
            // Because the list is created before any parsing, the method returns a non-null list;
            // on a JSONException it returns whatever entries were added before the failure.
            messageItemInfos = new ArrayList<MessageItemInfo>();
            JSONObject object = new JSONObject(data);
            JSONObject data_object = object.getJSONObject("data");
            // Keys must run consecutively from "0", and every entry needs all ten fields. With
            // keys "0", "1" and "3", length is 3, key "2" is missing, getJSONObject throws, and
            // the result holds two items.
            for (int i = 0; i < data_object.length(); i++) {
                JSONObject json = data_object.getJSONObject("" + i);
                MessageItemInfo myinfo = new MessageItemInfo();
                myinfo.setAuthor(json.getString("author"));
                myinfo.setAuthored(json.getString("authored"));
                myinfo.setAuthorid(json.getString("authorid"));
                myinfo.setComment(json.getString("comment"));
                myinfo.setDateline(json.getString("dateline"));
                myinfo.setDatelineed(json.getString("datelineed"));
                myinfo.setFid(json.getString("fid"));
                myinfo.setPid(json.getString("pid"));
                myinfo.setTid(json.getString("tid"));
                myinfo.setMessage(json.getString("message"));
                messageItemInfos.add(myinfo);
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }
        return messageItemInfos;
    }
}
