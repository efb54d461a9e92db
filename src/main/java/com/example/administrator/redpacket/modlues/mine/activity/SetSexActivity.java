/*
 * Lets the user pick male or female and hands the choice back to the caller under the "gender"
 * extra. The incoming value seeds the selection, and showGender redraws both check icons from the
 * gender field. Only the top-right button returns RESULT_OK; back closes without a result.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

/**
 * 设置性别：extra "gender" 传入、传回（"0" 保密，"1" 男，"2" 女）
 */

public class SetSexActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivMan;
    ImageView ivWoman;
    /**
     * Starts as "0", for which neither icon is shown as selected. No control here sets it back to
     * "0" once a side has been tapped.
     */
    String gender = "0";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_man:
                gender = "1";
                showGender();
                break;
            case R.id.ll_woman:
                gender = "2";
                showGender();
                break;
            case R.id.m_right:
                Intent intent = new Intent();
                intent.putExtra("gender", gender);
                // The current gender is returned even if nothing was tapped, so an unchanged value
                // comes back exactly as it was passed in.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void showGender() {
        // Each icon shows as selected only for its own code, so any other value, such as "0",
        // shows both unselected.
        ivMan.setImageResource("1".equals(gender) ? R.mipmap.list_icon_choice_s : R.mipmap.list_icon_choice_n);
        ivWoman.setImageResource("2".equals(gender) ? R.mipmap.list_icon_choice_s : R.mipmap.list_icon_choice_n);
    }

    @Override
    protected void findViews() {
        ivMan = (ImageView) findViewById(R.id.iv_man);
        ivWoman = (ImageView) findViewById(R.id.iv_woman);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_sex;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.ll_man).setOnClickListener(this);
        findViewById(R.id.ll_woman).setOnClickListener(this);
    }

    @Override
    protected void init() {
        String extra = getIntent().getStringExtra("gender");
        // A missing extra keeps the default "0"; showGender then draws the icons for whatever
        // value is set.
        if (extra != null) {
            gender = extra;
        }
        showGender();
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

}
