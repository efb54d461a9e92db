/*
 * Wraps a region response whose data array maps to City entries.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * api:region getProvince / getCity / getTown
 */
public class GetCity {

    List<City> data;

    public List<City> getData() {
        return data;
    }
}
