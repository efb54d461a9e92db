/*
 * Shows a lazily loaded, pull-to-refresh list of posts inside a SectionActivity, and opens
 * PostActivity when a post with a tid is tapped. init reads key and fid from the arguments, keeps
 * the host activity and builds the adapter over the shared list. initEvent makes pull-down reset
 * page and clear the list, and pull-up advance page, before each calls loadData. loadData sends
 * fid under the parameter name held in key and appends the parsed rows. On success or failure it
 * stops the refresh indicator and hides the host's loading view.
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
import com.example.administrator.redpacket.modlues.firstPage.activity.SectionActivity;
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
 * 社区item的fragment
 */

public class SectionItemFragment extends LazyLoadFragment {


    private String TAG = "SectionItemFragment";
    private PullToRefreshListView listView;
    private List<SectionItemInfo.DataBean> list;
    private CommonAdapter<SectionItemInfo.DataBean> adapter;
    /**
     * Host activity, used only to hide its loading view when a request finishes.
     */
    private SectionActivity activity;
    /**
     * key is the request parameter name and fid is its value; both must be non-empty for loadData
     * to send anything.
     */
    private String fid, key;
    /**
     * 1-based page number, reset by pull-down, advanced by pull-up and stepped back when a later
     * page fails.
     */
    private int page = 1;
    private View listFooter;
    private LinearLayout llJustLoad;
    private TextView tvLoadMore;

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新标签，显示上次刷新的时间
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:" + label);
                // Restart at page 1 and empty the rows, so the reloaded page replaces the old ones
                // rather than being appended.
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
                // Incremented before loadData reads it, so pulling up while on page 1 requests
                // page 2.
                page++;
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        // Arguments are read first so that key and fid are set before any load.
        initProperty();
        // This cast requires the fragment to be hosted by SectionActivity; any other host fails
        // here with ClassCastException.
        activity = (SectionActivity) getActivity();
        list = new ArrayList<>();
        adapter = new CommonAdapter<SectionItemInfo.DataBean>(getContext(), list, R.layout.section_item_list_adapter) {
            @Override
            public void fillData(ViewHolder helper, final int position, SectionItemInfo.DataBean item) {
                ImageView iv = (ImageView) helper.getView(R.id.item_iv);
                String attachment = list.get(position).getAttachment();
                final String attachments = list.get(position).getAttachments();
                final String number = list.get(position).getTukushulian();

                // number must be a decimal integer string, because parseInt throws
                // NumberFormatException on null or non-numeric text, both here and in the line
                // that follows.
                LogUtil.e("TAG","NUMBER"+Integer.parseInt(number)+":"+number);
                //图库数量
                int n=Integer.parseInt(number);
                GridView gridView = (GridView) helper.getView(R.id.grid_view);
                gridView.setClickable(false);
                gridView.setPressed(false);
                gridView.setEnabled(false);
                // Three or more selects the grid, built from the comma-separated attachments
                // string. For example, n of 4 with attachments "a,b,c,d" shows a, b and c. The
                // string must hold at least three entries, since the cells index images 0 to 2.
                if (n>=3) {
                    final String[] images=attachments.split(",");
                    //图库文件
                    iv.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            // Fixed at three cells, whatever n is.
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
                            Glide.with(getActivity()).load(images[position]).into(imageView);

                            return view;
                        }
                    });

                }else {
                    // Below three, the single attachment path is appended to the forum's
                    // attachment base address and loaded into iv; an empty attachment hides iv.
                    gridView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(attachment)) {
                        iv.setVisibility(View.GONE);
                    } else {
                        iv.setVisibility(View.VISIBLE);
                        Glide.with(getContext())
                                .load("https://app.forum.example/data/attachment/forum/" + list.get(position).getAttachment())
                                .into(iv);
                    }
                }


                TextView tvStick = (TextView) helper.getView(R.id.item_stick);
                TextView tvEssence = (TextView) helper.getView(R.id.item_essence);
                String digest = list.get(position).getDigest();
                String stickreply = list.get(position).getStickreply();
                // Only the exact string "1" shows the essence badge for digest or the stick badge
                // for stickreply; any other value hides the badge, and both strings must be
                // non-null.
                if (digest.equals("1")) {
                    tvEssence.setVisibility(View.VISIBLE);
                } else {
                    tvEssence.setVisibility(View.GONE);
                }
                if (stickreply.equals("1")) {
                    tvStick.setVisibility(View.VISIBLE);
                } else {
                    tvStick.setVisibility(View.GONE);
                }
                helper.setText(R.id.item_title, list.get(position).getSubject());

                ImageView ivIcon = (ImageView) helper.getView(R.id.item_icon);
                Glide.with(getContext()).load(list.get(position).getAvatar())
                        .transform(new CircleTransform(getContext()))
                        .into(ivIcon);
                helper.setText(R.id.item_name, list.get(position).getAuthor());
                // dateline is turned into display text by StringUtil.MsToDate rather than shown
                // raw.
                String time = StringUtil.MsToDate(list.get(position).getDateline());
                helper.setText(R.id.item_time, time);
                // Views, replies and favtimes are set as the raw strings, with no labels.
                helper.setText(R.id.item_look, list.get(position).getViews());
                helper.setText(R.id.item_comment, list.get(position).getReplies());
                helper.setText(R.id.item_collect, list.get(position).getFavtimes());

                View box = helper.getView(R.id.item_box);

                // tid is checked at tap time, so rows without one do nothing when tapped, while
                // the box itself stays enabled.
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

    /**
     * Needs an arguments Bundle; a missing key leaves key or fid null, which stops loadData from
     * sending.
     */
    private void initProperty() {
        Bundle bundle = getArguments();
        key = bundle.getString("key");
        fid = bundle.getString("fid");
    }

    @Override
    protected void loadData() {
        super.loadData();
        LogUtil.e(TAG, "key=" + key + " fid=" + fid);
        // Both values must be non-empty; otherwise no request goes out.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(fid)) {
            // The parameter name is taken from key: with key "fid" and fid "12", the body carries
            // fid=12 plus page.
            OkGo.<String>post("https://app.forum.example/plugin.php?id=api:circlecontent")
                    .tag(this)
                    .params(key, fid)
                    .params("page", page + "")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            // The loading view and the refresh indicator are cleared before
                            // parsing, so they end even if parsing throws.
                            activity.hideLoading();
                            listView.onRefreshComplete();
                            LogUtil.e(TAG, "onSuccess6: " + json);

                            Gson gson = new Gson();
                            SectionItemInfo sectionItemInfo = gson.fromJson(json, SectionItemInfo.class);
                            // data is a flat list here. A null list leaves the rows unchanged;
                            // otherwise the page is appended to what is already shown.
                            List<SectionItemInfo.DataBean> data = sectionItemInfo.getData();

                            if (data != null) {
                                list.addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void parseError(Call call, Exception e) {
                            // Parse failures are only logged, on top of the default handling.
                            super.parseError(call, e);
                            LogUtil.e(TAG, "parseError: ");
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            LogUtil.e(TAG, "onError: ");
                            // A failed later page steps back. For example, a failed pull-up to
                            // page 3 leaves page at 2, and the next pull-up retries 3; page 1 is
                            // never lowered.
                            if (page > 1) {
                                page--;
                            }
                            activity.hideLoading();
                            listView.onRefreshComplete();
                            ToastUtil.showErrorToast(getContext());
                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain list_view, which initView looks up.
        return R.layout.fragment_section_item;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still pending under this fragment's tag, the tag loadData puts on
        // each request.
        OkGo.getInstance().cancelTag(this);
    }
}
