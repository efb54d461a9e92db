// Stand-in for the Baidu map SDK: where a map looks (centre, zoom) and the rectangle it shows.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    public static final class Builder {

        private LatLng target;
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** Parts left unset (null target, NaN zoom) keep the map's current value when applied. */
        public MapStatus build() {
            return new MapStatus(target, zoom, target == null ? null : new LatLngBounds(target, target));
        }
    }
}
