/*
 * Edits a signature text. The caller's current signature arrives in the "singature" extra and
 * fills the input. The top-right button returns the edited text under the same key with RESULT_OK,
 * while back closes without a result.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

/**
 * 设置个性签名
 */

public class SetSingatureActivity extends BaseActivity implements View.OnClickListener {
    EditText etContent;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                Intent intent = new Intent();
                // The text is returned untrimmed and may be empty; the caller receives exactly
                // what is in the box.
                intent.putExtra("singature", etContent.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void findViews() {
        etContent = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_singature;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // The incoming extra key matches the one used for the result, so the caller reads and
        // writes under the same name.
        etContent.setText(getIntent().getStringExtra("singature"));
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

}
