/*
 * One group in a group list: its id, its name qname and its avatar URL headimg, all strings that
 * this package can read directly.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * 群列表项
 */
public class GroupBean {

    /**
     * id : 5
     * qname : 聊天群
     * headimg : http://...
     */

    String id;
    String qname;
    String headimg;

    public String getId() {
        return id;
    }

    public String getQname() {
        return qname;
    }

    public String getHeadimg() {
        return headimg;
    }
}
