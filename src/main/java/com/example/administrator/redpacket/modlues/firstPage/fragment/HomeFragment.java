/*
 * Builds the app's home screen and fills it from the server once a position is known. After the
 * views are bound and the listeners are set, loadData shows a progress dialog, prepares a location
 * client and asks for location permission. The permission result either starts the client or
 * passes a fixed fallback position to MyLocationListener. That listener sends two GET requests:
 * one for the weather using the raw coordinates, and one for the home payload using converted
 * coordinates. The payload fills the carousels, the city-holder card, the top-three ranking, the
 * red packet picker, forum sections and notices. Click handlers later read the fields written by
 * these responses (sowpic, cityads, cityId).
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bj.qrcodelibrary.CaptureActivity;
import com.bj.qrcodelibrary.QRCodeIntent;
import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.MessageListActivity;
import com.example.administrator.redpacket.modlues.chat.activity.NearbyPersonActivity;
import com.example.administrator.redpacket.modlues.chat.activity.PersonActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.EntrepreneurshipActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.HotSearchActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.InformationListActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.More1Activity;
import com.example.administrator.redpacket.modlues.firstPage.activity.Notice2Activity;
import com.example.administrator.redpacket.modlues.firstPage.activity.NoticeContentActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostListActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.QrcodeWebActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.RankingListActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.SectionActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.WeatherActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.BannerPagerAdapter;
import com.example.administrator.redpacket.modlues.firstPage.adapter.RedPacketAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetHomeBean;
import com.example.administrator.redpacket.modlues.firstPage.been.WeatherBean;
import com.example.administrator.redpacket.modlues.mine.activity.ApplyCityHolderActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CityHolderActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DiscreteScrollView;
import com.example.administrator.redpacket.widget.GlideImageLoder;
import com.example.administrator.redpacket.widget.ObservableScrollView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des：首页Fragment
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Pull-to-refresh container; its handler in initEvent reruns loadData, so every pull repeats
     * the whole location and download cycle.
     */
    PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Top picture carousel. Its pictures are the URLs in sowList, and its taps are resolved
     * against sowpic by folding the page index with the list size.
     */
    ViewPager mViewPager;
    View statuesBar;
    TextView tvAgent;
    TextView tvAdvantage;
    TextView tvBonus;
    TextView tvSendAd;
    /**
     * Horizontal picker that shows the red packets of the home payload through a RedPacketAdapter
     * built on each successful load.
     */
    DiscreteScrollView itemPicker;
    LinearLayout llPost;
    Banner banner;
    /**
     * Row of page markers, rebuilt on each load with one ImageView per carousel picture; the
     * selected page shows long_line and the others short_line.
     */
    LinearLayout llIndicator;

    /**
     * Scroll view whose vertical offset drives the fade of the toolbar background, the status bar
     * strip and the two circle views in init.
     */
    ObservableScrollView osv;
    /**
     * Toolbar background, tinted with the app's main color; it fades in as the page scrolls down.
     */
    View iv_toobar_bg;
    /**
     * Decorative view that fades out while the toolbar fades in; cicle2 follows the same rule.
     */
    View cicle1;
    View cicle2;
    ImageView ivHead;
    ImageView ivPostCard;
    /**
     * Cycles through the titles of the payload's notice list. Every tile shares noticeListener.
     */
    private ViewFlipper mViewFlipper;

    List<String> list = new ArrayList<>();

    /**
     * Bound to R.id.tv_location, the same view as tvCityLocation, so both fields refer to one
     * TextView.
     */
    TextView tvLocation;//定位到的区域
    /**
     * Bound to R.id.tv_money, the same view as tvCityMoney. Depending on the owner branch it shows
     * either the price or a bordered detail button.
     */
    TextView tvMoney;//占领按钮
    TextView tvCityLocation;//当前城市
    TextView tvDescribe;//所有者是谁
    TextView tvCityMoney;
    TextView tvOtherCity;//别的城市
    /**
     * Action button of the city-holder card. Its label and click target are reassigned by
     * whichever ownership branch matches on each load.
     */
    TextView tvWantCityHodler;
    TextView tvHolderType;//广告位显示还是城主价格

    TextView tvName1;
    TextView tvName2;
    TextView tvName3;
    TextView tvsingature1;
    TextView tvsingature2;
    TextView tvsingature3;
    ImageView ivhead1;
    ImageView ivhead2;
    ImageView ivhead3;
    /**
     * Tap targets of the three ranking rows. Their listeners are attached only when the payload
     * lists at least three spread entries.
     */
    LinearLayout llRank1;
    LinearLayout llRank2;
    LinearLayout llRank3;

    /**
     * Follow buttons of the ranking rows. The button's current text is the only record of the
     * follow state, and it decides whether a tap sends add or del.
     */
    TextView tvFocus1;
    TextView tvFocus2;
    TextView tvFocus3;

    TextView tvTitle;
    TextView tvHotDiscussNumber;
    /**
     * Drives the top carousel's auto-advance. It is created once, on the first load that has
     * pictures, and later loads reuse it; onDestroy cancels it and clears the field.
     */
    CountDownTimer mCountDownTimer;

    ImageView ivWeather;
    TextView tvWeatherDegree;//天气度数
    TextView tvWeatherStatu;//天气状态
    RelativeLayout rlWeather;

    /**
     * Notification badge. It shows the payload's count text and is hidden when that text is
     * exactly "0".
     */
    TextView tvMessageNumber;//通知数量

    View flChat;

    /**
     * X coordinate of the last ACTION_DOWN on the carousel, kept so that ACTION_UP can tell a tap
     * from a swipe.
     */
    float x;

    /**
     * Created anew by each loadData call, started only after permission request 100 succeeds, and
     * stopped by MyLocationListener after it handles a fix.
     */
    public LocationClient mLocationClient = null;
    /**
     * Single listener instance, shared by the location client and by the permission-denied path,
     * which calls it directly with a fixed position.
     */
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Progress dialog created on first load and reused. Either request's error handler or the home
     * request's success closes it.
     */
    SpotsDialog mDialog;

    /**
     * Carousel entries from the latest payload. The touch listener reads their cateid, tid and
     * link_url by folded page index.
     */
    List<GetHomeBean.SowPicBean> sowpic;
    /**
     * Picture URLs copied from sowpic in the same order, so index i in both lists describes the
     * same slide. Its size is the modulo base for page positions.
     */
    List<String> sowList = new ArrayList<>();

    /**
     * City banner entries from the latest payload; the banner click handler looks them up by
     * position minus one.
     */
    List<GetHomeBean.CityAdSBean> cityads;
    List<String> cityAdList = new ArrayList<>();

    /**
     * City id passed to WeatherActivity under the "URL" extra. It keeps this default until a
     * successful weather response replaces it with the server's cityid.
     */
    String cityId="3";//默认城市id

    /**
     * Binds every view used later and routes the static navigation entries to onClick. It must run
     * before init and initEvent, which dereference these fields.
     */
    @Override
    protected void findViews(View view) {
        // 初始化下拉刷新
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        statuesBar = view.findViewById(R.id.status_view);
        itemPicker = (DiscreteScrollView) view.findViewById(R.id.item_picker);
        itemPicker.setCurrentItemChangeListener(new DiscreteScrollView.CurrentItemChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {

            }
        });
        llPost = (LinearLayout) view.findViewById(R.id.ll_post);
        banner = (Banner) view.findViewById(R.id.banner);
        llIndicator = (LinearLayout) view.findViewById(R.id.ll_indicator);

        osv = (ObservableScrollView) view.findViewById(R.id.osv);
        iv_toobar_bg = view.findViewById(R.id.iv_toobar_bg);
        cicle1 = view.findViewById(R.id.cicle1);
        cicle2 = view.findViewById(R.id.cicle2);

        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        tvMoney = (TextView) view.findViewById(R.id.tv_money);
        tvName1 = (TextView) view.findViewById(R.id.tv_name_1);
        tvName2 = (TextView) view.findViewById(R.id.tv_name_2);
        tvName3 = (TextView) view.findViewById(R.id.tv_name_3);
        tvsingature1 = (TextView) view.findViewById(R.id.tv_singature_1);
        tvsingature2 = (TextView) view.findViewById(R.id.tv_singature_2);
        tvsingature3 = (TextView) view.findViewById(R.id.tv_singature_3);
        ivhead1 = (ImageView) view.findViewById(R.id.iv_head_1);
        ivhead2 = (ImageView) view.findViewById(R.id.iv_head_2);
        ivhead3 = (ImageView) view.findViewById(R.id.iv_head_3);

        llRank1 = (LinearLayout) view.findViewById(R.id.ll_rank_1);
        llRank2 = (LinearLayout) view.findViewById(R.id.ll_rank_2);
        llRank3 = (LinearLayout) view.findViewById(R.id.ll_rank_3);

        tvFocus1 = (TextView) view.findViewById(R.id.tv_focus_1);
        tvFocus2 = (TextView) view.findViewById(R.id.tv_focus_2);
        tvFocus3 = (TextView) view.findViewById(R.id.tv_focus_3);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvHotDiscussNumber = (TextView) view.findViewById(R.id.tv_hot_discuss_number);

        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        ivWeather = (ImageView) view.findViewById(R.id.iv_weather);
        tvWeatherDegree = (TextView) view.findViewById(R.id.tv_weather_degree);
        tvWeatherStatu = (TextView) view.findViewById(R.id.tv_weather_statu);
        rlWeather = (RelativeLayout) view.findViewById(R.id.rl_weather);

        tvMessageNumber = (TextView) view.findViewById(R.id.tv_message_number);

        flChat = view.findViewById(R.id.fl_chat);

        // Each of these ids is handled by a case in onClick; an id with no case falls into its
        // default branch and does nothing.
        view.findViewById(R.id.fl_scan).setOnClickListener(this);
        view.findViewById(R.id.search).setOnClickListener(this);
        view.findViewById(R.id.tv_rank_list).setOnClickListener(this);
        view.findViewById(R.id.tv_information).setOnClickListener(this);
        view.findViewById(R.id.tv_forum).setOnClickListener(this);
        view.findViewById(R.id.tv_entreneurship).setOnClickListener(this);
        view.findViewById(R.id.tv_more_post).setOnClickListener(this);
        view.findViewById(R.id.tv_more_rank).setOnClickListener(this);
        view.findViewById(R.id.tv_near_person).setOnClickListener(this);
        view.findViewById(R.id.tv_find).setOnClickListener(this);
        view.findViewById(R.id.tv_ad).setOnClickListener(this);
        view.findViewById(R.id.tv_near_seller).setOnClickListener(this);
        view.findViewById(R.id.tv_same_city).setOnClickListener(this);
        view.findViewById(R.id.tv_postcard).setOnClickListener(this);
        view.findViewById(R.id.tv_more_red_packet).setOnClickListener(this);
        view.findViewById(R.id.iv_red_packet).setOnClickListener(this);

        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        // Second lookup of R.id.tv_location, so tvCityLocation and tvLocation alias one view.
        tvCityLocation = (TextView) view.findViewById(R.id.tv_location);
        tvDescribe = (TextView) view.findViewById(R.id.tv_desc);
        // Second lookup of R.id.tv_money, so tvCityMoney and tvMoney alias one view.
        tvCityMoney = (TextView) view.findViewById(R.id.tv_money);
        tvOtherCity = (TextView) view.findViewById(R.id.tv_other_city);
        tvWantCityHodler = (TextView) view.findViewById(R.id.tv_want_city_holder);
        tvHolderType = (TextView) view.findViewById(R.id.tv_holder_type);

        ivPostCard = (ImageView) view.findViewById(R.id.iv_postcard);
        tvAdvantage = (TextView) view.findViewById(R.id.tv_advantage);
        tvAgent = (TextView) view.findViewById(R.id.tv_agent);
        tvBonus = (TextView) view.findViewById(R.id.tv_bonues);
        tvSendAd = (TextView) view.findViewById(R.id.tv_send_ad);
    }

    /**
     * Attaches the pull-to-refresh handler, the carousel tap detection, the city banner click and
     * the weather and chat entry clicks.
     */
    @Override
    protected void initEvent() {
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // loadData only starts asynchronous work, so the pull header is closed right away;
                // the progress dialog that loadData shows marks the pending load instead.
                loadData();
                mPtrFrameLayout.refreshComplete();
            }
        });

        // Tap detection is done here rather than with a click listener, so that the ViewPager
        // still receives every event and can page on swipes.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts as a tap when the finger moved less than the system
                        // touch slop. For example, with a slop of 24 px, going down at x=100 and
                        // up at x=110 opens the slide, while going up at x=300 is treated as a
                        // swipe.
                        if (Math.abs(event.getX() - x) < ViewConfiguration.get(getActivity()).getScaledTouchSlop()) {
                            int position = mViewPager.getCurrentItem();
                            // Folds the pager position into the picture list. With 4 pictures,
                            // page 1000 (the start page set after loading) maps to index 0 and
                            // page 1001 to index 1.
                            position = position % sowList.size();
                            // A cateid of "1" opens the post given by tid, and "2" opens link_url
                            // in Ad2Activity. Any other value starts nothing but still consumes
                            // the tap.
                            if ("1".equals(sowpic.get(position).getCateid())) {
                                Intent intent = new Intent(getActivity(), PostActivity.class);
                                intent.putExtra("tid", sowpic.get(position).getTid());
                                startActivity(intent);
                            } else if ("2".equals(sowpic.get(position).getCateid())) {
                                Intent intent = new Intent(getActivity(), Ad2Activity.class);
                                intent.putExtra("url", sowpic.get(position).getLink_url());
                                startActivity(intent);
                            }
                            // Returning true swallows the UP of a tap; swipes fall through to
                            // false so that the pager can finish its own gesture.
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

        // Opens the tapped city banner ad with the same cateid rule as the top carousel: "1" opens
        // a post by tid, "2" opens a web page by link_url.
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int i) {
                // The banner library reports the position one higher than the cityads index used
                // here, so position 1 opens cityads.get(0).
                i = i - 1;
                if ("1".equals(cityads.get(i).getCateid())) {
                    Intent intent = new Intent(getActivity(), PostActivity.class);
                    intent.putExtra("tid", cityads.get(i).getTid());
                    startActivity(intent);
                } else if ("2".equals(cityads.get(i).getCateid())) {
                    Intent intent = new Intent(getActivity(), Ad2Activity.class);
                    intent.putExtra("url", cityads.get(i).getLink_url());
                    startActivity(intent);
                }
            }
        });

        // The weather and chat entries share the fragment's onClick, like the ids bound in
        // findViews.
        rlWeather.setOnClickListener(this);
        flChat.setOnClickListener(this);
    }

    /**
     * Routes the static navigation entries. Most of them start an activity; the find, red packet
     * and ad entries instead call methods on the host MainActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_scan:
                // Only requests the scanner's permissions under code 106. The scanner itself is
                // opened by listener.onSucceed once they are granted.
                AndPermission.with(this)
                        .requestCode(106)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE, Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.search:
                Intent intent = new Intent(getContext(), HotSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_rank_list:
                Intent intent1 = new Intent(getContext(), RankingListActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_information:
                Intent intent2 = new Intent(getContext(), InformationListActivity.class);
                startActivity(intent2);
                break;
            case R.id.fl_chat:
                startActivity(new Intent(getContext(), MessageListActivity.class));
                break;
            case R.id.tv_forum:
                Intent intent3 = new Intent(getContext(), PostListActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_entreneurship:
                Intent intent4 = new Intent(getContext(), EntrepreneurshipActivity.class);
                startActivity(intent4);
                break;
            case R.id.tv_more_post:
                Intent intent5 = new Intent(getContext(), More1Activity.class);
                startActivity(intent5);
                break;
            case R.id.tv_more_rank:
                Intent intent6 = new Intent(getContext(), RankingListActivity.class);
                startActivity(intent6);
                break;
            case R.id.tv_near_person:
                Intent intent8 = new Intent(getContext(), NearbyPersonActivity.class);
                startActivity(intent8);
                break;
            // This case and the red packet and ad cases cast the host to MainActivity, so they
            // throw ClassCastException if the fragment sits in any other activity.
            case R.id.tv_find:
                ((MainActivity) getActivity()).checkFind();
                break;
            case R.id.rl_weather:
                // Passes the current cityId, either the default or the one from the latest weather
                // response, under the extra key "URL".
                Intent intentWeather = new Intent(getActivity(), WeatherActivity.class);
                intentWeather.putExtra("URL",cityId);
                getActivity().startActivity(intentWeather);
                break;
            // The "more red packets" text and the red packet image lead to the same MainActivity
            // method.
            case R.id.tv_more_red_packet:
                ((MainActivity) getActivity()).checkgrabp();
                break;
            case R.id.iv_red_packet:
                ((MainActivity) getActivity()).checkgrabp();
                break;
            case R.id.tv_ad:
                ((MainActivity) getActivity()).checkAd();
                break;
            // The nearby-seller, same-city and postcard entries each open a fixed web address
            // inside Ad2Activity.
            case R.id.tv_near_seller:
                Intent intent9 = new Intent(getActivity(), Ad2Activity.class);
                intent9.putExtra("url", "https://portal.example/plugin.php?id=xigua_hs");
                startActivity(intent9);
                break;
            case R.id.tv_same_city:
                Intent intent10 = new Intent(getActivity(), Ad2Activity.class);
                intent10.putExtra("url", "https://portal.example/plugin.php?id=xigua_hb");
                startActivity(intent10);
                break;
            case R.id.tv_postcard:
                Intent intent11 = new Intent(getActivity(), Ad2Activity.class);
                intent11.putExtra("url", "https://portal.example/plugin.php?id=xigua_hp&mobile=2");
                startActivity(intent11);
                break;
            default:
                break;
        }
    }

    /**
     * Tints the bars, sizes the status strip, keeps the page markers in step with the carousel and
     * fades the toolbar on scroll.
     */
    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException unless App.getMainColor returns a color
        // string such as "#RRGGBB".
        iv_toobar_bg.setBackgroundColor(Color.parseColor(App.getMainColor()));
        statuesBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        // Gives the colored strip at least the status bar's height, so the tint covers the area
        // behind the system status bar.
        statuesBar.setMinimumHeight(DeviceUtils.getStatuBarHeight());

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Same fold as in the touch listener. It relies on llIndicator holding exactly
                // sowList.size() markers, which the load step guarantees by rebuilding them.
                position = position % sowList.size();
                // Resets every marker to short_line first, so exactly one marker ends up long
                // after the selected one is set.
                for (int i = 0; i < llIndicator.getChildCount(); i++) {
                    ImageView imageView = (ImageView) llIndicator.getChildAt(i);
                    imageView.setImageResource(R.mipmap.short_line);
                }
                ImageView imageView1 = (ImageView) llIndicator.getChildAt(position);
                imageView1.setImageResource(R.mipmap.long_line);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Maps the scroll offset to a 0-255 opacity for the toolbar and status strip, with the two
        // circles getting the inverse.
        osv.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int x, int y, int oldx, int oldy) {
                // No fade happens in the first 40 px; the full fade spans the next 80 px. For
                // example, y=80 gives (80-40)/80=0.5, so count is 127.5 and the toolbar alpha is
                // 0.5.
                float count1 = (y * 1.0f - 40) / 80;
                float count = 255 * count1;

                // The clamps keep alpha within 0..1: y=0 gives a count of -127.5, clamped to 0,
                // and y=200 gives 510, clamped to 255.
                if (count < 0) {
                    count = 0;
                }
                if (count > 255) {
                    count = 255;
                }
                iv_toobar_bg.setAlpha(count / 255);
                statuesBar.setAlpha(count / 255);
                // The circles fade out as the bar fades in. At y=100, count is 191.25, so the
                // circles end up at alpha 0.25 and the toolbar at 0.75.
                cicle1.setAlpha((255 - count) / 255);
                cicle2.setAlpha((255 - count) / 255);
            }
        });

    }

    /**
     * 显示系统公告
     */
    private void showSystemNotice(final String id, String title, String content) {
        // Builds a modal dialog for the newest system notice. The submit button opens the notice
        // by id, and the close icon only dismisses the dialog.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_system_notice, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(view);
        // A touch outside the dialog does not dismiss it; the close icon or the submit button must
        // be used.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvSumbit = (TextView) view.findViewById(R.id.tv_submit);
        // Opens NoticeContentActivity with the notice id and then dismisses the dialog, so
        // returning from the content page does not show it again.
        tvSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NoticeContentActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvTitle.setText(title);
        tvContent.setText(content);

        // Estimates the dialog height by measuring the content as a single line at 14 dp and
        // counting how many 70%-of-screen widths that line spans.
        Rect r = new Rect();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DeviceUtils.dip2px(14));
        paint.getTextBounds(content, 0, content.length(), r);
        // The width ratio is truncated to an int before multiplying. For example, text 2000 px
        // wide on a 1080 px screen (756 px per line) gives 2000/756≈2.6, truncated to 2, so twice
        // the line height; text narrower than 756 px adds nothing.
        int allHeight = r.height() * (int) (r.width() / (DeviceUtils.getScreenWdith() * 0.7));
        // Adds a fixed 170 dp for the title, buttons and padding around the text.
        allHeight = allHeight + DeviceUtils.dip2px(170);
        // Caps the result at 70% of the screen height, so a long notice gives a dialog 0.7 of the
        // screen tall (e.g. 1344 px on a 1920 px screen).
        if (allHeight > DeviceUtils.getScreenHeight() * 0.7) {
            allHeight = (int) (DeviceUtils.getScreenHeight() * 0.7);
        }
        view.setMinimumHeight(allHeight);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width is always 80% of the screen, whatever the text; only the height depends on the
        // content.
        lp.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
        lp.height = allHeight;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    boolean firstLoad = true;


    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * Releases what loadData and the home response set up: the location listener and client, the
     * auto-scroll timer and the progress dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before stop, so a fix that is already queued no longer reaches
        // this fragment.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        // The field is cleared as well as cancelled, so the null check in the load step would
        // build a fresh timer.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Dismisses the dialog so it does not outlive the fragment's window; the field is cleared
        // so the next loadData makes a new one.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 点击查看更多系统公告
     */
    View.OnClickListener noticeListener = new View.OnClickListener() {
        // Shared by every notice tile in the flipper, so tapping any title opens the full notice
        // list rather than that particular notice.
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), Notice2Activity.class);
            getActivity().startActivity(intent);
        }
    };

    /**
     * 申请城主：已登录去申请页，未登录去登录
     */
    View.OnClickListener applyCityHolderListener = new View.OnClickListener() {
        // Only a status of exactly "1" opens the application page. A null, empty or other status
        // opens LoginActivity instead.
        @Override
        public void onClick(View view) {
            String statu = UserInfo.getInstance().getStatus();
            if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                Intent intent = new Intent(getActivity(), ApplyCityHolderActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    };

    @Override
    protected void requestNetData() {

    }

    /**
     * Starts the load cycle: it shows the dialog and configures a new location client, then
     * requests permission 100. The network work continues in the permission listener and in
     * MyLocationListener.
     */
    @Override
    protected void loadData() {
        // The dialog is created once and reused, so repeated pull-to-refresh calls show the same
        // dialog.
        if (mDialog == null) {
            mDialog = SpotsUtils.getSpotsDialog(getActivity());
        }

        mDialog.show();

        // A new client is created on each call and the shared myListener is registered on it; the
        // client is not started until permission is granted.
        mLocationClient = new LocationClient(getActivity());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption lcOption = new LocationClientOption();
        // Asks the SDK for an address and a location description along with the coordinates.
        lcOption.setIsNeedAddress(true);
        lcOption.setIsNeedLocationDescribe(true);
        mLocationClient.setLocOption(lcOption);
        // Request code 100 marks the location request; listener.onSucceed starts the client, and
        // listener.onFailed falls back to fixed coordinates.
        AndPermission.with(this).requestCode(100).permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).send();


    }

    /**
     * Receives AndPermission results forwarded by onRequestPermissionsResult. Code 100 belongs to
     * location and code 106 to the QR scanner.
     */
    private PermissionListener listener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == 100) {
                // 权限申请成功回调。
                mLocationClient.start();
            }

            // Code 106 comes from the scan entry in onClick. Once granted, the scanner opens with
            // a 200 by 180 frame and is asked to return its text as a result.
            if (requestCode == 106) {
                // 权限申请成功回调。
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra(QRCodeIntent.FRAME_WIDTH, 200);//扫描框宽度
                intent.putExtra(QRCodeIntent.FRAME_HEIGHT, 180);//扫描框高度
                intent.putExtra(QRCodeIntent.SET_RESULT, true);
                // Request code 10 is the one onActivityResult checks before reading the scanned
                // text.
                startActivityForResult(intent, 10);
            }
        }

        // Handles denied permissions. For location, the screen still loads by feeding a fixed
        // position straight into the listener instead of waiting for a fix.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 100) {

                //使用默认位置
                BDLocation location = new BDLocation();
                // Fixed fallback latitude and longitude used whenever location permission is
                // denied.
                location.setLatitude(24.54);
                location.setLongitude(118.37);
                // Called directly on the current thread. The two requests therefore go out with
                // these coordinates, and mLocationClient.stop runs on a client that was never
                // started.
                myListener.onReceiveLocation(location);
            }

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // A permanent denial of location also runs the fallback and then opens the system
                // settings dialog under code 100. A permanent denial of the scanner permissions
                // opens the settings dialog under code 106.
                if (requestCode == 100) {
                    //使用默认位置
                    BDLocation location = new BDLocation();
                    location.setLatitude(24.54);
                    location.setLongitude(118.37);
                    myListener.onReceiveLocation(location);
                    AndPermission.defaultSettingDialog(getActivity(), 100).show();
                }

                if (requestCode == 106) {
                    AndPermission.defaultSettingDialog(getActivity(), 106).show();
                }
            }
        }
    };

    /**
     * Forwards every permission result to AndPermission, which dispatches onSucceed or onFailed of
     * listener by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 只需要调用这一句，第三个参数则是PermissionListener的实现，在上面。
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Shared by the advantage, bonus and agent buttons. With status "1" it opens the city-holder
     * application with type "0"; otherwise it opens LoginActivity.
     */
    private void agent() {
        String statu = UserInfo.getInstance().getStatus();
        if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
            Intent intent = new Intent(getContext(), ApplyCityHolderActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Handles the QR scanner result: web links open in a browser page, and JSON profile codes open
     * a user's page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10, started from listener.onSucceed, is handled; other codes just
        // reach the superclass call.
        if (10 == requestCode) {
            // A null intent or an empty scan result is ignored, so cancelling the scanner does
            // nothing.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra(QRCodeIntent.SCAN_RESULT))) {
                String content = data.getStringExtra(QRCodeIntent.SCAN_RESULT);
                // Any text beginning with "http", including "https", is treated as a link and
                // opened in QrcodeWebActivity.
                if (content.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), QrcodeWebActivity.class);
                    intent.putExtra("url", content);
                    startActivity(intent);
                } else {
                    try {
                        // Other text must be a JSON object. Text that is not valid JSON, or that
                        // has no "type" key, throws JSONException and ends in the catch below.
                        JSONObject jsonObject = new JSONObject(content);
                        // Only type "qrcode" is acted on, and it needs a status of "1". For
                        // example, {"type":"qrcode","data":{"uid":"42"}} opens PersonActivity for
                        // uid 42.
                        if (jsonObject.getString("type").equals("qrcode")) {
                            String statu = UserInfo.getInstance().getStatus();
                            if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                                String uid = jsonObject.getJSONObject("data").getString("uid");
                                Intent intent = new Intent(getActivity(), PersonActivity.class);
                                intent.putExtra(PersonActivity.UID, uid);
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        }
                    } catch (JSONException e) {
                        // A scan that fails to parse shows its raw text as a toast, so plain-text
                        // codes are still shown to the user.
                        ToastUtil.showToast(getActivity(), data.getStringExtra(QRCodeIntent.SCAN_RESULT));
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Turns a location fix into two network requests and fills the home screen from their
     * responses. It is reached from the client and from the denied-permission fallback.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {


            // Converts the fix from CoordType.COMMON into the SDK's map coordinates. Only the home
            // request and the red packet adapter use the converted values; the weather request
            // sends the raw ones.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
            final LatLng desLatLng = converter.convert();



            // Weather request with the unconverted latitude and longitude. It is tagged with this
            // fragment, like the other requests, so OkGo can group them by tag.
            OkGo.get("https://portal.example/plugin.php?id=api:weather&act=getWeather")
                    .tag(HomeFragment.this)
                    .params("lat", location.getLatitude())
                    .params("lng", location.getLongitude())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                            // The body goes through StringUtil.decode before Gson maps it to
                            // WeatherBean.
                            String json = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + json);
                            Gson gson = new Gson();
                            final WeatherBean weatherBean = gson.fromJson(json, WeatherBean.class);

                            // Only an error field of "0" counts as success. A null bean or any
                            // other code shows a toast and leaves the weather views and cityId
                            // unchanged.
                            if (weatherBean != null && "0".equals(weatherBean.getError())) {

                                // The view updates are queued on ivWeather's message queue, so
                                // they run on the UI thread that owns the view.
                                ivWeather.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Glide.with(getContext()).load(weatherBean.getData().getImg()).into(ivWeather);
                                            tvWeatherDegree.setText(weatherBean.getData().getTemplow() + "~" + weatherBean.getData().getTemphigh() + "℃");
                                            tvWeatherStatu.setText(weatherBean.getData().getWeather());

                                            // The server's city id replaces the default used by
                                            // the weather entry in onClick.
                                            cityId=weatherBean.getData().getCityid();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                // The progress dialog is not closed on this path; the home
                                // request's own callbacks close it.
                                ToastUtil.showToast(getActivity(), "获取天气失败");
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
                            // A weather failure closes the shared progress dialog even if the home
                            // request is still running.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            ToastUtil.showErrorToast(getContext());

                        }
                    });


            // Home payload request with the converted coordinates, passed as strings. The rest of
            // the screen is filled from its response.
            OkGo.get("https://portal.example/plugin.php")
                    .tag(HomeFragment.this)
                    .params("id", "api:index")
                    .params("act", "index")
                    .params("lng", desLatLng.longitude + "")
                    .params("lat", desLatLng.latitude + "")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                            String json = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + json);

                            // The dialog is dismissed before parsing, so it closes even if the
                            // parsing below throws.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            try {
                                Gson gson = new Gson();
                                // Gson maps the raw body s here; the decoded json string above is
                                // only logged.
                                GetHomeBean getHomeBean = gson.fromJson(s, GetHomeBean.class);
                                final GetHomeBean.DataBean data = getHomeBean.getData();



                                // The postcard image and its link come from data.card. The click
                                // handler captures data, so it always opens the link from the most
                                // recent load.
                                Glide.with(getActivity()).load(data.getCard().getCard_pic()).into(ivPostCard);
                                ivPostCard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), Ad2Activity.class);
                                        intent.putExtra("url", data.getCard().getCard_url());
                                        startActivity(intent);
                                    }
                                });

                                // The count is shown as the server's text. Only the exact text "0"
                                // hides the badge, so any other value, including an empty string,
                                // stays visible.
                                tvMessageNumber.setText(data.getNotifyNums());
                                if ("0".equals(data.getNotifyNums())) {
                                    tvMessageNumber.setVisibility(View.GONE);
                                } else {
                                    tvMessageNumber.setVisibility(View.VISIBLE);
                                }

                                //设置banner的图片
                                sowpic = data.getSowpic();
                                // sowList is cleared and rebuilt in step with sowpic, so the two
                                // lists keep matching indexes after a refresh.
                                sowList.clear();
                                for (int i = 0; i < sowpic.size(); i++) {
                                    sowList.add(sowpic.get(i).getPic());
                                }
                                // A new adapter is set on every load, which also resets the pager
                                // to its first page until setCurrentItem below moves it.
                                mViewPager.setAdapter(new BannerPagerAdapter(getActivity(), sowList));

                                //指示器
                                llIndicator.removeAllViews();
                                // Builds one marker per picture with 5 dp of left margin. Old
                                // markers are removed first so that the count always equals
                                // sowList.size().
                                for (int i = 0; i < sowList.size(); i++) {
                                    ImageView imageView = new ImageView(getActivity());
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.leftMargin = DeviceUtils.dip2px(5);
                                    // The first marker starts long, which matches only while the
                                    // folded start page is 0, e.g. when 1000 is divisible by the
                                    // picture count.
                                    if (i == 0) {
                                        imageView.setImageResource(R.mipmap.long_line);
                                    } else {
                                        imageView.setImageResource(R.mipmap.short_line);
                                    }
                                    llIndicator.addView(imageView, layoutParams);
                                }

                                //跑马灯效果
                                if (sowList.size() > 0) {
                                    // Jumps the carousel to page 1000; the modulo in the listeners
                                    // maps this to index 1000 % sowList.size(). Skipped when there
                                    // are no pictures.
                                    mViewPager.setCurrentItem(1000);
                                    //设置自动滚动
                                    if (mCountDownTimer == null) {
                                        // 1,900,000,000 ms is about 22 days with a tick every 5000
                                        // ms, so this behaves as an endless 5-second auto-advance.
                                        mCountDownTimer = new CountDownTimer(1900000000, 5000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                if (mViewPager != null) {
                                                    // Each tick moves one page forward; the fold by
                                                    // sowList.size() turns page 1001 into index 1001 %
                                                    // n.
                                                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                                                }
                                            }

                                            @Override
                                            public void onFinish() {

                                            }
                                        };
                                        mCountDownTimer.start();
                                    }
                                }


                                // Fills the city card from data.area and stores the town id and
                                // city id in UserInfo for other screens.
                                Glide.with(getActivity()).load(data.getArea().getAvatar()).transform(new CircleTransform(getActivity())).into(ivHead);
                                UserInfo.getInstance().setTown_id(data.getArea().getTown_id());
                                tvMoney.setText("¥" + data.getArea().getPrice());
                                tvLocation.setText(data.getArea().getCity() + " " + data.getArea().getDistrict());

                                // Clears the listeners left by an earlier load, so only the branch
                                // matched below decides what these two views do.
                                tvMoney.setOnClickListener(null);
                                tvWantCityHodler.setOnClickListener(null);

                                // The "other city" entry always goes through
                                // applyCityHolderListener, whatever the ownership branch.
                                tvOtherCity.setOnClickListener(applyCityHolderListener);


                                // UserInfo gets the city id as well, alongside the App-wide area
                                // fields set next.
                                UserInfo.getInstance().setCity_id(data.getArea().getCity_id());
                                // The located area is also what the cards home and market circles filter by.
                                App.province_id = data.getArea().getProvince_id();
                                App.city_id = data.getArea().getCity_id();
                                App.city = data.getArea().getCity();
                                App.town_id = data.getArea().getTown_id();
                                App.district = data.getArea().getDistrict();

                                // The advantage, bonus and agent buttons all lead to agent(),
                                // which checks the login status.
                                tvAdvantage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        agent();
                                    }
                                });

                                tvBonus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        agent();
                                    }
                                });

                                tvAgent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        agent();
                                    }
                                });

                                // Checks the host with instanceof before calling checkAd, so on a
                                // different host activity this button does nothing.
                                tvSendAd.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Activity activity = getActivity();
                                        if (activity instanceof MainActivity) {
                                            ((MainActivity) activity).checkAd();
                                        }
                                    }
                                });

                                // Seat is open: either no uid (null or "0") is set for the area,
                                // or the viewer is not the owner and the seat is being transferred
                                // (is_owner "0", is_transfer "1"). The card then invites the
                                // viewer to apply.
                                if (data.getArea().getUid() == null || "0".equals(data.getArea().getUid()) || (data.getArea().getIs_owner().equals("0") && data.getArea().getIs_transfer().equals("1"))) {
                                    tvDescribe.setText("够胆量来占领城主");
                                    // Shows the price as plain text with a transparent background,
                                    // removing the border that the "someone else owns it" branch
                                    // may have set.
                                    tvMoney.setBackground(new ColorDrawable(Color.TRANSPARENT));

                                    tvHolderType.setText("城主价格");
                                    tvWantCityHodler.setText("我要成为城主");
                                    tvWantCityHodler.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String statu = UserInfo.getInstance().getStatus();
                                            if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                                                startActivity(new Intent(getContext(), ApplyCityHolderActivity.class));
                                            } else {
                                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                            }
                                        }
                                    });
                                } else {
                                    //来自别人
                                    if (data.getArea().getIs_owner().equals("0") && data.getArea().getIs_transfer().equals("0")) {
                                        // Seat held by another user and not for transfer: the
                                        // price view becomes a bordered detail button, and the
                                        // action button opens a chat with the area's uid, nickname
                                        // and avatar.
                                        tvDescribe.setText(data.getArea().getNickname());
                                        // The price is replaced by a detail label and its padding
                                        // and size are changed; later branches reset the
                                        // background but not the text size or padding.
                                        tvMoney.setBackgroundResource(R.drawable.red_border_shape);
                                        //写入基本信息
                                        tvMoney.setText("查看详情");
                                        tvMoney.setPadding(3, 3, 3, 3);
                                        tvMoney.setTextSize(12);
                                        tvHolderType.setText("广告位价格");
                                        tvWantCityHodler.setText("投放本地广告");

                                        // The detail button opens the city-holder application for
                                        // users with status "1"; everyone else goes to login.
                                        tvMoney.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String statu = UserInfo.getInstance().getStatus();
                                                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                                                    startActivity(new Intent(getContext(), ApplyCityHolderActivity.class));
                                                } else {
                                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                                }
                                            }
                                        });

                                        // The chat target is the area owner read from data
                                        // captured at this load.
                                        tvWantCityHodler.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String statu = UserInfo.getInstance().getStatus();
                                                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                                                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                                                    intent.putExtra(ChatActivity.TOUID, data.getArea().getUid());
                                                    intent.putExtra(ChatActivity.NAME, data.getArea().getNickname());
                                                    intent.putExtra(ChatActivity.HEAD, data.getArea().getAvatar());
                                                    startActivity(intent);
                                                } else {
                                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                                }
                                            }
                                        });
                                    } else if (data.getArea().getIs_owner().equals("1") && data.getArea().getIs_transfer().equals("0")) {
                                        //来自城主
                                        tvDescribe.setText(data.getArea().getNickname());
                                        // Viewer is the owner and the seat is not for transfer:
                                        // the action button opens CityHolderActivity for status
                                        // "1".
                                        tvMoney.setBackground(new ColorDrawable(Color.TRANSPARENT));
                                        //设置基本信息

                                        tvHolderType.setText("城主价格");
                                        tvWantCityHodler.setText("投放本地广告");
                                        tvWantCityHodler.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String statu = UserInfo.getInstance().getStatus();
                                                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                                                    Intent intent = new Intent(getActivity(), CityHolderActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                                }
                                            }
                                        });
                                    } else if (data.getArea().getIs_owner().equals("1") && data.getArea().getIs_transfer().equals("1")) {
                                        // Viewer is the owner and the seat is being transferred:
                                        // the button shows a transfer label and reuses
                                        // applyCityHolderListener. Owner values outside these
                                        // combinations leave the button without a listener.
                                        tvDescribe.setText(data.getArea().getNickname());
                                        tvMoney.setBackground(new ColorDrawable(Color.TRANSPARENT));
                                        tvHolderType.setText("城主价格");
                                        tvWantCityHodler.setText("正在转让");
                                        //跳到抢夺城主页面
                                        tvWantCityHodler.setOnClickListener(applyCityHolderListener);
                                    }
                                }

                                //排行榜的设置
                                if (data.getSpread().size() >= 3) {
                                    // The ranking block runs only when spread has at least three
                                    // entries; with fewer, the rows keep whatever the previous
                                    // load put in them.
                                    llRank1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String statu = UserInfo.getInstance().getStatus();
                                            if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                                                Intent intent = new Intent(getActivity(), PersonActivity.class);
                                                intent.putExtra(PersonActivity.UID, data.getSpread().get(0).getUid());
                                                startActivity(intent);
                                            } else {
                                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                            }
                                        }
                                    });

                                    llRank2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String statu = UserInfo.getInstance().getStatus();
                                            if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                                                Intent intent = new Intent(getActivity(), PersonActivity.class);
                                                intent.putExtra(PersonActivity.UID, data.getSpread().get(1).getUid());
                                                startActivity(intent);
                                            } else {
                                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                            }
                                        }
                                    });

                                    llRank3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String statu = UserInfo.getInstance().getStatus();
                                            if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                                                Intent intent = new Intent(getActivity(), PersonActivity.class);
                                                intent.putExtra(PersonActivity.UID, data.getSpread().get(2).getUid());
                                                startActivity(intent);
                                            } else {
                                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                            }
                                        }
                                    });


                                    // The entries are read by fixed indexes 0 to 2, which the size
                                    // check above allows; entries after the third are not shown.
                                    tvName1.setText(data.getSpread().get(0).getNickname());
                                    tvName2.setText(data.getSpread().get(1).getNickname());
                                    tvName3.setText(data.getSpread().get(2).getNickname());


                                    // An empty or null signature is replaced by a fixed
                                    // placeholder text; the same rule applies to rows 2 and 3.
                                    if (TextUtils.isEmpty(data.getSpread().get(0).getUsersign())) {
                                        tvsingature1.setText("这个人很懒，没有留下签名");
                                    } else {
                                        tvsingature1.setText(data.getSpread().get(0).getUsersign());
                                    }

                                    if (TextUtils.isEmpty(data.getSpread().get(1).getUsersign())) {
                                        tvsingature2.setText("这个人很懒，没有留下签名");
                                    } else {
                                        tvsingature2.setText(data.getSpread().get(1).getUsersign());
                                    }

                                    if (TextUtils.isEmpty(data.getSpread().get(2).getUsersign())) {
                                        tvsingature3.setText("这个人很懒，没有留下签名");
                                    } else {
                                        tvsingature3.setText(data.getSpread().get(2).getUsersign());
                                    }


                                    // Avatars are loaded through CircleTransform, as are the other
                                    // head images on this screen.
                                    Glide.with(getActivity()).load(data.getSpread().get(0).getAvatar()).transform(new CircleTransform(getActivity())).into(ivhead1);
                                    Glide.with(getActivity()).load(data.getSpread().get(1).getAvatar()).transform(new CircleTransform(getActivity())).into(ivhead2);
                                    Glide.with(getActivity()).load(data.getSpread().get(2).getAvatar()).transform(new CircleTransform(getActivity())).into(ivhead3);


                                    // A follower value of "0" sets the follow label, and any other
                                    // value, including null, sets the followed label.
                                    if ("0".equals(data.getSpread().get(0).getFollower())) {
                                        tvFocus1.setText("关注");
                                    } else {
                                        tvFocus1.setText("已关注");
                                    }
                                    // Toggles the follow state of the first ranked user. The
                                    // button's text is the state, and it changes only after the
                                    // server confirms.
                                    tvFocus1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Compares the current text with the follow label to
                                            // choose the action: the follow label sends add, and
                                            // anything else sends del.
                                            if (tvFocus1.getText().toString().equals("关注")) {
                                                // Follow request: act=add with special=0 for the
                                                // captured uid. Success with error "0" switches the
                                                // text to the followed label.
                                                OkGo.post("https://portal.example/plugin.php?id=api:follows")
                                                        .tag(HomeFragment.this)
                                                        .params("act", "add")
                                                        .params("fuid", data.getSpread().get(0).getUid())
                                                        .params("special", "0")
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onSuccess(String s, Call call, Response response) {
                                                                String json = StringUtil.decode(s);
                                                                LogUtil.e("tag", "onSuccess: " + json);
                                                                Gson gson = new Gson();
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(json);

                                                                    if (jsonObject.getString("error").equals("0")) {
                                                                        tvFocus1.setText("已关注");
                                                                    } else {
                                                                        // On an add failure the server's errmsg is shown; a
                                                                        // body that is not JSON or lacks these keys is only
                                                                        // printed.
                                                                        ToastUtil.showToast(getActivity(), jsonObject.getString("errmsg"));
                                                                    }

                                                                } catch (Exception e) {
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
                                                                ToastUtil.showErrorToast(getActivity());
                                                            }
                                                        });
                                            } else {
                                                // Unfollow request: act=del for the same uid, sent
                                                // without the special parameter.
                                                OkGo.post("https://portal.example/plugin.php?id=api:follows")
                                                        .tag(HomeFragment.this)
                                                        .params("act", "del")
                                                        .params("fuid", data.getSpread().get(0).getUid())
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onSuccess(String s, Call call, Response response) {
                                                                String json = StringUtil.decode(s);
                                                                LogUtil.e("tag", "onSuccess: " + json);
                                                                Gson gson = new Gson();
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(json);
                                                                    // Only error "0" switches the text back. A failed
                                                                    // unfollow leaves the text unchanged and shows no
                                                                    // message.
                                                                    if (jsonObject.getString("error").equals("0")) {
                                                                        tvFocus1.setText("关注");
                                                                    }
                                                                } catch (Exception e) {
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
                                                                ToastUtil.showErrorToast(getActivity());
                                                            }
                                                        });
                                            }
                                        }
                                    });

                                    // Same follower rule as row 1, applied to the second ranked
                                    // user.
                                    if ("0".equals(data.getSpread().get(1).getFollower())) {
                                        tvFocus2.setText("关注");
                                    } else {
                                        tvFocus2.setText("已关注");
                                    }

                                    // Same add/del toggle as tvFocus1, using the second entry's
                                    // uid and switching tvFocus2's text.
                                    tvFocus2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (tvFocus2.getText().toString().equals("关注")) {
                                                OkGo.post("https://portal.example/plugin.php?id=api:follows")
                                                        .tag(HomeFragment.this)
                                                        .params("act", "add")
                                                        .params("fuid", data.getSpread().get(1).getUid())
                                                        .params("special", "0")
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onSuccess(String s, Call call, Response response) {
                                                                String json = StringUtil.decode(s);
                                                                LogUtil.e("tag", "onSuccess: " + json);
                                                                Gson gson = new Gson();
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(json);

                                                                    if (jsonObject.getString("error").equals("0")) {
                                                                        tvFocus2.setText("已关注");
                                                                    } else {
                                                                        ToastUtil.showToast(getActivity(), jsonObject.getString("errmsg"));
                                                                    }

                                                                } catch (Exception e) {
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
                                                                ToastUtil.showErrorToast(getActivity());
                                                            }
                                                        });
                                            } else {
                                                OkGo.post("https://portal.example/plugin.php?id=api:follows")
                                                        .tag(HomeFragment.this)
                                                        .params("act", "del")
                                                        .params("fuid", data.getSpread().get(1).getUid())
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onSuccess(String s, Call call, Response response) {
                                                                String json = StringUtil.decode(s);
                                                                LogUtil.e("tag", "onSuccess: " + json);
                                                                Gson gson = new Gson();
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(json);
                                                                    if (jsonObject.getString("error").equals("0")) {
                                                                        tvFocus2.setText("关注");
                                                                    }
                                                                } catch (Exception e) {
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
                                                                ToastUtil.showErrorToast(getActivity());
                                                            }
                                                        });
                                            }
                                        }
                                    });

                                    // Same follower rule as row 1, applied to the third ranked
                                    // user.
                                    if ("0".equals(data.getSpread().get(2).getFollower())) {
                                        tvFocus3.setText("关注");
                                    } else {
                                        tvFocus3.setText("已关注");
                                    }

                                    // Same add/del toggle as tvFocus1, using the third entry's uid
                                    // and switching tvFocus3's text.
                                    tvFocus3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (tvFocus3.getText().toString().equals("关注")) {
                                                OkGo.post("https://portal.example/plugin.php?id=api:follows")
                                                        .tag(HomeFragment.this)
                                                        .params("act", "add")
                                                        .params("fuid", data.getSpread().get(2).getUid())
                                                        .params("special", "0")
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onSuccess(String s, Call call, Response response) {
                                                                String json = StringUtil.decode(s);
                                                                LogUtil.e("tag", "onSuccess: " + json);
                                                                Gson gson = new Gson();
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(json);

                                                                    if (jsonObject.getString("error").equals("0")) {
                                                                        tvFocus3.setText("已关注");
                                                                    } else {
                                                                        ToastUtil.showToast(getActivity(), jsonObject.getString("errmsg"));
                                                                    }

                                                                } catch (Exception e) {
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
                                                                ToastUtil.showErrorToast(getActivity());
                                                            }
                                                        });
                                            } else {
                                                OkGo.post("https://portal.example/plugin.php?id=api:follows")
                                                        .tag(HomeFragment.this)
                                                        .params("act", "del")
                                                        .params("fuid", data.getSpread().get(2).getUid())
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onSuccess(String s, Call call, Response response) {
                                                                String json = StringUtil.decode(s);
                                                                LogUtil.e("tag", "onSuccess: " + json);
                                                                Gson gson = new Gson();
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(json);
                                                                    if (jsonObject.getString("error").equals("0")) {
                                                                        tvFocus3.setText("关注");
                                                                    }
                                                                } catch (Exception e) {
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
                                                                ToastUtil.showErrorToast(getActivity());
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }

                                //显示Recyclerview
                                RedPacketAdapter redPacketAdapter = new RedPacketAdapter(data.getRedpaper());
                                // The adapter gets the converted position as strings, the same
                                // values sent with the home request.
                                redPacketAdapter.setCurrentLat(desLatLng.latitude + "");
                                redPacketAdapter.setCurrentLon(desLatLng.longitude + "");


                                // A new adapter replaces the previous one on every load.
                                itemPicker.setAdapter(redPacketAdapter);


                                //显示城主banner位广告
                                cityads = data.getCityads();
                                // cityAdList is rebuilt from cityads in the same order, so banner
                                // position minus one indexes both lists.
                                cityAdList.clear();
                                for (int i = 0; i < cityads.size(); i++) {
                                    cityAdList.add(cityads.get(i).getPic());
                                }
                                // Restarts the city banner with the new pictures.
                                showBanner(cityAdList);

                                //显示板块
                                llPost.removeAllViews();
                                // Rebuilds one card per recommended forum. Old cards are removed
                                // first, so a refresh does not stack duplicates.
                                for (int i = 0; i < data.getForum_recommend().getList().size(); i++) {
                                    // Each card is added before it is filled, and its click passes
                                    // the forum's name, fid, icon, threads and todayposts to
                                    // SectionActivity.
                                    final View view = getActivity().getLayoutInflater().inflate(com.example.administrator.redpacket.R.layout.layout_home_post, null);
                                    llPost.addView(view);
                                    final GetHomeBean.ForumRecommendItemBean forumRecommendItemBean = data.getForum_recommend().getList().get(i);
                                    // The listener captures this iteration's final item, so each
                                    // card opens its own forum.
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent1 = new Intent(getActivity(), SectionActivity.class);
                                            intent1.putExtra("title", forumRecommendItemBean.getName());
                                            intent1.putExtra("fid", forumRecommendItemBean.getFid());
                                            intent1.putExtra("icon", forumRecommendItemBean.getIcon());
                                            intent1.putExtra("threads", forumRecommendItemBean.getThreads());
                                            intent1.putExtra("todayposts", forumRecommendItemBean.getTodayposts());
                                            startActivity(intent1);
                                        }
                                    });
                                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                                    TextView tvPostNumber = (TextView) view.findViewById(R.id.tv_post_number);
                                    ImageView ivHead1 = (ImageView) view.findViewById(R.id.iv_head_1);
                                    ImageView ivHead2 = (ImageView) view.findViewById(R.id.iv_head_2);
                                    ImageView ivHead3 = (ImageView) view.findViewById(R.id.iv_head_3);
                                    tvTitle.setText(forumRecommendItemBean.getName());
                                    tvPostNumber.setText(forumRecommendItemBean.getPosts() + "个帖子");
                                    // At most three pictures fill the three head views by index;
                                    // extra pictures are ignored, and missing ones leave those
                                    // heads as they are in the layout.
                                    for (int j = 0; j < forumRecommendItemBean.getPics().size(); j++) {
                                        if (j == 0) {
                                            Glide.with(getActivity()).load(forumRecommendItemBean.getPics().get(j)).transform(new CircleTransform(getActivity())).into(ivHead1);
                                        } else if (j == 1) {
                                            Glide.with(getActivity()).load(forumRecommendItemBean.getPics().get(j)).transform(new CircleTransform(getActivity())).into(ivHead2);
                                        } else if (j == 2) {
                                            Glide.with(getActivity()).load(forumRecommendItemBean.getPics().get(j)).transform(new CircleTransform(getActivity())).into(ivHead3);
                                        }
                                    }
                                }


                                //设置热帖
                                GetHomeBean.HotBean hot = data.getForum_recommend().getHot();
                                // The hot post title and its reply count come from
                                // forum_recommend.hot; a null hot object throws into the outer
                                // catch.
                                tvTitle.setText(hot.getSubject());
                                tvHotDiscussNumber.setText(hot.getReplies() + "人热议");

                                //  设置轮播部分
                                mViewFlipper.removeAllViews();
                                // Rebuilds the flipper with one inflated TextView per notice
                                // title; removing the old views first keeps refreshes from adding
                                // duplicates.
                                for (int i = 0; i < data.getNotice().size(); i++) {
                                    TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.flipper_itme1, null);
                                    tv.setText(data.getNotice().get(i).getTitle());
                                    tv.setOnClickListener(noticeListener);
                                    mViewFlipper.addView(tv);
                                }



                                //系统公告
                                if(data.getNotice_lately()!=null){
                                    // The id of the last notice shown is kept in the private
                                    // "config" preferences under "notice_id".
                                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                                    final String notice_id = sharedPreferences.getString("notice_id", "");
                                    final String id = data.getNotice_lately().getId();
                                    // The dialog opens only when the latest notice's id differs
                                    // from the stored one, so each notice pops up once and a
                                    // refresh shows nothing new.
                                    if (!notice_id.equals(id)) {
                                        // The id is stored with commit, synchronously, before the
                                        // dialog is built.
                                        sharedPreferences.edit().putString("notice_id", id).commit();
                                        //显示弹窗
                                        showSystemNotice(id, data.getNotice_lately().getTitle(), data.getNotice_lately().getContent());
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception while filling the screen lands here. Sections
                                // after the failing step keep their previous contents, and the
                                // dialog is already closed.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);


                            LogUtil.e("tag", "onError: ");
                            // A home request failure closes the dialog and shows the generic error
                            // toast; the screen keeps its previous contents.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            ToastUtil.showErrorToast(getContext());

                        }
                    });

            // Stops the client right after sending both requests, so each loadData cycle uses a
            // single fix.
            mLocationClient.stop();
        }
    }


    //初始化banner
    private void showBanner(List<String> list) {
        // A null list skips the setup. Otherwise the banner gets circle indicators, Glide loading,
        // 2000 ms autoplay and centered indicators; start is called last so all settings apply.
        if (list != null) {
            //设置banner样式
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoder());
            //设置图片集合
            banner.setImages(list);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(2000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(BannerConfig.CENTER);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }

    @Override
    protected int setLayoutId() {
        // Layout inflated for this fragment; every id looked up in findViews must exist in it.
        return R.layout.fragment_home;
    }

}
