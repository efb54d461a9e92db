/*
 * One person found by a user search: uid, username, age, sign and avatar, all strings with only
 * getters, so age must be parsed before any numeric use.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * 找人的一条结果 (api:friends search 的 data[])
 */
public class SearchPerson1Bean {

    private String uid;
    private String username;
    private String age;
    private String sign;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAge() {
        return age;
    }

    public String getSign() {
        return sign;
    }

    public String getAvatar() {
        return avatar;
    }
}
