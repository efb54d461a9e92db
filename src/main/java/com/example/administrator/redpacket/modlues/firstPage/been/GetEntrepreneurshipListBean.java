/*
 * Models the listing response, where the items sit two levels down at data.lists. Each entry has
 * an id, a title and a picture address, all strings.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 招商列表（api:business act=lists / act=manager）
 */
public class GetEntrepreneurshipListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<EntrepreneurshipListBean> lists;

        /**
         * Callers must null-check both data and lists, because either level can be absent from a
         * response.
         */
        public List<EntrepreneurshipListBean> getLists() {
            return lists;
        }
    }

    public static class EntrepreneurshipListBean {
        private String id;
        private String title;
        private String pic;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }
    }
}
