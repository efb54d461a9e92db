/*
 * Shows a pull-to-refresh list of posts fetched from a URL passed in the fragment arguments, and
 * opens PostActivity for a tapped post. init reads the url and builds the list and adapter,
 * initView finds the list view, and initEvent wires pull-down to reset page to 1, clear and
 * reload, and pull-up to advance page and load more. loadData posts only the page number, decodes
 * and parses the reply with Gson, appends the posts, and on failure steps page back. Each row
 * shows author, time, counters and either one image, a three-image grid or none.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.example.administrator.redpacket.activity.LazyLoadFragment;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.FirstListInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FirstItemFragment extends LazyLoadFragment {

    private CommonAdapter<FirstListInfo.DataBean> adapter;
    private static final int TOTAL_COUNTER = 10;
    private List<FirstListInfo.DataBean> list;

    private PullToRefreshListView listView;
    private String url;
    /**
     * Page to request next, starting at 1. It is shared by both pull handlers and by onError,
     * which undoes a failed advance.
     */
    private int page = 1;
    private View listFooter;
    private TextView tvLoadMore;
    private LinearLayout llGroup;
    private String TAG = "FirstItemFragment";
    private LinearLayout llJustLoad;


    @Override
    protected void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        llGroup = (LinearLayout) view.findViewById(R.id.ll_group);
    }

    @Override
    protected void initEvent() {
        // The base class's event setup runs before the refresh listeners are added.
        super.initEvent();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:" + label);
                // Reset and clear happen before the request, so a failed refresh leaves an empty
                // list instead of stale posts.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example: at page 2, a pull-up requests page 3; if that fails, onError returns
                // page to 2.
                page++;
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        url = bundle.getString("url");
        // position is only logged; url is what loadData posts to.
        String position = bundle.getString("position");

        LogUtil.e(TAG, "init: position:" + position + "url" + url);
        list = new ArrayList<>();
        adapter = new CommonAdapter<FirstListInfo.DataBean>(getContext(), list, R.layout.first_list_adapter) {
            @Override
            public void fillData(ViewHolder helper, int position, FirstListInfo.DataBean item) {

                ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
                // The avatar passes through CircleTransform before Glide puts it into the row.
                Glide.with(getContext()).load(item.getAvatar()).transform(new CircleTransform(getContext())).into(ivIcon);

                helper.setText(R.id.tv_name, list.get(position).getAuthor());
                //主贴时间

                String time = StringUtil.MsToDate(list.get(position).getDateline());
                helper.setText(R.id.tv_time, time);
                helper.setText(R.id.tv_look, list.get(position).getViews());
                helper.setText(R.id.tv_comment, list.get(position).getPinglun());
                helper.setText(R.id.tv_collect, list.get(position).getFavtimes());
                ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);
                String attachment = list.get(position).getAttachment();
                String attachments = list.get(position).getAttachments();

                // The image count must be a decimal integer string: Integer.parseInt throws on
                // null or non-numeric text, both in the log line and in the parse below.
                String number = list.get(position).getTukushulian();

                LogUtil.e("TAG", "NUMBER" + Integer.parseInt(number) + ":" + number);

                int n = Integer.parseInt(number);

                GridView gridView = (GridView) helper.getView(R.id.grid_view);

                // The grid is made non-clickable, unpressed and disabled, so it only displays
                // images and handles no presses itself.
                gridView.setClickable(false);
                gridView.setPressed(false);
                gridView.setEnabled(false);

                // Three or more images switch to the grid, which always shows exactly three cells.
                // attachments must then hold at least three comma-separated URLs: "a,b,c,d" gives
                // four entries and shows the first three, while "a,b" would make the third cell
                // index past the array.
                if (n >= 3) {
                    String[] images = attachments.split(",");//逗号分隔的图片地址
                    ivPic.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);


                    // A new adapter is set on every bind, so a recycled row shows the current
                    // post's images.
                    gridView.setAdapter(new BaseAdapter() {

                        @Override
                        public int getCount() {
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
                            // Each cell is inflated fresh with no parent, and convertView is not
                            // reused.
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.image_gv_item, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                            Glide.with(getActivity()).load(images[position]).into(imageView);
                            return view;
                        }
                    });

                } else {
                    gridView.setVisibility(View.GONE);
                    // With fewer than three images, the single attachment is shown when present,
                    // and the image view is hidden when it is null or empty.
                    if (attachment == null || attachment.equals("")) {
                        ivPic.setVisibility(View.GONE);
                    } else {
                        ivPic.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(attachment).into(ivPic);
                    }
                }


                helper.setText(R.id.tv_title, list.get(position).getSubject());

                View view = helper.getView(R.id.item_box);
                // Rows without a tid are disabled, so touches on them fire no click. Only posts
                // with a tid open PostActivity, which receives the tid, the author as "username",
                // and the authorid.
                if (TextUtils.isEmpty(list.get(position).getTid())) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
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
        // Passing listView as parent with attachToRoot false gives the footer the parent's layout
        // params without adding it to any view.
        listFooter = LayoutInflater.from(getContext()).inflate(R.layout.first_listview_footer, listView, false);
        tvLoadMore = (TextView) listFooter.findViewById(R.id.footer_load_more);
        llJustLoad = (LinearLayout) listFooter.findViewById(R.id.footer_just_load);

    }

    @Override
    protected void loadData() {
        // The base class's loadData runs first, whether or not a url is set.
        super.loadData();
        if (!TextUtils.isEmpty(url)) {
            // Only the page is sent; the URL decides which list comes back. The tag lets onDestroy
            // cancel the request.
            OkGo.post(url)
                    .tag(this)
                    .params("page", "" + page)
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            LogUtil.e(TAG, "onBefore: page=" + page);
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // The body is decoded by StringUtil before Gson parses it.
                            String json = StringUtil.decode(s);
                            LogUtil.e(TAG, "onSuccess5: " + json);
                            // The indicator is stopped before parsing, so it stops even if the
                            // parse throws.
                            listView.onRefreshComplete();
                            Gson gson = new Gson();
                            FirstListInfo info = gson.fromJson(json, FirstListInfo.class);
                            List<FirstListInfo.DataBean> data = info.getData();
                            // A null list adds nothing. Posts are appended, which is why pull-down
                            // clears the list first.
                            if (data != null) {
                                list.addAll(data);
                                adapter.notifyDataSetChanged();
                            }

                        }
                        // Only logs; page and list are left unchanged.
                        @Override
                        public void parseError(Call call, Exception e) {
                            super.parseError(call, e);
                            LogUtil.e(TAG, "parseError: ");
                        }

                        @Override
                        public void onAfter(String s, Exception e) {
                            super.onAfter(s, e);
                            LogUtil.e(TAG, "onAfter: ");
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            LogUtil.e(TAG, "onError: ");
                            // Pages above 1 step back, so a failed first page stays at 1 and a
                            // failed pull-up can be retried with the same page.
                            if (page > 1) {
                                page--;
                            }
                            ToastUtil.showToast(getContext(), "网络异常");
                            listView.onRefreshComplete();
                        }

                    });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_firstpage_item;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this fragment once it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
