/*
 * Searches posts within one forum section by keyword and shows the hits in a paged list with
 * pull-to-refresh and scroll-to-end loading. init builds the adapter over the shared list, fills
 * the search box from the "keyword" extra and fires the submit click. That click resets page to 1
 * and calls requestData; pull-to-refresh and the scroll listener also call requestData, after
 * changing page. requestData saves the keyword, posts fid, keyword and page, and its callback
 * replaces the list on page 1 or appends on later pages, toggling the footer and the empty view.
 * Every path reads the shared page and list fields, so page must be set before each request.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.modlues.firstPage.been.SectionItemInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "SearchActivity";
    /**
     * Section id taken from the "fid" extra and sent with every search request.
     */
    private String fid;
    private ImageView ivBack;
    private EditText editText;
    private RelativeLayout rlSubmit;
    /**
     * Set only by the submit click, so refresh and load-more reuse the last submitted keyword even
     * if the box text has changed since.
     */
    private String keyWord;
    private PtrClassicFrameLayout ptrLayout;
    private ListView listView;
    private CommonAdapter<SectionItemInfo.DataBean> adapter;
    /**
     * Backing list shared with the adapter; every change to it is followed by notifyDataSetChanged
     * so the ListView stays in step.
     */
    private List<SectionItemInfo.DataBean> list;
    private TextView tvEmpty;
    /**
     * 1-based page number sent with each request. It is raised before a load-more, reset to 1 on a
     * new search or refresh, and lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Footer inflated once in initRefreshAndFooter and attached when results arrive. Its presence
     * at the end of the list is what lets the scroll listener ask for the next page.
     */
    private View listFooter;
    /**
     * Footer holds two rows: a load-more label and a progress row, swapped while a request is
     * pending.
     */
    private TextView tvLoadMore;
    private LinearLayout llJustLoad;

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        editText = (EditText) findViewById(R.id.edit_search);
        rlSubmit = (RelativeLayout) findViewById(R.id.search_submit);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        listView = (ListView) findViewById(R.id.list_view);
        tvEmpty = (TextView) findViewById(R.id.empty_list_view);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        rlSubmit.setOnClickListener(this);
        // Shows the cursor on touch; returning false lets the EditText still handle the touch
        // itself (focus, keyboard). dispatchTouchEvent hides the cursor again.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.setCursorVisible(true);
                return false;
            }
        });
        // Refresh restarts from page 1; onSuccess clears the list when page is 1, so old results
        // are replaced rather than appended to.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                requestData();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires only once scrolling stops, the last visible position is the
                // footer's (list.size() plus headers, e.g. 20 items and no header gives position
                // 20), and its bottom lines up with the list's bottom. Once the footer is removed,
                // the last position is at most list.size()-1 plus headers, so no further page is
                // requested.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int lastItemPosition = listView.getLastVisiblePosition();
                    if (lastItemPosition == list.size() + listView.getHeaderViewsCount()) {
                        View lastItemView = listView.getChildAt(listView.getChildCount() - 1);
                        int bottom = lastItemView.getBottom();
                        LogUtil.e(TAG, "onScrollStateChanged: ");
                        if (listView.getBottom() == bottom) {
                            //划到最后一项开始加载更多数据
                            page = page + 1;
                            // Swap the footer label for the progress row; the callback swaps them
                            // back on success or error.
                            tvLoadMore.setVisibility(View.GONE);
                            llJustLoad.setVisibility(View.VISIBLE);
                            LogUtil.e(TAG, "onScrollStateChanged:page->" + " " + page);
                            requestData();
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
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));//修改状态栏颜色
        // The fid is only read here, so the search stays bound to the section this activity was
        // opened for.
        fid = getIntent().getStringExtra("fid");
        initRefreshAndFooter();
        //初始化listview设置adapter
        list = new ArrayList<>();
        // Rows are filled from list.get(position), the same list the adapter was built with.
        adapter = new CommonAdapter<SectionItemInfo.DataBean>(this, list, R.layout.section_item_list_adapter) {
            @Override
            public void fillData(ViewHolder helper, final int position, SectionItemInfo.DataBean item) {
                //item_iv为图片
                final ImageView iv = helper.getView(R.id.item_iv);
                String attachment = list.get(position).getAttachment();
                // With no attachment the image is hidden; otherwise the attachment path is
                // appended to a fixed base address and loaded with Glide.
                if (TextUtils.isEmpty(attachment)) {
                    iv.setVisibility(View.GONE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                    Glide.with(SearchActivity.this)
                            .load("https://app.forum.example/data/attachment/forum/" + list.get(position).getAttachment())
                            .into(iv);
                }
                //精华和置顶帖子
                TextView tvStick = helper.getView(R.id.item_stick);
                TextView tvEssence = helper.getView(R.id.item_essence);
                String digest = list.get(position).getDigest();//1:精华帖
                String stickreply = list.get(position).getStickreply();
                // Only the string "1" shows the essence or stick label; any other value hides it.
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
                helper.setText(R.id.item_content, list.get(position).getMessage());
                ImageView ivIcon = helper.getView(R.id.item_icon);
                // The avatar is loaded through CircleTransform so it is drawn round.
                Glide.with(SearchActivity.this)
                        .load(list.get(position).getAvatar())
                        .transform(new BitmapTransformation[]{new CircleTransform(SearchActivity.this)})
                        .into(ivIcon);
                helper.setText(R.id.item_name, list.get(position).getAuthor());
                //时间转化
                String time = StringUtil.MsToDate(list.get(position).getDateline());
                helper.setText(R.id.item_time, time);
                helper.setText(R.id.item_look, list.get(position).getViews());
                helper.setText(R.id.item_comment, list.get(position).getReplies());
                helper.setText(R.id.item_collect, list.get(position).getFavtimes());
                View box = helper.getView(R.id.item_box);
                // The listener captures the row's position when bound and opens PostActivity with
                // that post's tid, the author as "username", and authorid.
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchActivity.this, PostActivity.class);
                        intent.putExtra("tid", list.get(position).getTid());
                        intent.putExtra("username", list.get(position).getAuthor());
                        intent.putExtra("authorid", list.get(position).getAuthorid());
                        startActivity(intent);
                    }
                });

            }
        };
        // The list and adapter must exist before performClick, since onClick clears the list and
        // notifies the adapter. An empty or missing keyword extra only shows the prompt toast and
        // sends no request.
        listView.setAdapter(adapter);
        editText.setText(getIntent().getStringExtra("keyword"));
        rlSubmit.performClick();
    }


    private void initRefreshAndFooter() {
        // Inflated with listView as the layout parent but not attached, so it gets list layout
        // params. listView must already be found, so findViews has to run before init.
        listFooter = LayoutInflater.from(this).inflate(R.layout.first_listview_footer, listView, false);
        tvLoadMore = (TextView) listFooter.findViewById(R.id.footer_load_more);
        llJustLoad = (LinearLayout) listFooter.findViewById(R.id.footer_just_load);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.search_submit:
                // An empty keyword shows a toast and leaves the current results as they are.
                keyWord = editText.getText().toString();
                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtil.showToast(this, "请输入搜索关键字");
                } else {
                    // A new search clears the list at once, so old hits vanish before the reply
                    // arrives.
                    page = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    requestData();
                }
                break;
        }
    }

    private void requestData() {
        // A new dialog is shown for each request and dismissed in onSuccess or onError.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        //保存搜索记录key值到preference中
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // Keyword history. The set returned by getStringSet must not be modified, so a copy is
        // edited and saved. The HashSet absorbs repeat keywords, and the keyword is saved again on
        // every request, load-more included; commit writes synchronously.
        Set<String> set = sp.getStringSet("SEARCHKEY", new HashSet<String>());
        SharedPreferences.Editor editor = sp.edit();
        Set<String> set1 = new HashSet<>(set);
        set1.add(keyWord);
        editor.putStringSet("SEARCHKEY", set1);
        editor.commit();


        // Requests are tagged with this activity so onDestroy can cancel them; page is sent as a
        // string.
        OkGo.post("https://app.forum.example/plugin.php?id=api:circlecontent")
                .tag(this)
                .params("fid", fid)
                .params("keyword", keyWord)
                .params("page", "" + page)
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is passed through StringUtil.decode before being parsed as
                        // JSON.
                        String result = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess8: " + result);
                        dialog.dismiss();
                        // Ends any pull-to-refresh and restores the footer label whether or not
                        // this was a refresh or a load-more.
                        ptrLayout.refreshComplete();
                        //关闭头部
                        tvLoadMore.setVisibility(View.VISIBLE);
                        llJustLoad.setVisibility(View.GONE);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Three outcomes: results (add them), an empty later page (no more
                            // data), or an empty first page (nothing found).
                            if (jsonArray.length() != 0) {
                                tvEmpty.setVisibility(View.GONE);
                                //解析result，获取data数据
                                Gson gson = new Gson();
                                SectionItemInfo itemInfo = gson.fromJson(result, SectionItemInfo.class);
                                List<SectionItemInfo.DataBean> item = itemInfo.getData();
                                //添加尾部
                                if (listView.getFooterViewsCount() == 0) {
                                    listView.addFooterView(listFooter);
                                }
                                if (item.size() < 10) {
                                    listView.removeFooterView(listFooter);
                                }
                                //第一页的数据替换旧数据
                                if (page == 1) {
                                    list.clear();
                                }
                                list.addAll(item);
                                adapter.notifyDataSetChanged();
                            } else if (page > 1) {
                                // An empty later page means the results are exhausted: drop the
                                // footer and keep the loaded rows.
                                listView.removeFooterView(listFooter);
                            } else {
                                // An empty first page clears any old rows and shows the empty
                                // view.
                                if (list != null) {
                                    list.clear();
                                }
                                adapter.notifyDataSetChanged();
                                tvEmpty.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        // Roll back the failed load-more so the next scroll asks for the same page
                        // again; e.g. page 3 fails, page returns to 2, and the next attempt
                        // requests 3.
                        if (page > 1) {
                            page = page - 1;
                        }
                        tvLoadMore.setVisibility(View.VISIBLE);
                        llJustLoad.setVisibility(View.GONE);
                        ptrLayout.refreshComplete();
                        ToastUtil.showErrorToast(SearchActivity.this);
                    }
                });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. KeyBordUtil decides whether the touch should close the
        // keyboard, and the cursor is hidden only when hiding reports true. The event is always
        // passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBordUtil.isShouldHideInput(v, ev)) {
                if (KeyBordUtil.hideInputMethod(this, v)) {
                    editText.setCursorVisible(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks do not touch this screen's
        // views after it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
