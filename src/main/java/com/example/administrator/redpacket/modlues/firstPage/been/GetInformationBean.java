/*
 * Holds a reply whose data key is a list of entries, each a fid and a name as strings; nothing
 * here assigns the fields, so any absent key leaves null.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 资讯分类、文章列表的标签页（api:news act=cate / act=forum）
 */
public class GetInformationBean {

    private List<InformationBean> data;

    public List<InformationBean> getData() {
        return data;
    }

    public static class InformationBean {
        private String fid;
        private String name;

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }
    }
}
