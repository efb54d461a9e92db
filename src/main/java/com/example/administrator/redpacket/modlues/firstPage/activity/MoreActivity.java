/*
 * Loads section groups with one post (bankuai=3), copies each group's getNames entries into it as
 * sub-items, and shows the result in a four-column grid. In that grid, items of view type 1 take
 * one cell and every other type takes a full row. The adapter and layout manager are created only
 * after a successful reply, and a loading dialog covers the request. Requests tagged with the
 * activity are cancelled in onDestroy.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.PostSectionInfo;
import com.example.administrator.redpacket.modlues.firstPage.adapter.MoreRecyclerAdapter;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MoreActivity";
    private ImageView ivBack;
    private RecyclerView mRecyclerView;
    /**
     * Holds the groups as MultiItemEntity so MoreRecyclerAdapter can mix groups and their
     * sub-items in one list.
     */
    private List<MultiItemEntity> list;
    private MoreRecyclerAdapter adapter;
    private RelativeLayout loading;

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        mRecyclerView = (RecyclerView) findViewById(R.id.more_recycler_view);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void init() {
        initProperty();
        // Only the list is created here; the adapter waits for data in initRecyclerView.
        list = new ArrayList<>();
    }

    /**
     * Runs from the success callback, building the adapter over the already filled list.
     */
    private void initRecyclerView() {
        adapter = new MoreRecyclerAdapter(list);
        // With four spans, six type-1 items in a row of the list fill one grid row of four and a
        // second row of two.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 1 take one column, all others fill the whole row
                return adapter.getItemViewType(position) != 1 ? manager.getSpanCount() : 1;
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(manager);
    }

    private void initProperty() {
        StatusBarCompat.compat(this,getResources().getColor(R.color.toolbar));
    }

    @Override
    protected void loadData() {
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.post("https://app.forum.example/plugin.php?id=api:circle").tag(this)
                .params("bankuai","3")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onResponse: "+json );
                        dialog.dismiss();
                        Gson gson = new Gson();
                        PostSectionInfo postSectionInfo = gson.fromJson(json, PostSectionInfo.class);
                        List<PostSectionInfo.DataBean> data = postSectionInfo.getData();
                        // A null data list leaves the RecyclerView with no adapter, so the screen
                        // stays blank.
                        if (data != null) {
                            for (PostSectionInfo.DataBean dataBean:data){
                                List<PostSectionInfo.DataBean.NamesBean> namesList = dataBean.getNames();
                                // Each name is attached as a sub-item of its group, so the adapter
                                // can show it as a child of that group.
                                for (PostSectionInfo.DataBean.NamesBean namesBean:namesList){
                                    dataBean.addSubItem(namesBean);
                                }
                            }
                            list.addAll(data);
                            // The list is filled before the adapter is built, so the adapter
                            // starts with the full data and no notify call is needed.
                            initRecyclerView();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        // On failure the dialog closes and an error toast shows; the list stays
                        // empty and the RecyclerView gets no adapter.
                        ToastUtil.showErrorToast(MoreActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

}
