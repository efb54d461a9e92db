/*
 * Fetches the daily forecast for one city and lists it. loadData reads the city id from the "URL"
 * extra, shows a loading dialog and sends a GET tagged with this activity. On success, the
 * callback checks the error field, titles the page with the city name and adds one TextView per
 * day to llDays. The tag links the request to onDestroy, which cancels any request still pending
 * for this activity.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 天气预报：城市 id 由 extra "URL" 传入（默认 "3"），列出该城市的每日天气
 */
public class WeatherActivity extends BaseActivity {

    private String TAG = "WeatherActivity";
    private TextView tvTitle;
    private LinearLayout llDays;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_weather;
    }

    @Override
    protected void findViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llDays = (LinearLayout) findViewById(R.id.ll_days);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        String cityId = getIntent().getStringExtra("URL");
        // A missing extra falls back to city id "3". An extra that is present but empty is sent
        // unchanged.
        if (cityId == null) {
            cityId = "3";
        }
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.get("https://app.redpacket.example/plugin.php?id=api:weather&act=lists")
                .tag(this)
                .params("cityid", cityId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + result);
                        // The dialog is dismissed before parsing, so it closes even when the body
                        // is malformed or reports an error.
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only an error value of exactly "0" counts as success. Any other
                            // value shows the server's errmsg and leaves the existing rows
                            // untouched.
                            if (!"0".equals(jsonObject.getString("error"))) {
                                ToastUtil.showToast(WeatherActivity.this, jsonObject.getString("errmsg"));
                                return;
                            }
                            JSONObject data = jsonObject.getJSONObject("data");
                            tvTitle.setText(data.getString("city") + "天气");
                            JSONArray list = data.getJSONArray("list");
                            // Earlier rows are cleared first, so a repeated load replaces the list
                            // instead of appending to it.
                            llDays.removeAllViews();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject day = list.getJSONObject(i);
                                TextView textView = new TextView(WeatherActivity.this);
                                // setPadding works in pixels and setTextSize(float) in sp. The
                                // text therefore follows the user's font setting, but the padding
                                // does not scale with screen density.
                                textView.setPadding(30, 30, 30, 30);
                                textView.setTextSize(16);
                                // For templow 12 and temphigh 20, a row reads "<date>  <weather>
                                // 12~20℃". A day missing any of these four keys throws and ends
                                // the loop.
                                textView.setText(day.getString("date") + "  " + day.getString("weather") + "  "
                                        + day.getString("templow") + "~" + day.getString("temphigh") + "℃");
                                llDays.addView(textView);
                            }
                        } catch (Exception e) {
                            // Rows added before the failing day stay on screen, because the list
                            // was cleared before the loop began.
                            e.printStackTrace();
                            ToastUtil.showToast(WeatherActivity.this, "获取天气失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network and HTTP failures arrive here. The dialog is closed and a
                        // generic error toast is shown instead of a server message.
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtil.showErrorToast(WeatherActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
