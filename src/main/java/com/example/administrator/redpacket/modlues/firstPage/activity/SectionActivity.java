/*
 * Shows one forum section: a header filled from intent extras, a three-tab pager of post lists for
 * that section, and a follow button whose label mirrors the server's follow state. init reads the
 * extras through initProperty, shows a loading dialog and wires the tabs to the pager. loadData
 * asks the server whether the section is followed and sets the label. Clicking the label when
 * logged in calls cancelAttention or requestAttention depending on its current text. The label
 * text is the only record of the follow state, so every path that changes it must use the same two
 * strings.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.PostMessage2Activity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.adapter.SectionPagerAdapter;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivSearch;
    private TextView tvTitle,tvSub,tvThreads,tvTodayposts,tvAttention,tvResult,tvLook;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Copied from the intent in initProperty; fid identifies the section for the pager, the follow
     * requests, the status query and the search screen.
     */
    private String title,fid,threads,todayposts,icon;
    /**
     * Shown in init; in this class it is closed only through hideLoading.
     */
    private SpotsDialog dialog;
    private RelativeLayout loading;
    private LinearLayout container;
    private SectionPagerAdapter adapter;
    private ImageView ivHeader;
    private String TAG="SectionActivity";

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle= (TextView) findViewById(R.id.section_tv_title);

        ivSearch = (ImageView) findViewById(R.id.section_iv_search);

        ivHeader = (ImageView) findViewById(R.id.section_iv_header);
        tvSub= (TextView) findViewById(R.id.section_tv_sub);
        tvThreads= (TextView) findViewById(R.id.section_tv_threads);
        tvTodayposts= (TextView) findViewById(R.id.section_tv_todayposts);
        tvAttention= (TextView) findViewById(R.id.section_tv_attention);
        tvResult= (TextView) findViewById(R.id.section_tv_result);
        tvLook= (TextView) findViewById(R.id.section_tv_look);

        container= (LinearLayout) findViewById(R.id.section_container);

        tabLayout = (TabLayout) findViewById(R.id.section_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.section_viewpager);
    }

    @Override
    protected void initEvent() {
       ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        tvLook.setOnClickListener(this);

    }

    @Override
    protected void init() {
        // Must run first, because the pager adapter below needs fid.
        initProperty();
        dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        List<String> list=new ArrayList<>();
        list.add("全部");
        list.add("最新");
        list.add("精华");
        // Selected tab text and indicator use the main color; unselected text is gray.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(App.getMainColor()));
        tabLayout.setTabTextColors(Color.GRAY,Color.parseColor(App.getMainColor()));
        // The adapter gets the three tab titles and the section's fid.
        adapter=new SectionPagerAdapter(getSupportFragmentManager(),list,fid);
        viewPager.setAdapter(adapter);
        //设置ViewPage缓存页面数，缓存后不会重新创建Fragment
        viewPager.setOffscreenPageLimit(list.size());
        // Called after the adapter is set so the tabs are created from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

    }


    /**
     * Colors the bar and status bar, then fills the header from the extras; missing extras come
     * back as null.
     */
    private void initProperty() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));//修改状态栏颜色
        Intent intent=getIntent();
        title=intent.getStringExtra("title");
        fid=intent.getStringExtra("fid");
        threads=intent.getStringExtra("threads");
        todayposts=intent.getStringExtra("todayposts");
        icon=intent.getStringExtra("icon");
        tvTitle.setText(title);
        tvSub.setText(title);
        Glide.with(this).load(icon).into(ivHeader);
        tvThreads.setText(threads);
        tvTodayposts.setText(todayposts);
    }

    @Override
    protected void loadData() {
        // fid is appended to the query string, so init must already have run. The reply only sets
        // the follow label.
        OkGo.get("https://app.forum.example/plugin.php?id=api:circlecontent&status=1&fids="+fid)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result= StringUtil.decode(s);
                        LogUtil.e(TAG,"onSuccess:loadData "+result);
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            String status=jsonObject.getString("status");
                            // Status "1" shows the followed label and any other value the
                            // unfollowed one. Malformed JSON leaves the label as the layout set
                            // it.
                            if(status.equals("1")){
                                //已经关注
                                tvAttention.setText("已关注");
                            }else{
                                tvAttention.setText("关注");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG,"parseError: loadData");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network error the label is left unchanged and an error toast is
                        // shown.
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SectionActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_section;
    }

    /**
     * Closes the loading dialog opened in init. Being public, it can be called from outside this
     * class, and the isShowing check makes a second call do nothing.
     */
    public void hideLoading() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.section_iv_search:
                // Search is limited to this section by passing fid; no keyword is passed.
                Intent intent=new Intent(SectionActivity.this,SearchActivity.class);
                intent.putExtra("fid",fid);
                startActivity(intent);
                break;
            case R.id.section_tv_look:
                startActivity(new Intent(this, PostMessage2Activity.class));
                break;
            case R.id.section_tv_attention:
                // Status "1" from UserInfo counts as logged in; otherwise LoginActivity opens and
                // no follow request is sent.
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    //已经登录了
                    if(tvAttention.getText().toString().equals("已关注")){
                        cancelAttention();
                    }else{
                        requestAttention();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

        }
    }

    /**
     * Disables the label so repeat taps cannot send a second request while one is pending. Posts
     * the section as qfid; on status "1" the label becomes unfollowed, and the server's reason is
     * toasted either way.
     */
    private void cancelAttention() {
        tvAttention.setEnabled(false);
        OkGo.post("https://app.forum.example/plugin.php?id=api:circle")
                .tag(this)
                .params("qfid",fid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result=StringUtil.decode(s);
                        // Re-enabled before parsing, so a malformed reply still leaves the label
                        // clickable.
                        tvAttention.setEnabled(true);
                        LogUtil.e(TAG,"onSuccess:cancelAttention: "+result);
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            String status=jsonObject.getString("status");
                            String message=jsonObject.getString("reason");
                            if (status.equals("1")) {
                                //取消关注成功
                                tvAttention.setText("关注");
                            }
                            ToastUtil.showToast(SectionActivity.this,message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG,"parseError: cancelAttention");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG,"onError: cancelAttention");
                        // Re-enabled on error too, so the user can retry.
                        tvAttention.setEnabled(true);
                        ToastUtil.showErrorToast(SectionActivity.this);
                    }
                });
    }

    /**
     * Same flow as cancelAttention, but it posts gfid and gtitle. On status "1" the label becomes
     * followed.
     */
    private void requestAttention() {
        tvAttention.setEnabled(false);
        OkGo.post("https://app.forum.example/plugin.php?id=api:circle")
                .tag(this)
                .params("gfid", fid)
                .params("gtitle", title)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess:requestAttention: " + result);
                        // Re-enabled before parsing so a JSON error does not leave the label
                        // disabled.
                        tvAttention.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("reason");
                            if (status.equals("1")) {
                                //关注成功
                                tvAttention.setText("已关注");
                            }
                            ToastUtil.showToast(SectionActivity.this, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG, "parseError:requestAttention ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: requestAttention");
                        // Re-enabled so the follow can be retried after a network error.
                        tvAttention.setEnabled(true);
                        ToastUtil.showErrorToast(SectionActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the status and follow requests tagged with this activity so their callbacks
        // never update a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
