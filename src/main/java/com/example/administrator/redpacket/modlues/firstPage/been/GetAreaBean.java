/*
 * Holds the district list for a city. Each AreaBean pairs a string id with its area_name, and data
 * is null when the key is absent.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 城市下的区县（api:newapi c=index a=getTowns）
 */
public class GetAreaBean {

    private List<AreaBean> data;

    public List<AreaBean> getData() {
        return data;
    }

    public static class AreaBean {
        private String id;
        private String area_name;

        public String getId() {
            return id;
        }

        public String getArea_name() {
            return area_name;
        }
    }
}
