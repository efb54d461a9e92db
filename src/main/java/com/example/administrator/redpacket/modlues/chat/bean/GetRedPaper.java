/*
 * Holds one page of the people who opened a red packet, with maxpage for paging. Each RedPaper row
 * gives the claimer's name, avatar, amount, claim time and best-luck flag as strings.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:qun / api:redpaper paperLists：谁领了红包，一页
 */
public class GetRedPaper {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String maxpage;
        private List<RedPaper> lists;

        public String getMaxpage() {
            return maxpage;
        }

        public List<RedPaper> getLists() {
            return lists;
        }
    }

    public static class RedPaper {
        /**
         * rtime : 领取时间（秒）
         * is_good : 1 手气最佳
         */
        private String nickname;
        private String avatar;
        private String money;
        /**
         * Seconds, so multiply by 1000 before building a Date.
         */
        private String rtime;
        private String is_good;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMoney() {
            return money;
        }

        public String getRtime() {
            return rtime;
        }

        public String getIs_good() {
            return is_good;
        }
    }
}
