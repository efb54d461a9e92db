// Stand-in for the Baidu location SDK: the options a LocationClient runs with.
package com.baidu.location;

public class LocationClientOption {

    /** Coordinate systems a fix can be reported in; the SDK's default is gcj02. */
    static final String GCJ02 = "gcj02";
    static final String BD09LL = "bd09ll";

    String coorType = GCJ02;
    int scanSpan;
    boolean openGps;
    boolean needAddress;
    boolean autoNotify;
    int autoNotifyMinTime = 1000;
    int autoNotifyMinDistance;

    public LocationClientOption() {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval of repeated fixes in ms; below 1000 the client reports one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Accepted; no caller reads a location description. */
    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
    }

    /** Report only when the position changes, checking every second. */
    public void setOpenAutoNotifyMode() {
        autoNotify = true;
    }

    /** Report only when the position moved at least minDistance metres, checking every minTimeInterval ms. */
    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
        autoNotify = true;
        autoNotifyMinTime = Math.max(minTimeInterval, 1000);
        autoNotifyMinDistance = Math.max(minDistance, 0);
    }
}
