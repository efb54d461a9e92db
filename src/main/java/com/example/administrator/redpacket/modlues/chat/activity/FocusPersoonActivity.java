/*
 * Shows a paged list of the people followed by the user whose id arrives in the UID extra, loaded
 * from the follows API's "list" action. loadData loads the first page, and the adapter's load-more
 * callback appends later pages through the same addData. Tapping a child view in a row opens
 * PersonActivity for that person. The page counter is shared by all requests: it advances as each
 * request is built and steps back when a request fails.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.FocusPersonAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.FocusPersonBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FocusPersoonActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Key for the intent extra holding the user whose followed list is shown; its value is sent as
     * "fuid".
     */
    public static String UID = "UID";
    public static String TAG = "FocusPersoonActivity";
    RecyclerView recyclerView;
    List<FocusPersonBean.DataBean> list;
    FocusPersonAdapter adapter;
    String uid;
    /**
     * Next page to request. Unlike the fans screen, nothing reloads on resume here, so only
     * loadData and load-more advance it.
     */
    int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_focus_persoon;
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        uid = getIntent().getStringExtra(UID);
        list = new ArrayList<>();
        adapter = new FocusPersonAdapter(R.layout.friend_list_item, list);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        // The load-more listener is bound to recyclerView, which needs the adapter set first (done
        // above), so these calls stay after setAdapter.
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Fires for child-view clicks, not whole-row clicks.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FocusPersoonActivity.this, PersonActivity.class);
                // The position indexes the field list, the same list the adapter appends to. The
                // uid is passed under PersonActivity's own key constant.
                intent.putExtra(PersonActivity.UID, list.get(position).getUid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        addData();
    }

    public void addData() {
        // Post-increment: the request carries the current page, and the field moves one ahead.
        // Starting at 1, loadData requests page 1 and leaves 2 for the first load-more.
        OkGo.get("https://api.host.example/plugin.php?id=api:follows&act=list").tag(this)
                .params("page", page++)
                .params("fuid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + json);
                        Gson gson = new Gson();
                        FocusPersonBean bean = gson.fromJson(json, FocusPersonBean.class);
                        // The local list holds only this response's rows and shadows the field. A
                        // null data array would make the size check below throw.
                        List<FocusPersonBean.DataBean> list = bean.getData();
                        adapter.addData(list);
                        // Fewer than 15 rows ends loading. For example, 9 rows calls loadMoreEnd,
                        // so scrolling further triggers no more requests.
                        if (list.size() >= 15) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG, "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: ");
                        // Steps back over the failed page, so loadMoreFail's retry re-requests the
                        // same page number.
                        page--;
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(FocusPersoonActivity.this);
                    }
                });
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        addData();
    }
}
