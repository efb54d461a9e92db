/*
 * Holds the group search result as data.lists of SearchGroupBean; both fields are package-private,
 * so classes in this package can read them directly.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:qun search 搜索群
 */
public class GetSearchGroupBean {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        List<SearchGroupBean> lists;

        public List<SearchGroupBean> getLists() {
            return lists;
        }
    }
}
