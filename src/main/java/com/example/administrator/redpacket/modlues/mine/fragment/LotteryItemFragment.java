/*
 * Shows one lottery's draw history as a list. Each row carries the lottery name, the draw's expect
 * value and its opencode drawn as coloured number circles. init reads the record list and the name
 * from the fragment arguments and hands them to an anonymous CommonAdapter, whose fillData
 * rebuilds the circles for every row. The opencode is split on '+' and ',' into numbers. Up to
 * eleven go in the first circle box and any beyond that in the second, which is hidden otherwise.
 * When the code holds a '+', the final number gets a blue circle instead of a red one.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaFragment;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.modlues.mine.been.LotteryDataInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;

public class LotteryItemFragment extends BaFragment {
	private String TAG = "LotteryItemFragment";
	/**
	 * Draw records taken from the "data" argument. fillData indexes this list directly by
	 * position, so it has to stay the same list the adapter was built on.
	 */
	private ArrayList<LotteryDataInfo.DataBeanX.DataBean> data;
	/**
	 * Lottery name from the "name" argument, written into every row.
	 */
	private String name;
	private ListView listView;

	@Override
	protected void initView(View view) {
		// init sets the adapter on this view, so it relies on initView having run first.
		listView = (ListView) view.findViewById(R.id.list_view);
	}

	@Override
	protected void init() {
		// Both arguments have to be supplied by whoever creates the fragment; data.size() below
		// throws if "data" is absent.
		Bundle bundle = getArguments();
		data = bundle.getParcelableArrayList("data");
		name = bundle.getString("name");

		LogUtil.e(TAG, "init:data.size() -> " + data.size());

		// The adapter receives the same list held in data, which is why fillData can read
		// data.get(position) for the row being filled.
		CommonAdapter<LotteryDataInfo.DataBeanX.DataBean> adapter = new CommonAdapter<LotteryDataInfo.DataBeanX.DataBean>(getContext(), data, R.layout.lottery_item_list_adapter) {
			@Override
			public void fillData(ViewHolder helper, int position, LotteryDataInfo.DataBeanX.DataBean item) {
				helper.setText(R.id.item_name, LotteryItemFragment.this.name);
				helper.setText(R.id.item_id, LotteryItemFragment.this.data.get(position).getExpect());

				LinearLayout circleBox1 = (LinearLayout) helper.getView(R.id.item_circle_box1);
				LinearLayout circleBox2 = (LinearLayout) helper.getView(R.id.item_circle_box2);
				// Clearing both boxes first keeps circles from an earlier fill out of the row when
				// its views are reused.
				circleBox1.removeAllViews();
				circleBox2.removeAllViews();

				// Circle size: screen width minus 120 dp of row content, then minus 50 dp, which
				// matches the ten 5-dp right margins between eleven circles, divided by eleven.
				// For example, a 1080 px screen where dip2px(120) gives 360 and dip2px(50) gives
				// 150 yields (720 - 150) / 11 = 51 px per circle.
				int w = DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(120);
				int width = (w - DeviceUtils.dip2px(50)) / 11;

				String opencode = LotteryItemFragment.this.data.get(position).getOpencode();
				// Example: "01,02,03+04" splits into "01,02,03" and "04" and is rebuilt as
				// "01,02,03,04,". The comma split then yields four numbers, because Java's split
				// drops the trailing empty string.
				if (opencode.contains("+")) {  //带加号时按加号拆开，再用逗号重新拼接
					String[] strings = opencode.split("[+]");
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < strings.length; i++) {
						LogUtil.e(LotteryItemFragment.this.TAG, "fillData:++ " + strings[i]);
						builder.append(strings[i] + ",");
					}
					String result = builder.toString();
					if (result.contains(",")) {
						String[] strings1 = result.split("[,]");
						// Eleven circles fill one line; for example, 13 numbers put 11 in
						// circleBox1 and 2 in circleBox2.
						if (strings1.length > 11) {
							circleBox2.setVisibility(View.VISIBLE);
							for (int i = 0; i < 11; i++) {
								TextView textView = new TextView(getContext());
								textView.setText(strings1[i]);
								textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.sp2px(5));
								textView.setGravity(Gravity.CENTER);
								textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
								textView.setWidth(width);
								textView.setHeight(width);
								textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

								// Only the eleventh circle (index 10) gets no right margin, so the
								// first line ends flush.
								if (i != 10) {
									params.rightMargin = DeviceUtils.dip2px(5);
									textView.setLayoutParams(params);
								} else {
									params.rightMargin = 0;
									textView.setLayoutParams(params);
								}
								circleBox1.addView(textView);
							}

							// The second line holds the numbers from index 11 on. Its last circle
							// is blue, like the last circle in the single-line case below.
							for (int i = 0; i < strings1.length - 11; i++) {
								TextView textView = new TextView(getContext());
								textView.setText(strings1[i + 11]);

								textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.sp2px(5));
								textView.setGravity(Gravity.CENTER);
								textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
								textView.setWidth(width);
								textView.setHeight(width);
								textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

								if (i != strings1.length - 11 - 1) {
									textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
									params.rightMargin = DeviceUtils.dip2px(5);
									textView.setLayoutParams(params);
								} else {
									textView.setBackgroundResource(R.drawable.lottery_circle_blue_shape);
									params.rightMargin = 0;
									textView.setLayoutParams(params);
								}
								circleBox2.addView(textView);
							}
						} else {
							// Eleven or fewer numbers fit on one line, so the second box is hidden
							// and every number goes into circleBox1.
							circleBox2.setVisibility(View.GONE);
							for (int i = 0; i < strings1.length; i++) {
								TextView textView = new TextView(getContext());
								textView.setText(strings1[i]);
								textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.sp2px(5));
								textView.setGravity(Gravity.CENTER);
								textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
								textView.setWidth(width);
								textView.setHeight(width);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

								// Every circle but the last is red with a 5-dp gap after it; the
								// last one switches to the blue shape.
								if (i != strings1.length - 1) {
									textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
									params.rightMargin = DeviceUtils.dip2px(5);
									textView.setLayoutParams(params);
								} else {
									params.rightMargin = 0;
									textView.setBackgroundResource(R.drawable.lottery_circle_blue_shape);
								}

								circleBox1.addView(textView);
							}
						}
					}
				} else if (opencode.contains(",")) {//只有逗号没有加号，超过11个数字时一行显示不下所以分成两行
					// Without a '+', every circle stays red. Thirteen numbers would again give 11
					// on the first line and 2 on the second.
					String[] strings = opencode.split("[,]");
					if (strings.length > 11) {
						circleBox2.setVisibility(View.VISIBLE);
						for (int i = 0; i < 11; i++) {
							TextView textView = new TextView(getContext());
							textView.setText(strings[i]);
							textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.sp2px(5));
							textView.setGravity(Gravity.CENTER);
							textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
							textView.setWidth(width);
							textView.setHeight(width);
							textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

							if (i != 10) {
								params.rightMargin = DeviceUtils.dip2px(5);
								textView.setLayoutParams(params);
							} else {
								params.rightMargin = 0;
								textView.setLayoutParams(params);
							}
							circleBox1.addView(textView);
						}

						// The loop runs strings.length - 11 times, so i + 11 walks the numbers
						// past the eleventh up to the last.
						for (int i = 0; i < strings.length - 11; i++) {
							TextView textView = new TextView(getContext());
							textView.setText(strings[i + 11]);
							textView.setGravity(Gravity.CENTER);
							textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.sp2px(5));
							textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
							textView.setWidth(width);
							textView.setHeight(width);
							textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

							// The last circle on the second line drops its right margin so that
							// line also ends flush.
							if (i != strings.length - 11 - 1) {
								params.rightMargin = DeviceUtils.dip2px(5);
								textView.setLayoutParams(params);
							} else {
								params.rightMargin = 0;
								textView.setLayoutParams(params);
							}
							circleBox2.addView(textView);
						}
					} else {
						circleBox2.setVisibility(View.GONE);
						for (int i = 0; i < strings.length; i++) {
							TextView textView = new TextView(getContext());
							textView.setText(strings[i]);
							textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.sp2px(5));
							textView.setGravity(Gravity.CENTER);
							textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
							textView.setWidth(width);
							textView.setHeight(width);
							textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

							// Same flush-end rule for the single line: only the final circle has a
							// zero right margin.
							if (i != strings.length - 1) {
								params.rightMargin = DeviceUtils.dip2px(5);
								textView.setLayoutParams(params);
							} else {
								params.rightMargin = 0;
								textView.setLayoutParams(params);
							}
							circleBox1.addView(textView);
						}
					}
				}
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId() {
		// Layout inflated for this fragment. It must contain list_view, which initView looks up.
		return R.layout.fragment_lottery_item;
	}
}
