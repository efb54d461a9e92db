/*
 * One ranking row read through getters. The fields have package access, so classes in this package
 * can also write them directly, and index and money arrive as text to show or parse.
 */
package com.example.administrator.redpacket.modlues.kandian.bean;

/** One city owner in the earnings ranking. */
public class CityRank {
    String index;
    String nickname;
    String avatar;
    String town;
    String money;

    public String getIndex() {
        return index;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTown() {
        return town;
    }

    public String getMoney() {
        return money;
    }
}
