/*
 * Nests the records under data.list; each ListBean has a description, a time and a money string.
 * Check getData() and getList() for null before reading a page.
 */
package com.example.administrator.redpacket.modlues.kandian.bean;

import java.util.List;

/** Answer of city_owner profitList: one page of the owner's earnings records. */
public class GetCityBonus {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class ListBean {
        String cdesc;
        String atime;
        String money;

        public String getCdesc() {
            return cdesc;
        }

        public String getAtime() {
            return atime;
        }

        public String getMoney() {
            return money;
        }
    }
}
