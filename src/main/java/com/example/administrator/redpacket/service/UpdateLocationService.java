/*
 * Gets one location fix and then shuts itself down. Each start command starts the location client;
 * the first result is copied into App's static latitude, longitude and address fields, and the
 * callback then stops both the client and the service. The client and its listener are made on the
 * first start only and reused afterwards.
 */
package com.example.administrator.redpacket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.administrator.redpacket.App;

//刷新一次定位，写入App
public class UpdateLocationService extends Service {
    private LocationClient mLocationClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Built once per service instance, so a second start while a fix is pending reuses the
        // same client and listener instead of registering another one.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(this);
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stored as strings: a latitude of 31.5 becomes "31.5".
                    App.mLatitude = location.getLatitude() + "";
                    App.mLongitude = location.getLongitude() + "";
                    App.mAddress = location.getAddrStr();
                    // Stopping the client before stopSelf keeps this a one-shot update; without it
                    // the client would keep delivering fixes.
                    mLocationClient.stop();
                    stopSelf();
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // Address lookup is requested so that getAddrStr can fill App.mAddress.
            option.setIsNeedAddress(true);
            // Coordinates come back in the bd09ll system, so anything reading App's latitude and
            // longitude gets values in that system.
            option.setCoorType("bd09ll");
            mLocationClient.setLocOption(option);
        }
        mLocationClient.start();
        // Not sticky: if the process is killed, the system does not restart the service on its
        // own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
