/*
 * Holds process-wide state in static fields: location, tokens, the menu and theme values, and the
 * chosen region. It also keeps one cookie list on the Application instance. onCreate stores that
 * instance so getInstance can return it.
 */
package com.example.administrator.redpacket;

import android.app.Application;

import java.util.List;

import okhttp3.Cookie;

public class App extends Application {
    /**
     * Set in onCreate; as a static field it is null until then, so getInstance returns null before
     * that.
     */
    private static App instance;
    /**
     * Only held here: getCookieList returns whatever list was last passed to setCookieList, or
     * null if none was.
     */
    private List<Cookie> cookieList;

    //定位
    public static String mLatitude = "";
    public static String mLongitude = "";
    public static String mAddress = "";
    public static String deviceToken = "";
    public static String ym_token = "";
    public static String wechat_id = "";

    //appmenuApi
    public static String menuname;
    public static String link_url;
    public static String status;
    public static String appname;
    public static String server_host;
    public static String server_port;
    public static String hostUrl = "";
    public static String adimg = "";
    /**
     * Default theme color returned by getMainColor; callers pass it to Color.parseColor, so any
     * replacement must be a color string that method accepts.
     */
    public static String mainColor = "#e5453d";
    /**
     * Null unless set elsewhere; MainActivity applies it to the tab bar only when it is non-empty.
     */
    public static String tabbarBgColor;
    public static String logo;
    public static String ad_url;

    //地区
    public static String requestDistanceID = "";
    public static String province = "";
    public static String province_id = "";
    public static String city = "";
    public static String city_id = "";
    public static String district = "";
    public static String town_id = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static String getMainColor() {
        return mainColor;
    }

    public List<Cookie> getCookieList() {
        return cookieList;
    }

    public void setCookieList(List<Cookie> cookieList) {
        this.cookieList = cookieList;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
