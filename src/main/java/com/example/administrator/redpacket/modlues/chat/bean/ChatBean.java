/*
 * Holds one chat message, covering every message type in one flat object. Each type fills only the
 * fields it needs. As a MultiItemEntity, it lets a BaseQuickAdapter multi-type adapter choose the
 * row layout from getItemType. Besides the message data, it carries mutable view state such as
 * hide, playing and readed, which are set through their setters.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 聊天的一条消息。itemType 1 自己发的，2 对方发的；type：text、image、voice、gift（单聊红包）、paper（群红包）、
 * card、location、rp_push。time 为显示的时间，time2 为发送时的毫秒时间戳；hide 为 true 时不再显示发送中。
 */
public class ChatBean implements MultiItemEntity {

    /**
     * Defaults to 0 when never set, which is neither of the two side values described above.
     */
    private int itemType;
    /**
     * Plain string tag compared by callers. No enum or check here limits it to the listed values.
     */
    private String type;
    private String content;
    private String time;
    private String time2;
    /**
     * The three booleans start false on a new instance.
     */
    private boolean hide;
    private boolean playing;
    private boolean readed;
    /**
     * The only float field; all other message data, including money, is kept as a string.
     */
    private float duringTime;
    private String fileName;
    private String uid;
    private String vid;
    private String paperId;
    private String giftFlag;
    private String nickName;
    private String avator;
    private String money;
    /**
     * The r-prefixed fields have setters like the sender fields, so callers can fill them by hand
     * as well as from parsed data.
     */
    private String rtime;
    private String rnickname;
    private String ravatar;
    private String user_status;
    private String sendName;
    private String sendID;
    private String sendHead;
    /**
     * Coordinates are strings, so any numeric use must parse them and handle bad input.
     */
    private String latitude;
    private String longitude;
    private String name;
    private String attress;
    private String title;
    private String pic;
    private String rpid;

    /**
     * Required by MultiItemEntity; the adapter reads this to choose a layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public float getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(float duringTime) {
        this.duringTime = duringTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getGiftFlag() {
        return giftFlag;
    }

    public void setGiftFlag(String giftFlag) {
        this.giftFlag = giftFlag;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getRnickname() {
        return rnickname;
    }

    public void setRnickname(String rnickname) {
        this.rnickname = rnickname;
    }

    public String getRavatar() {
        return ravatar;
    }

    public void setRavatar(String ravatar) {
        this.ravatar = ravatar;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    /**
     * sendName, sendID and sendHead, like title, pic and rpid, have getters only, so only
     * reflection-based mapping can set them.
     */
    public String getSendName() {
        return sendName;
    }

    public String getSendID() {
        return sendID;
    }

    public String getSendHead() {
        return sendHead;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttress() {
        return attress;
    }

    public void setAttress(String attress) {
        this.attress = attress;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getRpid() {
        return rpid;
    }
}
