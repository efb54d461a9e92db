// Stand-in for the Baidu map SDK: a marker on a BaiduMap; tapping its view calls the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Marker extends Overlay {

    final LatLng position;
    private volatile List<BitmapDescriptor> icons;
    private volatile String title;

    Marker(LatLng position, List<BitmapDescriptor> icons) {
        this.position = position;
        this.icons = icons;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        List<BitmapDescriptor> list = new ArrayList<>();
        list.add(icon);
        icons = list;
        changed();
    }

    /**
     * The image shown. A marker with several icons (MarkerOptions.icons) shows the first: cycling them
     * would keep the main looper busy for ever.
     */
    BitmapDescriptor shownIcon() {
        List<BitmapDescriptor> list = icons;
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
