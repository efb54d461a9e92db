/*
 * Search entry screen that offers three ways to search: a typed keyword, hot keywords from the
 * server, and saved history keywords from SharedPreferences. Every path ends in search, which
 * opens SearchActivity and closes this screen. History is read from the SEARCHKEY string set in
 * the config preferences. This class only reads and clears that set and never adds to it. The hot
 * tags are fetched by loadData, and the refresh button runs loadData again.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.HotSearchBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class HotSearchActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "HotSearchActivity";

    private ImageView ivBack;
    private EditText editText;
    private RelativeLayout rlSubmit;
    TagFlowLayout tflHot, tflHistory;
    TextView tvClear, tvFresh;

    /**
     * Backing lists for the two tag adapters. Tag clicks use their positions to look up the
     * keyword, so each list must match what its adapter currently shows.
     */
    List<String> hotList = new ArrayList<>();
    List<String> hitoryList = new ArrayList<>();

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        editText = (EditText) findViewById(R.id.edit_search);
        rlSubmit = (RelativeLayout) findViewById(R.id.search_submit);
        tflHot = (TagFlowLayout) findViewById(R.id.tfl_hot);
        tflHistory = (TagFlowLayout) findViewById(R.id.tfl_history);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        tvFresh = (TextView) findViewById(R.id.tv_refresh);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        rlSubmit.setOnClickListener(this);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.setCursorVisible(true);
                // Returning false leaves the touch for the EditText's own handling, such as focus
                // and the keyboard. This listener only makes the cursor visible.
                return false;
            }
        });
        tvClear.setOnClickListener(this);
        tvFresh.setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        LoadHitory();
    }

    public void LoadHitory() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // The saved set has no defined order, so the order of the history tags can differ between
        // loads. When nothing is saved, the empty default set gives no tags.
        Set<String> set = sp.getStringSet("SEARCHKEY", new HashSet<String>());
        hitoryList.clear();
        // The set is copied into a list so that each position stays fixed for the click lookup
        // below.
        hitoryList.addAll(set);
        tflHistory.setAdapter(new TagAdapter<String>(hitoryList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.hot_search_item, null, false);
                tv.setText(s);
                return tv;
            }
        });
        tflHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                search(hitoryList.get(position));
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.search_submit:
                String keyWord = editText.getText().toString();
                // TextUtils.isEmpty rejects only null and "". A keyword made only of spaces still
                // goes to search.
                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtil.showToast(this, "请输入搜索关键字");
                    return;
                }
                search(keyWord);
                break;
            case R.id.tv_clear:
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("SEARCHKEY");
                // commit writes synchronously, so the removal is stored before LoadHitory reads
                // the preferences again and shows an empty history.
                editor.commit();
                LoadHitory();
                break;
            case R.id.tv_refresh:
                loadData();
                break;
        }
    }

    @Override
    protected void loadData() {
        OkGo.get("https://app.redpacket.example/plugin.php")
                .params("id", "api:appmenuApi")
                .params("act", "keyword")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i(TAG, s);
                        Gson gson = new Gson();
                        HotSearchBean hotSearchBean;
                        hotSearchBean = gson.fromJson(s, HotSearchBean.class);
                        // The hot list is replaced rather than added to, so pressing refresh shows
                        // only the latest keywords. A new adapter and click listener are installed
                        // on each success.
                        hotList.clear();
                        hotList.addAll(hotSearchBean.getData().getKeyword());
                        tflHot.setAdapter(new TagAdapter<String>(hotList) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.hot_search_item, null, false);
                                tv.setText(s);
                                return tv;
                            }
                        });
                        tflHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                search(hotList.get(position));
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failure only shows a toast, so any hot tags already shown stay on
                        // screen.
                        ToastUtil.showToast(HotSearchActivity.this, "加载失败，请稍后重试");
                    }
                });
    }

    public void search(String keyword) {
        Intent intent = new Intent(this, SearchActivity.class);
        // Every search started here sends fid "-1" along with the keyword.
        intent.putExtra("fid", "-1");
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        // A transition of 0, 0 turns off the switch animation. finish removes this screen, so
        // going back from the results skips it.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_hot_search;
    }

}
