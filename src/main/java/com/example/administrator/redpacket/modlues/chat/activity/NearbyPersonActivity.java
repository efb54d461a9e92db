/*
 * Shows a paged, pull-to-refresh list of nearby people fetched from the server by stored
 * coordinates and a gender filter, and opens a person's post card page when a row is tapped. Every
 * request goes through loadData, which reads the shared type and page fields: refresh, search and
 * the gender choices set type 1 and page 1, while the adapter's load-more callback sets type 0 and
 * keeps the page. A response either replaces the list (refresh) or appends to it (load more), and
 * then page moves on by one. The location client is created in init, started when the permission
 * result for request code 100 succeeds, and stopped by its listener once a location arrives.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.NearbyPersonAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.NearbyPersonBean;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements RequestLoadMoreListener so the adapter can call onLoadMoreRequested when the list is
 * scrolled to its end.
 */
public class NearbyPersonActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = "NearbyPersonActivity";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_nearby;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        mIvBack = (ImageView) findViewById(R.id.m_back);
        mTitle = (TextView) findViewById(R.id.m_title);
    }

    @Override
    protected void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search reloads from the first page in refresh mode, so its result replaces the
                // current list instead of being appended.
                type = 1;
                page = 1;
                loadData();
            }
        });

        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(NearbyPersonActivity.this, R.layout.dialog_nearby_type);
            }
        });
    }

    //性别选择
    private void showDialog(Context context, @LayoutRes int resource) {
        // Builds a full-width dialog anchored to the bottom from the given layout. Each gender
        // choice dismisses it, sets the title's right-hand icon, resets to a first-page refresh
        // and reloads with gender "2", "1" or "0". Cancel only dismisses it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Drawable drawable = getResources().getDrawable(R.mipmap.navbar_icon_girl);
                // setCompoundDrawables draws a drawable within its bounds, so the bounds are set
                // to its intrinsic size first; otherwise they would be empty and the icon would
                // not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mTitle.setCompoundDrawables(null, null, drawable, null);
                type = 1;
                page = 1;
                gender = "2";
                loadData();
            }
        });
        view.findViewById(R.id.tv_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Drawable drawable = getResources().getDrawable(R.mipmap.navbar_icon_man);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mTitle.setCompoundDrawables(null, null, drawable, null);
                type = 1;
                page = 1;
                gender = "1";
                loadData();

            }
        });
        view.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Passing null for every side clears the gender icon from the title.
                mTitle.setCompoundDrawables(null, null, null, null);
                type = 1;
                page = 1;
                gender = "0";
                loadData();

            }
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    @Override
    protected void init() {
        initPtrFrameLayout();
        // mList is created before the adapter is built from it, so the adapter, the append branch
        // and the item click handler all work on the same list.
        mList = new ArrayList<>();
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        adapter = new NearbyPersonAdapter(R.layout.nearby_person_list_item, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        // Binding to the RecyclerView lets the adapter notice when the list is scrolled to the end
        // and call onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(NearbyPersonActivity.this, PostCardContentActivity.class);
                // position indexes mList, and after a refresh mList is re-pointed at the adapter's
                // data, so the tapped row and this uid stay in step.
                intent.putExtra("uid", mList.get(position).getUid());
                startActivity(intent);
            }
        });


        mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient类
        mLocationClient.registerLocationListener(myListener);//注册监听函数

    }

    private void initPtrFrameLayout() {
        // Pull-down refresh restarts from page 1 in refresh mode; loadData's success or failure
        // path then calls refreshComplete to hide the header.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                type = 1;
                page = 1;
                loadData();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Load more keeps the current page, which the last successful response has already moved
        // past the rows on screen.
        type = 0;
        loadData();
    }

    @Override
    protected void loadData() {
        // type and page are copied when the request is sent, so a later click that changes the
        // fields does not change how this response is handled; e.g. a load-more sent at page 3
        // appends its rows and sets page to 4.
        final int requestType = type;
        final int requestPage = page;
        // Coordinates are read from App.mLatitude and App.mLongitude each time a request is sent.
        OkGo.get("https://app.redpacket.example/plugin.php?id=api:friends&act=near")
                .tag(this)
                .params("page", requestPage)
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("gender", gender)
        .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                // The body goes through StringUtil.decode before Gson parses it. A null bean or a
                // null data list both count as a failure.
                String content = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + content);

                Gson gson = new Gson();
                NearbyPersonBean personBean = gson.fromJson(content, NearbyPersonBean.class);

                List<NearbyPersonBean.DataBean> list = personBean == null ? null : personBean.getData();

                if (list != null) {
                    // page moves on only when a data list was parsed, so a failed request tries
                    // the same page again.
                    page = requestPage + 1;
                    if (requestType == 0) {
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                        // A page shorter than LIST_SIZE (15) is taken as the last one: e.g. 9 rows
                        // calls loadMoreEnd and no further pages are asked for, while exactly 15
                        // calls loadMoreComplete so scrolling can ask for the next page.
                        if (list.size() < LIST_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else if (requestType == 1) {
                        // setNewData makes the response list the adapter's data, so mList is
                        // re-pointed at adapter.getData() to keep later appends and item clicks on
                        // the list that is shown.
                        adapter.setNewData(list);
                        mList = adapter.getData();
                        adapter.notifyDataSetChanged();
                        if (list.size() < LIST_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        // Only the refresh branch ends the pull-to-refresh animation, because a
                        // load-more request never started one.
                        mPtrFrameLayout.refreshComplete();
                    }
                } else {
                    onLoadFailed(requestType);
                }
            }

            @Override
            public void parseError(Call call, Exception e) {
                super.parseError(call, e);
                LogUtil.e(TAG, "parseError: ");
                // A parse failure resets the same UI state as a failed request but shows no toast,
                // unlike onError.
                onLoadFailed(requestType);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e(TAG, "onError: ");
                ToastUtil.showErrorToast(NearbyPersonActivity.this);
                onLoadFailed(requestType);
            }
        });
    }

    /**
     * Clears the pending UI state for the request type: a refresh hides the pull header, and any
     * other type marks the load-more footer as failed.
     */
    private void onLoadFailed(int requestType) {
        if (requestType == 1) {
            mPtrFrameLayout.refreshComplete();
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system permission result to AndPermission, which reports it to listener along
        // with the request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Code 100 starts the location client; code 101 opens the nearby-person search screen
            // with no transition animation.
            if (requestCode == 100) {
                mLocationClient.start();//定位SDK
            }
            if (requestCode == 101) {
                Intent intent = new Intent(NearbyPersonActivity.this, SearchNearPersonActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The settings dialog is shown only when the location request (code 100) was
            // permanently denied; other denials do nothing.
            if (AndPermission.hasAlwaysDeniedPermission(NearbyPersonActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(NearbyPersonActivity.this, 100).show();
                }
            }
        }
    };

    /**
     * Picks the most accurate cached fix among the enabled providers. getAccuracy is a radius in
     * meters, so lower is better: fixes of 30 m and 12 m give the 12 m one. Returns null when no
     * enabled provider has a cached fix.
     */
    private Location getLastKnownLocation() throws SecurityException {
        LocationManager mLocationManager = (LocationManager) this.getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    public LocationClient mLocationClient = null;
    /**
     * Kept in a field so the same instance can be unregistered in onDestroy.
     */
    private MyLocationListener myListener = new MyLocationListener();

    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();


            // The client is stopped as soon as a location arrives, so updates do not keep coming.
            mLocationClient.stop();
        }
    }

    /**
     * Expected page size; a page with fewer rows marks the end of the list.
     */
    private static final int LIST_SIZE = 15;
    int type = 0;//0为加载更多，1为刷新
    /**
     * Next page to request; every refresh path sets it back to 1.
     */
    int page = 1;
    /**
     * Sent as the gender parameter: "0" all, "1" man, "2" woman, as the dialog sets them.
     */
    String gender = "0";//性别

    ImageView mIvBack;
    TextView mTitle;
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrameLayout;

    NearbyPersonAdapter adapter;
    List<NearbyPersonBean.DataBean> mList;

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the client keeps it from calling back into the destroyed
        // activity.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
