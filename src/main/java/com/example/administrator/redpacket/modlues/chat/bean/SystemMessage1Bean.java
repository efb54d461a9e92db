/*
 * Holds the system message list. Each DataBean hands its numeric type to the adapter as the item
 * type, so rows of type 0, 1 and 2 can be laid out differently; isfriend is compared as a string.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 系统消息列表 (SystemMessage1Adapter)
 */
public class SystemMessage1Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements MultiItemEntity {
        /**
         * type : 0 好友申请 / 1 推荐 / 2 普通
         * isfriend : 0 未通过
         */
        private int type;
        private String title;
        private String long_date;
        private String short_date;
        private String avatar;
        private String note;
        private String isfriend;

        /**
         * Returns type as it is. A missing type leaves the int field at 0, so that row shows as a
         * friend request.
         */
        @Override
        public int getItemType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getLong_date() {
            return long_date;
        }

        public String getShort_date() {
            return short_date;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNote() {
            return note;
        }

        public String getIsfriend() {
            return isfriend;
        }
    }
}
