/*
 * Holds one fid and, under data.list, ListBean items that each carry only a subject string.
 * ListBean is nested inside DataBean, so outside code refers to it as DataBean.ListBean.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 首页滚动公告：公告栏目 fid 和公告标题
 */
public class NoticeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String fid;
        private List<ListBean> list;

        public String getFid() {
            return fid;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String subject;

            public String getSubject() {
                return subject;
            }
        }
    }
}
