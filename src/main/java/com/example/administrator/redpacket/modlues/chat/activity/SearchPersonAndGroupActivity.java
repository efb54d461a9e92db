/*
 * Searches users and groups by the keyword passed in the launching Intent, and shows the two
 * result sets as stacked lists. init builds each RecyclerView over an empty list and keeps that
 * list by reference. loadData then sends two independent page-1 requests whose callbacks append to
 * those lists and notify the adapters, so init must run before any response arrives. Tapping a
 * user row opens PersonActivity with its uid. Tapping a group row opens GroupSettiingActivity with
 * its group_id. Both requests are tagged with the activity so that onDestroy can cancel them
 * together.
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
import com.example.administrator.redpacket.modlues.chat.adapter.SearchGroupAdapter;
import com.example.administrator.redpacket.modlues.chat.adapter.SearchPerson1Adapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetSearchGroupBean;
import com.example.administrator.redpacket.modlues.chat.bean.SearchGroupBean;
import com.example.administrator.redpacket.modlues.chat.bean.SearchPerson1Bean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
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
 * 按关键字同时找人和找群：上面是用户（点开个人主页），下面是群（点开群资料）
 */
public class SearchPersonAndGroupActivity extends BaseActivity {
    RecyclerView rvPerson;
    RecyclerView rvGroup;
    /**
     * The adapters are given these exact list objects, so the callbacks must mutate them in place
     * and then notify. Assigning a new list here would leave the adapter showing the old one.
     */
    List<SearchPerson1Bean> mPersonList;
    List<SearchGroupBean> mGroupList;
    SearchPerson1Adapter personAdapter;
    SearchGroupAdapter groupAdapter;
    //搜索内容
    String keyword = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_person_and_group;
    }

    @Override
    protected void findViews() {
        rvPerson = (RecyclerView) findViewById(R.id.rv_person);
        rvGroup = (RecyclerView) findViewById(R.id.rv_group);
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
        // Color.parseColor throws IllegalArgumentException if App.getMainColor() is not a
        // parseable color string, so both the top bar and the status bar depend on that value.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Overwrites the empty default with the Intent extra. The same value becomes the page
        // title and the search term of both requests.
        keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.m_title)).setText(keyword);

        mPersonList = new ArrayList<>();
        personAdapter = new SearchPerson1Adapter(R.layout.layout_search_person_item, mPersonList);
        rvPerson.setLayoutManager(new LinearLayoutManager(this));
        rvPerson.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        rvPerson.setAdapter(personAdapter);
        personAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchPersonAndGroupActivity.this, PersonActivity.class);
                // The click position is used directly as an index into mPersonList, which matches
                // only while the adapter has no header views before the rows.
                intent.putExtra(PersonActivity.UID, mPersonList.get(position).getUid());
                startActivity(intent);
            }
        });

        mGroupList = new ArrayList<>();
        groupAdapter = new SearchGroupAdapter(R.layout.layout_search_group_item, mGroupList);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));
        rvGroup.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        rvGroup.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchPersonAndGroupActivity.this, GroupSettiingActivity.class);
                intent.putExtra("group_id", mGroupList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // User search, first page only. The raw body goes through StringUtil.decode before
        // parsing, and rows are appended only when the decoded JSON's error field equals "0".
        OkGo.post("https://api.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:friends")
                .params("act", "search")
                .params("keyword", keyword)
                .params("page", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            // getString and getJSONArray throw JSONException when a key is absent.
                            // The catch below swallows this, leaving the list unchanged with only
                            // a stack trace.
                            if ("0".equals(jsonObject.getString("error"))) {
                                SearchPerson1Bean[] data = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), SearchPerson1Bean[].class);
                                mPersonList.addAll(Arrays.asList(data));
                                personAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SearchPersonAndGroupActivity.this);
                    }
                });
        // Group search, first page only. Here the whole decoded body is mapped into
        // GetSearchGroupBean and data.lists is appended.
        OkGo.post("https://api.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:qun")
                .params("act", "search")
                .params("keyword", keyword)
                .params("page", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", decode);
                        try {
                            GetSearchGroupBean getSearchGroupBean = new Gson().fromJson(decode, GetSearchGroupBean.class);
                            // If data or lists is null, the NullPointerException is caught below
                            // and the group list simply stays empty.
                            mGroupList.addAll(getSearchGroupBean.getData().getLists());
                            groupAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SearchPersonAndGroupActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity before teardown, so no callback fires
        // after destroy to touch the lists or views.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
