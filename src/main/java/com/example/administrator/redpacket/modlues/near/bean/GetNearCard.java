/*
 * List of card entries in which every field is read-only except collect. collect has a setter, so
 * a held item can change its collect state in place without the list being fetched again.
 */
package com.example.administrator.redpacket.modlues.near.bean;

import java.util.List;

/** Answer of hpcard nearLists / collectList: business cards with their distance. */
public class GetNearCard {
    List<NearPacketBean> data;

    public List<NearPacketBean> getData() {
        return data;
    }

    public static class NearPacketBean {
        String id;
        String uid;
        String head_face;
        String username;
        String department;
        /**
         * juli and unit are kept as separate strings; this class does not combine or convert them.
         */
        String juli;
        String unit;
        String wfz;
        String collect;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getHead_face() {
            return head_face;
        }

        public String getUsername() {
            return username;
        }

        public String getDepartment() {
            return department;
        }

        public String getJuli() {
            return juli;
        }

        public String getUnit() {
            return unit;
        }

        public String getWfz() {
            return wfz;
        }

        public String getCollect() {
            return collect;
        }

        /**
         * The only setter in the class, so collect is the only field that can change after the
         * object is filled.
         */
        public void setCollect(String collect) {
            this.collect = collect;
        }
    }
}
