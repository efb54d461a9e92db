// Stand-in for the Baidu map SDK: the description of an overlay to add to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay newOverlay();
}
