/*
 * Shows and edits the signed-in user's profile. loadData fetches the profile, and fillData copies
 * it into the text views and into fields such as gender, year, hobbitId, marry and revenue.
 * Tapping a row either opens a child screen for a result or opens a bottom wheel dialog;
 * onActivityResult and the dialogs update the views and fields that submitData later reads and
 * sends in one request. The avatar goes through its own chain: permission request, then album or
 * camera, then the crop screen, then a multipart upload whose success updates UserInfo. Requests
 * tagged with this activity are cancelled in onDestroy.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PersonalInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves every view wired in initEvent, so onClick tells the rows and buttons
 * apart only by view id.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private String TAG = "PersonalDataActivity";
    private ImageView ivBack;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvSubmit;
    TextView tvQQ;
    TextView tvSingature;
    private TextView tvCancel;
    TextView tvSex;
    TextView tvDate;
    private RelativeLayout photoIconGroup;
    private TextView tvAlbum;
    private TextView tvCameraChange;
    private LinearLayout cameraAnimBox;
    /**
     * Absolute path that openCamera asks the camera to write to. It is kept in a field because the
     * camera's result arrives later, in onActivityResult, which reads this path back to start the
     * media scan and the crop step.
     */
    private String cameraPath;
    /**
     * qqStr and signatureStr are snapshots that isMay copies from tvQQ and tvSingature just before
     * submitData sends them as the qq and sightml parameters.
     */
    private String qqStr;
    private String signatureStr;
    /**
     * Gender code as the server uses it: "0" shows as undisclosed, "1" as male and "2" as female.
     * The sex row opens its editor only while this is "0", so the default keeps that row editable
     * until fillData or the editor sets another code.
     */
    private String gender = "0";

    /**
     * Request codes for startActivityForResult. onActivityResult compares resultCode-approved
     * results against them to decide which screen returned, so each one must differ from the
     * others.
     */
    private int CAMERA_REQUEST_CODE = 3;
    private int ALBUM_REQUEST_CODE = 2;
    private int Crop_picture_REQUEST_CODE = 10;
    private int qq_REQUEST_CODE = 4;
    private int singature_REQUEST_CODE = 5;
    private int sex_REQUEST_CODE = 6;
    private int hobbit_REQUEST_CODE = 7;
    private int nickname_REQUEST_CODE = 8;
    private String SAVED_IMAGE_DIR_PATH = Environment
            .getExternalStorageDirectory().getPath()
            + "/haocai/";// 保存的确切路径
    TextView tvIncome;
    TextView tvMarriage;
    /**
     * Comma-separated trade ids, for example "3,7". fillData fills it from the profile, the
     * industry screen's result replaces it, and submitData sends it as the trade parameter.
     */
    String hobbitId = "";
    /**
     * marry and revenue are option indexes, not labels. fillData parses them from the profile, and
     * submitData recomputes them from the chosen label whenever that label is found in the loaded
     * option lists.
     */
    int marry = 0;
    int revenue = 0;
    TextView tvNickname;
    TextView tvWork;
    /**
     * revenue_text and marry_text hold the currently chosen labels. The dialogs' OK buttons update
     * them, and submitData turns them back into indexes.
     */
    String revenue_text = "";
    String marry_text = "";
    String nickName = "";
    /**
     * Verification status from the profile. fillData maps "1" to the real name and maps "-1" and
     * "0" to status text. The certification row opens the upload screen only for "-2" or "-1".
     */
    String realStatus = "";
    /**
     * Marriage label selected on the wheel but not yet confirmed. It reaches tvMarriage and
     * marry_text only when OK is pressed in showMarriageDialog.
     */
    String tempMarriage = "保密";
    /**
     * Option labels for marriage and for income. The same options request fills both lists, and an
     * item's position in its list is the index that submitData sends.
     */
    List<String> marriagelist = new ArrayList<>();
    String tempIncome = "保密";
    List<String> incomelist = new ArrayList<>();

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvQQ = (TextView) findViewById(R.id.tv_qq);
        tvSingature = (TextView) findViewById(R.id.tv_singature);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvDate = (TextView) findViewById(R.id.tv_date);
        photoIconGroup = (RelativeLayout) findViewById(R.id.photo_icon_group);
        tvAlbum = (TextView) findViewById(R.id.tv_album);
        tvCameraChange = (TextView) findViewById(R.id.tv_camera_change);
        tvCancel = (TextView) findViewById(R.id.cancel_camera);
        cameraAnimBox = (LinearLayout) findViewById(R.id.camera_anim_box);
        tvIncome = (TextView) findViewById(R.id.tv_income);
        tvMarriage = (TextView) findViewById(R.id.tv_marriage);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvWork = (TextView) findViewById(R.id.tv_work);
    }
    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        // 提交
        tvSubmit.setOnClickListener(this);
        // 点击头像
        ivIcon.setOnClickListener(this);
        // 相册
        tvAlbum.setOnClickListener(this);
        // 相机
        tvCameraChange.setOnClickListener(this);
        // 取消按钮
        tvCancel.setOnClickListener(this);
        photoIconGroup.setOnClickListener(this);
        // 点击QQ
        findViewById(R.id.ll_qq).setOnClickListener(this);
        // 个性签名
        findViewById(R.id.ll_singature).setOnClickListener(this);
        // 性别
        findViewById(R.id.ll_sex).setOnClickListener(this);
        // 实名认证
        findViewById(R.id.ll_certification).setOnClickListener(this);
        // 二维码
        findViewById(R.id.ll_qcode).setOnClickListener(this);
        // 出生日期
        findViewById(R.id.ll_date).setOnClickListener(this);
        // 婚姻
        findViewById(R.id.ll_marriage).setOnClickListener(this);
        // 收入
        findViewById(R.id.ll_income).setOnClickListener(this);
        // 昵称
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        // 所属行业
        findViewById(R.id.ll_work).setOnClickListener(this);
    }
    @Override
    protected void init() {
        // The top bar and status bar are tinted with the app's main color, which Color.parseColor
        // requires to be a parseable color string. The submit button gets a matching 5dp rounded
        // background built in code.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
        // 提交按钮背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        tvSubmit.setBackgroundDrawable(drawable);
    }

    @Override
    protected void loadData() {
        // The loading dialog is dismissed in both callbacks, and only if it is still showing.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        // Posts the uid with person=1 to fetch the profile. The response is passed through
        // StringUtil.decode before fillData parses it as JSON; on a network error only a toast is
        // shown and the views keep their layout text.
        OkGo.post("https://api.host.example/plugin.php?id=api:personally")
                .tag(this)
                .params("uid", UserInfo.getInstance().getUid())
                .params("person","1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG,s);
                        fillData(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showErrorToast(PersonalDataActivity.this);
                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is reloaded from UserInfo on every resume, so a change saved elsewhere into
        // UserInfo appears when the user returns here.
        Glide.with(this)
                .load(UserInfo.getInstance().getAvatar())
                .transform(new CornersTransform(this))
                .into(ivIcon);
    }
    /**
     * Birth year from the profile. It stays null until fillData runs, and the date row opens the
     * picker only when it equals "0". So tapping that row before the profile has loaded shows the
     * "only once" toast.
     */
    String year;
    /**
     * Parses the profile JSON with Gson and copies each non-empty value into its view; an empty
     * value leaves the layout's text in place. It also stores gender, year, hobbitId, the labels
     * and the status in fields that onClick and submitData read later. Finally it starts a second
     * request that turns the trade ids into names.
     */
    private void fillData(String s) {
        Gson gson = new Gson();
        final PersonalInfo personalInfo = gson.fromJson(s, PersonalInfo.class);
        if (personalInfo != null) {
            PersonalInfo.DataBean data = personalInfo.getData();
            String realname = data.getRealname();// 真实姓名 认证姓名
            gender = data.getGender();// 性别
            String mobile = data.getMobile();// 手机号
            String qq = data.getQq();// QQ
            String uid = data.getUid();// uid
            String sightml = data.getSightml();// 个性签名
            String interest = data.getInterest();// 爱好id
            String interest_text = data.getInterest_text();// 爱好名
             hobbitId = interest;
            year = data.getBirthyear();
            String month = data.getBirthmonth();
            String day = data.getBirthday();
            revenue_text = data.getRevenue_text();
            marry_text = data.getMarry_text();
            nickName = data.getNickname();
            realStatus = data.getReal_status();
            // The date is shown only when a year is present. The parts are joined as the server
            // gives them, so "1990", "5" and "3" display as "1990-5-3".
            if (!TextUtils.isEmpty(year)) {
                tvDate.setText(year + "-" + month + "-" + day);
            }

            if (!TextUtils.isEmpty(nickName)) {
                tvNickname.setText(nickName);
            }

            // A status other than "1", "-1" or "0", such as "-2", leaves tvName unchanged.
            if (realStatus.equals("1")) {
                tvName.setText(realname);
            } else if (realStatus.equals("-1")) {
                tvName.setText("认证失败");
            } else if (realStatus.equals("0")) {
                tvName.setText("待审核");
            }
            if (!TextUtils.isEmpty(mobile)) {
                tvPhone.setText(mobile);
            }
            if (!TextUtils.isEmpty(qq)) {
                tvQQ.setText(qq);
            }
            if (!TextUtils.isEmpty(sightml)) {
                tvSingature.setText(sightml);
            }
            String trade = data.getTrade();
            // This overwrites the interest id stored a few lines above. From here on, hobbitId
            // holds the comma-separated trade ids that the lookup below and submitData use.
            hobbitId = trade;
            // 所属行业，id 以逗号分隔
            OkGo.get("https://api.host.example/plugin.php").params("id", "api:newapi")
                    .params("c", "trade")
                    .params("a", "lists")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.i("tag", s);
                            StringBuilder builder = new StringBuilder();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // hobbitId is read when the response arrives, not when the request
                                // was sent. Splitting an empty string gives one empty id, which
                                // matches only an entry whose id is "".
                                String[] split = hobbitId.split(",");
                                // The outer loop follows the order of hobbitId, and each matching
                                // name is appended with a comma. Example: ids "3,7" against the
                                // list [{7, IT}, {3, Finance}] give "Finance,IT,", including the
                                // trailing comma. Ids with no entry in the list add nothing.
                                for (int j = 0; j < split.length; j++) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String id = jsonObject1.getString("id");
                                        if (id.equals(split[j])) {
                                            String tname = jsonObject1.getString("tname");
                                            builder.append(tname + ",");
                                        }
                                    }
                                }
                                // A JSON error is caught and printed before this line runs, which
                                // leaves tvWork as it was.
                                tvWork.setText(builder.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PersonalDataActivity.this);
                        }
                    });
            // A code outside "0" to "2" leaves tvSex unchanged, but gender still stores that code.
            switch (gender) {
                case "0":
                    tvSex.setText("保密");
                    break;
                case "1":
                    tvSex.setText("男");
                    break;
                case "2":
                    tvSex.setText("女");
                    break;
            }

            // Each index is parsed only when its label is non-empty. Otherwise revenue and marry
            // keep their previous values, which are 0 on the first load.
            if (!TextUtils.isEmpty(revenue_text)) {
                tvIncome.setText(revenue_text);
                revenue = Integer.parseInt(data.getRevenue());
            }

            if (!TextUtils.isEmpty(marry_text)) {
                tvMarriage.setText(marry_text);
                marry = Integer.parseInt(data.getMarry());
            }


        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_personal_data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // isMay copies the QQ and signature text into qqStr and signatureStr. It has to
                // run before submitData, which sends those two fields.
                if (isMay()) {
                    submitData();
                }
                break;
            // Tapping the chooser's backdrop or its cancel button slides the panel out.
            // startExitAnim hides the group only after the slide ends.
            case R.id.photo_icon_group:
                startExitAnim();
                break;

            case R.id.tv_album:
                // Album and camera first ask for storage permissions, and the camera also asks for
                // CAMERA, using codes 100 and 101. The outcome comes through
                // onRequestPermissionsResult to listener, which opens the picker or the camera.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                break;
            case R.id.tv_camera_change:
                LogUtil.e(TAG,"onClick:tv_camera_change: ");
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.ll_sex: // 性别
//                只能修改一次
                if (gender.equals("0")) {
                    Intent intent = new Intent(PersonalDataActivity.this, SetSexActivity.class);
                    intent.putExtra("gender", gender);
                    startActivityForResult(intent, sex_REQUEST_CODE);
                } else {
                    ToastUtil.showToast(this,"性别只能修改一次");
                }
                break;
            case R.id.ll_marriage: // 婚姻
               // The marriage and income rows share one options request that fills both lists.
               // After either request succeeds, both dialogs open straight from the cached lists.
               // If the server returns an empty marriage list, the next tap requests the options
               // again.
               if (marriagelist.size() > 0) { // 如果有数据直接显示
                   showMarriageDialog(PersonalDataActivity.this, R.layout.dialog_year);
               } else {//否则请求数据
                   OkGo.get("https://api.host.example/plugin.php").tag(this).params("id", "api:personally")
                           .params("act", "options")
                           .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            s =StringUtil.decode(s);
                                            LogUtil.e("tag", "onSuccess: " + s);
                                            try {
                                                JSONObject jsonObject1 = new JSONObject(s);
                                                String error = jsonObject1.getString("error");
                                                String errmsg = jsonObject1.getString("errmsg");

                                                // Both lists are cleared before refilling, so
                                                // loading twice does not duplicate entries. A
                                                // non-"0" error shows errmsg and opens no dialog.
                                                if (error.equals("0")) {
                                                    marriagelist.clear();
                                                    incomelist.clear();
                                                    JSONObject data = jsonObject1.getJSONObject("data");
                                                    JSONArray Marry = data.getJSONArray("marry");
                                                    for (int i = 0; i < Marry.length(); i++) {
                                                        String s1 = Marry.getString(i);
                                                        marriagelist.add(s1);
                                                    }

                                                    JSONArray Revenue = data.getJSONArray("revenue");
                                                    for (int i = 0; i < Revenue.length(); i++) {
                                                        String s1 = Revenue.getString(i);
                                                        incomelist.add(s1);
                                                    }
                                                    showMarriageDialog(PersonalDataActivity.this, R.layout.dialog_year);
                                                } else {
                                                    ToastUtil.showToast(PersonalDataActivity.this, errmsg);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(PersonalDataActivity.this);
                                        }
                                    }
                           );

               }
                break;
            case R.id.ll_income: //收入
                if (incomelist.size() > 0) { // 如果有数据直接显示
                    showIncomeDialog(PersonalDataActivity.this, R.layout.dialog_year);
                } else {//否则请求数据
                    OkGo.get("https://api.host.example/plugin.php").tag(this).params("id", "api:personally")
                            .params("act", "options")
                            .execute(new StringCallback() {
                                         @Override
                                         public void onSuccess(String s, Call call, Response response) {
                                             s =StringUtil.decode(s);
                                             LogUtil.e("tag", "onSuccess: " + s);
                                             try {
                                                 JSONObject jsonObject1 = new JSONObject(s);
                                                 String error = jsonObject1.getString("error");
                                                 String errmsg = jsonObject1.getString("errmsg");

                                                 if (error.equals("0")) {
                                                     marriagelist.clear();
                                                     incomelist.clear();
                                                     JSONObject data = jsonObject1.getJSONObject("data");
                                                     JSONArray Marry = data.getJSONArray("marry");
                                                     for (int i = 0; i < Marry.length(); i++) {
                                                         String s1 = Marry.getString(i);
                                                         marriagelist.add(s1);
                                                     }

                                                     JSONArray Revenue = data.getJSONArray("revenue");
                                                     for (int i = 0; i < Revenue.length(); i++) {
                                                         String s1 = Revenue.getString(i);
                                                         incomelist.add(s1);
                                                     }
                                                     showIncomeDialog(PersonalDataActivity.this, R.layout.dialog_year);
                                                 } else {
                                                     ToastUtil.showToast(PersonalDataActivity.this, errmsg);
                                                 }

                                             } catch (JSONException e) {
                                                 e.printStackTrace();
                                             }
                                         }

                                         @Override
                                         public void onError(Call call, Response response, Exception e) {
                                             super.onError(call, response, e);
                                             ToastUtil.showErrorToast(PersonalDataActivity.this);
                                         }
                                     }
                    );
                }
                break;
            case R.id.ll_work:  // 行业
                // The industry screen returns both a display string under "hobbit" and the ids
                // under "hobbitId". onActivityResult applies the two together.
                Intent intent = new Intent(PersonalDataActivity.this, HobbitActivity.class);
                startActivityForResult(intent, hobbit_REQUEST_CODE);
                break;
            case R.id.iv_icon: // 头像
                // Tapping the avatar opens BigHeadActivity. The album and camera chooser is
                // reached through showCamera instead.
                Intent intent1 = new Intent(PersonalDataActivity.this, BigHeadActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_nickname: //昵称
                Intent intent2 = new Intent(PersonalDataActivity.this, SetNickNameActivity.class);
                // The current nickname text is passed so the editor can prefill it. The edited
                // value comes back under the same "nickname" key.
                intent2.putExtra("nickname", tvNickname.getText().toString());
                startActivityForResult(intent2, nickname_REQUEST_CODE);
                break;
            case R.id.ll_date: // 出生日期

                // "0".equals(year) does not throw when year is still null; it is simply false in
                // that case.
                if ("0".equals(year)) {
                    // The picker accepts dates from 1900-8-29 to 2111-1-11 and starts on
                    // 1994-10-14.
                    DatePicker picker = new DatePicker(this);
                    picker.setCanceledOnTouchOutside(true);
                    picker.setUseWeight(true);
                    picker.setTopPadding(ConvertUtils.toPx(this, 10));
                    picker.setRangeEnd(2111, 1, 11);
                    picker.setRangeStart(1900, 8, 29);
                    picker.setSelectedItem(1994, 10, 14);
                    picker.setResetWhileWheel(false);
                    picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                        @Override
                        public void onDatePicked(String year, String month, String day) {
                            // A picked date only updates tvDate, and submitData reads the birthday
                            // from that text. The year field is not changed here, so the row stays
                            // open to another pick during this visit.
                            tvDate.setText(year + "-" + month + "-" + day);
                        }
                    });
                    // Each wheel listener rebuilds the title from the wheel that moved plus the
                    // other two current selections, so the title always shows the date that would
                    // be picked.
                    picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                        @Override
                        public void onYearWheeled(int index, String year) {
                            picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
                        }

                        @Override
                        public void onMonthWheeled(int index, String month) {
                            picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
                        }

                        @Override
                        public void onDayWheeled(int index, String day) {
                            picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
                        }
                    });
                    picker.show();
                } else {
                    ToastUtil.showToast(this,"出生日期只能修改一次");
                }
                break;

            case R.id.ll_certification: // 实名认证
                // Only a status of "-2" or "-1" opens the upload screen. Other statuses make the
                // row do nothing.
                if ("-2".equals(realStatus) || "-1".equals(realStatus)) {
                    Intent intent3 = new Intent(PersonalDataActivity.this, UpdataPhotoActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.ll_qq: // QQ
                Intent intent4 = new Intent(PersonalDataActivity.this, SetQQActivity.class);
                // Passes the current QQ text for prefill. The editor's result returns under "qq",
                // and onActivityResult writes it back to tvQQ.
                intent4.putExtra("qq", tvQQ.getText().toString());
                startActivityForResult(intent4, qq_REQUEST_CODE);
                break;
            case R.id.ll_qcode: // 二维码
                Intent intent5 = new Intent(PersonalDataActivity.this, QcodeActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_singature:// 个性签名
                Intent intent6 = new Intent(PersonalDataActivity.this, SetSingatureActivity.class);
                intent6.putExtra("singature", tvSingature.getText().toString());
                startActivityForResult(intent6, singature_REQUEST_CODE);
                break;
        }
    }

    /**
     * Shows a bottom sheet with a wheel over marriagelist, preselected from tvMarriage's current
     * text. Scrolling only changes tempMarriage; OK commits it to the view and to marry_text, and
     * cancel discards it. The caller must fill marriagelist first.
     */
    private void showMarriageDialog(Context context, @LayoutRes int contentViewId) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, contentViewId, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Committing the label is enough here, because submitData later converts
                // marry_text into the index it sends.
                dialog.dismiss();
                tvMarriage.setText(tempMarriage);
                marry_text = tempMarriage;
            }
        });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(marriagelist);
        // An unknown label makes indexOf return -1, which is clamped to 0. For example, text "保密"
        // that is not in the list selects the first option.
        int marriageIndex = Math.max(0, marriagelist.indexOf(tvMarriage.getText().toString()));
        wv.setSeletion(marriageIndex);
        // Seeding tempMarriage with the preselected item means that pressing OK without scrolling
        // saves the shown option. With an empty list, index 0 fails this check and tempMarriage
        // keeps its old value.
        if (marriageIndex < marriagelist.size()) {
            tempMarriage = marriagelist.get(marriageIndex);
        }
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempMarriage = item;
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The dialog fills the screen width, sits at the bottom and uses the AnimBottom window
        // animation.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Works the same way as showMarriageDialog, but for incomelist. Its pending value is
     * tempIncome and it commits to tvIncome and revenue_text.
     */
    private void showIncomeDialog(Context context, @LayoutRes int contentViewId) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, contentViewId, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvIncome.setText(tempIncome);
                revenue_text = tempIncome;
            }
        });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(incomelist);
        // Text such as "保密" that is not in incomelist gives -1, which is clamped to 0, so the
        // first income option is preselected.
        int incomeIndex = Math.max(0, incomelist.indexOf(tvIncome.getText().toString()));
        wv.setSeletion(incomeIndex);
        if (incomeIndex < incomelist.size()) {
            tempIncome = incomelist.get(incomeIndex);
        }
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempIncome = item;
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Makes the photo chooser group visible before sliding its box up, so the animation runs on a
     * view that is shown.
     */
    public void showCamera() {
        photoIconGroup.setVisibility(View.VISIBLE);
        startEnterAnim();
    }

    /**
     * define the out animation of camera/album controller group
     */
    private void startExitAnim() {
        // Moves the box from its place down by 100% of its own height over 500 ms, which takes it
        // below its resting spot.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The group is hidden only when the slide finishes, so the panel stays visible
                // while it moves out.
                photoIconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cameraAnimBox.startAnimation(translateAnimation);
    }

    /**
     * define the enter animation of camera/album controller group
     */
    private void startEnterAnim() {
        // This is the reverse of the exit slide. It starts one own-height below and ends in place,
        // also over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        cameraAnimBox.startAnimation(translateAnimation);
    }

    /**
     * 回调监听。
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Code 100 launches the system picker and code 101 the camera. In both cases the
            // chooser group is hidden at once, without the exit slide.
            if (requestCode == 100) {
                LogUtil.e(TAG, "PermissionListener: " + "相册");
                Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
                photoIconGroup.setVisibility(View.GONE);
            } else if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: " + "相机");
                openCamera();
                photoIconGroup.setVisibility(View.GONE);
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The settings dialog appears only when a permission was denied permanently, and it
            // reuses the request's code. A plain denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(PersonalDataActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(PersonalDataActivity.this, 100).show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(PersonalDataActivity.this, 101).show();
                }
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which calls listener's onSucceed or onFailed
        // with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The camera path needs mounted external storage. Without it, only a toast is shown and no
        // camera is started.
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            // The file name is the current time in milliseconds, so each shot gets its own file,
            // such as "haocai/1700000000000.png" under the storage root.
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis()
                    + ".png";
            Intent intent = new Intent();
            // 指定开启系统相机的Action
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            String out_file_path = SAVED_IMAGE_DIR_PATH;
            File dir = new File(out_file_path);
            // The folder is created before the camera runs, because the camera writes straight
            // into it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 把文件地址转换成Uri格式
            File file = new File(cameraPath);
            Uri uri;
            // Up to API 23 a plain file Uri is passed. Newer versions get a FileProvider content
            // Uri whose authority comes from ProviderUtils, and that authority must match a
            // provider declared for the app.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(file);
            } else {
                /**
                 * 7.0 调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                 */
                uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
            }
            // 设置系统相机拍摄照片完成后图片文件的存放地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Because EXTRA_OUTPUT is set, the result carries no image. onActivityResult uses
            // cameraPath instead.
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
                    .show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored, including a cancelled crop. In that case no upload
        // happens.
        if (resultCode != RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        } else {
            // 来自相册
            if (requestCode == ALBUM_REQUEST_CODE) {
                try {
                    // The picked Uri is queried for its "_data" column to get a file path for the
                    // crop screen. Any exception in this block is caught and printed, so the
                    // picked image is then simply dropped.
                    final Uri uri = data.getData();
                    LogUtil.e(TAG, "onActivityResult: " + "从相册返回" + uri);
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                String albumPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                LogUtil.e(TAG, "albumPath=" + albumPath);
                                setPath(albumPath);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 来自相机
            else if (requestCode == CAMERA_REQUEST_CODE) {
                LogUtil.e(TAG, "onActivityResult: " + "从相机返回");
                LogUtil.e(TAG, "cameraPath=" + cameraPath);
                File imgFile = new File(cameraPath);
                // Broadcasts a media scan for the new file so it shows up in the device gallery,
                // and then sends the same path on to cropping.
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imgFile);
                scannerIntent.setData(contentUri);
                sendBroadcast(scannerIntent);
                setPath(cameraPath);
            } else if (requestCode == Crop_picture_REQUEST_CODE) {
                // The crop screen returns the file to upload under "path".
                String path = data.getStringExtra("path");
                requestChangeIcon(path);
            } else if (requestCode == qq_REQUEST_CODE) {//QQ回传
                String qq = data.getStringExtra("qq");
                tvQQ.setText(qq);
            } else if (requestCode == singature_REQUEST_CODE) {
                String singature = data.getStringExtra("singature");
                tvSingature.setText(singature);
            } else if (requestCode == sex_REQUEST_CODE) {
                // Storing the returned code locks the sex row once it is no longer "0".
                gender = data.getStringExtra("gender");
                switch (gender) {
                    case "0":
                        tvSex.setText("保密");
                        break;
                    case "1":
                        tvSex.setText("男");
                        break;
                    case "2":
                        tvSex.setText("女");
                        break;
                }
            } else if (requestCode == nickname_REQUEST_CODE) {
                String nickname = data.getStringExtra("nickname");
                tvNickname.setText(nickname);
            } else if (requestCode == hobbit_REQUEST_CODE) {
                String hobbit = data.getStringExtra("hobbit");
                tvWork.setText(hobbit);
                // The displayed names and the ids are replaced together, so tvWork and the trade
                // parameter stay consistent.
                hobbitId = data.getStringExtra("hobbitId");
            }
        }
    }

    /**
     * Inserts the crop step between picking a photo and uploading it. The crop result comes back
     * under Crop_picture_REQUEST_CODE and leads to requestChangeIcon.
     */
    public void setPath(String path) {
        LogUtil.e(TAG, "setPath: " + path);
        Intent intent = new Intent(PersonalDataActivity.this, CropPictureActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, Crop_picture_REQUEST_CODE);
    }

    /**
     * Uploads the cropped file as multipart field "pic", with avatar=1, for the current uid. On
     * error "0" it stores the returned avatar URL in UserInfo and shows it.
     */
    private void requestChangeIcon(String path) {
        final File file = new File(path);
        LogUtil.e(TAG, "requestChangeIcon:file.length-> " + file.length());
        OkGo.post("https://api.host.example/plugin.php?id=api:personally")
                .tag(this)
                .isMultipart(true)
                .params("uid", UserInfo.getInstance().getUid())
                .params("avatar", "1")
                .params("pic", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, "requestChangeIcon:onSuccess: " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // optString gives "" instead of throwing when the response has no
                            // "avatar" key.
                            String avatar = jsonObject.optString("avatar");
                            if (error.equals("0")) {
                                UserInfo.getInstance().setAvatar(avatar);
                                // This load uses CircleTransform, while onResume uses
                                // CornersTransform, so the avatar's shape can differ until the
                                // next resume.
                                Glide.with(PersonalDataActivity.this)
                                        .load(avatar)
                                        .transform(new CircleTransform(PersonalDataActivity.this))
                                        .into(ivIcon);
                            }
                            // 压缩生成的临时文件上传后删除
                            String parent = file.getParent();
                            // The file is deleted only when its parent folder's last path segment
                            // is "compress". For example, ".../compress/a.png" is deleted, while a
                            // gallery or camera original is kept.
                            String[] split = parent.split("/");
                            if (split[split.length - 1].equals("compress")) {
                                file.delete();
                            }
                            // errmsg is shown whether or not the upload succeeded.
                            ToastUtil.showToast(PersonalDataActivity.this, errmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PersonalDataActivity.this);
                    }
                });
    }

    /**
     * Converts the chosen labels back to indexes and sends the whole profile in one GET. Example:
     * with marriagelist ["保密","未婚","已婚"] and marry_text "已婚", marry becomes 2. A label that is not
     * found, for instance because the lists were never loaded, keeps the index that fillData
     * parsed.
     */
    private void submitData() {
        int marryIndex = marriagelist.indexOf(marry_text);
        if (marryIndex >= 0) marry = marryIndex;
        int revenueIndex = incomelist.indexOf(revenue_text);
        if (revenueIndex >= 0) revenue = revenueIndex;
        // The birthday and nickname come straight from the views. QQ and signature come from the
        // snapshots taken by isMay.
        OkGo.get("https://api.host.example/plugin.php?id=api:personally")
                .tag(this)
                .params("uid", UserInfo.getInstance().getUid())
                .params("edit", "1")
                .params("gender", gender)
                .params("qq", qqStr)
                .params("sightml", signatureStr)
                .params("revenue", revenue)
                .params("marry", marry)
                .params("birthday", tvDate.getText().toString())
                .params("nickname", tvNickname.getText().toString())
                .params("trade", hobbitId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, s);
                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            String error = jsonObject1.getString("error");
                            String errmsg = jsonObject1.getString("errmsg");
                            if (error.equals("0")) {
                                Intent intent = new Intent();
                                // On error "0", the caller receives result code 1010, UserInfo
                                // gets the new signature and nickname, and the screen closes.
                                // errmsg is toasted in either case.
                                setResult(1010, intent);
                                UserInfo.getInstance().setSightml(signatureStr);
                                UserInfo.getInstance().setUsername(tvNickname.getText().toString());
                                finish();
                            }
                            ToastUtil.showToast(PersonalDataActivity.this, errmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PersonalDataActivity.this);
                    }
                });
    }
    /**
     * Captures the QQ and signature text into qqStr and signatureStr, then returns true, so
     * submitData always runs after a submit tap.
     */
    private boolean isMay() {
        qqStr = tvQQ.getText().toString();
        signatureStr = tvSingature.getText().toString();
        return true;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the touched view handles it as usual.
        v.getId();
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests made with tag(this), so their callbacks do not touch views after
        // the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

}
