/*
 * Shows a pull-to-refresh list of entries for one category, whose id comes from the fragment
 * arguments under "fid", and opens a detail screen for a tapped entry. findViews locates the list
 * view and init attaches the new list and adapter to it, so findViews must run first. The refresh
 * listeners from initEvent use that list and adapter. Pulling down resets page to 1, empties the
 * list and calls loadData; pulling up advances page, and loadData appends each returned page to
 * the same list. Requests carry this fragment as tag so onDestroy can cancel them.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.modlues.firstPage.activity.EntrepreneurshipDetailActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.GetEntrepreneurshipListBean;
import com.example.administrator.redpacket.util.LogUtil;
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

public class EntrepreneurshipFragment extends BaseFragment {

    private CommonAdapter<GetEntrepreneurshipListBean.EntrepreneurshipListBean> adapter;
    private static final int TOTAL_COUNTER = 10;
    private List<GetEntrepreneurshipListBean.EntrepreneurshipListBean> list;
    private PullToRefreshListView listView;
    /**
     * Next page to request, starting at 1. Pull-up advances it before the request, and onError
     * steps it back if that request fails.
     */
    private int page = 1;
    private View listFooter;
    private TextView tvLoadMore;
    private LinearLayout llGroup;
    /**
     * Sent as "cateid". When it is null or empty, loadData sends no request at all.
     */
    private String fid;
    private String TAG = "EntrepreneurshipFragment";
    private LinearLayout llJustLoad;

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void findViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        llGroup = (LinearLayout) view.findViewById(R.id.ll_group);

    }

    @Override
    protected void initEvent() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // The pull-down label gets a fixed prefix before the formatted date and time,
                // while the pull-up label below shows only the bare timestamp.
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:" + label);
                page = 1;
                // The list is cleared and the adapter notified before the request, so old rows
                // vanish at once. A failed reload therefore leaves an empty list rather than stale
                // rows.
                list.clear();
                adapter.notifyDataSetChanged();
                loadData();


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Advanced before loading. Example: page 3 becomes 4; if the request fails,
                // onError returns it to 3 so the next pull-up asks for page 4 again.
                page++;
                loadData();


            }
        });
    }

    @Override
    protected void init() {
        fid = getArguments().getString("fid");
        list = new ArrayList<>();
        adapter = new CommonAdapter<GetEntrepreneurshipListBean.EntrepreneurshipListBean>(getContext(), list, R.layout.entrepreneurship_list_adapter) {
            @Override
            public void fillData(ViewHolder helper, int position, GetEntrepreneurshipListBean.EntrepreneurshipListBean item) {
                ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);
                Glide.with(getContext()).load(list.get(position).getPic()).into(ivPic);
                helper.setText(R.id.tv_title, list.get(position).getTitle());
                View view = helper.getView(R.id.item_box);
                // Rows without an id are disabled, and a disabled view does not fire its click
                // listener on touch. Only entries with an id open the detail activity, which
                // receives that id under "id".
                if (TextUtils.isEmpty(list.get(position).getId())) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), EntrepreneurshipDetailActivity.class);
                        intent.putExtra("id", list.get(position).getId());

                        startActivity(intent);

                    }
                });


            }
        };
        listView.setAdapter(adapter);
    }

    private void initRefreshAndFooter() {
        // Passing listView as parent with attachToRoot false gives the footer the parent's layout
        // params without adding it to any view.
        listFooter = LayoutInflater.from(getContext()).inflate(R.layout.first_listview_footer, listView, false);
        tvLoadMore = (TextView) listFooter.findViewById(R.id.footer_load_more);
        llJustLoad = (LinearLayout) listFooter.findViewById(R.id.footer_just_load);
    }

    @Override
    protected void loadData() {

        if (!TextUtils.isEmpty(fid)) {
            // Posts two fixed action parameters plus the category id and the page number as text.
            // The tag ties the request to this fragment for cancellation in onDestroy.
            OkGo.post("https://app.sample.example/plugin.php")
                    .tag(this)
                    .params("id", "api:business")
                    .params("act", "lists")
                    .params("cateid", fid)
                    .params("page", "" + page)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // The raw body goes through StringUtil.decode before Gson parses it.
                            String json = StringUtil.decode(s);
                            LogUtil.e(TAG, "onSuccess5: " + json);
                            // The refresh indicator is stopped before parsing, so it stops even if
                            // the parse then throws.
                            listView.onRefreshComplete();
                            Gson gson = new Gson();
                            GetEntrepreneurshipListBean info = gson.fromJson(json, GetEntrepreneurshipListBean.class);
                            List<GetEntrepreneurshipListBean.EntrepreneurshipListBean> data = info.getData().getLists();
                            // A null list adds nothing. Results are appended rather than replacing
                            // the list, which is why pull-down clears it first.
                            if (data != null) {
                                list.addAll(data);
                                adapter.notifyDataSetChanged();
                            }

                        }


                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            LogUtil.e(TAG, "onError: ");
                            ToastUtil.showToast(getContext(), "网络异常");
                            listView.onRefreshComplete();
                            // Only pages above 1 are stepped back, so a failed first-page load
                            // keeps page at 1 instead of dropping to 0.
                            if (page > 1) {
                                page--;
                            }
                        }


                    });
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_firstpage_item;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this fragment once it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
