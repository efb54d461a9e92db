/*
 * Holds a list of red packet markers. Each MapRedPacketBean gives uid, rpid, lat and lng, an
 * avatar string, title, content and address. The coordinates are strings, so map code must parse
 * them to numbers and deal with null or malformed text itself.
 */
package com.example.administrator.redpacket.modlues.grap;

import java.util.List;

/**
 * Reply of api:redpaper act=near and act=all: red packets with their place and sender.
 */
public class GetMapRedPacketBean {
    private List<MapRedPacketBean> data;

    public List<MapRedPacketBean> getData() {
        return data;
    }

    public static class MapRedPacketBean {
        private String uid;
        private String rpid;
        private String lat;
        private String lng;
        private String avatar;
        private String title;
        private String content;
        private String address;

        public String getUid() {
            return uid;
        }

        public String getRpid() {
            return rpid;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }
    }
}
