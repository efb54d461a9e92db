/*
 * Holds a flat list of ranking rows: each DataBean is a user id, nickname, signature text, avatar
 * string and money. The list order as received is the only order kept here.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 排行榜（api:redpaper act=notice cateid=1|2）
 */
public class GetRankingListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String nickname;
        private String usersign;
        private String avatar;
        /**
         * money is text, so any sorting or arithmetic needs parsing by the caller.
         */
        private String money;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsersign() {
            return usersign;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMoney() {
            return money;
        }
    }
}
