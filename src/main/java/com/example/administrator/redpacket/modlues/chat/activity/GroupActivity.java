/*
 * Hosts two tabs, groups the user created and groups the user joined, and binds to MessageService
 * for as long as the activity lives. The right-hand bar button follows the selected tab: it opens
 * group creation on the first tab and group search on the second. When launched with the "send"
 * extra, the button is hidden and the flag is passed on to both fragments. Send then shows a
 * confirm dialog and, on confirm, pushes a location message to the chosen group through the bound
 * service, using the location extras from the launching intent.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.fragment.GroupFragment;
import com.example.administrator.redpacket.modlues.chat.fragment.MyAddGroupFragment;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.google.gson.Gson;

public class GroupActivity extends BaseActivity implements View.OnClickListener {
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView mRight;
    /**
     * Index of the selected tab, updated by onPageSelected and read by the right-button click. It
     * starts at 0 to match the pager's first page.
     */
    int page = 0;
    /**
     * Null until the bind completes, so Send checks it before use.
     */
    MessageService service;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            MessageService.MyBinder binder = (MessageService.MyBinder) iBinder;
            // The cast works only because MessageService hands back its MyBinder; the service
            // reference is taken from that binder.
            service = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("tag", "onServiceDisconnected  A");
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // conn is assigned when the field is created, so this check always passes and
        // unbindService always runs, matching the bind in init.
        if (conn != null) {
            unbindService(conn);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    protected void init() {
        Intent intent = new Intent(this, MessageService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running, and the connection
        // arrives asynchronously after init returns.
        bindService(intent, conn, BIND_AUTO_CREATE);
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.orange));
        tabLayout.setTabTextColors(Color.GRAY, ContextCompat.getColor(this, R.color.orange));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new GroupAdapter(getSupportFragmentManager()));
        // In send mode the create/join button is hidden, so only group selection is left on this
        // screen.
        if (getIntent().getBooleanExtra("send", false)) {
            mRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        mRight = (TextView) findViewById(R.id.m_right);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The button label switches between create ("创建") on tab 0 and join ("加入") on
                // every other tab; the same index decides which screen onClick opens.
                page = position;
                if (position == 0) {
                    mRight.setText("创建");
                } else {
                    mRight.setText("加入");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                // Tab 0 opens CreateGroupActivity; any other tab opens SearchActivity.
                if (page == 0) {
                    Intent intent = new Intent(GroupActivity.this, CreateGroupActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GroupActivity.this, SearchActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * Supplies exactly two pages. FragmentPagerAdapter calls getItem only when a fragment for that
     * position does not yet exist.
     */
    public class GroupAdapter extends FragmentPagerAdapter {

        public GroupAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Both fragments get the same "send" flag read from this activity's intent, defaulting
            // to false. Every position other than 0 falls to the joined-groups fragment.
            switch (position) {
                case 0:
                    GroupFragment fragment = new GroupFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("send", getIntent().getBooleanExtra("send", false));
                    fragment.setArguments(bundle);
                    return fragment;
                default:
                    MyAddGroupFragment myAddGroupFragment = new MyAddGroupFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("send", getIntent().getBooleanExtra("send", false));
                    myAddGroupFragment.setArguments(bundle1);
                    return myAddGroupFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "我创建的群";
                case 1:
                    return "我加入的群";
            }
            // Reached only for positions outside 0 and 1, which getCount never produces.
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Builds a confirm dialog showing the group name, the address from the "attress" extra and the
     * group icon, clipped to a circle. Cancel only closes the dialog. Confirm sends the message
     * and then ends this screen.
     */
    public void Send(String qid, String qname, String icon) {
        View view = getLayoutInflater().inflate(R.layout.dialog_send_location, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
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
                Gson gson = new Gson();
                // If the service has not connected yet, nothing is sent and only a log line is
                // written, but the screen still finishes with RESULT_OK below.
                if (service != null) {
                    SocketDataBean bean = new SocketDataBean();
                    bean.setAction("qunChat");
                    SocketDataBean.DataBean dataBean = new SocketDataBean.DataBean();
                    dataBean.setQid(qid);
                    dataBean.setToken(UserInfo.getInstance().getToken());
                    // Message text joins the name, address and coordinates with location markers.
                    // For example, name "A", attress "B", longitude "1" and latitude "2" give
                    // "A[location]B[location][location]1,2". A missing extra is concatenated as
                    // "null".
                    dataBean.setMsg(getIntent().getStringExtra("name") + "[location]"
                            + getIntent().getStringExtra("attress") + "[location][location]"
                            + getIntent().getStringExtra("longitude") + ","
                            + getIntent().getStringExtra("latitude"));
                    // The timestamp is the current epoch time in milliseconds, sent as a string.
                    dataBean.setTimestamp(System.currentTimeMillis() + "");
                    dataBean.setType("location");
                    bean.setData(dataBean);
                    LogUtil.i("tag", gson.toJson(bean));
                    service.send(gson.toJson(bean));
                } else {
                    Log.i("TAG", "service null");
                }
                // Returns RESULT_OK whether or not the message was sent.
                setResult(RESULT_OK);
                finish();
            }
        });
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(qname);
        TextView tvLocation = (TextView) view.findViewById(R.id.tv_location);
        // Prefixed with "[位置]" (location) before the address.
        tvLocation.setText("[位置]"+getIntent().getStringExtra("attress"));
        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
        Glide.with(this).load(icon).transform(new CircleTransform(this)).into(ivHead);
        dialog.show();
    }
}
