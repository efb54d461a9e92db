/*
 * Shows the user's profile tab: it binds its views, fills a logged-in or logged-out header from
 * the UserInfo singleton, and on each init and resume sends four backend GET requests. Their
 * replies fill the fields cityHoldeerState, vip and business, the seller row and the balance
 * labels. Every click goes through onClick, which sends a user whose status is not "1" to
 * LoginActivity for a result, and otherwise opens the screen for the tapped view. onActivityResult
 * reacts to login, logout from settings, messages and account results, and exitLogin clears
 * UserInfo and the stored login preferences. init uses views bound in initView, so it needs
 * initView to have run first.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.FansActivity;
import com.example.administrator.redpacket.modlues.chat.activity.MyFriendActivity;
import com.example.administrator.redpacket.modlues.chat.activity.MyMessageActivity;
import com.example.administrator.redpacket.modlues.chat.activity.SystemMessageActivity;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.firstPage.activity.EntrepreneurshipManagerActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PublishEntrepreneurshipActivity;
import com.example.administrator.redpacket.modlues.kandian.activity.CityHobbyActivity;
import com.example.administrator.redpacket.modlues.mine.activity.AdHistoryRedPacketActivity;
import com.example.administrator.redpacket.modlues.mine.activity.BonusActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CityHolderActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CollectPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CollectionActivity;
import com.example.administrator.redpacket.modlues.mine.activity.LotteryDataActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MemberCeterActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MessageActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MyPostActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MyWalletActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PersonalDataActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SettingActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.ImageCompressUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.GlideCircleTransform;
import com.example.administrator.redpacket.widget.ReboundScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaFragment implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each value
     * must differ from the others, or one result would be handled by the wrong branch.
     */
    private final int REQUEST_CODE = 0;
    private final int SET_REQUEST_CODE = 12;
    private final int MSG_REQUEST_CODE = 22;
    private final int PERSONAL_REQUEST_CODE = 32;
    private final int ACCOUNT_REQUEST_CODE = 42;

    /**
     * Log tag used by the LogUtil.e calls in this class.
     */
    private String TAG = "MineFragment";
    private ImageView ivSignIn, ivMsg, ivIcon;
    private TextView tvName, tvUserSingin, tvDgree, tvLogin, tvMoney, tvReiveMoney1, tvSpreadMoney;
    private LinearLayout llJoin;
    private RelativeLayout rlAuthencation, rlBindPhone, rlWallet, llGroup, rlLottery, rlMyGrounp;
    ReboundScrollView rsv;
    LinearLayout llLogin, llUnlogin;
    View toolbarBg, topbar, topbar2;
    private LinearLayout llFriend, llMessage, llCollect;

    /**
     * Assigned in init by casting getActivity(), so the host activity must be a MainActivity or
     * that cast throws ClassCastException.
     */
    private MainActivity activity;
    //用于判断是否fragment切出来又重新切回当前fragment
    private boolean isViewCreated, isLoadDataCompleted, isExitLogin;
    /**
     * Starts empty and is set only by the is_owner reply in initData; until that reply arrives,
     * the city holder row matches neither "0" nor "1" in onClick and a tap opens nothing.
     */
    String cityHoldeerState = "";
    /**
     * "0" or "1" once the is_vip reply is parsed; onClick uses it for the degree label and the
     * brand row, and any other value, including the initial "", makes those taps do nothing.
     */
    String vip = "";
    /**
     * Read by the brand row only when vip is not "0": "0" opens the publish screen, "1" opens the
     * manager screen, and anything else opens nothing.
     */
    String business = "";
    /**
     * Hidden or shown by the layout at first; this class only ever sets it VISIBLE, when the
     * is_seller reply's data is "1".
     */
    View rl_mine_seller;

    private ImageView tvSetting;
    /**
     * statusBar gets the status bar height in init; llFix is the bar whose alpha follows the
     * scroll position.
     */
    View statusBar, llFix;

    /**
     * 初始化view
     */
    @Override
    protected void initView(View view) {
        // Each cast must match the view type declared in the layout, or findViewById's result
        // throws ClassCastException here.
        ivSignIn = (ImageView) view.findViewById(R.id.iv_mine_sign_in);
        rlLottery = (RelativeLayout) view.findViewById(R.id.rl_lottery);
        // Rows registered here and the views registered in initEvent all share this fragment's
        // onClick, which tells them apart by view id.
        view.findViewById(R.id.rl_mine_comment).setOnClickListener(this);
        ivIcon = (ImageView) view.findViewById(R.id.iv_mine_icon);
        tvSetting = (ImageView) view.findViewById(R.id.tv_setting);
        tvName = (TextView) view.findViewById(R.id.tv_mine_name);
        tvUserSingin = (TextView) view.findViewById(R.id.tv_user_singin);
        //今日参与
        llJoin = (LinearLayout) view.findViewById(R.id.ll_mine_join);
        rlWallet = (RelativeLayout) view.findViewById(R.id.rl_mine_my_wallet);
        llGroup = (RelativeLayout) view.findViewById(R.id.ll_group);

        tvDgree = (TextView) view.findViewById(R.id.tv_degree);
        tvLogin = (TextView) view.findViewById(R.id.tv_login);
        tvMoney = (TextView) view.findViewById(R.id.tv_money);
        tvSpreadMoney = (TextView) view.findViewById(R.id.tv_spread_money);
        tvReiveMoney1 = (TextView) view.findViewById(R.id.tv_reive_money1);
        rsv = (ReboundScrollView) view.findViewById(R.id.rsv);
        toolbarBg = view.findViewById(R.id.toolbar_bg);
        topbar = view.findViewById(R.id.topbar);
        topbar2 = view.findViewById(R.id.topbar2);
        llLogin = (LinearLayout) view.findViewById(R.id.ll_login);
        llUnlogin = (LinearLayout) view.findViewById(R.id.ll_unlogin);
        statusBar = view.findViewById(R.id.status_view);
        llFix = view.findViewById(R.id.ll_fix);

        // These rows are not kept in fields because only their click listener is needed.
        view.findViewById(R.id.rl_mine_city_holder).setOnClickListener(this);
        view.findViewById(R.id.rl_mine_brand).setOnClickListener(this);
        view.findViewById(R.id.rl_mine_bonus).setOnClickListener(this);
        view.findViewById(R.id.rl_order_information).setOnClickListener(this);
        view.findViewById(R.id.rl_shipping_address).setOnClickListener(this);
        view.findViewById(R.id.rl_post_commend).setOnClickListener(this);
        view.findViewById(R.id.rl_mine_focus).setOnClickListener(this);
        view.findViewById(R.id.rl_mine_postcard).setOnClickListener(this);
        view.findViewById(R.id.ll_mine_name).setOnClickListener(this);
        view.findViewById(R.id.ll_mine_fan).setOnClickListener(this);
        ivMsg = (ImageView) view.findViewById(R.id.iv_mine_msg);
        llFriend = (LinearLayout) view.findViewById(R.id.ll_mine_friend);
        llMessage = (LinearLayout) view.findViewById(R.id.ll_mine_message);
        ivMsg.setOnClickListener(this);
        llFriend.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        view.findViewById(R.id.rl_mine_seller_circe).setOnClickListener(this);
        view.findViewById(R.id.rl_post_cards).setOnClickListener(this);
        view.findViewById(R.id.ll_mine_collect_post).setOnClickListener(this);
        view.findViewById(R.id.ll_mine_same_city_manager).setOnClickListener(this);
        view.findViewById(R.id.ll_mine_cart).setOnClickListener(this);
        // The degree label is clickable because onClick uses it as the entry to the member center.
        tvDgree.setOnClickListener(this);

        // Kept in a field because the is_seller reply in initData changes its visibility later.
        rl_mine_seller = view.findViewById(R.id.rl_mine_seller);
        rl_mine_seller.setOnClickListener(this);

    }

    /**
     * 初始化事件。
     */
    @Override
    protected void initEvent() {
        // The listeners below use fields assigned in initView, so initView must have run before
        // this method.
        super.initEvent();

        ivSignIn.setOnClickListener(this);
        rlLottery.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        llJoin.setOnClickListener(this);
        rlWallet.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        // One of the four flags updateUserInfo requires before it refreshes the header.
        isViewCreated = true;
        rsv.setOnScrollChangeListener(new ReboundScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(ReboundScrollView mRsv, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtil.i("tag", "ReboundScrollView" + mRsv.getScrollY());
                // Maps scroll distance to an alpha that reaches full opacity after 30 pixels; for
                // example scrollY 15 gives 0.5, and scrollY 45 gives 1.5, which is capped to 1.
                float f = mRsv.getScrollY() / 30f;
                if (f > 1) f = 1;
                LogUtil.i("tag", "f" + f);
                // The main color is parsed again on every scroll event, and Color.parseColor
                // throws IllegalArgumentException if App.getMainColor() returns text it cannot
                // parse.
                llFix.setBackgroundColor(Color.parseColor(App.getMainColor()));
                llFix.setAlpha(f);

            }
        });
    }

    /**
     * 按比例计算两种颜色之间的过渡色
     *
     * @param startColor
     * @param endColor
     * @param fraction
     */
    private int getCurrentColor(float fraction, int startColor, int endColor) {
        // Blends two ARGB colors channel by channel as start + fraction * (end - start), so
        // fraction 0 gives startColor and 1 gives endColor; fraction is expected in 0..1.
        int redCurrent;
        int blueCurrent;
        int greenCurrent;
        int alphaCurrent;

        int redStart = Color.red(startColor);
        int blueStart = Color.blue(startColor);
        int greenStart = Color.green(startColor);
        int alphaStart = Color.alpha(startColor);

        int redEnd = Color.red(endColor);
        int blueEnd = Color.blue(endColor);
        int greenEnd = Color.green(endColor);
        int alphaEnd = Color.alpha(endColor);

        int redDifference = redEnd - redStart;
        int blueDifference = blueEnd - blueStart;
        int greenDifference = greenEnd - greenStart;
        int alphaDifference = alphaEnd - alphaStart;

        // The cast truncates toward zero; for example red 0 to 255 at fraction 0.5 gives 127.5,
        // stored as 127.
        redCurrent = (int) (redStart + fraction * redDifference);
        blueCurrent = (int) (blueStart + fraction * blueDifference);
        greenCurrent = (int) (greenStart + fraction * greenDifference);
        alphaCurrent = (int) (alphaStart + fraction * alphaDifference);

        // Color.argb takes alpha, red, green, blue in that order, which differs from the order the
        // channels are computed above.
        return Color.argb(alphaCurrent, redCurrent, greenCurrent, blueCurrent);
    }

    @Override
    protected void init() {
        // Pads the status bar view to the device's status bar height, so the content below starts
        // under the system bar.
        statusBar.setMinimumHeight(DeviceUtils.getStatuBarHeight());
        toolbarBg.setBackgroundColor(Color.parseColor(App.getMainColor()));
        topbar2.setBackgroundColor(Color.parseColor(App.getMainColor()));
        // RIGHT_LEFT places the first color on the right edge, so the degree label fades from the
        // main color on the left to white on the right.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0xffffffff, Color.parseColor(App.getMainColor())});
        // The eight radii are (x, y) pairs for top-left, top-right, bottom-right and bottom-left;
        // setting indices 0, 1, 6 and 7 rounds only the two left corners by 15dp.
        float[] rediu = new float[8];
        rediu[0] = DeviceUtils.dip2px(15);
        rediu[1] = DeviceUtils.dip2px(15);
        rediu[6] = DeviceUtils.dip2px(15);
        rediu[7] = DeviceUtils.dip2px(15);
        gd.setCornerRadii(rediu);
        tvDgree.setBackgroundDrawable(gd);
        // Fills the header and starts the requests before activity and isLoadDataCompleted are set
        // below.
        initData();

        activity = (MainActivity) getActivity();
        // Set once initData returns, which is after its requests are sent, not after their replies
        // arrive.
        isLoadDataCompleted = true;
    }

    /**
     * Runs from init and again from every onResume, so the header and all four requests are
     * refreshed each time the fragment resumes.
     */
    public void initData() {
        String status = UserInfo.getInstance().getStatus();
        // Set true first and reset to false by setUserInfo, so after this method it is true
        // exactly when the user is not logged in.
        isExitLogin = true;
        // Logged in means status is exactly "1"; null, "" or any other value takes the logged-out
        // branch.
        if (!TextUtils.isEmpty(status) && status.equals("1")) {
            setUserInfo();

            String newscount = UserInfo.getInstance().getNewscount();
            if (!TextUtils.isEmpty(newscount)) {
                initCount(newscount);
            }
        } else {
            //用户未登录
            Glide.with(getContext()).load(R.mipmap.icon_ueser).
                    transform(new GlideCircleTransform(getContext())).into(ivIcon);
            // Logged-out header: default circular icon, placeholder texts, degree label hidden and
            // login button shown.
            tvName.setText("你还没有登入");
            tvUserSingin.setText("签名在登录后显示");
            tvDgree.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);

            // Swaps the two header blocks so only the unlogged layout is visible.
            llUnlogin.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);
        }
        LogUtil.i("tag", "minefragment resume");
        // Asks whether the user holds a city; the reply is decoded with StringUtil.decode before
        // JSON parsing.
        OkGo.get("https://backend.example/plugin.php").params("id", "api:city_owner").params("act", "is_owner").
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String string1 = StringUtil.decode(s);
                        LogUtil.i("tag", string1);
                        try {
                            JSONObject jsonObject2 = new JSONObject(string1);
                            JSONObject jsonObject1 = jsonObject2.getJSONObject("data");
                            // If the reply lacks data or state, the exception is caught and
                            // cityHoldeerState keeps its previous value.
                            cityHoldeerState = jsonObject1.getString("state");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network failures of each request only show a generic error toast; the
                        // cached fields stay as they were.
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
        //vip申请是否是是vip
        OkGo.get("https://backend.example/plugin.php").params("id", "api:vip").params("act", "is_vip").
                params("token", UserInfo.getInstance().getToken()).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String string1 = StringUtil.decode(s);
                LogUtil.i("tag", "******************************" + string1);
                try {
                    JSONObject jsonObject2 = new JSONObject(string1);
                    JSONObject data = jsonObject2.getJSONObject("data");
                    // vip and business are stored before vipname is read, so a reply missing only
                    // vipname still updates both fields while the label keeps its old text.
                    vip = data.getString("vip");
                    business = data.getString("business");
                    UserInfo.getInstance().setLv(data.getString("vipname"));
                    // The degree label shows the name just saved in UserInfo, so setUserInfo shows
                    // the same name later.
                    tvDgree.setText(UserInfo.getInstance().getLv());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(getActivity());
            }
        });
        // Seller check; no reply handler here hides the row again, so a "1" once shown stays
        // visible.
        OkGo.get("https://backend.example/plugin.php").params("id", "api:shanghu").params("act", "is_seller").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String string1 = StringUtil.decode(s);
                LogUtil.i("tag", "******************************" + string1);
                try {
                    JSONObject jsonObject2 = new JSONObject(string1);
                    // getString coerces non-string values, so a numeric 1 in data also yields "1"
                    // and shows the seller row.
                    String data = jsonObject2.getString("data");
                    // Literal-first equals keeps a null data value from throwing.
                    if ("1".equals(data)) {
                        rl_mine_seller.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(getActivity());
            }
        });
        //余额
        OkGo.get("https://backend.example/plugin.php").params("id", "api:member").params("act", "userMoney").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String string1 = StringUtil.decode(s);
                LogUtil.i("tag", "*******" + string1);
                try {
                    JSONObject jsonObject = new JSONObject(string1);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Labels are set one by one, so if a later key is missing, the labels already
                    // set keep their new text and none of the UserInfo setters below run.
                    tvSpreadMoney.setText(data.getString("spread_money"));
                    tvMoney.setText(data.getString("amount"));
                    tvReiveMoney1.setText(data.getString("revice_money"));
                    UserInfo.getInstance().setSpread_money(data.getString("spread_money"));
                    UserInfo.getInstance().setRevice_money(data.getString("revice_money"));
                    UserInfo.getInstance().setAmount(data.getString("amount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes login state and all four server values every time the fragment comes back to
        // the foreground.
        initData();
    }

    //设置图片路径
    public void setPath(String pathPath) {
        // Compresses the chosen picture first; only a successful compression reaches
        // requestChangeIcon, and a failure only shows an error toast.
        LogUtil.e(TAG, "setPath: " + pathPath);
        ImageCompressUtil.compressSingelPath(pathPath, new ImageCompressUtil.CompressListener() {
            @Override
            public void compressSingelPathSuccessed(String file) {
                super.compressSingelPathSuccessed(file);
                LogUtil.e(TAG, "compressSingelPathSuccessed: " + file);
                requestChangeIcon(file);

            }

            @Override
            public void failed() {
                super.failed();
                ToastUtil.showErrorToast(getContext());
            }
        });
    }

    /**
     * Called with the unread news count, after checking that it is not empty, from both initData
     * and the login result.
     */
    private void initCount(String newscount) {
        LogUtil.e(TAG, "initCount: " + newscount);
        // Integer.parseInt throws NumberFormatException for text that is not a decimal integer,
        // and nothing here catches it, so it reaches the caller.
        Integer.parseInt(newscount);
    }

    //请求改变图标
    private void requestChangeIcon(String file) {
        // File.length() returns 0 when the path does not exist, which the log below would show.
        final File mFile = new File(file);
        LogUtil.e(TAG, "requestChangeIcon:file.length-> " + mFile.length());
        // Multipart upload of the picture with the user's uid; the request is tagged with this
        // fragment so onDestroy can cancel it.
        OkGo.post("https://backend.example/plugin.php?id=api:personally").tag(this)
                .isMultipart(true)
                .params("uid", UserInfo.getInstance().getUid())
                .params("avatar", "1")
                .params("pic", mFile)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String string1 = StringUtil.decode(s);
                        LogUtil.e(TAG, "requestChangeIcon:onSuccess: " + string1);
                        try {
                            JSONObject jsonObject = new JSONObject(string1);
                            // Both keys must be present; if either is missing, JSONException skips
                            // the avatar reload, the file deletion and the toast.
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // Only error "0" reloads the icon, using whatever avatar URL UserInfo
                            // currently holds.
                            if (error.equals("0")) {
                                //请求成功
                                //刷新头像
                                Glide.with(getContext()).load(UserInfo.getInstance().getAvatar()).
                                        transform(new CircleTransform(getContext())).into(ivIcon);
                            }
                            // Deletes the uploaded file only when its directory's last path
                            // segment is "compress", so /a/b/compress/x.jpg is removed while a
                            // picked file elsewhere is kept; this runs for every error code.
                            String parent = mFile.getParent();
                            String[] split = parent.split("/");
                            if (split[split.length - 1].equals("compress")) {
                                //是压缩之后的文件
                                mFile.delete();
                            }
                            // The server message is shown whether the upload succeeded or not.
                            ToastUtil.showToast(getContext(), errmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getContext());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onClick(View view) {
        // Every click is gated on login: status null, "" or anything but "1" opens LoginActivity
        // with REQUEST_CODE, and the tapped view is ignored.
        String status = UserInfo.getInstance().getStatus();
        if (TextUtils.isEmpty(status) || !status.equals("1")) {
            //用户未登录
            startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_CODE);
            return;
        }
        switch (view.getId()) {
            case R.id.iv_mine_sign_in: {
                //点击签到
                requestSignIn();

            }
            break;
            //设置
            case R.id.rl_mine_comment:
                startActivity(new Intent(getContext(), MessageActivity.class));
                break;
            case R.id.rl_lottery:
                startActivity(new Intent(getContext(), LotteryDataActivity.class));
                break;
            case R.id.tv_setting:
                // Started for a result so onActivityResult can run exitLogin when settings returns
                // RESULT_EXIT_LOGIN.
                startActivityForResult(new Intent(getContext(), SettingActivity.class), SET_REQUEST_CODE);
                break;
            // Tapping the avatar and tapping the name open the same personal data screen.
            case R.id.iv_mine_icon:
            case R.id.ll_mine_name:
                startActivity(new Intent(getContext(), PersonalDataActivity.class));
                break;

            // The extra "isVip" passes the cached vip value on: "0" and "1" both open
            // MemberCeterActivity, and any other value, for example before the is_vip reply, opens
            // nothing.
            case R.id.tv_degree:
                //申请vip,成为vip
                if ("0".equals(vip)) {
                    //成为vip
                    Intent intent = new Intent(getContext(), MemberCeterActivity.class);
                    intent.putExtra("isVip", "0");
                    startActivity(intent);

                } else if ("1".equals(vip)) {
                    //说明已经是vip,进入vip信息界面
                    Intent intent = new Intent(getContext(), MemberCeterActivity.class);
                    intent.putExtra("isVip", "1");
                    startActivity(intent);
                }
                break;

            //我的钱包
            case R.id.rl_mine_my_wallet: {

                startActivity(new Intent(getContext(), MyWalletActivity.class));
            }

            break;
            //我的奖金
            case R.id.rl_mine_bonus:
                startActivity(new Intent(getActivity(), BonusActivity.class));
                break;
            //成为城市之主
            case R.id.rl_mine_city_holder: {
                // cityHoldeerState starts as "", so this equals call cannot hit null; states other
                // than "0" or "1" open nothing.
                if (cityHoldeerState.equals("0")) {
                    //未成为城市之主
                    startActivity(new Intent(getContext(), CityHobbyActivity.class));
                } else if (cityHoldeerState.equals("1")) {
                    //已经成为城市之主
                    startActivity(new Intent(getContext(), CityHolderActivity.class));
                }
            }
            break;
            //明信片
            case R.id.rl_mine_postcard:
                Intent intent =new Intent(getActivity(),PublishPostCardActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_seller_circe:
                startActivity(new Intent(getContext(), AdHistoryRedPacketActivity.class));
                break;

            //明信片收藏
            case R.id.rl_post_cards:
                Intent intentCollect = new Intent(getActivity(), CollectPostCardActivity.class);
                startActivity(intentCollect);
                break;
            //粉丝
            case R.id.ll_mine_fan:

                Intent fanInten = new Intent(getContext(), FansActivity.class);
                // Passes the current user's uid under the key FansActivity declares.
                fanInten.putExtra(FansActivity.UID, UserInfo.getInstance().getUid());
                startActivity(fanInten);
                break;
            //站内消息
            case R.id.iv_mine_msg:
                // Started for a result so onActivityResult runs hideBadgeView on return.
                startActivityForResult(new Intent(getContext(), SystemMessageActivity.class), MSG_REQUEST_CODE);
                break;
            case R.id.ll_mine_friend:
                startActivity(new Intent(getContext(), MyFriendActivity.class));
                break;
            case R.id.ll_mine_message:
                startActivity(new Intent(getContext(), MyMessageActivity.class));
                break;
            //品牌入驻
            case R.id.rl_mine_brand: {

                // vip is checked before business, so a non-member always goes to the member
                // center; for example vip "1" with business "0" opens the publish screen, and vip
                // "1" with business "" opens nothing.
                if ("0".equals(vip)) {
                    //成为vip
                    Intent intent1 = new Intent(getContext(), MemberCeterActivity.class);
                    intent1.putExtra("isVip", "0");
                    startActivity(intent1);

                } else if ("0".equals(business)) {
                    //没有入驻商家
                    startActivity(new Intent(getContext(), PublishEntrepreneurshipActivity.class));
                } else if ("1".equals(business)) {
                    //入驻商家并且审核通过了
                    startActivity(new Intent(getContext(), EntrepreneurshipManagerActivity.class));

                }
            }
            break;
            //卖家中心商城
            case R.id.rl_mine_seller: {
                // Web-backed rows all open Ad2Activity with a page address in the "url" extra.
                Intent intent1 = new Intent(getActivity(), Ad2Activity.class);
                intent1.putExtra("url", "https://backend.example/plugin.php?id=xigua_hs&ac=shcenter&mobile=2");
                startActivity(intent1);
            }
            break;
            //我的帖子
            case R.id.ll_mine_join:
                startActivity(new Intent(getContext(), MyPostActivity.class));
                break;
            //收藏取帖
            case R.id.ll_mine_collect_post:
                startActivity(new Intent(getContext(), CollectionActivity.class));
                break;
            //同城帖子管理
            case R.id.ll_mine_same_city_manager:
                Intent intentPost = new Intent(getActivity(), Ad2Activity.class);
                intentPost.putExtra("url", "https://backend.example/plugin.php?id=xigua_hb&ac=mypub&mobile=2");
                startActivity(intentPost);
                break;
            //商品购物车
            case R.id.ll_mine_cart: {
                Intent intentCart = new Intent(getActivity(), Ad2Activity.class);
                intentCart.putExtra("url", "https://backend.example/plugin.php?id=xigua_hm&ac=my_order&do=seckill");
                startActivity(intentCart);
            }
            break;
            //订单信息
            case R.id.rl_order_information: {
                Intent intentOrder = new Intent(getActivity(), Ad2Activity.class);
                intentOrder.putExtra("url", "https://backend.example/plugin.php?id=xigua_pt&ac=order");
                startActivity(intentOrder);
            }
            break;
            //我的关注
            case R.id.rl_mine_focus:
                Intent intentFV = new Intent(getActivity(), Ad2Activity.class);
                intentFV.putExtra("url", "https://backend.example/plugin.php?id=xigua_hs&ac=myfav&mobile=2");
                startActivity(intentFV);
                break;
            //帖子夸奖
            case R.id.rl_post_commend:
                Intent intentCommend = new Intent(getActivity(), Ad2Activity.class);
                intentCommend.putExtra("url", "https://backend.example/plugin.php?id=xigua_hb&ac=mycomment&type=tome&mobile=2");
                startActivity(intentCommend);
                break;
            //收货地址
            case R.id.rl_shipping_address:
                Intent intentAdd = new Intent(getActivity(), Ad2Activity.class);
                intentAdd.putExtra("url", "https://backend.example/plugin.php?id=xigua_hb&ac=myaddr&mobile=2");
                startActivity(intentAdd);
                break;
        }
    }

    //请求签到
    private void requestSignIn() {
        // Sign-in post, tagged with this fragment so onDestroy cancels it along with the avatar
        // upload.
        OkGo.post("https://backend.example/plugin.php?id=api:shijian")
                .tag(this)
                .params("id", "dc_signin:api")
                .params("act", "sign_in")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String string1 = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + string1);
                        try {
                            JSONObject jsonObject = new JSONObject(string1);
                            // A reply without an error key throws JSONException, so no toast is
                            // shown at all.
                            String error = jsonObject.getString("error");
                            if (error.equals("0")) {
                                //请求成功
                            }
                            // The server's message is shown for success and failure alike.
                            String errmsg = jsonObject.getString("errmsg");
                            ToastUtil.toastShow(getContext(), errmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: " + e.getMessage());
                        ToastUtil.showErrorToast(getContext());
                    }
                });
    }

    //设置用户信息,在登录和fragment切回时调用
    private void setUserInfo() {
        // Fills the logged-in header from UserInfo; called from initData, the login result and
        // updateUserInfo.
        tvName.setText(UserInfo.getInstance().getUsername());
        tvDgree.setText(UserInfo.getInstance().getLv());
        tvDgree.setVisibility(View.VISIBLE);
        tvLogin.setVisibility(View.GONE);
        // An empty or null signature shows a fallback text instead of a blank line.
        if (TextUtils.isEmpty(UserInfo.getInstance().getSightml())) {
            tvUserSingin.setText("暂无签名");
        } else {
            tvUserSingin.setText(UserInfo.getInstance().getSightml());
        }

        // The avatar is loaded through CircleTransform so it is drawn as a circle.
        Glide.with(getContext()).load(UserInfo.getInstance().getAvatar()).
                transform(new CircleTransform(getContext())).into(ivIcon);
        llUnlogin.setVisibility(View.GONE);
        llLogin.setVisibility(View.VISIBLE);
        // Marks the header as showing the logged-in state, so updateUserInfo skips a second
        // refresh until exitLogin or initData sets the flag again.
        isExitLogin = false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "onActivityResult: ");

        // resultCode is not checked for the login screen; status is read again instead, since
        // LoginActivity may or may not have stored a login.
        if (requestCode == REQUEST_CODE) {
            //登陆界面的回调
            String status = UserInfo.getInstance().getStatus();
            if (!TextUtils.isEmpty(status) && status.equals("1")) {
                setUserInfo();
                String newscount = UserInfo.getInstance().getNewscount();
                if (!TextUtils.isEmpty(newscount)) {
                    initCount(newscount);
                }
            } else {

                // The user came back without logging in, so the header is left in its logged-out
                // form.
                LogUtil.e(TAG, "状态为空");
            }
        } else if (requestCode == SET_REQUEST_CODE && resultCode == SettingActivity.RESULT_EXIT_LOGIN) {
            //在设置界面退出登录
            exitLogin();
        } else if (requestCode == MSG_REQUEST_CODE) {
            //跳转到站内消息界面并返回
            hideBadgeView();
        } else if (requestCode == PERSONAL_REQUEST_CODE && resultCode == 1010) {
            //用户信息改变
        } else if (requestCode == ACCOUNT_REQUEST_CODE && resultCode == 211) {
            //注销账户了
            exitLogin();
            // Clears the session first, then tells the user to log in again.
            showPromptDialog();
        }
    }

    private void showPromptDialog() {
        // llGroup supplies layout parameters for inflation only; attachToRoot false keeps the
        // dialog view out of the fragment's hierarchy.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog3_layout, llGroup, false);
        TextView btn = (TextView) root.findViewById(R.id.dialog_btn_que);
        TextView msg = (TextView) root.findViewById(R.id.dialog_msg);
        msg.setText("请重新登录");
        // Not cancelable, so back and outside taps leave it open and only the button dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(root)
                .setCancelable(false)
                .create();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void exitLogin() {

        //清除用户信息
        UserInfo.getInstance().setStatus("");
        // Status is cleared first; once it is "", onClick and initData treat the user as logged
        // out.
        UserInfo.getInstance().setVip("");
        UserInfo.getInstance().setTixian("");
        UserInfo.getInstance().setAvatar("");
        UserInfo.getInstance().setBio("");
        UserInfo.getInstance().setBojin("");
        UserInfo.getInstance().setColor("");
        UserInfo.getInstance().setCredits("");
        UserInfo.getInstance().setDisanfangstatus("");
        UserInfo.getInstance().setExtcredits3("");
        UserInfo.getInstance().setLv("");
        UserInfo.getInstance().setMobile("");
        UserInfo.getInstance().setNewscount("");
        UserInfo.getInstance().setRegip("");
        UserInfo.getInstance().setUid("");
        UserInfo.getInstance().setUsername("");
        UserInfo.getInstance().setGroupid("");
        UserInfo.getInstance().setSightml("");
        UserInfo.getInstance().setFubao("");
        UserInfo.getInstance().setToken("");
        UserInfo.getInstance().setAvatar("");
        UserInfo.getInstance().setPaypwdstatus("");
        // Money fields are reset to "0" rather than "", matching how the balance labels show zero.
        UserInfo.getInstance().setAmount("0");
        UserInfo.getInstance().setSpread_money("0");
        UserInfo.getInstance().setRevice_money("0");
        UserInfo.getInstance().setHpcard("");
        SharedPreferences settings = getContext().
                getSharedPreferences("config", Context.MODE_PRIVATE);
        // Preferences file "config" holds the saved login data that the lines below clear.
        SharedPreferences.Editor edit = settings.edit();
        //清除登录信息,但是如果点击了记住密码则不清除用户名和密码
        boolean renmenber = settings.getBoolean("RENMERVER_PASSWORD", false);
        // With remember-password on, the saved user name and password survive logout so the login
        // form can be pre-filled.
        if (!renmenber) {
            edit.remove("user_name");
            edit.remove("pass_word");
        }

        // Auto login is turned off, and token, phone and date keys are removed from the
        // preferences.
        edit.putBoolean("AUOT_LOGIN", false);
        edit.remove("phone_number");
        edit.remove("TOKEN");
        edit.remove("date");
        edit.remove("closePostcard");
        // commit writes synchronously, so the read just below already sees the removed date key
        // and logs "".
        edit.commit();
        String date = settings.getString("date", "");
        LogUtil.i("tag", "datedatelogout" + date);

        // Allows updateUserInfo to repaint the header after a later login that did not pass
        // through onResume.
        isExitLogin = true;
        // Resets the avatar, name and signature to the same logged-out look initData uses.
        Glide.with(getContext()).load(R.mipmap.icon_ueser).
                transform(new CircleTransform(getContext())).into(ivIcon);
        tvName.setText("你还没有登入");
        tvUserSingin.setText("签名在登录后显示");
        hideBadgeView();
        tvDgree.setVisibility(View.GONE);
        tvLogin.setVisibility(View.VISIBLE);

        // Stops MessageService for this activity's context.
        Intent intent = new Intent(getActivity(), MessageService.class);
        getActivity().stopService(intent);
    }

    /**
     * 隐藏站内消息红点
     */
    private void hideBadgeView() {

    }


    /**
     * 判断用户当前的登录状态,切换fragment不会onResume方法
     */
    public void updateUserInfo() {
        // Logs all flags so a skipped refresh can be traced to the condition that failed.
        LogUtil.e(TAG, "isVisibleToUser:" + getUserVisibleHint() + " isViewCreated:" + isViewCreated + " isLoadDataCompleted:" + isLoadDataCompleted + " isExitLogin:" + isExitLogin);
        // All five conditions must hold; for example, after a login made elsewhere while this tab
        // was hidden, isExitLogin is still true and status is "1", so the header refreshes once
        // when the tab is shown and setUserInfo then clears isExitLogin.
        if (getUserVisibleHint() && isViewCreated && isLoadDataCompleted && isExitLogin && "1".equals(UserInfo.getInstance().getStatus())) {
            LogUtil.e(TAG, "update....");
            setUserInfo();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only requests tagged with this fragment, namely the avatar upload and the
        // sign-in post; the four GET requests from initData carry no tag and are not affected.
        OkGo.getInstance().cancelTag(this);

    }

}
