/*
 * Shows one user's profile page: a collapsing header with name, level, round avatar, signature and
 * post, following and follower counts, a three-page pager, and buttons to chat, follow, add or
 * delete a friend, and blacklist or report the user. init reads the profile's uid from the intent,
 * and onResume calls loadData, which fetches the profile and the blacklist status. The success
 * callbacks fill the shared fields add, name, focus, haed and blackPerson. The click handlers read
 * those fields to choose which request to send, then flip them when the server answers with error
 * "0". Every request is tagged with this activity and cancelled in onDestroy.
 */
package com.example.administrator.redpacket.modlues.recommend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.example.administrator.redpacket.modlues.chat.activity.ReportActivity;
import com.example.administrator.redpacket.modlues.chat.bean.PersonBean;
import com.example.administrator.redpacket.modlues.mine.activity.PersonalDataActivity;
import com.example.administrator.redpacket.modlues.recommend.adapter.RedPacketContentFragmentPagerAdapter;
import com.example.administrator.redpacket.modlues.recommend.fragment.RedPacketContentFragment;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NavigationUtill;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RedPacketContentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by every LogUtil call in this activity.
     */
    public static String TAG = "RedPacketContentActivity";
    /**
     * Intent extra key under which callers pass the profile's uid; init reads it with
     * getStringExtra.
     */
    public static String UID = "UID";
    AppBarLayout appBarLayout;
    ViewPager mViewPager;
    Toolbar mToolbar;
    CollapsingToolbarLayout toolbar_layout;
    ImageView ivBack;
    ImageView ivIcon;
    TextView tvName;
    TextView tvName1;
    TextView tvDegree;
    TextView tvSingature;

    TextView tvFollower;
    TextView tvFollowing;
    TextView tvPost;
    TextView tvChat;
    TextView tvFocus;
    TextView tvAddFriend;
    LinearLayout llFriendBox;
    ImageView ivMore;
    TextView tvEdit;
    LinearLayout llBox;
    RedPacketContentFragmentPagerAdapter adapter;
    /**
     * Friend flag from the profile response: "0" means not a friend, and any other value is shown
     * as a friend. It stays null until loadData's profile request succeeds, and addFriend and
     * setAdd call equals on it.
     */
    String add;
    /**
     * Username from the profile response, passed to AddPersonActivity and ChatActivity and used in
     * the delete-friend dialog title.
     */
    String name;
    /**
     * Rebuilt on each iv_more click; the blacklist and report branches of onClick dismiss this
     * instance, so they assume the popup was opened first.
     */
    PopupWindow popupWindow;
    /**
     * uid of the profile being shown, sent as the target of every request here.
     */
    String uid;
    /**
     * Follow flag from the profile response: "0" means not followed. It is null until the profile
     * loads, and focus and setFocus read it.
     */
    String focus;
    int page = 1;
    /**
     * Set from the isblacklist response and flipped after a successful blacklist_add or
     * blacklist_del. It chooses which request tv_black_person sends and the label the popup shows.
     */
    boolean blackPerson = false;//判断是否拉黑
    /**
     * Avatar URL copied from the profile response and passed to ChatActivity; it stays empty until
     * the profile has loaded.
     */
    String haed = "";

    @Override
    protected void findViews() {
        // Binds each header, button and container view by id; every later method uses these
        // fields.
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName1 = (TextView) findViewById(R.id.tv_name1);
        tvDegree = (TextView) findViewById(R.id.tv_degree);
        tvSingature = (TextView) findViewById(R.id.tv_singature);
        tvFollower = (TextView) findViewById(R.id.tv_follower);
        tvFollowing = (TextView) findViewById(R.id.tv_following);
        tvPost = (TextView) findViewById(R.id.tv_post);
        tvChat = (TextView) findViewById(R.id.tv_chat);
        tvFocus = (TextView) findViewById(R.id.tv_focus);
        tvAddFriend = (TextView) findViewById(R.id.tv_add_friend);
        llFriendBox = (LinearLayout) findViewById(R.id.LL_friend_box);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        llBox = (LinearLayout) findViewById(R.id.ll_box);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
    }


    @Override
    protected void initEvent() {
        // Back arrow closes the page.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Three separate fragment instances, one per pager page; the adapter receives them in this
        // order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RedPacketContentFragment());
        fragments.add(new RedPacketContentFragment());
        fragments.add(new RedPacketContentFragment());

        adapter = new RedPacketContentFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);

        // All action buttons share the activity's onClick, which switches on the view id.
        tvAddFriend.setOnClickListener(this);
        tvFocus.setOnClickListener(this);
        tvFollower.setOnClickListener(this);
        tvFollowing.setOnClickListener(this);
        tvChat.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        tvEdit.setOnClickListener(this);

        // Shows the second name label only when the app bar is fully collapsed. For example, with
        // a total scroll range of 300 px, an offset of -300 makes it visible and -120 hides it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    tvName1.setVisibility(View.VISIBLE);
                } else {
                    tvName1.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch for every button registered in initEvent and for the two popup entries, which
        // are registered when the popup is built.
        switch (v.getId()) {
            case R.id.iv_more:
                // A fresh popup is inflated on each tap, so its blacklist label always reflects
                // the current blackPerson value.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_black__report_person, null);
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A non-null transparent background, together with setOutsideTouchable, lets a
                // touch outside the popup dismiss it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setOutsideTouchable(true);
                TextView tvBlack = (TextView) view.findViewById(R.id.tv_black_person);
                tvBlack.setOnClickListener(this);
                if (blackPerson) {
                    tvBlack.setText("取消拉黑");
                } else {
                    tvBlack.setText("拉黑");
                }

                view.findViewById(R.id.tv_report_person).setOnClickListener(this);
                popupWindow.setWidth(DeviceUtils.dip2px(120));
                // The x offset aligns the popup's right edge with the anchor's right edge. For
                // example, if iv_more is 40dp wide, the offset is -120dp + 40dp = -80dp, so the
                // 120dp popup ends exactly where the icon ends. Here v is iv_more itself.
                popupWindow.showAsDropDown(ivMore, -DeviceUtils.dip2px(120) + v.getWidth(), 0);
                break;
            case R.id.tv_following:
                Intent intent = new Intent(this, FocusPersoonActivity.class);
                // Both the following and follower screens receive the uid under
                // FocusPersoonActivity.UID.
                intent.putExtra(FocusPersoonActivity.UID, uid);
                startActivity(intent);
                break;
            case R.id.tv_follower:
                intent = new Intent(this, FansActivity.class);
                intent.putExtra(FocusPersoonActivity.UID, uid);
                startActivity(intent);
                break;
            case R.id.tv_edit:
                // tv_edit is only visible on the signed-in user's own profile (see init), so this
                // opens their own data editor.
                intent = new Intent(this, PersonalDataActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_add_friend:
                addFriend();
                break;
            case R.id.tv_focus:
                focus();
                break;
            case R.id.tv_chat:
                // name and haed come from the last profile response; before it arrives, name is
                // null and haed is empty.
                intent = new Intent(this, ChatActivity.class);
                intent.putExtra(ChatActivity.TOUID, uid);
                intent.putExtra(ChatActivity.NAME, name);
                intent.putExtra(ChatActivity.HEAD, haed);
                startActivity(intent);
                break;
            case R.id.tv_black_person:
                // The popup is dismissed before the request is sent; its label is only refreshed
                // when it is rebuilt on the next iv_more tap.
                popupWindow.dismiss();
                // Not blacklisted yet, so this sends blacklist_add. On error "0" the flag turns
                // true. Any other code or unparsable JSON leaves the flag as it was, and the
                // exception is only printed.
                if (!blackPerson) {
                    OkGo.get("https://app.redpacket.example/plugin.php?id=api:friends")     // 请求方式和请求url
                            .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                            .params("act", "blacklist_add")
                            .params("uid", uid)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // Responses are passed through StringUtil.decode before JSON
                                    // parsing; every callback in this class does the same.
                                    s = StringUtil.decode(s);
                                    LogUtil.e(TAG, "onSuccess: " + s);
                                    Gson gson = new Gson();
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        if (jsonObject.getString("error").equals("0")) {
                                            blackPerson = true;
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
                                    // Network failures show a generic error toast and leave
                                    // blackPerson unchanged.
                                    ToastUtil.showErrorToast(RedPacketContentActivity.this);
                                }
                            });
                } else {
                    // Already blacklisted, so this sends blacklist_del; only error "0" turns the
                    // flag back to false.
                    OkGo.get("https://app.redpacket.example/plugin.php?id=api:friends")     // 请求方式和请求url
                            .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                            .params("act", "blacklist_del")
                            .params("uid", uid)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.e(TAG, "onSuccess: " + s);
                                    Gson gson = new Gson();
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        if (jsonObject.getString("error").equals("0")) {
                                            blackPerson = false;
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
                                    ToastUtil.showErrorToast(RedPacketContentActivity.this);
                                }
                            });
                }
                break;
            case R.id.tv_report_person:
                // Opens the report screen for this uid, then closes the popup.
                intent = new Intent(this, ReportActivity.class);
                intent.putExtra(ReportActivity.UID, uid);
                startActivity(intent);
                popupWindow.dismiss();
                break;
        }

    }

    /**
     * Branches on add, which loadData sets; if the profile has not loaded, add is still null. With
     * "0" it opens AddPersonActivity using literal extra keys. Otherwise it asks for confirmation
     * and sends the ignore request to remove the friend.
     */
    public void addFriend() {

        if (add.equals("0")) {
            Intent intent = new Intent(this, AddPersonActivity.class);
            intent.putExtra("USER_NAME", name);
            intent.putExtra("UID", uid);
            startActivity(intent);
        } else {
            // The confirmation dialog title is a delete prefix plus the user's name; cancel only
            // dismisses the dialog.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("删除" + name)//设置对话框的标题
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确认", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            //删除好友
                            OkGo.get("https://app.redpacket.example/plugin.php?id=api:friends&act=ignore")     // 请求方式和请求url
                                    .tag(RedPacketContentActivity.this)                       // 请求的 tag, 主要用于取消对应的请求
                                    .params("touid", uid)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            s = StringUtil.decode(s);
                                            LogUtil.e(TAG, "onSuccess: " + s);
                                            Gson gson = new Gson();
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                // On success, add becomes "0" and setAdd swaps the
                                                // button back to the add-friend icon and label, so
                                                // the next tap takes the add path.
                                                if (jsonObject.getString("error").equals("0")) {
                                                    add = "0";
                                                    setAdd();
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
                                            ToastUtil.showErrorToast(RedPacketContentActivity.this);
                                        }
                                    });
                            // The dialog closes as soon as the request is issued; the result
                            // arrives later in the callbacks above.
                            dialog.dismiss();
                        }
                    }).create();//创建对话框
            dialog.show();//显示对话框

        }

    }

    /**
     * Toggles following based on the focus field. "0" sends a POST with act=add, fuid and special
     * "0"; any other value sends act=del. Each success flips focus and calls setFocus, and
     * failures leave the field and button unchanged.
     */
    public void focus() {
        if (focus.equals("0")) {
            //关注
            OkGo.post("https://app.redpacket.example/plugin.php?id=api:follows")     // 请求方式和请求url
                    .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                    .params("act", "add")
                    .params("fuid", uid)
                    .params("special", "0")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.e(TAG, "onSuccess: " + s);
                            Gson gson = new Gson();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getString("error").equals("0")) {
                                    // Following succeeded, so focus becomes "1" and the button
                                    // switches to its unfollow state.
                                    focus = "1";
                                    setFocus();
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
                            ToastUtil.showErrorToast(RedPacketContentActivity.this);
                        }
                    });
        } else {
            //取关
            OkGo.post("https://app.redpacket.example/plugin.php?id=api:follows")     // 请求方式和请求url
                    .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                    .params("act", "del")
                    .params("fuid", uid)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.e(TAG, "onSuccess: " + s);
                            Gson gson = new Gson();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getString("error").equals("0")) {
                                    // Unfollow succeeded, so focus returns to "0" and the button
                                    // again offers to follow.
                                    focus = "0";
                                    setFocus();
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
                            ToastUtil.showErrorToast(RedPacketContentActivity.this);
                        }
                    });
        }
    }

    @Override
    protected void init() {
        // FLAG_LAYOUT_NO_LIMITS below lets content draw under the status bar. Pushing the toolbar
        // down by the status bar height keeps it from sitting beneath it.
        CollapsingToolbarLayout.LayoutParams mToolbarLayoutParam = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        mToolbarLayoutParam.topMargin = DeviceUtils.getStatuBarHeight();
        mToolbar.setLayoutParams(mToolbarLayoutParam);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Bottom padding equal to the navigation bar height keeps content above that bar, since
        // the window now extends past the system bars.
        llBox.setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(this));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // uid must be in the intent: equals is called on it here and in loadData. Matching the
        // signed-in user's uid hides the more menu and shows the edit button instead.
        uid = getIntent().getStringExtra(UID);
        if (uid.equals(UserInfo.getInstance().getUid())) {
            ivMore.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
        }
        // The collapsed-header scrim uses the app's main color string; Color.parseColor throws
        // IllegalArgumentException if that string is not a recognized color.
        toolbar_layout.setContentScrimColor(Color.parseColor(App.getMainColor()));
    }

    /**
     * Reloads on every resume, so counts and friend, follow and blacklist states refresh after
     * returning from the chat, fans, add-friend or edit screens. The padding is recomputed each
     * time as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        llBox.setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(this));
        loadData();
    }

    /**
     * Sends two independent requests, the profile and the blacklist status. Their callbacks may
     * arrive in either order, and each sets only its own fields.
     */
    @Override
    protected void loadData() {
        OkGo.get("https://app.redpacket.example/plugin.php?id=api:userinfos")     // 请求方式和请求url
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .params("act", "show")
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + s);
                        Gson gson = new Gson();
                        // A null bean or null data returns early, leaving every view and field as
                        // it was, including a null add or focus.
                        PersonBean personBean = gson.fromJson(s, PersonBean.class);
                        if (personBean == null || personBean.getData() == null) {
                            return;
                        }
                        tvName.setText(personBean.getData().getUsername());
                        tvName1.setText(personBean.getData().getUsername());
                        tvDegree.setText(personBean.getData().getLevel());
                        // The avatar URL is kept for ChatActivity and also loaded with a circular
                        // transform into the header icon.
                        haed = personBean.getData().getAvatar();
                        Glide.with(RedPacketContentActivity.this).load(personBean.getData().getAvatar()).transform(new CircleTransform(RedPacketContentActivity.this)).into(ivIcon);
                        // Counts are shown after fixed text prefixes for posts, following and
                        // followers.
                        tvPost.setText("参与" + personBean.getData().getPosts());
                        tvFollowing.setText("关注" + personBean.getData().getFollowing());
                        tvFollower.setText("粉丝" + personBean.getData().getFollower());
                        // An empty or null signature shows a placeholder text instead.
                        if (TextUtils.isEmpty(personBean.getData().getSightml())) {
                            tvSingature.setText("暂无签名");
                        } else {
                            tvSingature.setText(personBean.getData().getSightml());
                        }
                        // These fields must be set before setAdd and setFocus below, since both
                        // read them.
                        add = personBean.getData().getFriend();
                        name = personBean.getData().getUsername();
                        focus = personBean.getData().getFollow();
                        // The friend and follow box is shown only for other users; on the user's
                        // own profile it keeps its layout visibility.
                        if (!uid.equals(UserInfo.getInstance().getUid()))
                            llFriendBox.setVisibility(View.VISIBLE);
                        setAdd();
                        setFocus();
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
                        ToastUtil.showErrorToast(RedPacketContentActivity.this);
                    }
                });
        //得到是否拉黑的状态
        OkGo.get("https://app.redpacket.example/plugin.php?id=api:friends")     // 请求方式和请求url
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .params("act", "isblacklist")
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + s);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only the string "0" means not blacklisted; any other value counts as
                            // blacklisted. A missing key throws, which leaves the flag unchanged.
                            if (jsonObject.getString("blacklist").equals("0")) {
                                blackPerson = false;
                            } else {
                                blackPerson = true;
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
                        ToastUtil.showErrorToast(RedPacketContentActivity.this);
                    }
                });

    }

    /**
     * Sets the friend button's icon and label from add: "0" gives the add-friend icon and label,
     * anything else gives the delete-friend ones. setCompoundDrawables draws with the drawable's
     * own bounds, so bounds are first set to the intrinsic size; otherwise the icon would not
     * appear.
     */
    public void setAdd() {
        if (add.equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.add_friend);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAddFriend.setCompoundDrawables(drawable, null, null, null);
            tvAddFriend.setText("添加好友");
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.delete_friend);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAddFriend.setCompoundDrawables(drawable, null, null, null);
            tvAddFriend.setText("删除好友");
        }
    }

    /**
     * Same pattern as setAdd, driven by focus: "0" shows the follow icon and label, any other
     * value shows the unfollow icon and label.
     */
    public void setFocus() {
        if (focus.equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.focus_friend);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvFocus.setCompoundDrawables(drawable, null, null, null);
            tvFocus.setText("关注TA");
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.unfocus_friend);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvFocus.setCompoundDrawables(drawable, null, null, null);
            tvFocus.setText("取消关注");
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_red_packet_content;
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request tagged with this activity, so no callback updates views or
        // fields after it is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
