/*
 * Read-only record of one task in the nearby list: its poster, its id, avatar, title, content and
 * address, all kept as strings. With getters only and no setters or constructor, the fields stay
 * null unless they are filled reflectively from a reply whose keys match these names.
 */
package com.example.administrator.redpacket.modlues.recommend.been;

/**
 * One nearby red packet task (api:redpaper act=lists).
 */
public class ActionBean {
    private String uid;
    private String rpid;
    private String avatar;
    private String title;
    private String content;
    private String address;

    public String getUid() {
        return uid;
    }

    public String getRpid() {
        return rpid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }
}
