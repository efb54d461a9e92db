/*
 * Holds the group member response: the caller's own role plus the member list, both under data.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:qun members：自己在群里的角色（0 非成员）和成员列表
 */
public class GetMember {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Role arrives as a string, so callers compare it as text (for example "0"), not as a
         * number.
         */
        String role;
        List<MemberBean> lists;

        public String getRole() {
            return role;
        }

        public List<MemberBean> getLists() {
            return lists;
        }
    }
}
