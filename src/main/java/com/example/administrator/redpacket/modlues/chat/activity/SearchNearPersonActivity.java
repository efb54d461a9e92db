/*
 * Searches nearby people by a keyword typed into the search box and lists them; tapping a row
 * opens that person's card with their uid. A search runs when the keyboard's search action fires:
 * the keyboard is hidden and loadData sends one request for page 1 with the app's stored latitude
 * and longitude. Each response replaces the whole list. Any request still in flight is cancelled
 * by tag when the screen is destroyed.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.NearbyPersonAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.NearbyPersonBean;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 在附近的人里按关键字搜索（api:friends near 加 keyword），点一行打开其名片
 */
public class SearchNearPersonActivity extends BaseActivity {
    private static final String TAG = "SearchNearPersonActivity";
    EditText etSearch;
    RecyclerView mRecyclerView;
    NearbyPersonAdapter adapter;
    /**
     * Created in init and shared with the adapter; results replace its contents, not the
     * reference.
     */
    List<NearbyPersonBean.DataBean> mList;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_near_person;
    }

    @Override
    protected void findViews() {
        etSearch = (EditText) findViewById(R.id.et_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBordUtil.hideInputMethod(SearchNearPersonActivity.this, etSearch);
                    loadData();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        adapter = new NearbyPersonAdapter(R.layout.nearby_person_list_item, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchNearPersonActivity.this, PostCardContentActivity.class);
                // position indexes mList directly because the adapter was built over this same
                // list.
                intent.putExtra("uid", mList.get(position).getUid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // A keyword that is empty after trimming, for example "   ", sends no request and leaves
        // the current results in place.
        String keyword = etSearch.getText().toString().trim();
        if (keyword.length() == 0) {
            return;
        }
        // Only page 1 is requested, and gender is fixed at "0". The location is App.mLatitude and
        // App.mLongitude as they stand at call time.
        OkGo.get("https://app.redpacket.example/plugin.php?id=api:friends&act=near")
                .tag(this)
                .params("page", 1)
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("gender", "0")
                .params("keyword", keyword)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw body goes through StringUtil.decode first, and Gson parses the
                        // decoded text rather than s.
                        String content = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + content);
                        NearbyPersonBean personBean = new Gson().fromJson(content, NearbyPersonBean.class);
                        // Old results are cleared before adding, so each search replaces the list.
                        // When data is null, the list ends up empty.
                        mList.clear();
                        if (personBean.getData() != null) {
                            mList.addAll(personBean.getData());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure the previous results stay on screen and only an error toast
                        // is shown.
                        ToastUtil.showErrorToast(SearchNearPersonActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling by this tag before super.onDestroy stops a late response from updating the
        // adapter of a finished screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
