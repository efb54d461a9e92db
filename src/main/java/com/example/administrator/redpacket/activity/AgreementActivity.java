/*
 * Fetches the protocol text from the server and shows it rendered as HTML, under a top bar and
 * status bar tinted with the app's main color. loadData posts the request tagged with this
 * activity. The callback decodes the response, parses it as JSON and fills tv_content. The back
 * icon and the submit button both just close the screen.
 */
package com.example.administrator.redpacket.activity;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends BaseActivity {

	TextView tv_content;

	@Override
	protected void findViews() {
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {

		// Color.parseColor throws IllegalArgumentException if App.getMainColor returns a string it
		// cannot parse.
		findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
		StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
	}

	@Override
	protected void loadData() {
		OkGo.post("https://app.redpacket.example/plugin.php")
				.tag(this)
				.params("id", "api:website")
				.params("act", "protocol")
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, okhttp3.Response response) {
						// The body goes through StringUtil.decode before JSON parsing; the raw
						// form is never parsed directly.
						s = StringUtil.decode(s);
						LogUtil.e("TAG", s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							// getString throws JSONException when a key is absent, so a response
							// lacking error or errmsg skips the text update; the two values
							// themselves are not used.
							jsonObject.getString("error");
							jsonObject.getString("errmsg");

							tv_content.setText(Html.fromHtml(jsonObject.getJSONObject("data").getString("protocol")));
						} catch (JSONException e) {
							// On any parse failure the stack trace is printed and tv_content keeps
							// its previous text.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, okhttp3.Response response, Exception e) {
						super.onError(call, response, e);
						// Network or HTTP failures show the generic error toast instead.
						ToastUtil.showErrorToast(AgreementActivity.this);
					}
				});

	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_agreement;
	}
}
