/*
 * onCreate sets the layout from setLayoutId and then calls findViews, initEvent, init and loadData
 * in that order. Views are therefore found before listeners and setup use them, and data loads
 * last.
 */
package com.example.administrator.redpacket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    protected abstract int setLayoutId();

    protected abstract void findViews();

    protected abstract void initEvent();

    protected abstract void init();

    protected abstract void loadData();
}
