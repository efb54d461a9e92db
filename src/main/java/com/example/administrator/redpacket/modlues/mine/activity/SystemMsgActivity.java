/*
 * Displays one system message supplied by the caller: initProperty reads the note and dateline
 * extras from the starting Intent, and init then shows the note and the dateline formatted by
 * StringUtil.SToDate. Nothing is loaded from the network, and the back icon only finishes the
 * screen.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;

public class SystemMsgActivity extends BaseActivity{

    private ImageView ivBack;
    private TextView tvContent;
    private TextView tvTime;
    private String note;
    private String dateline;

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        // Must run before the setText calls, because note and dateline are filled only here; a
        // missing extra leaves its field null.
        initProperty();
        tvContent.setText(note);
        String date = StringUtil.SToDate(dateline);
        tvTime.setText(date);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_system_msg;
    }

    private void initProperty() {
        // The status bar uses the toolbar color resource, not the app's main color.
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.toolbar));

        Intent intent = getIntent();
        note = intent.getStringExtra("note");
        dateline = intent.getStringExtra("dateline");
    }
}
