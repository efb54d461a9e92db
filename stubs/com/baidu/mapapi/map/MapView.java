// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout drawing its BaiduMap's circles and markers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A plain FrameLayout (usable from XML) that draws its BaiduMap's circles and markers on a grid, pans on drag
 * and shows zoom and scale controls. Children, in the SDK's order: 0 the map, 1 the logo, 2 the zoom controls,
 * 3 the scale bar.
 */
public class MapView extends FrameLayout {

    // Not View.post: before the view is attached that would hold the runnable until attach.
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BaiduMap map;
    private final MapLayer layer;
    private final LinearLayout zoomControls;
    private final TextView scale;
    private final Map<Marker, ImageView> markerViews = new IdentityHashMap<>();
    private boolean syncPosted;

    private final Runnable syncOverlays = new Runnable() {
        @Override
        public void run() {
            synchronized (MapView.this) {
                syncPosted = false;
            }
            syncMarkerViews();
        }
    };

    private final Runnable syncStatus = new Runnable() {
        @Override
        public void run() {
            layer.requestLayout();
            layer.invalidate();
            updateScale();
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);

        layer = new MapLayer(context);
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        logo.setText("Baidu地图");
        logo.setTextSize(10);
        logo.setTextColor(Color.GRAY);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT);
        logoParams.setMargins(dp(6), 0, 0, dp(4));
        addView(logo, logoParams);

        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton("+", 1));
        zoomControls.addView(zoomButton("−", -1));
        LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        zoomParams.setMargins(0, 0, dp(8), dp(24));
        addView(zoomControls, zoomParams);

        scale = new TextView(context);
        scale.setTextSize(10);
        scale.setTextColor(Color.DKGRAY);
        LayoutParams scaleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT);
        scaleParams.setMargins(dp(6), 0, 0, dp(20));
        addView(scale, scaleParams);
        updateScale();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scale.setVisibility(show ? VISIBLE : GONE);
    }

    /** Nothing to resume: there is no render thread. */
    public void onResume() {
    }

    /** Nothing to pause: there is no render thread. */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
        layer.removeAllViews();
        markerViews.clear();
    }

    // ---- called by BaiduMap, from any thread ----

    void overlaysChanged() {
        synchronized (this) {
            if (syncPosted) {
                return;
            }
            syncPosted = true;
        }
        main.post(syncOverlays);
    }

    void statusChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            syncStatus.run();
        } else {
            main.post(syncStatus);
        }
    }

    private void syncMarkerViews() {
        List<Overlay> current = map.overlays();
        Map<Marker, Boolean> alive = new IdentityHashMap<>();
        for (Overlay overlay : current) {
            if (overlay instanceof Marker) {
                alive.put((Marker) overlay, Boolean.TRUE);
            }
        }
        Iterator<Map.Entry<Marker, ImageView>> it = markerViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Marker, ImageView> entry = it.next();
            if (!alive.containsKey(entry.getKey())) {
                layer.removeView(entry.getValue());
                it.remove();
            }
        }
        for (Overlay overlay : current) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            final Marker marker = (Marker) overlay;
            ImageView view = markerViews.get(marker);
            if (view == null) {
                view = new ImageView(getContext());
                view.setTag(marker);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.markerClicked(marker);
                    }
                });
                markerViews.put(marker, view);
                layer.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            BitmapDescriptor icon = marker.shownIcon();
            view.setImageBitmap(icon == null ? null : icon.bitmap);
            view.setContentDescription(marker.getTitle());
        }
        layer.requestLayout();
        layer.invalidate();
    }

    private TextView zoomButton(String label, final int step) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextSize(18);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        button.setTextColor(Color.DKGRAY);
        button.setLayoutParams(new LinearLayout.LayoutParams(dp(34), dp(34)));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + step));
            }
        });
        return button;
    }

    private void updateScale() {
        // The label gives the ground length of a fixed 60 dp, rounded to whole metres and, from
        // 1000 m up, cut down to whole kilometres (1999 m shows 1公里). The SDK's scale bar instead
        // changes its length so that it shows round distances.
        int metres = (int) Math.round(map.metresPerPixel() * dp(60));
        scale.setText(metres >= 1000 ? (metres / 1000) + "公里" : metres + "米");
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Child 0: draws the grid and circles, holds one ImageView per marker, pans on drag. */
    private final class MapLayer extends FrameLayout {

        private final Paint gridPaint = new Paint();
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float lastX;
        private float lastY;
        private boolean dragging;

        MapLayer(Context context) {
            super(context);
            setWillNotDraw(false);
            gridPaint.setColor(0xFFD9D4C7);
            gridPaint.setStrokeWidth(1);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFF1EEE6);
            int w = getWidth();
            int h = getHeight();
            float step = dp(64);
            PointF start = map.gridStart(step, w, h);
            float startX = start.x;
            float startY = start.y;
            for (float x = startX; x < w; x += step) {
                canvas.drawLine(x, 0, x, h, gridPaint);
            }
            for (float y = startY; y < h; y += step) {
                canvas.drawLine(0, y, w, y, gridPaint);
            }
            double metresPerPixel = map.metresPerPixel();
            for (Overlay overlay : map.overlays()) {
                if (overlay instanceof Circle) {
                    Circle circle = (Circle) overlay;
                    PointF p = map.toScreen(circle.center, w, h);
                    fillPaint.setColor(circle.fillColor);
                    canvas.drawCircle(p.x, p.y, (float) (circle.radius / metresPerPixel), fillPaint);
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int w = right - left;
            int h = bottom - top;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Marker marker = (Marker) child.getTag();
                PointF p = map.toScreen(marker.position, w, h);
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                int x = Math.round(p.x - cw / 2f);
                int y = Math.round(p.y - ch);
                child.layout(x, y, x + cw, y + ch);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                        return true;
                    }
                    if (!dragging) {
                        dragging = true;
                        map.gestureStart();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    map.panBy(dx, dy);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        map.gestureFinish();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
