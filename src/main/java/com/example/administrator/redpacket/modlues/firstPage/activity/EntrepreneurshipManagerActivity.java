/*
 * Lists the current user's business entries in a pull-to-refresh list, fetched page by page from
 * the server's manager action. A page counter shared by the refresh listener and loadData decides
 * which page is requested. Each response is appended to one backing list that the adapter renders.
 * Tapping an entry that has an id opens PublishEntrepreneurshipActivity for that id. Requests are
 * tagged with the activity so that onDestroy can cancel any still running.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.modlues.firstPage.been.GetEntrepreneurshipListBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EntrepreneurshipManagerActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private CommonAdapter<GetEntrepreneurshipListBean.EntrepreneurshipListBean> adapter;
    /**
     * The same list object is handed to the adapter in init, so changes here are shown after
     * notifyDataSetChanged. Pages keep adding to it until a pull-down clears it.
     */
    private List<GetEntrepreneurshipListBean.EntrepreneurshipListBean> list;
    /**
     * One-based page number sent to the server. A pull-up raises it before the request, and a
     * failed request lowers it again.
     */
    int page = 1;

    @Override
    protected void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initEvent() {
        // DISABLED turns off both pull gestures, so the listener below is not triggered by pulling
        // while this mode stays set.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(EntrepreneurshipManagerActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:" + label);
                // The reset happens before loadData, so the first page replaces the old rows
                // instead of being appended after them. Notifying right after clearing hides the
                // stale rows while the request runs.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(EntrepreneurshipManagerActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Raised before the request, so the request asks for the next page. onError undoes
                // the raise if the request fails.
                page++;
                loadData();
            }
        });
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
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
        list = new ArrayList<>();
        adapter = new CommonAdapter<GetEntrepreneurshipListBean.EntrepreneurshipListBean>(this, list,
                R.layout.entrepreneurship_list_adapter) {
            @Override
            public void fillData(ViewHolder helper, final int position, final GetEntrepreneurshipListBean.EntrepreneurshipListBean item) {
                ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);
                // Glide loads the picture URL into the row's ImageView asynchronously and handles
                // recycled rows itself.
                Glide.with(EntrepreneurshipManagerActivity.this).load(list.get(position).getPic()).into(ivPic);
                helper.setText(R.id.tv_title, list.get(position).getTitle());

                View view = helper.getView(R.id.item_box);
                // An entry with a null or empty id is disabled, so the click listener set below
                // does not fire for it. Only entries with an id can be opened for editing.
                if(TextUtils.isEmpty(list.get(position).getId())){
                    view.setEnabled(false);
                }else{
                    view.setEnabled(true);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EntrepreneurshipManagerActivity.this, PublishEntrepreneurshipActivity.class);
                        // The id extra tells the publish screen which entry to edit.
                        intent.putExtra("id", list.get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        };
        listView.setAdapter(adapter);

    }

    @Override
    protected void loadData() {
        OkGo.post("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:business")
                .params("act", "manager")
                .params("page", "" + page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess5: " + s);
                        // Stops the refresh indicator before parsing, so the indicator ends
                        // whatever the data contains.
                        listView.onRefreshComplete();
                        Gson gson = new Gson();
                        GetEntrepreneurshipListBean info;

                        info = gson.fromJson(s, GetEntrepreneurshipListBean.class);
                        List<GetEntrepreneurshipListBean.EntrepreneurshipListBean> data = info.getData().getLists();
                        // A null page list adds nothing, so the rows already loaded stay as they
                        // are.
                        if (data != null) {
                            list.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showToast(EntrepreneurshipManagerActivity.this, "网络异常");
                        listView.onRefreshComplete();
                        // Rolls back the raise from the pull-up so that the next pull-up asks for
                        // the same page again. For example, if page 3 fails, page goes back to 2
                        // and the next pull-up requests 3. Page 1 is never lowered below 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_entrepreneurship_manager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged in loadData, so their callbacks cannot update the list of an
        // activity that has been destroyed.
        OkGo.getInstance().cancelTag(this);
    }

}
