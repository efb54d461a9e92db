/*
 * One group member with uid, nickname, avatar and role as strings, plus a local select flag that
 * only this app changes, through setSelect.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * 群成员，role：1 成员，2 管理员，3 群主
 */
public class MemberBean {

    /**
     * uid : 1
     * nickname : 张三
     * headimg : http://...
     * role : 1
     */

    String uid;
    String nickname;
    String headimg;
    /**
     * A string, so compare it with "1", "2" or "3" rather than numerically.
     */
    String role;
    /**
     * 列表中是否选中（本地）
     */
    boolean select;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getRole() {
        return role;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
