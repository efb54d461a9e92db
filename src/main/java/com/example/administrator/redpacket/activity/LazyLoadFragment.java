/*
 * Two flags gate loadData: isViewCreated is set once view setup is done, and isLoaded after the
 * first load. lazyLoad is called from both onCreateView and setUserVisibleHint because either can
 * come first in a pager. Whichever call finds both the view created and the hint visible runs the
 * load.
 */
package com.example.administrator.redpacket.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

//页面可见时才加载数据，只加载一次
public abstract class LazyLoadFragment extends Fragment {
    private boolean isViewCreated;
    private boolean isLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initEvent();
        init();
        isViewCreated = true;
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && getUserVisibleHint() && !isLoaded) {
            // Set before loadData so a visibility change during loading cannot start a second
            // load; nothing resets it, so a recreated view does not load again.
            isLoaded = true;
            loadData();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void init();

    protected void initEvent() {
    }

    protected void loadData() {
    }
}
