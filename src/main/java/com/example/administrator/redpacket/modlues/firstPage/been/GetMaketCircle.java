/*
 * Wraps a reply whose data object holds a list of MaketCircle entries. Callers go through
 * getData() then getList(), and either step may return null because no field here has a default.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 市场商圈（api:newapi c=hpcardcate a=marketCircle）
 */
public class GetMaketCircle {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MaketCircle> list;

        public List<MaketCircle> getList() {
            return list;
        }
    }

    public static class MaketCircle {
        private String cid;
        /**
         * cate_name and descript are public while the other fields are private; descript has no
         * getter, so it can only be reached through the field.
         */
        public String cate_name;
        public String descript;
        private String address;
        private String jl;

        public String getCid() {
            return cid;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getAddress() {
            return address;
        }

        public String getJl() {
            return jl;
        }
    }
}
