/*
 * Group-management menu: which options appear depends on the "role" extra, and each option opens
 * its settings screen with the group id from "group_id". Role "3" sees member management, password
 * change and group data. Role "1" sees none of the three, and any other role sees only group data.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class GroupManageActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout ll_manager_group_data, ll_manager_member, ll_change_group_password;
    /**
     * Compared only as the strings "3" and "1". A missing extra leaves it null, and the equals
     * call in init would then throw.
     */
    String role;
    String qid;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_manage;
    }

    @Override
    protected void init() {
        qid=getIntent().getStringExtra("group_id");
        role = getIntent().getStringExtra("role");
        // Only role "3" gets member management and password change; every other value hides both.
        if (role.equals("3")) {
            ll_manager_member.setVisibility(View.VISIBLE);
            ll_change_group_password.setVisibility(View.VISIBLE);
        } else {
            ll_manager_member.setVisibility(View.GONE);
            ll_change_group_password.setVisibility(View.GONE);
        }
        // The group-data row is shown for every role except "1", so it appears alongside the two
        // rows above when the role is "3".
        if (!role.equals("1")) {
            ll_manager_group_data.setVisibility(View.VISIBLE);
        } else {
            ll_manager_group_data.setVisibility(View.GONE);
        }
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void findViews() {

        ll_manager_member = (LinearLayout) findViewById(R.id.ll_manager_member);
        ll_change_group_password = (LinearLayout) findViewById(R.id.ll_change_password);
        ll_manager_group_data = (LinearLayout) findViewById(R.id.ll_manager_group_data);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_manager_member).setOnClickListener(this);
        ll_change_group_password.setOnClickListener(this);
        ll_manager_group_data.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // All three targets receive the same group id under "group_id". A hidden row cannot be
            // tapped, so the role checks in init also gate these actions.
            case R.id.ll_manager_member:
                Intent intent = new Intent(this, AddGroupManagerActivity.class);
                intent.putExtra("group_id",qid);
                startActivity(intent);
                break;
            case R.id.ll_change_password:
                Intent intent1 = new Intent(this, ChangeGroupPasswordActivity.class);
                intent1.putExtra("group_id",qid);
                startActivity(intent1);
                break;
            case R.id.ll_manager_group_data:
                Intent intent2 = new Intent(this, GroupDataSettingActivity.class);
                intent2.putExtra("group_id",qid);
                startActivity(intent2);
                break;
        }
    }
}
