/*
 * Lets the user pick a location on a map and send it back to the calling screen, together with a
 * distance scope chosen from a list that the server supplies. On start, init requests location
 * permission; the permission listener then starts the location client, and its first fix centres
 * the map, looks up the city and runs a nearby search. Panning the map, typing a keyword or asking
 * for more rows all funnel into the shared PoiSearch instance, whose single callback
 * onGetPoiResult fills mList. The fields page, isSearch, firstAdd and skip are shared state that
 * tells that callback and the map listener which search is running and whether to react.
 * Confirming packs the current coordinates, address and selected scope into the result Intent.
 */
package com.example.administrator.redpacket.modlues.recommend.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.LocationInfoAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.LocationInfoBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener, TextWatcher, OnGetPoiSearchResultListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {


    /**
     * View references bound in findViews; etDistance is not looked up there but assigned in
     * loadData, from the row whose label is the custom entry.
     */
    EditText mEtSearch;
    MapView mMapView;
    RecyclerView mRecyclerView;
    TextView tvLocation;
    RadioGroup mRadioGroup;
    LinearLayout mListView;
    LinearLayout llEmpaty;
    EditText etDistance;
    TextView tv_select_location_type;

    private BaiduMap mBaiduMap;//地图控制器
    private PoiSearch mPoiSearch;//搜索
    String name, attress;//选择位置的名称地址
    private double mLatitude = 24.824858;// 定位纬度
    private double mLongitude = 118.580334;// 定位经度
    private List<LocationInfoBean> mList;//位置列表
    private LocationInfoAdapter mAdapter;//adapter
    private int lastPosition;//上一个点击的位置
    private int page;
    String city = "泉州";
    String searchText = "";
    boolean firstAdd = false;//下一次结果的第一条设为选中
    boolean skip = false;//本次不进行搜索
    boolean isSearch = false;//是否为搜索操作


    /**
     * Created in init and started only after the location permission is granted, so it is null
     * until init runs.
     */
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener = new MyLocationListener();
    int scropId = 0;

    /**
     * 回调监听
     */
    private PermissionListener listener = new PermissionListener() {
        // Request code 100 is the one init passes to AndPermission, so only that request starts
        // the location client; the listener then delivers its fix to MyLocationListener.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            if (requestCode == 100) {
                mLocationClient.start();
            }
        }

        // The settings dialog is offered only when the user has chosen never to be asked again; an
        // ordinary denial does nothing, and the screen keeps the default coordinates and city.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(ChooseAddressActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(ChooseAddressActivity.this, 100).show();
                }
            }
        }
    };

    @Override
    protected void findViews() {
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mMapView = (MapView) findViewById(R.id.map_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mListView = (LinearLayout) findViewById(R.id.list_view);
        llEmpaty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_select_location_type = (TextView) findViewById(R.id.tv_select_location_type);
    }


    /**
     * Handles the back button, the confirm button and the distance panel toggles, all registered
     * in initEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right://确认按钮
                // Coordinates are sent as strings, and scropId carries the index of the selected
                // scope row, not a server id.
                Intent intent = new Intent();
                intent.putExtra("attress", tvLocation.getText());
                intent.putExtra("name", name);
                intent.putExtra("latitude", "" + mLatitude);
                intent.putExtra("longitude", "" + mLongitude);
                intent.putExtra("scropId", selectPostion);
                // With an empty scope list the get would throw, so scrop is only added when rows
                // exist; in that case selectPostion 0 never equals size - 1 (which is -1), so the
                // custom check below is skipped too.
                if (!mDistanceList.isEmpty()) {
                    intent.putExtra("scrop", mDistanceList.get(selectPostion));
                }
                // The last scope row is treated as the custom entry: for example with four scopes
                // and selectPostion 3, the typed distance is required, and an empty field shows a
                // toast and returns without finishing.
                if (selectPostion == mDistanceList.size() - 1) {
                    if (TextUtils.isEmpty(etDistance.getText().toString())) {
                        ToastUtil.showToast(this, "请填写自定义距离");
                        return;
                    }
                    intent.putExtra("distance", "" + etDistance.getText().toString());
                }
                LogUtil.i("tag", "latitude" + mLatitude);
                setResult(RESULT_OK, intent);
                finish();
                break;

            // The panel llEmpaty holds the scope rows; this toggles it, while tv_comfirm_distance
            // only hides it.
            case R.id.ll_choose_distance://显示或隐藏距离选择
                if (llEmpaty.getVisibility() == View.VISIBLE) {
                    llEmpaty.setVisibility(View.GONE);
                } else {
                    llEmpaty.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_comfirm_distance:
                llEmpaty.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initEvent() {
        mEtSearch.addTextChangedListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.ll_empty).setOnClickListener(this);
        findViewById(R.id.ll_choose_distance).setOnClickListener(this);
        findViewById(R.id.tv_comfirm_distance).setOnClickListener(this);
    }

    /**
     * Hands the system result to AndPermission, which calls back into listener with the same
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 把结果交给AndPermission处理。
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Page-based search for the default keyword within 1000 m of the current coordinates, nearest
     * first, 10 per page; results come back asynchronously in onGetPoiResult.
     */
    private void searchNearBy() {
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.keyword("小区");
        option.sortType(PoiSortType.distance_from_near_to_far);
        option.location(new LatLng(mLatitude, mLongitude));
        option.radius(1000);//检索半径，单位是米
        option.pageNum(page);
        option.pageCapacity(10);
        mPoiSearch.searchNearby(option);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        if (isSearch) {
            searchCity();
        } else {
            searchNearBy();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The catch covers a stale lastPosition, e.g. after the list was cleared by a new search
        // and the old index no longer exists.
        try {
            mList.get(lastPosition).setChecked(false);
        } catch (Exception e) {
        }
        LocationInfoBean infoBean = mList.get(position);
        infoBean.setChecked(true);
        // Both rows are refreshed so the old check mark disappears and the new one appears.
        mAdapter.notifyItemChanged(lastPosition);
        mAdapter.notifyItemChanged(position);
        LatLng latlng = mList.get(position).getLatlng();
        mLatitude = latlng.latitude;
        mLongitude = latlng.longitude;
        name = mList.get(position).getName();
        attress = mList.get(position).getAddress();
        tvLocation.setText(attress);
        // skip must be set before showMap, because the camera animation ends in
        // onMapStatusChangeFinish, which would otherwise clear the list and start a new nearby
        // search around the tapped item.
        skip = true;
        showMap();
        lastPosition = position;
    }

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

    /**
     * Unregistering and stopping the location client and destroying the search instance stop
     * callbacks from reaching this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        mPoiSearch.destroy();//释放检索实例
        mMapView.onDestroy();
    }

    /**
     * Reverse-geocodes the current coordinates to set city, which searchCity uses for keyword
     * searches.
     */
    public void initCity() {
        Log.i("TAG", "--CITY3---");
        final GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址检索失败
                }
                Log.i("TAG", "--CITY1---");
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // An error result falls through to the try block below, where a missing POI list
                // throws and is swallowed, leaving city at its previous value.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //反地址检索失败
                }
                Log.i("TAG", "--CITY---");
                try {
                    // The city of the first nearby POI is taken as the current city.
                    city = reverseGeoCodeResult.getPoiList().get(0).city;
                    Log.i("TAG", "city:" + city);
                } catch (Exception e) {

                }
                // The GeoCoder is created per call and destroyed once its reverse result arrives.
                mSearch.destroy();
            }
        };
        LatLng ptCenter = new LatLng(mLatitude, mLongitude);
        mSearch.setOnGetGeoCodeResultListener(listener);
        //反地理编码查询
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    /**
     * 显示地图
     */
    private void showMap() {
        mBaiduMap.clear();
        LatLng point = new LatLng(mLatitude, mLongitude);
        //画一个圆
        CircleOptions circleOptions = new CircleOptions().center(point).radius(100).fillColor(ContextCompat.getColor(this, R.color.transparent_orange));
        mBaiduMap.addOverlay(circleOptions);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_position);
        OverlayOptions option = new MarkerOptions()
                .position(point).icon(bitmap);
        Marker marker = (Marker) mBaiduMap.addOverlay(option);

        // Moves the camera to the point; the move finishes in onMapStatusChangeFinish, which
        // callers that set skip rely on.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(statusUpdate);
    }


    @Override
    protected void init() {
        //设置沉浸式状态栏颜色
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The location client is set up and given its options before the permission request,
        // because a grant immediately calls mLocationClient.start() in the listener.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类

        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption lcOption = new LocationClientOption();
        lcOption.setIsNeedAddress(true);//是否带有地址信息

        lcOption.setIsNeedLocationDescribe(true);//是否需要位置描述


        mLocationClient.setLocOption(lcOption);
        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .send();

        // Shows the default city until a location fix replaces it with an address.
        tvLocation.setText(city);
        mList = new ArrayList<>();
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);//开启定位图层
        //设置地图显示级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17f).build()));
        // The adapter must exist before any search result arrives, since onGetPoiResult and the
        // map listener use mAdapter.
        initRecyclerView();

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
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

            // Runs after every camera move, whether from a user drag or from showMap.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // skip is consumed once, so only the next move after an item tap or fix is
                // ignored.
                if (skip) {//本次不进行搜索
                    skip = false;
                    return;
                }
                // Switches back to nearby mode around the new map centre, restarting at page 0
                // with an empty list; firstAdd makes the first returned POI the new selection.
                isSearch = false;
                page = 0;
                mLatitude = mapStatus.target.latitude;
                mLongitude = mapStatus.target.longitude;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                firstAdd = true;
                // A new search instance: results of a search still pending are not delivered.
                mPoiSearch.destroy();
                mPoiSearch = PoiSearch.newInstance();
                mPoiSearch.setOnGetPoiSearchResultListener(ChooseAddressActivity.this);
                searchNearBy();
            }
        });
    }

    /**
     * Scope labels from the server, in display order; a row's index in this list is also its view
     * id in mListView.
     */
    List<String> mDistanceList = new ArrayList<>();


    Myadapter mDistanceAdapter = new Myadapter();

    /**
     * List adapter for the scope labels with its own selection index and EditText, separate from
     * the activity's selectPostion and etDistance.
     */
    public class Myadapter extends BaseAdapter {
        int selectPostion = 0;
        EditText etDistance;

        public int getSelectPostion() {
            return selectPostion;
        }

        public void setSelectPostion(int selectPostion) {
            this.selectPostion = selectPostion;
        }

        public EditText getEtDistance() {
            return etDistance;
        }

        @Override
        public int getCount() {
            return mDistanceList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Holds the one inflated row for the custom entry so that every later getView call for it
         * returns the same view and its typed text.
         */
        LinearLayout tempView;

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Every other row is inflated anew on each call; the recycled view argument is not
            // used.
            LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_distance_type, null);
            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            tvName.setText(mDistanceList.get(i));
            if (mDistanceList.get(i).equals("自定义")) {
                if (tempView == null) {
                    tempView = v;
                } else {
                    v = tempView;
                }
                etDistance = (EditText) v.findViewById(R.id.et_distance);
            }
            if (selectPostion == i) {
                ((ImageView) v.findViewById(R.id.iv_select)).setImageResource(R.mipmap.xz);
                if (mDistanceList.get(i).equals("自定义")) {
                    etDistance.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.tv_distance).setVisibility(View.VISIBLE);
                }
            }
            return v;
        }
    }

    /**
     * Index of the chosen scope row; it starts at 0, so the first row is preselected when loadData
     * builds the list.
     */
    int selectPostion = 0;
    /**
     * Click handler for the scope rows built in loadData, where each row's id was set to its list
     * index.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view id is the row index, so it can index mDistanceList directly.
            selectPostion = view.getId();
            // Every row is reset to the unselected icon before the clicked row is marked, so
            // exactly one row shows as selected.
            for (int i = 0; i < mListView.getChildCount(); i++) {
                ((ImageView) mListView.getChildAt(i).findViewById(R.id.iv_select)).setImageResource(R.mipmap.wxz);
            }
            ((ImageView) view.findViewById(R.id.iv_select)).setImageResource(R.mipmap.xz);
            // Only the last row, the custom one, reveals the distance input; choosing another row
            // later does not hide it again.
            if (view.getId() == mDistanceList.size() - 1) {
                etDistance.setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_distance).setVisibility(View.VISIBLE);
            }
            tv_select_location_type.setText(mDistanceList.get(selectPostion));
        }
    };

    /**
     * Sets up the result list with tap selection and paging; load-more requests go to
     * onLoadMoreRequested.
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LocationInfoAdapter(mList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.loadMoreEnd(false);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setLoadMoreView(new RecyclerLoadMoreView());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_choose_address;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }


    /**
     * Every edit restarts a city keyword search from page 0 with an empty list and selects the
     * first result; clearing the field falls back to the default keyword.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        this.searchText = editable.toString();
        page = 0;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        firstAdd = true;
        isSearch = true;
        if (TextUtils.isEmpty(searchText)) {
            searchText = "小区";
        }
        // A new search instance: results of a search still pending are not delivered.
        mPoiSearch.destroy();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        searchCity();
    }

    /**
     * 根据城市搜索
     */
    public void searchCity() {
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
        poiCitySearchOption.keyword(searchText);
        poiCitySearchOption.city(city);
        poiCitySearchOption.pageCapacity(10);
        poiCitySearchOption.pageNum(page);
        mPoiSearch.searchInCity(poiCitySearchOption);
    }

    @Override
    protected void loadData() {
        OkGo.get("https://app.example/plugin.php").tag(this)
                .params("id", "api:redpaper")
                .params("act", "options")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is passed through StringUtil.decode before it is parsed as
                        // JSON.
                        String json = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // The string "0" in error means success; anything else shows errmsg as
                            // a toast.
                            if (error.equals("0")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray scope = data.getJSONArray("scope");
                                for (int i = 0; i < scope.length(); i++) {
                                    mDistanceList.add(scope.getString(i));
                                    LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_distance_type, null);
                                    TextView tvName = (TextView) v.findViewById(R.id.tv_name);
                                    tvName.setText(mDistanceList.get(i));
                                    // The row id is set to the index i so mOnClickListener can map
                                    // a click back to mDistanceList.
                                    v.setId(i);
                                    v.setOnClickListener(mOnClickListener);
                                    // The row whose label matches the custom entry provides the
                                    // etDistance field that onClick validates.
                                    if (mDistanceList.get(i).equals("自定义")) {
                                        etDistance = (EditText) v.findViewById(R.id.et_distance);
                                    }
                                    if (selectPostion == i) {
                                        ((ImageView) v.findViewById(R.id.iv_select)).setImageResource(R.mipmap.xz);
                                    }
                                    mListView.addView(v);
                                }
                            } else {
                                ToastUtil.showToast(ChooseAddressActivity.this, errmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(ChooseAddressActivity.this);
                    }
                });
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // With no result, any pending load-more is ended so the footer stops spinning.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(ChooseAddressActivity.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            if (mAdapter != null) {
                if (mAdapter.isLoading()) {
                    mAdapter.loadMoreEnd();
                }
            }
            return;
        }
        // Other error codes fall through, leaving the list and load-more state unchanged.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (poiResult != null) {
                List<PoiInfo> lists = poiResult.getAllPoi();
                if (lists != null && lists.size() > 0) {
                    for (int i = 0; i < lists.size(); i++) {
                        PoiInfo poiInfo = lists.get(i);
                        LocationInfoBean infoBean = new LocationInfoBean();
                        infoBean.setName(poiInfo.name);
                        infoBean.setAddress(poiInfo.address);
                        infoBean.setLatlng(poiInfo.location);
                        // Only the first POI after a new search becomes the selection: its index
                        // is mList.size() before the add, e.g. 0 for a fresh list. The map is not
                        // redrawn here, so the marker stays where the search was started.
                        if (firstAdd) {
                            firstAdd = false;
                            name = poiInfo.name;
                            mLatitude = poiInfo.location.latitude;
                            mLongitude = poiInfo.location.longitude;
                            infoBean.setChecked(true);
                            lastPosition = mList.size();
                            attress = poiInfo.address;
                            tvLocation.setText(attress);
                        }
                        mList.add(infoBean);
                    }
                    if (mAdapter == null) {
                        initRecyclerView();
                    } else {
                        mAdapter.notifyDataSetChanged();
                        mAdapter.loadMoreComplete();
                    }
                    // Pages hold 10 results, so a shorter page such as 7 rows means the last page
                    // was reached and no further load-more is offered.
                    if (lists.size() < 10) {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                mAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Receives location fixes from mLocationClient once permission is granted.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The fix is converted from the COMMON coordinate type into the map's coordinates
            // before use.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);//国测局坐标系
            // 待转换坐标
            converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
            LatLng desLatLng = converter.convert();
            mLatitude = desLatLng.latitude;
            mLongitude = desLatLng.longitude;
            tvLocation.setText(location.getAddrStr());
            // Stopping after the first fix means only this one fix moves the map and triggers
            // searches.
            mLocationClient.stop();
            showMap();
            // initCity is asynchronous, so the nearby search below starts before the city is
            // known; it does not depend on the city.
            initCity();
            searchNearBy();
        }
    }


}
