/*
 * Two-level reply: the outer object holds one DataBean with the page's entries and the paging
 * values.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

/**
 * 余额明细：api:member act=amount 的返回 {error, errmsg, data{lists[], maxpage, pagesize}}
 */
public class GetMoneyDetailBean {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        List<MoneyDetailBean> lists;
        /**
         * maxpage and pagesize arrive as strings; paging code has to convert them to numbers
         * itself.
         */
        String maxpage;
        String pagesize;

        public List<MoneyDetailBean> getLists() {
            return lists;
        }

        public String getMaxpage() {
            return maxpage;
        }

        public String getPagesize() {
            return pagesize;
        }
    }
}
