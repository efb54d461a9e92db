/*
 * Shows a paged list of the fans of the user whose id arrives in the UID extra. Pages come from
 * the follows API's "fans" action; the adapter's load-more hook and each later resume both call
 * addData, which appends the next page. The shared page counter advances as each request is built
 * and steps back on network failure. Tapping a row opens PostCardContentActivity for that person,
 * and the right-hand bar button opens GroupMessageActivity.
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
import com.example.administrator.redpacket.modlues.find.GroupMessageActivity;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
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

public class FansActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Key for the intent extra holding the user id whose fans are listed; it is sent as "fuid".
     */
    public static String UID = "UID";
    public static String TAG = "FansActivity";
    RecyclerView recyclerView;
    List<FocusPersonBean.DataBean> list;
    FocusPersonAdapter adapter;
    String uid;
    /**
     * Next page to request. It is post-incremented while each request is built and stepped back
     * when that request fails.
     */
    int page = 1;
    String redPacketNumber;
    View send;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_fans;
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // If the extra is missing, uid is null and the request is sent with that value as "fuid".
        uid = getIntent().getStringExtra(UID);
        list = new ArrayList<>();
        adapter = new FocusPersonAdapter(R.layout.friend_list_item, list);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FansActivity.this, PostCardContentActivity.class);
                // Reads from the field list, the same list handed to the adapter, so the position
                // matches the row that was tapped.
                intent.putExtra("uid", list.get(position).getUid());
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * Skips the first onResume, which follows the initial load. After that, every return to this
     * screen requests one more page and appends it to the rows already shown.
     */
    boolean first = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (first) {
            first = false;
        } else {
            loadData();
        }
    }

    @Override
    protected void loadData() {
        addData();
    }

    public void addData() {
        // page++ sends the current value and then advances the field. Starting from 1, the first
        // call asks for page 1 and leaves page at 2, so the next call asks for page 2.
        OkGo.get("https://api.host.example/plugin.php?id=api:follows&act=fans").tag(this)
                .params("page", page++).params("fuid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + json);
                        Gson gson = new Gson();
                        FocusPersonBean bean = gson.fromJson(json, FocusPersonBean.class);
                        // This local list shadows the field. It holds only the rows of this one
                        // page, and those rows are appended to the adapter.
                        List<FocusPersonBean.DataBean> list = bean.getData();
                        adapter.addData(list);
                        // A page with at least 15 rows keeps load-more active. For example, 15
                        // rows lets scrolling ask for the next page, while 14 rows or none marks
                        // the list as ended, and the adapter then stops calling
                        // onLoadMoreRequested.
                        if (list.size() >= 15) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                        // Forces a full rebind after the append and the load-more state change.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        // A parse failure is only logged. The page counter is not stepped back,
                        // and the load-more state is not changed here.
                        super.parseError(call, e);
                        LogUtil.e(TAG, "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: ");
                        // Undoes the increment made while the request was built. For example, if
                        // the request for page 3 fails, page returns from 4 to 3, so a retry
                        // through loadMoreFail asks for page 3 again.
                        page--;
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(FansActivity.this);
                    }
                });
    }

    @Override
    protected void findViews() {
        send = findViewById(R.id.m_right);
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
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group-message screen without passing any extra.
                startActivity(new Intent(FansActivity.this,GroupMessageActivity.class));
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        addData();
    }
}
