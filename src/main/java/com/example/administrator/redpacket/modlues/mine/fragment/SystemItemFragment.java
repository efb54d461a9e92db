/*
 * Shows site notifications as a paged, pull-to-refresh list, and each row opens SystemMsgActivity
 * with the full note. loadData posts the page number and appends the decoded items to list. It
 * keeps the footer attached only after a full page, and the scroll listener loads the next page
 * only while that footer is fully in view. A refresh resets to page 1, and a failed load steps
 * page back so that page is requested again.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaFragment;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.mine.activity.SystemMsgActivity;
import com.example.administrator.redpacket.modlues.mine.been.SystemItemInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SystemItemFragment extends BaFragment {
    private ListView listView;
    private View listFooter;
    private TextView tvLoadMore;
    /**
     * Requested page. It starts at 1, is reset on refresh, rises when the footer is scrolled into
     * view and drops again after a failed load.
     */
    private int page = 1;
    private LinearLayout llJustLoad;
    private CommonAdapter<SystemItemInfo.DataBean> adapter;
    /**
     * Rows shared with the adapter, appended on each successful load and cleared on refresh.
     */
    private List<SystemItemInfo.DataBean> list;
    private PtrClassicFrameLayout ptrLayout;
    private String TAG="SystemItemFragment";
    private TextView tvEmpty;

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        tvEmpty = (TextView) view.findViewById(R.id.empty_list_view);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past list.size() belong to the footer; with 10 rows the footer
                // is position 10, so tapping it opens nothing.
                if (position < list.size()) {
                    Intent intent = new Intent(getContext(), SystemMsgActivity.class);
                    intent.putExtra("note", list.get(position).getNote());
                    // The detail screen receives the note, and the long date string under the
                    // dateline key.
                    intent.putExtra("dateline", list.get(position).getLong_date());
                    startActivity(intent);
                }
            }
        });
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing before the request leaves the list empty while page 1 loads; the null
                // check skips clearing if init has not yet created list.
                page = 1;
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                loadData();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list has come to rest at its very bottom
                if (scrollState == 0) {
                    int lastVisiblePosition = listView.getLastVisiblePosition();
                    // This matches only when the attached footer is the last visible row. After a
                    // short page removes the footer, it can no longer match, so paging stops.
                    if (lastVisiblePosition == list.size() + listView.getHeaderViewsCount()) {
                        View childAt = listView.getChildAt(listView.getChildCount() - 1);
                        // The footer must be fully in view, with its bottom level with the list's
                        // bottom.
                        if (listView.getBottom() == childAt.getBottom()) {
                            // Swaps the footer to its loading indicator; either load callback
                            // restores the load-more text.
                            page++;
                            tvLoadMore.setVisibility(View.GONE);
                            llJustLoad.setVisibility(View.VISIBLE);
                            LogUtil.e(TAG, "onScrollStateChanged:page-> " + page);
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void init() {
        initRefreshAndFooter();
        listView.setEmptyView(tvEmpty);
        int i = DeviceUtils.getScreenHeight() - DeviceUtils.getStatuBarHeight() - DeviceUtils.dip2px(100);
        list = new ArrayList<>();
        adapter = new CommonAdapter<SystemItemInfo.DataBean>(getContext(), list, R.layout.layout_message_system_recommand) {

            @Override
            public void fillData(ViewHolder helper, int position, SystemItemInfo.DataBean item) {
                // Each row shows the short date, note, title and long date directly from the item,
                // without conversion.
                helper.setText(R.id.tv_short_tiem, list.get(position).getShort_date());
                helper.setText(R.id.tv_content, list.get(position).getNote());
                helper.setText(R.id.tv_title, list.get(position).getTitle());
                helper.setText(R.id.tv_time, list.get(position).getLong_date());
            }
        };
        listView.setAdapter(adapter);
    }

    private void initRefreshAndFooter() {
        listFooter = LayoutInflater.from(getContext()).inflate(R.layout.first_listview_footer, listView, false);
        tvLoadMore = (TextView) listFooter.findViewById(R.id.footer_load_more);
        llJustLoad = (LinearLayout) listFooter.findViewById(R.id.footer_just_load);
    }

    @Override
    protected void loadData() {
        super.loadData();
        LogUtil.e(TAG, "loadData:uid-> "+UserInfo.getInstance().getUid() );
        // The API action, the notification type and the page number are all sent as form
        // parameters.
        OkGo.<String>post("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:notification")
                .params("act", "zhannei")
                .params("page", "" + page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is decoded with StringUtil.decode before Gson parses it.
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + json);
                        ptrLayout.refreshComplete();
                        tvLoadMore.setVisibility(View.VISIBLE);
                        llJustLoad.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        SystemItemInfo info = gson.fromJson(json, SystemItemInfo.class);
                        List<SystemItemInfo.DataBean> data = info.getData();
                        // Adding and then removing on a short page keeps the footer only after 10
                        // or more items. For example, a page of 4 removes it and stops further
                        // scroll loads.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(listFooter);
                        }
                        // fewer than a full page means there is nothing more to load
                        if (data == null || data.size() < 10) {
                            listView.removeFooterView(listFooter);
                        }
                        // Items are appended, so a reload of page 1 depends on the refresh handler
                        // having cleared list.
                        if (data != null) {
                            list.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Steps back from the failed page so the next scroll requests it again;
                        // page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        tvLoadMore.setVisibility(View.VISIBLE);
                        llJustLoad.setVisibility(View.GONE);
                        ptrLayout.refreshComplete();
                        ToastUtil.showErrorToast(getContext());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_item;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment so their callbacks do not touch views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
