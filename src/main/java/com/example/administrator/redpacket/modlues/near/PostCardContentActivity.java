/*
 * Shows one user's profile card, chosen by the "uid" intent extra, above a tab pager of per-user
 * fragments. loadData builds two fixed tabs and then posts a ShowMp request. Its success callback
 * parses the reply with Gson into the shared data field, fills the header views, appends up to
 * three more tabs and wires the like, chat, friend and follow buttons. Clicks handled in onClick
 * also read data, so collect and address first check that it has loaded, and share() checks the
 * share link copied from it. Sharing and saving a contact go through runtime permission requests;
 * their results come back through onRequestPermissionsResult to listener, keyed by request codes
 * 101 and 106.
 */
package com.example.administrator.redpacket.modlues.near;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.AddPersonActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.FansActivity;
import com.example.administrator.redpacket.modlues.chat.activity.FocusPersoonActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RouteActivity;
import com.example.administrator.redpacket.modlues.chat.fragment.PersonPostcardFragment;
import com.example.administrator.redpacket.modlues.chat.fragment.PersonRedPacketFragment;
import com.example.administrator.redpacket.modlues.chat.fragment.PublishFragment;
import com.example.administrator.redpacket.modlues.mine.activity.MineJoinActivity;
import com.example.administrator.redpacket.modlues.near.bean.GetPersonBean;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NavigationUtill;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves the buttons registered in findViews and initEvent. Buttons whose
 * handlers need the loaded profile (like, chat, add friend, follow) get their own anonymous
 * listeners inside the profile callback instead, so they cannot fire before data is set.
 */
public class PostCardContentActivity extends BaseActivity implements View.OnClickListener {
    TabLayout mTabLayout;
    ViewPager mViewPager;
    String uid;
    /**
     * mTitles and mFragments are parallel lists: the title at index i labels the fragment at index
     * i. Every add must touch both lists in the same order, because getCount reads only mFragments
     * while getPageTitle indexes mTitles.
     */
    List<String> mTitles = new ArrayList<>();
    List<Fragment> mFragments = new ArrayList<>();
    /**
     * The adapter reads both lists live rather than copying them. After each append,
     * notifyDataSetChanged must be called so that the ViewPager, and the TabLayout linked to it in
     * init, pick up the new page and title.
     */
    FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    };
    /**
     * Receives AndPermission results forwarded from onRequestPermissionsResult. Code 101 (storage)
     * leads to share(), and code 106 (storage plus contacts) leads to addContact.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 101) {
                share();
            } else if (requestCode == 106) {
                // data is still null until the profile request succeeds, so a grant that arrives
                // earlier does nothing and shows no message.
                if (data != null) {
                    addContact(PostCardContentActivity.this, data.getUsername(), data.getMobile(), data.getTel());
                }
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A dialog leading to the app's settings appears only when a permission was denied
            // permanently. An ordinary one-time denial falls through silently, and the user can
            // tap again to be asked again.
            if (AndPermission.hasAlwaysDeniedPermission(PostCardContentActivity.this, deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(PostCardContentActivity.this, 101)
                            .show();
                }
                if (requestCode == 106) {
                    AndPermission.defaultSettingDialog(PostCardContentActivity.this, 101)
                            .show();
                }
            }
        }
    };
    /**
     * ll_type_0 and ll_type_1 are two alternative header layouts. loadData hides the first and
     * shows the second when typeid is "1". Views with a "1" suffix are the second layout's copies
     * of the same fields.
     */
    LinearLayout ll_type_0, ll_type_1;
    ImageView ivHead, ivVip, ivGreet;
    TextView tvName, tvSingature, tvTakePart, tvFocus, tvFans, tvFans1;
    TextView tvName1;
    TextView tvJob, tvUnit, tvPhone, tvTelphone, tvAddress;
    ImageView ivHead1, ivVip1;
    LinearLayout ll_view;
    TextView tvView, tvGreet;
    TextView tvAddFocus, tvAddFriend;
    TextView tvChat, tv_collect;
    /**
     * Loading dialog created in loadData and dismissed by either profile callback.
     */
    SpotsDialog mDialog;
    /**
     * The top-right share button, hidden by loadData when the profile has no share link.
     */
    View mRight;
    TextView tvjobDetail;
    TextView m_title;
    /**
     * Local like state, seeded from is_like and flipped after each like reply; it decides which
     * icon the next reply shows.
     */
    boolean isLike = false;

    @Override
    protected void findViews() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        ll_type_0 = findViewById(R.id.ll_type_0);
        ll_type_1 = findViewById(R.id.ll_type_1);
        ivHead = findViewById(R.id.iv_head);
        ivVip = findViewById(R.id.iv_vip);
        tvName = findViewById(R.id.tv_name);
        tvSingature = findViewById(R.id.tv_singature);
        tvTakePart = findViewById(R.id.tv_take_part);
        tvFans = findViewById(R.id.tv_fans);
        tvFocus = findViewById(R.id.tv_focus);
        tvFans1 = findViewById(R.id.tv_fans_1);
        tvName1 = findViewById(R.id.tv_name_1);
        tvJob = findViewById(R.id.tv_job);
        tvjobDetail = findViewById(R.id.tv_job_detail);
        tvUnit = findViewById(R.id.tv_unit);
        tvPhone = findViewById(R.id.tv_phone);
        tvTelphone = findViewById(R.id.tv_telphone);
        tvAddress = findViewById(R.id.tv_address);
        ivHead1 = findViewById(R.id.iv_head_1);
        ivVip1 = findViewById(R.id.iv_vip_1);
        ll_view = findViewById(R.id.ll_view);
        tvView = findViewById(R.id.tv_view);
        tvGreet = findViewById(R.id.tv_greet);
        ivGreet = findViewById(R.id.iv_greet);
        tvAddFriend = findViewById(R.id.tv_add_friend);
        tvAddFocus = findViewById(R.id.tv_add_focus);
        tvChat = findViewById(R.id.tv_chat);
        // The back and top-right buttons are wired here rather than in initEvent; both paths route
        // to the same onClick.
        findViewById(R.id.m_back).setOnClickListener(this);
        mRight = findViewById(R.id.m_right);
        mRight.setOnClickListener(this);
        tv_collect = findViewById(R.id.tv_collect);
        m_title = findViewById(R.id.m_title);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        // These registrations rely on findViews having already looked up the views. tv_phone and
        // tv_telphone are fetched again by id but are the same views as tvPhone and tvTelphone.
        tvFocus.setOnClickListener(this);
        tvFans.setOnClickListener(this);
        tvFans1.setOnClickListener(this);
        tvTakePart.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        findViewById(R.id.tv_contact).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);
        findViewById(R.id.tv_telphone).setOnClickListener(this);
        findViewById(R.id.tv_address).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cases that use data guard it themselves. Cases that only need uid (focus, fans, take
        // part) work before the profile has loaded, as long as init set uid.
        switch (v.getId()) {
            case R.id.tv_phone:
            case R.id.tv_telphone:
                // Dials whatever text the view shows. loadData sets this to mobile or tel; before
                // loading it is the layout's default text.
                callPhone(((TextView) v).getText().toString());
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
            case R.id.tv_share:
                // Sharing needs storage access, so it only requests permission here with code 101.
                // share() runs later from listener.onSucceed once the grant arrives.
                AndPermission.with(PostCardContentActivity.this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();

                break;
            case R.id.tv_contact:
                // Code 106 asks for storage and contacts permissions together; on success listener
                // opens the insert-contact screen with name, mobile and tel from data.
                AndPermission.with(PostCardContentActivity.this)
                        .requestCode(106)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)
                        .send();

                break;
            case R.id.tv_collect:
                // data is assigned only in the profile success callback, so a click during loading
                // shows a wait toast instead of sending a request without an id.
                if (data == null) {
                    ToastUtil.showToast(PostCardContentActivity.this, "等数据加载完毕");
                    return;
                }
                // Toggles the collect state for this card by hpid. errmsg is always shown as a
                // toast. The local flag and styling flip only when error is not "1".
                OkGo.get("https://api.redpacket.example/plugin.php").tag(PostCardContentActivity.this).params("id", "api:newapi").params("c", "hpcard")
                        .params("a", "collect").params("hpid", data.getId()).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.i("tag", decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            ToastUtil.showToast(PostCardContentActivity.this, errmsg);
                            // Any error value other than "1", including "0", counts as success.
                            // For example, is_collect "0" with a reply whose error is "0" becomes
                            // "1" and turns the button red with a red star.
                            if (!"1".equals(error)) {
                                // The new state is derived locally by inverting the current one
                                // rather than read from the reply, so it stays in step only if
                                // every successful request really toggles the server state.
                                if (data.getIs_collect().equals("1")) {
                                    data.setIs_collect("0");
                                    tv_collect.setBackgroundResource(R.drawable.gray_border_shape);
                                    tv_collect.setTextColor(getResources().getColor(R.color.light_text_color));
                                    tv_collect.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_gray_star, 0);
                                } else {
                                    data.setIs_collect("1");
                                    tv_collect.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_red_star, 0);
                                    tv_collect.setBackgroundResource(R.drawable.red_border_shape);
                                    tv_collect.setTextColor(getResources().getColor(R.color.red));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PostCardContentActivity.this);
                    }
                });
                break;
            case R.id.tv_focus:
                // FocusPersoonActivity.UID is the extra key for both the focus and the fans
                // screens, while MineJoinActivity below receives the plain key "uid".
                Intent intent = new Intent(PostCardContentActivity.this, FocusPersoonActivity.class);
                intent.putExtra(FocusPersoonActivity.UID, uid);
                startActivity(intent);
                break;
            case R.id.tv_take_part:
                Intent intent1 = new Intent(PostCardContentActivity.this, MineJoinActivity.class);
                intent1.putExtra("uid", uid);
                startActivity(intent1);
                break;
            case R.id.tv_fans:
            case R.id.tv_fans_1:
                Intent intent2 = new Intent(PostCardContentActivity.this, FansActivity.class);
                intent2.putExtra(FocusPersoonActivity.UID, uid);
                startActivity(intent2);
                break;
            case R.id.tv_address:
                // The route needs the address and coordinates, which only the profile response
                // supplies.
                if (data == null) {
                    ToastUtil.showToast(PostCardContentActivity.this, "等待数据加载完毕");
                    return;
                }
                // Passes address, unit name and coordinates under the keys "attress", "name",
                // "latitude" and "longitude" exactly as spelled here.
                Intent i = new Intent(this, RouteActivity.class);
                i.putExtra("attress", data.getAddr());
                i.putExtra("name", data.getUnit());
                i.putExtra("latitude", data.getLat());
                i.putExtra("longitude", data.getLng());
                startActivity(i);
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with "tel:" plus the number filled in and places no call,
     * so no call permission is requested. For example, text "12345" becomes the URI tel:12345.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Hands the system's permission result to AndPermission, which sorts granted and denied
     * permissions and calls listener.onSucceed or onFailed with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Static and independent of activity state. It opens the system insert-contact screen
     * prefilled with name, primary phone and a tertiary phone; the contact is saved only if the
     * user confirms there, and this code writes nothing itself.
     */
    public static void addContact(Context context, String name, String phone, String tel) {
        Uri insertUri = ContactsContract.Contacts.CONTENT_URI; // 主URI
        Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, tel);
        context.startActivity(intent);
    }

    /**
     * share and headFace are copied from data on load. An empty share link makes share() show a
     * wait toast, and loadData also hides mRight in that case.
     */
    String share;
    String headFace;

    /**
     * Builds a shareable web link from the profile and opens the share panel; the outcome is
     * reported to umShareListener.
     */
    private void share() {
        if (TextUtils.isEmpty(share)) {
            ToastUtil.showToast(PostCardContentActivity.this, "等待数据加载完毕");
            return;
        }
        UMWeb web = new UMWeb(share);
        // A thumbnail is attached only when head_face is non-empty, so a card without a photo
        // still shares a plain link.
        if (!TextUtils.isEmpty(headFace)) {
            UMImage image = new UMImage(PostCardContentActivity.this, headFace);
            web.setThumb(image);
        }
        // The title is the username and the description has three lines. For example, mobile
        // "123", unit "A" and addr "B" give "123\nA\nB". Without data the link goes out with no
        // title or text.
        if (data != null) {
            web.setTitle(data.getUsername());
            web.setDescription(data.getMobile() + "\n" + data.getUnit() + "\n" + data.getAddr());
        }
        // Restricts the panel to the four listed platforms; choosing one starts the share, and
        // umShareListener shows a toast for success, failure or cancel.
        new ShareAction(PostCardContentActivity.this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener).open();
    }

    /**
     * onStart is left empty, so the user gets feedback only when the share finishes, fails or is
     * cancelled.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(final SHARE_MEDIA share_media) {
            LogUtil.e("plat", "platform" + share_media);
            ToastUtil.showToast(PostCardContentActivity.this, "分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showToast(PostCardContentActivity.this, "分享失败啦");
            if (throwable != null) {
                LogUtil.e("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToast(PostCardContentActivity.this, "分享取消啦");
        }
    };

    @Override
    protected void init() {
        // App.getMainColor() is fed to Color.parseColor, which throws IllegalArgumentException on
        // a string it cannot parse, so the theme color must be a valid color string.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar1).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // uid comes only from the intent and is never checked for null. loadData, the fragments
        // and every request read it, so this must have run before loadData.
        uid = getIntent().getStringExtra("uid");
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Up to five pages exist: two fixed tabs plus at most three optional ones. A limit of five
        // keeps every page alive once created, so switching tabs does not reload them.
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(App.getMainColor()));
        mTabLayout.setTabTextColors(Color.GRAY, Color.parseColor(App.getMainColor()));
        // Draw behind the status bar; the top bar is padded by its height below
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The bottom padding equals the navigation bar height, so the content box stays clear of
        // it now that the window may extend under the system bars.
        findViewById(R.id.ll_box).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(this));
        // The top bar is padded by the status bar height so that its content sits below the
        // transparent status bar.
        findViewById(R.id.topbar).setPadding(0, DeviceUtils.getStatuBarHeight(), 0, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request in this class is tagged with the activity, so this cancels all pending
        // ones and keeps their callbacks from touching views after destroy.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_post_card_content;
    }

    /**
     * Profile model shared by all click handlers; null until the ShowMp reply parses, and left
     * null if the request fails.
     */
    GetPersonBean.DataBean data;

    @Override
    protected void loadData() {
        // The dialog blocks the screen while the profile loads; each callback of the ShowMp
        // request dismisses it.
        mDialog = SpotsUtils.getSpotsDialog(this);
        mDialog.show();
        // Two fixed tabs are created before the request, both bound to uid. Adding at index 0 of
        // an empty list is the same as appending, so titles and fragments stay aligned at indices
        // 0 and 1.
        mTitles.add(0, "商圈");
        PersonRedPacketFragment redPacketFragment = new PersonRedPacketFragment();
        redPacketFragment.setUid(uid);
        mFragments.add(0, redPacketFragment);
        PublishFragment fragment = new PublishFragment();
        fragment.setUid(uid);
        mFragments.add(fragment);
        mTitles.add("话题");
        mAdapter.notifyDataSetChanged();
        // Fetches the card for uid. The reply feeds the header views, the optional tabs and all
        // the button listeners below.
        OkGo.post("https://api.redpacket.example/plugin.php").tag(this)
                .params("id", "api:newapi").params("c", "hpcard")
                .params("a", "ShowMp").params("uid", uid).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Every reply in this class goes through StringUtil.decode before JSON parsing.
                String decode = StringUtil.decode(s);
                // The dialog is dismissed before parsing, so it closes even when the reply turns
                // out to be bad.
                mDialog.dismiss();
                // All the handling sits in one try block: any exception, such as Gson returning
                // null data or a missing field, ends in the catch below, which closes the screen.
                try {
                    LogUtil.e("tag", "onSuccess6: " + decode);
                    Gson gson = new Gson();
                    GetPersonBean bean = gson.fromJson(decode, GetPersonBean.class);
                    data = bean.getData();
                    share = data.getShare();
                    headFace = data.getHead_face();
                    // When is_collect is empty, the button keeps its layout styling and is not
                    // forced to either state.
                    if (!TextUtils.isEmpty(data.getIs_collect())) {
                        if (data.getIs_collect().equals("1")) {
                            tv_collect.setBackgroundResource(R.drawable.red_border_shape);
                            tv_collect.setTextColor(getResources().getColor(R.color.red));
                            tv_collect.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_red_star, 0);
                        } else {
                            tv_collect.setBackgroundResource(R.drawable.gray_border_shape);
                            tv_collect.setTextColor(getResources().getColor(R.color.light_text_color));
                            tv_collect.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_gray_star, 0);
                        }
                    }
                    // Only the top-right button is hidden. tv_share stays visible and falls back
                    // to share()'s wait toast.
                    if (TextUtils.isEmpty(data.getShare())) {
                        mRight.setVisibility(View.GONE);
                    }
                    // Optional tabs are appended in a fixed order: a city tab when typeid or
                    // is_vip is "1", a shop tab when seller is "1", and a tab titled cate_text
                    // when link_url is set. For example, is_vip "1", seller "0" and an empty
                    // link_url give three tabs in all.
                    if ("1".equals(data.getTypeid()) || "1".equals(data.getIs_vip())) {
                        mTitles.add("同城");
                        PersonPostcardFragment carFragment = new PersonPostcardFragment();
                        carFragment.setUrl("https://api.redpacket.example/plugin.php?id=xigua_hb&ac=member&uid=" + uid);
                        mFragments.add(carFragment);
                        mAdapter.notifyDataSetChanged();
                    }
                    if ("1".equals(data.getSeller())) {
                        mTitles.add("店铺");
                        PersonPostcardFragment carFragment = new PersonPostcardFragment();
                        carFragment.setUrl("https://api.redpacket.example/plugin.php?id=xigua_hb&ac=member&uid=" + uid + "&type=dianpu");
                        mFragments.add(carFragment);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (!TextUtils.isEmpty(data.getLink_url())) {
                        mTitles.add(data.getCate_text());
                        PersonPostcardFragment carFragment = new PersonPostcardFragment();
                        carFragment.setUrl(data.getLink_url());
                        mFragments.add(carFragment);
                        mAdapter.notifyDataSetChanged();
                    }
                    // typeid "1" switches to the second header layout. getTypeid() is called
                    // directly here, so a null typeid throws into the catch block and closes the
                    // screen.
                    if (data.getTypeid().equals("1")) {
                        ll_type_0.setVisibility(View.GONE);
                        ll_type_1.setVisibility(View.VISIBLE);
                    }
                    tvName.setText(data.getNickname());
                    String signature = data.getSightml();
                    // An empty signature is replaced by a fixed placeholder line.
                    if (TextUtils.isEmpty(signature)) signature = "这个人很懒，没有留什么";
                    tvSingature.setText(signature);
                    // Counts are shown as a fixed label prefix plus the server value; both fans
                    // views get the same count because either layout may be visible.
                    tvFocus.setText("关注" + data.getFollow());
                    tvTakePart.setText("参与" + data.getPartake());
                    tvFans.setText("粉丝" + data.getFans());
                    tvFans1.setText("粉丝" + data.getFans());
                    tvName1.setText(data.getUsername());
                    tvjobDetail.setText(data.getWfz());
                    tvJob.setText(data.getDepartment());
                    tvTelphone.setText(data.getTel());
                    tvPhone.setText(data.getMobile());
                    tvAddress.setText(data.getAddr());
                    tvUnit.setText(data.getUnit());
                    // The two headers use different image fields: avatar for the first layout and
                    // head_face for the second. Both are cropped round and fall back to the
                    // default photo icon on error.
                    Glide.with(PostCardContentActivity.this).load(data.getAvatar()).error(R.mipmap.icon_photo).transform(new CircleTransform(PostCardContentActivity.this)).into(ivHead);
                    Glide.with(PostCardContentActivity.this).load(data.getHead_face()).error(R.mipmap.icon_photo).transform(new CircleTransform(PostCardContentActivity.this)).into(ivHead1);
                    // The title and the VIP badges follow the same typeid/is_vip test as the city
                    // tab, so cards with the city tab also keep their badges.
                    if ("1".equals(data.getTypeid()) || "1".equals(data.getIs_vip())) {
                        m_title.setText("AI智能营销名片");
                    } else {
                        m_title.setText("个人资料");
                        ivVip1.setVisibility(View.GONE);
                        ivVip.setVisibility(View.GONE);
                    }
                    // At most six viewer avatars are shown, each 25 by 20 dp, followed by a "more"
                    // icon when the list is longer. For example, nine viewers give six avatars,
                    // the more icon, and a count text built from 9.
                    if (data.getView() != null) {
                        for (int i = 0; i < data.getView().getLists().size() && i < 6; i++) {
                            ImageView imageView = new ImageView(PostCardContentActivity.this);
                            imageView.setPadding(0, 0, DeviceUtils.dip2px(5), 0);
                            Glide.with(PostCardContentActivity.this).load(data.getView().getLists().get(i).getAvatar()).error(R.mipmap.icon_photo)
                                    .transform(new CornersTransform(PostCardContentActivity.this)).into(imageView);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dip2px(25), DeviceUtils.dip2px(20));
                            ll_view.addView(imageView, params);
                        }
                        if (data.getView().getLists().size() > 6) {
                            ImageView imageView = new ImageView(PostCardContentActivity.this);
                            imageView.setPadding(0, 0, DeviceUtils.dip2px(10), 0);
                            imageView.setImageResource(R.mipmap.icon_gray_more);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dip2px(30), DeviceUtils.dip2px(20));
                            ll_view.addView(imageView, params);
                        }
                        // The viewer count uses the full list size, not the number of avatars
                        // drawn, and the like count is set only when view data exists.
                        tvView.setText(data.getView().getLists().size() + "人浏览");
                        tvGreet.setText("点赞" + data.getLike_count());
                    }
                    // isLike starts false, so only a "1" here shows the red icon at load time.
                    if ("1".equals(data.getIs_like())) {
                        isLike = true;
                        ivGreet.setImageResource(R.mipmap.icon_red_good);
                    }
                    // The like listener is attached only after data is set, so data.getId() is
                    // safe inside it. Each tap posts doLike; the reply's errmsg is shown and
                    // like_count is read from its data object.
                    ivGreet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OkGo.post("https://api.redpacket.example/plugin.php").tag(PostCardContentActivity.this)
                                    .params("id", "api:newapi").params("c", "hpcard")
                                    .params("a", "doLike").params("hpid", data.getId()).execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    Log.i("tag", decode);
                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        ToastUtil.showToast(PostCardContentActivity.this, jsonObject.getString("errmsg"));
                                        JSONObject object = jsonObject.getJSONObject("data");
                                        tvGreet.setText("点赞" + object.getString("like_count"));
                                        // The icon is chosen from the old state before isLike is
                                        // flipped. For example, isLike true shows the gray icon
                                        // and then becomes false. This happens whatever the error
                                        // value, as long as the data object parses.
                                        if (isLike)
                                            ivGreet.setImageResource(R.mipmap.icon_good);
                                        else
                                            ivGreet.setImageResource(R.mipmap.icon_red_good);
                                        isLike = !isLike;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    LogUtil.e("tag", "onError: ");
                                    ToastUtil.showErrorToast(PostCardContentActivity.this);
                                }
                            });
                        }
                    });
                    // Chat refuses when uid equals the signed-in user's uid; otherwise it opens
                    // ChatActivity with the uid, nickname and avatar from the loaded profile.
                    tvChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (uid.equals(UserInfo.getInstance().getUid())) {
                                ToastUtil.showToast(PostCardContentActivity.this, "自己不能和自己聊天");
                            } else {
                                Intent intent = new Intent(PostCardContentActivity.this, ChatActivity.class);
                                intent.putExtra(ChatActivity.TOUID, uid);
                                intent.putExtra(ChatActivity.NAME, data.getNickname());
                                intent.putExtra(ChatActivity.HEAD, data.getAvatar());
                                startActivity(intent);
                            }
                        }
                    });
                    // isFriend keeps its default false unless is_friend is "1", which also styles
                    // the button as already a friend.
                    if ("1".equals(data.getIs_friend())) {
                        isFriend = true;
                        tvAddFriend.setText("好友");
                        tvAddFriend.setBackgroundResource(R.drawable.red_solid_circle_rectagngle_shape);
                        tvAddFriend.setTextColor(getResources().getColor(R.color.white));
                    }
                    // The button has three outcomes: a toast for the user's own card,
                    // AddPersonActivity for non-friends (isFriend stays false, because the request
                    // is made there), and a removal confirmation dialog for friends.
                    tvAddFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (uid.equals(UserInfo.getInstance().getUid())) {
                                ToastUtil.showToast(PostCardContentActivity.this, "自己不能添加自己");
                            } else if (!isFriend) {
                                Intent intent = new Intent(PostCardContentActivity.this, AddPersonActivity.class);
                                intent.putExtra("USER_NAME", data.getNickname());
                                intent.putExtra("UID", uid);
                                startActivity(intent);
                            } else {
                                AlertDialog dialog = new AlertDialog.Builder(PostCardContentActivity.this).setTitle("删除" + data.getNickname())
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Removal sends touid to the ignore action. Only
                                                // error "0" resets isFriend and restores the
                                                // add-friend styling; other replies leave the button
                                                // unchanged.
                                                OkGo.get("https://api.redpacket.example/plugin.php?id=api:friends&act=ignore").tag(PostCardContentActivity.this)
                                                        .params("touid", uid).execute(new StringCallback() {


                                                    @Override
                                                    public void onSuccess(String s, Call call, Response response) {
                                                        String decode = StringUtil.decode(s);
                                                        LogUtil.e("tag", "onSuccess: " + decode);
                                                        Gson gson = new Gson();
                                                        try {
                                                            JSONObject object = new JSONObject(decode);
                                                            String error = object.getString("error");
                                                            if (error.equals("0")) {
                                                                isFriend = false;
                                                                tvAddFriend.setText("加好友");
                                                                tvAddFriend.setBackgroundResource(R.drawable.red_border_circle_rectagngle_shape);
                                                                tvAddFriend.setTextColor(getResources().getColor(R.color.red));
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
                                                        ToastUtil.showErrorToast(PostCardContentActivity.this);
                                                    }
                                                });
                                                // The dialog closes as soon as the request is sent,
                                                // without waiting for the reply, which updates the
                                                // button later.
                                                dialog.dismiss();
                                            }
                                        }).create();
                                dialog.show();
                            }
                        }
                    });
                    // Both branches set isFocus and the styling explicitly, so the button always
                    // matches is_follow after load.
                    if ("1".equals(data.getIs_follow())) {
                        isFocus = true;
                        tvAddFocus.setText("取消关注");
                        tvAddFocus.setTextColor(getResources().getColor(R.color.white));
                        tvAddFocus.setBackgroundResource(R.drawable.red_solid_circle_rectagngle_shape);
                    } else {
                        isFocus = false;
                        tvAddFocus.setText("关注");
                        tvAddFocus.setTextColor(getResources().getColor(R.color.red));
                        tvAddFocus.setBackgroundResource(R.drawable.red_border_circle_rectagngle_shape);
                    }
                    // Toggles following: act "add" with special "0" when not following, act "del"
                    // when following. In both directions isFocus and the styling change only when
                    // the reply's error is "0".
                    tvAddFocus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (uid.equals(UserInfo.getInstance().getUid())) {
                                ToastUtil.showToast(PostCardContentActivity.this, "自己不能关注自己");
                            } else if (!isFocus) {
                                OkGo.post("https://api.redpacket.example/plugin.php?id=api:follows").tag(PostCardContentActivity.this)
                                        .params("act", "add").params("fuid", uid)
                                        .params("special", "0").execute(new StringCallback() {

                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String decode = StringUtil.decode(s);
                                        LogUtil.e("tag", "onSuccess: " + decode);
                                        Gson gson = new Gson();
                                        try {
                                            JSONObject object = new JSONObject(decode);
                                            String error = object.getString("error");
                                            if (error.equals("0")) {
                                                isFocus = true;
                                                tvAddFocus.setText("取消关注");
                                                tvAddFocus.setTextColor(getResources().getColor(R.color.white));
                                                tvAddFocus.setBackgroundResource(R.drawable.red_solid_circle_rectagngle_shape);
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
                                        ToastUtil.showErrorToast(PostCardContentActivity.this);
                                    }
                                });
                            } else {
                                OkGo.post("https://api.redpacket.example/plugin.php?id=api:follows").tag(PostCardContentActivity.this)
                                        .params("act", "del").params("fuid", uid).execute(new StringCallback() {

                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String decode = StringUtil.decode(s);
                                        LogUtil.e("tag", "onSuccess: " + decode);
                                        Gson gson = new Gson();
                                        try {
                                            JSONObject object = new JSONObject(decode);
                                            String error = object.getString("error");
                                            if (error.equals("0")) {
                                                isFocus = false;
                                                tvAddFocus.setText("关注");
                                                tvAddFocus.setTextColor(getResources().getColor(R.color.red));
                                                tvAddFocus.setBackgroundResource(R.drawable.red_border_circle_rectagngle_shape);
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
                                        ToastUtil.showErrorToast(PostCardContentActivity.this);
                                    }
                                });
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any failure while applying the reply shows a data-error toast and closes the
                    // screen, because the card cannot be shown without data.
                    ToastUtil.showToast(PostCardContentActivity.this, "数据异常");
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mDialog.dismiss();
                LogUtil.e("tag", "onError: ");
                ToastUtil.showErrorToast(PostCardContentActivity.this);
            }
        });
    }

    //是否已添加好友
    boolean isFriend;
    //是否关注
    boolean isFocus;
}
