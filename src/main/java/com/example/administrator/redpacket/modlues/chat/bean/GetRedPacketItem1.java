/*
 * Holds one page of sent red packets, shaped like the received page. Its items also carry the
 * is_pin flag, a status and how many of the packet's shares were taken, all as strings.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:qun outPaperLists：发出的红包，一页
 */
public class GetRedPacketItem1 {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String maxpage;
        private List<RedPacketItem1> lists;

        public String getMaxpage() {
            return maxpage;
        }

        public List<RedPacketItem1> getLists() {
            return lists;
        }
    }

    /**
     * Progress reads as receive of nums, e.g. receive "3" and nums "5" is 3 of 5 taken. Both are
     * strings and must be parsed before comparing, because as text "10" sorts before "9".
     */
    public static class RedPacketItem1 {
        /**
         * cateid : 0 单聊红包 / 1 群红包 / 2 附近红包
         * is_pin : 1 拼手气红包
         * receive / nums : 已领个数 / 总个数
         */
        private String cateid;
        private String paper_id;
        private String uid;
        private String money;
        private String stime;
        private String is_pin;
        private String status;
        private String receive;
        private String nums;

        public String getCateid() {
            return cateid;
        }

        public String getPaper_id() {
            return paper_id;
        }

        public String getUid() {
            return uid;
        }

        public String getMoney() {
            return money;
        }

        public String getStime() {
            return stime;
        }

        public String getIs_pin() {
            return is_pin;
        }

        public String getStatus() {
            return status;
        }

        public String getReceive() {
            return receive;
        }

        public String getNums() {
            return nums;
        }
    }
}
