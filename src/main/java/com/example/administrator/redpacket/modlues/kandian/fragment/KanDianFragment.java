/*
 * Builds a home-tab screen: it tints the status bar and top bar, wires a set of entry tiles and a
 * weather block to one click handler, and fills a ViewFlipper with notice titles fetched from the
 * server. Every tap first checks that the user status is exactly "1" and otherwise opens
 * LoginActivity instead. The scan tile runs a chain across several methods: it requests
 * permissions with code 106, the fragment forwards the permission result to AndPermission, the
 * listener opens the QR scanner for request 10, and onActivityResult routes the scanned text to a
 * web page, a user card or a toast. initEvent uses rlWeather, so it relies on findViews having
 * assigned it first.
 */
package com.example.administrator.redpacket.modlues.kandian.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bj.qrcodelibrary.CaptureActivity;
import com.bj.qrcodelibrary.QRCodeIntent;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.ad_recommend.AdRecommendActivity;
import com.example.administrator.redpacket.modlues.chat.activity.NearbyPersonActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.EntrepreneurshipActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.HotSearchActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.Notice2Activity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostListActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.QrcodeWebActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.RankingListActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.WeatherActivity;
import com.example.administrator.redpacket.modlues.kandian.activity.CityHobbyActivity;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KanDianFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives one TextView per notice each time loadData succeeds; it is emptied before
     * refilling.
     */
    private ViewFlipper mViewFlipper;
    ImageView ivWeather;
    TextView tvWeatherDegree;
    TextView tvWeatherStatu;
    RelativeLayout rlWeather;
    /**
     * Sent to WeatherActivity under the "URL" extra. This class never reassigns it, so the weather
     * screen gets this initial value unless other code changes it.
     */
    String cityId = "3";

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_kan_dian;
    }

    @Override
    protected void findViews(View view) {
        // The status view is stretched to the device status bar height and painted with the app's
        // main colour, so the coloured top bar appears to run under the system bar.
        View statuBar = view.findViewById(R.id.status_view);
        // 设置状态栏高度
        statuBar.setMinimumHeight(DeviceUtils.getStatuBarHeight());
        //设置状态栏的背景颜色
        statuBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        view.findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        view.findViewById(R.id.ll_scan).setOnClickListener(this);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.tv_forum).setOnClickListener(this);
        view.findViewById(R.id.tv_same_city_discout).setOnClickListener(this);
        view.findViewById(R.id.ll_rank).setOnClickListener(this);
        view.findViewById(R.id.ll_entrepreneurship).setOnClickListener(this);
        view.findViewById(R.id.ll_nearby).setOnClickListener(this);
        view.findViewById(R.id.ll_nearby_seller).setOnClickListener(this);
        view.findViewById(R.id.ll_ad_recommend).setOnClickListener(this);
        view.findViewById(R.id.tv_city_hobby).setOnClickListener(this);
        // The weather views are only looked up here; rlWeather gets its click listener in
        // initEvent rather than with the other tiles.
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        ivWeather = (ImageView) view.findViewById(R.id.iv_weather);
        tvWeatherDegree = (TextView) view.findViewById(R.id.tv_weather_degree);
        tvWeatherStatu = (TextView) view.findViewById(R.id.tv_weather_statu);
        rlWeather = (RelativeLayout) view.findViewById(R.id.rl_weather);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initEvent() {
        rlWeather.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This login gate covers every tile, including weather. A null, empty or any other status
        // value, such as "0", sends the user to LoginActivity instead of the tapped screen.
        String status = UserInfo.getInstance().getStatus();
        if (!TextUtils.isEmpty(status) && status.equals("1")) {
            switch (v.getId()) {
                case R.id.ll_scan:
                    // The permission result does not come back here. It arrives in
                    // onRequestPermissionsResult, which hands it to the listener field, and that
                    // listener only acts on this code, 106.
                    AndPermission.with(this)
                            .requestCode(106)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.VIBRATE, Manifest.permission.CAMERA)
                            .send();
                    break;
                case R.id.ll_search:
                    //热门搜索
                    Intent intent = new Intent(getContext(), HotSearchActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_forum:
                    Intent intent2 = new Intent(getContext(), PostListActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.tv_same_city_discout:
                    //优惠折扣

                      Intent intent5 = new Intent(getActivity(), Ad2Activity.class);
                        // Both web tiles open Ad2Activity on the same plugin page and pass the
                        // address under the "url" extra. Only the id query value differs between
                        // them.
                        intent5.putExtra("url", "https://app.redpacket.example/plugin.php?id=xigua_hb");
                        startActivity(intent5);
                    break;
                case R.id.tv_city_hobby:
                    //城市爱好
                    Intent intent7 = new Intent(getContext(), CityHobbyActivity.class);
                    startActivity(intent7);
                    break;
                case R.id.ll_rank:
                    Intent intent3 = new Intent(getContext(), RankingListActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.ll_entrepreneurship:
                    Intent intent8 = new Intent(getContext(), EntrepreneurshipActivity.class);
                    startActivity(intent8);
                    break;
                case R.id.ll_nearby:
                    //附近的人
                    Intent intent4 = new Intent(getContext(), NearbyPersonActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.ll_nearby_seller:
                    //附近的商家

                        Intent intent6 = new Intent(getActivity(), Ad2Activity.class);
                        intent6.putExtra("url", "https://app.redpacket.example/plugin.php?id=xigua_hs");
                        startActivity(intent6);
                    break;
                case R.id.ll_ad_recommend:
                    //广告推荐
                    Intent intent9 = new Intent(getContext(), AdRecommendActivity.class);
                    startActivity(intent9);
                    break;
                case R.id.rl_weather:
                    Intent intent1 = new Intent(getActivity(), WeatherActivity.class);
                    intent1.putExtra("URL", cityId);
                    // The weather screen is started through the host activity rather than the
                    // fragment, so any result would go to the activity and not to this fragment's
                    // onActivityResult.
                    getActivity().startActivity(intent1);
                    break;

            }
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Override
    protected void requestNetData() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, the listener below would never be called and the scanner would
        // not open.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Both callbacks ignore every request code except 106. If permission is denied, the library's
     * settings dialog is shown so the user can grant access manually.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 106) {
                // 是否保存扫描结果到Intent返回
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra(QRCodeIntent.FRAME_WIDTH,200);
                intent.putExtra(QRCodeIntent.FRAME_HEIGHT,180);
                intent.putExtra(QRCodeIntent.SET_RESULT,true);
                startActivityForResult(intent, 10);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 106) {
                AndPermission.defaultSettingDialog(getActivity(), 106).show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The number 10 must match the code passed to startActivityForResult in the permission
        // listener.
        if (10 == requestCode) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra(QRCodeIntent.SCAN_RESULT))) //展示扫描到的结果
            {
                String content = data.getStringExtra(QRCodeIntent.SCAN_RESULT);
                // The "http" prefix also matches "https". Any such text is opened as a web page
                // with no further checks.
                if (content.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), QrcodeWebActivity.class);
                    intent.putExtra("url", content);
                    startActivity(intent);
                } else {
                    // Any other scanned text is treated as JSON. Only type "qrcode" does anything:
                    // it checks login again and opens the user card for data.uid. Other types are
                    // silently ignored.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(content);
                        if (jsonObject.getString("type").equals("qrcode")) {
                            String statu = UserInfo.getInstance().getStatus();
                            if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                                String uid = jsonObject.getJSONObject("data").getString("uid");
                                Intent intent = new Intent(getActivity(), PostCardContentActivity.class);
                                intent.putExtra("uid", uid);
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast(getActivity(), data.getStringExtra(QRCodeIntent.SCAN_RESULT));
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void loadData() {
        // The request carries the fragment as its tag; the id, c and a parameters select the
        // notice list endpoint.
        OkGo.get("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:newapi")
                .params("c", "notice")
                .params("a", "lists")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response body is passed through StringUtil.decode before it is
                        // parsed as JSON with a top-level "data" array.
                        String data = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + data);
                        Gson gson = new Gson();
                        try {
                            JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
                            // Clearing first stops titles from piling up when loadData runs more
                            // than once. If item 3 of 5 has no "title", the exception leaves only
                            // the first two items shown.
                            mViewFlipper.removeAllViews();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each title is inflated with no parent, and the layout root is
                                // cast to TextView, so that layout's root must be a TextView.
                                TextView textView = (TextView) LayoutInflater.from(getActivity())
                                        .inflate(R.layout.flipper_itme1, null);
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                textView.setText(jsonObject.getString("title"));
                                // All notice items share one listener, so the tapped notice is not
                                // passed on. Every item opens the same Notice2Activity.
                                textView.setOnClickListener(noticeListener);
                                mViewFlipper.addView(textView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e("tag", "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(getContext());
                    }
                });
    }

    View.OnClickListener noticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), Notice2Activity.class);
            getActivity().startActivity(intent);
        }
    };

}
