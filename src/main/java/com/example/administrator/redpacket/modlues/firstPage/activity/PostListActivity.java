/*
 * Configures InformationListActivity for forum posts. It returns this screen's layout, the URL and
 * the act value "forum" that the base class asks for when loading tabs, and a pager adapter built
 * from the returned tab list.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.support.v4.view.PagerAdapter;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.adapter.PostListFragmentPagerAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetInformationBean;

import java.util.List;

/**
 * 论坛文章：最新发表、最新回复和各板块各一个标签页（PostListFragment）
 */
public class PostListActivity extends InformationListActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_post_list;
    }

    @Override
    protected String tabsUrl() {
        return "https://app.forum.example/plugin.php";
    }

    @Override
    protected String tabsAct() {
        return "forum";
    }

    @Override
    protected PagerAdapter pagerAdapter(List<GetInformationBean.InformationBean> tabs) {
        // Passes the support fragment manager so that this activity manages each tab's fragment.
        return new PostListFragmentPagerAdapter(getSupportFragmentManager(), tabs);
    }
}
