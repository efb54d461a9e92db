/*
 * Nested reply for one card page: a DataBean of string fields plus a ViewBean whose list entries
 * carry only an avatar. is_collect is the only field with a setter, so the collect state can be
 * flipped on the held object while every other field stays as received. Nothing in these classes
 * assigns the other fields, so any part of the tree the reply omits is null.
 */
package com.example.administrator.redpacket.modlues.near.bean;

import java.util.List;

/** Answer of hpcard ShowMp: a user's business card with profile counts and recent viewers. */
public class GetPersonBean {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String id;
        String share;
        String head_face;
        /**
         * Only is_collect can change; is_vip, is_like, is_friend and is_follow have getters and no
         * setters.
         */
        String is_collect;
        String typeid;
        String is_vip;
        String seller;
        String link_url;
        String cate_text;
        String nickname;
        String avatar;
        String username;
        String sightml;
        /**
         * follow, partake and fans are strings, as is like_count, so they need converting before
         * any arithmetic.
         */
        String follow;
        String partake;
        String fans;
        String wfz;
        String department;
        String tel;
        String mobile;
        String addr;
        String unit;
        /**
         * lat and lng arrive as strings and must be parsed before use as coordinates; an omitted
         * value is null.
         */
        String lat;
        String lng;
        String like_count;
        String is_like;
        String is_friend;
        String is_follow;
        /**
         * view is null when absent, and getView().getLists() then throws, so callers check each
         * level before use.
         */
        ViewBean view;

        public String getId() {
            return id;
        }

        public String getShare() {
            return share;
        }

        public String getHead_face() {
            return head_face;
        }

        public String getIs_collect() {
            return is_collect;
        }

        /**
         * Lets the page update the collect state on the object it already holds, without replacing
         * the DataBean.
         */
        public void setIs_collect(String is_collect) {
            this.is_collect = is_collect;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public String getSeller() {
            return seller;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getCate_text() {
            return cate_text;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getSightml() {
            return sightml;
        }

        public String getFollow() {
            return follow;
        }

        public String getPartake() {
            return partake;
        }

        public String getFans() {
            return fans;
        }

        public String getWfz() {
            return wfz;
        }

        public String getDepartment() {
            return department;
        }

        public String getTel() {
            return tel;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddr() {
            return addr;
        }

        public String getUnit() {
            return unit;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getIs_like() {
            return is_like;
        }

        public String getIs_friend() {
            return is_friend;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public ViewBean getView() {
            return view;
        }

        /**
         * ViewBean holds nothing but the lists field, and each ListsBean holds nothing but an
         * avatar string.
         */
        public static class ViewBean {
            List<ListsBean> lists;

            public List<ListsBean> getLists() {
                return lists;
            }

            public static class ListsBean {
                String avatar;

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
