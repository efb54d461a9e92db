/*
 * Hosts a NoticeFragment inside the layout's content frame and passes it the "fid" extra this
 * activity was started with; the top bar and status bar are tinted with the app's main color, and
 * the back icon closes the screen.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.fragment.NoticeFragment;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;

/**
 * 名称：  NoticeActivity
 */
public class NoticeActivity extends BaseActivity {
    public static final String TAG = "NoticeActivity";
    public static final String ID = "ID";

    @Override
    protected void findViews() {

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException if App.getMainColor() is not a parsable
        // color string.
        View view = findViewById(R.id.topbar);
        view.setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
        NoticeFragment myFragment = new NoticeFragment();

        // The fragment gets the id under "fid" and, under "key", the name of that argument; if the
        // intent has no "fid" extra, getStringExtra yields null and null is stored.
        Bundle bundle=new Bundle();
        bundle.putString("fid",getIntent().getStringExtra("fid"));
        bundle.putString("key","fid");
        myFragment.setArguments(bundle);
        LogUtil.i("tag","fid"+getIntent().getStringExtra("fid"));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace rather than add, so the frame holds a single notice fragment even if this runs
        // again.
        transaction.replace(R.id.fl_content, myFragment);
        transaction.commit();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_notice;
    }
}
