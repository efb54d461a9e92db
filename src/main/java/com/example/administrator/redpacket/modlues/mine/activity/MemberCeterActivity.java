/*
 * Shows membership state and level without making a request of its own. loadData reads the isVip
 * extra and the level held by the UserInfo singleton and writes both into text views. The back
 * icon finishes the activity.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.util.StatusBarCompat;

/**
 * 会员中心：extra "isVip"（"0" 不是会员，"1" 是会员），显示会员状态
 */

public class MemberCeterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvState;
    private TextView tvLevel;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_member_ceter;
    }

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvLevel = (TextView) findViewById(R.id.tv_level);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
        String isVip = getIntent().getStringExtra("isVip");
        // Only the exact string "1" counts as a member; a missing extra gives null and, like any
        // other value, shows the non-member text.
        if ("1".equals(isVip)) {
            tvState.setText("您已是会员");
        } else {
            tvState.setText("您还不是会员");
        }
        String lv = UserInfo.getInstance().getLv();
        // A null or empty level shows the placeholder instead of the raw value.
        tvLevel.setText("当前等级：" + (TextUtils.isEmpty(lv) ? "无" : lv));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
