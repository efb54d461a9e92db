/*
 * Holds a list of section cells: fid, name, an icon string, thread and today counts, and a follow
 * status. All are strings with getters only, so unlike More1ItemInfo none can be changed once
 * filled.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 板块格子（MoreItemRecyclerAdapter）
 */
public class MoreItemInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String fid;
        private String name;
        private String icon;
        private String threads;
        private String todayposts;
        /**
         * guanzhustatus is text; compare it with equals rather than ==.
         */
        private String guanzhustatus;

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getThreads() {
            return threads;
        }

        public String getTodayposts() {
            return todayposts;
        }

        public String getGuanzhustatus() {
            return guanzhustatus;
        }
    }
}
