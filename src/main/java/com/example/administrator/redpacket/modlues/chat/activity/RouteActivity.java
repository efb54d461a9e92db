/*
 * Shows one location passed in the intent. The name and address go into text views, and the
 * latitude and longitude strings become a marker the map is centred on. The map view's resume,
 * pause and destroy calls follow the activity's own.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

/**
 * 位置：地图上标出 latitude、longitude，下面是名称和地址（extras name、attress）。
 */
public class RouteActivity extends BaseActivity {

    MapView mMapView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_route;
    }

    @Override
    protected void findViews() {
        mMapView = (MapView) findViewById(R.id.map_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_attress)).setText(getIntent().getStringExtra("attress"));
        // The coordinates arrive as strings. A missing extra or a non-number throws a
        // NullPointerException or NumberFormatException; both are caught here, leaving the map
        // without a marker while the name and address still show.
        try {
            LatLng point = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
                    Double.parseDouble(getIntent().getStringExtra("longitude")));
            BaiduMap baiduMap = mMapView.getMap();
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
            baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_position)));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * There is nothing to fetch; everything this screen shows comes from the intent in init.
     */
    @Override
    protected void loadData() {

    }

    /**
     * The map view is given each lifecycle call after the matching super call, so it resumes,
     * pauses and is released together with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
