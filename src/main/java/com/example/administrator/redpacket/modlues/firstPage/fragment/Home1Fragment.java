/*
 * Builds the home screen: a four-tab pager plus a sticky scroll area with a keyword search, three
 * filter panels and a paged result list. The zone panel reads a local SQLite region table, which
 * writeDB must copy out of a raw resource (init does this) before getCityName or GetCityId can
 * query it. The type and distance panels fill from server responses, and those responses are
 * cached until a zone or distance change clears them. Each panel keeps paired name and id lists,
 * and an adapter whose select index is read when the panel closes. The chosen ids are stored in
 * requestZoneID, requestTypeID and requestDistanceID. Every search path sets nearPage and calls
 * loadSearch, which sends those ids and fills nearList; loadData separately fetches hot words,
 * weather and a popup ad.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.ad_recommend.AdRecommendFragment;
import com.example.administrator.redpacket.modlues.firstPage.activity.MaketCircleActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.WeatherActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.WeatherBean;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetPostCardType;
import com.example.administrator.redpacket.modlues.near.NearCardAdapter;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.modlues.near.bean.GetCardType;
import com.example.administrator.redpacket.modlues.near.bean.GetNearCard;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.StickyScrollView2;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.se7en.utils.DeviceUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles taps on every header, panel frame and button listed in findViews and
 * initEvent, because the fragment registers itself as their listener.
 */
public class Home1Fragment extends BaseFragment implements View.OnClickListener {
    ViewPager mViewPager;
    TabLayout mTabLayout;
    StickyScrollView2 scrollView;
    LinearLayout ll_hot_word;
    LinearLayout ll_hot_word1;
    LinearLayout ll_search;
    LinearLayout ll_search_result, ll_search_1;
    TextView tvWeatherStatu;
    TextView tvWeatherDegree;
    ImageView ivWeather;
    EditText et_search;
    RelativeLayout rlWeather;
    /**
     * lvZone1 to lvZone3 form a province, city and town cascade; lvtype1 and lvtype2 show parent
     * and child categories; lvDistance1 shows the fixed nearby entry and lvDistance2 the server
     * ranges.
     */
    ListView lvHistory, lvZone1, lvZone2, lvZone3, lvtype1, lvtype2, lvDistance1, lvDistance2;
    /**
     * Handed to the first tab's fragment through setFalseView when the pager creates that page.
     */
    View false_join_in;
    FrameLayout flZone, flDistance, fltype;
    LinearLayout llZoneBg, lltypeBg, llDistanceBg;
    TextView tvZone, tvType, tvNear;
    View rl_join;
    View tv_join_point;
    View iv_join;
    FrameLayout fl_rv;
    /**
     * Overlay that is shown when the first tab reports preClick and hidden again on click.
     */
    View fl_empty;
    TextView tv_cancle;
    RecyclerView rv_near;
    NearCardAdapter nearAdapter;
    PtrClassicFrameLayout ptr_near;
    /**
     * Backs NearCardAdapter: a page-1 response clears and refills it, later pages append to it,
     * and item clicks index into it by position.
     */
    List<GetNearCard.NearPacketBean> nearList = new ArrayList<>();

    /**
     * Tab titles in pager order; getPageTitle indexes this list directly, so it needs at least as
     * many entries as MyPagerAdapter.getCount returns (four).
     */
    ArrayList<String> mtitleList = new ArrayList<>();
    {
        mtitleList.add("附近");
        mtitleList.add("最近活跃");
        mtitleList.add("市场商圈");
        mtitleList.add("推荐");
    }

    /**
     * Default city id passed to WeatherActivity until a successful weather response replaces it
     * with that response's city id.
     */
    String cityId = "3";

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home1;
    }

    /**
     * Mirrors the "history" string set in the "config" preferences; it is filled from a HashSet,
     * so entries follow set iteration order rather than search order.
     */
    List<String> historyList = new ArrayList<>();
    HistoryAdapter mHistoryAdapter = new HistoryAdapter();
    /**
     * Starts from App.requestDistanceID and is reset to it whenever a zone is chosen or the search
     * is cancelled.
     */
    String requestDistanceID = App.requestDistanceID;
    /**
     * An empty zone or type id makes loadSearch leave out the matching request parameter, so empty
     * means no filter.
     */
    String requestZoneID = "";
    String requestTypeID = "";
    String tempProvince = "全部";
    String tempCity = "";
    String tempTown = "";


    /**
     * Parallel lists: index i in the names and in the ids describes the same region row, because
     * both are filled by the same pid query in the same order.
     */
    List<String> provinceList = new ArrayList<>();
    List<String> provinceIdList = new ArrayList<>();


    List<String> cityList = new ArrayList<>();
    List<String> cityIdList = new ArrayList<>();


    List<String> townList = new ArrayList<>();
    List<String> townIdList = new ArrayList<>();

    /**
     * Set only by writeDB; getCityName and GetCityId open whatever path this holds, so writeDB has
     * to run before any zone list is built.
     */
    String dbPath = "";

    ProvinceAdapter mProvinceAdapter = new ProvinceAdapter();
    CityAdapter mCityAdapter = new CityAdapter();
    TownAdapter mTownAdapter = new TownAdapter();

    /**
     * tradelist and tradeIDlist hold the top-level categories behind a leading 全部 with id "0".
     * tradelist1 and tradeIDlist1 hold the children of the selected top-level entry behind a
     * leading 全部 with id "-1".
     */
    List<String> tradelist = new ArrayList<>();
    List<String> tradelist1 = new ArrayList<>();
    List<String> tradeIDlist = new ArrayList<>();
    List<String> tradeIDlist1 = new ArrayList<>();//顺序对应

    TradAdapter mTradAdapter = new TradAdapter();
    Trad1Adapter mTrad1Adapter = new Trad1Adapter();
    /**
     * Cached category response; null means the next opening of the type panel fetches again, and
     * zone or distance changes set it to null because the request depends on location.
     */
    GetCardType getCardType;

    /**
     * distancelist only ever holds the single 附近 entry, while distancelist1 and distanceIDlist1
     * hold the server's ranges at matching indexes.
     */
    List<String> distancelist = new ArrayList<>();
    List<String> distancelist1 = new ArrayList<>();
    List<String> distanceIDlist = new ArrayList<>();
    List<String> distanceIDlist1 = new ArrayList<>(); //顺序对应

    DistanceAdapter mDistanceAdapter = new DistanceAdapter();
    Distance1Adapter mDistance1Adapter = new Distance1Adapter();
    /**
     * Null until the distance options request succeeds, after which later openings of the panel
     * reuse it without another request.
     */
    List<GetPostCardType.DistanceBean> distance;
    /**
     * Shared by every hot-word view in both rows: it copies the tapped word into the search box,
     * restarts at page 1, searches, scrolls to the result area and swaps the search panel for the
     * results.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            et_search.setText(((TextView) v).getText().toString());
            nearPage = 1;
            loadSearch();
            scrollView.scrollBottom();
            ll_search_result.setVisibility(View.VISIBLE);
            ll_search_1.setVisibility(View.GONE);
        }
    };

    /**
     * Reference to the page-0 fragment created by MyPagerAdapter; it is assigned only when that
     * page is built.
     */
    HomeItem1Fragment homeItem1Fragment;
    @Override
    protected void findViews(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        ll_search = view.findViewById(R.id.ll_search);
        et_search = view.findViewById(R.id.et_search);
        fl_rv = view.findViewById(R.id.fl_rv);
        ll_search_1 = view.findViewById(R.id.ll_search_1);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        rv_near  = view.findViewById(R.id.rv_near);
        ptr_near = view.findViewById(R.id.ptr_near);
        // ViewPager
        mViewPager = view.findViewById(R.id.view_pager);
        // Uses the child fragment manager because the tab pages live inside this fragment.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // TabLayout
        mTabLayout = view.findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);
        // With four pages, a limit of 3 keeps every page alive on both sides of the current one,
        // so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        setTabLine(mTabLayout, 5, 5);
        //热词
        ll_hot_word = view.findViewById(R.id.ll_hot_word);
        ll_hot_word1 = view.findViewById(R.id.ll_hot_word1);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        view.findViewById(R.id.tv_more_select).setOnClickListener(this);
        ll_search_result = view.findViewById(R.id.ll_search_result);
        ivWeather = view.findViewById(R.id.iv_weather);
        tvWeatherDegree = view.findViewById(R.id.tv_weather_degree);
        tvWeatherStatu = view.findViewById(R.id.tv_weather_statu);
        rlWeather = view.findViewById(R.id.rl_weather);
        lvHistory = view.findViewById(R.id.lv_history);

        // 区域选择
        lvZone1 = view.findViewById(R.id.lv_zone_1);
        lvZone2 = view.findViewById(R.id.lv_zone_2);
        lvZone3 = view.findViewById(R.id.lv_zone_3);
        flZone = view.findViewById(R.id.fl_zone);
        llZoneBg = view.findViewById(R.id.ll_zone_bg);

        //类型选择
        lvtype1 = view.findViewById(R.id.lv_type_1);
        lvtype2 = view.findViewById(R.id.lv_type_2);
        fltype = view.findViewById(R.id.fl_type);
        lltypeBg = view.findViewById(R.id.ll_type_bg);

        //距离选择
        lvDistance1 = view.findViewById(R.id.lv_distance_1);
        lvDistance2 = view.findViewById(R.id.lv_distance_2);
        flDistance = view.findViewById(R.id.fl_distance);
        llDistanceBg = view.findViewById(R.id.ll_distance_bg);

        //文字
        tvZone = view.findViewById(R.id.tv_zone);
        tvNear = view.findViewById(R.id.tv_near);
        tvType = view.findViewById(R.id.tv_type);
        view.findViewById(R.id.ll_zone).setOnClickListener(this);
        view.findViewById(R.id.ll_type).setOnClickListener(this);
        view.findViewById(R.id.ll_near).setOnClickListener(this);
        view.findViewById(R.id.tv_statu).setPadding(0, DeviceUtils.dip2px(20), 0, 0);
        view.findViewById(R.id.iv_red_packet).setOnClickListener(this);
        rl_join = view.findViewById(R.id.rl_join);
        tv_join_point = view.findViewById(R.id.tv_join_point);
        iv_join = view.findViewById(R.id.iv_join);
        iv_join.setOnClickListener(this);
        false_join_in = view.findViewById(R.id.false_join_in);
        fl_empty = view.findViewById(R.id.fl_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the join red dot when the closePostcard flag is set, or when the stored "date"
        // string equals today formatted as yyyy-MM-dd; in every other case the dot is hidden.
        SharedPreferences sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        long time = System.currentTimeMillis();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = new Date(time);
        String t1 = format.format(d1);
        String date = sp.getString("date","");
        boolean closePostcard = sp.getBoolean("closePostcard",false);
        if (closePostcard) {
            tv_join_point.setVisibility(View.VISIBLE);
        }else {
            // A missing "date" reads as the empty string, which never equals a formatted date, so
            // the dot stays hidden.
            if (t1.equals(date)) {
                tv_join_point.setVisibility(View.VISIBLE);
            }else {
                tv_join_point.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public reset for callers outside this fragment; the null check covers calls made before
     * findViews has bound the views. It clears the keyword, shows the tab area and hides both the
     * search panel and the results.
     */
    public void ScrollTop() {
        if (scrollView != null) {
            scrollView.scrollTop();
            et_search.setText("");
            fl_rv.setVisibility(View.VISIBLE);
            ll_search_result.setVisibility(View.GONE);
            ll_search_1.setVisibility(View.GONE);
        }
    }


    /**
     * 动态设置TabLayout每个Tab的宽度为文字宽度,左右边距固定为8dp
     */
    public void setTabLine(TabLayout tabLayout, int leftDip, int rightDip) {
        // Reaches the private tab strip and each tab's private text view by reflection; if either
        // field does not exist, the catch blocks print the exception and the tabs keep their
        // default layout.
        Class<?> tabLayout1 = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout1.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout ll_tab = null;
            ll_tab = (LinearLayout) tabStrip.get(tabLayout);
            int left = DeviceUtils.dip2px(8);
            int right = left;
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                Field mTextView = child.getClass().getDeclaredField("mTextView");
                mTextView.setAccessible(true);
                TextView tv = (TextView) mTextView.get(child);
                child.setPadding(0, 0, 0, 0);
                // A tab not yet laid out reports width 0, so it is measured with unspecified specs
                // (0 means UNSPECIFIED) to get the text's natural width.
                int width = tv.getWidth();
                if (width == 0) {
                    tv.measure(0, 0);
                    width = tv.getMeasuredWidth();
                }
                // The width is set to the text width alone and the 8dp comes from the margins, so
                // each tab takes its text width plus 16dp in total.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = width;
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies the four tab pages. Positions 1 and 3 get a "type" argument of "0"; position 0 gets
     * no arguments but gets the join view and the click callbacks.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;

            // Each call to getItem builds a new fragment; page 0 also overwrites
            // homeItem1Fragment, so that field points at the most recently created first page.
            if (position == 3) {
                fragment = new AdRecommendFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type","0");
                fragment.setArguments(bundle);
            } else if (position == 2) {
                fragment = new HomeItem3Fragment();
            } else if (position == 1) {
                fragment = new HomeItem1Fragment();
                Bundle bundle = new Bundle();
                bundle.putString("type","0");
                fragment.setArguments(bundle);
            } else if (position == 0) {
                homeItem1Fragment = new HomeItem1Fragment();
                homeItem1Fragment.setFalseView(false_join_in);

                // preClick shows the empty overlay, and click shakes the join button, shows its
                // red dot and hides the overlay again.
                homeItem1Fragment.setPostCardCallBack(new HomeItem1Fragment.PostCardCallBack() {
                    @Override
                    public void click() {
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                        rl_join.startAnimation(shake);
                        tv_join_point.setVisibility(View.VISIBLE);
                        fl_empty.setVisibility(View.GONE);
                    }

                    @Override
                    public void preClick() {
                        fl_empty.setVisibility(View.VISIBLE);
                        //避免点击穿透
                        fl_empty.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                });
                fragment = homeItem1Fragment;
            } else {
                fragment = new HomeItem1Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with mtitleList, since getPageTitle looks titles up by the same
            // positions.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mtitleList.get(position);
        }

    }

    @Override
    protected void initEvent() {
        // On every layout change, sets fl_rv's height to the scroll view height minus 90dp. For
        // example, a 1920px scroll view at density 3 gives 1920 − 270 = 1650px. It changes the
        // existing params object in place, so the new height only applies when the view is next
        // laid out.
        fl_rv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_rv.getLayoutParams();
                layoutParams.height = scrollView.getHeight() - DeviceUtils.dip2px(90);

            }
        });

        scrollView.setOnScrollListener(new StickyScrollView2.OnScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // The compact search bar appears once the scroll offset reaches 200dp, which is
                // 400px at density 2, and hides again above that.
                if (scrollView.getScrollY() >= DeviceUtils.dip2px(200)) {
                    ll_search.setVisibility(View.VISIBLE);
                } else {
                    ll_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTouchScrol() {//ScrollView滑动时需要处理的事件
                LogUtil.i("tag", "datedate2closePostCard" + scrollView.getScrollY());
            }
        });
        // Touching the search box swaps in the history and hot-word panel. The list is made
        // INVISIBLE so it keeps its space, and returning false lets the EditText still handle the
        // touch for focus and the keyboard.
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_search_1.setVisibility(View.VISIBLE);
                ll_search_result.setVisibility(View.GONE);
                fl_rv.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        flZone.setOnClickListener(this);
        fltype.setOnClickListener(this);
        flDistance.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query, from page 1; returning false
                // leaves the IME's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ll_search_result.setVisibility(View.VISIBLE);
                    ll_search_1.setVisibility(View.GONE);
                    nearPage = 1;
                    loadSearch();

                }
                return false;
            }
        });
        rlWeather.setOnClickListener(this);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row one past the last history entry is the clear row drawn by
                // HistoryAdapter. For example, with 3 entries there are 4 rows and position 3
                // clears them all.
                if (position == historyList.size()) {
                    SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                    // Edits a copy, because Android does not allow changing the set returned by
                    // getStringSet; saving the emptied copy removes every stored keyword.
                    Set<String> set = new HashSet<>(sp.getStringSet("history", new HashSet<String>()));
                    set.clear();

                    historyList.clear();

                    sp.edit().putStringSet("history", set).commit();
                    mHistoryAdapter.notifyDataSetChanged();
                } else {
                    et_search.setText(historyList.get(position));

                    nearPage = 1;
                    loadSearch();
                    ll_search_result.setVisibility(View.VISIBLE);
                    ll_search_1.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                scrollView.scrollBottom();
                break;
            case R.id.tv_cancle:
                // Cancel restores every filter to its default: distance lists are rebuilt if
                // options were fetched, zone lists return to the device location, ids and labels
                // are reset and all panels close. No new search is sent.
                ScrollTop();
                //应该还原默认选择数据
                ll_search_result.setVisibility(View.GONE);
                ll_search_1.setVisibility(View.GONE);
                fl_rv.setVisibility(View.VISIBLE);
                if (distance != null)
                    toDistance();
                toLocation();
                requestZoneID = "";
                requestDistanceID = App.requestDistanceID;
                tvZone.setText("区域");
                tvNear.setText("附近");
                getCardType = null;
                tvType.setText("类型");
                requestTypeID = "";
                requestTypeID = "";
                tvType.setText("类型");
                fltype.setVisibility(View.GONE);
                lltypeBg.setVisibility(View.GONE);

                flZone.setVisibility(View.GONE);
                llZoneBg.setVisibility(View.GONE);
                flDistance.setVisibility(View.GONE);
                llDistanceBg.setVisibility(View.GONE);
                break;
            case R.id.iv_red_packet:
                // Login status "1" means logged in; any other value, including null, opens the
                // login screen instead.
                if (!"1".equals(UserInfo.getInstance().getStatus())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Activity activity = getActivity();
                    if (activity instanceof  MainActivity){
                        ((MainActivity)activity).checkFind();
                    }
                }
                break;
            case R.id.ll_zone:
                // Opening any one panel closes the other two first, so at most one panel and its
                // backdrop show at a time.
                flDistance.setVisibility(View.GONE);
                llDistanceBg.setVisibility(View.GONE);
                fltype.setVisibility(View.GONE);
                lltypeBg.setVisibility(View.GONE);
                if (flZone.getVisibility() == View.GONE) {
                    flZone.setVisibility(View.VISIBLE);
                    llZoneBg.setVisibility(View.VISIBLE);
                    // First opening builds the zone cascade; a later header tap closes the panel
                    // and applies the highlighted town.
                    showZoneDialog(getActivity());
                } else {
                    flZone.setVisibility(View.GONE);
                    llZoneBg.setVisibility(View.GONE);
                    // Compares the highlighted town's id with the current one, so reopening and
                    // closing without a change sends no request. A new town clears the type and
                    // distance choices, whose data depend on location.
                    if (!requestZoneID.equals(townIdList.get(mTownAdapter.getSelect()))) {
                        getCardType = null;
                        tvType.setText("类型");
                        requestTypeID = "";
                        requestZoneID = townIdList.get(mTownAdapter.getSelect());
                        requestDistanceID = App.requestDistanceID;
                        tvZone.setText(townList.get(mTownAdapter.getSelect()));
                        tvNear.setText("附近");
                        nearPage = 1;
                        loadSearch();
                    }
                }
                break;
            case R.id.ll_near:
                fltype.setVisibility(View.GONE);
                lltypeBg.setVisibility(View.GONE);
                flZone.setVisibility(View.GONE);
                llZoneBg.setVisibility(View.GONE);
                if (flDistance.getVisibility() == View.GONE) {
                    flDistance.setVisibility(View.VISIBLE);
                    llDistanceBg.setVisibility(View.VISIBLE);
                    // Distance options are fetched only once; the response is stored in distance
                    // and reused by every later opening.
                    if (distance == null) {
                        OkGo.<String>get("https://app.example/plugin.php")
                                .params("id", "api:newapi")
                                .params("c", "hpcard")
                                .params("a", "Option")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String parse = StringUtil.decode(s);
                                        LogUtil.i("tag",parse);
                                        GetPostCardType getPostCardType = new Gson().fromJson(parse, GetPostCardType.class);
                                        distance = getPostCardType.getData().getDistance();
                                        showDistanceDialog();
                                    }
                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(getActivity());
                                    }
                                });
                    } else {
                        showDistanceDialog();
                    }
                } else {
                    // Tapping the header while the panel is open applies the highlighted range,
                    // the same as tapping the panel frame.
                    applyDistance();
                }
                break;
            case R.id.ll_type:
                flDistance.setVisibility(View.GONE);
                llDistanceBg.setVisibility(View.GONE);
                flZone.setVisibility(View.GONE);
                llZoneBg.setVisibility(View.GONE);
                if (fltype.getVisibility() == View.GONE) {
                    fltype.setVisibility(View.VISIBLE);
                    lltypeBg.setVisibility(View.VISIBLE);
                    // Categories are cached in getCardType. On a miss, the request is keyed by
                    // town_id when a zone is set, otherwise by the device coordinates.
                    if (getCardType != null) {
                        showTypeDialog(getActivity());
                    } else {
                        GetRequest params = OkGo.<String>get("https://app.example/plugin.php")
                                .params("id", "api:newapi")
                                .params("c", "hpcard")
                                .params("a", "getThreeCates");

                        if (TextUtils.isEmpty(requestZoneID)) {
                            params.params("lng", App.mLongitude);
                            params.params("lat", App.mLatitude);
                        } else {
                            params.params("town_id", requestZoneID);
                        }

                        params.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String parse = StringUtil.decode(s);
                                LogUtil.i("tag", parse);
                                // Clears the lists so that showTypeDialog finds tradelist1 empty
                                // and calls toType to rebuild from the new response.
                                tradelist1.clear();
                                tradelist.clear();
                                tradeIDlist.clear();
                                tradeIDlist1.clear();
                                getCardType = new Gson().fromJson(parse, GetCardType.class);
                                showTypeDialog(getActivity());
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });
                    }
                } else {
                    applyType();
                }
                break;
            // Tapping the zone panel's frame applies the highlighted town just as closing through
            // the header does.
            case R.id.fl_zone:
                flZone.setVisibility(View.GONE);
                llZoneBg.setVisibility(View.GONE);
                if (!requestZoneID.equals(townIdList.get(mTownAdapter.getSelect()))) {
                    getCardType = null;
                    tvType.setText("类型");
                    requestTypeID = "";
                    requestZoneID = townIdList.get(mTownAdapter.getSelect());
                    requestDistanceID = App.requestDistanceID;
                    tvZone.setText(townList.get(mTownAdapter.getSelect()));
                    tvNear.setText("附近");
                    nearPage = 1;
                    loadSearch();
                }
                break;
            case R.id.fl_distance:
                applyDistance();
                break;
            case R.id.fl_type:
                applyType();
                break;
            case R.id.rl_weather: //天气
                Intent intent1 = new Intent(getActivity(), WeatherActivity.class);
                // Passes the weather city id under the extra key "URL", which is the key
                // WeatherActivity is given here.
                intent1.putExtra("URL", cityId);
                getActivity().startActivity(intent1);
                break;
            case R.id.iv_join:
                if (!"1".equals(UserInfo.getInstance().getStatus())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PublishPostCardActivity.class));
                }
                break;
            case R.id.tv_more_select:
                if (!"1".equals(UserInfo.getInstance().getStatus())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), MaketCircleActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }


    /** Applies the distance panel's range and closes it, as its header and its frame both do. */
    private void applyDistance() {
        // Does nothing but close the panel before the options arrive, or when the highlighted
        // range is already active. A new range clears the zone and type, since location now comes
        // from coordinates, and restarts the search at page 1.
        if (!distanceIDlist1.isEmpty() && !requestDistanceID.equals(distanceIDlist1.get(mDistance1Adapter.getSelect()))) {
            getCardType = null;
            tvType.setText("类型");
            requestTypeID = "";
            requestZoneID = "";
            requestDistanceID = distanceIDlist1.get(mDistance1Adapter.getSelect());
            tvZone.setText("区域");
            tvNear.setText(distancelist1.get(mDistance1Adapter.getSelect()));
            // Rebuilds the zone cascade around the device location, so the zone panel does not
            // keep showing a town that is no longer applied.
            toLocation();
            nearPage = 1;
            loadSearch();
        }
        flDistance.setVisibility(View.GONE);
        llDistanceBg.setVisibility(View.GONE);
    }

    /**
     * Closes the type panel and applies its selection, as its header and its frame both do; before
     * its categories have arrived there is nothing to apply.
     */
    private void applyType() {
        fltype.setVisibility(View.GONE);
        lltypeBg.setVisibility(View.GONE);
        if (tradelist1.isEmpty()) {
            return;
        }
        String tempTypeId;
        // With the child list's 全部 highlighted, the parent's id is used (and "0" when the parent
        // is also 全部); otherwise the child's id is used. For example, parent index 2 with child
        // index 0 gives tradeIDlist[2], and child index 3 gives tradeIDlist1[3].
        if (tradelist1.get(mTrad1Adapter.getSelect()).equals("全部")) {
            tempTypeId = tradeIDlist.get(mTradAdapter.getSelect());
            tvType.setText(tradelist.get(mTradAdapter.getSelect()));
        } else {
            tempTypeId = tradeIDlist1.get(mTrad1Adapter.getSelect());
            tvType.setText(tradelist1.get(mTrad1Adapter.getSelect()));
        }
        // Only a changed category id triggers a page-1 search, so closing the panel without a
        // change is a no-op apart from the label.
        if (!requestTypeID.equals(tempTypeId)) {
            requestTypeID = tempTypeId;
            nearPage = 1;
            loadSearch();
        }
    }

    /**
     * Rebuilds the three-level cascade from the region table, starting with the provinces under
     * pid "0" and continuing down the App province, city and town ids. The highlight goes on each
     * level's matching row.
     */
    public void toLocation() {
        cityIdList.clear();
        cityList.clear();
        townList.clear();
        townIdList.clear();
        provinceIdList.clear();
        provinceList.clear();
        lvZone1.setAdapter(mProvinceAdapter);
        lvZone2.setAdapter(mCityAdapter);
        lvZone3.setAdapter(mTownAdapter);

        provinceIdList.addAll(GetCityId("0"));
        provinceList.addAll(getCityName("0"));
        tempProvince = App.province;
        // lastIndexOf gives -1 when the id is missing from the table, so no province or city row
        // is highlighted in that case.
        mProvinceAdapter.setSelect(provinceIdList.lastIndexOf(App.province_id));
        lvZone1.setSelection(provinceIdList.lastIndexOf(App.province_id));


        cityIdList.addAll(GetCityId(App.province_id));
        cityList.addAll(getCityName(App.province_id));
        tempCity = App.city;
        mCityAdapter.setSelect(cityIdList.lastIndexOf(App.city_id));
        lvZone2.setSelection(cityIdList.lastIndexOf(App.city_id));


        townIdList.addAll(GetCityId(App.city_id));
        townList.addAll(getCityName(App.city_id));
        tempTown = App.district;

        // The town index is clamped to 0 so that townIdList.get(getSelect()) in the zone handlers
        // never receives -1; it still needs at least one town row.
        mTownAdapter.setSelect(Math.max(0, townIdList.lastIndexOf(App.town_id)));
        lvZone3.setSelection(townIdList.lastIndexOf(App.town_id));
    }

    private void showZoneDialog(Context context) {
        // Builds the cascade only when no towns are loaded yet, so a reopened panel keeps the rows
        // and highlights the user last chose.
        if (townList.size() == 0)
            toLocation();
        // Picking a province reloads its cities and the towns of its first city, then highlights
        // index 0 on both. This uses cityIdList.get(0), so it needs the province to have at least
        // one city.
        lvZone1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityIdList.clear();
                cityList.clear();
                cityList.addAll(getCityName(provinceIdList.get(position)));
                cityIdList.addAll(GetCityId(provinceIdList.get(position)));

                townList.clear();
                townIdList.clear();
                townList.addAll(getCityName(cityIdList.get(0)));
                townIdList.addAll(GetCityId(cityIdList.get(0)));

                mCityAdapter.notifyDataSetChanged();
                mTownAdapter.notifyDataSetChanged();
                lvZone2.setSelection(0);
                lvZone3.setSelection(0);
                mProvinceAdapter.setSelect(position);
                mCityAdapter.setSelect(0);
                mTownAdapter.setSelect(0);
            }
        });
        // Picking a city reloads only the town level and resets the town highlight to its first
        // row.
        lvZone2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCityAdapter.setSelect(position);
                townList.clear();
                townIdList.clear();
                townList.addAll(getCityName(cityIdList.get(position)));
                townIdList.addAll(GetCityId(cityIdList.get(position)));
                mTownAdapter.notifyDataSetChanged();
                lvZone3.setSelection(0);
                mTownAdapter.setSelect(0);
            }
        });
        lvZone3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTownAdapter.setSelect(position);
            }
        });
    }

    /**
     * Seeds both category lists with their 全部 entries and then adds each top-level category from
     * getCardType, which must be non-null. The child list holds only 全部 until a parent is picked.
     */
    public void toType() {
        tradelist1.clear();
        tradelist.clear();
        tradeIDlist.clear();
        tradeIDlist1.clear();
        tradelist.add("全部");
        tradeIDlist.add("0");
        tradelist1.add("全部");
        tradeIDlist1.add("-1");

        mTradAdapter.setSelect(0);
        mTrad1Adapter.setSelect(0);
        for (int i = 0; i < getCardType.getData().size(); i++) {
            GetCardType.CardType cardType = getCardType.getData().get(i);
            tradelist.add(cardType.getCate_name());
            tradeIDlist.add(cardType.getId());
        }

        lvtype1.setAdapter(mTradAdapter);
        lvtype2.setAdapter(mTrad1Adapter);
        lvtype1.setSelection(0);
        lvtype2.setSelection(0);

    }

    private void showTypeDialog(Context context) {
        if (tradelist1.size() == 0)
            toType();

        // Rebuilds the child list by matching cate_name against the tapped parent, so every
        // category sharing that name adds its children. The later setSelect calls notify both
        // adapters, which is what redraws the rebuilt child list.
        lvtype1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tradeIDlist1.clear();
                tradelist1.clear();
                if (tradelist.get(position).equals("全部")) {
                    tradelist1.add("全部");
                    tradeIDlist1.add("-1");
                } else {
                    tradelist1.add("全部");
                    tradeIDlist1.add("-1");
                    for (int i = 0; i < getCardType.getData().size(); i++) {
                        GetCardType.CardType cardType = getCardType.getData().get(i);
                        if (cardType.getCate_name().equals(tradelist.get(position))) {
                            for (int j = 0; j < cardType.getChild().size(); j++) {
                                tradelist1.add(cardType.getChild().get(j).getCate_name());
                                tradeIDlist1.add(cardType.getChild().get(j).getId());
                            }
                        }
                    }

                }
                mTradAdapter.setSelect(position);
                mTrad1Adapter.setSelect(0);


            }
        });
        lvtype2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTrad1Adapter.setSelect(position);

            }
        });

    }

    /**
     * Rebuilds the distance lists from distance, which must already be set (onClick checks it
     * before calling), and highlights the first range.
     */
    public void toDistance() {
        distancelist.clear();
        distancelist1.clear();
        distanceIDlist.clear();
        distanceIDlist1.clear();
        distancelist.add("附近");
        distanceIDlist.add("0");
        for (int i = 0; i < distance.size(); i++) {
            GetPostCardType.DistanceBean distanceBean = distance.get(i);
            distancelist1.add(distanceBean.getVal());
            distanceIDlist1.add(distanceBean.getId());
        }
        mDistance1Adapter.setSelect(0);
        lvDistance1.setAdapter(mDistanceAdapter);
        lvDistance2.setAdapter(mDistance1Adapter);
        lvDistance1.setSelection(0);
        lvDistance2.setSelection(0);
    }

    private void showDistanceDialog() {
        // Builds the lists only on first opening; afterwards the previous highlight is kept. Only
        // the second list reacts to taps, while the first always shows its single 附近 row.
        if (distanceIDlist1.size() == 0)
            toDistance();
        lvDistance2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDistance1Adapter.setSelect(position);
            }
        });
    }

    public void writeDB() {
        // If a file already exists at this path, the copy is skipped, so the raw resource is
        // written out at most once.
        dbPath = getActivity().getFilesDir() + "\\databases\\a1.db";
        File dbp = new File(dbPath);
        if (dbp.exists()) {
            return;
        }
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = getResources().openRawResource(R.raw.location);

            fos = new FileOutputStream(new File(dbPath));
            // Copies the raw resource in chunks of up to 128 bytes; both streams are closed in the
            // finally block whether or not the copy throws.
            byte[] buffer = new byte[128];
            int len = 0;
            //循环读取
            while ((len =inputStream.read(buffer)) != -1){
                //写出
                fos.write(buffer,0,len);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询地区库中pid为selectarg的地区名称
     */
    public List<String> getCityName(String selectarg) {
        // Opens the region database, reads every row whose pid equals selectarg and closes the
        // database again, on every call. An unknown pid gives an empty list.
        List<String> name1 = new ArrayList<>();
        SQLiteDatabase db = getActivity().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
        String selection = "pid=?";
        String[] selectionArgs = {selectarg};
        Cursor cursor = db.query("pre_app_region", null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            String _id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("area_name"));
            LogUtil.d("tag", "_id : " + _id + " , name : " + name);
            name1.add(name);

        }
        cursor.close();
        db.close();
        return name1;
    }

    /**
     * Runs the same pid query as getCityName but collects the id column, so index i here matches
     * index i of that method's name list for the same pid.
     */
    public List<String> GetCityId(String selectarg) {
        List<String> ids = new ArrayList<>();
        SQLiteDatabase db = getActivity().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
        String selection = "pid=?";
        String[] selectionArgs = {selectarg};
        Cursor cursor = db.query("pre_app_region", null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            String _id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("area_name"));
            LogUtil.d("tag", "_id : " + _id + " , name : " + name);
            ids.add(_id);
        }
        cursor.close();
        db.close();
        return ids;
    }

    /**
     * Draws provinceList with the row at select in red; setSelect redraws the list. The index is
     * not range-checked, so -1 simply highlights nothing.
     */
    public class ProvinceAdapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return provinceList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = convertView.findViewById(R.id.tv);
            if (position == select) {
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            tv.setText(provinceList.get(position));
            return convertView;
        }
    }

    /**
     * Draws cityList with the selected row in red; the same selection rules apply as for the
     * province list.
     */
    public class CityAdapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = convertView.findViewById(R.id.tv);
            tv.setText(cityList.get(position));
            if (position == select) {
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            return convertView;
        }
    }

    /**
     * Draws townList; the zone handlers read its select index to choose the town id that is
     * applied.
     */
    public class TownAdapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return townList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = convertView.findViewById(R.id.tv);
            tv.setText(townList.get(position));
            if (position == select) {
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            return convertView;
        }
    }


    /**
     * Draws the top-level categories; applyType reads its select index when the child list's 全部 is
     * chosen.
     */
    public class TradAdapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return tradelist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = convertView.findViewById(R.id.tv);

            tv.setText(tradelist.get(position));
            if (position == select) {
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            return convertView;
        }
    }

    /**
     * Draws the child categories of the selected parent, with 全部 always at index 0.
     */
    public class Trad1Adapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return tradelist1.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = convertView.findViewById(R.id.tv);

            tv.setText(tradelist1.get(position));
            if (position == select) {
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            return convertView;
        }
    }

    /**
     * Draws distancelist, which only ever holds the 附近 row; nothing in this fragment changes its
     * selection.
     */
    public class DistanceAdapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return distancelist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = convertView.findViewById(R.id.tv);

            tv.setText(distancelist.get(position));
            if (position == select) {
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            return convertView;
        }
    }

    /**
     * Draws the server distance ranges; applyDistance reads its select index to choose the range
     * id.
     */
    public class Distance1Adapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return distancelist1.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = convertView.findViewById(R.id.tv);

            tv.setText(distancelist1.get(position));
            if (position == select) {
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            return convertView;
        }
    }

    public class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Adds one clear-history row after the entries, but only when there are entries: 2
            // keywords give 3 rows, and none give 0 rows.
            return historyList.size() > 0 ? historyList.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_history, null);
            }
            ImageView ivTime = convertView.findViewById(R.id.iv_time);
            ImageView ivIcon = convertView.findViewById(R.id.iv_icon);
            TextView tvContent = convertView.findViewById(R.id.tv_content);
            // The row just past the last keyword is drawn as the clear action, with the time icon
            // hidden and a different arrow.
            if (position == historyList.size()) {
                ivTime.setVisibility(View.INVISIBLE);
                tvContent.setText("清除历史记录");
                ivIcon.setImageResource(R.mipmap.icon_right_arrow);
            } else {
                ivTime.setVisibility(View.VISIBLE);
                tvContent.setText(historyList.get(position));
                ivIcon.setImageResource(R.mipmap.icon45arrow);
            }
            return convertView;
        }
    }

    @Override
    protected void init() {
        requestZoneID = "";
        tvZone.setText("区域");
        lvHistory.setAdapter(mHistoryAdapter);
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        Set<String> set = sp.getStringSet("history", new HashSet<String>());
        historyList.addAll(set);
        mHistoryAdapter.notifyDataSetChanged();
        //第一次用的时候运行写了个写库操作
        writeDB();
    }

    @Override
    protected void loadData() {
        loadHot();
        loadWeather();
        loadAd();
    }

    @Override
    protected void requestNetData() {

    }

    private void loadAd() {
        // Shows at most one popup ad per response: the first ad whose id has not been shown today.
        OkGo.<String>get("https://app.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "index")
                .params("a", "PopupAd")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String parse = StringUtil.decode(s);
                        LogUtil.i("tag", parse);
                        try {
                            JSONObject jsonObject = new JSONObject(parse);
                            JSONArray data = jsonObject.getJSONArray("data");
                            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String str_date = format.format(new Date());
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config",Context.MODE_PRIVATE);
                            // The previous "noticeDate" is read before today's date overwrites it,
                            // so the comparison below still sees the old value.
                            String not_date =   sharedPreferences.getString("noticeDate","");//读广告的日期
                            sharedPreferences.edit().putString("noticeDate",str_date).commit();
                            // When the saved date is not today, the shown-ad ids are wiped, so
                            // each ad can appear once per day. With ads A and B, the first call
                            // today shows A, the second shows B and a third shows neither.
                            if (!not_date.equals(str_date)) sharedPreferences.edit().remove("ids").commit();
                            Set<String> set = new HashSet<>(sharedPreferences.getStringSet("ids",new HashSet<String>()));
                            List<String> list = new ArrayList<>(set);
                            for (int i = 0; i < data.length(); i++) {
                                String id = data.getJSONObject(i).getString("id");//广告id
                                boolean shouldShow = true;
                                for (int j = 0; j < list.size(); j++) {
                                    if(list.get(j).equals(id)){
                                        // Becomes false once the ad id is found among the ids
                                        // already shown today, so that ad is skipped.
                                        shouldShow = !shouldShow;
                                        break;
                                    }
                                }
                                if (shouldShow){
                                    final String url = data.getJSONObject(i).getString("link_url");
                                    final String pic = data.getJSONObject(i).getString("pic");
                                    final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_ad, null);
                                    final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.custom_dialog)
                                            .setView(view)
                                            .create();
                                    // Touching outside does not dismiss the ad; only the close
                                    // icon or a tap on the picture closes it.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    ImageView iv = view.findViewById(R.id.iv_pic);
                                    Glide.with(getActivity()).load(pic).transform(new CornersTransform(getActivity())).into(iv);
                                    iv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), Ad2Activity.class);
                                            intent.putExtra("url", url);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                                    view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // Records this ad as shown today, then returns so the
                                    // remaining ads wait for a later call.
                                    set.add(id);
                                    sharedPreferences.edit().putStringSet("ids",set).commit();
                                    return;
                                }
                            }
                        } catch (Exception e) {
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

    public void loadWeather() {
        // Tagging with this fragment lets OkGo requests be cancelled by that tag.
        OkGo.<String>get("https://app.example/plugin.php?id=api:weather&act=getWeather")
                .tag(this)
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String parse = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + parse);
                        Gson gson = new Gson();
                        final WeatherBean weatherBean = gson.fromJson(parse, WeatherBean.class);
                        // An error field of "0" marks success. The views are updated inside a
                        // posted Runnable, and the temperature reads low~high℃, so 12 and 20
                        // become "12~20℃".
                        if (weatherBean != null && "0".equals(weatherBean.getError())) {
                            ivWeather.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(getActivity()).load(weatherBean.getData().getImg()).into(ivWeather);
                                    tvWeatherDegree.setText(weatherBean.getData().getTemplow() + "~" + weatherBean.getData().getTemphigh() + "℃");
                                    tvWeatherStatu.setText(weatherBean.getData().getWeather());
                                    cityId = weatherBean.getData().getCityid();
                                }
                            });
                        } else {
                            ToastUtil.showToast(getActivity(), "获取天气失败");
                        }
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e("tag", "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(getContext());
                    }
                });
    }

    private void loadHot() {
        // Each keyword in the response yields two views, one in each hot-word row, and both use
        // mOnClickListener. Views are appended, never cleared, so every call adds another set.
        GetRequest params = OkGo.<String>get("https://app.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "index")
                .params("a", "hot_keyword");

        params.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String parse = StringUtil.decode(s);
                LogUtil.i("tag", "hot:" + parse);

                try {
                    JSONObject jsonObject = new JSONObject(parse);
                    JSONArray data = jsonObject.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        TextView textView = new TextView(getActivity());
                        textView.setText(data.getString(i));
                        textView.setPadding(DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5));
                        ll_hot_word.addView(textView);
                        textView.setOnClickListener(mOnClickListener);

                        TextView textView1 = new TextView(getActivity());
                        textView1.setText(data.getString(i));
                        textView1.setPadding(DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5));
                        ll_hot_word1.addView(textView1);
                        textView1.setOnClickListener(mOnClickListener);
                    }

                } catch (JSONException e) {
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

    private void loadSearch() {
        // Saves the current box text, even when empty, into the history set; a repeated keyword
        // collapses into the existing entry. The shown list is then rebuilt from that set.
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        Set<String> set = new HashSet<>(sp.getStringSet("history", new HashSet<String>()));
        set.add(et_search.getText().toString());
        historyList.clear();
        historyList.addAll(set);
        sp.edit().putStringSet("history", set).commit();
        mHistoryAdapter.notifyDataSetChanged();

        // Always sends the coordinates, keyword and nearPage. The range, category and town are
        // added only when their ids are non-empty, so the server sees only the active filters.
        GetRequest params = OkGo.<String>get("https://app.example/plugin.php")
            .params("id", "api:newapi")
            .params("c", "hpcard")
            .params("a", "nearLists")
            .params("lng", App.mLongitude)
            .params("lat", App.mLatitude)
                .params("keyword", et_search.getText().toString())
                .params("page", nearPage + "");

        if (!TextUtils.isEmpty(requestDistanceID))
            params.params("range", requestDistanceID);
        if (!TextUtils.isEmpty(requestTypeID))
            params.params("cateid", requestTypeID);
        if (!TextUtils.isEmpty(requestZoneID))
            params.params("town_id", requestZoneID);
        params.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String parse = StringUtil.decode(s);
                LogUtil.i("tag", parse);
                GetNearCard getPostCard = new Gson().fromJson(parse, GetNearCard.class);
                // A page-1 response replaces the list and rebuilds the adapter, click handler,
                // divider, refresh handler and load-more listener. A later page only appends and
                // finishes loading more.
                if (nearPage == 1) {
                    nearList.clear();
                    nearList.addAll(getPostCard.getData());
                    ptr_near.refreshComplete();
                    nearAdapter = new NearCardAdapter(R.layout.layout_near_post_card, nearList);
                    nearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (!"1".equals(UserInfo.getInstance().getStatus())) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                Intent intent = new Intent(getActivity(), PostCardContentActivity.class);
                                intent.putExtra("uid", nearList.get(position).getUid());
                                startActivity(intent);
                            }
                        }
                    });
                    rv_near.setAdapter(nearAdapter);
                    rv_near.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Removes the previous divider before adding a new one, so repeated first-page
                    // searches do not stack dividers.
                    if (nearDivider != null)
                        rv_near.removeItemDecoration(nearDivider);
                    nearDivider = new DividerItemDecoration(getActivity(), 0, 1, getActivity().getResources().getColor(R.color.line_color));
                    rv_near.addItemDecoration(nearDivider);
                    ptr_near.setPtrHandler(new PtrDefaultHandler() {
                        @Override
                        public void onRefreshBegin(PtrFrameLayout frame) {
                            nearPage = 1;
                            // Pull-to-refresh restarts at page 1 with the same keyword and
                            // filters.
                            loadSearch();
                        }
                    });
                    nearAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // Load-more does not reset nearPage, so it asks for the page after the
                            // last one loaded.
                            loadSearch();
                        }
                    });
                    // A page with fewer than 10 items is treated as the last one and ends
                    // load-more; a full page leaves it enabled.
                    if (getPostCard.getData().size() < 10)
                        nearAdapter.loadMoreEnd(true);
                    else
                        nearAdapter.loadMoreComplete();

                    nearAdapter.notifyDataSetChanged();
                } else {
                    nearList.addAll(getPostCard.getData());
                    if (getPostCard.getData().size() < 10)
                        nearAdapter.loadMoreEnd(true);
                    else
                        nearAdapter.loadMoreComplete();

                    nearAdapter.notifyDataSetChanged();
                    nearAdapter.loadMoreComplete();
                }
                // Advances after every successful response, so a page-1 success makes the next
                // load-more request page 2.
                nearPage++;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(getActivity());
                ptr_near.refreshComplete();
                // Marks load-more as failed only for a later page on an existing adapter; a failed
                // first page just stops the refresh spinner.
                if (nearPage > 1 && nearAdapter != null)
                    nearAdapter.loadMoreFail();
            }
        });
    }

    /**
     * The next page to request; every new search sets it to 1 before calling loadSearch.
     */
    int nearPage = 1;
    /**
     * Kept so loadSearch can remove the previous divider before it adds a new one.
     */
    RecyclerView.ItemDecoration nearDivider;

}
