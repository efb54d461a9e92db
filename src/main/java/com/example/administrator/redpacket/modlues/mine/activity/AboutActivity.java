/*
 * Shows the about screen. It tints the top bar and status bar with the app's main colour and shows
 * a version string. Three more texts come from the "xinxi", "banquan" and "dibubanquan" extras of
 * the starting Intent, and the back icon closes the screen.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.se7en.utils.SystemUtil;

public class AboutActivity extends BaseActivity {
    private String TAG = "AboutActivity";
    private ImageView ivBack;
    private TextView tvVersion,tvContent,tvBanquan,tvDibu;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void findViews() {
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvContent = (TextView) findViewById(R.id.tv_content);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBanquan = (TextView) findViewById(R.id.tv_banquan);
        tvDibu = (TextView) findViewById(R.id.tv_dibu);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The string from SystemUtil.getSystemVersion is wrapped as "V" + value + "版", so a value
        // of 2.1 is shown as "V2.1版".
        String systemVersion = SystemUtil.getSystemVersion();
        tvVersion.setText("V"+systemVersion+"版");
        Intent intent = getIntent();
        String xinxi = intent.getStringExtra("xinxi");
        String banquan = intent.getStringExtra("banquan");
        String dibubanquan = intent.getStringExtra("dibubanquan");
        // Two full-width spaces indent the first line of the intro text. If the "xinxi" extra is
        // absent, string concatenation shows the word "null" after the indent.
        tvContent.setText("　　"+xinxi);
        tvBanquan.setText(banquan);
        tvDibu.setText(dibubanquan);

    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
