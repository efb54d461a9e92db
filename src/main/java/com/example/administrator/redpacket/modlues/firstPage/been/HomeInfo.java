/*
 * Gathers several independent parts from one reply, each read through its own getter: image1 as a
 * single string, id as a list of strings, and carousel, data and bankuai as lists of nested beans.
 * No field is initialized, so every list may be null when its key is absent. Nothing in this code
 * ties the lists to each other by index.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 论坛首页：顶部图、轮播、标签页、板块
 */
public class HomeInfo {

    private String image1;
    private List<String> id;
    private List<CarouselBean> carousel;
    private List<DataBean> data;
    private List<BankuaiBean> bankuai;

    public String getImage1() {
        return image1;
    }

    public List<String> getId() {
        return id;
    }

    public List<CarouselBean> getCarousel() {
        return carousel;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<BankuaiBean> getBankuai() {
        return bankuai;
    }

    /**
     * 轮播图：cateid 1 为帖子（lb_id 为 tid），2 为网页（link_url）
     */
    public static class CarouselBean {
        private String image;
        /**
         * cateid is a string, so compare it with "1" or "2" using equals, not ==; any other value
         * matches neither case in the comment above.
         */
        private String cateid;
        private String lb_id;
        private String link_url;

        public String getImage() {
            return image;
        }

        public String getCateid() {
            return cateid;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getLink_url() {
            return link_url;
        }
    }

    /**
     * 标签页：名称和帖子列表地址
     */
    public static class DataBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 板块
     */
    public static class BankuaiBean {
        private String icon;
        private String name;
        private String fid;
        /**
         * threads and todayposts are counts carried as strings, so showing them needs no
         * conversion but arithmetic does.
         */
        private String threads;
        private String todayposts;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getFid() {
            return fid;
        }

        public String getThreads() {
            return threads;
        }

        public String getTodayposts() {
            return todayposts;
        }
    }
}
