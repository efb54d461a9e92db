/*
 * Models the city home page response as one DataBean with a section for each part of the page: a
 * card, sowpic entries, area details, spread users, nearby red packets, city ads, forum
 * recommendations and notices. Each section is its own static nested class with private string
 * fields and getters only. Missing keys therefore read as null, and numeric-looking values such as
 * price or notifyNums arrive as text.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 城市首页（api:index act=index）
 */
public class GetHomeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * notifyNums is a string, so it must be parsed before being used as a number. List sections
     * are null, not empty, when the server leaves them out.
     */
    public static class DataBean {
        private CardBean card;
        private String notifyNums;
        private List<SowPicBean> sowpic;
        private AreaBean area;
        private List<SpreadBean> spread;
        /**
         * Feeds RedPacketAdapter, which reads one RedpaperBean per row.
         */
        private List<RedpaperBean> redpaper;
        private List<CityAdSBean> cityads;
        private ForumRecommendBean forum_recommend;
        /**
         * notice holds entries with a title only, while notice_lately is a single object that also
         * carries an id and content.
         */
        private List<NoticeBean> notice;
        private NoticeLatelyBean notice_lately;

        public CardBean getCard() {
            return card;
        }

        public String getNotifyNums() {
            return notifyNums;
        }

        public List<SowPicBean> getSowpic() {
            return sowpic;
        }

        public AreaBean getArea() {
            return area;
        }

        public List<SpreadBean> getSpread() {
            return spread;
        }

        public List<RedpaperBean> getRedpaper() {
            return redpaper;
        }

        public List<CityAdSBean> getCityads() {
            return cityads;
        }

        public ForumRecommendBean getForum_recommend() {
            return forum_recommend;
        }

        public List<NoticeBean> getNotice() {
            return notice;
        }

        public NoticeLatelyBean getNotice_lately() {
            return notice_lately;
        }
    }

    /**
     * A single picture paired with the address it links to.
     */
    public static class CardBean {
        private String card_pic;
        private String card_url;

        public String getCard_pic() {
            return card_pic;
        }

        public String getCard_url() {
            return card_url;
        }
    }

    /**
     * Each entry has a picture plus three possible targets (cateid, tid and link_url), and the
     * caller decides which one applies.
     */
    public static class SowPicBean {
        private String pic;
        private String cateid;
        private String tid;
        private String link_url;

        public String getPic() {
            return pic;
        }

        public String getCateid() {
            return cateid;
        }

        public String getTid() {
            return tid;
        }

        public String getLink_url() {
            return link_url;
        }
    }

    /**
     * Town, city and province ids arrive as strings, alongside a uid, nickname and avatar.
     * is_owner and is_transfer are also text, so they are compared as strings.
     */
    public static class AreaBean {
        private String avatar;
        private String town_id;
        private String city_id;
        private String province_id;
        /**
         * price is text and must be parsed before any arithmetic.
         */
        private String price;
        private String city;
        private String district;
        private String uid;
        private String is_owner;
        private String is_transfer;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getTown_id() {
            return town_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getPrice() {
            return price;
        }

        public String getCity() {
            return city;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getDistrict() {
            return district;
        }

        public String getUid() {
            return uid;
        }

        public String getIs_owner() {
            return is_owner;
        }

        public String getIs_transfer() {
            return is_transfer;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * follower arrives as text, like every other field in this class.
     */
    public static class SpreadBean {
        private String uid;
        private String nickname;
        private String usersign;
        private String avatar;
        private String follower;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsersign() {
            return usersign;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getFollower() {
            return follower;
        }
    }

    /**
     * 附近的红包
     */
    public static class RedpaperBean {
        /**
         * uid and rpid are the two values RedPacketAdapter passes to the detail screen. avatar,
         * nickname and title fill the row.
         */
        private String uid;
        private String rpid;
        private String avatar;
        private String nickname;
        private String title;

        public String getUid() {
            return uid;
        }

        public String getRpid() {
            return rpid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Has the same fields as SowPicBean but is a separate type, so code written for one cannot
     * take the other without conversion.
     */
    public static class CityAdSBean {
        private String pic;
        private String cateid;
        private String tid;
        private String link_url;

        public String getPic() {
            return pic;
        }

        public String getCateid() {
            return cateid;
        }

        public String getTid() {
            return tid;
        }

        public String getLink_url() {
            return link_url;
        }
    }

    /**
     * Groups the recommended sections in list, together with a single hot entry.
     */
    public static class ForumRecommendBean {
        private List<ForumRecommendItemBean> list;
        private HotBean hot;

        public List<ForumRecommendItemBean> getList() {
            return list;
        }

        public HotBean getHot() {
            return hot;
        }
    }

    /**
     * threads, todayposts and posts are strings, and pics is a list of strings that is null when
     * absent.
     */
    public static class ForumRecommendItemBean {
        private String name;
        private String fid;
        private String icon;
        private String threads;
        private String todayposts;
        private String posts;
        private List<String> pics;

        public String getName() {
            return name;
        }

        public String getFid() {
            return fid;
        }

        public String getIcon() {
            return icon;
        }

        public String getThreads() {
            return threads;
        }

        public String getTodayposts() {
            return todayposts;
        }

        public String getPosts() {
            return posts;
        }

        public List<String> getPics() {
            return pics;
        }
    }

    /**
     * Keeps only the subject and replies values of one entry.
     */
    public static class HotBean {
        private String subject;
        private String replies;

        public String getSubject() {
            return subject;
        }

        public String getReplies() {
            return replies;
        }
    }

    public static class NoticeBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * Unlike NoticeBean, which keeps only a title, this also carries an id and content.
     */
    public static class NoticeLatelyBean {
        private String id;
        private String title;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
