/*
 * Holds one year's received or sent red-packet totals for a user under data. Every value, amounts
 * and counts included, is a string with only a getter, so nothing here parses or checks it.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:qun obtain_Paper / outPaper：一年里收到或发出的红包总计
 */
public class GetRedPacketDetail {

    private RedPacket data;

    public RedPacket getData() {
        return data;
    }

    public static class RedPacket {
        private String nickname;
        private String avatar;
        private String money;
        private String nums;
        private String is_good;
        /**
         * The years the totals can be switched between; null when nothing set it.
         */
        private List<String> yearList;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMoney() {
            return money;
        }

        public String getNums() {
            return nums;
        }

        public String getIs_good() {
            return is_good;
        }

        public List<String> getYearList() {
            return yearList;
        }
    }
}
