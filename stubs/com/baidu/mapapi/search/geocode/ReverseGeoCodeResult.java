// Stand-in for the Baidu search SDK: the address of a point, with the places there.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng location;
    private final String address;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, List<PoiInfo> poiList) {
        this.error = error;
        this.location = location;
        this.address = address;
        this.poiList = poiList;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    /** Null when nothing was found. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
