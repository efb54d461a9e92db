/*
 * Full-screen image viewer that pages through a list of image paths passed in by the caller. The
 * int extra tag gives the index to open first, and the string list extra pathList gives the
 * images. The pager's page-selected callback keeps a one-based counter in step with the current
 * page, shown next to the total. When tag is missing, no adapter is set and the screen stays
 * empty.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.ImgPagerAdapter;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;

import java.util.ArrayList;

public class ImgDetailsActivity extends BaseActivity {

    private ImageView ivBack;
    private ViewPager viewPager;
    private RelativeLayout rlContainer;
    private TextView tvCount, tvTotal;
    private String TAG = "ImgDetailsActivity";


    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvTotal = (TextView) findViewById(R.id.tv_total);

    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only onPageSelected does anything. It shows the one-based index of the new page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvCount.setText((position+1)+"");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // -1 is both the default and the "nothing to show" signal, so a caller must always pass a
        // real index.
        int tag = intent.getIntExtra("tag", -1);
        if (tag == -1) {
            LogUtil.e(TAG, "-1");
        } else {
            ArrayList<String> pathList = intent.getStringArrayListExtra("pathList");

            ImgPagerAdapter adapter = new ImgPagerAdapter(this, pathList);
            viewPager.setAdapter(adapter);
            // The counter is set here as well as in the listener, so the first page shows the
            // right number even if no selection callback fires. For example, tag 2 with five paths
            // shows "3" and "/5".
            viewPager.setCurrentItem(tag);
            tvTotal.setText("/"+pathList.size());
            tvCount.setText(""+(tag+1));
            // The black status bar is set only when images are shown.
            StatusBarCompat.compat(this, getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_img_details;
    }
}
