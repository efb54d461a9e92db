/*
 * Models a comment list response in which the data array holds one DataBean per comment. The
 * fields are private strings with getters only and no setters or constructor, so they can only be
 * filled by reflective parsing. Any key the server omits reads back as null.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 评论：评论者（author、avatar、dateline、message / comment）和被回复的一条（authored、avatared、datelined、messaged）
 */
public class CommentInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * pid, tid and authorid are strings like every other field here, so callers compare them as
     * text, not as numbers.
     */
    public static class DataBean {
        private String pid;
        private String tid;
        private String authorid;
        private String author;
        private String avatar;
        private String dateline;
        private String message;
        /**
         * message and comment are exposed separately, and the caller decides which one a row
         * shows.
         */
        private String comment;
        private String authored;
        private String avatared;
        private String datelined;
        private String messaged;

        public String getPid() {
            return pid;
        }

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

        public String getDateline() {
            return dateline;
        }

        public String getMessage() {
            return message;
        }

        public String getComment() {
            return comment;
        }

        public String getAuthored() {
            return authored;
        }

        public String getAvatared() {
            return avatared;
        }

        public String getDatelined() {
            return datelined;
        }

        public String getMessaged() {
            return messaged;
        }
    }
}
