/*
 * Searches nearby merchant cards within one category and keeps a search history. The category id
 * and name come from the "cid" and "name" extras. loadNear builds a paged request from the current
 * location, the page number, the category and the keyword. It also saves a non-empty keyword in
 * the "history" string set of the "config" preferences. The history list appears when the search
 * box is touched; it shows the saved keywords plus a final clear row, which either reruns a saved
 * search or wipes the set. nearPage is shared paging state: each new search sets it to 1, and each
 * successful response increments it.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.near.NearCardAdapter;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.modlues.near.bean.GetNearCard;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class MaketcircleSearchActivity extends BaseActivity implements View.OnClickListener {
    EditText etSearch;
    //历史记录列表
    ListView lvHistory;
    RecyclerView rv_near;
    PtrClassicFrameLayout ptr_near;
    /**
     * Holds the card rows; each page-1 response builds a new nearAdapter on this same list, and
     * later pages append to it.
     */
    List<GetNearCard.NearPacketBean> nearList = new ArrayList<>();
    TextView m_title;
    //历史记录集合
    List<String> historyList = new ArrayList<>();
    HistoryAdapter mHistoryAdapter = new HistoryAdapter();

    String cid;

    /**
     * Draws one row per saved keyword plus one extra last row for clearing the history. For
     * example, 3 keywords give 4 rows, with position 3 as the clear row. With no keywords the
     * count is 0, so the clear row is hidden as well.
     */
    public class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return historyList.size() > 0 ? historyList.size() + 1 : 0;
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
            if (convertView == null) {
                convertView = LayoutInflater.from(MaketcircleSearchActivity.this).inflate(R.layout.layout_history, null);
            }
            ImageView ivTime = (ImageView) convertView.findViewById(R.id.iv_time);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            // The row past the last keyword is the clear-history row.
            if (position == historyList.size()) {
                ivTime.setVisibility(View.INVISIBLE);
                tvContent.setText("清除历史记录");
                ivIcon.setImageResource(R.mipmap.icon_right_arrow);
            } else {
                // Keyword rows restore the time icon, because a recycled view may have been the
                // clear row with the icon set to INVISIBLE.
                ivTime.setVisibility(View.VISIBLE);
                tvContent.setText(historyList.get(position));
                ivIcon.setImageResource(R.mipmap.icon45arrow);
            }
            return convertView;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_maketcircle_search;
    }

    @Override
    protected void findViews() {
        rv_near = (RecyclerView) findViewById(R.id.rv_near);
        ptr_near = (PtrClassicFrameLayout) findViewById(R.id.ptr_near);
        etSearch = (EditText) findViewById(R.id.et_search);
        m_title = (TextView) findViewById(R.id.m_title);
        lvHistory = (ListView) findViewById(R.id.lv_history);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lvHistory.setVisibility(View.VISIBLE);
                // Returning false lets the touch reach the EditText, so it still takes focus and
                // opens the keyboard.
                return false;
            }
        });
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the same position check getView uses to draw the clear row.
                if (position == historyList.size()) {
                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                    // Works on a copy because the instance returned by getStringSet must not be
                    // modified by callers.
                    Set<String> set = new HashSet<String>(sp.getStringSet("history", new HashSet<String>()));
                    set.clear();
                    historyList.clear();
                    // commit writes synchronously, so the stored set is empty before the list
                    // redraws.
                    sp.edit().putStringSet("history", set).commit();
                    mHistoryAdapter.notifyDataSetChanged();
                } else {
                    etSearch.setText(historyList.get(position));
                    // Resetting the page to 1 makes the new results replace the current list
                    // rather than append to it.
                    nearPage = 1;
                    loadNear();
                    lvHistory.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                startActivity(new Intent(this, MaketCircleActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        String name = intent.getStringExtra("name");
        m_title.setText(name);
        // The hint includes the category name taken from the "name" extra.
        etSearch.setHint("搜索 " + name + " 商家");
        rv_near.setLayoutManager(new LinearLayoutManager(this));
        ptr_near.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh starts again from page 1 with whatever keyword is in the search
                // box.
                nearPage = 1;
                loadNear();
            }
        });
        rv_near.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索.
                    nearPage = 1;
                    loadNear();
                    lvHistory.setVisibility(View.GONE);
                }
                // Returning false leaves the editor's default action handling in place after the
                // search starts.
                return false;
            }
        });
        lvHistory.setAdapter(mHistoryAdapter);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        Set<String> set = sp.getStringSet("history", new HashSet<String>());
        // The rows follow the HashSet's iteration order, not the order in which searches were
        // made.
        historyList.addAll(set);
        mHistoryAdapter.notifyDataSetChanged();
    }


    /**
     * The keyboard is closed before the request is sent. An empty keyword is neither saved nor
     * sent, so the request then lists every card in the category near the user.
     */
    private void loadNear() {
        etSearch.requestFocus();
        KeyBoardUtils.closeKeybord(etSearch, this);
        String keyword = etSearch.getText().toString();
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            Set<String> set = new HashSet<String>(sp.getStringSet("history", new HashSet<String>()));
            // Adding to a set collapses repeats, so searching the same keyword twice keeps only
            // one history entry.
            set.add(etSearch.getText().toString());
            historyList.clear();
            // The history is rebuilt from the whole set rather than appended to, so the visible
            // list stays equal to what is stored.
            historyList.addAll(set);
            sp.edit().putStringSet("history", set).commit();
            mHistoryAdapter.notifyDataSetChanged();
        }
        GetRequest params = OkGo.get("https://api.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "hpcard")
                .params("a", "nearLists")
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("page", nearPage + "");
        // The category and keyword params are sent only when they are non-empty.
        if (!TextUtils.isEmpty(cid)) {
            params.params("cateid", cid);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.params("keyword", keyword);
        }
        params.execute(new StringCallback() {

            @Override
            public void onSuccess(String body, Call call, Response response) {
                String result = StringUtil.decode(body);
                LogUtil.i("tag", result);
                Gson gson = new Gson();
                GetNearCard getPostCard = gson.fromJson(result, GetNearCard.class);

                if (nearPage == 1) {
                    nearList.clear();
                    nearList.addAll(getPostCard.getData());
                    // Each page-1 result creates a new adapter and click listener, which drops any
                    // state held by the previous adapter.
                    nearAdapter = new NearCardAdapter(R.layout.layout_near_post_card, nearList);
                    rv_near.setAdapter(nearAdapter);
                    nearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(MaketcircleSearchActivity.this, PostCardContentActivity.class);
                            // Opens the tapped card by its uid, read from the shared list at the
                            // clicked position.
                            intent.putExtra("uid", nearList.get(position).getUid());
                            startActivity(intent);
                        }
                    });
                    ptr_near.refreshComplete();
                    // A page with fewer than 10 rows is treated as the last page, so the adapter's
                    // load-more is ended rather than completed.
                    if (getPostCard.getData().size() < 10) {
                        nearAdapter.loadMoreEnd(true);
                    } else {
                        nearAdapter.loadMoreComplete();
                    }
                    nearAdapter.notifyDataSetChanged();
                } else {
                    nearList.addAll(getPostCard.getData());
                    if (getPostCard.getData().size() < 10) {
                        nearAdapter.loadMoreEnd(true);
                    } else {
                        nearAdapter.loadMoreComplete();
                    }
                    nearAdapter.notifyDataSetChanged();
                    nearAdapter.loadMoreComplete();
                }

                // The page advances only on success, so after a failure the next call requests the
                // same page again.
                nearPage++;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Stops the pull-to-refresh spinner on failure, and leaves the list and nearPage
                // unchanged.
                ptr_near.refreshComplete();
                ToastUtil.showErrorToast(MaketcircleSearchActivity.this);
            }
        });
    }


    /**
     * Stays null until the first page-1 response arrives, and is replaced by each later one.
     */
    NearCardAdapter nearAdapter;
    /**
     * The page that the next loadNear call will request, starting at 1.
     */
    int nearPage = 1;

    @Override
    protected void loadData() {
        // The first load runs with an empty search box, so it shows every card in the category
        // without a keyword.
        loadNear();
    }
}
