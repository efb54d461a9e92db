/*
 * Holds the group category response: a list of entries, each with an id and a category name.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:qun qun_cate 群分类
 */
public class GetGroupType {

    List<GroupType> data;

    public List<GroupType> getData() {
        return data;
    }

    /**
     * One category; the id is kept as a string even though the sample value is numeric.
     */
    public static class GroupType {

        /**
         * id : 1
         * cname : 聊天群
         */

        String id;
        String cname;

        public String getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }
    }
}
