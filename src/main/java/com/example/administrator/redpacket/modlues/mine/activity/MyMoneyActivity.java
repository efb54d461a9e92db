/*
 * Shows the user's account balance and routes to the withdraw, add-bank, details and top-up
 * screens. loadData fires two independent tagged POSTs: one fills tvMoney with the balance to two
 * decimals and sets InitFinish, and the other sets hasBank from whether the bank-card list is
 * non-empty. onClick reads these two flags, so the withdraw entry's behaviour depends on which
 * responses have already arrived. The first onResume is skipped and each later one reloads, and
 * onDestroy cancels any request still running under this activity's tag.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetBankBean;
import com.example.administrator.redpacket.modlues.mine.been.MyBankBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoneyActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Holds the formatted balance, which onClick also passes on as the withdraw amount.
	 */
	TextView tvMoney;
	/**
	 * Makes onResume skip the first resume only.
	 */
	boolean firstLoad = true;
	/**
	 * Set only after a balance response is parsed, and never reset.
	 */
	boolean InitFinish;
	/**
	 * Stays false until the bank-list response reports at least one card.
	 */
	boolean hasBank;

	@Override
	protected void findViews() {
		tvMoney = (TextView) findViewById(R.id.tv_money);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.m_back).setOnClickListener(this);
		findViewById(R.id.m_right).setOnClickListener(this);
		findViewById(R.id.tv_withdraw).setOnClickListener(this);
		findViewById(R.id.rl_bg).setOnClickListener(this);
		findViewById(R.id.rl_charge).setOnClickListener(this);
	}

	/**
	 * The withdraw button and the background row share one branch, whose `break` inside the if
	 * ends the switch early.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.m_back:
				finish();
				break;
			case R.id.tv_withdraw:
			case R.id.rl_bg:
				// With no known bank card, the user is sent to add one instead of withdrawing,
				// even if the balance has loaded.
				if(!hasBank){
					Intent intent=new Intent(MyMoneyActivity.this,AddBankActivity.class);
					startActivity(intent);
					break;
				}
				// Until the balance is parsed, the tap does nothing, so WithdrawActivity never
				// receives the layout's placeholder text.
				if(InitFinish){
					Intent intent=new Intent(MyMoneyActivity.this,WithdrawActivity.class);
					// Passes the displayed string, such as "12.50", rather than the raw server
					// value.
					intent.putExtra("money",tvMoney.getText().toString());
					startActivity(intent);
				}

				break;
			case R.id.m_right:
				Intent intent=new Intent(MyMoneyActivity.this,MoneyDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_charge:
				Intent intent1=new Intent(MyMoneyActivity.this,PayTypeActivity.class);
				startActivity(intent1);
				break;
		}
	}


	@Override
	protected void init() {
		// All three bars take the colour string from App.getMainColor(), which Color.parseColor
		// throws on if it is malformed.
		findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
		findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
		StatusBarCompat.compat(MyMoneyActivity.this, Color.parseColor(App.getMainColor()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels both loadData requests, which were tagged with this activity, so their callbacks
		// do not touch a destroyed screen.
		OkGo.getInstance().cancelTag(MyMoneyActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the flag is cleared without loading, and every later resume, such as
		// after returning from withdraw or top-up, refetches the balance and bank state.
		if (firstLoad) {
			firstLoad = false;
		} else {
			loadData();
		}

	}


	@Override
	protected void loadData() {
		// The server response is passed through StringUtil.decode before it is parsed as JSON.
		PostRequest request = OkGo.post("https://app.redpacket.example/plugin.php").tag(this)
				.params("id", "api:member")
				.params("act", "account");
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				s = StringUtil.decode(s);
				LogUtil.e("TAG", s);
				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(s);
					jsonObject = jsonObject.getJSONObject("data");
					String money = jsonObject.getString("money");
					// Pattern "0.00" always gives two decimals: "12.5" becomes "12.50" and "3"
					// becomes "3.00".
					DecimalFormat df = new DecimalFormat("0.00");
					tvMoney.setText(df.format(Double.parseDouble(money)));
					// Only reached when "data.money" was present, so a JSONException leaves
					// withdrawal blocked.
					InitFinish=true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				ToastUtil.showErrorToast(MyMoneyActivity.this);
			}

		});
		// Runs in parallel with the balance request, with no ordering between the two callbacks.
		PostRequest request2 = OkGo.post("https://app.redpacket.example/plugin.php").tag(this)
				.params("id", "api:bankCard")
				.params("act", "lists");
		request2.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				s = StringUtil.decode(s);
				LogUtil.e("TAG", s);
				Gson gson = new Gson();
				GetBankBean getBankBean=gson.fromJson(s,GetBankBean.class);
				List<MyBankBean> list = new ArrayList<>();
				list.addAll(getBankBean.getData());
				// Copies getData() into a fresh list and records only whether it has any entries.
				hasBank=list.size()>0;


			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				ToastUtil.showErrorToast(MyMoneyActivity.this);
			}

		});

	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_my_money;
	}


}
