/*
 * Second step of password recovery: it requests a verification code, takes the code and the new
 * password twice, and submits the reset. The type extra ("1" or "2", as FindWayActivity sends it)
 * picks the code parameter name, code or emailcode, and is also sent as the find value to
 * api:mobilecode. A successful code request starts a 120-second countdown driven by
 * handlerCountDown, which relabels tvGetCode each second and blocks new requests until it restores
 * the idle label. isMay validates the inputs and copies them into fields that resetPassWord then
 * posts, so isMay must run first.
 */
package com.example.administrator.redpacket.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private ImageView ivBack, ivType, ivHide, ivHideAgain;
	private TextView tvGetCode, tvSubmit;
	private EditText editCode, editPassWord, editPassWordAgain;
	/**
	 * code, passWord and passWordAgain are filled by isMay and read later by resetPassWord's
	 * request.
	 */
	private String type,code,passWord,passWordAgain;
	/**
	 * Seconds left in the resend countdown; countDown sets it to 120 and handlerCountDown
	 * decrements it.
	 */
	private int s;
	private String way;
	/**
	 * Both flags start false, and each click on an eye icon flips its flag after applying the
	 * look, so the first click masks the field and the next one shows plain text.
	 */
	private boolean isHide,isHideAgain;
	private String TAG = "FindPassWordActivity";


	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivType = (ImageView) findViewById(R.id.icon_type);
		ivHide = (ImageView) findViewById(R.id.iv_hide);
		ivHideAgain = (ImageView) findViewById(R.id.iv_quehide);
		tvGetCode = (TextView) findViewById(R.id.tv_getcode);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		editCode = (EditText) findViewById(R.id.edit_message_code);
		editPassWord = (EditText) findViewById(R.id.edit_password);
		editPassWordAgain = (EditText) findViewById(R.id.edit_quepassword);
	}

	@Override
	protected void initEvent() {
		ivBack.setOnClickListener(this);
		ivHide.setOnClickListener(this);
		ivHideAgain.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		editCode.setOnTouchListener(this);
		editPassWord.setOnTouchListener(this);
		editPassWordAgain.setOnTouchListener(this);
	}


	@Override
	protected void init() {
		findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
		StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
		type = getIntent().getStringExtra("type");

		// Any type other than "1" or "2" leaves way unset and keeps the default code hint.
		if (type.equals("2")) {
			way = "emailcode";
			ivType.setImageResource(R.mipmap.icon_message);
			editCode.setHint("请输入邮箱验证码");
		}else if (type.equals("1")) {
			way = "code";
		}
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_find_pass_word;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_getcode:
				// The request is sent only while the button shows its idle label, so taps during a
				// running countdown do nothing. Clearing pending ticks first keeps a stale one
				// from overwriting the label.
				if (tvGetCode.getText().toString().equals("获取验证码")) {
					handlerCountDown.removeMessages(1);
					getMessageCode();
				}
				break;
			case R.id.tv_submit:
				if (isMay()) {
					resetPassWord();
				}
				break;
			case R.id.iv_hide:
				if (isHide) {
					editPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ivHide.setImageResource(R.mipmap.icon_show);
				}else {
					editPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivHide.setImageResource(R.mipmap.icon_hide);
				}
				isHide = !isHide;
				break;
			case R.id.iv_quehide:
				if (isHideAgain) {
					editPassWordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ivHideAgain.setImageResource(R.mipmap.icon_show);
				}else {
					editPassWordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivHideAgain.setImageResource(R.mipmap.icon_hide);
				}
				isHideAgain = !isHideAgain;
				break;
		}
	}

	/**
	 * Checks run in order, and the first failure shows its toast: any empty field, then either
	 * password outside 6 to 12 characters inclusive, then a mismatch. For example, a 5-character
	 * password fails the length check even if both entries match, while two identical 12-character
	 * entries pass.
	 */
	private boolean isMay() {
		boolean b = false;
		code = editCode.getText().toString();
		passWord = editPassWord.getText().toString();
		passWordAgain = editPassWordAgain.getText().toString();
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(passWord) || TextUtils.isEmpty(passWordAgain)) {
			ToastUtil.showToast(this,"输入不能为空");
		}else {
			if (passWord.length() <6 || passWord.length() > 12
					|| passWordAgain.length() <6 || passWordAgain.length() > 12) {
				ToastUtil.showToast(this,"密码长度为6~12位");
			}else {
				if (!passWord.equals(passWordAgain)) {
					ToastUtil.showToast(this,"密码输入不一致");
				}else {
					b = true;
				}
			}
		}
		return b;
	}

	private void resetPassWord() {
		OkGo.post("https://app.redpacket.example/plugin.php?id=api:findpassword")
				.tag(this)
				.params(way, code)
				.params("password", passWord)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, okhttp3.Response response) {
						s = StringUtil.decode(s);
						LogUtil.e(TAG, "resetPassWord:"+ s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							String status = jsonObject.getString("status");
							String reason = jsonObject.getString("reason");
							// The server's reason is toasted on both outcomes; on status "1" the
							// screen finishes first and the toast still appears.
							if (status.equals("1")) {
								finish();
							}
							ToastUtil.showToast(FindPassWordActivity.this, reason);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, okhttp3.Response response, Exception e) {
						super.onError(call, response, e);
						ToastUtil.showErrorToast(FindPassWordActivity.this);
					}
				});
	}

	private void getMessageCode() {

		OkGo.post("https://app.redpacket.example/plugin.php?id=api:mobilecode")
				.tag(this)
				.params("find", type)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, okhttp3.Response response) {
						s = StringUtil.decode(s);
						LogUtil.e(TAG, s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							String status = jsonObject.getString("status");
							String reason = jsonObject.getString("reason");
							// Only a status of "1" starts the countdown; otherwise the button
							// keeps its idle label so the user can retry.
							if (status.equals("1")) {
								countDown();
							}
							ToastUtil.showToast(FindPassWordActivity.this, reason);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, okhttp3.Response response, Exception e) {
						super.onError(call, response, e);
						ToastUtil.showErrorToast(FindPassWordActivity.this);
					}
				});
	}

	private void countDown() {
		// The first tick arrives after 1000 ms and decrements before displaying, so the label
		// reads 119 S, then 118 S, down to 1 S. The idle label returns when s reaches 0, about 120
		// seconds later.
		s = 120;

		Message message = handlerCountDown.obtainMessage(1);
		handlerCountDown.sendMessageDelayed(message,1000);
	}


	/**
	 * Built with the no-argument constructor, it runs on the looper of the thread creating the
	 * activity, so handleMessage updates views directly; every tick uses message code 1.
	 */
	private Handler handlerCountDown = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				s = s - 1;

				tvGetCode.setText(s+" S");

				if (s > 0) {
					Message message = handlerCountDown.obtainMessage(1);
					handlerCountDown.sendMessageDelayed(message,1000);
				}else {
					tvGetCode.setText("获取验证码");
					handlerCountDown.removeMessages(1);
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()){
			case R.id.edit_password:
				editPassWord.setCursorVisible(true);
				break;
			case R.id.edit_quepassword:
				editPassWordAgain.setCursorVisible(true);
				break;
			case R.id.edit_message_code:
				editCode.setCursorVisible(true);
				break;
		}
		// Returning false lets the EditText go on handling the touch for focus and typing.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down, if KeyBordUtil judges the touch should dismiss the keyboard and
		// reports hiding it, all three cursors are hidden until onTouch shows one again. The event
		// is always passed on to super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (KeyBordUtil.isShouldHideInput(v, ev)) {
				if(KeyBordUtil.hideInputMethod(this, v)){
					editCode.setCursorVisible(false);
					editPassWord.setCursorVisible(false);
					editPassWordAgain.setCursorVisible(false);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks are dropped so the handler no longer touches this activity's views after
		// it is destroyed.
		handlerCountDown.removeMessages(1);
		OkGo.getInstance().cancelTag(this);
	}
}
