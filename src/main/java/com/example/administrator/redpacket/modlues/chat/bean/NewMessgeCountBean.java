/*
 * Carries the friendCount, replyCount, sysCount and newpm values, an optional friend_text and
 * system_text, and an error/errmsg pair. Every value is a String, so callers must parse the counts
 * themselves: for example, Integer.parseInt("0") gives 0. Callers must also handle null when a
 * value was never set, since no field has a default.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class NewMessgeCountBean {

    /**
     * friendCount : 0
     * replyCount : 0
     * sysCount : 0
     */

    private String error;
    private String errmsg;
    private String friendCount;
    private String replyCount;
    private String sysCount;
    private String newpm;

    public String getSystem_text() {
        return system_text;
    }

    public void setSystem_text(String system_text) {
        this.system_text = system_text;
    }

    public String getFriend_text() {
        return friend_text;
    }

    public void setFriend_text(String friend_text) {
        this.friend_text = friend_text;
    }

    /**
     * These two fields are declared after their accessors; where a field is declared has no effect
     * on behaviour.
     */
    private String system_text;
    private String friend_text;

    public String getNewpm() {
        return newpm;
    }

    public void setNewpm(String newpm) {
        this.newpm = newpm;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(String friendCount) {
        this.friendCount = friendCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getSysCount() {
        return sysCount;
    }

    public void setSysCount(String sysCount) {
        this.sysCount = sysCount;
    }
}
