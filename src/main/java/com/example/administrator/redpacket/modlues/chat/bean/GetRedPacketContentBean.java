/*
 * Holds the list of pushable red-packet promotions, each with an id, picture, title and text,
 * along with the server's errmsg.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * 可推送的商圈红包活动 (c=redpaper_push a=lists)
 */
public class GetRedPacketContentBean {

    private String errmsg;
    private List<RedPacketContent> data;

    public String getErrmsg() {
        return errmsg;
    }

    public List<RedPacketContent> getData() {
        return data;
    }

    public static class RedPacketContent {
        private String rpid;
        private String pic;
        private String title;
        private String content;
        /**
         * Local selection flag, the only settable field here. It is false after mapping unless the
         * response includes it, and callers toggle it to mark chosen items.
         */
        private boolean select;

        public String getRpid() {
            return rpid;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
