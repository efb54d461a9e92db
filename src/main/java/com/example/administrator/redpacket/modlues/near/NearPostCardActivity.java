/*
 * Shows a paged list of nearby post cards loaded from a remote API, and lets the user narrow it by
 * region, category, distance range and search keyword. Each filter has a drop-down panel of
 * cascaded ListViews. Region entries come from a SQLite file that writeDB copies out of raw
 * resources. Category and distance options are fetched from the server the first time their panel
 * opens and then kept in fields. Closing a panel compares its selection with the matching request
 * field and, if it changed, resets page to 1 and calls loadData. loadData builds the query from
 * those fields; page 1 replaces the list and later pages append to it.
 */
package com.example.administrator.redpacket.modlues.near;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetPostCardType;
import com.example.administrator.redpacket.modlues.near.bean.GetCardType;
import com.example.administrator.redpacket.modlues.near.bean.GetNearCard;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.example.administrator.redpacket.widget.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NearPostCardActivity extends BaseActivity implements  View.OnClickListener{

    /**
     * Current filters that loadData sends. An empty string leaves the parameter out of the
     * request. applyDistance and the region apply step keep requestDistanceID and requestZoneID
     * from both being set: setting one clears the other.
     */
    String requestDistanceID="";
    String requestZoneID="";
    String requestTypeID="";
    String requestKeyword="";

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mptr;
    ListView lvZone1,lvZone2,lvZone3;
    FrameLayout flZone;
    LinearLayout llZoneBg;
    ListView lvtype1,lvtype2,lvtype3;
    FrameLayout fltype;
    LinearLayout lltypeBg;
    ListView lvDistance1,lvDistance2;
    FrameLayout flDistance;
    LinearLayout llDistanceBg;
    TextView tvZone,tvNear,tvType;
    EditText etSearch;
    ImageView ivRedPacket;
    /**
     * Set to the first province, city and town names when the region lists are filled for the
     * first time.
     */
    String tempProvince="全部";
    String tempCity="";
    String tempTown="";
    //地址值
    List<String> provinceList=new ArrayList<>();
    /**
     * Parallel name and id lists: index i of provinceList names the region whose id sits at index
     * i of provinceIdList, and the same holds for city and town. Each level is filled by querying
     * the region table with its parent's id as pid, and provinces use pid "0".
     */
    List<String> provinceIdList=new ArrayList<>();
    List<String> cityList=new ArrayList<>();
    List<String> cityIdList=new ArrayList<>();
    List<String> townList=new ArrayList<>();
    List<String> townIdList=new ArrayList<>();
    /**
     * Absolute path of the copied region database. writeDB sets it and getCityName and GetCityId
     * open it, so writeDB has to run before any region query.
     */
    String dbPath="";
    /**
     * These adapters read the activity's lists directly, so code changes a list in place and then
     * calls notifyDataSetChanged or setSelect to redraw it.
     */
    ProvinceAdapter mProvinceAdapter=new ProvinceAdapter();
    CityAdapter mCityAdapter=new CityAdapter();
    TownAdapter mTownAdapter=new TownAdapter();
    //帖子分类
    List<GetPostCardType.TradeBean> trade;
    /**
     * Category tree parsed from the server response. It stays null until the first fetch, and
     * while it is set, opening the type panel skips the request.
     */
    GetCardType getCardType;
    /**
     * The three category levels as parallel name and id lists. Index 0 of each level is the "全部"
     * entry, with id "0", "-1" and "-2" for levels one, two and three.
     */
    List<String> tradelist = new ArrayList<>();
    List<String> tradelist1 = new ArrayList<>();
    List<String> tradelist2 = new ArrayList<>();
    List<String> tradeIDlist = new ArrayList<>();
    List<String> tradeIDlist1 = new ArrayList<>();
    List<String> tradeIDlist2 = new ArrayList<>();
    TradAdapter mTradAdapter = new TradAdapter();
    Trad1Adapter mTrad1Adapter = new Trad1Adapter();
    Trad2Adapter mTrad2Adapter = new Trad2Adapter();
    //附近信息
    List<GetPostCardType.DistanceBean> distance;
    /**
     * distancelist holds only one fixed "附近" entry with id "0". The selectable ranges live in
     * distancelist1, and their ids in distanceIDlist1 are what gets sent as range.
     */
    List<String> distancelist = new ArrayList<>();
    List<String> distancelist1 = new ArrayList<>();
    List<String> distanceIDlist = new ArrayList<>();
    List<String> distanceIDlist1 = new ArrayList<>();
    DistanceAdapter mDistanceAdapter = new DistanceAdapter();
    Distance1Adapter mDistance1Adapter = new Distance1Adapter();
    /**
     * Next page to request. Any filter change or pull-to-refresh resets it to 1, and each
     * successful load increments it. loadData uses page == 1 to decide between replacing the list
     * and appending to it.
     */
    int page=1;
    /**
     * Cards currently shown. A page-1 load replaces it with a new list bound to a new adapter, and
     * later pages append to that same list.
     */
    private List<GetNearCard.NearPacketBean> mList;
    NearCardAdapter mCardAdapter;

    @Override
    protected void findViews() {
        // findViews must run before init, because init writes to etSearch, tvType and tvZone. The
        // three header rows ll_zone, ll_type and ll_near toggle their panels.
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        mptr = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_frame_layout);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.ll_zone).setOnClickListener(this);
        findViewById(R.id.ll_type).setOnClickListener(this);
        findViewById(R.id.ll_near).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        lvZone1=(ListView)findViewById(R.id.lv_zone_1);
        lvZone2=(ListView)findViewById(R.id.lv_zone_2);
        lvZone3=(ListView)findViewById(R.id.lv_zone_3);
        flZone=(FrameLayout)findViewById(R.id.fl_zone);
        llZoneBg=(LinearLayout)findViewById(R.id.ll_zone_bg);
        lvtype1=(ListView)findViewById(R.id.lv_type_1);
        lvtype2=(ListView)findViewById(R.id.lv_type_2);
        lvtype3=(ListView)findViewById(R.id.lv_type_3);
        fltype=(FrameLayout)findViewById(R.id.fl_type);
        lltypeBg=(LinearLayout)findViewById(R.id.ll_type_bg);
        lvDistance1=(ListView)findViewById(R.id.lv_distance_1);
        lvDistance2=(ListView)findViewById(R.id.lv_distance_2);
        flDistance=(FrameLayout)findViewById(R.id.fl_distance);
        llDistanceBg=(LinearLayout)findViewById(R.id.ll_distance_bg);
        tvZone=(TextView)findViewById(R.id.tv_zone);
        tvNear=(TextView)findViewById(R.id.tv_near);
        tvType=(TextView)findViewById(R.id.tv_type);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivRedPacket=(ImageView)findViewById(R.id.iv_red_packet);
        findViewById(R.id.tv_find).setOnClickListener(this);
        ivRedPacket.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        // Pull-to-refresh restarts at page 1 and keeps every current filter.
        mptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page=1;
                loadData();
            }
        });
        flZone.setOnClickListener(this);
        fltype.setOnClickListener(this);
        flDistance.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs only when the text differs from the last keyword sent, so pressing
                // search twice on the same text does not reload. Returning false lets the editor's
                // default handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.equals(requestKeyword, etSearch.getText().toString())) {
                        page=1;
                        requestKeyword = etSearch.getText().toString();
                        loadData();
                        etSearch.requestFocus();
                        KeyBoardUtils.closeKeybord(etSearch, NearPostCardActivity.this);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The header buttons open and close the panels, the dimmed frames close them, and the
        // remaining buttons start other activities.
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.ll_zone:
                // Opening any panel first hides the other two, so at most one panel is showing at
                // a time.
                flDistance.setVisibility(View.GONE);
                llDistanceBg.setVisibility(View.GONE);
                fltype.setVisibility(View.GONE);
                lltypeBg.setVisibility(View.GONE);
                // While the panel is hidden this opens it and fills the lists. While it is showing
                // this closes it and applies the town that is highlighted.
                if(flZone.getVisibility()==View.GONE){
                    flZone.setVisibility(View.VISIBLE);
                    llZoneBg.setVisibility(View.VISIBLE);
                    showZoneDialog(NearPostCardActivity.this);
                }else{
                    flZone.setVisibility(View.GONE);
                    llZoneBg.setVisibility(View.GONE);
                    //地址
                    if(requestZoneID.equals(townIdList.get(mTownAdapter.getSelect()))){

                    }else{
                        requestZoneID=townIdList.get(mTownAdapter.getSelect());
                        requestDistanceID="";
                        tvZone.setText(townList.get(mTownAdapter.getSelect()));
                        tvNear.setText("附近");
                        page=1;
                        loadData();
                    }
                }
                break;
            case R.id.ll_type:
                flDistance.setVisibility(View.GONE);
                llDistanceBg.setVisibility(View.GONE);
                flZone.setVisibility(View.GONE);
                llZoneBg.setVisibility(View.GONE);
                if(fltype.getVisibility()==View.GONE){
                    fltype.setVisibility(View.VISIBLE);
                    lltypeBg.setVisibility(View.VISIBLE);
                    // Categories are fetched only once. If the request fails, the panel stays open
                    // with empty lists, and applyType then returns early because tradelist2 is
                    // empty.
                    if (getCardType != null) {
                        showTypeDialog(NearPostCardActivity.this);
                    } else {
                        //分类
                        OkGo.<String>get("https://app.example/plugin.php")
                                .params("id", "api:newapi")
                                .params("c", "hpcard")
                                .params("a", "getCateInfo")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        // The body is passed through StringUtil.decode before Gson
                                        // parses it. showTypeDialog runs inside the callback, so
                                        // the lists fill only after the response arrives.
                                        String json = StringUtil.decode(s);
                                        LogUtil.i("tag", json);
                                        getCardType = new Gson().fromJson(json, GetCardType.class);
                                        showTypeDialog(NearPostCardActivity.this);
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(NearPostCardActivity.this);
                                    }
                                });
                    }
                }else{
                    applyType();
                }
                break;
            case R.id.ll_near:
                fltype.setVisibility(View.GONE);
                lltypeBg.setVisibility(View.GONE);
                flZone.setVisibility(View.GONE);
                llZoneBg.setVisibility(View.GONE);
                if(flDistance.getVisibility()==View.GONE){
                    flDistance.setVisibility(View.VISIBLE);
                    llDistanceBg.setVisibility(View.VISIBLE);
                    // Only the distance part of the option response is kept. The request and the
                    // empty-panel case follow the same path as the category fetch.
                    if (distance != null) {
                        showDistanceDialog();
                    } else {
                        OkGo.<String>get("https://app.example/plugin.php")
                                .params("id", "api:newapi")
                                .params("c", "hpcard")
                                .params("a", "Option")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String json = StringUtil.decode(s);
                                        LogUtil.i("tag", json);
                                        GetPostCardType getPostCardType = new Gson().fromJson(json, GetPostCardType.class);
                                        // Keeping this non-null is what makes later opens skip the
                                        // request.
                                        distance = getPostCardType.getData().getDistance();
                                        showDistanceDialog();
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(NearPostCardActivity.this);

                                    }
                                });
                    }
                }else{
                    applyDistance();
                }
                break;
            case R.id.tv_find:
                Intent intent1=new Intent(NearPostCardActivity.this,MainActivity.class);
                intent1.putExtra("find_type","0");
                startActivity(intent1);
                break;
            case R.id.iv_red_packet:
                Intent intent2=new Intent(NearPostCardActivity.this,MainActivity.class);
                // Passes the active category id on to MainActivity, or "0" when no category filter
                // is set.
                if (TextUtils.isEmpty(requestTypeID)) {
                    intent2.putExtra("find_type", "0");
                } else {
                    intent2.putExtra("find_type", requestTypeID);
                }
                startActivity(intent2);
                break;
            case R.id.m_right:
                startActivity(new Intent(NearPostCardActivity.this,PublishPostCardActivity.class));
                break;
            // Tapping the dimmed area closes the region panel and applies it exactly as the
            // header's close path does.
            case R.id.fl_zone:
                flZone.setVisibility(View.GONE);
                llZoneBg.setVisibility(View.GONE);
                //地址
                if(requestZoneID.equals(townIdList.get(mTownAdapter.getSelect()))){

                }else{
                    requestZoneID=townIdList.get(mTownAdapter.getSelect());
                    requestDistanceID="";
                    tvZone.setText(townList.get(mTownAdapter.getSelect()));
                    tvNear.setText("附近");
                    page=1;
                    loadData();
                }
                break;
            case R.id.fl_type:
                applyType();
                break;
            case R.id.fl_distance:
                applyDistance();
                break;
        }
    }
    /**
     * Closes the type panel and applies its selection; before its categories have arrived there is
     * nothing to apply.
     */
    private void applyType() {
        fltype.setVisibility(View.GONE);
        lltypeBg.setVisibility(View.GONE);
        if (tradelist2.isEmpty()) {
            return;
        }
        //分类筛选
        String id;
        // Picks the deepest level whose selection is not "全部": level three if one is chosen,
        // otherwise level two, otherwise level one. For example, top category A (id 12) with "全部"
        // below it gives id "12" and label A. If "全部" is chosen at all three levels, the id is
        // "0". The "-1" and "-2" ids are never picked, because a lower "全部" always falls through
        // to the level above.
        if (tradelist2.get(mTrad2Adapter.getSelect()).equals("全部")) {
            if (tradelist1.get(mTrad1Adapter.getSelect()).equals("全部")) {
                id = tradeIDlist.get(mTradAdapter.getSelect());
                tvType.setText(tradelist.get(mTradAdapter.getSelect()));
            } else {
                id = tradeIDlist1.get(mTrad1Adapter.getSelect());
                tvType.setText(tradelist1.get(mTrad1Adapter.getSelect()));
            }
        } else {
            id = tradeIDlist2.get(mTrad2Adapter.getSelect());
            tvType.setText(tradelist2.get(mTrad2Adapter.getSelect()));
        }
        // The label has already been updated. Only a changed id resets paging and reloads.
        if (requestTypeID.equals(id)) {

        } else {
            requestTypeID=id;
            page=1;
            loadData();
        }
    }

    /**
     * Closes the distance panel and applies its range; before the ranges have arrived there is
     * nothing to apply.
     */
    private void applyDistance() {
        flDistance.setVisibility(View.GONE);
        llDistanceBg.setVisibility(View.GONE);
        if (distanceIDlist1.isEmpty()) {
            return;
        }
        //距离
        if(requestDistanceID.equals(distanceIDlist1.get(mDistance1Adapter.getSelect()))){

        }else{
            requestZoneID="";
            requestDistanceID=distanceIDlist1.get(mDistance1Adapter.getSelect());
            tvZone.setText("区域");
            // The label shows the chosen range's display value from distancelist1.
            tvNear.setText(distancelist1.get(mDistance1Adapter.getSelect()));
            page=1;
            loadData();
        }
    }

    /**
     * 选择地区
     */
    private void showZoneDialog(Context context) {
        // The lists are built only the first time, and later opens keep the earlier selection.
        // Provinces are rows with pid "0". The first province's cities and that city's towns are
        // preloaded, so this assumes the first province has a city and that city has a town.
        if(townList.size()==0){
            cityIdList.clear();
            cityList.clear();
            townList.clear();
            townIdList.clear();
            provinceIdList.clear();
            provinceList.clear();
            provinceIdList.addAll(GetCityId("0"));
            provinceList.addAll(getCityName("0"));
            cityIdList.addAll(GetCityId(provinceIdList.get(0)));
            cityList.addAll(getCityName(provinceIdList.get(0)));
            townIdList.addAll(GetCityId(cityIdList.get(0)));
            townList.addAll(getCityName(cityIdList.get(0)));
            tempProvince=provinceList.get(0);
            tempCity=cityList.get(0);
            tempTown=townList.get(0);
            // The adapters are attached once, here. After that, redraws come from
            // notifyDataSetChanged or setSelect.
            lvZone1.setAdapter(mProvinceAdapter);
            lvZone2.setAdapter(mCityAdapter);
            lvZone3.setAdapter(mTownAdapter);
        }
        // Each time the panel opens, these listeners are replaced with identical new ones.
        lvZone1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a province reloads its cities and the towns of its first city, then
                // resets the city and town highlight to 0. This assumes every province has at
                // least one city, because cityIdList.get(0) is read right away.
                cityIdList.clear();
                cityList.clear();
                cityList.addAll(getCityName(provinceIdList.get(position)));
                cityIdList.addAll(GetCityId(provinceIdList.get(position )));
                townList.clear();
                townIdList.clear();
                townList.addAll(getCityName(cityIdList.get(0)));
                townIdList.addAll(GetCityId(cityIdList.get(0)));
                mCityAdapter.notifyDataSetChanged();
                mTownAdapter.notifyDataSetChanged();
                // Scrolls the city and town lists back to the top so the reset highlight at index
                // 0 is visible.
                lvZone2.setSelection(0);
                lvZone3.setSelection(0);
                mProvinceAdapter.setSelect(position);
                mCityAdapter.setSelect(0);
                mTownAdapter.setSelect(0);
            }
        });
        lvZone2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a city reloads its towns and moves the town highlight back to the first
                // entry.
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
                // Only the highlight moves here. The town filter is applied when the panel closes.
                mTownAdapter.setSelect(position);

            }
        });
    }
    /**
     * 选择分类
     */
    private void showTypeDialog(Context context) {
        // Built once, and it needs getCardType to be non-null. Level one gets "全部" followed by
        // each top category in server order. Levels two and three start with only their "全部"
        // entries.
        if (tradelist2.size() == 0) {//保存的分类消息
            tradelist2.clear();
            tradelist1.clear();
            tradelist.clear();
            tradeIDlist.clear();
            tradeIDlist1.clear();
            tradeIDlist2.clear();
            tradelist.add("全部");
            tradeIDlist.add("0");
            tradelist1.add("全部");
            tradeIDlist1.add("-1");
            tradelist2.add("全部");
            tradeIDlist2.add("-2");
            for (int i = 0; i < getCardType.getData().size(); i++) {
                GetCardType.CardType cardType = getCardType.getData().get(i);
                tradelist.add(cardType.getCate_name());
                tradeIDlist.add(cardType.getId());
            }
            lvtype1.setAdapter(mTradAdapter);
            lvtype2.setAdapter(mTrad1Adapter);
            lvtype3.setAdapter(mTrad2Adapter);
        }
        lvtype1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds levels two and three from the tapped top category, matched by name.
                // Example: top A with children B (children B1, B2) and C gives level two = 全部, B,
                // C and level three = 全部, B1, B2, because level three is always filled from the
                // first child.
                tradeIDlist1.clear();
                tradelist1.clear();
                tradeIDlist2.clear();
                tradelist2.clear();
                if (tradelist.get(position).equals("全部")) {
                    tradelist1.add("全部");
                    tradeIDlist1.add("-1");
                    tradelist2.add("全部");
                    tradeIDlist2.add("-2");
                } else {
                    tradelist1.add("全部");
                    tradeIDlist1.add("-1");
                    for (int i = 0; i < getCardType.getData().size(); i++) {
                        GetCardType.CardType cardType = getCardType.getData().get(i);
                        if (cardType.getCate_name().equals(tradelist.get(position))) {
                            tradeIDlist2.add("-2");
                            tradelist2.add("全部");
                            for (int j = 0; j < cardType.getChild().size(); j++) {
                                tradelist1.add(cardType.getChild().get(j).getCate_name());
                                tradeIDlist1.add(cardType.getChild().get(j).getId());
                                if (j == 0) {
                                    for (int k = 0; k < cardType.getChild().get(j).getChild().size(); k++) {
                                        tradelist2.add(cardType.getChild().get(j).getChild().get(k).getCate_name());
                                        tradeIDlist2.add(cardType.getChild().get(j).getChild().get(k).getId());
                                    }
                                }
                            }
                        }
                    }
                }

                // setSelect calls notifyDataSetChanged, which also redraws the lists rebuilt
                // above, so no separate notify is needed.
                mTradAdapter.setSelect(position);
                mTrad1Adapter.setSelect(0);
                mTrad2Adapter.setSelect(0);
            }
        });
        lvtype2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds level three from the second-level entry with the tapped name. Every top
                // category's children are searched, since level two does not store its parent.
                tradeIDlist2.clear();
                tradelist2.clear();
                if (tradelist1.get(position).equals("全部")) {
                    tradelist2.add("全部");
                    tradeIDlist2.add("-2");
                } else {
                    for (int i = 0; i < getCardType.getData().size(); i++) {
                        GetCardType.CardType cardType = getCardType.getData().get(i);
                        for (int j = 0; j < cardType.getChild().size(); j++) {
                            if (cardType.getChild().get(j).getCate_name().equals(tradelist1.get(position))) {
                                tradeIDlist2.add("-2");
                                tradelist2.add("全部");
                                for (int k = 0; k < cardType.getChild().get(j).getChild().size(); k++) {
                                    tradelist2.add(cardType.getChild().get(j).getChild().get(k).getCate_name());
                                    tradeIDlist2.add(cardType.getChild().get(j).getChild().get(k).getId());
                                }
                            }
                        }
                    }
                }


                // The level-three highlight is reset to its "全部" entry so the index stays valid in
                // the new list.
                mTrad1Adapter.setSelect(position);
                mTrad2Adapter.setSelect(0);
            }
        });
        lvtype3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the highlight moves here. applyType reads it when the panel closes.
                mTrad2Adapter.setSelect(position);
            }
        });
    }
    /**
     * 查询附近选择布局
     */
    private void showDistanceDialog() {
        // Built once, and it needs distance to be non-null. The left list holds the single fixed
        // nearby entry, and the right list holds the server ranges in their given order.
        if (distanceIDlist1.size() == 0) {//保存的附近消息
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

            lvDistance1.setAdapter(mDistanceAdapter);
            lvDistance2.setAdapter(mDistance1Adapter);
        }
        // Only the range list reacts to taps. The left list has no click listener.
        lvDistance2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mDistance1Adapter.setSelect(position);
            }
        });
    }
    /**
     * 从 res/raw/ 中读取数据库，写到手机的 files 目录中
     */
    public void writeDB() {
        // dbPath is assigned before the existence check, so it is set even on runs where no copy
        // is needed. The copy happens only when the file is missing.
        dbPath = getFilesDir() + "\\databases\\a1.db";
        if (new File(dbPath).exists() == false) {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                is = this.getResources().openRawResource(R.raw.location);
                fos = new FileOutputStream(new File(dbPath));
                // Copies the resource in chunks of up to 128 bytes and writes only the len bytes
                // that each read actually returned.
                byte[] buffer = new byte[128];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally, whether the copy finished or not. Each close
                // has its own try so a failure on one does not skip the other.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Returns the area_name of every row in pre_app_region whose pid equals level, in cursor
     * order. It opens and closes the database on each call.
     */
    public List<String> getCityName(String level){
        List<String> list=new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = openOrCreateDatabase(dbPath, MODE_PRIVATE, null);
        // The pid value is bound as a selection argument rather than concatenated into the SQL.
        String selection="pid=?";//相当于 where
        String[] selectionArgs={level};//给where 设置 ?号里边的值
        Cursor cursor = sqLiteDatabase.query("pre_app_region", null,selection, selectionArgs, null, null,null);

        while (cursor.moveToNext()){
            //取出每一个数据（每一行）
            int idIndex = cursor.getColumnIndex("id");
            String _id = cursor.getString(idIndex);

            int nameIndex = cursor.getColumnIndex("area_name");
            String name = cursor.getString(nameIndex);

            LogUtil.d("tag","_id : "+ _id + " , name : " +name);
            list.add(name);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
    /**
     * Runs the same pid query as getCityName but collects ids. Callers pair the two results by
     * index, so they depend on both queries returning rows in the same order.
     */
    public List<String> GetCityId(String level){
        List<String> list=new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = openOrCreateDatabase(dbPath, MODE_PRIVATE, null);
        String selection="pid=?";//相当于 where
        String[] selectionArgs={level};//给where 设置 ?号里边的值
        Cursor cursor = sqLiteDatabase.query("pre_app_region", null,selection, selectionArgs, null, null,null);

        while (cursor.moveToNext()){
            //取出每一个数据（每一行）
            int idIndex = cursor.getColumnIndex("id");
            String _id = cursor.getString(idIndex);

            int nameIndex = cursor.getColumnIndex("area_name");
            String name = cursor.getString(nameIndex);

            LogUtil.d("tag","_id : "+ _id + " , name : " +name);
            list.add(_id);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
    @Override
    protected void init() {
        // Reads the launch extras. A missing keyword leaves requestKeyword null, and loadData's
        // isEmpty check treats null as empty.
        Intent intent = getIntent();
        requestKeyword = intent.getStringExtra("keyword");
        page=1;
        etSearch.setText(requestKeyword);
        search_lng=intent.getStringExtra("search_lng");
        search_lat=intent.getStringExtra("search_lat");
        // Without a cateid extra the category filter starts empty, so no cateid is sent.
        requestTypeID=intent.hasExtra("cateid")?intent.getStringExtra("cateid"):"";
        if(!TextUtils.isEmpty(intent.getStringExtra("cateidName"))){
            tvType.setText(intent.getStringExtra("cateidName"));
        }
        // A town extra of "false" counts as absent. The town only changes the label; requestZoneID
        // stays empty, so no town_id is sent.
        if(!TextUtils.isEmpty(intent.getStringExtra("town"))&&!"false".equals(intent.getStringExtra("town"))){
            tvZone.setText(intent.getStringExtra("town"));
        }

        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The top bar and status bar are tinted with the app's main colour string, parsed by
        // Color.parseColor.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Prepares the region database before the zone panel can query it.
        writeDB();

    }
    /**
     * Search coordinates from the launching intent, sent as search_lng and search_lat only when
     * present. They are separate from App.mLongitude and App.mLatitude, which are always sent as
     * lng and lat.
     */
    String search_lng,search_lat;
    @Override
    protected void loadData() {
        // Every request carries the device position and page. Each optional filter is added only
        // when its field is non-empty.
        GetRequest getRequest = OkGo.<String>get("https://app.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "hpcard")
                .params("a", "nearLists")
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("page", "" + page);
        if (!TextUtils.isEmpty(requestDistanceID)) {
            getRequest.params("range", requestDistanceID);
        }
        if (!TextUtils.isEmpty(requestKeyword)) {
            getRequest.params("keyword", requestKeyword);
        }
        if(!TextUtils.isEmpty(search_lat))
        getRequest.params("search_lat",search_lat);
        if(!TextUtils.isEmpty(search_lng))
        getRequest.params("search_lng",search_lng);
        if (!TextUtils.isEmpty(requestTypeID)) {
            getRequest.params("cateid", requestTypeID);
        }
        if (!TextUtils.isEmpty(requestZoneID)) {
            getRequest.params("town_id", requestZoneID);
        }
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.i("tag", json);
                GetNearCard getPostCard = new Gson().fromJson(json, GetNearCard.class);
                // On page 1 a new list and a new adapter replace the old ones, and the load-more
                // and item-click listeners are attached to that adapter.
                if (page == 1) {
                    mList = new ArrayList<>();
                    mList.addAll(getPostCard.getData());
                    mCardAdapter = new NearCardAdapter(R.layout.layout_near_post_card, mList);
                    mRecyclerView.setAdapter(mCardAdapter);
                    mptr.refreshComplete();
                    mCardAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                    // Load-more calls loadData with page already incremented by the previous
                    // success, so it fetches the next page.
                    mCardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            loadData();
                        }
                    });
                    mCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(NearPostCardActivity.this, PostCardContentActivity.class);
                            // Opens the card detail screen with the tapped card's uid, read from
                            // mList, which is the list this adapter shows.
                            intent.putExtra("uid",mList.get(position).getUid());
                            startActivity(intent);
                        }
                    });
                    // Fewer than 10 cards marks the last page. For example, page 1 returns 10
                    // cards, so loading continues and page becomes 2; page 2 returns 4 cards, so
                    // loadMoreEnd(true) stops further requests.
                    if (getPostCard.getData().size() < 10) {
                        mCardAdapter.loadMoreEnd(true);
                    } else {
                        mCardAdapter.loadMoreComplete();
                    }
                } else {
                    // Later pages append to the existing list and redraw the adapter.
                    mList.addAll(getPostCard.getData());
                    if (getPostCard.getData().size() < 10) {
                        mCardAdapter.loadMoreEnd(true);
                    } else {
                        mCardAdapter.loadMoreComplete();
                    }
                    mCardAdapter.notifyDataSetChanged();
                    mCardAdapter.loadMoreComplete();
                }
                // Runs after either branch, so a failed request never advances the page.
                page++;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(NearPostCardActivity.this);
                // On the first page a failure only ends the refresh spinner. On later pages it
                // marks load-more as failed, and because page is unchanged, a retry asks for the
                // same page.
                if (page == 1) {
                    mptr.refreshComplete();
                } else {
                    mCardAdapter.loadMoreFail();
                }

            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_near_post_card;
    }
    /**
     * Each panel adapter below draws a single text row per entry of its list, coloured red when
     * the row index equals select. getItem and getItemId are not used for selection: the highlight
     * and the applied value both come from select. Every caller that rebuilds a list also calls
     * setSelect, so select stays a valid index.
     */
    public class ProvinceAdapter extends BaseAdapter{
        int select=0;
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
            // Rows are recycled. The colour is set in both branches so a reused view never keeps
            // an old highlight.
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.laytout_text,null);
            }
            TextView tv=(TextView)convertView.findViewById(R.id.tv);
            if(position==select){
                tv.setTextColor(getResources().getColor(R.color.red));
            }else{
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            tv.setText(provinceList.get(position));
            return convertView;
        }
    }
    /**
     * Same pattern as ProvinceAdapter over cityList. Its select is reset to 0 whenever a new
     * province is picked.
     */
    public class CityAdapter extends BaseAdapter{
        int select=0;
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
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.laytout_text,null);
            }
            TextView tv=(TextView)convertView.findViewById(R.id.tv);
            tv.setText(cityList.get(position));
            if(position==select){
                tv.setTextColor(getResources().getColor(R.color.red));
            }else{
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            return convertView;
        }
    }
    /**
     * Same pattern over townList. Its select picks the town id that the region apply step sends as
     * town_id.
     */
    public class TownAdapter extends BaseAdapter{
        int select=0;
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
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.laytout_text,null);
            }
            TextView tv=(TextView)convertView.findViewById(R.id.tv);
            tv.setText(townList.get(position));
            if(position==select){
                tv.setTextColor(getResources().getColor(R.color.red));
            }else{
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            return convertView;
        }
    }
    /**
     * Level-one category rows. applyType falls back to this select when the two lower levels are
     * both "全部".
     */
    public class TradAdapter extends BaseAdapter{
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
                convertView = getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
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
     * Level-three category rows. applyType checks this select first.
     */
    public class Trad2Adapter extends BaseAdapter {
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
            return tradelist2.size();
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
                convertView = getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            tv.setText(tradelist2.get(position));
            if (position == select) {
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            return convertView;
        }
    }
    /**
     * Level-two category rows, used by applyType when level three is "全部".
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
                convertView = getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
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
     * Left distance column. It only ever holds the fixed nearby entry, so select stays 0.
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
                convertView = getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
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
     * Right distance column. Its select picks the range id that applyDistance sends as range.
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
                convertView = getLayoutInflater().inflate(R.layout.laytout_text, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            tv.setText(distancelist1.get(position));
            if (position == select) {
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            return convertView;
        }
    }
}
