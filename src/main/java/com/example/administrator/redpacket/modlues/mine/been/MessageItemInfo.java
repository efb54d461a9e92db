/*
 * Holder for one comment message: ten string fields, each with a setter and none with a getter.
 * Reading the values back therefore needs direct access to the package-private fields. Each setter
 * only assigns its own field, without checks or conversion.
 */
package com.example.administrator.redpacket.modlues.mine.been;

/**
 * 一条评论消息，由 MessageItemParse 逐项填入
 */
public class MessageItemInfo {
    String author;
    /**
     * authored and datelineed are separate fields from author and dateline; setting one of a pair
     * leaves the other unchanged.
     */
    String authored;
    String authorid;
    String comment;
    String dateline;
    String datelineed;
    String fid;
    String pid;
    String tid;
    String message;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthored(String authored) {
        this.authored = authored;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setDatelineed(String datelineed) {
        this.datelineed = datelineed;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
