/*
 * Holds a list of followed or follower users, each with uid, username, sightml and avatar strings.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:follows fans / list 粉丝、关注的人
 */
public class FocusPersonBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One user entry; all fields are read-only and set when the response is mapped.
     */
    public static class DataBean {
        private String uid;
        private String username;
        private String sightml;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getSightml() {
            return sightml;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
