/*
 * Models a post list response in which data holds one DataBean per post. Every field, counts
 * included, is a private string readable only through a getter, so absent keys come back as null.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 帖子列表（首页标签页、我的发帖、我的参与、收藏、个人发布）
 */
public class FirstListInfo {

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
        /**
         * views, pinglun and favtimes arrive as strings and must be parsed before any arithmetic.
         */
        private String views;
        private String pinglun;
        private String favtimes;
        /** 单张图片地址 */
        private String attachment;
        /** 逗号分隔的多张图片地址 */
        private String attachments;
        /** 图片数量 */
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

        public String getPinglun() {
            return pinglun;
        }

        public String getFavtimes() {
            return favtimes;
        }

        public String getAttachment() {
            return attachment;
        }

        /**
         * Splitting on commas yields the individual addresses; for example, "a.jpg,b.jpg" gives
         * two entries. A null value has to be checked before splitting.
         */
        public String getAttachments() {
            return attachments;
        }

        /**
         * The image count arrives as a string and must be parsed before any numeric comparison.
         */
        public String getTukushulian() {
            return tukushulian;
        }
    }
}
