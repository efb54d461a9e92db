/*
 * Shows a map centred on the device's location and a list of nearby red-packet tasks fetched for
 * that location. init sets up the map, configures a location client and asks for location
 * permissions. Only when they are granted does the permission listener start locating. The
 * location listener stores the coordinates in mCurrentLat and mCurrentLon, moves the map on the
 * first fix, reloads the list through changeData and stops the client. changeData also runs on
 * every resume and from the refresh button with whatever coordinates are stored, which are 0.0
 * before any fix. Tapping a task opens its details for a user whose status is "1" and opens the
 * login screen otherwise.
 */
package com.example.administrator.redpacket.modlues.recommend.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.recommend.activity.ActionInstrudutionActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.RedPacketContent1Activity;
import com.example.administrator.redpacket.modlues.recommend.adapter.ActionAdapter;
import com.example.administrator.redpacket.modlues.recommend.been.ActionBean;
import com.example.administrator.redpacket.modlues.recommend.been.GetActionBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RedPacketFragment extends BaseFragment implements View.OnClickListener {

    View topbar, statuesBar;
    TextView tvLocation;
    /**
     * Request code passed when the login screen is started from a list tap.
     */
    private final int REQUEST_CODE = 0;

    @Override
    protected void findViews(View view) {
        topbar = view.findViewById(R.id.topbar);
        statuesBar = view.findViewById(R.id.status_view);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        view.findViewById(R.id.iv_change).setOnClickListener(this);
        view.findViewById(R.id.m_right).setOnClickListener(this);
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        // The status spacer and top bar both take the app's main colour. The spacer is given at
        // least the status bar's height so the top bar sits below it.
        statuesBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        statuesBar.setMinimumHeight(DeviceUtils.getStatuBarHeight());
        topbar.setBackgroundColor(Color.parseColor(App.getMainColor()));

        mBaiduMap = mMapView.getMap();
        mLocClient = new LocationClient(getContext());
        // Turns on the my-location layer that setMyLocationData later feeds.
        mBaiduMap.setMyLocationEnabled(true);
        //定位初始化
        mLocClient.registerLocationListener(myListener); //注册监听函数

        /*
         * 设置定位参数
         */
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 10-second scan span asks for repeated fixes, but the listener stops the client after
        // the first fix it handles.
        option.setScanSpan(10000);//设置发起定位请求的间隔时间为10000ms
        // Address data is needed because the listener shows location.getAddress().address in
        // tvLocation.
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        //请求权限
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION,    //定位权限
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .send();

        // The adapter keeps this same list, so changeData edits it in place and notifies the
        // adapter instead of replacing it.
        mList = new ArrayList<>();
        mAdapter = new ActionAdapter(R.layout.layout_action, mList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only status "1" opens task details; an empty or any other status sends the user
                // to log in.
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    //打开红包任务详情
                    Intent intent = new Intent(getActivity(), RedPacketContent1Activity.class);
                    intent.putExtra(RedPacketContent1Activity.UID, mList.get(position).getUid());
                    intent.putExtra(RedPacketContent1Activity.RPID, mList.get(position).getRpid());
                    // Coordinates travel as strings, so before any fix they arrive as "0.0".
                    intent.putExtra("mCurrentLat", mCurrentLat + "");
                    intent.putExtra("mCurrentLon", mCurrentLon + "");
                    startActivity(intent);
                } else {
                    //跳转登录页面
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_CODE);
                }
            }
        });
    }

    ActionAdapter mAdapter;

    PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == 100) {
                // Locating begins only after the grant. Without it no fix arrives, and the list
                // loads with 0.0 coordinates from onResume.
                mLocClient.start();//开始定位
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The settings dialog appears only when a permission was denied permanently; an
            // ordinary denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                if (requestCode == 100) {//定位权限
                    AndPermission.defaultSettingDialog(getActivity(), 100).show();
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which calls onSucceed or onFailed on listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /***百度地图 ***/
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationData locData;
    private float mCurrentAccracy;
    /**
     * 当前方向
     */
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Ensures the camera jumps to the user only once, so later fixes don't undo the user's own
     * panning.
     */
    boolean isFirstLoc = true;//是否首次定位

    RecyclerView mRecyclerView;

    @Override
    protected void loadData() {

    }

    private List<ActionBean> mList;

    /**
     * Requests the task list for the stored longitude and latitude, then runs the response through
     * StringUtil.decode before parsing it as GetActionBean JSON. If parsing throws, the old rows
     * stay because clear has not run yet. Any exception is only printed.
     */
    public void changeData() {
        LogUtil.i("tag", "mCurrentLon" + mCurrentLon);
        LogUtil.i("tag", "mCurrentLat" + mCurrentLat);

        OkGo.get("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:redpaper")
                .params("act", "lists")
                .params("lng", mCurrentLon + "")
                .params("lat", mCurrentLat + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        final String body = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + body);
                        try {
                            GetActionBean data = new Gson().fromJson(body, GetActionBean.class);
                            // Clear and addAll keep the adapter's list object while replacing its
                            // rows.
                            mList.clear();
                            mList.addAll(data.getData());
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request shows an error toast and leaves the current rows as
                        // they are.
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
    }

    @Override
    protected void requestNetData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_right: //跳转到活动说明页面
                startActivity(new Intent(getActivity(), ActionInstrudutionActivity.class));
                break;
            case R.id.iv_change:
                // Manual refresh with the last stored coordinates; it does not request a new fix.
                changeData();
                break;

        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_red;
    }

    /**
     * 定位结果监听
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Handles a location fix by updating the address text, the stored coordinates and the map
         * marker, and centring the map on the first fix. It then reloads tasks for the new
         * position and stops the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("tag", "onReceiveLocation");
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                Log.i("tag", "location == null || mMapView == null");
                return;
            }
            tvLocation.setText("我的位置:\n" + location.getAddress().address);
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // The marker accuracy circle uses location.getRadius(), the same value stored in
            // mCurrentAccracy.
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom level 18 gives a close street-level view around the first fix.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            changeData(); //联网拿到任务列表
            // Stopping here means each start of the client yields one handled fix and one list
            // reload.
            mLocClient.stop(); //停止定位
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listener before stopping so no fix reaches views that are being destroyed.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView must get the destroy, resume and pause calls from the fragment's lifecycle.
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Reloads the list each time the page returns, using the last stored coordinates.
        changeData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

}
