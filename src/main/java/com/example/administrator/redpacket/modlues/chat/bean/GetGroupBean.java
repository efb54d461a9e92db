/*
 * Wraps a group-list response whose data array maps to GroupBean rows.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:qun joins / creates 群列表
 */
public class GetGroupBean {

    List<GroupBean> data;

    public List<GroupBean> getData() {
        return data;
    }
}
