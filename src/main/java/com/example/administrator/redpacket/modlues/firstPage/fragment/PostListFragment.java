/*
 * Shows a pull-to-refresh list of forum posts chosen by the "fid" argument, and opens PostActivity
 * when a post is tapped. init reads fid, creates the shared list and builds the adapter that binds
 * each post's author, time, counts, title and pictures. initEvent makes pull-down reset page to 1
 * and clear the list, and pull-up advance page, before each calls loadData. loadData posts one of
 * three request variants chosen by fid, appends each parsed page to the shared list, and steps
 * page back when a request fails. findViews must run before init, and init before any pull,
 * because they set the listView, list and adapter that later steps use.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.GetPostnListBean;
import com.example.administrator.redpacket.util.CircleTransform;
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

/**
 * 文章列表的fragment
 */

public class PostListFragment extends BaseFragment {
    /**
     * Feed selector taken from the arguments: "0" and "-1" pick two fixed feeds, and any other
     * non-empty value is sent to the server as the fid parameter.
     */
    private String fid;
    /**
     * Backing rows shared by the adapter and the network callbacks. It is changed only by clear on
     * pull-down and by addAll on success, and each change is followed by notifyDataSetChanged.
     */
    private List<GetPostnListBean.PostListBean> list;
    private PullToRefreshListView listView;
    private CommonAdapter<GetPostnListBean.PostListBean> adapter;
    /**
     * 1-based page number sent with each request. Pull-down resets it to 1, pull-up adds one
     * before loading, and a failed request above page 1 takes one back.
     */
    private int page = 1;
    /**
     * Footer view and its load-more parts, filled in by initRefreshAndFooter.
     */
    private View listFooter;
    private LinearLayout llJustLoad, llGroup;
    private TextView tvLoadMore;

    private String TAG = "PostListFragment";


    private static final int TOTAL_COUNTER = 10;


    @Override
    protected void requestNetData() {

    }

    @Override
    protected void findViews(View view) {
        // The refreshable list; initEvent, init and the callbacks call setMode, setAdapter and
        // onRefreshComplete on it, so this lookup has to happen first.
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        llGroup = (LinearLayout) view.findViewById(R.id.ll_group);
    }

    @Override
    protected void initEvent() {
        // 设置为双向刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新标签，显示上次刷新的时间
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // The pull-down label carries a prefix, while the pull-up label is the bare date
                // and time.
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:" + label);
                // Restart from the first page and drop the old rows before loading, so the fresh
                // page replaces the list instead of being appended to it. Notifying right after
                // the clear keeps the ListView from showing rows that are gone.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新标签，显示上次刷新的时间
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Advanced before loadData reads it, so pulling up while on page 2 requests page
                // 3, and its rows are appended after the existing ones.
                page++;
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        // Requires an arguments Bundle. If "fid" is missing, fid stays null and loadData sends
        // nothing.
        fid = getArguments().getString("fid");
        list = new ArrayList<>();
        // The adapter wraps the same list instance that the callbacks fill, so addAll or clear
        // followed by notifyDataSetChanged is all a refresh needs.
        adapter = new CommonAdapter<GetPostnListBean.PostListBean>(getContext(), list, R.layout.information_list_adapter) {
            @Override
            public void fillData(ViewHolder helper, final int position, GetPostnListBean.PostListBean item) {
                ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
                Glide.with(getContext()).load(item.getAvatar())
                        .transform(new CircleTransform(getContext()))
                        .into(ivIcon);
                helper.setText(R.id.tv_name, list.get(position).getAuthor());
                helper.setText(R.id.tv_time, list.get(position).getDateline());
                helper.setText(R.id.tv_look, "阅读 " + list.get(position).getViews());
                helper.setText(R.id.tv_comment, "评论 " + list.get(position).getReplies());
                ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);

                final List<String> pics = list.get(position).getPics();
                GridView gridView = (GridView) helper.getView(R.id.grid_view);
                // The grid is made non-clickable and disabled in every row, whichever picture
                // branch runs below.
                gridView.setClickable(false);
                gridView.setPressed(false);
                gridView.setEnabled(false);
                // Picture layout follows the count: none hides both views, one or two show only
                // the first picture in ivPic, and three or more show the grid. For example, 2
                // pictures show pics.get(0) alone, and 5 pictures show the first three in the
                // grid.
                if (pics==null||pics.size()==0) {
                    ivPic.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                } else {
                    if (pics.size() < 3) {
                        ivPic.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        Glide.with(getContext()).load(pics.get(0)).into(ivPic);
                    } else {
                        ivPic.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        // A new grid adapter is built on each bind so that its cells read this
                        // row's pics list.
                        gridView.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                // Fixed at three cells. This branch only runs with at least three
                                // pictures, so positions 0 to 2 are always inside pics.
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
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.image_gv_item, null);
                                ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                                Glide.with(getActivity()).load(pics.get(position)).into(imageView);

                                return view;
                            }
                        });
                    }
                }

                helper.setText(R.id.tv_title, list.get(position).getSubject());
                View view = helper.getView(R.id.item_box);

                String tid = list.get(position).getTid();
                // Rows with an empty tid get a disabled box, so tapping them does not open
                // PostActivity.
                if (TextUtils.isEmpty(tid)) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
                // The listener reads list at tap time and passes the row's tid, author and
                // authorid to PostActivity as the extras "tid", "username" and "authorid".
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PostActivity.class);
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
        // Inflated with listView as the parent but not attached, so its layout params resolve
        // without adding the footer to the list.
        listFooter = LayoutInflater.from(getContext()).inflate(R.layout.first_listview_footer, listView, false);
        tvLoadMore = (TextView) listFooter.findViewById(R.id.footer_load_more);
        llJustLoad = (LinearLayout) listFooter.findViewById(R.id.footer_just_load);
    }

    @Override
    protected void loadData() {
        // A null or empty fid sends no request.
        if (!TextUtils.isEmpty(fid)) {
            if (fid.equals("0")) {
                // "0" asks for act=lately, which takes only the page and no fid.
                OkGo.<String>post("https://app.forum.example/plugin.php")
                        .tag(this)
                        .params("id", "api:news")
                        .params("act", "lately")
                        .params("page", page + "")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The response body goes through StringUtil.decode before Gson
                                // parses it.
                                String json = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess5: " + json);
                                // The refresh indicator is stopped before parsing, so it ends even
                                // if the parse that follows throws.
                                listView.onRefreshComplete();

                                Gson gson = new Gson();
                                GetPostnListBean info = gson.fromJson(json, GetPostnListBean.class);
                                // Rows are appended, not replaced; pull-down has already cleared
                                // list, so a refresh starts from empty. A null list from the
                                // server leaves the rows as they were.
                                List<GetPostnListBean.PostListBean> data = info.getData().getList();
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
                                // Stops the indicator on failure too; a failed pull-up steps
                                // page back so the same page is requested again.
                                listView.onRefreshComplete();
                                if (page > 1) {
                                    page--;
                                }
                            }
                        });


            } else if (fid.equals("-1")) {
                // "-1" asks for act=newreply, again with only the page.
                OkGo.<String>post("https://app.forum.example/plugin.php")
                        .tag(this)
                        .params("id", "api:news")
                        .params("act", "newreply")
                        .params("page", page + "")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String json = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess5: " + json);
                                listView.onRefreshComplete();

                                Gson gson = new Gson();
                                GetPostnListBean info = gson.fromJson(json, GetPostnListBean.class);
                                List<GetPostnListBean.PostListBean> data = info.getData().getList();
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
                                // Same failure handling as the act=lately branch.
                                listView.onRefreshComplete();
                                // For example, a pull-up from page 2 sets page to 3. If that
                                // request fails, page returns to 2 and the next pull-up asks for 3
                                // again, while page 1 stays at 1.
                                if (page > 1) {
                                    page--;
                                }
                            }
                        });

            } else {
                LogUtil.i("tag","fid:"+fid);

                // Any other non-empty fid asks for act=lists and sends fid itself alongside the
                // page.
                OkGo.<String>post("https://app.forum.example/plugin.php")
                        .tag(this)
                        .params("id", "api:news")
                        .params("act", "lists")
                        .params("fid", fid)
                        .params("page", page + "")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String json = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess5: " + json);
                                listView.onRefreshComplete();

                                Gson gson = new Gson();
                                GetPostnListBean info = gson.fromJson(json, GetPostnListBean.class);
                                List<GetPostnListBean.PostListBean> data = info.getData().getList();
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
                                if (page > 1) {
                                    page--;
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected int setLayoutId() {
        // This layout must contain list_view and ll_group, which findViews looks up.
        return R.layout.fragment_firstpage_item;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still pending under this fragment's tag, since all three request
        // variants are tagged with this.
        OkGo.getInstance().cancelTag(this);
    }
}
