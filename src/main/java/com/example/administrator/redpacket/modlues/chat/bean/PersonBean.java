/*
 * Holds one user's profile under data: name, level, avatar, post and follow counts, the friend and
 * follow flags, the merchant flag, gender, birth and credit figures. Every value is a string with
 * only a getter, so numeric fields such as posts or credits must be parsed by the caller, and flag
 * checks compare against strings like "0".
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * api:userinfos show 用户资料
 */
public class PersonBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * friend : 0 不是好友
         * follow : 0 未关注
         * is_vip : 0 普通 / 1 商家
         * gender : 0 保密 / 1 男 / 2 女
         */
        private String username;
        private String level;
        private String avatar;
        private String posts;
        private String following;
        private String follower;
        private String sightml;
        /**
         * Tested against "0". If the field is absent it is null, and a check written only as
         * "0".equals(friend) then reads the user as a friend.
         */
        private String friend;
        private String follow;
        private String is_vip;
        private String mpid;
        private String gender;
        private String birth;
        /**
         * Kept apart from credits; this class does not relate the four figures to each other.
         */
        private String extcredits1;
        private String extcredits2;
        private String extcredits3;
        private String credits;

        public String getUsername() {
            return username;
        }

        public String getLevel() {
            return level;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPosts() {
            return posts;
        }

        public String getFollowing() {
            return following;
        }

        public String getFollower() {
            return follower;
        }

        public String getSightml() {
            return sightml;
        }

        public String getFriend() {
            return friend;
        }

        public String getFollow() {
            return follow;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public String getMpid() {
            return mpid;
        }

        public String getGender() {
            return gender;
        }

        public String getBirth() {
            return birth;
        }

        public String getExtcredits1() {
            return extcredits1;
        }

        public String getExtcredits2() {
            return extcredits2;
        }

        public String getExtcredits3() {
            return extcredits3;
        }

        public String getCredits() {
            return credits;
        }
    }
}
