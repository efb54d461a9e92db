/*
 * Hosts a SystemItemFragment inside fl_content and tints the status bar with the app's main
 * colour. The back button closes the screen, and the right-hand button opens the paged
 * notification list in SystemMessage2Activity. findViews and loadData do nothing here, because the
 * fragment supplies the content.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.fragment.SystemItemFragment;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class SystemMessageActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand top-bar button opens the paged notification list.
        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SystemMessageActivity.this, SystemMessage2Activity.class));
            }
        });
    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The fragment is added, not replaced, into fl_content, and commit schedules the
        // transaction rather than running it at once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SystemItemFragment fragment = new SystemItemFragment();
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
    }

    @Override
    protected void loadData() {
    }
}
