/*
 * Lists users matching a keyword passed in the intent, one server page at a time, and opens a
 * person's page on tap. Pages are fetched by loadData, which the adapter's load-more callback also
 * calls, so keyword and page are the state shared between those calls. Each successful page is
 * appended, advances page and tells the adapter whether more can follow. Errors mark the load as
 * failed so it can be retried.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.SearchPerson1Adapter;
import com.example.administrator.redpacket.modlues.chat.bean.SearchPerson1Bean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 找人：按关键字（用户名或 uid）搜索用户，点一行打开其个人主页
 */
public class SearchPerson1Activity extends BaseActivity
        implements BaseQuickAdapter.RequestLoadMoreListener {
    RecyclerView mRecyclerView;
    List<SearchPerson1Bean> mList;
    SearchPerson1Adapter adapter;
    //搜索内容
    String keyword = "";
    //页数
    int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_person1;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The keyword is fixed for the screen's life; it is shown in the title and sent with every
        // page.
        keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.m_title)).setText("找人：" + keyword);
        mList = new ArrayList<>();
        adapter = new SearchPerson1Adapter(R.layout.layout_search_person_item, mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        mRecyclerView.setAdapter(adapter);
        // The empty view shows while mList has no rows.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_layout, null));
        // Scrolling to the end triggers onLoadMoreRequested, which fetches the next page.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchPerson1Activity.this, PersonActivity.class);
                intent.putExtra(PersonActivity.UID, mList.get(position).getUid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        OkGo.post("https://api.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:friends")
                .params("act", "search")
                .params("keyword", keyword)
                .params("page", page + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            // Any error value other than "0" shows errmsg and ends loading without
                            // advancing page, so no further page is requested.
                            if (!"0".equals(jsonObject.getString("error"))) {
                                ToastUtil.showToast(SearchPerson1Activity.this, jsonObject.getString("errmsg"));
                                adapter.loadMoreEnd();
                                return;
                            }
                            // Only the data array is parsed into beans. A missing array or bad
                            // JSON throws and is handled by the catch below.
                            SearchPerson1Bean[] data = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), SearchPerson1Bean[].class);
                            mList.addAll(Arrays.asList(data));
                            page++;
                            // Ten or more results count as a full page, so loading stays open;
                            // fewer ends it. For example, 10 rows on page 1 let the next scroll
                            // ask for page 2, while 7 rows end the list.
                            if (data.length >= 10) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network errors show a toast and mark the load failed without changing
                        // page.
                        ToastUtil.showErrorToast(SearchPerson1Activity.this);
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the current keyword and page, so each call fetches the next page.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Pending page requests are cancelled by tag before the activity is torn down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
