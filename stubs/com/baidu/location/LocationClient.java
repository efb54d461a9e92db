// Stand-in for the Baidu location SDK: reports the position set in system properties to its listeners once started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Once started, reports the position given by the system properties redpacket.lat / redpacket.lng (bd09ll)
 * and redpacket.address to its listeners, on the main thread.
 */
public class LocationClient {

    public static final String PROP_LAT = "redpacket.lat";
    public static final String PROP_LNG = "redpacket.lng";
    public static final String PROP_ADDRESS = "redpacket.address";

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Map<BDAbstractLocationListener, BDLocationListener> wrappers = new HashMap<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int session;
    private BDLocation lastReported;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            int current = session;
            BDLocation location = currentFix();
            boolean moved = lastReported == null
                    || distance(lastReported, location) >= Math.max(option.autoNotifyMinDistance, 0.01);
            if (!option.autoNotify || moved) {
                lastReported = location;
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (!started || session != current) {
                // Stopped, or stopped and started again (which posted its own first fix).
                return;
            }
            if (option.autoNotify) {
                handler.postDelayed(this, option.autoNotifyMinTime);
            } else if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    /**
     * The context is ignored here, whereas the Baidu SDK's client uses it to reach the device's
     * positioning service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerLocationListener(final BDAbstractLocationListener listener) {
        if (listener == null) {
            return;
        }
        BDLocationListener wrapper = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                listener.onReceiveLocation(location);
            }
        };
        wrappers.put(listener, wrapper);
        listeners.add(wrapper);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(wrappers.remove(listener));
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        session++;
        lastReported = null;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** The device's position from the properties, in the option's coordinate system. */
    private BDLocation currentFix() {
        BDLocation location = new BDLocation();
        // The position comes from the redpacket.lat and redpacket.lng system properties, not from
        // GPS, network or cell positioning as in the Baidu SDK. If either property is missing or
        // unparsable, no fix is given.
        Double lat = number(System.getProperty(PROP_LAT));
        Double lng = number(System.getProperty(PROP_LNG));
        if (lat == null || lng == null) {
            // No fix: the SDK reports Double.MIN_VALUE coordinates and no address.
            return location;
        }
        if (LocationClientOption.BD09LL.equalsIgnoreCase(option.coorType)) {
            location.setLatitude(lat);
            location.setLongitude(lng);
        } else {
            double[] gcj = bd09ToGcj02(lat, lng);
            location.setLatitude(gcj[0]);
            location.setLongitude(gcj[1]);
        }
        // The accuracy radius is fixed at 10 m with GPS on and 40 m otherwise, unlike the SDK,
        // which reports the measured accuracy of each fix.
        location.setRadius(option.openGps ? 10f : 40f);
        if (option.needAddress) {
            location.setAddrStr(System.getProperty(PROP_ADDRESS));
        }
        return location;
    }

    private static Double number(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double[] bd09ToGcj02(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /** Great-circle distance in metres. */
    private static double distance(BDLocation a, BDLocation b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
