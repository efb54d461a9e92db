/*
 * Shows a paged list of section threads. The request parameter's name ("key") and value ("fid")
 * both come from the fragment arguments. init reads both and builds the row adapter over a shared
 * list, and initEvent wires the pull-down and pull-up gestures, each ending in loadData. loadData
 * posts key=fid with the page, decodes and parses the reply, appends the rows, and turns pull-up
 * off when a page brings fewer than ten rows. A failed request steps the page back, and onDestroy
 * cancels requests tagged with this fragment.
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
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.SectionItemInfo;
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
 * @Describe: 栏目资讯
 */
public class NoticeFragment extends BaseFragment {

    /**
     * Rows given to the adapter. A pull-down clears them and each successful load appends to them,
     * followed by notifyDataSetChanged.
     */
    private List<SectionItemInfo.DataBean> list;
    private CommonAdapter<SectionItemInfo.DataBean> adapter;
    private String TAG = "NoticeFragment";
    /**
     * Page number sent with each request, starting at 1. A pull-up increments it, and onError
     * rolls it back while it is above 1.
     */
    private int page = 1;
    private PullToRefreshListView listView;
    private LinearLayout llJustLoad;
    private String fid;
    /**
     * Name of the request parameter that carries fid. loadData needs both key and fid to be
     * non-empty before it sends a request.
     */
    private String key;
    private TextView tvLoadMore;
    private View listFooter;

    @Override
    protected void findViews(View view) {
        listView = ((PullToRefreshListView) view.findViewById(R.id.list_view));
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_section_item;
    }

    @Override
    protected void initEvent() {
        // Starts with both gestures enabled; loadData narrows this to pull-down only after it
        // receives a short page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "上次更新时间:" + label);
                // Resetting to page 1 and clearing first makes the reloaded first page replace the
                // old rows rather than follow them.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Advances before loading, so page 2 becomes 3 and loadData requests page 3.
                page++;
                loadData();

            }
        });
    }

    @Override
    protected void init() {
        // Reads key and fid from the arguments Bundle, which must be present because it is used
        // without a null check.
        initProperty();

        list = new ArrayList<SectionItemInfo.DataBean>();

        adapter = new CommonAdapter<SectionItemInfo.DataBean>(getContext(), list, R.layout.section_item_list_adapter) {


            @Override
            public void fillData(ViewHolder helper, final int position, SectionItemInfo.DataBean item) {//加载数据
                ImageView iv = helper.getView(R.id.item_iv);
                String attachment = list.get(position).getAttachment();//传过来的单张图片链接
                String attachments = list.get(position).getAttachments();//多张图片链接集合
                String tukushulian = list.get(position).getTukushulian();//图库数量字段
                LogUtil.e("TAG","NUMBER"+Integer.parseInt(tukushulian)+":"+tukushulian);
                // The tukushulian count selects the layout: three or more shows the grid, and
                // anything lower shows the single attachment. Integer.parseInt throws
                // NumberFormatException for a null or non-numeric value.
                int number = Integer.parseInt(tukushulian);//数字化图库数量字段
                GridView gridView = helper.getView(R.id.grid_view);//获取图集布局
                gridView.setClickable(false);
                gridView.setPressed(false);
                gridView.setEnabled(false);
                if (number>=3) {//多张图情况
                    // Splits attachments on commas. The grid shows the first three entries, so
                    // "a,b,c,d" shows a, b and c. getView indexes this array directly, so at least
                    // three entries must be present whenever the count is three or more.
                    final String[] images = attachments.split(",");
                    iv.setVisibility(ImageView.GONE);
                    gridView.setVisibility(GridView.VISIBLE);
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
                            // Each cell is inflated anew. These URLs are loaded as given, unlike
                            // the single attachment, which gets a base address prepended.
                            View imgView = LayoutInflater.from(getContext()).inflate(R.layout.image_gv_item, null);
                            ImageView imageView = (ImageView) imgView.findViewById(R.id.image_view);
                            Glide.with(getActivity())
                                    .load(images[position])
                                    .into(imageView);
                            return imgView;
                        }
                    });
                } else {//单张图片情况
                    gridView.setVisibility(GridView.GONE);
                    // An empty attachment hides the image. Otherwise the attachment's relative
                    // path is appended to the server's forum attachment base address and loaded.
                    if (TextUtils.isEmpty(attachment)) {//判断是否有图片有则显示没有则隐藏
                        iv.setVisibility(ImageView.GONE);
                    } else {
                        iv.setVisibility(ImageView.VISIBLE);
                        Glide.with(getContext())
                                .load("https://app.redpacket.example/data/attachment/forum/" + list.get(position).getAttachment())
                                .into(iv);
                    }

                }


                TextView tvStick = helper.getView(R.id.item_stick);//置顶
                TextView tvEssence = helper.getView(R.id.item_essence);//精华
                String digest = list.get(position).getDigest();//字段值
                String stickreply = list.get(position).getStickreply();//字段值
                // A digest value of "1" shows the essence badge and a stickreply value of "1"
                // shows the stick badge; any other value hides the badge. Both fields must be
                // non-null, because equals is called on them.
                if (digest.equals("1")) {//判断是否有精华字段
                    tvEssence.setVisibility(TextView.VISIBLE);

                } else {
                    tvEssence.setVisibility(TextView.GONE);
                }

                if (stickreply.equals("1")) {//判断是否有置顶字段
                    tvStick.setVisibility(TextView.VISIBLE);

                } else {
                    tvStick.setVisibility(TextView.GONE);
                }


                /**标题*/
                helper.setText(R.id.item_title, list.get(position).getSubject());
                /**头像*/
                ImageView ivIcon = helper.getView(R.id.item_icon);
                String avatar = list.get(position).getAvatar();
                Glide.with(getContext())
                        .load(avatar)
                        .transform(new CircleTransform(getContext()))
                        .into(ivIcon);
                /**昵称*/
                helper.setText(R.id.item_name, list.get(position).getAuthor());
                /**时间*/
                String dateline = list.get(position).getDateline();
                // The dateline goes through StringUtil.MsToDate before display. The read, reply
                // and favourite counts below are shown as the raw strings, with no label.
                String timeForMillisecond = StringUtil.MsToDate(dateline);
                helper.setText(R.id.item_time, timeForMillisecond);
                /**阅读*/
                helper.setText(R.id.item_look, list.get(position).getViews());
                /**评论*/
                helper.setText(R.id.item_comment, list.get(position).getReplies());
                /**收藏*/
                helper.setText(R.id.item_collect, list.get(position).getFavtimes());
                View box = helper.getView(R.id.item_box);
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//将该条目里的相应数据传给讨论页
                        // The thread id is checked when the row is clicked, so a row without a tid
                        // ignores the click. Otherwise it opens PostActivity with the tid, author
                        // name and author id.
                        String tid = list.get(position).getTid();
                        if (!TextUtils.isEmpty(tid)) {
                            Intent intent = new Intent(getContext(), PostActivity.class);
                            intent.putExtra("tid", tid);
                            intent.putExtra("username", list.get(position).getAuthor());
                            intent.putExtra("authorid", list.get(position).getAuthorid());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }


    private void initProperty() {//获取传递过来的数据
        Bundle bundle = getArguments();
        key = bundle.getString("key");
        fid = bundle.getString("fid");

    }

    @Override
    protected void loadData() {//获取数据
        LogUtil.e(TAG, "key=" + key + " fid=" + fid);

        // Sends nothing unless both the parameter name and its value are present.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(fid)) {
            // The id is carried in the query string. fid is posted under the parameter name held
            // in key, together with the page number as text.
            OkGo.post("https://app.redpacket.example/plugin.php?id=api:circlecontent")
                    .tag(this)
                    .params(key, fid)
                    .params("page", page + "")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                            String decode = StringUtil.decode(s);
                            // The refresh indicator is ended before parsing so the list leaves its
                            // loading state.
                            listView.onRefreshComplete();
                            LogUtil.e(TAG, "onSuccess6: " + decode);
                            Gson gson = new Gson();
                            SectionItemInfo sectionItemInfo = gson.fromJson(decode, SectionItemInfo.class);
                            List<SectionItemInfo.DataBean> data = sectionItemInfo.getData();
                            if (data != null) {
                                list.addAll(data);
                                adapter.notifyDataSetChanged();
                                // A page with fewer than ten rows is treated as the last one, so
                                // pull-up is switched off; for example, 7 rows leaves pull-down
                                // only. A later load that returns ten or more rows restores BOTH.
                                // Null data leaves the mode unchanged.
                                if (data.size() < 10) {
                                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                } else {
                                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }

                        }

                        @Override
                        public void parseError(Call call, Exception e) {
                            // Only logs the failure; neither the page counter nor the list changes
                            // here.
                            super.parseError(call, e);
                            LogUtil.e(TAG, "parseError: ");
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            LogUtil.e(TAG, "onError: ");
                            // Undoes the pull-up increment but never goes below 1, so a failed
                            // page 3 returns to 2 and the next pull-up retries page 3.
                            if (page > 1) {
                                page--;
                            }
                            listView.onRefreshComplete();
                            ToastUtil.showErrorToast(getContext());
                        }
                    });


        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any loadData request still pending, since each one is tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
