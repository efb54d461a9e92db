/*
 * Shows a Baidu map centred on the device's position, with markers and a looping, timer-advanced
 * card pager for nearby points. A location-permission grant starts the location client; its first
 * fix recentres the map, and each finished map move sends an "Index" request for markers and a
 * "push" request for cards, both using the map centre and cid. Markers are added on a worker
 * thread under the mMarkerList lock. Category buttons change cid and request permission again
 * rather than loading directly. loadData separately shows at most one popup ad not yet shown
 * today.
 */
package com.example.administrator.redpacket.modlues.near;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.near.bean.GetMapCard;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近Fragment
 */
public class NearFragment extends BaseFragment implements View.OnClickListener {
    private final int REQUEST_CODE = 0;
    View topbar, statuesBar;
    CardView cvMenu;
    RelativeLayout rlMenu;
    EditText et_search;
    ViewPager viewPager;
    MyPagerAdapter myPagerAdapter;
    /**
     * Points from the latest "Index" reply. A marker's title is its index in this list, so the
     * marker click handler finds a marker's point with Integer.parseInt(title).
     */
    List<GetMapCard.MapRedPacketBean> data;
    /**
     * Worker thread adding markers for the latest "Index" reply. A newer reply interrupts it
     * before clearing the map, so an older thread stops adding once the map has been cleared.
     */
    Thread mThread;
    LocationClient mLocClient;
    private MapView mMapView = null;
    /**
     * A single listener instance, registered in init and unregistered in onDestroyView.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private BaiduMap mBaiduMap;
    ImageView ivRedPacket;
    /**
     * Timer that moves the card pager forward every 5000 ms. Null means auto-advance is stopped,
     * and timeDown relies on that to keep at most one timer running.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Binds the views and routes clicks on the map buttons, the menu and the category entries to
     * onClick, which tells them apart by view id.
     */
    @Override
    protected void findViews(View view) {
        topbar = view.findViewById(R.id.topbar);
        statuesBar = view.findViewById(R.id.status_view);
        cvMenu = view.findViewById(R.id.cv_menu);
        rlMenu = view.findViewById(R.id.rl_menu);
        mMapView = view.findViewById(R.id.bmapView);
        view.findViewById(R.id.rl_small).setOnClickListener(this);
        view.findViewById(R.id.rl_big).setOnClickListener(this);
        view.findViewById(R.id.rl_reset).setOnClickListener(this);
        view.findViewById(R.id.iv_more).setOnClickListener(this);
        view.findViewById(R.id.rl_menu).setOnClickListener(this);
        viewPager = view.findViewById(R.id.vp);
        // Gives the status-bar spacer at least the status bar height reported by DeviceUtils.
        statuesBar.setMinimumHeight(DeviceUtils.getStatuBarHeight());
        view.findViewById(R.id.ll_1).setOnClickListener(this);
        view.findViewById(R.id.ll_2).setOnClickListener(this);
        view.findViewById(R.id.ll_3).setOnClickListener(this);
        view.findViewById(R.id.ll_4).setOnClickListener(this);
        view.findViewById(R.id.ll_11).setOnClickListener(this);
        view.findViewById(R.id.ll_11).setOnClickListener(this);
        view.findViewById(R.id.ll_11).setOnClickListener(this);
        view.findViewById(R.id.ll_12).setOnClickListener(this);
        view.findViewById(R.id.ll_13).setOnClickListener(this);
        view.findViewById(R.id.ll_14).setOnClickListener(this);
        view.findViewById(R.id.ll_15).setOnClickListener(this);
        view.findViewById(R.id.ll_16).setOnClickListener(this);
        view.findViewById(R.id.ll_17).setOnClickListener(this);
        view.findViewById(R.id.ll_18).setOnClickListener(this);
        view.findViewById(R.id.ll_19).setOnClickListener(this);
        view.findViewById(R.id.ll_10).setOnClickListener(this);
        et_search = view.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // actionId 0 is IME_NULL and 3 is IME_ACTION_SEARCH. The key event may be null, as
                // it is for the soft keyboard's search action. The keyword is trimmed before
                // it is passed on.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning true tells the EditText that the action was consumed.
                    handled = true;
                    LogUtil.i(et_search.getText().toString().trim());
                    // The trimmed keyword, which may be empty, goes to NearPostCardActivity under
                    // the "keyword" extra; nothing is checked here.
                    Intent i = new Intent(getActivity(), NearPostCardActivity.class);
                    i.putExtra("keyword", et_search.getText().toString().trim());
                    startActivity(i);
                }
                return handled;
            }
        });
        ivRedPacket = view.findViewById(R.id.iv_red_packet);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_near_map;
    }

    /**
     * Wires the pager's touch handling so that touches pause and later resume card auto-advance,
     * and sends red packet button clicks to onClick.
     */
    @Override
    protected void initEvent() {
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A finger going down stops auto-advance at once, so the timer does not
                        // change pages during a drag. Clearing the field lets timeDown create a
                        // fresh timer later.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // isCreating is true while a restart is already pending, and also before
                        // the first timeDown. A burst of touches therefore schedules only one
                        // restart, 4000 ms after the first lift.
                        if (!isCreating) {
                            isCreating = true;
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    timeDown();
                                }
                            }, 4000);
                        }
                        break;

                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });
        ivRedPacket.setOnClickListener(this);
    }

    /**
     * Creates the location client and its options, requests the location permissions and installs
     * the map-move listener that drives all loading. It then hides the map's zoom and scale
     * controls and gives the pager an adapter that starts with no cards.
     */
    @Override
    protected void init() {

        mBaiduMap = mMapView.getMap();
        mLocClient = new LocationClient(getContext());

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);


        // 注册监听函数
        mLocClient.registerLocationListener(myListener);

        // GPS is on, results come in bd09ll (Baidu latitude and longitude) coordinates, the scan
        // span is 10000 ms and address data is requested. The listener stops the client after the
        // first fix anyway.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);


        // 动态申请权限
        AndPermission.with(this)
                .requestCode(100)
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .send();

        // Only the finish callback does work; the other callbacks are required by the interface
        // and are left empty.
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

            // Runs when a pan or zoom ends. Both requests use the centre of the visible bounds and
            // the current cid, and are tagged with this fragment so OkGo can cancel them by tag.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LogUtil.i("tag", mapStatus.bound.getCenter().latitude + "," + mapStatus.bound.getCenter().longitude);


                LogUtil.i("tag", mapStatus.target.latitude + "," + mapStatus.target.longitude);

                // The "Index" request returns the points that are drawn as markers.
                OkGo.get("https://api.server.example/plugin.php")
                        .tag(NearFragment.this)
                        .params("id", "api:newapi")
                        .params("c", "busi_circle")
                        .params("a", "Index")
                        .params("lng", mapStatus.bound.getCenter().longitude + "")
                        .params("lat", mapStatus.bound.getCenter().latitude + "")
                        .params("cid", cid)
                        .execute(new StringCallback() {

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The body goes through StringUtil.decode before it is parsed as
                                // JSON.
                                s = StringUtil.decode(s);
                                LogUtil.e("tag", "onSuccess: " + s);
                                try {


                                    Gson gson = new Gson();
                                    // A parse failure or a null result throws before data or the
                                    // map is touched. The catch below then keeps the previous
                                    // markers.
                                    GetMapCard getMapCard = gson.fromJson(s, GetMapCard.class);
                                    data = getMapCard.getData();
                                    // The previous marker thread is told to stop first. It checks
                                    // its flag inside the mMarkerList lock, so once the map is
                                    // cleared below it adds nothing more.
                                    if (mThread != null && mThread.isAlive()) {
                                        mThread.interrupt();
                                    }


                                    // The list and the map are cleared under the same lock the
                                    // worker uses, which keeps the recorded markers in step with
                                    // the map.
                                    synchronized (mMarkerList) {
                                        mMarkerList.clear();
                                        mBaiduMap.clear();
                                    }

                                    // mBaiduMap.clear() also removes the animated position marker,
                                    // so it is put back when a fix has already set ll.
                                    if (ll != null) {
                                        addLocation();
                                    }

                                    // The worker keeps its own reference, so a later reply that
                                    // replaces data does not change the list it walks.
                                    final List<GetMapCard.MapRedPacketBean> tempData = data;
                                    mThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each worker checks its own interrupt flag, not
                                            // mThread, because mThread may already point to a
                                            // newer thread.
                                            final Thread self = Thread.currentThread();
                                            try {
                                                // The loop stops early once the thread is
                                                // interrupted. Example: three points give markers
                                                // titled "0", "1" and "2".
                                                for (int i = 0; i < tempData.size() && !self.isInterrupted(); i++) {
                                                    final int tempI = i;
                                                    // Lat and lng arrive as strings. A value that
                                                    // Double.parseDouble cannot read throws, ends the
                                                    // loop in the catch below, and the remaining points
                                                    // get no marker.
                                                    LatLng point = new LatLng(Double.parseDouble(tempData.get(i).getLat()), Double.parseDouble(tempData.get(i).getLng()));
                                                    //构建Marker图标

                                                    BitmapDescriptor bitmap;

                                                    // Category ids "1" to "10" each pick an unselected
                                                    // icon, and any other id uses the empty-type icon.
                                                    // The click handler repeats this table to restore an
                                                    // icon, so the two tables have to be changed
                                                    // together.
                                                    switch (tempData.get(i).getCateid()) {
                                                        case "1":
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_seller_circle2);
                                                            break;
                                                        case "2":
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_hispital2);
                                                            break;
                                                        case "3":
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_house2);
                                                            break;
                                                        case "4":
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_food2);
                                                            break;
                                                        case "5":
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_live2);
                                                            break;
                                                        case "6":
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_amusement2);
                                                            break;
                                                        case "7":
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_hotal2);
                                                            break;
                                                        case "8":
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_view2);
                                                            break;
                                                        case "9":
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_campany2);
                                                            break;
                                                        case "10":
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_server2);
                                                            break;
                                                        default:
                                                            bitmap = BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.icon_empty_type);
                                                            break;
                                                    }
                                                    //构建MarkerOption，用于在地图上添加Marker
                                                    OverlayOptions option = new MarkerOptions()
                                                            .position(point)
                                                            .icon(bitmap);


                                                    // The marker is added and recorded under the lock,
                                                    // and the interrupt is checked again here so nothing
                                                    // is added after a newer reply has cleared the map.
                                                    synchronized (mMarkerList) {
                                                        if (self.isInterrupted()) {
                                                            break;
                                                        }
                                                        //在地图上添加Marker，并显示
                                                        Marker marker1 = (Marker) mBaiduMap.addOverlay(option);
                                                        // The title holds the point's index in data as text;
                                                        // the click handler parses it back.
                                                        marker1.setTitle("" + tempI);
                                                        mMarkerList.add(marker1);
                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The click listener is set after the loop ends,
                                            // whether the loop finished or was interrupted.
                                            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                                                // Index of the highlighted marker, or -1 when none
                                                // is highlighted. It lives in this listener object,
                                                // so the listener set for each new reply starts with
                                                // no selection.
                                                int position = -1;

                                                @Override
                                                public boolean onMarkerClick(Marker marker) {
                                                    try {
                                                        // Markers without a title, such as the position
                                                        // marker from addLocation, are ignored. Tapping the
                                                        // marker that is already highlighted changes
                                                        // nothing.
                                                        if (TextUtils.isEmpty(marker.getTitle())) {
                                                            return false;
                                                        } else {
                                                            if (position == Integer.parseInt(marker.getTitle())) {
                                                                return false;
                                                            }
                                                        }

                                                        // A marker was highlighted before, so its icon goes
                                                        // back to the unselected set for its category.
                                                        if (position != -1) {
                                                            LogUtil.i("tag", "postion:" + position);
                                                            LogUtil.i("tag", "postion1:" + marker.getTitle());
                                                            BitmapDescriptor bitmap;
                                                            switch (data.get(position).getCateid()) {
                                                                case "1":
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_seller_circle2);
                                                                    break;
                                                                case "2":
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_hispital2);
                                                                    break;
                                                                case "3":
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_house2);
                                                                    break;
                                                                case "4":
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_food2);
                                                                    break;
                                                                case "5":
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_live2);
                                                                    break;
                                                                case "6":
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_amusement2);
                                                                    break;
                                                                case "7":
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_hotal2);
                                                                    break;
                                                                case "8":
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_view2);
                                                                    break;
                                                                case "9":
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_campany2);
                                                                    break;
                                                                case "10":
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_server2);
                                                                    break;
                                                                default:
                                                                    bitmap = BitmapDescriptorFactory
                                                                            .fromResource(R.mipmap.icon_empty_type);
                                                                    break;
                                                            }
                                                            final BitmapDescriptor temp_bitmap = bitmap;
                                                            try {
                                                                // The icon change is posted to the UI thread through
                                                                // the hosting activity.
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            if (mMarkerList.size() > 0) {
                                                                                mMarkerList.get(position).setIcon(temp_bitmap);
                                                                                LogUtil.i("tag", "mMarkerList.size()>0");
                                                                            } else {
                                                                                LogUtil.i("tag", "mMarkerList.size()==0");
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // The tapped marker becomes the highlighted one; its
                                                        // title is its index in data.
                                                        position = Integer.parseInt(marker.getTitle());


                                                        BitmapDescriptor bitmap1;
                                                        // This is the same category table as above, but with
                                                        // the highlighted icon set. Unknown ids still use
                                                        // the empty-type icon.
                                                        switch (data.get(position).getCateid()) {
                                                            case "1":
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_seller_circle1);
                                                                break;
                                                            case "2":
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_hispital1);
                                                                break;
                                                            case "3":
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_house1);
                                                                break;
                                                            case "4":
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_food1);
                                                                break;
                                                            case "5":
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_live1);
                                                                break;
                                                            case "6":
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_amusement1);
                                                                break;
                                                            case "7":
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_hotal1);
                                                                break;
                                                            case "8":
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_view1);
                                                                break;
                                                            case "9":
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_campany1);
                                                                break;
                                                            case "10":
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_server1);
                                                                break;
                                                            default:
                                                                bitmap1 = BitmapDescriptorFactory
                                                                        .fromResource(R.mipmap.icon_empty_type);
                                                                break;
                                                        }
                                                        BitmapDescriptor temp_bitmap = bitmap1;
                                                        marker.setIcon(temp_bitmap);

                                                        // The card pager now shows only the tapped point.
                                                        // With one item the adapter reports a count of 1, so
                                                        // the pager does not loop.
                                                        bottomData.clear();
                                                        bottomData.add(data.get(position));

                                                        // notifyDataSetChanged has to follow the change to
                                                        // bottomData, because a PagerAdapter whose count
                                                        // changes without it makes the ViewPager throw.
                                                        myPagerAdapter.notifyDataSetChanged();
                                                        // Setting the adapter again makes the pager rebuild
                                                        // its pages rather than keep views built for the old
                                                        // list.
                                                        viewPager.setAdapter(myPagerAdapter);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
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
                // The "push" request returns the points shown as cards in the pager, for the same
                // centre and cid.
                OkGo.get("https://api.server.example/plugin.php")
                        .tag(NearFragment.this)
                        .params("id", "api:newapi")
                        .params("c", "busi_circle")
                        .params("a", "push")
                        .params("lng", mapStatus.bound.getCenter().longitude + "")
                        .params("lat", mapStatus.bound.getCenter().latitude + "")
                        .params("cid", cid)
                        .execute(new StringCallback() {

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                s = StringUtil.decode(s);
                                LogUtil.e("tag", "onSuccess: " + s);
                                try {


                                    Gson gson = new Gson();
                                    final GetMapCard getMapCard = gson.fromJson(s, GetMapCard.class);
                                    // The card list and the pager are updated on the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bottomData.clear();
                                            bottomData.addAll(getMapCard.getData());
                                            myPagerAdapter.notifyDataSetChanged();
                                            viewPager.setAdapter(myPagerAdapter);
                                            // With more than one card the pager starts in the
                                            // middle of the enlarged page range, so the user can
                                            // also swipe backwards. Example: 3 cards give 300000
                                            // pages and a start at page 150, which shows card 150
                                            // % 3 = 0.
                                            if (bottomData.size() > 1) {
                                                viewPager.setCurrentItem(bottomData.size() * 50);
                                            }
                                            // Starts auto-advance. If a timer is already running,
                                            // this does nothing.
                                            timeDown();
                                        }
                                    });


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

        // The map's own zoom and scale controls are hidden; the rl_big and rl_small buttons zoom
        // instead.
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        mMapView.removeViewAt(1);

        // The adapter starts empty. The push reply and marker taps fill bottomData and then reset
        // this adapter.
        myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
    }

    boolean firstLoad = true;
    /**
     * Starts the auto-advance timer if none is running. The total duration is long enough that the
     * timer keeps ticking, and every 5000 ms it moves the pager one page forward. It also clears
     * isCreating so the next finger lift can schedule a restart.
     */
    public void timeDown() {
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(1900000000L, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: with 3 cards there are 300000 pages, so from page 150 the pager
                    // moves to 151, 152 and so on, showing cards 1, 2, 0 and onward. With a single
                    // card getCount is 1 and the pager never moves.
                    if (viewPager.getCurrentItem() + 1 < myPagerAdapter.getCount()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            mCountDownTimer.start();
            isCreating = false;
        }
    }

    /**
     * Forwards the system result to AndPermission, which calls listener with the request code that
     * every permission request here uses (100).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Handles the outcome of the location permission request.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // A grant starts the location client. The first fix then moves the map, and that move
            // triggers the loads. This happens again after each new request, so changing cid
            // relocates the map and reloads.
            if (requestCode == 100) {

                // 开始定位
                mLocClient.start();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                if (requestCode == 100) {
                    // 用默认的提示语。
                    AndPermission.defaultSettingDialog(getActivity(), 100).show();
                }
            }
        }
    };

    /**
     * Fetches the popup ads and shows the first one whose id has not been shown today. Shown ids
     * are kept in the "config" preferences under "ids", and that set is dropped when the stored
     * "noticeDate" differs from today's yyyy-MM-dd date.
     */
    @Override
    protected void loadData() {
        OkGo.get("https://api.server.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "index")
                .params("a", "PopupAd")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray array = jsonObject.getJSONArray("data");

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            String str_date = formatter.format(new Date());
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                            // The old date is read before today's date is written, so the
                            // comparison below still sees the last day an ad list was handled.
                            String not_date = sharedPreferences.getString("noticeDate", "");
                            sharedPreferences.edit().putString("noticeDate", str_date).commit();


                            // A new day clears the shown ids, so each ad can appear again once per
                            // day.
                            if (!not_date.equals(str_date)) {//时间变了，清除保存的id
                                sharedPreferences.edit().remove("ids").commit();
                            }

                            // The stored set is copied before it is changed, because Android does
                            // not allow changing the instance returned by getStringSet.
                            Set<String> set = new HashSet<>(sharedPreferences.getStringSet("ids", new HashSet<String>()));
                            List<String> idList = new ArrayList<>(set);
                            // The loop stops at the first ad not yet shown today. Example: stored
                            // ids {"5"} and reply ids "5", "7", "9" show ad 7 and store {"5",
                            // "7"}, and ad 9 waits for a later call.
                            for (int i = 0; i < array.length(); i++) {
                                final String id = array.getJSONObject(i).getString("id");
                                boolean hasPlay = false;
                                for (int j = 0; j < idList.size(); j++) {
                                    if (idList.get(j).equals(id)) {
                                        hasPlay = true;
                                        break;
                                    }
                                }
                                if (hasPlay) {
                                    continue;
                                } else {
                                    final String url = array.getJSONObject(i).getString("link_url");
                                    String pic = array.getJSONObject(i).getString("pic");

                                    // The dialog is built from dialog_ad with the custom_dialog
                                    // style, and the picture is loaded by Glide through
                                    // CornersTransform.
                                    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_ad, null);
                                    final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.custom_dialog)
                                            .setView(dialogView).create();
                                    // Tapping outside does not close the dialog; the picture and
                                    // the close button both dismiss it.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    ImageView iv = (ImageView) dialogView.findViewById(R.id.iv_pic);
                                    Glide.with(getActivity()).load(pic).
                                            transform(new CornersTransform(getActivity()))
                                            .into(iv);
                                    // Tapping the picture opens the ad's link_url in Ad2Activity
                                    // and closes the dialog.
                                    iv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), Ad2Activity.class);
                                            intent.putExtra("url", url);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                                    dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // The id is recorded as shown as soon as the dialog appears,
                                    // whether or not it is tapped.
                                    set.add(id);
                                    sharedPreferences.edit().putStringSet("ids", set).commit();
                                    break;

                                }
                            }
                        } catch (Exception e) {
                            // A malformed reply, a missing field, or a null activity ends here and
                            // no ad is shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
    }
    @Override
    protected void requestNetData() {

    }

    /**
     * Category id sent as cid with both map requests. "0" is the default that rl_reset restores,
     * and the category entries set "1" to "10".
     */
    String cid = "0";
    /**
     * Dispatches clicks by view id: opening and closing the menu, zooming, resetting, and the
     * category entries, which set cid through request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                // Slides the menu card in from one full width to the right while the backdrop
                // fades in over 500 ms; out plays the reverse.
                TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                inAnimation.setDuration(500);
                cvMenu.startAnimation(inAnimation);
                cvMenu.setVisibility(View.VISIBLE);
                AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
                alphaIn.setDuration(500);
                rlMenu.startAnimation(alphaIn);
                rlMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_red_packet:
                // Hands the current cid to MainActivity.checkFind when the fragment is hosted
                // there; otherwise the click does nothing.
                if(getActivity() instanceof MainActivity)
                ((MainActivity)getActivity()).checkFind(cid);
                break;
            case R.id.rl_big:
                // Zooms in one level, clamped to the map's maximum. Example: with a maximum of 21
                // and a current zoom of 20.5, the target of 21.5 is clamped to 21.
                float zoomMaxLevel = mBaiduMap.getMaxZoomLevel();
                float zoomLevel = mBaiduMap.getMapStatus().zoom + 1;
                if (zoomLevel > zoomMaxLevel)
                    zoomLevel = zoomMaxLevel;
                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
                mBaiduMap.animateMapStatus(u);
                break;
            case R.id.rl_small:
                // Zooms out one level, clamped to the map's minimum in the same way.
                float zoomMinLevel = mBaiduMap.getMinZoomLevel();
                zoomLevel = mBaiduMap.getMapStatus().zoom - 1;
                if (zoomLevel < zoomMinLevel)
                    zoomLevel = zoomMinLevel;
                u = MapStatusUpdateFactory.zoomTo(zoomLevel);
                mBaiduMap.animateMapStatus(u);
                break;
            case R.id.rl_refresh:
                // Animates to the current zoom level, which leaves the view in place.
                zoomLevel = mBaiduMap.getMapStatus().zoom;
                u = MapStatusUpdateFactory.zoomTo(zoomLevel);
                mBaiduMap.animateMapStatus(u);
                break;
            case R.id.rl_reset:
                LogUtil.i("tag", "rl_reset");
                // Reset goes back to the default category and asks for permission again. Once that
                // is granted, a fresh fix recentres the map, and the finished move reloads with
                // cid "0".
                cid = "0";
                // 动态申请权限
                AndPermission.with(this)
                        .requestCode(100)
                        .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                        .send();

                break;
            // ll_1 to ll_4 only call request, while the ll_1x entries and ll_10 also close the
            // menu through out.
            case R.id.ll_1:
                request("1");
                break;
            case R.id.ll_2:
                request("2");
                break;
            case R.id.ll_3:
                request("3");
                break;
            case R.id.ll_4:
                request("4");
                break;
            case R.id.rl_menu:
                out();
                break;
            case R.id.ll_11:
                request("1");
                out();
                break;
            case R.id.ll_12:
                request("2");
                out();
                break;
            case R.id.ll_13:
                request("3");
                out();
                break;
            case R.id.ll_14:
                request("4");
                out();
                break;
            case R.id.ll_15:
                request("5");
                out();
                break;
            case R.id.ll_16:
                request("6");
                out();
                break;
            case R.id.ll_17:
                request("7");
                out();
                break;
            case R.id.ll_18:
                request("8");
                out();
                break;
            case R.id.ll_19:
                request("9");
                out();
                break;
            case R.id.ll_10:
                request("10");
                out();
                break;
        }
    }

    /**
     * Reverses the slide and fade that iv_more plays, and hides both the menu card and its
     * backdrop.
     */
    public void out() {
        TranslateAnimation ourAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        ourAnimation.setDuration(500);
        cvMenu.startAnimation(ourAnimation);
        cvMenu.setVisibility(View.GONE);
        AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
        alphaOut.setDuration(500);
        rlMenu.startAnimation(alphaOut);
        rlMenu.setVisibility(View.GONE);
    }

    /**
     * Selects a category and runs location again through the permission request. The map move that
     * follows the new fix reloads the markers and cards with this cid; nothing is loaded directly
     * here.
     */
    public void request(String c) {
        cid = c;
        // 动态申请权限
        AndPermission.with(this)
                .requestCode(100)
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .send();

    }

    private float mCurrentAccracy;

    /**
     * Last fixed position, or null before the first fix. addLocation draws the animated marker
     * here, and the Index reply redraws that marker only when ll is set.
     */
    LatLng ll;

    /**
     * Receives fixes from the location client. Each start yields one handled fix, because the
     * client is stopped after it.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("tag", "onReceiveLocation***");
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                Log.i("tag", "location == null || mMapView == null");
                return;
            }
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            // The raw latitude, longitude and radius are kept in fields; ll is the value the rest
            // of the class uses.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();

            ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centres the map on the fix at zoom 17. The end of this animation fires
            // onMapStatusChangeFinish, which loads the data for this spot.
            builder.target(ll).zoom(17.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


            addLocation();
            // Stopping after one fix means later fixes come only from a new start, which goes
            // through the permission listener.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Draws the current position as a marker that cycles through nine frames. The marker has no
     * title, so the marker click handler ignores it. ll must be set first, and both callers ensure
     * that. Each call adds a new marker, and earlier ones stay until mBaiduMap.clear is called.
     */
    public void addLocation(){
// 添加gif动画图标
        ArrayList<BitmapDescriptor> giflist = new ArrayList<>();
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_1));
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_2));
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_3));
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_4));
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_5));
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_6));
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_7));
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_8));
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_9));

// 添加gif覆盖物
        OverlayOptions ooD = new MarkerOptions().position(ll).icons(giflist)
                .period(10);
        Marker mMarkerD = (Marker) mBaiduMap.addOverlay(ooD);
    }

    /**
     * Unregisters and stops the location client before the view is destroyed, so no fix arrives
     * for a map that is gone.
     */
    @Override
    public void onDestroyView() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroyView();
    }

    /**
     * Stops auto-advance so the timer no longer touches the pager, then lets the MapView release
     * its resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mMapView.onDestroy();
    }

    /**
     * Resumes the MapView along with the fragment, then animates to the current zoom level, which
     * keeps the view where it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        float zoomLevel = mBaiduMap.getMapStatus().zoom;
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private int mCurrentDirection = 0;
    /**
     * Latest fix coordinates, set in onReceiveLocation.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Markers of the latest reply in the order they were added, so index i matches position i in
     * the list the worker walks. It is also the lock shared by the worker thread and the reply
     * handler.
     */
    List<Marker> mMarkerList = new ArrayList<>();

    /**
     * Pager over bottomData. With two or more cards it reports 100000 times as many pages and maps
     * each page to a card by remainder, so the carousel can be swiped without reaching an end in
     * either direction.
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return size();
        }

        // 多于一条时放大页数，实现循环轮播
        public int size() {
            // Example: 0 cards give 0 pages, 1 card gives 1 page, and 4 cards give 400000 pages.
            return bottomData.size() < 2 ? bottomData.size() : 100000 * (bottomData.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Builds one card. The page position modulo bottomData.size() picks the point, so page 401
         * with 4 cards shows card 1. The picture is loaded only when cate_pic is not empty.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LogUtil.i("tag", "instantiateItem");
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_near_map_ad_card, null);
            ImageView ivHead = v.findViewById(R.id.iv_head);
            final GetMapCard.MapRedPacketBean mapRedPacketBean = bottomData.get(position % bottomData.size());
            if (!TextUtils.isEmpty(mapRedPacketBean.getCate_pic())) {
                Glide.with(getActivity()).load(mapRedPacketBean.getCate_pic()).transform(new CornersTransform(getActivity())).into(ivHead);
            }
            TextView tvAddress = v.findViewById(R.id.tv_address);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            TextView tvContent = v.findViewById(R.id.tv_content);
            tvAddress.setText(mapRedPacketBean.getAddr());
            tvTitle.setText(mapRedPacketBean.getDesc());
            tvContent.setText(mapRedPacketBean.getPush_ad());
            // Tapping a card opens NearPostCardActivity with the point's category id and name,
            // town and coordinates.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), NearPostCardActivity.class);
                    i.putExtra("cateid", mapRedPacketBean.getCateid());
                    i.putExtra("town", mapRedPacketBean.getTown());
                    i.putExtra("cateidName", mapRedPacketBean.getCname());
                    i.putExtra("search_lat", mapRedPacketBean.getLat());
                    i.putExtra("search_lng", mapRedPacketBean.getLng());
                    startActivity(i);
                }
            });

            // The page view itself is the key returned to the pager, which is what
            // isViewFromObject compares.
            container.addView(v);


            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Points shown as cards, read by MyPagerAdapter. The push reply fills this list, and a marker
     * tap replaces it with the tapped marker's point.
     */
    List<GetMapCard.MapRedPacketBean> bottomData = new ArrayList<>();
    /**
     * True while a restart of auto-advance is pending, and also at start before the first
     * timeDown; the pager touch listener reads and sets it.
     */
    boolean isCreating = true;

}
