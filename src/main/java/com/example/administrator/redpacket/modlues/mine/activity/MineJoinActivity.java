/*
 * Shows a paged list of posts for the user id passed in the launching intent, with pull-to-refresh
 * and load-on-scroll. findViews binds the views, init builds the footer and an adapter over the
 * shared list, and initEvent wires the refresh handler and scroll listener, both of which end in
 * loadData. The field page is shared state: refresh resets it to 1 and clears the list, reaching
 * the bottom increments it, and a failed request steps it back. Each successful response is
 * appended to list, and the footer stays attached only after a page of at least ten items.
 * Requests are tagged with the activity so onDestroy can cancel them.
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

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MineJoinActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MineJoinActivity";

    private ImageView ivBack;

    //代码->加载数据需要的参数
    private int page = 1;//页数
    private PtrClassicFrameLayout ptrLayout;
    private ListView listView;
    /**
     * The adapter reads rows from this same instance by position, so it is only ever cleared or
     * appended to, never reassigned; otherwise notifyDataSetChanged would not show the new data.
     */
    private List<FirstListInfo.DataBean> list;
    private CommonAdapter<FirstListInfo.DataBean> adapter;
    private TextView tvEmpty;
    //listView 的脚布局
    private View listFooter;
    /**
     * tvLoadMore and llJustLoad are the footer's two states, the idle prompt and the in-progress
     * row. The scroll listener switches to the in-progress row, and both request callbacks switch
     * back.
     */
    private TextView tvLoadMore;
    private LinearLayout llJustLoad;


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

        // The list is cleared and the adapter notified before the request, so page 1 is not
        // appended after stale rows from earlier pages.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                if (list != null)
                    list.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //首先判断是否为空闲状态
                if (scrollState == SCROLL_STATE_IDLE) {
                    //如果是空闲状态,那么获取到最后一个可见的item项
                    int lastVisiblePosi = listView.getLastVisiblePosition();
                    //整体数量+头部==最后可见的item位置.判断当前最后一个条目与listView中最后一个条目是否一样
                    if (lastVisiblePosi == list.size()+listView.getHeaderViewsCount()) {
                        //获取到listView最后一个item对象
                        View lastView = listView.getChildAt(listView.getChildCount() - 1);
                        //获取当前控件底部坐标值
                        int bottom1 = listView.getBottom();
                        //获取最后一个子控件底部值
                        int bottom2 = lastView.getBottom();
                        //判断两个数值是否相等
                        if (bottom1 == bottom2) {//相等则说明到底部了
                            // The page is advanced before the request is made, and onError steps
                            // it back if the request fails.
                            page += 1;
                            tvLoadMore.setVisibility(View.GONE);
                            llJustLoad.setVisibility(View.VISIBLE);
                            LogUtil.e(TAG, "onScrollStateChanged:page-> "+page);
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
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));

        initRefreshAndFooter();

        listView.setEmptyView(tvEmpty);
        list = new ArrayList<>();
        // fillData binds one post row, reading each field from list by position.
        adapter = new CommonAdapter<FirstListInfo.DataBean>(this, list, R.layout.first_list_adapter) {
            @Override
            public void fillData(ViewHolder helper, final int position, FirstListInfo.DataBean item) {
                //头像
                ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
                Glide.with(MineJoinActivity.this).load(item.getAvatar()).transform(new CircleTransform(MineJoinActivity.this)).into(ivIcon);
                //发布者姓名
                helper.setText(R.id.tv_name, list.get(position).getAuthor());
                //发布时间
                String unixTime = list.get(position).getDateline();
                String time = StringUtil.MsToDate(unixTime);
                helper.setText(R.id.tv_time, time);
                //浏览次数
                helper.setText(R.id.tv_look, list.get(position).getViews());
                //评论次数
                helper.setText(R.id.tv_comment, list.get(position).getPinglun());
                //收藏次数
                helper.setText(R.id.tv_collect, list.get(position).getFavtimes());
                //主图
                ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);
                String pic1 = list.get(position).getAttachment();
                String moreurl = list.get(position).getAttachments();

                String tukushulian = list.get(position).getTukushulian();

                // The count in tukushulian picks the layout. At 3 or more, the first three URLs of
                // the comma-separated attachments go into the grid; below 3, only the single
                // attachment image is shown, or nothing. For example, a count of "5" with
                // "a,b,c,d,e" shows a, b and c.
                int imageS = Integer.parseInt(tukushulian);
                GridView gridView = (GridView) helper.getView(R.id.grid_view);
                // The grid is disabled so it does not react to presses itself.
                gridView.setClickable(false);
                gridView.setPressed(false);
                gridView.setEnabled(false);


                if(imageS >= 3) {//当返回的图片为图片数组链接时,显示前三张
                    final String[] images = moreurl.split(",");
                    ivPic.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            // A fixed count of three reads images[0] to images[2], so attachments
                            // must hold at least three comma-separated entries.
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
                            View view = LayoutInflater.from(MineJoinActivity.this).inflate(R.layout.image_gv_item, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                            Glide.with(MineJoinActivity.this).load(images[position]).into(imageView);

                            return view;
                        }
                    });
                }else { //当返回的是图片链接时

                    gridView.setVisibility(View.GONE);

                    // A null or empty attachment hides the single image slot entirely.
                    if (pic1 != null && !pic1.equals("")) { //当 有图片链接时

                        ivPic.setVisibility(View.VISIBLE);
                        Glide.with(MineJoinActivity.this).load(pic1).into(ivPic);
                    } else {
                        ivPic.setVisibility(View.GONE);
                    }
                }

                helper.setText(R.id.tv_title, list.get(position).getSubject());
                View view = helper.getView(R.id.item_box);
                // A row without a tid gets a disabled container. The listener below is still set,
                // but a disabled view does not deliver clicks, so no post is opened.
                if (TextUtils.isEmpty(list.get(position).getTid())) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the post with the tid, author name and author id of the clicked
                        // row.
                        Intent intent = new Intent(MineJoinActivity.this, PostActivity.class);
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

    private void initRefreshAndFooter() {
        // Inflating with listView as the parent but attachToRoot false gives the footer ListView
        // layout params without adding it; loadData attaches it later.
        listFooter = LayoutInflater.from(this).inflate(R.layout.first_listview_footer, listView, false);
        tvLoadMore = (TextView) listFooter.findViewById(R.id.footer_load_more);
        llJustLoad = (LinearLayout) listFooter.findViewById(R.id.footer_just_load);
    }

    @Override
    protected void loadData() {
        // A progress dialog is shown for every request and dismissed in both callbacks.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        String uid = getIntent().getStringExtra("uid");
        // The query sends uid, answer=1 and the current page number as a string.
        OkGo.get("https://app.host.example/plugin.php?id=api:personally")
                .tag(this)
                .params("uid", uid)
                .params("answer", "1")
                .params("page", page + "")
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + json);
                        dialog.dismiss();
                        // Ends the pull-to-refresh animation. It is called for scroll-triggered
                        // loads too, where it has no visible effect.
                        ptrLayout.refreshComplete();
                        //当数据刷新时,将底部的加载更多的Tv设置可见
                        tvLoadMore.setVisibility(View.VISIBLE);
                        llJustLoad.setVisibility(View.GONE);

                        Gson gson = new Gson();
                        FirstListInfo info = gson.fromJson(json, FirstListInfo.class);
                        List<FirstListInfo.DataBean> data = info.getData();
                        // The footer is added once if it is missing, then removed again when the
                        // page is empty or holds fewer than ten items, which marks the last page.
                        // With 10 items the footer stays and paging can go on; with 7 it is
                        // removed and the scroll check can no longer match.
                        if(listView.getFooterViewsCount()==0) {
                            listView.addFooterView(listFooter);
                        }
                        if (data == null || data.size() < 10) {
                            listView.removeFooterView(listFooter);
                        }
                        if (data != null) {
                            list.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        // A failed refresh keeps page at 1, and a failed load-more steps back so
                        // the next scroll retries the same page.
                        if (page > 1) {
                            page -= 1;
                        }
                        tvLoadMore.setVisibility(View.VISIBLE);
                        llJustLoad.setVisibility(View.GONE);
                        ptrLayout.refreshComplete();
                        ToastUtil.showErrorToast(MineJoinActivity.this);
                    }
                });

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mine_join;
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
        // Cancels every request tagged with this activity, so no callback touches views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
