/*
 * Settings screen: it keeps the new-message sound switch in shared preferences and sends each
 * other row to a child screen or a network call. onClick tells the rows apart by view id. A row
 * either finishes the screen, starts a child screen for a result, or fires an OkGo GET tagged with
 * this activity. onDestroy cancels the requests still running under that tag. A logout ends the
 * screen with RESULT_EXIT_LOGIN, whether it comes from the server's reply or from the account
 * screen's result.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.UrlUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置：新消息提示音、账号与安全、实名认证、关于、退出登录（结果 13 = 已退出登录）
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag for the decoded responses written by both request callbacks.
     */
    private String TAG = "SettingActivity";
    /**
     * Request code for AccountActivity; onActivityResult acts only when this code comes back with
     * result code 211.
     */
    private static final int ACCOUNT_REQUEST_CODE = 42;
    /**
     * Request code for CertificationActivity; onActivityResult has no branch for it, so whatever
     * that screen returns is ignored here.
     */
    private static final int CERTIFICATION_REQUEST_CODE = 1001;
    /**
     * Result code for this screen's caller, set just before finish in requestExit and in
     * onActivityResult.
     */
    public static final int RESULT_EXIT_LOGIN = 13;

    private ImageView ivBack;
    private Switch switchVoice;
    /**
     * Preferences file named by UrlUtil.USER_MESSAGE, opened in init and written by the switch
     * listener.
     */
    private SharedPreferences settings;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViews() {
        // Only the two views kept in fields are looked up here; the other clickable rows are found
        // again in initEvent.
        ivBack = (ImageView) findViewById(R.id.iv_back);
        switchVoice = (Switch) findViewById(R.id.switch_voice);
    }

    @Override
    protected void initEvent() {
        // Every clickable row shares this activity as listener; onClick separates them by id.
        ivBack.setOnClickListener(this);
        findViewById(R.id.rl_account).setOnClickListener(this);
        findViewById(R.id.rl_certification).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Top bar and status bar both take the app's main color string; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        settings = getSharedPreferences(UrlUtil.USER_MESSAGE, Context.MODE_PRIVATE);
        // A missing key defaults to true, so the sound is on until the user turns it off. The
        // checked state is set before the listener is attached, so this initial value is not
        // written back.
        switchVoice.setChecked(settings.getBoolean(UrlUtil.OPEN_VOICE_NOTICE, true));
        switchVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the new value is stored before the callback
                // returns.
                settings.edit().putBoolean(UrlUtil.OPEN_VOICE_NOTICE, isChecked).commit();
            }
        });
    }

    /**
     * Nothing is fetched when the screen opens; both network calls start only from clicks.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_account:
                // Started for a result so that onActivityResult can end this screen when the
                // account screen reports 211.
                startActivityForResult(new Intent(this, AccountActivity.class), ACCOUNT_REQUEST_CODE);
                break;
            case R.id.rl_certification:
                startActivityForResult(new Intent(this, CertificationActivity.class), CERTIFICATION_REQUEST_CODE);
                break;
            case R.id.rl_about:
                requestAbout();
                break;
            case R.id.tv_exit:
                requestExit();
                break;
        }
    }

    //关于app
    private void requestAbout() {
        // The about text is fetched and AboutActivity opens only after the reply parses. The raw
        // body goes through StringUtil.decode before it is parsed as JSON.
        OkGo.get(UrlUtil.ABOUT_URL)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String str = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess:requestAbout-> " + str);
                        try {
                            // getJSONObject throws if data is missing or is not an object; the
                            // catch then only prints the trace, so no screen opens and no toast is
                            // shown. optString below gives an empty string for an absent key
                            // instead of throwing.
                            JSONObject data = new JSONObject(str).getJSONObject("data");
                            Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                            // The extra names repeat the JSON key names, so the receiving screen
                            // has to read them under these exact names.
                            intent.putExtra("xinxi", data.optString("xinxi"));
                            intent.putExtra("banquan", data.optString("banquan"));
                            intent.putExtra("dibubanquan", data.optString("dibubanquan"));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SettingActivity.this);
                    }
                });
    }

    //退出登录
    private void requestExit() {
        // A status of "1" closes this screen with RESULT_EXIT_LOGIN; any other status shows the
        // server's reason as a toast.
        OkGo.get(UrlUtil.EXIT_LOGIN)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String str = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess:requestExit-> " + str);
                        try {
                            JSONObject obj = new JSONObject(str);
                            // getString throws when status or reason is missing, and the catch
                            // then shows the generic error toast instead of a reason. A numeric 1
                            // is also accepted here, because getString turns it into "1".
                            String status = obj.getString("status");
                            String reason = obj.getString("reason");
                            if (status.equals("1")) {
                                // setResult is called before finish so that the caller receives
                                // the code.
                                setResult(RESULT_EXIT_LOGIN);
                                finish();
                            } else {
                                ToastUtil.showToast(SettingActivity.this, reason);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(SettingActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SettingActivity.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the account screen's code 211 is acted on; any other combination leaves this screen
        // open.
        if (requestCode == ACCOUNT_REQUEST_CODE && resultCode == 211) {
            //修改密码后已注销
            setResult(RESULT_EXIT_LOGIN);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the about and logout calls still under this activity's tag, because both
        // requests were tagged with this.
        OkGo.getInstance().cancelTag(this);
    }
}
