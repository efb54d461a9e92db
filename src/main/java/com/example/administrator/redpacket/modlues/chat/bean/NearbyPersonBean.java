/*
 * Holds the nearby-people response, where data is the list itself rather than a wrapper object.
 * Each DataBean is one person, with uid, name, gender, distance, area, avatar and other profile
 * strings.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:friends near 附近的人
 */
public class NearbyPersonBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * gender : 0 保密 / 1 男 / 2 女
         * juli : 距离（米）
         * iv_vip : 0 非会员
         */
        private String uid;
        private String username;
        private String gender;
        /**
         * Metres as a string, so parse it before comparing or converting, e.g. "1500" to 1.5 km.
         */
        private String juli;
        private String area;
        private String sightml;
        /**
         * Compared as the string "0" for a non-member.
         */
        private String iv_vip;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getGender() {
            return gender;
        }

        public String getJuli() {
            return juli;
        }

        public String getArea() {
            return area;
        }

        public String getSightml() {
            return sightml;
        }

        public String getIv_vip() {
            return iv_vip;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
