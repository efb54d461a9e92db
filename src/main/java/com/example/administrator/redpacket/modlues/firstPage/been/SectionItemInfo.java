/*
 * Holds a flat list of thread rows, richer than the other list beans. Besides ids, author, subject
 * and counters, each row has message text, favtimes, two flag strings and attachment fields. Every
 * value is a string with a getter only, so flags must be compared as text and counts parsed by the
 * caller.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 板块帖子列表（全部/最新/精华、搜索、栏目资讯）
 */
public class SectionItemInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String tid;
        private String authorid;
        private String author;
        private String avatar;
        private String subject;
        private String message;
        private String dateline;
        private String views;
        private String replies;
        /**
         * favtimes, views and replies are counts as text; a missing key gives null, so parse with
         * a fallback.
         */
        private String favtimes;
        /** 精华 "1" */
        private String digest;
        /** 置顶 "1" */
        private String stickreply;
        /**
         * attachment and attachments are separate keys with separate getters, and this code does
         * not relate one to the other.
         */
        private String attachment;
        private String attachments;
        private String tukushulian;

        public String getTid() {
            return tid;
        }

        public String getAuthorid() {
            return authorid;
        }

        public String getAuthor() {
            return author;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSubject() {
            return subject;
        }

        public String getMessage() {
            return message;
        }

        public String getDateline() {
            return dateline;
        }

        public String getViews() {
            return views;
        }

        public String getReplies() {
            return replies;
        }

        public String getFavtimes() {
            return favtimes;
        }

        public String getDigest() {
            return digest;
        }

        public String getStickreply() {
            return stickreply;
        }

        public String getAttachment() {
            return attachment;
        }

        public String getAttachments() {
            return attachments;
        }

        public String getTukushulian() {
            return tukushulian;
        }
    }
}
