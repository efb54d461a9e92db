// Stand-in for the Baidu map SDK: something drawn on a BaiduMap (a Marker or a circle).
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    Overlay() {
    }

    /** Tells the map this overlay changed, so its view redraws. */
    void changed() {
        BaiduMap m = map;
        if (m != null) {
            m.overlaysChanged();
        }
    }
}
