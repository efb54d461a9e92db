/*
 * Holds the parsed list of ads; each CityAd exposes eight string fields through getters only, with
 * no setters. Nothing in these classes assigns the fields, so any of them is null unless filled
 * from outside.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

/**
 * 城主广告列表：api:city_owner act=overdue / act=current 的返回 {error, errmsg, data[]}
 */
public class GetCityAd {
    List<CityAd> data;

    public List<CityAd> getData() {
        return data;
    }

    public static class CityAd {
        String id;
        String title;
        String cate_name;
        String atime;
        String link_url;
        /**
         * stime and etime are kept as received strings; no parsing or ordering check happens here.
         */
        String stime;
        String etime;
        String pic;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getAtime() {
            return atime;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getStime() {
            return stime;
        }

        public String getEtime() {
            return etime;
        }

        public String getPic() {
            return pic;
        }
    }
}
