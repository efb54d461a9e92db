/*
 * Holds one page of received red packets. DataBean pairs the page count maxpage, a string the
 * caller must parse, with the items on this page; each item names the packet, its sender, its
 * amount and when it was sent.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:qun obtain_Paper_lists：收到的红包，一页
 */
public class GetRedPacketItem {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String maxpage;
        private List<RedPacketItem> lists;

        public String getMaxpage() {
            return maxpage;
        }

        public List<RedPacketItem> getLists() {
            return lists;
        }
    }

    /**
     * Every field is a string, so cateid is compared against "0", "1" or "2", and stime must be
     * multiplied by 1000 for millisecond date APIs, e.g. "1234" becomes 1234000 ms.
     */
    public static class RedPacketItem {
        /**
         * cateid : 0 单聊红包 / 1 群红包 / 2 附近红包
         * stime : 秒
         */
        private String cateid;
        private String paper_id;
        private String uid;
        private String nickname;
        private String money;
        private String stime;

        public String getCateid() {
            return cateid;
        }

        public String getPaper_id() {
            return paper_id;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMoney() {
            return money;
        }

        public String getStime() {
            return stime;
        }
    }
}
