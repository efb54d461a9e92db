/*
 * Holds a user's profile and account fields as plain strings, with a getter and a setter for each,
 * and can be serialized. A shared instance is kept in a static field. getInstance creates an empty
 * object lazily, and setInstance swaps in another object such as a fully populated one. Every
 * caller of getInstance then reads the same object, so a setter called through it changes the
 * values all readers see.
 */
package com.example.administrator.redpacket.been;

import java.io.Serializable;

public class UserInfo implements Serializable  {
    /**
     * Each field is a String with no conversion or checking, and any field not yet set reads as
     * null.
     */
    private String bio;
    private String mobile;
    private String status;
    private String uid;



    private String username;
    private String regip;
    private String avatar;
    private String lv;
    private String color;
    private String extcredits3;
    private String credits;
    /**
     * Static, so it is not part of the serialized form. Serializing a UserInfo writes only its
     * instance fields, never this shared reference.
     */
    private static UserInfo instance;
    private String bojin;
    private String vip;






    private String disanfangstatus;
    private String city_id;
    private String town_id;
    private String spread_money;
    private String revice_money;
    private String amount;
    private String paypwdstatus;
    private String token;
    private String fubao;
    private String sightml;
    private String groupid;
    private String tixian;
    private String hpcard;

    public String getHpcard() {
        return hpcard;
    }

    public void setHpcard(String hpcard) {
        this.hpcard = hpcard;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getTown_id() {
        return town_id;
    }

    public void setTown_id(String town_id) {
        this.town_id = town_id;
    }

    public String getSpread_money() {
        return spread_money;
    }

    public void setSpread_money(String spread_money) {
        this.spread_money = spread_money;
    }

    public String getRevice_money() {
        return revice_money;
    }

    public void setRevice_money(String revice_money) {
        this.revice_money = revice_money;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaypwdstatus() {
        return paypwdstatus;
    }

    public void setPaypwdstatus(String paypwdstatus) {
        this.paypwdstatus = paypwdstatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFubao() {
        return fubao;
    }

    public void setFubao(String fubao) {
        this.fubao = fubao;
    }

    public String getSightml() {
        return sightml;
    }

    public void setSightml(String sightml) {
        this.sightml = sightml;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getBojin() {
        return bojin;
    }

    public void setBojin(String bojin) {
        this.bojin = bojin;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getTixian() {
        return tixian;
    }

    public void setTixian(String tixian) {
        this.tixian = tixian;
    }

    /**
     * Private, so in this code only getInstance creates new objects. Java deserialization can
     * still produce other UserInfo objects without calling this constructor.
     */
    private UserInfo() {
    }

    /**
     * The outer check skips locking once an instance exists. The second check, made while holding
     * the class lock, stops two threads that both saw null from each creating an object.
     */
    public static UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    instance = new UserInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared object for all later getInstance calls. Passing null makes the next
     * getInstance create a new empty UserInfo.
     */
    public static void setInstance(UserInfo userInfo) {
        UserInfo.instance = userInfo;
    }

    public String getDisanfangstatus() {
        return disanfangstatus;
    }

    public void setDisanfangstatus(String disanfangstatus) {
        this.disanfangstatus = disanfangstatus;
    }

    /**
     * Declared here among the methods but serialized and accessed like every other instance field.
     */
    private String newscount;

    public String getNewscount() {
        return newscount;
    }

    public void setNewscount(String newscount) {
        this.newscount = newscount;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRegip() {
        return regip;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getExtcredits3() {
        return extcredits3;
    }

    public void setExtcredits3(String extcredits3) {
        this.extcredits3 = extcredits3;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }
}
