// Stand-in for the Baidu map SDK: the map behind a MapView, keeping status, overlays and markers.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the status (centre, zoom), overlays and markers, and calls its listeners on the main thread, as the SDK
 * does, when the status changes.
 */
public class BaiduMap {

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    private static final int REASON_GESTURE = 1;
    private static final int REASON_DEVELOPER_ANIMATION = 3;
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    private static final double EARTH_RADIUS = 6378137.0;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private volatile OnMapStatusChangeListener statusListener;
    private volatile OnMarkerClickListener markerClickListener;
    private volatile boolean destroyed;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    // A map opens on Beijing at city zoom until the app moves it.
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Kept with the location data below; this stand-in draws no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** May be called from any thread; the views follow on the main thread. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        if (destroyed) {
            return overlay;
        }
        overlay.map = this;
        overlays.add(overlay);
        overlaysChanged();
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        overlaysChanged();
    }

    public MapStatus getMapStatus() {
        LatLng t;
        float z;
        synchronized (this) {
            t = target;
            z = zoom;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        LatLngBounds bound = w == 0 || h == 0
                ? new LatLngBounds(t, t)
                : new LatLngBounds(fromScreen(t, z, w, h, w, 0), fromScreen(t, z, w, h, 0, h));
        return new MapStatus(t, z, bound);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** Moves at once (no animation frames) and then reports start, change and finish to the listener. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update == null || destroyed) {
            return;
        }
        final MapStatus before = getMapStatus();
        synchronized (this) {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
            }
        }
        view.statusChanged();
        final MapStatus after = getMapStatus();
        main.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusListener;
                if (listener == null || destroyed) {
                    return;
                }
                listener.onMapStatusChangeStart(before, REASON_DEVELOPER_ANIMATION);
                listener.onMapStatusChange(after);
                listener.onMapStatusChangeFinish(after);
            }
        });
    }

    // ---- used by MapView (main thread) ----

    void gestureStart() {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null && !destroyed) {
            listener.onMapStatusChangeStart(getMapStatus(), REASON_GESTURE);
        }
    }

    /** A drag by (dx, dy) pixels moves the centre the other way. */
    void panBy(float dx, float dy) {
        synchronized (this) {
            target = fromScreen(target, zoom, 0, 0, -dx, -dy);
        }
        view.statusChanged();
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null && !destroyed) {
            listener.onMapStatusChange(getMapStatus());
        }
    }

    void gestureFinish() {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null && !destroyed) {
            listener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    boolean markerClicked(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        return listener != null && !destroyed && listener.onMarkerClick(marker);
    }

    List<Overlay> overlays() {
        return new ArrayList<>(overlays);
    }

    void overlaysChanged() {
        view.overlaysChanged();
    }

    void destroy() {
        destroyed = true;
        statusListener = null;
        markerClickListener = null;
        clear();
    }

    // ---- projection (Web Mercator; the world is 256 dp wide at zoom 0) ----

    private double worldSize(float z) {
        return 256.0 * view.getResources().getDisplayMetrics().density * Math.pow(2, z);
    }

    private static double worldX(LatLng p, double size) {
        return (p.longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(LatLng p, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, p.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    private LatLng fromScreen(LatLng center, float z, int w, int h, float x, float y) {
        double size = worldSize(z);
        double wx = worldX(center, size) + x - w / 2.0;
        double wy = worldY(center, size) + y - h / 2.0;
        double lng = wx / size * 360.0 - 180.0;
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    /** Where a point is drawn in a w x h view. */
    PointF toScreen(LatLng p, int w, int h) {
        LatLng t;
        float z;
        synchronized (this) {
            t = target;
            z = zoom;
        }
        double size = worldSize(z);
        return new PointF((float) (worldX(p, size) - worldX(t, size) + w / 2.0),
                (float) (worldY(p, size) - worldY(t, size) + h / 2.0));
    }

    /** First grid line positions in a w x h view, for grid lines every step pixels that move with the map. */
    PointF gridStart(float step, int w, int h) {
        LatLng t;
        float z;
        synchronized (this) {
            t = target;
            z = zoom;
        }
        double size = worldSize(z);
        double x = (w / 2.0 - worldX(t, size)) % step;
        double y = (h / 2.0 - worldY(t, size)) % step;
        return new PointF((float) (x < 0 ? x + step : x), (float) (y < 0 ? y + step : y));
    }

    /** Metres covered by one pixel at the centre. */
    double metresPerPixel() {
        LatLng t;
        float z;
        synchronized (this) {
            t = target;
            z = zoom;
        }
        return Math.cos(Math.toRadians(t.latitude)) * 2 * Math.PI * EARTH_RADIUS / worldSize(z);
    }
}
