/*
 * Holds only whether a candidate is picked; it is false by default and has no setter.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * 创建群时可选的人
 */
public class GroupPerson {

    boolean check;

    public boolean isCheck() {
        return check;
    }
}
