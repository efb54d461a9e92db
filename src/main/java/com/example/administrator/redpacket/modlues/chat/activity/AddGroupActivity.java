/*
 * Lets the user join a chat group by its number. init paints the top bar, the status bar and a
 * rounded submit button in the app's main colour, and fills the number field from the "group_id"
 * extra. Tapping submit runs ismay, which reads and checks the number into groupNumeber; only when
 * it passes does submitToService post to the plugin endpoint. Which request is sent depends on the
 * password field. Every request is tagged with the activity, so onDestroy can cancel any that are
 * still pending.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The three inputs, bound in findViews. The message field is sent only with a join request,
     * and the password field only with a password join.
     */
    EditText etGroupNumber;
    EditText etPassword;
    EditText etMessage;

    /**
     * groupNumeber is written by ismay just before submitToService reads it, so submitToService
     * must run after ismay. qid keeps the extra exactly as it was received.
     */
    String groupNumeber;
    String qid;

    @Override
    protected int setLayoutId() {


        return R.layout.activity_add_group;
    }

    @Override
    protected void findViews() {
        etGroupNumber= (EditText) findViewById(R.id.et_group_number);
        etPassword= (EditText) findViewById(R.id.et_password);
        etMessage= (EditText) findViewById(R.id.et_message);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void loadData() {


    }

    @Override
    public void onClick(View v) {
        // Only the back and submit views are given this listener in initEvent, so these two ids
        // are the only cases.
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:
                // ismay must run first, because it both validates the number and stores the typed
                // value that both requests send as qid.
                if(ismay()){
                    submitToService();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity when the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    private void submitToService() {
        // without a password a join request is sent, otherwise the group is joined by password
        if (TextUtils.isEmpty(etPassword.getText().toString())){
            OkGo.<String>post("https://app.server.example/plugin.php")
                    .tag(this)
                    .params("id","api:qun_friend_request")
                    .params("act","add")
                    .params("qid",groupNumeber)
                    .params("msg",etMessage.getText().toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // The body is passed through StringUtil.decode before JSON parsing,
                            // and the decoded text is logged.
                            String decode = StringUtil.decode(s);
                            LogUtil.e("TAG",decode);
                            try {
                                JSONObject jsonObject=new JSONObject(decode);
                                // getString throws JSONException if "error" or "errmsg" is
                                // missing. Control then goes to the catch, which only prints the
                                // stack trace, so no toast appears. Otherwise the server's errmsg
                                // is toasted for every value of error, including "0".
                                String error = jsonObject.getString("error");
                                String errmsg = jsonObject.getString("errmsg");
                                ToastUtil.showToast(AddGroupActivity.this,errmsg);
                                        if (!error.equals("0")){

                                        }else {

                                        }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(AddGroupActivity.this);

                        }
                    });


        }else {
            // Password join: act "accede_pwd" sends the typed password instead of a message.
            OkGo.<String>post("https://app.server.example/plugin.php")
                    .tag(this)
                    .params("id","api:qun")
                    .params("act","accede_pwd")
                    .params("qid",groupNumeber)
                    .params("password",etPassword.getText().toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String decode = StringUtil.decode(s);
                            LogUtil.e("TAG",decode);
                            try {
                                JSONObject jsonObject=new JSONObject(decode);
                                String error = jsonObject.getString("error");
                                String errmsg = jsonObject.getString("errmsg");
                                ToastUtil.showToast(AddGroupActivity.this,errmsg);
                                if (!error.equals("0")){

                                }else {

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(AddGroupActivity.this);

                        }
                    });

        }

    }

    private boolean ismay() {

        // Only a zero-length string is rejected. A value such as " " has length 1, so it passes
        // and is sent as typed.
        groupNumeber = etGroupNumber.getText().toString();
        
        if (TextUtils.isEmpty(groupNumeber)){
            // Shows a prompt that the group number must not be empty, and blocks the request.
            ToastUtil.showToast(this,"群号不能为空");
            return false;
        }

        return true;
    }

    @Override
    protected void init() {


        // App.getMainColor must return a string that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise parseColor throws IllegalArgumentException.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));


        // Builds a solid background in the main colour with 5dp corners, converted to pixels by
        // DeviceUtils.dip2px.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(App.getMainColor()));
        gradientDrawable.setCornerRadius(DeviceUtils.dip2px(5));

        findViewById(R.id.tv_submit).setBackgroundDrawable(gradientDrawable);

        // The caller must supply "group_id", because qid.length() is called on it. setSelection
        // puts the cursor after the last character; for "1024" the cursor goes to index 4.
        qid = getIntent().getStringExtra("group_id");
        etGroupNumber.setText(qid);
        etGroupNumber.setSelection(qid.length());

    }
}
