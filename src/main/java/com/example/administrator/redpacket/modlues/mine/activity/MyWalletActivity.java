/*
 * Wallet hub that shows the balance and the received red-packet total, shows whether a pay
 * password is set, and routes to the money, history, bank and pay-password screens. loadData sends
 * one POST whose response fills both amounts, each formatted to two decimals with a currency
 * suffix. The pay-password label is set immediately from the cached UserInfo, without waiting for
 * the response.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.RedPacketHistoryActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * These three text fields are filled only by loadData.
	 */
	TextView tvMoney;
	TextView tvSetPayPassword;
	TextView tvReceiveMoney;

	@Override
	protected void findViews() {
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvSetPayPassword = (TextView) findViewById(R.id.tv_set_pay_password);
		tvReceiveMoney = (TextView) findViewById(R.id.tv_receive_money);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.m_back).setOnClickListener(this);
		findViewById(R.id.rl_money).setOnClickListener(this);
		findViewById(R.id.rl_wallet).setOnClickListener(this);
		findViewById(R.id.rl_set_pay_password).setOnClickListener(this);
		findViewById(R.id.rl_receive_money).setOnClickListener(this);
	}

	/**
	 * Each row opens a separate screen, and this activity does not read any result back from it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.m_back:
				finish();
				break;
			case R.id.rl_money:
				startActivity(new Intent(MyWalletActivity.this, MyMoneyActivity.class));
				break;
			case R.id.rl_receive_money:
				startActivity(new Intent(MyWalletActivity.this, RedPacketHistoryActivity.class));
				break;
			case R.id.rl_wallet:
				startActivity(new Intent(MyWalletActivity.this, MyBankActivity.class));
				break;
			case R.id.rl_set_pay_password:
				startActivity(new Intent(MyWalletActivity.this, SetPayPasswordActivity.class));
				break;
		}
	}


	@Override
	protected void init() {
		findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
		StatusBarCompat.compat(MyWalletActivity.this, Color.parseColor(App.getMainColor()));
	}


	@Override
	protected void loadData() {
		// The response is decoded with StringUtil.decode and then read from its "data" object.
		PostRequest request = OkGo.post("https://app.redpacket.example/plugin.php").tag(this)
				.params("id", "api:member")
				.params("act", "userMoney");
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				s = StringUtil.decode(s);
				LogUtil.e("TAG", s);
				Gson gson = new Gson();
				try {
					JSONObject object = new JSONObject(s);
					object = object.getJSONObject("data");
					String money = object.getString("amount");
					// Both amounts use "0.00", so "7" is shown as "7.00" followed by the suffix.
					DecimalFormat df = new DecimalFormat("0.00");
					tvMoney.setText(df.format(Double.parseDouble(money)) + "元");
					// Reads the "revice_money" key exactly as written.
					tvReceiveMoney.setText(df.format(Double.parseDouble(object.getString("revice_money"))) + "元");
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response shows the error toast, the same as a network failure.
					ToastUtil.showErrorToast(MyWalletActivity.this);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				ToastUtil.showErrorToast(MyWalletActivity.this);
			}

		});

		// Runs synchronously after the request is queued. It shows one label when paypwdstatus
		// equals "1" and the other label for any other value.
		if (UserInfo.getInstance().getPaypwdstatus().equals("1")) {
			tvSetPayPassword.setText("已设置");
		} else {
			tvSetPayPassword.setText("未设置");
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_my_wallet;
	}


}
