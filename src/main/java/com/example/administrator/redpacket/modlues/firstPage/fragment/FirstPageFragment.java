/*
 * Builds the home screen: a tab strip with pages, an image carousel, section shortcut tiles, a
 * scrolling notice strip, a weather box, a QR scanner entry and an in-app update flow. loadData
 * starts separate HTTP requests through OkGo, each tagged with this fragment so that onDestroy can
 * cancel them together, and their callbacks fill the views that initView looked up. Runtime
 * permissions go through AndPermission with request codes 100 (location for weather), 103 (storage
 * for the update download) and 106 (scanner), and onRequestPermissionsResult hands each outcome to
 * the shared listener, which starts the matching step. Fields such as carouselList, bankuaiList,
 * cityId and android_url are written by network callbacks and read later by click handlers.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bj.qrcodelibrary.CaptureActivity;
import com.bj.qrcodelibrary.QRCodeIntent;
import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaFragment;
import com.example.administrator.redpacket.modlues.chat.activity.PersonActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.HotSearchActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.More1Activity;
import com.example.administrator.redpacket.modlues.firstPage.activity.NoticeActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.QrcodeWebActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.RankingListActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.SectionActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.WeatherActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.FirstFragmentPagerAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.HomeInfo;
import com.example.administrator.redpacket.modlues.firstPage.been.NoticeBean;
import com.example.administrator.redpacket.modlues.firstPage.been.WeatherBean;
import com.example.administrator.redpacket.util.AutoInstall;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.GlideImageLoder;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.se7en.utils.SystemUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so one onClick handles every tile and icon, telling them
 * apart by view id.
 */
public class FirstPageFragment extends BaFragment implements View.OnClickListener {
    private String TAG = "FirstPageFragment";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FirstFragmentPagerAdapter adapter;
    /**
     * Tab data for the pager. It is created in init and appended to by the home callback, so init
     * must have run before that callback arrives.
     */
    private List<HomeInfo.DataBean> tabList;
    private Banner banner;
    private ImageView iv;
    private LinearLayout llTalk;
    private LinearLayout llGuest;
    private LinearLayout llVip;
    private LinearLayout llLucky;
    private LinearLayout llShake;
    private LinearLayout llMore;
    private LinearLayout llSectionBox;
    private LinearLayout llOne;
    private LinearLayout llTwo;
    private LinearLayout llThree;
    private LinearLayout llFour;
    /**
     * Carousel entries from the home response, in the same order as the banner images, so a banner
     * position maps back to exactly one entry.
     */
    private List<HomeInfo.CarouselBean> carouselList;
    /**
     * Section entries from the home response, and each tile's tag is an index into this list. It
     * stays null until the home request succeeds, which makes jumpToItem do nothing before then.
     */
    private List<HomeInfo.BankuaiBean> bankuaiList;
    ViewFlipper mViewFlipper;
    ImageView ivWeather;
    TextView tvWeatherDegree;
    TextView tvWeatherStatu;
    RelativeLayout rlWeather;
    private List<String> id;
    View statuesBar;
    View topbar;
    View search;
    ImageView logo;
    /**
     * City id passed to the weather screen. It starts as "3" and is replaced by the city id of
     * each successful weather response.
     */
    String cityId = "3";
    ImageView ivScan;

    /**
     * Shared by every notice line in the flipper. The tag read here is the forum id that the
     * notice callback stored on each TextView, so the String cast relies on that callback having
     * set it.
     */
    View.OnClickListener noticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), NoticeActivity.class);
            intent.putExtra("fid", (String) v.getTag());
            getActivity().startActivity(intent);
        }
    };

    /**
     * Looks up every view the other methods use. init, initEvent and the network callbacks
     * dereference these fields, so they depend on this having run first.
     */
    @Override
    protected void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.first_tab);
        viewPager = (ViewPager) view.findViewById(R.id.first_view_pager);
        banner = (Banner) view.findViewById(R.id.first_banner);
        iv = (ImageView) view.findViewById(R.id.first_iv);
        llTalk = (LinearLayout) view.findViewById(R.id.ll_talk);
        llGuest = (LinearLayout) view.findViewById(R.id.ll_guest);
        llVip = (LinearLayout) view.findViewById(R.id.ll_vip);
        llLucky = (LinearLayout) view.findViewById(R.id.ll_lucky);

        llShake = (LinearLayout) view.findViewById(R.id.ll_shake);
        llMore = (LinearLayout) view.findViewById(R.id.ll_more);
        llSectionBox = (LinearLayout) view.findViewById(R.id.ll_section_box);

        llOne = (LinearLayout) view.findViewById(R.id.ll_one);
        llTwo = (LinearLayout) view.findViewById(R.id.ll_two);
        llThree = (LinearLayout) view.findViewById(R.id.ll_three);
        llFour = (LinearLayout) view.findViewById(R.id.ll_four);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);

        ivWeather = (ImageView) view.findViewById(R.id.iv_weather);
        tvWeatherDegree = (TextView) view.findViewById(R.id.tv_weather_degree);
        tvWeatherStatu = (TextView) view.findViewById(R.id.tv_weather_statu);
        rlWeather = (RelativeLayout) view.findViewById(R.id.rl_weather);
        topbar = view.findViewById(R.id.topbar);
        search = view.findViewById(R.id.search);
        logo = (ImageView) view.findViewById(R.id.logo);
        ivScan = (ImageView) view.findViewById(R.id.iv_scan);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            // Banner positions count from 1, so position 1 reads carouselList index 0. A cateid of
            // "1" opens a post by its lb_id, "2" opens a web page at link_url, and any other value
            // does nothing. carouselList must already be filled by the home request before a
            // click.
            @Override
            public void OnBannerClick(int position) {
                // position 从 1 开始
                if ("1".equals(carouselList.get(position - 1).getCateid())) {
                    Intent intent = new Intent(getActivity(), PostActivity.class);
                    intent.putExtra("tid", carouselList.get(position - 1).getLb_id());
                    startActivity(intent);
                } else if ("2".equals(carouselList.get(position - 1).getCateid())) {
                    Intent intent = new Intent(getActivity(), Ad2Activity.class);
                    intent.putExtra("url", carouselList.get(position - 1).getLink_url());
                    startActivity(intent);
                }
            }
        });

        statuesBar = view.findViewById(R.id.status_view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Routes clicks on the section tiles, the shake and more tiles, the weather box, search
        // and the scan icon to this fragment's onClick.
        llTalk.setOnClickListener(this);
        llGuest.setOnClickListener(this);
        llVip.setOnClickListener(this);
        llLucky.setOnClickListener(this);
        llShake.setOnClickListener(this);
        llMore.setOnClickListener(this);

        llOne.setOnClickListener(this);
        llTwo.setOnClickListener(this);
        llThree.setOnClickListener(this);
        llFour.setOnClickListener(this);
        rlWeather.setOnClickListener(this);
        search.setOnClickListener(this);
        ivScan.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Creates the empty tab list that the home callback appends to, then tints the top bar and
        // the status bar with App.getMainColor(). Color.parseColor expects a form like "#RRGGBB"
        // and throws on a string it cannot read.
        tabList = new ArrayList<>();
        topbar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        Glide.with(getActivity()).load(App.hostUrl + App.logo).into(logo);
        statuesBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        // The status bar placeholder is sized to at least the device status bar height.
        statuesBar.setMinimumHeight(DeviceUtils.getStatuBarHeight());
    }

    /**
     * Called from the home callback once tabList holds the tab data. The adapter uses the child
     * fragment manager, so the tab pages are nested inside this fragment.
     */
    private void initViewPager() {
        //设置TabLayout模式：可滚动
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(App.getMainColor()));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(Color.GRAY, Color.parseColor(App.getMainColor()));

        //设置适配器
        adapter = new FirstFragmentPagerAdapter(getChildFragmentManager(), tabList);
        viewPager.setAdapter(adapter);
        // Setting the off-screen limit to the tab count keeps every tab page alive once it has
        // been created, so swiping back does not rebuild it; with 5 tabs the limit is 5.
        viewPager.setOffscreenPageLimit(tabList.size());
        //设置ViewPager和TabLayout联动
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Fills one section tile from bankuaiList. The tile's tag must be a numeric string that
     * indexes the list, and its children must be an ImageView at 0 and a TextView at 1; a tag of
     * "2" shows the icon and name of bankuaiList.get(2). A non-numeric tag throws
     * NumberFormatException, and an index past the end of the list throws
     * IndexOutOfBoundsException.
     */
    private void fillSection(LinearLayout ll) {
        String tag = (String) ll.getTag();
        int index = Integer.parseInt(tag);
        ImageView childAt = (ImageView) ll.getChildAt(0);
        TextView textView = (TextView) ll.getChildAt(1);
        LogUtil.e(TAG, "fillSection:imgurl-> " + "http://" + bankuaiList.get(index).getIcon());
        Glide.with(getContext()).load(bankuaiList.get(index).getIcon()).into(childAt);
        textView.setText(bankuaiList.get(index).getName());
    }


    /**
     * Shows one loading dialog and starts the version, home and notice requests together with the
     * location permission request, and these finish in any order. Weather is not fetched here
     * directly: the location request (code 100) leads to it through the listener whether the
     * permission is granted or denied.
     */
    @Override
    protected void loadData() {
        super.loadData();
        LogUtil.e(TAG, "loadData: ");

        // The spinner is dismissed when the home request succeeds or when either the version or
        // the home request fails. The notice request never touches it.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(getContext());
        dialog.show();

        // 检查更新
        OkGo.get("https://app.redpacket.example/plugin.php?id=api:appmenuApi&act=version")
                .tag(this)
                .execute(new StringCallback() {
                    // Reads data.version and data.downurl from the decoded body. downurl is stored
                    // in android_url before the comparison because downLoadFile reads it later.
                    // With a local code of 5 and a server version of "7", the update dialog opens;
                    // a non-numeric version or a missing key throws, the catch swallows it, and no
                    // dialog appears.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // StringUtil.decode turns the raw body into the JSON text that is parsed
                        // below, and every response in this class goes through it first.
                        String result = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess 1: " + result);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String version = data.getString("version");
                            android_url = data.getString("downurl");
                            int systemVersionCode = SystemUtil.getSystemVersionCode();
                            int code = Integer.parseInt(version);
                            if (systemVersionCode < code) {
                                showUpdateDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG, "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: ");
                        dialog.dismiss();
                        ToastUtil.showErrorToast(getContext());

                    }
                });

        OkGo.get("https://app.redpacket.example/plugin.php?id=api:total")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess 1: " + result);

                        // Dismisses the spinner first, then fills the header image, banner, tabs
                        // and section tiles from the parsed HomeInfo.
                        dialog.dismiss();
                        Gson gson = new Gson();
                        HomeInfo homeInfo = gson.fromJson(result, HomeInfo.class);
                        // Gson returns null for an empty body, so this check runs before any view
                        // is touched.
                        if (homeInfo != null) {
                            Glide.with(getContext()).load(homeInfo.getImage1()).into(iv);
                            //轮播图
                            id = homeInfo.getId();
                            carouselList = homeInfo.getCarousel();
                            // Collects one image per carousel entry in list order, which is what
                            // lets the banner click handler map positions back to carouselList.
                            List<String> imageList = new ArrayList<>();
                            for (HomeInfo.CarouselBean carouselBean : carouselList) {
                                imageList.add(carouselBean.getImage());
                            }
                            showBanner(imageList);
                            List<HomeInfo.DataBean> data = homeInfo.getData();
                            // Tabs are built only when the response has data; otherwise the pager
                            // keeps no adapter.
                            if (data != null) {
                                tabList.addAll(data);
                                initViewPager();
                            }
                            // 板块
                            bankuaiList = homeInfo.getBankuai();
                            // The section box is shown and the eight tiles are filled only when
                            // bankuai is present. The list needs enough entries for the highest
                            // index used in any tile tag.
                            if (bankuaiList != null) {
                                llSectionBox.setVisibility(View.VISIBLE);
                                fillSection(llTalk);
                                fillSection(llGuest);
                                fillSection(llVip);
                                fillSection(llLucky);

                                fillSection(llOne);
                                fillSection(llTwo);
                                fillSection(llThree);
                                fillSection(llFour);
                            }

                        }

                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG, "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: ");
                        dialog.dismiss();
                        ToastUtil.showErrorToast(getContext());
                    }
                });

        //天气预报
        AndPermission.with(this).requestCode(100).permission(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .send();
        //滚动公告
        OkGo.get("https://app.redpacket.example/plugin.php").tag(this)
                .params("id", "api:notice")
                .params("act", "announce")
                .execute(new StringCallback() {
                    // Adds one TextView per notice to the flipper. Each one shows the notice
                    // subject and is tagged with the list's shared fid, which noticeListener
                    // passes on to NoticeActivity.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess 3: " + result);
                        Gson gson = new Gson();
                        NoticeBean noticeBean = gson.fromJson(result, NoticeBean.class);
                        int size = noticeBean.getData().getList().size();
                        for (int i = 0; i < size; i++) {
                            // Inflating with a null parent leaves the layout params to the
                            // flipper, which supplies them when addView is called.
                            TextView inflate = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.flipper_itme1, null);
                            inflate.setText(noticeBean.getData().getList().get(i).getSubject());
                            inflate.setTag(noticeBean.getData().getFid());
                            inflate.setOnClickListener(noticeListener);
                            mViewFlipper.addView(inflate);

                        }
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG, "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: ");
                        ToastUtil.showErrorToast(getContext());
                    }
                });

        requestNotice();
    }

    /**
     * Confirm button of the update dialog. The listener hides it once the storage permission is
     * granted.
     */
    private TextView btn;

    /**
     * Builds a non-cancelable dialog, so back and outside taps do not close it. Its only action is
     * the confirm button, which asks for storage permissions with code 103; the listener then
     * switches the dialog to its progress view and calls downLoadFile. The view references are
     * kept in fields because that listener and the download callbacks update them.
     */
    private void showUpdateDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.download_dialog_layout, null, false);
        dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
        dialogProgress = (TextView) view.findViewById(R.id.dialog_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBox = (RelativeLayout) view.findViewById(R.id.progress_box);
        btn = (TextView) view.findViewById(R.id.dialog_btn_confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(FirstPageFragment.this).requestCode(103).permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).send();

            }
        });
        mDialog = new AlertDialog.Builder(getContext(), R.style.CustomDialog)
                .setCancelable(false)
                .create();
        mDialog.show();
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is set after show(). On a 1080 px wide screen it becomes 1080 * 6 / 7 = 6480 /
        // 7 = 925 px after integer division.
        params.width = DeviceUtils.getScreenWdith() * 6 / 7;
        window.setAttributes(params);
        // Setting the content on the window replaces the builder's default layout with the
        // inflated view.
        window.setContentView(view);


    }

    private ProgressBar progressBar;
    private TextView dialogMsg;
    private TextView dialogProgress;
    private RelativeLayout progressBox;
    /**
     * Update dialog, dismissed when the download succeeds or fails.
     */
    private AlertDialog mDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands every permission result to AndPermission, which calls listener.onSucceed or
        // listener.onFailed with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Handles results for codes 100, 103 and 106. Each branch tests the code on its own, so a code
     * not listed here does nothing.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 100) {

                // A SecurityException from getLastKnownLocation, or any other exception while
                // setting up the request, is printed and swallowed, which leaves the weather box
                // untouched.
                try {
                    // The most precise cached fix decides whether the weather request carries lat
                    // and lng. With no fix, the request is sent without coordinates.
                    Location location = getLastKnownLocation();
                    if (location == null) {
                        LogUtil.i("tag,location==null");
                        //天气预报
                        OkGo.get("https://app.redpacket.example/plugin.php?id=api:weather&act=getWeather").tag(FirstPageFragment.this).execute(new StringCallback() {
                            @Override
                            public void onSuccess(final String s, Call call, Response response) {
                                // Decodes and parses the weather body. An error field of "0" means
                                // success; anything else shows a failure toast.
                                String result = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess: " + result);
                                Gson gson = new Gson();
                                final WeatherBean weatherBean = gson.fromJson(result, WeatherBean.class);
                                if ("0".equals(weatherBean.getError())) {
                                    // View.post runs the UI updates on the main thread. cityId is
                                    // updated there as well, so the weather tile click reads the
                                    // latest city.
                                    ivWeather.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(getActivity()).load(weatherBean.getData().getImg()).into(ivWeather);
                                            // Shows the range as low~high with a degree sign; a
                                            // low of 12 and a high of 20 become "12~20℃".
                                            tvWeatherDegree.setText(weatherBean.getData().getTemplow() + "~" + weatherBean.getData().getTemphigh() + "℃");
                                            tvWeatherStatu.setText(weatherBean.getData().getWeather());
                                            cityId = weatherBean.getData().getCityid();
                                        }
                                    });

                                } else {
                                    ToastUtil.showToast(getActivity(), "获取天气失败");
                                }
                            }

                            @Override
                            public void parseError(Call call, Exception e) {
                                super.parseError(call, e);
                                LogUtil.e(TAG, "parseError: ");
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                LogUtil.e(TAG, "onError: ");
                                ToastUtil.showErrorToast(getContext());
                            }
                        });
                    } else {
                        LogUtil.i("tag,UrlUtil.WEATHER");
                        // Same request as the no-fix branch, plus lat and lng from the chosen
                        // location. This branch also checks the parsed bean for null before
                        // reading its error field.
                        OkGo.get("https://app.redpacket.example/plugin.php?id=api:weather&act=getWeather").tag(FirstPageFragment.this)
                                .params("lat", location.getLatitude())
                                .params("lng", location.getLongitude())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(final String s, Call call, Response response) {
                                        String result = StringUtil.decode(s);
                                        LogUtil.e(TAG, "onSuccess: " + result);

                                        Gson gson = new Gson();
                                        final WeatherBean weatherBean = gson.fromJson(result, WeatherBean.class);
                                        if (weatherBean != null && "0".equals(weatherBean.getError())) {
                                            ivWeather.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(getActivity()).load(weatherBean.getData().getImg()).into(ivWeather);
                                                    tvWeatherDegree.setText(weatherBean.getData().getTemplow() + "~" + weatherBean.getData().getTemphigh() + "℃");
                                                    tvWeatherStatu.setText(weatherBean.getData().getWeather());
                                                    cityId = weatherBean.getData().getCityid();
                                                }
                                            });

                                        } else {
                                            ToastUtil.showToast(getActivity(), "获取天气失败");
                                        }


                                    }

                                    @Override
                                    public void parseError(Call call, Exception e) {
                                        super.parseError(call, e);
                                        LogUtil.e(TAG, "parseError: ");
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        LogUtil.e(TAG, "onError: ");
                                        ToastUtil.showErrorToast(getContext());
                                    }
                                });
                    }

                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Storage was granted for the update. The dialog hides its button, shows the progress
            // area on a 0 to 100 scale and starts the download. This relies on showUpdateDialog
            // having set these fields, which holds because only its button requests code 103.
            if (requestCode == 103) {
                dialogMsg.setText("正在下载,请稍后");
                btn.setVisibility(View.GONE);
                progressBox.setVisibility(View.VISIBLE);

                progressBar.setMax(100);
                downLoadFile();
            }
            if (requestCode == 106) {
                // Scanner permissions were granted. This opens the capture screen with a 200 by
                // 180 frame and asks it to return its result, which arrives in onActivityResult
                // under request code 10.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra(QRCodeIntent.FRAME_WIDTH, 200);
                intent.putExtra(QRCodeIntent.FRAME_HEIGHT, 180);
                intent.putExtra(QRCodeIntent.SET_RESULT, true);
                startActivityForResult(intent, 10);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // When location permission is denied, the weather is still requested
            // without coordinates.
            if (requestCode == 100) {
                OkGo.get("https://app.redpacket.example/plugin.php?id=api:weather&act=getWeather").tag(FirstPageFragment.this).execute(new StringCallback() {
                    @Override
                    public void onSuccess(final String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        Log.e(TAG, "onSuccess3: " + result);
                        Gson gson = new Gson();
                        final WeatherBean weatherBean = gson.fromJson(result, WeatherBean.class);
                        if ("0".equals(weatherBean.getError())) {
                            ivWeather.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(getActivity()).load(weatherBean.getData().getImg()).into(ivWeather);
                                    tvWeatherDegree.setText(weatherBean.getData().getTemplow() + "~" + weatherBean.getData().getTemphigh() + "℃");
                                    tvWeatherStatu.setText(weatherBean.getData().getWeather());
                                    cityId = weatherBean.getData().getCityid();
                                }
                            });

                        } else {
                            ToastUtil.showToast(getActivity(), "获取天气失败");
                        }
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG, "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: ");
                        ToastUtil.showErrorToast(getContext());
                    }
                });
            }
            // 权限申请失败会调用此方法。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // The settings prompt appears only when the denial is permanent, and only for
                // location and the scanner. A storage denial (103) gets no prompt here.
                if (requestCode == 100) {
                    // 用AndPermission默认的提示语。
                    AndPermission.defaultSettingDialog(getActivity(), 100).show();
                }
                if (requestCode == 106) {
                    // 用AndPermission默认的提示语。
                    AndPermission.defaultSettingDialog(getActivity(), 106).show();
                }
            }
        }
    };

    /**
     * 获取精度最高的最后已知位置
     */
    private Location getLastKnownLocation() throws SecurityException {
        Location bestLocation = null;
        // Uses getActivity(), so this is only valid while the fragment is attached.
        LocationManager mLocationManager =
                (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        List<String> providers = mLocationManager.getProviders(true);
        // Checks only enabled providers. getAccuracy is a radius in metres, so a smaller value
        // wins: a gps fix of 20 m beats a network fix of 50 m. Providers with no cached fix are
        // skipped, and null is returned when none of them has one.
        for (String provider : providers) {
            @SuppressLint("MissingPermission") Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Downloads android_url, which the version check set earlier, into a file named with the
     * current millisecond time plus "pc.apk", so each download gets a fresh name. The file is
     * installed only if it is signed like the running app; otherwise it is deleted and an error
     * toast is shown.
     */
    private void downLoadFile() {
        String fileName = System.currentTimeMillis() + "pc.apk";

        OkGo.get(android_url).tag(this).execute(new FileCallback(fileName) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                // The dialog is dismissed before the signature check, so it closes whether or not
                // the file is installed.
                mDialog.dismiss();
                if (!isSignedLikeThisApp(file)) {
                    file.delete();
                    ToastUtil.showErrorToast(getActivity());
                    return;
                }
                //安装下载的apk
                AutoInstall.setPath(file.getAbsolutePath());
                AutoInstall.install(getContext());
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                // Skips the update when the server sent no usable length, which also avoids
                // dividing by zero.
                if (totalSize <= 0) {
                    return;
                }
                // Computed in long arithmetic before the cast, so large sizes do not overflow; 512
                // KB of 2048 KB gives 512 * 100 / 2048 = 25.
                int p = (int) ((currentSize * 100) / totalSize);
                progressBar.setProgress(p);
                dialogProgress.setText(p + "%");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mDialog.dismiss();
                ToastUtil.showErrorToast(getActivity());
            }
        });
    }

    /**
     * Download address taken from the version response. It is null until that response arrives.
     */
    String android_url;

    /**
     * Accepts the archive only when its package name equals this app's and its signature array is
     * non-empty and equal, element by element and in the same order, to the installed app's. A
     * missing context, file or package info, or any thrown exception, returns false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        Context context = getContext();
        if (context == null || apk == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES loads the signing certificates of both the downloaded archive and the
            // installed package, so the two can be compared.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the scanner result from request code 10. Text starting with "http", which also
        // covers "https", opens in QrcodeWebActivity. Other text is parsed as JSON, and when its
        // type is "qrcode", data.uid opens that user's PersonActivity. Text that is not JSON, or
        // that lacks type or data.uid, throws JSONException and is shown raw in a toast; valid
        // JSON with another type is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (10 == requestCode) {
            if (null != data && !TextUtils.isEmpty(data.getStringExtra(QRCodeIntent.SCAN_RESULT))) {
                //deal with scan result
                String content = data.getStringExtra(QRCodeIntent.SCAN_RESULT);
                if (content.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), QrcodeWebActivity.class);
                    intent.putExtra("url", content);
                    startActivity(intent);
                } else {
                    //用户名片
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(content);
                        String type = jsonObject.getString("type");
                        if (type.equals("qrcode")) {
                            String uid = jsonObject.getJSONObject("data").getString("uid");
                            Intent intent = new Intent(getActivity(), PersonActivity.class);
                            intent.putExtra(PersonActivity.UID, uid);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast(getActivity(), data.getStringExtra(QRCodeIntent.SCAN_RESULT));
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    private void requestNotice() {
    }

    private void showBanner(List<String> imageList) {
        // Does nothing for a null list. Otherwise it loads images through Glide and auto-plays
        // every 2000 ms with a centred circle indicator.
        if (imageList != null) {
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoder());
            banner.setImages(imageList);
            banner.isAutoPlay(true);
            banner.setDelayTime(2000);
            banner.setIndicatorGravity(BannerConfig.CENTER);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }

    @Override
    public void onStart() {
        // Autoplay resumes in onStart and pauses in onStop, so the carousel rotates only while the
        // fragment is started.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        banner.stopAutoPlay();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_firstpage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request in this class is tagged with this fragment, so this one call cancels all
        // requests still pending.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Section tiles go through jumpToItem, and the weather tile passes
        // cityId under the "URL" key. The scan icon only asks for camera, storage and vibrate
        // permissions with code 106; the scanner opens from the listener once they are granted.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_more:
                startActivity(new Intent(getContext(), More1Activity.class));
                break;
            case R.id.ll_talk:
                jumpToItem(llTalk);
                break;
            case R.id.ll_guest:
                jumpToItem(llGuest);
                break;
            case R.id.ll_vip:
                jumpToItem(llVip);
                break;
            case R.id.ll_lucky:
                jumpToItem(llLucky);
                break;

            case R.id.ll_one:
                jumpToItem(llOne);
                break;
            case R.id.ll_two:
                jumpToItem(llTwo);
                break;
            case R.id.ll_three:
                jumpToItem(llThree);
                break;
            case R.id.ll_four:
                jumpToItem(llFour);
                break;
            case R.id.ll_shake:
                intent = new Intent(getActivity(), RankingListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_weather:
                Intent intent1 = new Intent(getActivity(), WeatherActivity.class);
                intent1.putExtra("URL", cityId);
                getActivity().startActivity(intent1);
                break;
            case R.id.iv_scan:
                AndPermission.with(this).requestCode(106).permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.CAMERA
                ).send();
                break;
            case R.id.search:
                intent = new Intent(getContext(), HotSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Opens the section screen for a tile. It reads the same numeric tag that fillSection used, so
     * the fid, icon and counts come from the same bankuaiList entry, and the title is the text
     * fillSection put in child 1. It does nothing while bankuaiList is null.
     */
    private void jumpToItem(LinearLayout llTalk) {
        if (bankuaiList != null) {

            Object tag = llTalk.getTag();
            String ta = (String) tag;
            int index = Integer.parseInt(ta);
            String fid = bankuaiList.get(index).getFid();
            LogUtil.e(TAG, "onClick:fid-> " + fid);
            TextView childAt = (TextView) llTalk.getChildAt(1);
            String title = childAt.getText().toString();
            LogUtil.e(TAG, "onClick: title->" + title);
            Intent intent = new Intent(getContext(), SectionActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("fid", fid);
            intent.putExtra("icon", bankuaiList.get(index).getIcon());
            intent.putExtra("threads", bankuaiList.get(index).getThreads());
            intent.putExtra("todayposts", bankuaiList.get(index).getTodayposts());
            startActivity(intent);
        }
    }
}
