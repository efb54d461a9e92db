/*
 * Holds a list of section rows that double as MultiItemEntity items, so a multi-type adapter from
 * the same library reads getItemType() to pick each row's layout. Rows start at type 1 through the
 * field initializer, and setItemType changes that for a row built by hand. setGuanzhustatus lets a
 * caller change a row's follow state in place without replacing the row.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Forum sections of one category (api:circle fid=...). Also the rows of AttentionInfo.
 */
public class More1ItemInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Row type 1 is a section, 2 the "not followed" title row the list inserts itself.
     */
    public static class DataBean implements MultiItemEntity {
        private String fid;
        private String name;
        private String icon;
        private String threads;
        private String todayposts;
        private String tcount;
        private String pcount;
        /**
         * "1" followed, "0" not.
         */
        private String guanzhustatus;
        /**
         * The default of 1 applies whenever a DataBean is created through its no-argument
         * constructor, so only rows given another value with setItemType differ.
         */
        private int itemType = 1;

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

        public String getTcount() {
            return tcount;
        }

        public String getPcount() {
            return pcount;
        }

        public String getGuanzhustatus() {
            return guanzhustatus;
        }

        public void setGuanzhustatus(String guanzhustatus) {
            this.guanzhustatus = guanzhustatus;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
