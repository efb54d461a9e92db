/*
 * Lets the user choose a town within a city, or the whole city, and returns that choice to the
 * caller. init shows the city name from the "city" extra and sets up the list and its click
 * handlers. loadData fetches the towns for the "city_id" extra, decodes the body with
 * StringUtil.decode and parses it with Gson into GetAreaBean. The parsed rows are appended to
 * mList, which the adapter shares. Tapping the city header returns town id "0" with the city name,
 * and tapping a town returns that town's id.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.AreaAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetAreaBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MacketLocationActivity extends BaseActivity {
    RecyclerView recycler_view;
    TextView tvLocation;
    /**
     * The adapter holds this same list object, so appending rows and calling notifyDataSetChanged
     * is enough to show them.
     */
    List<GetAreaBean.AreaBean> mList = new ArrayList<>();
    AreaAdapter mAdapter = new AreaAdapter(R.layout.layout_area, mList);
    int position1 = 0;
    int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_macket_location;
    }

    @Override
    protected void findViews() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        tvLocation = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        final String location = getIntent().getStringExtra("city");
        tvLocation.setText(location);
        // Pushes the city name down by the status bar height plus 5 dp, converted to pixels, so it
        // sits below the status bar.
        tvLocation.setPadding(0, DeviceUtils.getStatuBarHeight() + DeviceUtils.dip2px(5), 0, 0);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(
                this, 0, 1, getResources().getColor(R.color.line_color)));
        // The adapter is attached while mList is still empty, and rows appear once loadData's
        // callback fills the list.
        recycler_view.setAdapter(mAdapter);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The header returns town id "0" together with the city name, which sets it apart
                // from the result of any town row.
                intent.putExtra("town_id", "0");
                intent.putExtra("location", location);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Returns the id of the tapped town, read from the shared list at the clicked
                // position.
                intent.putExtra("town_id", mList.get(position).getId());
                setResult(Activity.RESULT_OK, intent);
                intent.putExtra("location", mList.get(position).getArea_name());
                finish();
            }
        });
        // Draws the city name in a synthetic bold weight on its paint.
        tvLocation.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void loadData() {
        // Requests the towns of the city given in the "city_id" extra, and tags the request with
        // this activity in OkGo.
        OkGo.get("https://api.example/plugin.php").tag(this)
                .params("id", "api:newapi")
                .params("c", "index")
                .params("a", "getTowns")
                .params("cityid", getIntent().getStringExtra("city_id"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body goes through StringUtil.decode before Gson parses it. A parse
                        // failure shows an error toast, and the list keeps its current rows.
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + decode);
                        try {
                            Gson gson = new Gson();
                            GetAreaBean getAreaBean = gson.fromJson(decode, GetAreaBean.class);
                            mList.addAll(getAreaBean.getData());
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MacketLocationActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(MacketLocationActivity.this);
                    }
                });
    }
}
