// Stand-in for the Baidu search SDK: answers a reverse geocode from the asked point and the system properties.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers a reverse geocode on the main thread: the asked point, its address (system property redpacket.address,
 * else the point's coordinates) and one place there in the city given by the system property redpacket.city.
 * Without that city nothing is found.
 */
public class GeoCoder {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        String address = System.getProperty("redpacket.address");
        if (TextUtils.isEmpty(address)) {
            address = String.format(Locale.US, "%.6f,%.6f", option.location.latitude, option.location.longitude);
        }
        String city = System.getProperty("redpacket.city");
        final ReverseGeoCodeResult result;
        if (TextUtils.isEmpty(city)) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location, null, null);
        } else {
            PoiInfo poi = new PoiInfo();
            poi.name = address;
            poi.address = address;
            poi.city = city;
            poi.location = option.location;
            List<PoiInfo> list = new ArrayList<>();
            list.add(poi);
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location, address, list);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the coder: an answer still on its way is not delivered. */
    public void destroy() {
        listener = null;
    }
}
