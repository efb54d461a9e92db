/*
 * Lets the user enter a real name and send it to the shijian endpoint. It first asks the same
 * endpoint for a stored value with renzheng set to 2, and prefills the field when the reply's
 * status is "0". Tapping submit copies the field into realName, rejects empty input with a toast,
 * and otherwise posts the name with renzheng set to 1. Both replies go through StringUtil.decode
 * before JSON parsing. The field's cursor is shown when it is touched and hidden when an outside
 * tap closes the soft keyboard.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationActivity extends BaseActivity implements View.OnClickListener{

    private String TAG="CertificationActivity";
    private ImageView ivBack;
    private EditText editRealName;
    private TextView tvSubmit;
    /**
     * Refilled from the field on each submit tap and read by submitToService when it builds its
     * request, so it holds the text from the latest tap.
     */
    private String realName;

    @Override
    protected void findViews() {
        ivBack=(ImageView) findViewById(R.id.iv_back);
        editRealName=(EditText) findViewById(R.id.edit_real_name);
        tvSubmit=(TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        editRealName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editRealName.setCursorVisible(true);
                // Returning false leaves the touch to the EditText, so it still takes focus and
                // places the cursor after the cursor is made visible.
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
        // Every request here is tagged with the activity so that onDestroy can cancel it through
        // cancelTag; uid and username come from UserInfo.
        PostRequest postRequest= OkGo.<String>post("https://app.redpacket.example/plugin.php?id=api:shijian")
                .tag(this)
                .params("uid", UserInfo.getInstance().getUid())
                .params("username", UserInfo.getInstance().getUsername())
                .params("renzheng","2");
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String str= StringUtil.decode(s);
                LogUtil.e(TAG, str);
                JSONObject obj= null;
                try {
                    obj = new JSONObject(str);
                    String status=obj.getString("status");
                    // The value is discarded, but getString throws JSONException when reason is
                    // missing, so a reply without it never fills the field.
                    obj.getString("reason");
                    // Only status "0" fills the field, using the data string; any other status
                    // leaves the field as it was, and parse failures are only printed.
                    if(status.equals("0")){
                        editRealName.setText(obj.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(CertificationActivity.this);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                realName=editRealName.getText().toString();
                // TextUtils.isEmpty treats only a zero-length string as empty, so a name made only
                // of spaces passes and is sent.
                if(TextUtils.isEmpty(realName)){
                    ToastUtil.showToast(CertificationActivity.this,"请输入真实姓名");
                }else{
                    submitToService();
                }
                break;
        }
    }

    private void submitToService() {
        PostRequest postRequest=  OkGo.<String>post("https://app.redpacket.example/plugin.php?id=api:shijian")
                .tag(this)
                .params("uid", UserInfo.getInstance().getUid())
                .params("username", UserInfo.getInstance().getUsername())
                .params("renzheng","1")
                .params("realname",realName);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String str= StringUtil.decode(s);
                LogUtil.e(TAG, str);
                JSONObject obj= null;
                try {
                    obj = new JSONObject(str);
                    String status=obj.getString("status");
                    String reason=obj.getString("reason");
                    // On status "1" the caller receives result code 1002 through onActivityResult
                    // and the activity finishes; the reason toast below is shown for every parsed
                    // status, success included.
                    if(status.equals("1")){
                        setResult(1002);
                        finish();
                    }
                    ToastUtil.showToast(CertificationActivity.this,reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(CertificationActivity.this);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending requests tagged with this activity, so their callbacks stop once it
        // is gone.
        OkGo.getInstance().cancelTag(this);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // When KeyBordUtil judges that the ACTION_DOWN should close the keyboard for the
            // focused view and hiding reports true, the cursor is hidden to match; the event is
            // then passed on to normal dispatch in every case.
            if (KeyBordUtil.isShouldHideInput(v,ev)) {
                if (KeyBordUtil.hideInputMethod(this,v)) {
                    editRealName.setCursorVisible(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
