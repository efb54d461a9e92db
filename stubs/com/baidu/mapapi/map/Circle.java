// Stand-in for the Baidu map SDK: a filled circle on a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

final class Circle extends Overlay {

    final LatLng center;
    final int radius;
    final int fillColor;

    Circle(LatLng center, int radius, int fillColor) {
        this.center = center;
        this.radius = radius;
        this.fillColor = fillColor;
    }
}
