/*
 * Holds a list of Notice2 entries, each an id, a title and a time_format string. No code here
 * formats or converts them, and absent keys stay null.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 系统公告列表（api:notice act=lists）
 */
public class GetNotice2 {

    private List<Notice2> data;

    public List<Notice2> getData() {
        return data;
    }

    public static class Notice2 {
        private String id;
        private String title;
        private String time_format;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime_format() {
            return time_format;
        }
    }
}
