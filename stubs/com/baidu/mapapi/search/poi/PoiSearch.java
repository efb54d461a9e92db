// Stand-in for the Baidu search SDK: answers a place search from its input.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers a place search from its input, on the main thread. A search finds one place, named by the keyword:
 * a nearby search at the searched point, a city search in that city at the device position (system properties
 * redpacket.lat / redpacket.lng); the address is the system property redpacket.address, else the point's
 * coordinates. Pages after the first find nothing.
 */
public class PoiSearch {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || TextUtils.isEmpty(option.keyword) || option.location == null) {
            return false;
        }
        PoiInfo poi = new PoiInfo();
        poi.name = option.keyword;
        poi.location = option.location;
        poi.address = address(option.location);
        poi.city = System.getProperty("redpacket.city");
        answer(option.pageNum, poi);
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || TextUtils.isEmpty(option.keyword) || TextUtils.isEmpty(option.city)) {
            return false;
        }
        LatLng device = devicePosition();
        PoiInfo poi = null;
        if (device != null) {
            poi = new PoiInfo();
            poi.name = option.keyword;
            poi.city = option.city;
            poi.location = device;
            poi.address = option.city + " " + address(device);
        }
        answer(option.pageNum, poi);
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void answer(int pageNum, PoiInfo poi) {
        final PoiResult result;
        if (pageNum == 0 && poi != null) {
            List<PoiInfo> list = new ArrayList<>();
            list.add(poi);
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, list);
        } else {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (l != null && !destroyed) {
                    l.onGetPoiResult(result);
                }
            }
        });
    }

    static String address(LatLng point) {
        String address = System.getProperty("redpacket.address");
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        return String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
    }

    private static LatLng devicePosition() {
        try {
            return new LatLng(Double.parseDouble(System.getProperty("redpacket.lat", "").trim()),
                    Double.parseDouble(System.getProperty("redpacket.lng", "").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
