/*
 * Holds the friend-group list response, where each entry pairs a group's display name with its
 * key.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:friends groupList 好友分组
 */
public class AddGroupType {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One friend group. Both values are kept as strings, including the numeric-looking key.
     */
    public static class DataBean {
        /**
         * groupName : 我的好友
         * key : 1
         */
        private String groupName;
        private String key;

        public String getGroupName() {
            return groupName;
        }

        public String getKey() {
            return key;
        }
    }
}
