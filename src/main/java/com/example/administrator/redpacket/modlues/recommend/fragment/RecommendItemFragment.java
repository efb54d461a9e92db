/*
 * Shows one paged grid of ads for the category passed as the type argument, with pull-down to
 * reload and pull-up to fetch the next page. init creates the list and adapter, and initEvent
 * wires refresh and item clicks. loadData posts the type and page number, appends the parsed
 * items, and posts an empty String on the EventBus so the parent tab fragment can hide its loading
 * dialog. The shared state is page and list: the refresh handlers change page before calling
 * loadData, and clicks index list by grid position.
 */
package com.example.administrator.redpacket.modlues.recommend.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.LazyLoadFragment;
import com.example.administrator.redpacket.modlues.recommend.adapter.GridBaseAdapter;
import com.example.administrator.redpacket.modlues.recommend.been.RecommendInfo;
import com.example.administrator.redpacket.modlues.recommend.util.RecommendParse;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class RecommendItemFragment extends LazyLoadFragment {
    private PullToRefreshGridView gridView;//表格视图组件
    private GridBaseAdapter adapter;//表格适配器
    private String type;
    private List<RecommendInfo> list;//数据
    /**
     * 1-based page number. It is reset to 1 on pull-down, increased on pull-up, and stepped back
     * when that request fails.
     */
    private int page = 1;
    private String TAG = "RecommendItemFragment";

    @Override
    protected void initView(View view) {
        gridView = (PullToRefreshGridView) view.findViewById(R.id.pull_grid);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // BOTH enables both pull directions, which route to the two OnRefreshListener2 callbacks
        // below.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                gridView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:" + label);
                // Clearing before the request makes a reload replace the items instead of
                // appending to them. The adapter is told at once, so the grid does not show rows
                // the list no longer holds.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                gridView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // page moves before the request. If the request fails, onError moves it back: for
                // example, 3 becomes 2, so the next pull-up asks for page 3 again.
                page += 1;
                loadData();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LogUtil.e(TAG, "onItemClick: " + position);
                LogUtil.e(TAG, "onItemClick:url "+list.get(position).getEurl());
                String url = list.get(position).getEurl();
                // Items with an empty or null eurl are ignored instead of being opened as a link.
                if(!TextUtils.isEmpty(url)){
                    openBrowser(list.get(position).getEurl());
                }
            }
        });
    }

    @Override
    protected void init() {
        // list and adapter are created here, so init must run before loadData or the refresh
        // handlers use them.
        type = getArguments().getString("type");
        list = new ArrayList<>();
        adapter = new GridBaseAdapter(getContext(), list);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Without a type argument no request is made, so this page posts no event and never closes
        // the parent's loading dialog.
        if (type != null) {
            LogUtil.e(TAG, "adviertisement="+type);
            OkGo.post("https://app.redpacket.example/plugin.php?id=api:adviertisement")
                    .tag(this)
                    .params("adviertisement",type)
                    .params("page",""+page)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String result = StringUtil.decode(s);
                            LogUtil.e(TAG, "onSuccess: "+result);
                            // Posted before parsing, so the parent's loading dialog closes even
                            // when this page yields no items.
                            EventBus.getDefault().post("");
                            gridView.onRefreshComplete();
                            List<RecommendInfo> rs = RecommendParse.parse(result);
                            // A null parse result leaves the list unchanged. The refresh indicator
                            // has already been stopped above.
                            if(rs!=null){
                                list.addAll(rs);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            gridView.onRefreshComplete();
                            EventBus.getDefault().post("");
                            ToastUtil.showErrorToast(getContext());
                            // Only pull-up raises page above 1, so a failed first page stays at 1.
                            if (page > 1) {
                                page--;
                            }
                        }
                    });
        }
    }

    private void openBrowser(String link) {
        Intent intent = new Intent();
        // The standard view action lets the system choose an app to handle the link.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(link);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_item;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests tagged with this fragment are cancelled when it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
