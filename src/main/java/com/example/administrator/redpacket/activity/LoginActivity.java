/*
 * Runs a combined sign-in and sign-up screen: password or SMS-code login by phone number, phone
 * registration with an SMS code, a device-based quick login, and QQ or WeChat login through
 * UMShareAPI. Every network call goes through OkGo tagged with this activity, decodes the body
 * with StringUtil.decode, and treats an "error" value of "0" as success. Login and registration
 * responses all pass through loginData, which fills the UserInfo singleton and sets the fields
 * token, mobile, mobileBind, username and fullData. The calling callback then reads those fields
 * to write the "config" SharedPreferences, start MessageService and pick the next screen. The
 * request methods read inputs that isLogin or isRegister copied from the form, so those checks
 * must run first, and onDestroy cancels the tagged requests, the SMS countdown and the share API.
 */
package com.example.administrator.redpacket.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.activity.BindPhoneActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FillPersonDataActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FogetPasswordActivity;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ParamsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every button wired in initEvent. It is also its own
 * touch listener for the five text fields whose cursor is switched back on when they are touched.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
    private String TAG = "LoginActivity";
    private ImageView ivBack;
    private TextView tvTitle;
    //登陆界面
    private EditText editLoginUserName;
    private EditText editLoginPassWord;
    private TextView tvLoginForget;
    private TextView tvLoginLogin;
    //注册界面
    private EditText editRegisterUserName;
    private EditText editRegisterPassWord;
    private EditText editRegisterPassWordAgain;
    private TextView tvRegisterRegister;
    //qq/微信登录
    private LinearLayout qqLogin;
    private LinearLayout weixinLogin;
    /**
     * Switches between the login panel (llLoging) and the register panel (llRegister); the
     * listener is set in initEvent.
     */
    RadioGroup radioGroup;
    //登录注册界面
    private LinearLayout llLoging;
    private LinearLayout llRegister;
    private TextView tvAgreement;
    RadioButton rbLogin;
    /**
     * The register panel's "get code" button; sendSms disables it and reuses its text as the
     * countdown display.
     */
    TextView tvRegidtSend;
    EditText eTregidtCode;
    /**
     * Set by loginData from data.token on every successful parse, then written under the TOKEN
     * preference key by whichever login path succeeded.
     */
    String token;
    /**
     * Snapshot of the register SMS code, taken by isRegister and sent by sendRegisterMsgToService.
     */
    String registerCode;
    /**
     * Copied from member.username by loginData; only otherLogin writes it to the preferences, as
     * user_name.
     */
    private String username;
    /**
     * Copy of data.fill_info from the last successful loginData. A value of 0 makes every success
     * path open FillPersonDataActivity with type "0" just before this activity finishes.
     */
    int fullData = 0;
    EditText et_login_code;
    LinearLayout llLoginCode;
    LinearLayout llLoginPassword;
    /**
     * Its label doubles as the login-mode state and names the mode the user can switch to. "短信登录"
     * means the password panel is showing; after a toggle to "密码登录" the SMS-code panel is showing.
     */
    TextView tv_change_type;
    /**
     * Defaults to false and is set from data.mobileBind by loginData. In otherLogin and fastLogin
     * it decides between completing the login and sending the user to BindPhoneActivity; the
     * phone-based paths ignore it.
     */
    boolean mobileBind = false;
    /**
     * Holds the most recent SMS countdown so onDestroy can cancel it instead of letting it tick
     * against destroyed views.
     */
    CountDownTimer countDownTimer;
    //权限请求的监听
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                fastLogin();
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // If the denial is permanent, the runtime prompt can no longer be shown, so for code
            // 101 AndPermission's settings dialog opens instead. A denial that can still be asked
            // again produces nothing here.
            if (AndPermission.hasAlwaysDeniedPermission(LoginActivity.this,deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(LoginActivity.this, 101)
                            .show();

                }
            }
        }
    };

    /**
     * Snapshots of the login form, taken by isLogin; sendLoginMsgToService and
     * codeLoginMsgToService read these fields rather than the EditTexts.
     */
    private String loginUserName;
    private String loginPassWord;
    /**
     * Snapshots of the register form, taken by isRegister and validated there before
     * sendRegisterMsgToService sends them.
     */
    private String registerUserName;
    private String registerPassWord;
    private String registerPassWordAgain;
    /**
     * 登录
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();

            try {
                // The profile map is read by the keys uid, name and iconurl. otherLogin sends uid
                // both as openid and as devicecode, and also uses it as the openid extra for
                // BindPhoneActivity.
                String uid = data.get("uid");
                String name = data.get("name");
                String iconurl = data.get("iconurl");

                LogUtil.e(TAG, "uid=" + uid + "->name=" + name + "->iconurl=" + iconurl);
                // Emoji are removed from the display name before it is sent; the filtered string
                // is what the server receives as name.
                String newName = StringUtil.filterEmoji(name);
                LogUtil.e(TAG, "newName=" + newName+"->newName.length()="+newName.length());
                // Builds the name, openid and avatar map on the shared ParamsUtils instance,
                // starting the chain with clear(). otherLogin adds this map to its request with
                // the replace flag set to true.
                HashMap hashMap = ParamsUtils.getInstance().clear()
                        .putParams("name", newName)
                        .putParams("openid", uid)
                        .putParams("avatar", iconurl)
                        .create();
                otherLogin(hashMap,uid,iconurl);
                // This runs as soon as the request is queued, not when its response arrives, so
                // the third-party buttons are clickable again while otherLogin is still in flight.
                setEnabled();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Authorization failures only log, toast and re-enable the buttons; no request is sent
            // to the app server.
            throwable.printStackTrace();
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
            setEnabled();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
            setEnabled();
        }

    };

    @Override
    protected void findViews() {
        // Binds every view field used in this class; initEvent, init and initProperty all
        // dereference these fields, so they depend on this having run first.
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        editLoginUserName = (EditText) findViewById(R.id.login_edit_username);
        editLoginPassWord = (EditText) findViewById(R.id.login_edit_password);
        tvLoginForget = (TextView) findViewById(R.id.login_forget_password);
        tvLoginLogin = (TextView) findViewById(R.id.login_tv_login);
        editRegisterUserName = (EditText) findViewById(R.id.register_edit_username);
        editRegisterPassWord = (EditText) findViewById(R.id.register_edit_password);
        editRegisterPassWordAgain = (EditText) findViewById(R.id.register_edit_quepassword);
        tvRegisterRegister = (TextView) findViewById(R.id.register_tv_register);
        qqLogin = (LinearLayout) findViewById(R.id.qq_login);
        weixinLogin = (LinearLayout) findViewById(R.id.weixin_login);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        llLoging = (LinearLayout) findViewById(R.id.ll_login);
        llRegister = (LinearLayout) findViewById(R.id.ll_register);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        rbLogin = (RadioButton) findViewById(R.id.rb_login);

        //注册获取验证码
        tvRegidtSend = (TextView) findViewById(R.id.tv_regedit_send);
        //注册验证码
        eTregidtCode = (EditText) findViewById(R.id.et_regidt_code);
         llLoginCode = (LinearLayout) findViewById(R.id.ll_login_code);
         llLoginPassword = (LinearLayout) findViewById(R.id.ll_login_password);
         tv_change_type = (TextView) findViewById(R.id.tv_change_type);
         et_login_code = (EditText) findViewById(R.id.et_login_code);
    }

    @Override
    protected void initEvent() {
        // Wires click, touch and text listeners onto the views bound in findViews. The view with
        // id tv_agreement is also set up here, along with fast_login and tv_login_code, which have
        // no fields and are looked up by id.
        ivBack.setOnClickListener(this);
        tvLoginForget.setOnClickListener(this);
        tvLoginLogin.setOnClickListener(this);
        tvRegisterRegister.setOnClickListener(this);
        //手机注册进入发送验证码按钮
        tvRegidtSend.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        weixinLogin.setOnClickListener(this);
        editLoginUserName.setOnTouchListener(this);
        // Only the phone field drives the login button's colour; the password and code fields have
        // no watcher.
        editLoginUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the colour changes, and the button stays clickable when the field is empty;
                // isLogin is what rejects an empty number. Typing one digit turns it red, and
                // deleting it turns it gray again.
                if (s.toString().length() > 0) {
                    tvLoginLogin.setBackground(getResources().getDrawable(R.drawable.solid_red_shape));
                } else {
                    tvLoginLogin.setBackground(getResources().getDrawable(R.drawable.solid_gray_shape));
                }
            }
        });

        editLoginPassWord.setOnTouchListener(this);
        editRegisterUserName.setOnTouchListener(this);
        editRegisterUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same colour rule for the register button, driven only by the register phone
                // field, while isRegister does the real validation.
                if (s.toString().length() > 0) {
                    tvRegisterRegister.setBackground(getResources().getDrawable(R.drawable.solid_red_shape));
                } else {
                    tvRegisterRegister.setBackground(getResources().getDrawable(R.drawable.solid_gray_shape));
                }
            }
        });
        editRegisterPassWordAgain.setOnTouchListener(this);
        editRegisterPassWord.setOnTouchListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // Only rb_login and rb_register are handled. The agreement line is rewritten so
                // its wording matches the visible panel, using the same HTML form that init sets
                // at start-up.
                switch (checkedId) {
                    case R.id.rb_login:
                        llLoging.setVisibility(View.VISIBLE);
                        llRegister.setVisibility(View.GONE);
                        tvAgreement.setText(Html.fromHtml("点击登陆即表示同意<font color=\"#FF0000\">《用户协议免责条款》</font>"));
                        break;
                    case R.id.rb_register:
                        llLoging.setVisibility(View.GONE);
                        llRegister.setVisibility(View.VISIBLE);
                        tvAgreement.setText(Html.fromHtml("点击注册即表示同意<font color=\"#FF0000\">《用户协议免责条款》</font>"));
                        break;
                    default:
                        break;
                }
            }
        });

        //用户协议条款
        tvAgreement.setOnClickListener(this);
        // These two views have no fields, so they are looked up here only to attach the shared
        // onClick handler.
        findViewById(R.id.fast_login).setOnClickListener(this);
        findViewById(R.id.tv_login_code).setOnClickListener(this);
        tv_change_type.setOnClickListener(this);
    }

    //处理一些业务逻辑
    @Override
    protected void init() {
        //设置点击登录即表示同意程序协议样式
        tvAgreement.setText(Html.fromHtml("点击登陆即表示同意<font color=\"#FF0000\">《用户协议免责条款》</font>"));
        // Needs findViews to have run, because it touches both top bars and all three password
        // fields.
        initProperty();

        // Of the "config" preferences, only phone_number is used, to prefill the login field. When
        // nothing has been saved, the default empty string leaves the field blank.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String mobile = sp.getString("phone_number", "");
        String password = sp.getString("pass_word", "");
        String loginStatus = sp.getString("login_status", "");
        editLoginUserName.setText(mobile);

    }

    /**
     * 初始化主题颜色、状态栏和密码输入框
     */
    private void initProperty() {
        //设置主题颜色
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        // Both bars and the status bar use App.getMainColor(); Color.parseColor throws
        // IllegalArgumentException if that string is not a colour it recognises.
        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        //设置沉浸式状态栏
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        //设置可见性
        editRegisterPassWordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Masks the typed characters of the two register password fields and the login password
        // field.
        editRegisterPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editLoginPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        // Layout that BaseActivity inflates; it must contain every id used in findViews and
        // initEvent.
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two third-party cases disable their buttons before
        // authorization, and the login and register cases validate the form before sending
        // anything.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login_code://发送验证码
                // Login-panel code request: the number comes from the shared login phone field,
                // cateid is 4, and the tapped view itself becomes the countdown label.
                sendSms(editLoginUserName, ((TextView) v),4);
                break;
                case R.id.fast_login://快速登陆
                    fastLogin();
                    break;
            case R.id.tv_change_type://切换登陆方式
                    // Each tap flips the label and swaps the visible panel. For example, a label
                    // of "短信登录" becomes "密码登录" and the SMS-code panel appears; the next tap
                    // restores the password panel.
                    if(tv_change_type.getText().toString().equals("短信登录")){
                        tv_change_type.setText("密码登录");
                        llLoginCode.setVisibility(View.VISIBLE);
                        llLoginPassword.setVisibility(View.GONE);
                    }else {
                        tv_change_type.setText("短信登录");
                        llLoginCode.setVisibility(View.GONE);
                        llLoginPassword.setVisibility(View.VISIBLE);
                    }
                break;
            case R.id.login_forget_password:
                startActivity(new Intent(this, FogetPasswordActivity.class));
                break;
            case R.id.login_tv_login:
                // isLogin must run first, because it copies the phone and password into the fields
                // both request methods read. A label of "短信登录" means the password panel is
                // visible, so the password login is sent; otherwise the SMS-code login is sent.
                if (isLogin()) {
                    if(tv_change_type.getText().toString().equals("短信登录")){
                        sendLoginMsgToService();
                    }else {
                        codeLoginMsgToService();
                    }

                }

                break;
            case R.id.qq_login:
                // Turning off both third-party buttons keeps a second authorization from starting
                // while this one runs; umAuthListener turns them back on.
                setUnEnabled();
                //qq登录
                UMShareConfig qqShareConfig = new UMShareConfig();
                // isNeedAuthOnGetUserInfo(true) makes getPlatformInfo authorize the user before
                // returning the profile; the result arrives in umAuthListener through
                // onActivityResult.
                qqShareConfig.isNeedAuthOnGetUserInfo(true);
                UMShareAPI qqAPI = UMShareAPI.get(this);
                qqAPI.setShareConfig(qqShareConfig);
                qqAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);

                break;
            case R.id.weixin_login:
                setUnEnabled();
                //微信登录
                UMShareConfig wxShareConfig = new UMShareConfig();
                wxShareConfig.isNeedAuthOnGetUserInfo(true);
                UMShareAPI weixinAPI = UMShareAPI.get(this);
                weixinAPI.setShareConfig(wxShareConfig);
                weixinAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.tv_regedit_send:
                // Register-panel code request: the number comes from the register phone field and
                // cateid is 2.
                sendSms(editRegisterUserName, ((TextView) v),2);
                break;
            case R.id.register_tv_register:
                // isRegister copies the number, code and both passwords into fields and shows a
                // toast for the first rule that fails; only on success is the request sent.
                if (isRegister()) {
                    sendRegisterMsgToService();
                }
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Requests an SMS code for the number in editText, passes id as cateid, and on success turns
     * tvGetCode into a 60-second countdown. The button is disabled before the request so it cannot
     * be tapped twice. It is re-enabled on a non-"0" error, unparsable JSON and a network error.
     */
    public void sendSms(EditText editText, TextView tvGetCode,int id) {
        String phone=editText.getText().toString();
        // An empty number stops here with a toast, before the button is disabled, so no re-enable
        // is needed.
        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToast(this,"电话号码不能为空");
        }else {
            tvGetCode.setEnabled(false);
            OkGo.<String>get("https://app.example/plugin.php")//
                    .tag(this)
                    .params("id", "api:newapi")
                    .params("c", "member")
                    .params("a", "smsCode")
                    .params("mobile",phone)
                    .params("cateid",""+id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String infoStr = StringUtil.decode(s);
                            LogUtil.e(TAG, "onSuccess: " + infoStr);
                            try {
                                JSONObject jsonObject = new JSONObject(infoStr);
                                String error = jsonObject.getString("error");
                                String msg = jsonObject.getString("errmsg");
                                // errmsg is shown whether or not the server accepted the request,
                                // so the user sees the server's own wording in both cases.
                                ToastUtil.showToast(LoginActivity.this,msg);
                                if(error.equals("0")){
                                    // The countdown runs 60000 ms with 1000 ms ticks. Each tick
                                    // shows the whole seconds left by integer division; for
                                    // example, 42,700 ms remaining displays "42". The button stays
                                    // disabled until onFinish restores both its state and its
                                    // label.
                                    countDownTimer = new CountDownTimer(60000,1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            tvGetCode.setText(""+(millisUntilFinished/1000));
                                        }

                                        @Override
                                        public void onFinish() {
                                            tvGetCode.setEnabled(true);
                                            tvGetCode.setText("获取验证码");
                                        }
                                    }.start();
                                }else {
                                    // On a server refusal no countdown starts, so the button is
                                    // usable again at once.
                                    tvGetCode.setEnabled(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                tvGetCode.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(LoginActivity.this);
                            tvGetCode.setEnabled(true);
                        }
                    });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's permission result to AndPermission, which calls listener's onSucceed
        // or onFailed with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    //设置三方登录点击无效
    private void setUnEnabled() {
        weixinLogin.setEnabled(false);
        qqLogin.setEnabled(false);
    }

    //设置三方登录点击有效
    private void setEnabled() {
        // Counterpart of setUnEnabled, called from each umAuthListener outcome.
        weixinLogin.setEnabled(true);
        qqLogin.setEnabled(true);
    }

    private String replace(String name) {

        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(name).replaceAll("").trim();

    }

    /**
     * Sends the third-party profile to the server. devicecode and ym_token are added first, then
     * the map from umAuthListener is merged in with replace set to true. On success, a bound phone
     * completes the login; an unbound one resets UserInfo and opens BindPhoneActivity. Either way
     * the activity finishes, but a response that loginData rejects leaves the screen open with no
     * toast.
     */
    private void otherLogin(HashMap hashMap,String uid,String iconurl){
        OkGo.<String>post("https://app.example/plugin.php?id=api:disanfang")//
                .tag(this)//
                .params("devicecode",uid)
                .params("ym_token",App.ym_token)
                .params(hashMap, true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String infoStr = StringUtil.decode(s);
                        try {
                            LogUtil.e(TAG, "otherLogin->" + infoStr);
                            // This copies every cookie in OkGo's cookie store into App, and it
                            // runs before loginData, so it happens even when the response turns
                            // out to be a failure.
                            App.getInstance().setCookieList(OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie());
                            // loginData sets mobileBind, username, mobile, token and fullData, and
                            // everything below reads those fields, so this call must come before
                            // the branch.
                            boolean isSuccess = loginData(infoStr);
                            if (isSuccess) {
                                if (mobileBind){
                                    // A third-party login stores the uid under pass_word with
                                    // login_status "other", along with the user name, phone,
                                    // avatar URL, the AUOT_LOGIN flag and the token; commit()
                                    // writes them synchronously.
                                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putString("login_status", "other");
                                    edit.putString("user_name", username);
                                    edit.putString("pass_word", uid);
                                    edit.putString("phone_number", mobile);
                                    edit.putString("img_icon", iconurl);
                                    edit.putBoolean("AUOT_LOGIN", true);
                                    edit.putString("TOKEN", token);
                                    edit.commit();

                                    // MessageService is started only after the token has been
                                    // committed.
                                    Intent intent = new Intent(LoginActivity.this, MessageService.class);
                                    startService(intent);

                                    if(fullData==0){
                                        Intent intent1 = new Intent(LoginActivity.this, FillPersonDataActivity.class);
                                        intent1.putExtra("type", "0");
                                        startActivity(intent1);
                                    }
                                }else {
                                    // Without a bound phone the session is not kept. The token is
                                    // saved, UserInfo is reset through setInstance(null), and only
                                    // the token is written back through getInstance() before
                                    // BindPhoneActivity receives the openid.
                                    String token = UserInfo.getInstance().getToken();
                                    UserInfo.setInstance(null);
                                    UserInfo.getInstance().setToken(token);
                                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                    intent.putExtra("openid", "" + uid);
                                    startActivity(intent);
                                }
                                // Finishes in both branches. When FillPersonDataActivity was
                                // started just above, it is left in front.
                                finish();//结束此Activity
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(LoginActivity.this);
                    }
                });
    }

    /**
     * Quick login by device: sends the location, the App instance's device token and ym_token,
     * then handles the response like otherLogin. The difference is that only TOKEN is saved and
     * the unbound case passes App.deviceToken as the openid. It is reached from the fast_login
     * button and from a granted permission request 101.
     */
    private void fastLogin() {
        OkGo.<String>post("https://app.example/plugin.php")//
                .params("id", "api:device")
                .params("act", "login")
                .tag(this)//
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("device_number", ((App) getApplication()).getDeviceToken())
                .params("ym_token", App.ym_token)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LogUtil.e(TAG, "onSuccess:sendRegisterMsgToService ");
                        String infoStr = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess:sendRegisterMsgToService-> " + infoStr);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(infoStr);
                            // error and errmsg are read before loginData. A body missing either
                            // key throws JSONException here, so loginData is never called and
                            // nothing is shown.
                            String status = jsonObject.getString("error");
                            String reason = jsonObject.getString("errmsg");
                            boolean isSuccess = loginData(infoStr);
                            if (isSuccess) {
                                // A bound device stores only TOKEN, unlike otherLogin and the
                                // phone logins, so phone_number and the other saved keys keep
                                // their earlier values.
                                if (mobileBind){
                                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putString("TOKEN", token);
                                    edit.commit();

                                    Intent intent = new Intent(LoginActivity.this, MessageService.class);
                                    startService(intent);

                                    if(fullData==0){
                                        Intent intent1 = new Intent(LoginActivity.this, FillPersonDataActivity.class);
                                        intent1.putExtra("type", "0");
                                        startActivity(intent1);
                                    }
                                }else {
                                    String token = UserInfo.getInstance().getToken();
                                    UserInfo.setInstance(null);
                                    UserInfo.getInstance().setToken(token);
                                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                    // The openid extra here is the static App.deviceToken, while
                                    // the request sent getDeviceToken() from the App instance.
                                    intent.putExtra("openid", "" + App.deviceToken);
                                    startActivity(intent);
                                }
                                finish();//结束此Activity

                            } else {
                                ToastUtil.showToast(LoginActivity.this, reason);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError:sendRegisterMsgToService: ");
                        ToastUtil.showErrorToast(LoginActivity.this);
                    }
                });
    }

    /**
     * Copied from members.mobile by loginData; the phone-based login and register paths save it as
     * phone_number, which init uses to prefill the next login.
     */
    private String mobile;

    //登录数据处理（保存数据）
    public boolean loginData(String infoStr) {
        try {
            JSONObject jsonObject = new JSONObject(infoStr);
            String status = jsonObject.getString("error");
            String reason = jsonObject.getString("errmsg");
            boolean isSucc = false;
            if (status.equals("0")) {
                isSucc = true;
                LogUtil.e(TAG, "状态->" + status);
                // The account data is nested as data.member and data.members, and each field is
                // read from one specific object. For example, uid comes from member and avatar
                // from members.
                JSONObject data = jsonObject.getJSONObject("data");
                //清除保存的date和closePostcard
                SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                // Each successful parse removes the date and closePostcard preferences before any
                // other field is read. Because the setters run in order, a missing key later on
                // still leaves these removed and UserInfo partly updated.
                edit.remove("date");
                edit.remove("closePostcard");
                edit.commit();
                // org.json's getBoolean accepts a JSON boolean or the strings "true" and "false";
                // any other value throws and the method returns false.
                mobileBind = data.getBoolean("mobileBind");
                UserInfo.getInstance().setHpcard(data.getString("hpcard"));
                JSONObject member = data.getJSONObject("member");
                String uid = member.getString("uid");
                UserInfo.getInstance().setUid(uid);
                username = member.getString("username");
                //积分
                String credits = member.getString("credits");
                UserInfo.getInstance().setCredits(credits);
                String groupid = member.getString("groupid");
                String singHtml = member.getString("sightml");
                UserInfo.getInstance().setSightml(singHtml);
                UserInfo.getInstance().setGroupid(groupid);
                String paypwdstatus = data.getString("paypwdstatus");
                UserInfo.getInstance().setPaypwdstatus(paypwdstatus);
                JSONObject members = data.getJSONObject("members");
                // The token goes both into the field that the callers persist and into UserInfo.
                token = data.getString("token");
                UserInfo.getInstance().setToken(token);
                String extcredits3 = members.getString("extcredits3");
                UserInfo.getInstance().setExtcredits3(extcredits3);
                String bojin = members.getString("bojin");
                UserInfo.getInstance().setBojin(bojin);
                String bio = members.getString("bio");
                UserInfo.getInstance().setBio(bio);
                String disanfangstatus = members.getString("disanfangstatus");
                UserInfo.getInstance().setDisanfangstatus(disanfangstatus);
                String nickname = members.getString("nickname");
                // UserInfo's username is set from members.nickname, while the username field above
                // holds member.username.
                UserInfo.getInstance().setUsername(nickname);
                mobile = members.getString("mobile");
                UserInfo.getInstance().setMobile(mobile);
                //消息条数
                String newscount = members.getString("newscount");
                UserInfo.getInstance().setNewscount(newscount);
                //头像
                String avatar = members.getString("avatar");
                UserInfo.getInstance().setAvatar(avatar);
                //等级
                String lv = members.getString("lv");
                String color = members.getString("color");
                UserInfo.getInstance().setLv(lv);
                UserInfo.getInstance().setColor(color);
                //推广收益
                String spread_money = members.getString("spread_money");
                //抢红包收益
                String revice_money = members.getString("revice_money");

                //用户抢红包余额
                String amount = members.getString("amount");

                UserInfo.getInstance().setSpread_money(spread_money);
                UserInfo.getInstance().setRevice_money(revice_money);
                UserInfo.getInstance().setAmount(amount);
                //完善数据状态
                fullData = data.getInt("fill_info");
                //注册IP，固定为空
                String regip = "";
                UserInfo.getInstance().setRegip(regip);
                LogUtil.e(TAG, "regip->" + regip);
                String vip = members.getString("vip");
                UserInfo.getInstance().setVip(vip);
                String tixian = members.getString("tixian");
                UserInfo.getInstance().setTixian(tixian);
                String fubao = members.getString("fubao");
                UserInfo.getInstance().setFubao(fubao);
                // The status is set to "1" only after every field has been read successfully.
                UserInfo.getInstance().setStatus("1");
                // Posts the newscount string itself on the default EventBus, so subscribers that
                // take a String receive it.
                EventBus.getDefault().post(newscount);
                return isSucc;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //登录
    private void sendLoginMsgToService() {
        LogUtil.e(TAG, "sendLoginMsgToService: ");
        LogUtil.e(TAG, "loginUserName: " + loginUserName);
        PostRequest request = OkGo.<String>post("https://app.example/plugin.php")//
                .params("id", "api:newapi")
                .params("c", "member")
                .params("a", "mobileLogin")
                .tag(this)//
                .params("lat",  App.mLatitude)
                .params("lng",  App.mLongitude)
                .params("devicecode",  ((App) getApplication()).getDeviceToken())
                .params("mobile", loginUserName)
                .params("ym_token", App.ym_token);
        // The password is added separately and may be empty, because isLogin checks only the phone
        // number.
        request.params("pwd", loginPassWord);

         request.execute(new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    LogUtil.e(TAG, "onBefore: ");
                }


                @Override
                public void parseError(Call call, Exception e) {
                    super.parseError(call, e);
                    LogUtil.e(TAG, "parseError: ");
                }

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String infoStr = StringUtil.decode(s);
                    LogUtil.e(TAG, "onSuccess: " + infoStr);
                    // As in otherLogin, the cookie store is copied to App before the response is
                    // judged.
                    App.getInstance().setCookieList(OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie());
                    // loginData runs before this callback parses the body itself, so the fields it
                    // sets are ready for the success branch.
                    boolean isSuccess = loginData(infoStr);

                    JSONObject jsonObject;
                    try {
                        // If the body is not JSON, loginData has already returned false and this
                        // constructor throws; the catch only prints the stack trace, so no toast
                        // appears.
                        jsonObject = new JSONObject(infoStr);
                        String status = jsonObject.getString("error");
                        String reason = jsonObject.getString("errmsg");

                        if (isSuccess) {
                            SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            // phone_number is saved from the server's mobile value, not from the
                            // typed text, and init uses it to prefill the field on the next visit.
                            edit.putString("phone_number", mobile);
                            edit.putString("TOKEN", token);
                            edit.commit();

                            Intent intent = new Intent(LoginActivity.this, MessageService.class);
                            startService(intent);
                            //如果没有完善数据就跳到，完善数据界面
                            if(fullData==0){
                                Intent intent1 = new Intent(LoginActivity.this, FillPersonDataActivity.class);
                                intent1.putExtra("type", "0");
                                startActivity(intent1);
                            }

                            finish();//结束此Activity

                        } else {
                            ToastUtil.showToast(LoginActivity.this, reason);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    LogUtil.e(TAG, "onError:sendLoginMsgToService: ");
                    ToastUtil.showErrorToast(LoginActivity.this);
                }

                @Override
                public void onAfter(String s, Exception e) {
                    super.onAfter(s, e);
                    LogUtil.e(TAG, "onAfter: " + s);
                }
            });

    }

    //验证码登录
    private void codeLoginMsgToService() {
        LogUtil.e(TAG, "sendLoginMsgToService: ");
        LogUtil.e(TAG, "loginUserName: " + loginUserName);
        PostRequest request = OkGo.<String>post("https://app.example/plugin.php")//
                .params("id", "api:newapi")
                .params("c", "member")
                .params("a", "smsLogin")
                .tag(this)//
                .params("lat",  App.mLatitude)
                .params("lng",  App.mLongitude)
                .params("devicecode",  ((App) getApplication()).getDeviceToken())
                .params("mobile", loginUserName)
                .params("ym_token", App.ym_token);
        request.params("code", et_login_code.getText().toString());
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LogUtil.e(TAG, "onBefore: ");
            }


            @Override
            public void parseError(Call call, Exception e) {
                super.parseError(call, e);
                LogUtil.e(TAG, "parseError: ");
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                String infoStr = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + infoStr);
                // Cookies are saved before the result is known, matching the password path.
                App.getInstance().setCookieList(OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie());
                boolean isSuccess = loginData(infoStr);

                if (isSuccess) {
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("phone_number", mobile);
                    edit.putString("TOKEN", token);
                    edit.commit();

                    Intent intent = new Intent(LoginActivity.this, MessageService.class);
                    startService(intent);
                    //如果没有完善数据就跳到，完善数据界面
                    if(fullData==0){
                        Intent intent1 = new Intent(LoginActivity.this, FillPersonDataActivity.class);
                        intent1.putExtra("type", "0");
                        startActivity(intent1);
                    }

                    finish();//结束此Activity

                } else {
                    // On failure, errmsg is shown when the body parses; a body that is not JSON,
                    // or has no errmsg, falls back to the generic error toast instead.
                    try {
                        ToastUtil.showToast(LoginActivity.this, new JSONObject(infoStr).getString("errmsg"));
                    } catch (JSONException e) {
                        ToastUtil.showErrorToast(LoginActivity.this);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e(TAG, "onError:sendLoginMsgToService: ");
                ToastUtil.showErrorToast(LoginActivity.this);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                LogUtil.e(TAG, "onAfter: " + s);
            }
        });

    }

    //登录数据处理（保存数据）
    private boolean saveInfo(String infoStr) {
        try {
            JSONObject jsonObject = new JSONObject(infoStr);
            String status = jsonObject.getString("error");
            String reason = jsonObject.getString("errmsg");
            boolean isSucc = false;
            if (status.equals("0")) {
                isSucc = true;
                LogUtil.e(TAG, "状态->" + status);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject members = data.getJSONObject("members");
                JSONObject member = data.getJSONObject("member");
                String paypwdstatus = data.getString("paypwdstatus");

                String uid = member.getString("uid");
                username = member.getString("username");
                String regip = "";
                LogUtil.e(TAG, "regip->" + regip);
                String avatar = members.getString("avatar");
                String lv = members.getString("lv");
                String color = members.getString("color");
                mobile = members.getString("mobile");
                String extcredits3 = members.getString("extcredits3");
                String credits = member.getString("credits");
                String bio = members.getString("bio");
                //消息条数
                String newscount = members.getString("newscount");

                String disanfangstatus = members.getString("disanfangstatus");
                String bojin = members.getString("bojin");
                String tixian = members.getString("tixian");
                String vip = members.getString("vip");
                String fubao = members.getString("fubao");

                //推广收益
                String spread_money = members.getString("spread_money");
                //抢红包收益
                String revice_money = members.getString("revice_money");

                //用户抢红包余额
                String amount = members.getString("amount");

                String nickname = members.getString("nickname");
                String groupid = member.getString("groupid");
                String singHtml = member.getString("sightml");
                String token = data.getString("token");
                //完善数据状态
                fullData = data.getInt("fill_info");
                UserInfo.getInstance().setSpread_money(spread_money);
                UserInfo.getInstance().setRevice_money(revice_money);
                UserInfo.getInstance().setAmount(amount);
                UserInfo.getInstance().setPaypwdstatus(paypwdstatus);
                UserInfo.getInstance().setToken(token);
                UserInfo.getInstance().setSightml(singHtml);
                UserInfo.getInstance().setFubao(fubao);
                UserInfo.getInstance().setStatus("1");
                UserInfo.getInstance().setUid(uid);
                UserInfo.getInstance().setUsername(nickname);
                UserInfo.getInstance().setMobile(mobile);
                UserInfo.getInstance().setRegip(regip);
                UserInfo.getInstance().setAvatar(avatar);
                UserInfo.getInstance().setLv(lv);
                UserInfo.getInstance().setColor(color);
                UserInfo.getInstance().setExtcredits3(extcredits3);
                UserInfo.getInstance().setCredits(credits);
                UserInfo.getInstance().setBio(bio);
                UserInfo.getInstance().setNewscount(newscount);
                UserInfo.getInstance().setDisanfangstatus(disanfangstatus);
                UserInfo.getInstance().setBojin(bojin);
                UserInfo.getInstance().setTixian(tixian);
                UserInfo.getInstance().setVip(vip);
                UserInfo.getInstance().setGroupid(groupid);
                EventBus.getDefault().post(newscount);
                return isSucc;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //其他登录数据处理（保存数据）
    private boolean otherSaveInfo(String infoStr) {
        try {
            JSONObject jsonObject = new JSONObject(infoStr);
            String status = jsonObject.getString("error");
            String reason = jsonObject.getString("errmsg");
            ToastUtil.showToast(this, reason);
            boolean isSucc = false;
            if (status.equals("0")) {
                isSucc = true;
                LogUtil.e(TAG, "状态->" + status);
                JSONObject members = jsonObject.getJSONObject("members");
                JSONObject member = jsonObject.getJSONObject("member");
                String paypwdstatus = jsonObject.getString("paypwdstatus");

                String uid = member.getString("uid");
                username = member.getString("username");
                String regip = "";
                LogUtil.e(TAG, "regip->" + regip);
                String avatar = members.getString("avatar");
                String lv = members.getString("lv");
                String color = members.getString("color");
                mobile = members.getString("mobile");
                String extcredits3 = members.getString("extcredits3");
                String credits = member.getString("credits");
                String bio = members.getString("bio");
                //消息条数
                String newscount = members.getString("newscount");

                String disanfangstatus = members.getString("disanfangstatus");
                String bojin = members.getString("bojin");
                String tixian = members.getString("tixian");
                String vip = members.getString("vip");
                String fubao = members.getString("fubao");

                //推广收益
                String spread_money = member.getString("spread_money");
                //抢红包收益
                String revice_money = member.getString("revice_money");

                //用户抢红包余额
                String amount = member.getString("amount");
                String groupid = member.getString("groupid");
                String singHtml = member.getString("sightml");

                String nickname = member.getString("nickname");
                String token = jsonObject.getString("token");
                //完善数据状态
                fullData = jsonObject.getInt("fill_info");
                UserInfo.getInstance().setSpread_money(spread_money);
                UserInfo.getInstance().setRevice_money(revice_money);
                UserInfo.getInstance().setAmount(amount);
                UserInfo.getInstance().setPaypwdstatus(paypwdstatus);
                UserInfo.getInstance().setToken(token);
                UserInfo.getInstance().setSightml(singHtml);
                UserInfo.getInstance().setFubao(fubao);
                UserInfo.getInstance().setStatus("1");
                UserInfo.getInstance().setUid(uid);
                UserInfo.getInstance().setUsername(nickname);
                UserInfo.getInstance().setMobile(mobile);
                UserInfo.getInstance().setRegip(regip);
                UserInfo.getInstance().setAvatar(avatar);
                UserInfo.getInstance().setLv(lv);
                UserInfo.getInstance().setColor(color);
                UserInfo.getInstance().setExtcredits3(extcredits3);
                UserInfo.getInstance().setCredits(credits);
                UserInfo.getInstance().setBio(bio);
                UserInfo.getInstance().setNewscount(newscount);
                UserInfo.getInstance().setDisanfangstatus(disanfangstatus);
                UserInfo.getInstance().setBojin(bojin);
                UserInfo.getInstance().setTixian(tixian);
                UserInfo.getInstance().setVip(vip);
                UserInfo.getInstance().setGroupid(groupid);
                EventBus.getDefault().post(newscount);
                return isSucc;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    //快速登陆数据处理（保存数据）
    private boolean FastSaveInfo(String infoStr) {
        try {
            JSONObject jsonObject = new JSONObject(infoStr);
            String status = jsonObject.getString("error");
            String reason = jsonObject.getString("errmsg");
            ToastUtil.showToast(this, reason);
            boolean isSucc = false;
            if (status.equals("0")) {
                isSucc = true;
                LogUtil.e(TAG, "状态->" + status);
                JSONObject members = jsonObject.getJSONObject("members");
                JSONObject member = jsonObject.getJSONObject("member");
                String paypwdstatus = jsonObject.getString("paypwdstatus");

                String uid = member.getString("uid");
                username = member.getString("username");
                String regip = "";
                LogUtil.e(TAG, "regip->" + regip);
                String avatar = members.getString("avatar");
                String lv = members.getString("lv");
                String color = members.getString("color");
                mobile = members.getString("mobile");
                String extcredits3 = members.getString("extcredits3");
                String credits = member.getString("credits");
                String bio = members.getString("bio");
                //消息条数
                String newscount = members.getString("newscount");

                String disanfangstatus = members.getString("disanfangstatus");
                String bojin = members.getString("bojin");
                String tixian = members.getString("tixian");
                String vip = members.getString("vip");
                String fubao = members.getString("fubao");

                //推广收益
                String spread_money = members.getString("spread_money");
                //抢红包收益
                String revice_money = members.getString("revice_money");

                //用户抢红包余额
                String amount = members.getString("amount");

                String nickname = members.getString("nickname");
                String groupid = member.getString("groupid");
                String singHtml = member.getString("sightml");

                String token = jsonObject.getString("token");
                //完善数据状态
                fullData = jsonObject.getInt("fill_info");
                UserInfo.getInstance().setSpread_money(spread_money);
                UserInfo.getInstance().setRevice_money(revice_money);
                UserInfo.getInstance().setAmount(amount);
                UserInfo.getInstance().setPaypwdstatus(paypwdstatus);
                UserInfo.getInstance().setToken(token);
                UserInfo.getInstance().setSightml(singHtml);
                UserInfo.getInstance().setFubao(fubao);
                UserInfo.getInstance().setStatus("1");
                UserInfo.getInstance().setUid(uid);
                UserInfo.getInstance().setUsername(nickname);
                UserInfo.getInstance().setMobile(mobile);
                UserInfo.getInstance().setRegip(regip);
                UserInfo.getInstance().setAvatar(avatar);
                UserInfo.getInstance().setLv(lv);
                UserInfo.getInstance().setColor(color);
                UserInfo.getInstance().setExtcredits3(extcredits3);
                UserInfo.getInstance().setCredits(credits);
                UserInfo.getInstance().setBio(bio);
                UserInfo.getInstance().setNewscount(newscount);
                UserInfo.getInstance().setDisanfangstatus(disanfangstatus);
                UserInfo.getInstance().setBojin(bojin);
                UserInfo.getInstance().setTixian(tixian);
                UserInfo.getInstance().setVip(vip);
                UserInfo.getInstance().setGroupid(groupid);
                EventBus.getDefault().post(newscount);
                return isSucc;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    //判断是否满足登录的条件
    private boolean isLogin() {
        loginUserName = editLoginUserName.getText().toString();
        loginPassWord = editLoginPassWord.getText().toString();
        boolean isSuccess = true;
        if (TextUtils.isEmpty(loginUserName)) {
            isSuccess = false;
            ToastUtil.showToast(this, "账号不能为空");
        }

        return isSuccess;
    }

    //注册
    private void sendRegisterMsgToService() {

        PostRequest request = OkGo.<String>post("https://app.example/plugin.php")//
                .tag(this)//
                .params("id", "api:newapi")
                .params("c", "member")
                .params("a", "register")
                .params("mobile", registerUserName)
                .params("newpwd", registerPassWord)
                .params("code", registerCode);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LogUtil.e(TAG, "onSuccess:sendRegisterMsgToService ");
                String infoStr = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess:sendRegisterMsgToService-> " + infoStr);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(infoStr);
                    String status = jsonObject.getString("error");
                    String reason = jsonObject.getString("errmsg");
                    // A successful registration response must carry the full login payload;
                    // otherwise loginData returns false and errmsg is shown.
                    boolean isSuccess = loginData(infoStr);
                    if (isSuccess) {
                        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("phone_number", mobile);
                        edit.putString("TOKEN", token);
                        edit.commit();

                        Intent intent = new Intent(LoginActivity.this, MessageService.class);
                        startService(intent);
                        if(fullData==0){
                            Intent intent1 = new Intent(LoginActivity.this, FillPersonDataActivity.class);
                            intent1.putExtra("type", "0");
                            startActivity(intent1);
                        }
                        finish();

                    } else {
                        ToastUtil.showToast(LoginActivity.this, reason);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e(TAG, "onError:sendRegisterMsgToService: ");
                ToastUtil.showErrorToast(LoginActivity.this);
            }
        });
    }

    /**
     * Copies the four register fields and checks them in order: all non-empty, then both passwords
     * at least 6 characters, then equal. Each failure shows its own toast. For example, "abc12"
     * fails on length, while "abcdef" against "abcdeg" fails on mismatch.
     */
    private boolean isRegister() {
        registerUserName = editRegisterUserName.getText().toString();
        registerCode = eTregidtCode.getText().toString();
        registerPassWord = editRegisterPassWord.getText().toString();
        registerPassWordAgain = editRegisterPassWordAgain.getText().toString();
        boolean isSuccess = true;
        if (!TextUtils.isEmpty(registerUserName)
                && !TextUtils.isEmpty(registerCode)
                && !TextUtils.isEmpty(registerPassWord)
                && !TextUtils.isEmpty(registerPassWordAgain)) {
            // Length is checked before equality, so two matching 5-character passwords still get
            // the length message.
            if (registerPassWord.length() >= 6 && registerPassWordAgain.length() >= 6) {
                if (!registerPassWord.equals(registerPassWordAgain)) {
                    isSuccess = false;
                    ToastUtil.showToast(LoginActivity.this, "密码输入不一致");
                }
            } else {
                isSuccess = false;
                ToastUtil.showToast(LoginActivity.this, "密码长度为6位以上");
            }


        } else {
            isSuccess = false;
            ToastUtil.showToast(LoginActivity.this, "输入不能为空");
        }
        return isSuccess;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.login_edit_username:
                editLoginUserName.setCursorVisible(true);
                break;
            case R.id.login_edit_password:
                editLoginPassWord.setCursorVisible(true);
                break;
            case R.id.register_edit_username:
                editRegisterUserName.setCursorVisible(true);
                break;
            case R.id.register_edit_password:
                editRegisterPassWord.setCursorVisible(true);
                break;
            case R.id.register_edit_quepassword:
                editRegisterPassWordAgain.setCursorVisible(true);
                break;
            default:
                break;
        }
        return false;
    }

    private int s;

    private void countDown() {
        s = 120;
        Message msg = handlerCountDown.obtainMessage(1);
        handlerCountDown.sendMessageDelayed(msg, 1000);
    }

    private Handler handlerCountDown = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBordUtil.isShouldHideInput(v, ev)) {
                if (KeyBordUtil.hideInputMethod(this, v)) {
                    editLoginPassWord.setCursorVisible(false);
                    editLoginUserName.setCursorVisible(false);
                    editRegisterPassWord.setCursorVisible(false);
                    editRegisterPassWordAgain.setCursorVisible(false);
                    editRegisterUserName.setCursorVisible(false);
                }
            }

        }
        // super is always called, so the touch still reaches its target after the keyboard check.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerCountDown.removeMessages(1);
        UMShareAPI.get(this).release();
        // Cancels every in-flight request tagged with this activity: SMS code, the logins, quick
        // login and registration.
        OkGo.getInstance().cancelTag(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }
}
