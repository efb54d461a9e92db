/*
 * Fills in and posts a personal card form: name, mobile, phone, unit, department, wfz, address and
 * category, together with the latitude and longitude stored in App. loadData asks the server for
 * the current user's card and copies its text fields into the form. The category list is fetched
 * on the first tap, cached in getCardType and handed to a chooser screen, whose result sets cateid
 * and the shown name. A successful publish marks the user as having a card in UserInfo before
 * closing.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.InstructTypeActivity;
import com.example.administrator.redpacket.modlues.near.bean.GetCardType;
import com.example.administrator.redpacket.modlues.near.bean.GetPersonBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 发布我的名片：姓名、手机、电话、单位、职位、业务、地址和分类，位置取当前定位
 */
public class PublishPostCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code of the category chooser; onActivityResult only reacts to this code.
     */
    private static final int REQUEST_TYPE = 1;

    EditText etName, etMobile, etTel, etUnit, etDepartment, etWfz, etAddr;
    TextView tvType;
    /**
     * Category id sent with the card. It stays empty until a category is chosen, and the empty
     * string is then posted as is.
     */
    String cateid = "";
    /**
     * Cached category list; null means it has not been loaded yet.
     */
    GetCardType getCardType;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_publish_post_card;
    }

    @Override
    protected void findViews() {
        etName = (EditText) findViewById(R.id.et_name);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etTel = (EditText) findViewById(R.id.et_tel);
        etUnit = (EditText) findViewById(R.id.et_unit);
        etDepartment = (EditText) findViewById(R.id.et_department);
        etWfz = (EditText) findViewById(R.id.et_wfz);
        etAddr = (EditText) findViewById(R.id.et_addr);
        tvType = (TextView) findViewById(R.id.tv_type);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        tvType.setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_type:
                // With the list cached, the chooser opens at once. Otherwise the list is fetched
                // and the chooser opens from the success callback.
                if (getCardType != null) {
                    chooseType();
                } else {
                    OkGo.get("https://app.example/plugin.php")
                            .tag(this)
                            .params("id", "api:newapi")
                            .params("c", "hpcard")
                            .params("a", "getCateInfo")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.i("tag", json);
                                    // The parsed result is cached before the chooser opens, so
                                    // later taps skip the request. A failed request leaves it
                                    // null, and the next tap tries again.
                                    getCardType = new Gson().fromJson(json, GetCardType.class);
                                    chooseType();
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PublishPostCardActivity.this);
                                }
                            });
                }
                break;
            case R.id.m_right:
                publish();
                break;
        }
    }

    /**
     * 分类选择页返回 type（名称）和 id
     */
    private void chooseType() {
        Intent intent = new Intent(this, InstructTypeActivity.class);
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList so it can go into the bundle as Serializable under
        // "data".
        bundle.putSerializable("data", new ArrayList<>(getCardType.getData()));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned intent is checked for null before the id and display name are read from it.
        if (requestCode == REQUEST_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            cateid = data.getStringExtra("id");
            tvType.setText(data.getStringExtra("type"));
        }
    }

    private void publish() {
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        // Only name and mobile are required. They are checked after trimming, so a field of only
        // spaces counts as empty; every other field may be blank.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        OkGo.post("https://app.example/plugin.php")
                .tag(this)
                .params("id", "api:newapi")
                .params("c", "hpcard")
                .params("a", "AddMp")
                .params("username", name)
                .params("mobile", mobile)
                .params("tel", etTel.getText().toString().trim())
                .params("unit", etUnit.getText().toString().trim())
                .params("department", etDepartment.getText().toString().trim())
                .params("wfz", etWfz.getText().toString().trim())
                .params("addr", etAddr.getText().toString().trim())
                .params("cateid", cateid)
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // The server message is shown in every case; only error "0" marks the
                            // card in UserInfo and closes the screen.
                            ToastUtil.showToast(PublishPostCardActivity.this, jsonObject.getString("errmsg"));
                            if ("0".equals(jsonObject.getString("error"))) {
                                // Sets the hpcard flag to "1", so UserInfo records that a card now
                                // exists without another request.
                                UserInfo.getInstance().setHpcard("1");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PublishPostCardActivity.this);
                    }
                });
    }

    /**
     * 已有名片时填入原来的内容
     */
    @Override
    protected void loadData() {
        // Posts the current uid. The response is parsed into GetPersonBean, and a card counts as
        // existing only when data is present with a non-empty id.
        OkGo.post("https://app.example/plugin.php")
                .tag(this)
                .params("id", "api:newapi")
                .params("c", "hpcard")
                .params("a", "ShowMp")
                .params("uid", UserInfo.getInstance().getUid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag", json);
                        try {
                            GetPersonBean.DataBean data = new Gson().fromJson(json, GetPersonBean.class).getData();
                            // Without a card the form stays empty. The category text and cateid
                            // are not filled from a loaded card.
                            if (data != null && !TextUtils.isEmpty(data.getId())) {
                                etName.setText(data.getUsername());
                                etMobile.setText(data.getMobile());
                                etTel.setText(data.getTel());
                                etUnit.setText(data.getUnit());
                                etDepartment.setText(data.getDepartment());
                                etWfz.setText(data.getWfz());
                                etAddr.setText(data.getAddr());
                            }
                        } catch (Exception e) {
                            // Parse errors, including a malformed response, are only logged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PublishPostCardActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the card, category and publish requests still pending under this tag.
        OkGo.getInstance().cancelTag(this);
    }
}
