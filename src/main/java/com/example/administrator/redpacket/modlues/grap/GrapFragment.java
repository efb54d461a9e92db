/*
 * Shows a Baidu map of nearby red packets. A location client centres the map on the device, and
 * each finished pan or zoom fetches the packets near the new map centre. Each response is parsed
 * into the shared data list. A worker thread then builds one avatar marker per packet and posts
 * each marker to the UI thread. This keeps mMarkerList index-aligned with data, so a tapped marker
 * can find its packet. A new fetch interrupts the previous worker and clears the map, and a marker
 * posted by a worker that is no longer mThread is dropped. The buttons zoom, relocate, refresh and
 * open related screens.
 */
package com.example.administrator.redpacket.modlues.grap;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.RankingListActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.ActionInstrudutionActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GrapFragment extends BaseFragment implements OnClickListener {
    private final int REQUEST_CODE = 0;

    private BaiduMap mBaiduMap;

    private MapView mMapView = null;
    LocationClient mLocClient;
    /**
     * Registered with mLocClient in init and unregistered in onDestroy.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    private int mCurrentDirection = 0;
    /**
     * Last fix written by the location listener. These stay 0.0 until a location arrives, and they
     * are passed as strings to the nationwide list and packet detail screens.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;

    boolean isFirstLoc = true;// 是否首次定位

    // Marker
    List<Marker> mMarkerList = new ArrayList<Marker>();

    /**
     * Handles the result of the location permission request that init sends with code 100.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来保证申请权限的来源。
            if (requestCode == 100) {
                // Because the client starts only here, no location is requested until permission
                // is granted.
                mLocClient.start();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                if (requestCode == 100) {
                    // The settings dialog opens only when a denied permission is marked
                    // never-ask-again. An ordinary denial does nothing.
                    AndPermission.defaultSettingDialog(getActivity(), 100).show();

                }
            }
        }
    };
    /**
     * Packets from the latest successful fetch. The list is replaced on each response and read by
     * index from the worker thread and the marker click handler, so its positions must match
     * mMarkerList.
     */
    List<GetMapRedPacketBean.MapRedPacketBean> data;
    /**
     * Worker that builds markers for the current fetch. Posted UI work compares itself against
     * this field to tell a current result from a stale one.
     */
    Thread mThread;
    View statuesBar;
    View flBg;
    TextView tvAddress;
    TextView tvContent;
    TextView tvTitle;
    View llContent;
    View topbar;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_grab;
    }

    /**
     * Every control button is routed to onClick. fl_bg, ll_content and the three text views are
     * filled and shown when a marker is tapped.
     */
    @Override
    protected void findViews(View v) {
        topbar = v.findViewById(R.id.topbar);
        statuesBar = v.findViewById(R.id.status_view);
        mMapView = v.findViewById(R.id.bmapView);
        v.findViewById(R.id.rl_small).setOnClickListener(this);
        v.findViewById(R.id.rl_big).setOnClickListener(this);
        v.findViewById(R.id.rl_nation).setOnClickListener(this);
        v.findViewById(R.id.rl_near).setOnClickListener(this);
        v.findViewById(R.id.rl_refresh).setOnClickListener(this);
        v.findViewById(R.id.rl_reset).setOnClickListener(this);
        v.findViewById(R.id.iv_send_packet).setOnClickListener(this);
        v.findViewById(R.id.rl_strategy).setOnClickListener(this);
        v.findViewById(R.id.rl_rank_list).setOnClickListener(this);
        flBg = v.findViewById(R.id.fl_bg);
        llContent = v.findViewById(R.id.ll_content);
        tvAddress = (TextView) v.findViewById(R.id.tv_address);
        tvContent = (TextView) v.findViewById(R.id.tv_content);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Needs findViews to have run first, because it uses mMapView. The location client is fully
     * configured before the permission request, because a grant starts it at once in listener.
     */
    @Override
    protected void init() {
        mBaiduMap = mMapView.getMap();
        mLocClient = new LocationClient(getContext());
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 注册监听函数
        mLocClient.registerLocationListener(myListener);

        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        // setScanSpan(10000) would report every 10 seconds, but the listener stops the client
        // after each fix, so each start gives one recentre.
        option.setOpenGps(true);
        //可选，默认gcj02，设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        //可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setScanSpan(10000);
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);

        mLocClient.setLocOption(option);
        // The result comes back through onRequestPermissionsResult, which forwards it to listener.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).send();

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Runs when a map move ends. The animated moves started by the location listener, the
            // refresh button and onResume end here too, so each of them leads to a fetch.
            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {

                LogUtil.i("tag", arg0.bound.getCenter().latitude + "," + arg0.bound.getCenter().longitude);
                LogUtil.i("tag", arg0.target.latitude + "," + arg0.target.longitude);
                // Asks for packets near the centre of the visible bounds. The request is tagged
                // with this fragment so that onDestroy can cancel it.
                OkGo.get("https://app.redpacket-site.example/plugin.php")
                        .tag(GrapFragment.this)
                        .params("id", "api:redpaper")
                        .params("act", "near")
                        .params("lng", arg0.bound.getCenter().longitude + "")
                        .params("lat", arg0.bound.getCenter().latitude + "")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The body goes through StringUtil.decode before Gson parses it. A
                                // parse failure jumps to the catch below before the clears, so the
                                // previous markers and data stay in place.
                                String json = StringUtil.decode(s);
                                LogUtil.e("tag", "onSuccess: " + json);
                                try {
                                    Gson gson = new Gson();
                                    GetMapRedPacketBean getMapRedPacketBean = gson.fromJson(json, GetMapRedPacketBean.class);
                                    data = getMapRedPacketBean.getData();
                                    // Interrupting the old worker stops its loop at the next check
                                    // or at its blocking avatar load. Anything it has already
                                    // posted is still discarded, because mThread is reassigned
                                    // below.
                                    if (mThread != null) {
                                        if (mThread.isAlive()) {
                                            mThread.interrupt();
                                        }
                                    }
                                    // Both are cleared before the new worker starts, so marker
                                    // index i once more refers to data.get(i).
                                    mMarkerList.clear();
                                    mBaiduMap.clear();
                                    mThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Captured so that the posted runnables can compare
                                            // this worker against mThread.
                                            final Thread self = Thread.currentThread();
                                            try {
                                                // The loop stops early once this worker is
                                                // interrupted. An empty list adds no markers but
                                                // still installs the click listener below.
                                                for (int i = 0; i < data.size() && !self.isInterrupted(); i++) {
                                                    // Coordinates arrive as strings. A value that
                                                    // doesn't parse leaves that packet without a marker. A null data
                                                    // list throws into the outer catch below and ends
                                                    // the loop.
                                                    try {
                                                    LatLng llA = new LatLng(Double.parseDouble(data.get(i).getLat()), Double.parseDouble(data.get(i).getLng()));

                                                    // Each marker is a new inflation of
                                                    // layout_map_red_packet with the packet's avatar
                                                    // set. fromView turns it into a bitmap icon.
                                                    View view = getActivity().getLayoutInflater().inflate(R.layout.layout_map_red_packet, null);

                                                    // Blocks this worker until Glide returns the avatar
                                                    // cropped to a circle at 40 by 40 pixels. The UI
                                                    // thread is only used to add the overlay.
                                                    Bitmap bp = Glide.with(getActivity())
                                                            .load(data.get(i).getAvatar())
                                                            .asBitmap()
                                                            .transform(new CircleTransform(getActivity()))
                                                            .into(40, 40)
                                                            .get();
                                                    ((ImageView) view.findViewById(R.id.iv_head)).setImageBitmap(bp);

                                                    BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);

                                                    OverlayOptions coverA = new MarkerOptions()
                                                            .position(llA).icon(icon);
                                                    // Runnables posted from one thread run in order, so
                                                    // markers enter mMarkerList in loop order and
                                                    // position i matches data.get(i).
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // A worker replaced by a newer fetch has its result
                                                            // dropped here, so stale markers never join the new
                                                            // list.
                                                            if (mThread != self) {
                                                                return;
                                                            }
                                                            Marker marker = (Marker) mBaiduMap.addOverlay(coverA);
                                                            mMarkerList.add(marker);
                                                        }
                                                    });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        // An interrupt means a newer fetch has taken over,
                                                        // so the loop stops without adding a placeholder.
                                                        if (e instanceof InterruptedException) {
                                                            break;
                                                        }
                                                        // No marker for this packet; the index match holds.
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Only the current worker may add the placeholder,
                                                                // the same rule that applies to real markers.
                                                                if (mThread == self) {
                                                                    mMarkerList.add(null);
                                                                }
                                                            }
                                                        });
                                                    }

                                                }
                                            } catch (Exception e) {
                                                // Any exception that escapes the inner catch ends
                                                // the loop here. The click listener below is still
                                                // installed.
                                                e.printStackTrace();
                                            }
                                            // Installed from the worker after the loop, replacing
                                            // the listener of the previous fetch. It reads the
                                            // fields data and mMarkerList, so it works on the
                                            // latest fetch's lists.
                                            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                                                @Override
                                                public boolean onMarkerClick(Marker marker) {
                                                    // Finds the tapped marker by identity, and its index
                                                    // selects the packet in data. Example: with markers
                                                    // [m0, null, m2], tapping m2 gives position 2 and
                                                    // shows data.get(2). A null placeholder never
                                                    // matches.
                                                    for (int i = 0; i < mMarkerList.size(); i++) {

                                                        if (mMarkerList.get(i) == marker) {
                                                            final int position = i;
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    tvTitle.setText(data.get(position).getTitle());
                                                                    tvContent.setText(data.get(position).getContent());
                                                                    tvAddress.setText("位置：" + data.get(position).getAddress());
                                                                    // Tapping the backdrop only hides the overlay and
                                                                    // the card. Tapping the card hides them and opens
                                                                    // the packet's detail screen.
                                                                    flBg.setVisibility(View.VISIBLE);
                                                                    llContent.setVisibility(View.VISIBLE);
                                                                    flBg.setOnClickListener(new OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            flBg.setVisibility(View.GONE);
                                                                            llContent.setVisibility(View.GONE);
                                                                        }
                                                                    });
                                                                    llContent.setOnClickListener(new OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            flBg.setVisibility(View.GONE);
                                                                            llContent.setVisibility(View.GONE);
                                                                            // The detail screen gets the packet's uid and rpid,
                                                                            // plus the user's last position as strings, which
                                                                            // are "0.0" if no fix has arrived yet.
                                                                            Intent intent = new Intent(getActivity(), RedPacketContent2Activity.class);
                                                                            intent.putExtra(RedPacketContent2Activity.UID, data.get(position).getUid());
                                                                            intent.putExtra(RedPacketContent2Activity.RPID, data.get(position).getRpid());
                                                                            intent.putExtra("mCurrentLat", mCurrentLat + "");
                                                                            intent.putExtra("mCurrentLon", mCurrentLon + "");
                                                                            startActivity(intent);
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    }
                                                    return false;
                                                }
                                            });
                                        }
                                    });
                                    mThread.start();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                LogUtil.e("tag", "onError: ");
                                ToastUtil.showErrorToast(getContext());
                            }
                        });


            }
        });


        // Hides the map's built-in zoom and scale controls. rl_small and rl_big handle zooming
        // instead.
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mMapView.removeViewAt(1);


    }

    /**
     * Forwards the system result to AndPermission, which calls onSucceed or onFailed on listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void requestNetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_small:
                // Zooms out by one level, clamped at the map minimum. Example: at zoom 4.5 with a
                // minimum of 4, the new value 3.5 is raised to 4.
                float zoomMinLevel = mBaiduMap.getMinZoomLevel();
                float zoomLevel = mBaiduMap.getMapStatus().zoom;
                zoomLevel = zoomLevel - 1;
                if (zoomLevel < zoomMinLevel) {
                    zoomLevel = zoomMinLevel;
                }
                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
                mBaiduMap.animateMapStatus(u);
                break;
            case R.id.rl_big:
                // Zooms in by one level, clamped at the map maximum in the same way.
                float zoomMaxLevel = mBaiduMap.getMaxZoomLevel();

                zoomLevel = mBaiduMap.getMapStatus().zoom;
                zoomLevel = zoomLevel + 1;
                if (zoomLevel > zoomMaxLevel) {
                    zoomLevel = zoomMaxLevel;
                }
                MapStatusUpdate a = MapStatusUpdateFactory.zoomTo(zoomLevel);
                mBaiduMap.animateMapStatus(a);
                break;
            case R.id.rl_near:
            // Both restart the location client. The next fix recentres the map at zoom 16, and
            // then the client stops again.
            case R.id.rl_reset:
                mLocClient.start();
                break;
            case R.id.rl_nation:

                // Passes the last fix as strings in "lat" and "lon". Before any fix these are
                // "0.0".
                Intent intent = new Intent(getActivity(), NationwideRedPacketActivity.class);
                intent.putExtra("lat", mCurrentLat + "");
                intent.putExtra("lon", mCurrentLon + "");
                startActivity(intent);

                break;
            case R.id.iv_send_packet:
                // Only a status of exactly "1" counts as logged in. An empty or other value opens
                // the login screen and returns before the send screen.
                String statu = UserInfo.getInstance().getStatus();
                if (TextUtils.isEmpty(statu) || !statu.equals("1")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), GiveRedPackertActivity.class));


                break;
            case R.id.rl_refresh:
                // Animates to the zoom the map already has, so the view stays where it is while
                // the status change still finishes and the listener in init fetches again.
                zoomLevel = mBaiduMap.getMapStatus().zoom;
                MapStatusUpdate ua = MapStatusUpdateFactory.zoomTo(zoomLevel);
                mBaiduMap.animateMapStatus(ua);
                break;
            case R.id.rl_strategy:
                startActivity(new Intent(getActivity(), ActionInstrudutionActivity.class));
                break;
            case R.id.rl_rank_list:

                startActivity(new Intent(getActivity(), RankingListActivity.class));
                break;
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Each fix updates the stored position, moves the location dot, animates the map to the
         * fix at zoom 16 and stops the client, so one start gives one recentre.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            {
                Log.i("tag", "onReceiveLocation");
                if (location == null || mMapView == null) {
                    Log.i("tag", "location == null || mMapView == null");
                    return;
                }

                CoordinateConverter converter = new CoordinateConverter();

                converter.from(CoordinateConverter.CoordType.COMMON);

                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
                mCurrentAccracy = location.getRadius();
                mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build());

                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());

                //缩放到16级
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(16.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
                mLocClient.stop();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }

    }

    @Override
    public void onDestroy() {
        // Cancels pending packet requests tagged with this fragment, then detaches and stops the
        // location client before the map view is destroyed.
        super.onDestroy();
        // 释放资源
        OkGo.getInstance().cancelTag(this);
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mMapView.onDestroy();
    }

    /**
     * Lets the first onResume pass, since the location flow started in init handles the first
     * load. Later resumes re-issue the current zoom so that the packets are fetched again.
     */
    boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs its lifecycle events forwarded. onDestroy does the same for
        // destruction.
        mMapView.onResume();
        if (firstLoad) {
            firstLoad = false;
        } else {
            float zoomLevel = mBaiduMap.getMapStatus().zoom;
            MapStatusUpdate ua = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.animateMapStatus(ua);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
