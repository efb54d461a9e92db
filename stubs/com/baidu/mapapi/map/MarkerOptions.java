// Stand-in for the Baidu map SDK: the description of a Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private List<BitmapDescriptor> icons = new ArrayList<>();

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        icons.add(icon);
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = new ArrayList<>(icons);
        return this;
    }

    /** Frames between icon changes; accepted, but the stand-in shows the first icon only (see Marker). */
    public MarkerOptions period(int period) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        if (icons.isEmpty() || icons.get(0) == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        return new Marker(position, icons);
    }
}
