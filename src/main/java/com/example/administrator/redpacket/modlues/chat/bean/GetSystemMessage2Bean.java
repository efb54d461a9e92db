/*
 * Holds the on-site message list under data.list. Each SystemMessage2Bean carries an id, title,
 * note, short date and picture, plus a cateid that decides which of tid or link_url is meaningful.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:notification zhannei 站内消息
 */
public class GetSystemMessage2Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SystemMessage2Bean> list;

        public List<SystemMessage2Bean> getList() {
            return list;
        }
    }

    public static class SystemMessage2Bean {
        /**
         * cateid : 0、3 消息内容 / 1 帖子 (tid) / 2 链接 (link_url)
         */
        private String cateid;
        private String id;
        /**
         * Goes with cateid "1", as link_url goes with "2", so callers should branch on cateid
         * before reading either one.
         */
        private String tid;
        private String link_url;
        private String title;
        private String note;
        private String short_date;
        private String pic;

        public String getCateid() {
            return cateid;
        }

        public String getId() {
            return id;
        }

        public String getTid() {
            return tid;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public String getShort_date() {
            return short_date;
        }

        public String getPic() {
            return pic;
        }
    }
}
