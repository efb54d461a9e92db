/*
 * Mirrors a nested reply: the top object holds one data object, which carries the address text, a
 * single link with URL, title and text, and the list of ad blocks. The inner classes are static,
 * so they can be created without an outer instance, and like the outer class they expose getters
 * only.
 */
package com.example.administrator.redpacket.modlues.recommend.been;

import java.util.List;

/**
 * Reply of api:redpaper act=rpad: a red packet's ad blocks, its address and link.
 */
public class GetRedPacketContentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Reached through getData, which can be null, so callers check it before reading address, link
     * or lists.
     */
    public static class DataBean {
        private String address;
        private LinkBean link;
        private List<RedPacketContent> lists;

        public String getAddress() {
            return address;
        }

        public LinkBean getLink() {
            return link;
        }

        public List<RedPacketContent> getLists() {
            return lists;
        }
    }

    /**
     * A single link object, not a list; its three strings are independent, so any of them may be
     * null while the others are set.
     */
    public static class LinkBean {
        private String url;
        private String title;
        private String text;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * One ad block: title, content (HTML) and up to 3 picture URLs.
     */
    public static class RedPacketContent {
        private String title;
        private String content;
        private List<String> pics;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
