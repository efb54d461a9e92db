package com.example.administrator.redpacket.modlues.kandian.bean;

import java.util.List;

/** Answer of city_owner profitPh: one page of the ranking and the page count. */
public class GetRankBean {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        List<CityRank> list;
        FilterBean filter;

        public List<CityRank> getList() {
            return list;
        }

        public FilterBean getFilter() {
            return filter;
        }
    }

    public static class FilterBean {
        int page_count;

        public int getPage_count() {
            return page_count;
        }
    }
}
