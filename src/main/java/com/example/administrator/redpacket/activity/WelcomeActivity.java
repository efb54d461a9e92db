/*
 * Splash screen that gathers permissions and location, loads the remote menu and branding config,
 * then sends the user onward. init sets up a Baidu LocationClient and asks for phone-state
 * permission as request 101. Granting it stores the device ID and chains a location request, 100,
 * whose result calls GoNext whether granted or denied; the first location fix also calls GoNext.
 * GoNext stores the server config in App statics and, two seconds later, either opens AdActivity
 * or shows an ad image with a five-second countdown that ends in MainActivity. The finish flag,
 * shared by the click handlers, the countdown thread and MyHandler, stops the countdown and the
 * automatic jump once the user has left.
 */
package com.example.administrator.redpacket.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.service.UpdateLocationService;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.SystemUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    /**
     * Public and static, so the client can be reached without this instance. onDestroy only
     * unregisters the listener and does not clear this reference.
     */
    public static LocationClient mLocationClient = null;
    private ImageView imageView;
    /**
     * Compared in GoNext with oldVersionCode, which is -1 when no VERSION_CODE value has been
     * saved.
     */
    private int newVersionCode;
    private int oldVersionCode;
    private String VERSION_CODE = "VERSION_CODE";
    private Handler handler = new Handler();
    Thread thread;
    TextView tvGo;
    /**
     * Set when the user leaves through the skip text or the ad image. The countdown loop and
     * MyHandler read it so that MainActivity is not opened a second time.
     */
    boolean finish = false;
    /**
     * Lets only the first location callback call GoNext. Later fixes just refresh App's
     * coordinates.
     */
    boolean fisrt = true;
    private MyLocationListener myListener = new MyLocationListener();

    //权限管理
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Request 100 is the location request chained from the 101 branch.
            // UpdateLocationService starts only when location is granted.
            if (requestCode == 100) {//定位
                GoNext();
                startService(new Intent(WelcomeActivity.this, UpdateLocationService.class));
            } else if (requestCode == 101) {
                TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId needs READ_PHONE_STATE, so the grant is checked again first. If this
                // check fails nothing more happens: location is not requested and GoNext is not
                // reached from this branch.
                if (ActivityCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                    // App.deviceToken keeps its previous value when there is no telephony service
                    // or no device ID.
                    if (TelephonyMgr != null && TelephonyMgr.getDeviceId() != null)
                        App.deviceToken = TelephonyMgr.getDeviceId();
                    AndPermission.with(WelcomeActivity.this)
                            .requestCode(100)
                            .permission(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                            .send();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Denying phone state closes the splash screen. Denying location still moves on, only
            // without the update service.
            if (requestCode == 101) {
                ToastUtil.showToast(WelcomeActivity.this, "请允许获取IMEI码");
                finish();
            }
            if (requestCode == 100) {//定位
                GoNext();
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_welcome;
    }


    @Override
    protected void findViews() {
        imageView = (ImageView) findViewById(R.id.wel_iv);
        tvGo = (TextView) findViewById(R.id.tv_go);
    }


    @Override
    protected void initEvent() {
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
                // Setting finish stops a countdown that is already running, and MyHandler then
                // skips its own jump to MainActivity.
                finish = true;
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        // Lets the layout draw under the status bar. On Lollipop and later the bar is also made
        // transparent, so the splash image fills the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Returns -1 when no version code has been stored; GoNext treats that as a first install.
        oldVersionCode = SystemUtil.getSharedInt(VERSION_CODE, -1);
        newVersionCode = SystemUtil.getSystemVersionCode();
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption lcOption = new LocationClientOption();
        // Asks for a fix about every 1100 ms, with GPS, a street address and a location
        // description, in Baidu's bd09ll latitude/longitude system. Results arrive in
        // MyLocationListener.
        lcOption.setScanSpan(1100);
        lcOption.setOpenGps(true);
        lcOption.setIsNeedAddress(true);//需要地址信息
        lcOption.setCoorType("bd09ll");//返回的定位结果坐标系
        lcOption.setIsNeedLocationDescribe(true);//需要位置语义化结果
        lcOption.setOpenAutoNotifyMode();
        lcOption.setOpenAutoNotifyMode(3000, 1, 1);
        mLocationClient.setLocOption(lcOption);
        // The permission chain starts here. Its result comes back through
        // onRequestPermissionsResult, which hands it to listener.
        AndPermission.with(this)
                .requestCode(101)
                .permission(
                        Manifest.permission.READ_PHONE_STATE)
                .send();
    }


    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // Stops fixes from reaching this activity, while the static client itself is kept.
            mLocationClient.unRegisterLocationListener(myListener);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    //接收定位结果
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Coordinates are stored as strings by appending an empty string to the double value.
            App.mLatitude = location.getLatitude() + "";
            App.mLongitude = location.getLongitude() + "";
            App.mAddress = location.getAddrStr();
            if (fisrt) {
                GoNext();
                fisrt = false;
            }

        }
    }


    /**
     * Fetches the menu config, decodes the body with StringUtil.decode and copies the fields of
     * "data" into App statics. A missing key throws JSONException, which is only printed, so in
     * that case no navigation is scheduled. A network error only shows a toast.
     */
    public void GoNext() {

        OkGo.get("https://app.redpacket.example/plugin.php?id=api:appmenuApi")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            String menu = StringUtil.decode(s);
                            JSONObject obj = new JSONObject(menu);
                            JSONObject data = obj.getJSONObject("data");
                            LogUtil.i("tag", "menu:"+menu);
                            App.menuname = data.getString("menuname");
                            App.link_url = data.getString("link_url");
                            App.status = data.getString("status");
                            App.appname = data.getString("appname");
                            App.server_host = data.getString("server_host");
                            App.server_port = data.getString("server_port");
                            App.hostUrl = data.getString("hostUrl");
                            App.adimg = data.getString("adimg");
                            App.mainColor = data.getString("baseColor");
                            App.tabbarBgColor = data.getString("tabbarBgColor");
                            App.logo = data.getString("logo");
                            App.ad_url = data.getString("ad_url");

                            // Created before the delay so the countdown thread can post its final
                            // jump through it, while holding the activity only weakly.
                            final MyHandler myHandler = new MyHandler(WelcomeActivity.this);


                            // The two-second delay keeps the splash image on screen before the
                            // branch below runs.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The countdown runs only when a version code was stored
                                    // earlier and is not below the installed one. For example,
                                    // stored 5 with installed 5 counts down, while -1, or stored 4
                                    // with installed 5, opens AdActivity.
                                    if (oldVersionCode != -1 && oldVersionCode >= newVersionCode) {
                                        thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // This runs on the worker thread, so UI work is
                                                // posted to the main thread. It shows the skip text
                                                // and loads the ad from hostUrl plus adimg, using
                                                // the splash image as placeholder and fallback.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tvGo.setVisibility(View.VISIBLE);
                                                        try {
                                                            Glide.with(WelcomeActivity.this)
                                                                    .load(App.hostUrl + App.adimg)
                                                                    .placeholder(R.mipmap.img_welcome)
                                                                    .error(R.mipmap.img_welcome)
                                                                    .into(imageView);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        imageView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Opens Ad2Activity with the ad URL and type "0",
                                                                // then sets finish so the countdown and MyHandler
                                                                // stop.
                                                                Intent intent = new Intent(WelcomeActivity.this, Ad2Activity.class);
                                                                //让这个广告点开以后跳到具体的一个网页去
                                                                intent.putExtra("url", App.ad_url);
                                                                intent.putExtra("type", "0");
                                                                startActivity(intent);
                                                                finish();
                                                                finish = true;
                                                            }
                                                        });
                                                    }
                                                });
                                                // 倒计时，结束后跳转主页
                                                while (time >= 0 && !finish) {
                                                    // Each pass posts one tick and then sleeps a second.
                                                    // The loop ends once time drops below zero or finish
                                                    // is set.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // time starts at 5000, so the label reads 5s, 4s and
                                                            // so on down to 0s. On the tick where time is 0,
                                                            // message 1 is sent, and time then falls to -1000,
                                                            // which ends the loop.
                                                            if (time <= 0) {
                                                                myHandler.sendEmptyMessage(1);
                                                            }
                                                            tvGo.setText(time / 1000 + "s后跳过");
                                                            time = time - 1000;
                                                        }
                                                    });
                                                    try {
                                                        Thread.sleep(1000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                        thread.start();

                                    } else {
                                        //首次安装或版本升级
                                        Intent intent = new Intent(WelcomeActivity.this, AdActivity.class);
                                        // A first install or an upgrade goes straight to
                                        // AdActivity without a countdown, and the skip text stays
                                        // hidden.
                                        startActivity(intent);
                                        finish();

                                    }
                                }
                            }, 2000);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.i("tag", "onError");
                        ToastUtil.showErrorToast(WelcomeActivity.this);
                    }
                });


    }

    /**
     * Countdown in milliseconds. The worker loop reads it, and each tick on the main thread lowers
     * it by 1000.
     */
    int time = 5000;


    /**
     * Carries the countdown's final jump. The weak reference lets the activity be collected if it
     * is destroyed while a message is pending.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> mReference;

        public MyHandler(Context context) {
            //弱引用 防止出现内存泄露
            mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled. The jump is skipped if the activity is gone or finish was
            // set, so a choice the user made during the countdown takes precedence.
            if (msg.what == 1) {
                WelcomeActivity activity = (WelcomeActivity) mReference.get();
                if (activity != null) {
                    if (!finish) {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }
                }

            }
        }
    }
}
