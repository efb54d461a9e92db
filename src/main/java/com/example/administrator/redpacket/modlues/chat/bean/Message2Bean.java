/*
 * A conversation row of the message list, always item type 2, and the record that ChatLogReceiver
 * reads from and writes through ChatLogDao. Unlike the notification row, every field has a setter,
 * because ChatLogReceiver.row builds new rows field by field and save fills in the last sender,
 * summary and time before storing. All values are strings, counts and times included, so callers
 * must parse them.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * 会话列表的一行（表 tb_chat_log）：chat 1 单聊（touid、tousername、avatar 为对方），2 群聊（qid、qname，
 * from_avatar 为最后发言人的头像）；msgfrom、msgfromid 为最后一条的发送人，new_nums 为未读条数，
 * lastdateline 为秒
 */
public class Message2Bean extends MessageBean {

    private String qname;
    private String qid;
    private String from_avatar;
    /**
     * "1" marks a one-to-one chat and "2" a group. ChatLogReceiver.row matches rows on this value
     * together with touid or qid.
     */
    private String chat;
    private String is_new;
    private String lastsummary;
    private String msgfromid;
    private String msgfrom;
    /**
     * Written by ChatLogReceiver.save as the current time in seconds, e.g. 12345678 ms is stored
     * as "12345".
     */
    private String lastdateline;
    private String touid;
    private String tousername;
    private String avatar;
    /**
     * A decimal string. ChatLogReceiver starts new rows at "0" and adds one per incoming message,
     * e.g. "4" becomes "5".
     */
    private String new_nums;
    private String vip;

    @Override
    public int getItemType() {
        return 2;
    }

    public String getQname() {
        return qname;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getFrom_avatar() {
        return from_avatar;
    }

    public void setFrom_avatar(String from_avatar) {
        this.from_avatar = from_avatar;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getLastsummary() {
        return lastsummary;
    }

    public void setLastsummary(String lastsummary) {
        this.lastsummary = lastsummary;
    }

    public String getMsgfromid() {
        return msgfromid;
    }

    public void setMsgfromid(String msgfromid) {
        this.msgfromid = msgfromid;
    }

    public String getMsgfrom() {
        return msgfrom;
    }

    public void setMsgfrom(String msgfrom) {
        this.msgfrom = msgfrom;
    }

    public String getLastdateline() {
        return lastdateline;
    }

    public void setLastdateline(String lastdateline) {
        this.lastdateline = lastdateline;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getTousername() {
        return tousername;
    }

    public void setTousername(String tousername) {
        this.tousername = tousername;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNew_nums() {
        return new_nums;
    }

    public void setNew_nums(String new_nums) {
        this.new_nums = new_nums;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
