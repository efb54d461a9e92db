/*
 * onCreateView inflates setLayoutId's layout without attaching it to the container. It then passes
 * the view to findViews and runs initEvent, init and loadData in that order before returning it.
 * Every hook is abstract, so each subclass must implement all of them.
 */
package com.example.administrator.redpacket.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        findViews(view);
        initEvent();
        init();
        loadData();
        return view;
    }

    protected abstract int setLayoutId();

    protected abstract void findViews(View view);

    protected abstract void requestNetData();

    protected abstract void initEvent();

    protected abstract void init();

    protected abstract void loadData();
}
