/*
 * Hosts one MessageItemFragment inside fl_content and covers it with a spinner dialog until
 * hideLoading is called. The top bar and status bar take the app's main colour, and the back icon
 * closes the screen.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.view.View;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.fragment.MessageItemFragment;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;

import dmax.dialog.SpotsDialog;

/**
 * 站内消息：我的帖子收到的评论（MessageItemFragment），加载完成时由它调用 hideLoading
 */

public class MessageActivity extends BaseActivity {
    private SpotsDialog dialog;

    @Override
    protected void findViews() {
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The dialog is kept in a field so hideLoading can dismiss it later from outside this
        // class.
        dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new MessageItemFragment()).commit();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_message;
    }

    public void hideLoading() {
        // Checks both null and isShowing, so a call before init, or a second call, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
