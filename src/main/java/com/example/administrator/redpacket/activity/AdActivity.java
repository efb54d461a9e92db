/*
 * Shows a five-page image pager before the main screen, and reveals a start button only on the
 * last page. init creates an empty list and binds the adapter to it. loadData then fills that same
 * list with five mipmap images and notifies the adapter, so init has to run before loadData.
 * Tapping start opens MainActivity, closes this screen and records the system version code.
 */
package com.example.administrator.redpacket.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.adapter.MyPagerAdapter;
import com.lzy.okgo.OkGo;
import com.se7en.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class AdActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView tvStart;
	private MyPagerAdapter pagerAdapter;
	/**
	 * This is the same instance the adapter holds, and loadData adds to it in place rather than
	 * replacing it.
	 */
	private List<Integer> list;
	private String VERSION_CODE = "VERSION_CODE";
	private String TAG = "AdActivity" ;

	@Override
	protected void findViews() {
		viewPager = (ViewPager) findViewById(R.id.ad_viewpager);
		tvStart = (TextView) findViewById(R.id.tv_start);
	}

	@Override
	protected void initEvent() {
		tvStart.setOnClickListener(this);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// With five images the last index is 4, so only the final page shows the start
				// button, and paging back hides it again.
				if (position == list.size()-1) {
					tvStart.setVisibility(View.VISIBLE);
				}else {
					tvStart.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void init() {
		list = new ArrayList<>();
		pagerAdapter = new MyPagerAdapter(this, list);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void loadData() {
		list.add(R.mipmap.b1);
		list.add(R.mipmap.b2);
		list.add(R.mipmap.b3);
		list.add(R.mipmap.b4);
		list.add(R.mipmap.b5);

		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_ad;
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this,MainActivity.class));
		finish();
		// Stores the current system version code under the VERSION_CODE key through SystemUtil.
		SystemUtil.setSharedInt(VERSION_CODE,SystemUtil.getSystemVersionCode());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any OkGo requests tagged with this activity.
		OkGo.getInstance().cancelTag(this);
	}
}
