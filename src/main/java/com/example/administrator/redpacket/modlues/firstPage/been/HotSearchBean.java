/*
 * Holds the keyword list under data.keyword as plain strings in reply order; getData() or
 * getKeyword() returns null when the reply lacks that level.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 热门搜索关键字（api:appmenuApi act=keyword）
 */
public class HotSearchBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> keyword;

        public List<String> getKeyword() {
            return keyword;
        }
    }
}
