/*
 * First step of password recovery: the user enters a username and picks phone or email, and the
 * server confirms the account before the code screen opens. The two rows act as a radio pair, each
 * setting one checkbox and clearing the other. Submit maps the choice to type "1" for phone or "2"
 * for email and posts it with the username to api:findpassword. On status "1" it opens
 * FindPassWordActivity with the same type and closes this screen; any other status toasts the
 * server's reason.
 */
package com.example.administrator.redpacket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class FindWayActivity extends BaseActivity implements View.OnClickListener  {

	private ImageView ivBack,ivClear;
	private RelativeLayout phoneBox,messageBox;
	private CheckBox checkBoxPhone,checkBoxMessage;
	private EditText editUserName;
	private TextView tvSubmit;
	/**
	 * userName and type are captured in onClick and read by validationFromService, both for its
	 * request and for the intent it builds.
	 */
	private String userName,type;
	private String TAG = "FindWayActivity";

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivClear = (ImageView) findViewById(R.id.iv_clear);
		editUserName = (EditText) findViewById(R.id.edit_username);
		phoneBox = (RelativeLayout) findViewById(R.id.rl_checkbox_phone);
		messageBox = (RelativeLayout) findViewById(R.id.rl_checkbox_message);
		checkBoxPhone = (CheckBox) findViewById(R.id.checkbox_phone);
		checkBoxMessage = (CheckBox) findViewById(R.id.checkbox_message);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
	}

	@Override
	protected void initEvent() {
		ivBack.setOnClickListener(this);
		ivClear.setOnClickListener(this);
		phoneBox.setOnClickListener(this);
		messageBox.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		// Touching the field shows its cursor again after dispatchTouchEvent hid it, and returning
		// false leaves normal editing intact.
		editUserName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editUserName.setCursorVisible(true);
				return false;
			}
		});
	}

	@Override
	protected void init() {
		findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
		StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_find_way;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_clear:
				editUserName.setText(null);
				break;
			case R.id.rl_checkbox_phone:
				checkBoxPhone.setChecked(true);
				checkBoxMessage.setChecked(false);
				break;
			case R.id.rl_checkbox_message:
				checkBoxPhone.setChecked(false);
				checkBoxMessage.setChecked(true);
				break;
			case R.id.tv_submit:
				userName = editUserName.getText().toString();
				// An empty username stops here with a toast and sends nothing.
				if (TextUtils.isEmpty(userName)) {
					ToastUtil.showToast(this,"请输入用户名");
					return;
				}
				// If neither box is checked, type keeps its previous value, which is null before
				// the first choice.
				if (checkBoxPhone.isChecked()) {
					type = "1";  //1手机 2 邮箱
				}else if (checkBoxMessage.isChecked()) {
					type = "2";
				}
				validationFromService();
				break;
		}
	}

	private void validationFromService() {
		OkGo.post("https://app.redpacket.example/plugin.php?id=api:findpassword")
				.tag(this)
				.params("username", userName)
				.params("findpassword", type)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, okhttp3.Response response) {
						s = StringUtil.decode(s);
						LogUtil.e(TAG, "onSuccess: "+s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							String status = jsonObject.getString("status");
							String reason = jsonObject.getString("reason");

							if (status.equals("1")) {
								Intent intent = new Intent(FindWayActivity.this, FindPassWordActivity.class);
								// The same type is forwarded, so the next screen sends it as find
								// and picks code or emailcode to match.
								intent.putExtra("type",type);
								startActivity(intent);
								finish();
							}else {
								ToastUtil.showToast(FindWayActivity.this,reason);
							}


						} catch (JSONException e) {
							// A malformed or incomplete response only prints the stack trace,
							// leaving the user on this screen without a message.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, okhttp3.Response response, Exception e) {
						super.onError(call, response, e);
						ToastUtil.showErrorToast(FindWayActivity.this);
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down, if KeyBordUtil judges the touch should dismiss the keyboard and
		// reports hiding it, the username cursor is hidden. The event always continues to super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (KeyBordUtil.isShouldHideInput(v, ev)) {
				if(KeyBordUtil.hideInputMethod(this, v)){
					editUserName.setCursorVisible(false);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels in-flight OkGo requests tagged with this activity.
		OkGo.getInstance().cancelTag(this);
	}
}
