/*
 * Shows one user's profile page for the uid passed in the UID intent extra. loadData sends two
 * requests: one fetches the profile and fills the header, the friend and follow buttons and the
 * tab pages, and the other reads whether that user is blacklisted. The fields add, focus and
 * blackPerson hold the server's current answers. The friend, follow and blacklist actions read
 * them to choose which request to send, and change them only when the server returns error "0".
 * onResume reloads the profile on every resume after the first one, and onDestroy cancels every
 * request tagged with this activity.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.adapter.PersonViewPagerAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.PersonBean;
import com.example.administrator.redpacket.modlues.chat.fragment.PersonFragment;
import com.example.administrator.redpacket.modlues.chat.fragment.PersonPostcardFragment;
import com.example.administrator.redpacket.modlues.chat.fragment.PersonRedPacketFragment;
import com.example.administrator.redpacket.modlues.chat.fragment.PublishFragment;
import com.example.administrator.redpacket.modlues.mine.activity.PersonalDataActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.FastBlurUtil;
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

public class PersonActivity extends BaseActivity implements View.OnClickListener{
    public static String TAG="PersonActivity";
    /**
     * Intent extra key the caller must use to pass the uid of the profile to show; init reads it
     * and compares it with equals, so it must not be missing.
     */
    public static String UID="UID";
    ViewPager mViewPager;
    Toolbar mToolbar ;
    TabLayout mTableLayout;
    PersonViewPagerAdapter adapter;
    ImageView ivBack,ivIcon,ivMore,ivBg;
    TextView tvName,tvName1,tvDegree,tvSingature,tvPost,tvFocus,tvAddFriend,tvChat,tvFollower,tvFollowing,tvEdit;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout toolbar_layout;
    /**
     * add, focus and vip hold raw flag strings from the profile response: "0" means not a friend,
     * not followed, or not a vip, and any other value means the opposite. name is the username.
     * All of them stay null until the first profile response arrives.
     */
    String add,name,uid,focus,vip;
    LinearLayout llFriendBox,llBox;
    /**
     * Rebuilt each time the more icon is tapped; the blacklist and report handlers dismiss
     * whichever instance was shown last.
     */
    PopupWindow popupWindow;
    int page=1;
    /**
     * Blacklist state of the shown user, set by the isblacklist request and flipped by successful
     * add or remove calls; it chooses the popup label and which request runs.
     */
    boolean blackPerson=false;
    /**
     * Avatar URL from the last profile response, passed to the chat screen; it stays empty until a
     * profile has loaded.
     */
    String haed="";
    @Override
    protected void findViews() {
        mViewPager=(ViewPager) findViewById(R.id.view_pager);
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        mTableLayout=(TabLayout)findViewById(R.id.tab_layout);
        ivBack=(ImageView)findViewById(R.id.iv_back);
        ivIcon=(ImageView)findViewById(R.id.iv_icon);
        tvName=(TextView)findViewById(R.id.tv_name);
        tvName1 =(TextView)findViewById(R.id.tv_name1);
        tvDegree=(TextView)findViewById(R.id.tv_degree);
        tvSingature=(TextView)findViewById(R.id.tv_singature);
        tvFollower=(TextView)findViewById(R.id.tv_follower);
        tvFollowing=(TextView)findViewById(R.id.tv_following);
        tvPost=(TextView)findViewById(R.id.tv_post);
        tvChat=(TextView)findViewById(R.id.tv_chat);
        tvFocus=(TextView)findViewById(R.id.tv_focus);
        tvAddFriend=(TextView)findViewById(R.id.tv_add_friend);
        llFriendBox=(LinearLayout)findViewById(R.id.LL_friend_box);
        ivMore=(ImageView)findViewById(R.id.iv_more);
        tvEdit=(TextView)findViewById(R.id.tv_edit);
        llBox=(LinearLayout)findViewById(R.id.ll_box);
        appBarLayout=(AppBarLayout)findViewById(R.id.app_bar);
        toolbar_layout=(CollapsingToolbarLayout)findViewById(R.id.toolbar_layout);
        ivBg=(ImageView)findViewById(R.id.iv_bg);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is built from mFragmentList and mTitleList; loadData fills both lists later
        // and calls notifyDataSetChanged to rebuild the tabs.
        mTableLayout.setupWithViewPager(mViewPager);
        adapter=new PersonViewPagerAdapter(getSupportFragmentManager(),mFragmentList,mTitleList);
        mViewPager.setAdapter(adapter);
        // The main colour string from App is parsed with Color.parseColor and used both for the
        // selected indicator and the selected tab text; unselected tabs are gray.
        mTableLayout.setSelectedTabIndicatorColor(Color.parseColor(App.getMainColor()));
        mTableLayout.setTabTextColors(Color.GRAY,Color.parseColor(App.getMainColor()));
        tvAddFriend.setOnClickListener(this);
        tvFocus.setOnClickListener(this);
        tvFollower.setOnClickListener(this);
        tvFollowing.setOnClickListener(this);
        tvChat.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the AppBarLayout's vertical offset, which is zero or negative. The second
                // name label shows only once the bar is fully collapsed. For example, with a total
                // scroll range of 400, an offset of -400 shows it and -399 hides it again.
                if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                        tvName1.setVisibility(View.VISIBLE);
                } else {
                    tvName1.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * One handler serves the page's buttons and the two rows inside the more popup, which is why
     * the popup rows register this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_more:
                 // The popup is inflated fresh on each tap, so its label always matches the
                 // current blackPerson value ("取消拉黑" removes the block and "拉黑" adds it).
                 View view=LayoutInflater.from(this).inflate(R.layout.dialog_black__report_person,null);
                 popupWindow =new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setOutsideTouchable(true);
                TextView tvBlack=(TextView)view.findViewById(R.id.tv_black_person);
                tvBlack.setOnClickListener(this);
                if(blackPerson){
                    tvBlack.setText("取消拉黑");
                }else {
                    tvBlack.setText("拉黑");
                }
                view.findViewById(R.id.tv_report_person).setOnClickListener(this);
                popupWindow.setWidth(DeviceUtils.dip2px(120));
                // Here v is the more icon. The x offset of minus the popup width plus the icon
                // width lines up the popup's right edge with the icon's right edge. For example,
                // if 120dp is 360px and the icon is 72px wide, the offset is -288px.
                popupWindow.showAsDropDown(ivMore,-+DeviceUtils.dip2px(120)+v.getWidth(),0);
                break;
            case R.id.tv_following:
                // Following and fans lists both receive the shown uid under
                // FocusPersoonActivity.UID.
                Intent intent=new Intent(this, FocusPersoonActivity.class);
                intent.putExtra(FocusPersoonActivity.UID,uid);
                startActivity(intent);
                break;
            case R.id.tv_follower:
                Intent intent1=new Intent(this, FansActivity.class);
                intent1.putExtra(FocusPersoonActivity.UID,uid);
                startActivity(intent1);
                break;
            case R.id.tv_edit:
                // Editing opens the current user's own data screen with no uid; the edit button is
                // only made visible when viewing one's own profile.
                Intent intent11=new Intent(this, PersonalDataActivity.class);
                startActivity(intent11);
                break;
            case R.id.tv_add_friend:
                addFriend();
                break;
            case R.id.tv_focus:
                focus();
                break;
            case R.id.tv_chat:
                // name and haed come from the latest profile response; if it has not arrived yet,
                // the chat screen gets null and an empty string.
                Intent intent2=new Intent(this, ChatActivity.class);
                intent2.putExtra(ChatActivity.TOUID,uid);
                intent2.putExtra(ChatActivity.NAME,name);
                intent2.putExtra(ChatActivity.HEAD,haed);
                startActivity(intent2);
                break;
            case R.id.tv_black_person:
                // This row exists only inside the popup, so popupWindow was set when the popup was
                // built and is dismissed before the request goes out.
                popupWindow.dismiss();
                if(!blackPerson){
                    // Adds the user to the blacklist. Inside onClick, this is the activity, so
                    // onDestroy's cancelTag also stops this request.
                    OkGo.get("https://app.example/plugin.php?id=api:friends")
                            .tag(this)
                            .params("act","blacklist_add")
                            .params("uid",uid)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String s1=StringUtil.decode(s);
                                    LogUtil.e(TAG,"onSuccess: "+s1);
                                    Gson gson=new Gson();
                                    try {
                                        JSONObject jsonObject=new JSONObject(s1);
                                        // Only error "0" marks the block as done. A missing key or
                                        // bad JSON throws, the exception is caught, and
                                        // blackPerson keeps its old value.
                                        if(jsonObject.getString("error").equals("0")){
                                            blackPerson=true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void parseError(Call call, Exception e) {
                                    super.parseError(call, e);
                                    LogUtil.e(TAG,"parseError: ");
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    LogUtil.e(TAG,"onError: ");
                                    // Transport failures show the shared error toast; blackPerson
                                    // is left as it was.
                                    ToastUtil.showErrorToast(PersonActivity.this);
                                }
                            });
                }else {
                    // Removes the user from the blacklist; the handlers mirror the add branch, but
                    // success sets blackPerson to false.
                    OkGo.get("https://app.example/plugin.php?id=api:friends")
                            .tag(this)
                            .params("act","blacklist_del")
                            .params("uid",uid)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String s1=StringUtil.decode(s);
                                    LogUtil.e(TAG,"onSuccess: "+s1);
                                    Gson gson=new Gson();
                                    try {
                                        JSONObject jsonObject=new JSONObject(s1);
                                        if(jsonObject.getString("error").equals("0")){
                                            blackPerson=false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void parseError(Call call, Exception e) {
                                    super.parseError(call, e);
                                    LogUtil.e(TAG,"parseError: ");
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    LogUtil.e(TAG,"onError: ");
                                    ToastUtil.showErrorToast(PersonActivity.this);
                                }
                            });
                }
                break;
            case R.id.tv_report_person:
                // Report opens ReportActivity with the uid, then closes the popup.
                Intent intent3=new Intent(this, ReportActivity.class);
                intent3.putExtra(ReportActivity.UID,uid);
                startActivity(intent3);
                popupWindow.dismiss();
                break;

        }
    }
    /**
     * Expects add to be filled by a profile response. With "0" it opens the add-friend screen,
     * passing the extras under literal keys "USER_NAME" and "UID". Any other value asks before
     * sending the ignore request that removes the friend.
     */
    public void addFriend(){
        if(add.equals("0")){
            Intent intent=new Intent(this,AddPersonActivity.class);
            intent.putExtra("USER_NAME",name);
            intent.putExtra("UID",uid);
            startActivity(intent);
        }else {
            AlertDialog alertDialog=new  AlertDialog.Builder(this).setTitle("删除"+name)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tag is PersonActivity.this, because a bare this here would be
                            // the dialog listener, and cancelTag in onDestroy would then miss this
                            // request.
                            OkGo.get("https://app.example/plugin.php?id=api:friends&act=ignore")
                                    .tag(PersonActivity.this)
                                    .params("touid",uid)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String s1=StringUtil.decode(s);
                                            LogUtil.e(TAG,"onSuccess: "+s1);
                                            Gson gson=new Gson();
                                            try {
                                                JSONObject jsonObject=new JSONObject(s1);
                                                // On error "0", add becomes "0" and setAdd redraws
                                                // the button as add friend, so the next tap takes
                                                // the add path.
                                                if(jsonObject.getString("error").equals("0")){
                                                        add="0";
                                                        setAdd();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void parseError(Call call, Exception e) {
                                            super.parseError(call, e);
                                            LogUtil.e(TAG,"parseError: ");
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            LogUtil.e(TAG,"onError: ");
                                            ToastUtil.showErrorToast(PersonActivity.this);
                                        }
                                    });
                            // The dialog closes right after the request is sent and does not wait
                            // for the reply; the button changes only later, when success arrives.
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        }
    }
 /**
  * Like addFriend, this needs focus to be set from the profile first. "0" sends a follow request
  * and anything else sends an unfollow request. Both are POSTs to the follows endpoint keyed by
  * fuid, and only error "0" flips focus and redraws the button.
  */
 public void focus(){
        if(focus.equals("0")){
            //加关注
            OkGo.post("https://app.example/plugin.php?id=api:follows")
                    .tag(this)
                    .params("act","add")
                    .params("fuid",uid)
                    .params("special","0")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String s1=StringUtil.decode(s);
                            LogUtil.e(TAG,"onSuccess: "+s1);
                            Gson gson=new Gson();
                            try {
                                JSONObject jsonObject=new JSONObject(s1);
                                // Success sets focus to "1", so setFocus shows the unfollow label
                                // and the next tap sends del.
                                if(jsonObject.getString("error").equals("0")){
                                    focus="1";
                                    setFocus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void parseError(Call call, Exception e) {
                            super.parseError(call, e);
                            LogUtil.e(TAG,"parseError: ");
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            LogUtil.e(TAG,"onError: ");
                            ToastUtil.showErrorToast(PersonActivity.this);
                        }
                    });
        }else {
            //取消关注
            OkGo.post("https://app.example/plugin.php?id=api:follows")
                    .tag(this)
                    .params("act","del")
                    .params("fuid",uid)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String s1=StringUtil.decode(s);
                            LogUtil.e(TAG,"onSuccess: "+s1);
                            Gson gson=new Gson();
                            try {
                                JSONObject jsonObject=new JSONObject(s1);
                                // Success sets focus back to "0", so setFocus shows the follow
                                // label and the next tap sends add.
                                if(jsonObject.getString("error").equals("0")){
                                    focus="0";
                                    setFocus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void parseError(Call call, Exception e) {
                            super.parseError(call, e);
                            LogUtil.e(TAG,"parseError: ");
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            LogUtil.e(TAG,"onError: ");
                            ToastUtil.showErrorToast(PersonActivity.this);
                        }
                    });
        }
 }
    /**
     * The tab pages and their titles, passed to the adapter in initEvent. Entries at the same
     * index belong together, so every change must keep both lists the same length and order.
     */
    List<Fragment> mFragmentList=new ArrayList<>();
    List<String> mTitleList=new ArrayList<>();
    @Override
    protected void init() {
        // FLAG_LAYOUT_NO_LIMITS below lets the layout draw under the status bar, so the toolbar is
        // pushed down by the status bar height to stay below it.
        CollapsingToolbarLayout.LayoutParams params=(CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        params.topMargin= DeviceUtils.getStatuBarHeight();
        mToolbar.setLayoutParams(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if(Build.VERSION.SDK_INT>=21){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Bottom padding equal to the navigation bar height stops content from being drawn under
        // the navigation bar; onResume repeats this.
        llBox.setPadding(0,0,0, NavigationUtill.getNavigationBarHeight(this));
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        uid=getIntent().getStringExtra(UID);
        // Viewing one's own profile hides the blacklist/report menu and shows the edit button; any
        // other uid gets the reverse.
        if(uid.equals(UserInfo.getInstance().getUid())){
            ivMore.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
        }else {
            ivMore.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
        }
        // loadData builds at most five tabs for vip "1" and two for vip "0", so a limit of 6 keeps
        // every page alive when switching tabs.
        mViewPager.setOffscreenPageLimit(6);//设置pager的缓存数目

        toolbar_layout.setContentScrimColor(Color.parseColor(App.getMainColor()));

    }
    /**
     * Makes the first onResume skip loadData; every later resume, for example after coming back
     * from chat, following or editing screens, fetches the profile again.
     */
    boolean firstLoad=true;
    @Override
    protected void onResume() {
        super.onResume();
        llBox.setPadding(0,0,0, NavigationUtill.getNavigationBarHeight(this));
        if(firstLoad){
            firstLoad=false;
        }else {
            loadData();
        }
    }

    /**
     * Sends two requests with no ordering between them: the profile request, which drives the
     * header, buttons and tabs, and the isblacklist request, which only sets blackPerson.
     */
    @Override
    protected void loadData() {
        OkGo.get("https://app.example/plugin.php?id=api:userinfos")
                .tag(this)
                .params("act","show")
                .params("uid",uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String s1=StringUtil.decode(s);
                        LogUtil.e(TAG,"onSuccess: "+s1);
                        Gson gson=new Gson();
                        // A body that Gson maps to null, or one with no data object, gets the
                        // error toast and leaves the page unchanged; Gson syntax errors are not
                        // caught here.
                        PersonBean personBean=gson.fromJson(s1,PersonBean.class);
                        if(personBean==null||personBean.getData()==null){
                            ToastUtil.showErrorToast(PersonActivity.this);
                            return;
                        }
                        tvName.setText(personBean.getData().getUsername());
                        tvName1.setText(personBean.getData().getUsername());
                        tvDegree.setText(personBean.getData().getLevel());
                        haed=personBean.getData().getAvatar();

                        // The avatar is loaded at full size, blurred with radius 26, and used as
                        // the header background; a second load below draws it again as a circle
                        // for the icon.
                        Glide.with(PersonActivity.this)
                                .load(haed).asBitmap()
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        Bitmap bmp=FastBlurUtil.doBlur(bitmap, 26, false);
                                        ivBg.setImageBitmap(bmp);

                                    }
                                });
                        Glide.with(PersonActivity.this)
                                .load(personBean.getData().getAvatar())
                                .transform(new CircleTransform(PersonActivity.this))
                                .into(ivIcon);
                        tvPost.setText("参与"+personBean.getData().getPosts());
                        tvFollowing.setText("关注"+personBean.getData().getFollowing());
                        tvFollower.setText("粉丝"+personBean.getData().getFollower());
                        // An empty or null signature shows the "暂无签名" placeholder text.
                        if (TextUtils.isEmpty(personBean.getData().getSightml())) {
                            tvSingature.setText("暂无签名");
                        }else {
                            tvSingature.setText(personBean.getData().getSightml());
                        }
                        // These fields are saved from the response before setAdd and setFocus run,
                        // because both methods read them and would fail on null.
                        add=personBean.getData().getFriend();
                        name=personBean.getData().getUsername();
                        focus=personBean.getData().getFollow();
                        // The friend/follow/chat row is made visible only for other users; nothing
                        // here hides it again.
                        if(!uid.equals(UserInfo.getInstance().getUid())){
                            llFriendBox.setVisibility(View.VISIBLE);
                        }
                        setAdd();
                        setFocus();
                        vip=personBean.getData().getIs_vip();
                        // Clearing both lists and notifying first makes each reload replace the
                        // tabs instead of adding to them. A vip value other than "0" or "1" leaves
                        // the pager empty.
                        mFragmentList.clear();
                        mTitleList.clear();
                        adapter.notifyDataSetChanged();
                        // vip "0" gives two tabs in order: topics (a PublishFragment with the uid)
                        // and profile details (a PersonFragment given the whole response).
                        if("0".equals(vip)){
                            PublishFragment publishFragment=new PublishFragment();
                            PersonFragment personFragment=new PersonFragment();
                            publishFragment.setUid(uid);
                            mFragmentList.add(publishFragment);
                            mFragmentList.add(personFragment);
                            mTitleList.add("话题");
                            mTitleList.add("资料");
                            adapter.notifyDataSetChanged();
                            personFragment.setPerson(personBean);
                        }
                        // For vip "1", the blocks below run in turn and build five tabs: business
                        // circle, topics, local, shop and card. Index 0 is used here, but the
                        // lists are empty at this point, so the insert is the same as an append.
                        if("1".equals(vip)){//商圈
                            mTitleList.add(0,"商圈");
                            PersonRedPacketFragment personRedPacketFragment=new PersonRedPacketFragment();
                            personRedPacketFragment.setUid(uid);
                            mFragmentList.add(0,personRedPacketFragment);
                            adapter.notifyDataSetChanged();
                        }
                        if("1".equals(vip)){//话题
                            PublishFragment publishFragment=new PublishFragment();
                            publishFragment.setUid(uid);
                            mFragmentList.add(publishFragment);
                            mTitleList.add("话题");
                            adapter.notifyDataSetChanged();
                        }
                        if("1".equals(vip)){//同城
                            mTitleList.add("同城");
                            PersonPostcardFragment personFragment=new PersonPostcardFragment();
                            // Local and shop pages are PersonPostcardFragment instances fed page
                            // URLs built from the uid; the shop URL adds type=dianpu.
                            personFragment.setUrl("https://app.example/plugin.php?id=xigua_hb&ac=member&uid="+uid);
                            mFragmentList.add(personFragment);
                            adapter.notifyDataSetChanged();
                        }
                        if("1".equals(vip)){//店铺
                            mTitleList.add("店铺");
                            PersonPostcardFragment personFragment=new PersonPostcardFragment();
                            personFragment.setUrl("https://app.example/plugin.php?id=xigua_hb&ac=member&uid="+uid+"&type=dianpu");
                            mFragmentList.add(personFragment);
                            adapter.notifyDataSetChanged();
                        }
                        if("1".equals(vip)){//名片
                            mTitleList.add("名片");
                            PersonPostcardFragment personFragment=new PersonPostcardFragment();
                            // The card tab's URL uses mpid from the response, not the uid.
                            personFragment.setUrl("https://app.example/plugin.php?id=xigua_hp&ac=view&mpid="+personBean.getData().getMpid());
                            mFragmentList.add(personFragment);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG,"parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG,"onError: ");
                        ToastUtil.showErrorToast(PersonActivity.this);
                    }
                });
        OkGo.get("https://app.example/plugin.php?id=api:friends")
                .tag(this)
                .params("act","isblacklist")
                .params("uid",uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String s1=StringUtil.decode(s);
                        LogUtil.e(TAG,"onSuccess: "+s1);
                        Gson gson=new Gson();
                        try {
                            JSONObject jsonObject=new JSONObject(s1);
                            // A "blacklist" value of "0" means not blocked and any other value
                            // means blocked. If the key is missing or the JSON is bad, the
                            // exception is caught and blackPerson keeps its old value.
                            if(jsonObject.getString("blacklist").equals("0")){
                                blackPerson=false;
                            }else {
                                blackPerson=true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG,"parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG,"onError: ");
                        ToastUtil.showErrorToast(PersonActivity.this);
                    }
                });
    }
    /**
     * Draws the friend button from add: "0" shows the add icon and label, anything else the delete
     * icon and label. add must be non-null.
     */
    public void setAdd(){
        if(add.equals("0")){
            Drawable drawable=getResources().getDrawable(R.mipmap.add_friend);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first; without this the icon would not appear.
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            tvAddFriend.setCompoundDrawables(drawable,null,null,null);
            tvAddFriend.setText("添加好友");
        }else {
            Drawable drawable=getResources().getDrawable(R.mipmap.delete_friend);
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            tvAddFriend.setCompoundDrawables(drawable,null,null,null);
            tvAddFriend.setText("删除好友");
        }
    }
    /**
     * Same pattern as setAdd for the follow button: focus "0" shows the follow icon and "关注TA",
     * and anything else shows the unfollow icon and "取消关注".
     */
    public void setFocus(){
        if(focus.equals("0")){
            Drawable drawable=getResources().getDrawable(R.mipmap.focus_friend);
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            tvFocus.setCompoundDrawables(drawable,null,null,null);
            tvFocus.setText("关注TA");
        }else {
            Drawable drawable=getResources().getDrawable(R.mipmap.unfocus_friend);
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            tvFocus.setCompoundDrawables(drawable,null,null,null);
            tvFocus.setText("取消关注");
        }
    }
    @Override
    protected int setLayoutId() {
        return R.layout.activity_person;
    }

    @Override
    protected void onDestroy() {
        // Cancels every OkGo request tagged with this activity before teardown, so pending
        // callbacks do not update views of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
