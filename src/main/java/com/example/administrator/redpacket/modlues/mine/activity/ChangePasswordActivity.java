/*
 * Changes the user's password using three masked fields (old, new, repeat), each with an eye icon
 * that switches it between masked and plain text. The submit button validates the input locally
 * before posting. isMay fills the oldPw, pw and pwAganin fields and submitToService reads them, so
 * validation must run first. On a status "1" reply the activity calls the loginout endpoint, and
 * only after that call succeeds does it return result code 211 and finish. Touching a field shows
 * its cursor, and an outside tap that closes the keyboard hides all three cursors.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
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
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener ,View.OnTouchListener{
    private String TAG="ChangePasswordActivity";
    private ImageView ivHide;
    private ImageView ivHideOld;
    private ImageView ivHideAgain;
    private ImageView ivBack;

    private EditText editPw;
    private EditText editOldPw;
    private EditText editPwAgain;
    private TextView tvSubmit;
    /**
     * Each isHide flag starts false and is flipped after every tap on its icon. The branch is
     * chosen by the value before the flip, so the first tap applies the password mask and the hide
     * icon, and the second shows plain text with the show icon.
     */
    private boolean isHide;
    private boolean isHideOld;
    private boolean isHideAgain;

    /**
     * Snapshots of the three fields taken by isMay; submitToService sends oldPw as ypassword and
     * pw as npassword, while pwAganin is used only for the match check.
     */
    private String oldPw;
    private String pw;
    private String pwAganin;

    @Override
    protected void findViews() {
        ivBack=(ImageView) findViewById(R.id.iv_back);
        editOldPw=(EditText) findViewById(R.id.edit_password_old);
        editPw=(EditText) findViewById(R.id.edit_password);
        editPwAgain=(EditText) findViewById(R.id.edit_quepassword);
        ivHideOld=(ImageView) findViewById(R.id.iv_hide_old);
        ivHide=(ImageView) findViewById(R.id.iv_hide);
        ivHideAgain=(ImageView) findViewById(R.id.iv_quehide);
        tvSubmit=(TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        ivHideOld.setOnClickListener(this);
        ivHide.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivHideAgain.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // The activity itself is the touch listener for all three fields and tells them apart by
        // view id in onTouch.
        editPwAgain.setOnTouchListener(this);
        editPw.setOnTouchListener(this);
        editOldPw.setOnTouchListener(this);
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
        return R.layout.activity_change_password;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBordUtil.isShouldHideInput(v,ev)) {
                if (KeyBordUtil.hideInputMethod(this,v)) {
                    // All three cursors are hidden together, because which field held focus is not
                    // tracked here.
                    editPw.setCursorVisible(false);
                    editOldPw.setCursorVisible(false);
                    editPwAgain.setCursorVisible(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_hide_old:
                if (isHideOld) {
                    //如果选中，显示密码
                    editOldPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHideOld.setImageResource(R.mipmap.icon_show);
                } else {
                    //否则隐藏密码
                    editOldPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHideOld.setImageResource(R.mipmap.icon_hide);
                }
                // Flipping after the branch means the flag records the state the next tap will
                // apply, not the state now on screen.
                isHideOld = !isHideOld;
                break;
            case R.id.iv_hide:
                if (isHide) {
                    //如果选中，显示密码
                    editPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHide.setImageResource(R.mipmap.icon_show);
                } else {
                    //否则隐藏密码
                    editPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHide.setImageResource(R.mipmap.icon_hide);
                }
                isHide = !isHide;
                break;
            case R.id.iv_quehide:
                if (isHideAgain) {
                    //如果选中，显示密码
                    editPwAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHideAgain.setImageResource(R.mipmap.icon_show);
                } else {
                    //否则隐藏密码
                    editPwAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHideAgain.setImageResource(R.mipmap.icon_hide);
                }
                isHideAgain = !isHideAgain;
                break;
            case R.id.tv_submit:
                // Nothing is sent unless isMay passes; isMay also refreshes the fields that the
                // request reads.
                if(isMay()){
                    submitToService();
                }
                break;
        }
    }

    private void submitToService() {
        // uid comes from UserInfo; the old and new passwords are sent as ypassword and npassword.
        PostRequest postRequest=  OkGo.<String>post("https://app.redpacket.example/plugin.php?id=api:findpassword")
                .tag(this)
                .params("uid", UserInfo.getInstance().getUid())
                .params("ypassword", oldPw)
                .params("npassword",pw);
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
                    // A status "1" reply does not close this screen directly; it starts
                    // requestExit, and the reason toast is shown whether or not the change
                    // succeeded.
                    if(status.equals("1")){
                        requestExit();

                    }
                    ToastUtil.showToast(ChangePasswordActivity.this,reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike a parse failure in requestExit, a malformed reply here also shows the
                    // generic error toast.
                    ToastUtil.showErrorToast(ChangePasswordActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(ChangePasswordActivity.this);
            }
        });
    }

    /**
     * Sends a GET to the loginout endpoint with no parameters. Only a parsed status "1" sets
     * result code 211 for the caller and finishes the activity. Any other status, or a parse
     * failure, leaves the activity open with no message, and a network error shows the error
     * toast.
     */
    private void requestExit() {
        GetRequest getRequest= OkGo.<String>get("https://app.redpacket.example/plugin.php?id=api:loginout")
                .tag(this);

        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String str=StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess:requestExit-> "+str );
                JSONObject obj= null;
                try {
                    obj = new JSONObject(str);
                    String status=obj.getString("status");
                    // The value is discarded, but a missing reason key throws and skips the status
                    // check.
                    obj.getString("reason");
                    if(status.equals("1")){
                        setResult(211);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(ChangePasswordActivity.this);
            }
        });
    }

    /**
     * Returns true only when all checks pass, showing one toast for the first failure. For
     * example, old "abc123" (6 chars), new "abcdefgh1234" (12 chars) and a matching repeat pass. A
     * 13-character new password fails the length rule, and new "abcdef" with repeat "abcdeg" fails
     * the match.
     */
    private boolean isMay() {
        oldPw=editOldPw.getText().toString();
        pw=editPw.getText().toString();
        pwAganin=editPwAgain.getText().toString();
        // Emptiness is tested before length, so a blank field gets its own message rather than the
        // length one.
        if(TextUtils.isEmpty(oldPw)||TextUtils.isEmpty(pw)||TextUtils.isEmpty(pwAganin)){
            ToastUtil.showToast(ChangePasswordActivity.this,"内容不能为空");
            return false;
        }else{
            // Bounds are inclusive: each of the three strings must be 6 to 12 characters long,
            // counted as Java chars.
            if(oldPw.length()<6||oldPw.length()>12||pw.length()<6||pw.length()>12||pwAganin.length()<6||pwAganin.length()>12){
                ToastUtil.showToast(ChangePasswordActivity.this,"密码长度为6~12位");
                return false;
            }
            if(!pw.equals(pwAganin)){
                ToastUtil.showToast(ChangePasswordActivity.this,"输入新密码不一致");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()){
            case R.id.edit_password_old:
                editOldPw.setCursorVisible(true);
                break;
            case R.id.edit_password:
                editPw.setCursorVisible(true);
                break;
            case R.id.edit_quepassword:
                editPwAgain.setCursorVisible(true);
                break;
        }
        // Returning false lets the EditText go on handling the touch, so focus and cursor
        // placement still work after the cursor is made visible.
        return false;
    }
}
