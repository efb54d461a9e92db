/*
 * Wraps a list of map points; each point carries coordinates, a category id and picture, and
 * several text fields, all strings read through getters.
 */
package com.example.administrator.redpacket.modlues.near.bean;

import java.util.List;

/** Answer of busi_circle Index / push: the business circles around a point. */
public class GetMapCard {
    List<MapRedPacketBean> data;

    public List<MapRedPacketBean> getData() {
        return data;
    }

    public static class MapRedPacketBean {
        /**
         * lat and lng are strings; map code must parse them to numbers and handle a null or
         * malformed value itself.
         */
        String lat;
        String lng;
        String cateid;
        String cate_pic;
        String addr;
        String desc;
        /**
         * push_ad is stored as given; nothing here interprets it.
         */
        String push_ad;
        String town;
        String cname;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getCateid() {
            return cateid;
        }

        public String getCate_pic() {
            return cate_pic;
        }

        public String getAddr() {
            return addr;
        }

        public String getDesc() {
            return desc;
        }

        public String getPush_ad() {
            return push_ad;
        }

        public String getTown() {
            return town;
        }

        public String getCname() {
            return cname;
        }
    }
}
