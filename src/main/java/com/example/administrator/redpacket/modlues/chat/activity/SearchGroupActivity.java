/*
 * Searches groups by a keyword taken from the starting intent and shows the results in a list with
 * load-more paging. Each request sends keyword and page, appends the returned groups to mList and
 * then advances page. A page of fewer than 10 groups ends load-more. Tapping a group opens
 * GroupSettiingActivity with that group's id.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.SearchGroupAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetSearchGroupBean;
import com.example.administrator.redpacket.modlues.chat.bean.SearchGroupBean;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchGroupActivity extends BaseActivity
        implements BaseQuickAdapter.RequestLoadMoreListener{
    RecyclerView mRecyclerView;
    /**
     * The adapter's backing list. It is created in init just before the adapter, which keeps this
     * same reference.
     */
    List<SearchGroupBean> mList;
    SearchGroupAdapter adapter;
    //搜索内容
    String  keyword="";
    //页数
    int  page=1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_group;
    }

    @Override
    protected void findViews() {
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view);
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
        // This replaces the empty default with the intent's "keyword" extra, or with null when the
        // extra is absent.
        keyword=getIntent().getStringExtra("keyword");
        mList=new ArrayList<>();
        adapter=new SearchGroupAdapter(R.layout.layout_search_group_item,mList);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager mLinearLayoutManager=new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        // Binds the load-more trigger to this recycler view. Each trigger calls
        // onLoadMoreRequested, which calls loadData with the current page.
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent  intent1=new Intent(SearchGroupActivity.this,GroupSettiingActivity.class);
                // The id of the tapped result is passed on as "group_id".
                intent1.putExtra("group_id",mList.get(position).getId());
                startActivity(intent1);
            }
        });


    }

    @Override
    protected void loadData() {
        OkGo.post("https://api.redpacket.example/plugin.php")
                .tag(this)
                .params("id","api:qun")
                .params("act","search")
                .params("keyword",keyword)
                .params("page",page+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        // page is advanced as soon as a response arrives, before the body is
                        // parsed, so the next load asks for the following page.
                        page++;
                        LogUtil.e("TAG",decode);
                        Gson gson=new Gson();
                        GetSearchGroupBean getSearchGroupBean = gson.fromJson(decode, GetSearchGroupBean.class);
                        // The groups sit under data.lists in the parsed body.
                        List<SearchGroupBean> list = getSearchGroupBean.getData().getLists();
                        mList.addAll(list);
                        // 10 groups counts as a full page. For example, page 1 with 10 groups
                        // calls loadMoreComplete and page becomes 2, and page 2 with 3 groups
                        // calls loadMoreEnd, after which no more pages are requested.
                        if (list.size()>=10){
                            adapter.loadMoreComplete();
                        }else {
                            adapter.loadMoreEnd();
                        }
                       // The groups were already appended to the shared list, so this call redraws
                       // the rows.
                       adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SearchGroupActivity.this);
                        // Marks load-more as failed. Since page was not advanced on this path, the
                        // next load-more requests the same page again.
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
          // Each load-more request goes through loadData, which reads the page and keyword fields.
          loadData();
    }
}
