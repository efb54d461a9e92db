/*
 * Lists the current user's own posts in a pull-to-refresh ListView and loads them page by page
 * from the personally endpoint. Pulling down resets page to 1, empties list and reloads, while
 * scrolling until the footer row is fully visible increments page and appends the next page.
 * loadData controls the footer: it is added before each result is applied and removed when a page
 * returns fewer than ten posts, which ends scroll-loading. Each row shows either a three-image
 * grid or a single picture, and it opens the post in PostActivity when it has a tid.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.FirstListInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyPostActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ListView listView;
    private PtrClassicFrameLayout ptrLayout;
    private TextView tvEmpty;
    /**
     * The one backing list shared by the adapter, the scroll check and the refresh handler. Pages
     * are appended to it in arrival order.
     */
    private List<FirstListInfo.DataBean> list;
    private CommonAdapter<FirstListInfo.DataBean> adapter;
    /**
     * The 1-based page number of the most recent request. It is sent as the "page" param and
     * rolled back on failure.
     */
    private int page = 1;
    private TextView tvLoadMore;
    private LinearLayout llJustLoad;
    private String TAG = "MyPostActivity";
    /**
     * Inflated once in initRefreshAndFooter and added to or removed from listView by loadData.
     */
    private View listFooter;

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.list_view);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.collection_ptr);
        tvEmpty = (TextView) findViewById(R.id.empty_list_view);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);

        // Clears the rows and redraws before loading, so page 1 does not append onto stale data.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                if (list != null) {
                    list.clear();
                }
                adapter.notifyDataSetChanged();
                loadData();
            }
        });

        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyPostActivity.this, MineJoinActivity.class);
                intent.putExtra("uid", UserInfo.getInstance().getUid());
                startActivity(intent);
            }
        });

        // Load-more works only when scrolling comes to rest, not during the scroll.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = listView.getLastVisiblePosition();
                    //判断是否滑到了底部
                    if (lastVisiblePosition == (list.size() + listView.getHeaderViewsCount())) {
                        // The last child is the footer here, and its bottom equalling the list's
                        // bottom means it is fully on screen.
                        View childAt = listView.getChildAt(listView.getChildCount() - 1);//获取ListView的最后一个child
                        if (listView.getBottom() == childAt.getBottom()) {//最后一个child的底部如果和ListView底部相同，说明ListView的最后一个item显示完全了
                            // Increments the page before the request, so onError has to undo it.
                            // The footer switches from its "load more" text to its loading row.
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
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(MyPostActivity.this, Color.parseColor(App.getMainColor()));
        initRefreshAndFooter();
        listView.setEmptyView(tvEmpty);
        list = new ArrayList<>();
        // Each row is bound from list by position, using the layout first_list_adapter.
        adapter = new CommonAdapter<FirstListInfo.DataBean>(MyPostActivity.this, list, R.layout.first_list_adapter) {
            @Override
            public void fillData(ViewHolder helper, final int position, FirstListInfo.DataBean item) {

                ImageView iv_icon = (ImageView) helper.getView(R.id.iv_icon);
                Glide.with(MyPostActivity.this).load(item.getAvatar()).transform(new CircleTransform(MyPostActivity.this)).into(iv_icon);
                helper.setText(R.id.tv_name, list.get(position).getAuthor());
                String time = StringUtil.MsToDate(list.get(position).getDateline());
                helper.setText(R.id.tv_time, time);
                helper.setText(R.id.tv_look, list.get(position).getViews());
                helper.setText(R.id.tv_comment, list.get(position).getPinglun());
                helper.setText(R.id.tv_collect, list.get(position).getFavtimes());
                ImageView iv_pic = (ImageView) helper.getView(R.id.iv_pic);
                String attachment = list.get(position).getAttachment();
                String data = list.get(position).getAttachments();
                // The count comes back as a string and is parsed with Integer.parseInt, so the
                // value must be numeric.
                final String number = list.get(position).getTukushulian();
                int n = Integer.parseInt(number);
                final GridView gridView = (GridView) helper.getView(R.id.grid_view);
                gridView.setClickable(false);
                gridView.setPressed(false);
                gridView.setEnabled(false);
                // With three or more images, the comma-separated attachments string feeds the
                // grid. For example, "a,b,c,d" with count 4 shows a, b and c.
                if (n >= 3) {
                    final String[] images = data.split(",");
                    iv_pic.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            // Always three cells, so the attachments string must hold at least
                            // three comma-separated entries.
                            return 3;
                        }

                        @Override
                        public Object getItem(int position) {
                            return null;
                        }

                        @Override
                        public long getItemId(int position) {
                            return 0;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Inflates a new cell on every call, without reusing convertView.
                            View view = LayoutInflater.from(MyPostActivity.this).inflate(R.layout.image_gv_item, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                            Glide.with(MyPostActivity.this).load(images[position]).into(imageView);
                            return view;
                        }
                    });
                } else {
                    gridView.setVisibility(View.GONE);
                    // With fewer than three images, a single picture is shown only when attachment
                    // is non-empty, and otherwise the picture slot is hidden.
                    if (attachment != null && !attachment.equals("")) {
                        iv_pic.setVisibility(View.VISIBLE);
                        Glide.with(MyPostActivity.this).load(attachment).into(iv_pic);
                    } else {
                        iv_pic.setVisibility(View.GONE);
                    }
                }
                helper.setText(R.id.tv_title, list.get(position).getSubject());
                View item_box = helper.getView(R.id.item_box);
                // Rows without a tid are disabled. Their click listener is still set but does not
                // fire while the view is disabled.
                if (TextUtils.isEmpty(list.get(position).getTid())) {
                    item_box.setEnabled(false);
                } else {
                    item_box.setEnabled(true);
                }
                // Passes the tid, author name and author id to PostActivity.
                item_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyPostActivity.this, PostActivity.class);
                        intent.putExtra("tid", list.get(position).getTid());
                        intent.putExtra("username", list.get(position).getAuthor());
                        intent.putExtra("authorid", list.get(position).getAuthorid());
                        startActivity(intent);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        LogUtil.e(TAG, "loadData: " + UserInfo.getInstance().getUid());
        // Each call opens its own loading dialog, which both callbacks dismiss.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(MyPostActivity.this);
        dialog.show();
        GetRequest request = OkGo.get("https://app.redpacket.example/plugin.php?id=api:personally").tag(this)
                .params("uid", UserInfo.getInstance().getUid())
                .params("post", "1")
                .params("page", "" + page);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + s);
                dialog.dismiss();

                // Ends any pull-to-refresh animation and puts the footer back to its "load more"
                // state for success and failure alike.
                ptrLayout.refreshComplete();
                tvLoadMore.setVisibility(View.VISIBLE);
                llJustLoad.setVisibility(View.GONE);

                Gson gson = new Gson();
                FirstListInfo firstListInfo = gson.fromJson(s, FirstListInfo.class);
                List<FirstListInfo.DataBean> data = firstListInfo.getData();
                // Re-adds the footer if a previous short page removed it, so that a refresh can
                // page again.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(listFooter);
                }
                // A null or short page (fewer than ten posts) is treated as the last one, so the
                // footer is removed and the bottom check stops matching.
                if (data == null || data.size() < 10) {
                    listView.removeFooterView(listFooter);
                }
                // Appends rather than replaces, since a refresh has already emptied the list.
                if (data != null) {
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dialog.dismiss();
                // Undoes the increment from the scroll listener so the same page is requested next
                // time. Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                tvLoadMore.setVisibility(View.VISIBLE);
                llJustLoad.setVisibility(View.GONE);
                ptrLayout.refreshComplete();
                ToastUtil.showErrorToast(MyPostActivity.this);
            }
        });
    }

    private void initRefreshAndFooter() {
        // Inflated with listView as parent but not attached, so the footer gets list layout params
        // while loadData decides when to add it.
        listFooter = LayoutInflater.from(this).inflate(R.layout.first_listview_footer, listView, false);
        tvLoadMore = (TextView) listFooter.findViewById(R.id.footer_load_more);
        llJustLoad = (LinearLayout) listFooter.findViewById(R.id.footer_just_load);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_post;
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
        // Cancels any page request tagged with this activity so its callback does not run after
        // destroy.
        OkGo.getInstance().cancelTag(MyPostActivity.this);
    }
}
