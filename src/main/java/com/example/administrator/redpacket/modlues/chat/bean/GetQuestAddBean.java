/*
 * Holds pending friend and group-join requests. Each entry carries the applicant's profile fields
 * and, for a join request, a nested group object.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:notification friend 好友 / 入群申请
 */
public class GetQuestAddBean {

    private List<QuestAddBean> data;

    public List<QuestAddBean> getData() {
        return data;
    }

    /**
     * One request. Its type decides whether the qun object is meaningful, as the field notes below
     * describe.
     */
    public static class QuestAddBean {
        /**
         * type : qun_friend 入群申请，其它为好友申请
         * authorid : 申请人 uid
         * qun : 入群申请的群 (fid 申请 id)
         */
        private String type;
        private String title;
        private String note;
        private String avatar;
        private String sex;
        private String age;
        private String usersign;
        private String authorid;
        /**
         * Read only for qun_friend entries; for other types it may be absent and so null.
         */
        private QunBean qun;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getUsersign() {
            return usersign;
        }

        public String getAuthorid() {
            return authorid;
        }

        public QunBean getQun() {
            return qun;
        }
    }

    /**
     * The group side of a join request: the request id fid, plus the group's name and qid.
     */
    public static class QunBean {
        private String fid;
        private String qname;
        private String qid;

        public String getFid() {
            return fid;
        }

        public String getQname() {
            return qname;
        }

        public String getQid() {
            return qid;
        }
    }
}
