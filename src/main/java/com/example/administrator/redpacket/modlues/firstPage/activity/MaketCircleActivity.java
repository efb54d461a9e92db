/*
 * Hosts the market-circle list fragment under two filter labels, area and type. Tapping area opens
 * the location picker with the current city. Tapping type fetches the card categories once, caches
 * them in getCardType and opens the type picker with them. onActivityResult updates the label and
 * passes the chosen town or category to the fragment; both branches reapply the area, so city and
 * town stay together. loadData is empty.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.fragment.HomeItem3Fragment;
import com.example.administrator.redpacket.modlues.near.bean.GetCardType;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 市场商圈：商圈列表（HomeItem3Fragment），可按区域（MacketLocationActivity）和类型（InstructTypeActivity）筛选
 */
public class MaketCircleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell the two pickers apart in onActivityResult; they only need to differ
     * from each other.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_TYPE = 2;

    TextView tvLocation;
    TextView tvType;
    HomeItem3Fragment fragment;
    /**
     * Cached category response. Once it has data, later taps skip the network and open the picker
     * directly.
     */
    GetCardType getCardType;
    /**
     * The last town chosen in the area picker, empty at first; kept so that a later type choice
     * can resend it through setArea.
     */
    String townId = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_maket_circle;
    }

    @Override
    protected void findViews() {
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvType = (TextView) findViewById(R.id.tv_type);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvType.setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        fragment = new HomeItem3Fragment();
        // The fragment is added in code and kept in a field so onActivityResult can call its
        // setters; it must exist before any picker result arrives.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_location:
                Intent intent = new Intent(this, MacketLocationActivity.class);
                // The picker gets the app-wide city name and id from App's static fields; the
                // result handler reads App.city_id but never changes it.
                intent.putExtra("city", App.city);
                intent.putExtra("city_id", App.city_id);
                startActivityForResult(intent, REQUEST_LOCATION);
                break;
            case R.id.tv_type:
                if (getCardType != null && getCardType.getData() != null) {
                    startType();
                } else {
                    // Sends App's current longitude and latitude with the category request.
                    OkGo.get("https://app.redpacket.example/plugin.php")
                            .tag(this)
                            .params("id", "api:newapi")
                            .params("c", "hpcard")
                            .params("a", "getThreeCates")
                            .params("lng", App.mLongitude)
                            .params("lat", App.mLatitude)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.i("tag", json);
                                    getCardType = new Gson().fromJson(json, GetCardType.class);
                                    // A response without data leaves getCardType set but unusable,
                                    // and because the tap check also tests getData, the next tap
                                    // fetches again.
                                    if (getCardType != null && getCardType.getData() != null) {
                                        startType();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(MaketCircleActivity.this);
                                }
                            });
                }
                break;
        }
    }

    private void startType() {
        Intent intent = new Intent(this, InstructTypeActivity.class);
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable and the list type
        // from getData is not known to be one; the elements must be Serializable too.
        bundle.putSerializable("data", new ArrayList<>(getCardType.getData()));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no result Intent, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_LOCATION) {
            // Null if the picker omits the extra; it is then stored and passed on as null.
            townId = data.getStringExtra("town_id");
            tvLocation.setText(data.getStringExtra("location"));
            fragment.setArea(App.city_id, townId);
        } else if (requestCode == REQUEST_TYPE) {
            tvType.setText(data.getStringExtra("type"));
            // The category id is set first, then setArea runs with the saved town, so the fragment
            // gets both filters; e.g. a town "12" picked earlier stays applied after a type is
            // chosen.
            fragment.setCate_id(data.getStringExtra("id"));
            fragment.setArea(App.city_id, townId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tagged category request so its callback cannot start a picker from a
        // destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }
}
