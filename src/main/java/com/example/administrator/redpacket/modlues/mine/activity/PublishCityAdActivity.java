/*
 * Collects an ad's title, link, position, start and end dates and a picture, and posts them as one
 * multipart request. With an ad id, it first loads that ad's fields into the form. The position
 * radio group drives typeid, and every change refetches the price remark for that position.
 * Picking a picture runs a storage permission request, then the system album, then compression,
 * and only the compressed file path is kept in picPath for upload. All requests carry this
 * activity as tag, so onDestroy can cancel whatever is still pending.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.ImageCompressUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布城主广告；带 extra "id" 时编辑这条广告。广告位置：首页（typeid 1）、内页（typeid 2），下方显示该位置的价格说明
 */
public class PublishCityAdActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "PublishCityAdActivity";
    /**
     * Request code for the album pick; onActivityResult ignores any other code.
     */
    private int ALBUM_REQUEST_CODE = 2;
    EditText etTitle;
    EditText etLink;
    RadioGroup rgType;
    TextView tvPriceRemark;
    TextView tvStartTime;
    TextView tvEndTime;
    ImageView ivPic;
    /**
     * Ad id from the intent. Null or empty means a new ad; otherwise the screen is in edit mode,
     * which changes the title, triggers the detail load and lets submit skip the picture check.
     */
    String id;
    /**
     * Position sent to the server: "1" for the home slot, "2" when rb_inside is checked. It starts
     * at "1" and is kept in step with the checked radio button by the change listener.
     */
    String typeid = "1";
    /**
     * Path of the compressed picture. It stays null until a compression succeeds, and null means
     * no new picture is uploaded.
     */
    String picPath;

    @Override
    protected void findViews() {
        etTitle = (EditText) findViewById(R.id.et_title);
        etLink = (EditText) findViewById(R.id.et_link);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        tvPriceRemark = (TextView) findViewById(R.id.tv_price_remark);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        ivPic.setOnClickListener(this);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than rb_inside maps to "1", and the remark is then refetched
                // for the new position.
                typeid = checkedId == R.id.rb_inside ? "2" : "1";
                loadPriceRemark();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        id = getIntent().getStringExtra("id");
        // An empty id is treated the same as no id, so the title stays as for a new ad.
        if (!TextUtils.isEmpty(id)) {
            ((TextView) findViewById(R.id.m_title)).setText("编辑广告");
        }
    }

    @Override
    protected void loadData() {
        // The price remark is fetched in both modes, first for the default typeid "1"; the detail
        // request below only runs when editing.
        loadPriceRemark();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        OkGo.get("https://app.example/plugin.php")
                .tag(this)
                .params("id", "api:city_owner")
                .params("act", "ad_info")
                .params("adid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i(TAG, json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A code other than "0" shows the server message and leaves the form
                            // untouched.
                            if (!"0".equals(jsonObject.getString("error"))) {
                                ToastUtil.showToast(PublishCityAdActivity.this, jsonObject.getString("errmsg"));
                                return;
                            }
                            JSONObject data = jsonObject.getJSONObject("data");
                            etTitle.setText(data.getString("title"));
                            etLink.setText(data.getString("link_url"));
                            tvStartTime.setText(data.getString("stime"));
                            tvEndTime.setText(data.getString("etime"));
                            // RadioGroup.check fires the change listener when the selection
                            // actually changes, so a loaded inside ad also updates typeid and
                            // refetches the remark.
                            rgType.check("2".equals(data.getString("typeid")) ? R.id.rb_inside : R.id.rb_home);
                            // The existing picture is only previewed from its URL. picPath stays
                            // null, so submitting without picking a new picture sends no file.
                            Glide.with(PublishCityAdActivity.this).load(data.getString("pic")).into(ivPic);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PublishCityAdActivity.this);
                    }
                });
    }

    /**
     * 所选广告位置的价格说明
     */
    private void loadPriceRemark() {
        OkGo.post("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:city_owner")
                .params("act", "price_show")
                .params("typeid", typeid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // The whole data field is shown as text, and the error code is not
                            // checked here.
                            tvPriceRemark.setText(jsonObject.getString("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PublishCityAdActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_publish_city_ad;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_start_time:
                pickDate(tvStartTime);
                break;
            case R.id.tv_end_time:
                pickDate(tvEndTime);
                break;
            case R.id.iv_pic:
                // Tapping the picture only asks for storage permissions. The album opens from the
                // listener once the result comes back through onRequestPermissionsResult.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void pickDate(final TextView target) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        DatePicker picker = new DatePicker(this);
        // The range runs from January 1 of the current year to December 31 five years later.
        // Calendar.MONTH is zero-based, hence the +1 below, so the picker opens on today's date.
        picker.setRangeStart(year, 1, 1);
        picker.setRangeEnd(year + 5, 12, 31);
        picker.setSelectedItem(year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The three picked parts are joined with dashes, and submit sends this text
                // unchanged as stime or etime.
                target.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Handles the outcome of request code 100, forwarded from onRequestPermissionsResult.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 100) {
                Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The settings dialog appears only when a permission was permanently denied; a plain
            // denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(PublishCityAdActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(PublishCityAdActivity.this, 100).show();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding the listener would never run and the album would not open.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode != RESULT_OK || requestCode != ALBUM_REQUEST_CODE) {
            return;
        }
        try {
            Uri uri = data.getData();
            // The file path is read from the "_data" column of the returned content URI. The
            // cursor is closed in finally even if the column is missing, and the outer catch only
            // logs any failure.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String albumPath;
                try {
                    albumPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                } finally {
                    cursor.close();
                }
                LogUtil.e(TAG, "albumPath=" + albumPath);
                // The preview and picPath are set only after compression succeeds. On failure,
                // whatever picture was chosen before stays in place.
                ImageCompressUtil.compressSingelPath(albumPath, new ImageCompressUtil.CompressListener() {
                    @Override
                    public void compressSingelPathSuccessed(String path) {
                        super.compressSingelPathSuccessed(path);
                        picPath = path;
                        Glide.with(PublishCityAdActivity.this).load(new File(path)).into(ivPic);
                    }

                    @Override
                    public void failed() {
                        super.failed();
                        ToastUtil.showToast(PublishCityAdActivity.this, "压缩失败");
                    }
                });
            } else if (cursor != null) {
                // An empty cursor is closed without reading anything.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        String title = etTitle.getText().toString();
        String stime = tvStartTime.getText().toString();
        String etime = tvEndTime.getText().toString();
        // Checks run in the order title, picture, dates, and stop at the first failure with a
        // toast; the link is optional.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, "请填写广告标题");
            return;
        }
        // A picture is required only for a new ad. When editing, the stored picture is kept unless
        // a new one was picked.
        if (TextUtils.isEmpty(id) && picPath == null) {
            ToastUtil.showToast(this, "请选择广告图片");
            return;
        }
        if (TextUtils.isEmpty(stime) || TextUtils.isEmpty(etime)) {
            ToastUtil.showToast(this, "请选择起止时间");
            return;
        }
        // pic stays null when no new picture was picked in this session.
        File pic = picPath == null ? null : new File(picPath);
        // The dialog is local to this call, and each callback dismisses it before doing anything
        // else.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.post("https://app.example/plugin.php")
                .tag(this)
                .isMultipart(true)
                .params("id", "api:city_owner")
                .params("act", "publish")
                .params("adid", id)
                .params("typeid", typeid)
                .params("title", title)
                .params("link_url", etLink.getText().toString())
                .params("stime", stime)
                .params("etime", etime)
                .params("pic", pic)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dialog.dismiss();
                        String json = StringUtil.decode(s);
                        LogUtil.i(TAG, json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // The server message is shown whatever the outcome; only error "0"
                            // closes the screen.
                            ToastUtil.showToast(PublishCityAdActivity.this, jsonObject.getString("errmsg"));
                            if ("0".equals(jsonObject.getString("error"))) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtil.showErrorToast(PublishCityAdActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback writes to views after
        // the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
