/*
 * Shows an opened red packet using only intent extras: the sender's name, amount, wish and avatar
 * at the top, and a row with the receiver's name, amount and time of receipt. The status extra
 * picks the description text. "1" keeps the receiver row, "2" shows the expired text and hides the
 * row, and any other value shows the waiting text and hides the row. Nothing is loaded from the
 * network, and the right-hand button opens the red packet history screen.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.StatusBarCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonRedPackeTOpenActivity extends BaseActivity {


    @Override
    protected int setLayoutId() {
        return R.layout.activity_person_red_packet_open;
    }

    @Override
    protected void findViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_blessing = (TextView) findViewById(R.id.tv_blessing);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_money = (TextView) findViewById(R.id.tv_money);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_money1 = (TextView) findViewById(R.id.tv_money1);
        tv_name1 = (TextView) findViewById(R.id.tv_name1);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_person = (LinearLayout) findViewById(R.id.ll_person);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonRedPackeTOpenActivity.this, RedPacketHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.bag_light_red));
        Intent intent = getIntent();
        // With string concatenation, a missing extra shows as the text "null" rather than failing.
        tv_name.setText(intent.getStringExtra("nickName") + "的红包");
        tv_money.setText(intent.getStringExtra("money") + "元");
        tv_blessing.setText(intent.getStringExtra("wish"));

        // The sender's avatar uses the extra key "avator"; the receiver's avatar further down uses
        // "ravatar".
        Glide.with(this).load(intent.getStringExtra("avator")).transform(new CircleTransform(this)).into(iv_icon);

        // A null status falls into the final else, because equals is called on the literal.
        String status = intent.getStringExtra("status");
        if ("1".equals(status)) {
            tv_description.setText("一个红包共" + intent.getStringExtra("money"));

        } else if ("2".equals(status)) {
            tv_description.setText("红包已过期，钱退回余额");
            ll_person.setVisibility(View.GONE);
        } else {
            tv_description.setText("一个红包共" + intent.getStringExtra("money") + "等待领取");
            ll_person.setVisibility(View.GONE);
        }

        tv_money1.setText(intent.getStringExtra("money") + "元");
        tv_name1.setText(intent.getStringExtra("rnickname"));
        // Only hour and minute are shown, in the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = intent.getStringExtra("rtime");
        // rtime is read as seconds since the epoch and multiplied by 1000 to get the milliseconds
        // Date expects; e.g. "60" becomes 60000 ms. Long.parseLong throws on a missing or
        // non-numeric value, so the extra must be present.
        String t = format.format(new Date(Long.parseLong(time) * 1000));
        tv_time.setText(t);
        Glide.with(this).load(intent.getStringExtra("ravatar")).transform(new CircleTransform(this)).into(iv_head);

    }

    @Override
    protected void loadData() {

    }


    TextView tv_name, tv_blessing/*祝福语*/, tv_description/*描述信息：几个红包，（总）多少金额*/;
    TextView tv_money/*金额*/, tv_money1;
    ImageView iv_icon/*头像，*/, iv_head;
    TextView tv_name1, tv_time;
    LinearLayout ll_person;
}
