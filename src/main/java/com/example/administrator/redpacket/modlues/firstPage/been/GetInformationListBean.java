/*
 * Holds a list of thread summaries. Each InformationListBean carries ids, author, subject, time
 * and counters as strings, plus a list of picture strings. There are only getters and nothing here
 * assigns a field.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 资讯列表（api:news act=index）
 */
public class GetInformationListBean {

    private List<InformationListBean> data;

    public List<InformationListBean> getData() {
        return data;
    }

    public static class InformationListBean {
        private String tid;
        private String authorid;
        private String author;
        private String avatar;
        private String subject;
        /**
         * dateline, views and replies stay strings; callers that need numbers must parse them and
         * handle null or non-numeric text.
         */
        private String dateline;
        private String views;
        private String replies;
        /**
         * pics has no initializer, so it stays null rather than empty until something fills it;
         * check before iterating.
         */
        private List<String> pics;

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

        public String getDateline() {
            return dateline;
        }

        public String getViews() {
            return views;
        }

        public String getReplies() {
            return replies;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
