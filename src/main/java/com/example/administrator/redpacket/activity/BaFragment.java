/*
 * Inflates getLayoutId's layout without attaching it to the container, then calls initView,
 * initEvent, init and loadData in that order each time the view is created. Subclasses must supply
 * getLayoutId, initView and init; initEvent and loadData are empty hooks that they may override.
 */
package com.example.administrator.redpacket.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initEvent();
        init();
        loadData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void init();

    protected void initEvent() {
    }

    protected void loadData() {
    }
}
