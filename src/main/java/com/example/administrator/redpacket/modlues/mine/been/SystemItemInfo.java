/*
 * Unwraps the nested reply so that callers get the notification list directly. getData reaches
 * through the ListBean wrapper and returns null when the wrapper itself is absent.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

/**
 * api:notification zhannei 站内通知。与 SystemMessage2Activity 同一接口：data.list 为通知列表
 */
public class SystemItemInfo {

    private ListBean data;

    public List<DataBean> getData() {
        return data == null ? null : data.list;
    }

    /**
     * ListBean is package-private and never returned, so outside code sees only the flattened
     * list.
     */
    static class ListBean {
        List<DataBean> list;
    }

    public static class DataBean {
        private String title;
        private String note;
        private String short_date;
        private String long_date;

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public String getShort_date() {
            return short_date;
        }

        public String getLong_date() {
            return long_date;
        }
    }
}
