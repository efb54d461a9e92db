/*
 * Builds a plain menu screen with three clickable views. Back closes it, the search row opens
 * Search3Activity for keyword search, and the nearby row opens NearbyPersonActivity. No data is
 * loaded.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class SearchActivity extends BaseActivity
        implements View.OnClickListener{

    @Override
    protected int setLayoutId() {
        return  R.layout.activity_search2 ;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initEvent() {
        // All three views share this activity's onClick, which branches on the view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.ll_nearby).setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_search:
                // Neither screen opened here gets any extras. The search screen gets its keyword
                // from its own input field.
                Intent intent=new Intent(this,Search3Activity.class);
                startActivity(intent);
                break;
            case R.id.ll_nearby:
                Intent intent1=new Intent(this,NearbyPersonActivity.class);
                startActivity(intent1);
                break;

        }
    }
}
