/*
 * Holds one region entry at any level, with its id and display name.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * 地区（省、市、区）
 */
public class City {

    /**
     * id : 1
     * name : 北京市
     */

    String id;
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
