/*
 * Shows a sender's red-packet content pages in a swipeable pager. loadData fetches the sender's
 * profile by uid, and on success addAD fetches the packet content by rpid. addAD then inflates one
 * pager page per content entry, each with the sender's avatar, name, signature, text, up to three
 * images, an address and an optional link. When the "type" extra is not "0", a final page is
 * appended with an open button and an ad grid, and limiteTime locks forward swiping for three
 * seconds whenever a new furthest page is reached. The open button checks that the profile is
 * filled in, then openRedPacket shows a dialog whose button sends either a plain pull or a puzzle
 * answer. A separate helper pair can place a draggable view over the main layout that opens a URL.
 */
package com.example.administrator.redpacket.modlues.grap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.chat.bean.PersonBean;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FillPersonDataActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;
import com.example.administrator.redpacket.modlues.recommend.adapter.AdAdapter;
import com.example.administrator.redpacket.modlues.recommend.been.AdBean;
import com.example.administrator.redpacket.modlues.recommend.been.GetAdBean;
import com.example.administrator.redpacket.modlues.recommend.been.GetRedPacketContentBean;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.FloatTouchListener;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.MyViewPager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketContent2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * TAG is the log tag used by the callbacks below; UID and RPID are the intent extra keys that
     * init reads into uid and rpid.
     */
    public static String TAG="tag";
    public static String UID="UID";
    public static String RPID="RPID";
    MyViewPager mvp;
    ImageView ivBack;
    ImageView ivMore;
    TextView tvTime;
    /**
     * Highest pager position reached so far. It starts at 0, so the first page never triggers the
     * pager listener, and returning to an earlier page does not restart the countdown.
     */
    int maxIndex=0;
    /**
     * Hint overlay that init shows until the user dismisses it through tv_close; the dismissal is
     * stored in the "config" preferences.
     */
    View llFinger;

    private RelativeLayout mFloatBtnWrapper;

    private AbsoluteLayout mFloatRootView;

    private FloatTouchListener mFloatTouchListener;

    /**
     * Absolute position of the floating view inside mFloatRootView; the same object is handed to
     * FloatTouchListener.
     */
    private AbsoluteLayout.LayoutParams mFloatBtnWindowParams;

    /**
     * On-screen rectangle of mMainLayout, computed once after the first layout pass and given to
     * FloatTouchListener as its bounds.
     */
    private Rect mFloatViewBoundsInScreens;

    /**
     * Ten density-independent pixels converted to pixels; it is passed to FloatTouchListener.
     */
    private int mEdgePadding;

    private RelativeLayout mMainLayout;
    /**
     * Requires mMainLayout, so it can only run after findViews. It inflates float_btn, shows url
     * in its text view, and places it at x = screen width minus 48dp and y = half the screen
     * height. For a 1080x1920 screen where 48dp is 144px, that is (936, 960). The view goes inside
     * a new AbsoluteLayout stacked over the main layout.
     */
    private void addFloatBtn(String url) {
        mFloatBtnWrapper = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.float_btn, null, false);
        TextView tvContent=mFloatBtnWrapper.findViewById(R.id.tv_content);
        tvContent.setText(url);
        mFloatBtnWindowParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(48),
                DeviceUtils.getScreenHeight() / 2);
        mFloatRootView = new AbsoluteLayout(this);
        // The extra layer fills the main layout, so the absolute coordinates above are measured
        // from the main layout's top-left corner.
        mMainLayout.addView(mFloatRootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFloatRootView.addView(mFloatBtnWrapper, mFloatBtnWindowParams);
    }
    /**
     * Must follow addFloatBtn, because it reads mFloatRootView, mFloatBtnWrapper and
     * mFloatBtnWindowParams, which that method creates.
     */
    private void setTouchListener(final String url) {
        float scale = getResources().getDisplayMetrics().density;
        // Standard dp-to-px rounding: at density 3.0 this gives (int)(30.0 + 0.5) = 30 pixels.
        mEdgePadding = (int) (10.0f * scale + 0.5f);

        // Sizes and screen positions are only known after layout, so the touch listener is built
        // in a one-time global layout callback.
        mFloatRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the body run once; otherwise every later
                // layout pass would rebuild the bounds and replace the touch listener.
                mFloatRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mFloatViewBoundsInScreens = new Rect();
                int[] location = new int[2];

                int screenTop = Math.max(location[1], mFloatBtnWrapper.getTop());

                // Fills location with the main layout's screen offset and spans the bounds over
                // its full size. A layout at (0, 75) measuring 1080x1800 gives the rect (0, 75,
                // 1080, 1875).
                mMainLayout.getLocationOnScreen(location);
                mFloatViewBoundsInScreens.set(location[0], location[1],
                        location[0]+mMainLayout.getWidth(),
                        mMainLayout.getHeight() + location[1]);
                // location[1], the main layout's top on screen, is passed as the vertical offset,
                // together with the edge padding computed above.
                mFloatTouchListener = new FloatTouchListener(RedPacketContent2Activity.this,
                        mFloatViewBoundsInScreens,
                        mFloatBtnWrapper,
                        mFloatBtnWindowParams,
                        location[1],
                        mEdgePadding);
                // Both callbacks are empty, so position changes and touches are not reported
                // anywhere else.
                mFloatTouchListener.setFloatButtonCallback(new FloatTouchListener.FloatButtonCallback() {
                    @Override
                    public void onPositionChanged(int x, int y, int halfScreen, float yPercent) {

                    }

                    @Override
                    public void onTouch() {
                }
                });
                // The floating view gets both the drag listener and a click listener; the click
                // opens Ad2Activity with the url captured by this method.
                mFloatBtnWrapper.setOnTouchListener(mFloatTouchListener);
                mFloatBtnWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(RedPacketContent2Activity.this, Ad2Activity.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                    }
                });
            }
        });
    }
    /**
     * Binds the views that the other methods depend on. mMainLayout is needed by addFloatBtn, and
     * tvTime and mvp are needed by limiteTime.
     */
    @Override
    protected void findViews() {
        mvp = (MyViewPager) findViewById(R.id.mvp);
        ivBack = findViewById(R.id.iv_back);
        ivMore = findViewById(R.id.iv_more);
        tvTime = findViewById(R.id.tv_time);
        mMainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        // The close button and the overlay both route to this activity's onClick.
        findViewById(R.id.tv_close).setOnClickListener(this);
        llFinger = findViewById(R.id.ll_finger);
        // onClick has no case for this id, so tapping the overlay does nothing, but the overlay
        // still consumes taps as a clickable view.
        llFinger.setOnClickListener(this);
    }

    /**
     * The back arrow finishes the activity, and the more button opens the popup handled in
     * onClick.
     */
    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivMore.setOnClickListener(this);
        // Only a move past the furthest page restarts the lock. Going 0→1 sets maxIndex to 1 and
        // calls limiteTime; going back to 0 and forward to 1 again does not.
        mvp.setOnPageScrollListener(new MyViewPager.OnPageScrollListener() {
            @Override
            public void onPageSelected(int position) {
                if (position>maxIndex){
                    maxIndex=position;
                    limiteTime();
                }

            }
        });
    }
    /**
     * When type is anything other than "0", including null, this blocks moving to the next page
     * and counts down on a background thread. The thread sleeps 1000 ms per step, from time =
     * 3000, and posts tvTime updates to the UI thread. Trace: 3000→2000 shows "2s", →1000 shows
     * "1s", →0 shows "0s", and then the loop ends. With type "0" nothing happens, and the pager
     * stays free to move.
     */
    public void limiteTime(){
        if (!"0".equals(type)) {
            mvp.setCanMoveNext(false);
            new Thread(new Runnable() {
                long time = 3000;

                @Override
                public void run() {
                    time = 3000;

                    while (time > 0) {
                        try {
                            // An interrupt only prints the stack trace; the countdown still
                            // subtracts the step and continues.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        time -= 1000;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                tvTime.setText(time / 1000 + "s");
                            }
                        });
                    }
                    // Runs once after the loop reaches zero: it re-enables forward paging and
                    // clears the countdown text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mvp.setCanMoveNext(true);
                            tvTime.setText("");
                        }
                    });

                }
            }).start();
        }
    }

    /**
     * One handler serves the close button, the more button and the two items inside the popup; it
     * dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        View view;
        switch (v.getId()){
            case R.id.tv_close:
                // Saving the flag makes init skip the overlay on later visits.
                SharedPreferences sp=getSharedPreferences("config", Context.MODE_PRIVATE);
                sp.edit().putBoolean("red_packet_finger",true).commit();
                llFinger.setVisibility(View.GONE);
                break;
            // Inflates a fresh popup menu on every tap and stores it in popupWindow, so the item
            // cases below can dismiss it.
            case R.id.iv_more:
                //加载布局
                view = LayoutInflater.from(this).inflate(R.layout.dialog_red_packet_content1, null);
                //实例化popupWindow
                popupWindow = new PopupWindow(view,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The popup gets a transparent background and outside touchability, so taps
                // outside it dismiss it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setOutsideTouchable(true);
                TextView tvBlack=(TextView)view.findViewById(R.id.tv_black_person);
                    tvBlack.setOnClickListener(this);
                view.findViewById(R.id.tv_report_person).setOnClickListener(this);
                popupWindow.setWidth(DeviceUtils.dip2px(120));
                // The x offset is -120dp plus the button width, so the popup's right edge lines up
                // with the button's right edge. For example, with 120dp = 360px and a 96px button,
                // the popup starts 264px left of the button.
                popupWindow.showAsDropDown(ivMore, -DeviceUtils.dip2px(120) + v.getWidth(), 0);
                break;
            // These ids exist only inside the popup layout, so popupWindow has already been
            // created by the iv_more case when these cases run.
            case R.id.tv_black_person:
                popupWindow.dismiss();
                Intent intent=new Intent(this, GiveRedPackertActivity.class);
                startActivity(intent);
                break;
            // The activity finishes first, and then the popup is dismissed.
            case R.id.tv_report_person:
                finish();
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Reads llFinger, so findViews must have run first. type, uid and rpid come from the launching
     * intent. type controls the swipe lock and the final open page, and rpid keys every red-packet
     * request.
     */
    @Override
    protected void init() {
        type=getIntent().getStringExtra("type");
        uid=getIntent().getStringExtra(UID);
        rpid=getIntent().getStringExtra(RPID);
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The coordinates are kept as strings and sent as lng and lat only when the packet is
        // pulled.
        mCurrentLon=getIntent().getStringExtra("mCurrentLon");
        mCurrentLat=getIntent().getStringExtra("mCurrentLat");
        // Called here so the first page starts locked whenever type is not "0".
        limiteTime();
        SharedPreferences sp=getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to false, so the overlay appears until the close button has saved true.
        boolean finger = sp.getBoolean("red_packet_finger", false);
        if (!finger){
            llFinger.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First step of the load chain. It fetches the sender's profile, and only its success starts
     * addAD. On a network error it shows an error toast and closes the activity. A parse error
     * only logs, so the pager stays empty.
     */
    @Override
    protected void loadData() {
        GetRequest request = OkGo.get("https://app.service.example/plugin.php?id=api:userinfos")
                .tag(this)
                .params("act", "show")
                .params("uid", uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Every response in this activity goes through StringUtil.decode before JSON
                // parsing.
                String decode = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + decode);
                Gson gson = new Gson();
                PersonBean personBean = gson.fromJson(decode, PersonBean.class);
                // Stored in a field because openRedPacket's dialog later loads the same avatar.
                avatar=personBean.getData().getAvatar();
                addAD(personBean.getData().getAvatar(),personBean.getData().getSightml(),personBean.getData().getUsername());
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
                ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                RedPacketContent2Activity.this.finish();
            }
        });
    }
    String uid;
    String rpid;
    String type;
    /**
     * Builds the pager pages from the rpad response. The link, address and sender details are
     * repeated on every page, and only title, content and pictures vary per entry. Any exception
     * while building pages is caught and shown as an error toast.
     */
    private void addAD(final String avatar, final String singature, final String username) {
        GetRequest request = OkGo.get("https://app.service.example/plugin.php")
                .tag(this)
                .params("id", "api:redpaper")
                .params("act", "rpad")
                .params("rpid", rpid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e(TAG, "rpid onSuccess: " + decode);
                Gson gson = new Gson();
                try {
                    GetRedPacketContentBean GetRedPacketContentBean = gson.fromJson(decode, GetRedPacketContentBean.class);
                    final GetRedPacketContentBean.LinkBean link = GetRedPacketContentBean.getData().getLink();
                    List<GetRedPacketContentBean.RedPacketContent> lists=GetRedPacketContentBean.getData().getLists();
                    // The address with its label prefix is built once and shared by all pages.
                    String address= "地址："+GetRedPacketContentBean.getData().getAddress();
                    // One page per list entry, added in list order; an empty list adds no content
                    // pages.
                    for (int i=0;i<lists.size();i++) {
                        View view = getLayoutInflater().inflate(R.layout.layout_new_red_packet_content2, null);
                        mvp.addView(view);
                        TextView tvLinkTitle=(TextView)view.findViewById(R.id.tv_link_title);
                        TextView tvLinkContent=(TextView)view.findViewById(R.id.tv_link_content);
                        view.findViewById(R.id.ll_link).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(RedPacketContent2Activity.this, Ad2Activity.class);
                                intent.putExtra("url",link.getUrl());
                                startActivity(intent);
                            }
                        });
                        tvLinkContent.setText(link.getTitle());
                        tvLinkTitle.setText(link.getText());
                        // The link row is hidden when the url is empty, null or shorter than 10
                        // characters. For example, an 8-character url hides it, while a
                        // 20-character url shows it.
                        if (TextUtils.isEmpty(link.getUrl())||link.getUrl().length()<10) {
                            view.findViewById(R.id.ll_link).setVisibility(View.GONE);
                        }
                        view.findViewById(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Compares the logged-in user's uid with the sender's uid, so
                                // tapping chat on your own packet shows a toast instead of opening
                                // ChatActivity.
                                if (UserInfo.getInstance().getUid().equals(uid)){
                                    ToastUtil.showToast(RedPacketContent2Activity.this, "不能和自己聊天");
                                    return;
                                }
                                Intent intent = new Intent(RedPacketContent2Activity.this, ChatActivity.class);
                                intent.putExtra(ChatActivity.TOUID, uid);
                                intent.putExtra(ChatActivity.NAME, username);
                                intent.putExtra(ChatActivity.HEAD, avatar);
                                startActivity(intent);
                            }
                        });
                        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                        // The avatar is drawn through CircleTransform.
                        Glide.with(RedPacketContent2Activity.this).load(avatar).transform(new CircleTransform(RedPacketContent2Activity.this)).into(ivHead);
                        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                        tvName.setText(username);
                        String tempSingature = singature;
                        // Falls back to the fixed placeholder signature when the signature is null
                        // or empty.
                        if (TextUtils.isEmpty(singature)) {
                            tempSingature = "该用户很懒，没有留下签名";
                        }
                        TextView tvSingature = (TextView) view.findViewById(R.id.tv_singature);
                        tvSingature.setText(tempSingature);
                        TextView tvTitle=(TextView)view.findViewById(R.id.tv_title);
                        tvTitle.setText(lists.get(i).getTitle());
                        TextView tvContent=(TextView)view.findViewById(R.id.tv_content);
                        // The content field is rendered as HTML instead of plain text.
                        tvContent.setText(Html.fromHtml(lists.get(i).getContent()));
                        ImageView iv11=(ImageView)view.findViewById(R.id.iv_11);
                        ImageView iv12=(ImageView)view.findViewById(R.id.iv_12);
                        ImageView iv13=(ImageView)view.findViewById(R.id.iv_13);
                        LinearLayout llImage1=(LinearLayout)view.findViewById(R.id.ll_image1);
                        // All three slots start invisible, so unused slots keep their space in the
                        // row. The whole row is removed only when there are no pictures.
                        iv11.setVisibility(View.INVISIBLE);
                        iv12.setVisibility(View.INVISIBLE);
                        iv13.setVisibility(View.INVISIBLE);
                        if (lists.get(i).getPics().size()==0){
                            llImage1.setVisibility(View.GONE);
                        }
                        // Only the first three pictures are shown. Each slot opens
                        // ImgDetailsActivity with the full picture list and tag set to its index.
                        // With five pictures, iv11 to iv13 show pictures 0 to 2, and tapping iv12
                        // sends tag 1 with all five paths.
                        for (int j=0;j<lists.get(i).getPics().size();j++){
                            String pic=lists.get(i).getPics().get(j);
                            if (j==0){
                                Glide.with(RedPacketContent2Activity.this).load(pic).into(iv11);
                                iv11.setVisibility(View.VISIBLE);
                                // Each slot gets its own copy of the picture list, which is the
                                // list handed to ImgDetailsActivity.
                                final ArrayList<String> pathList=new ArrayList<>();
                                pathList.addAll(lists.get(i).getPics());
                                iv11.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(RedPacketContent2Activity.this, ImgDetailsActivity.class);
                                        intent.putExtra("tag", 0);
                                        intent.putStringArrayListExtra("pathList", pathList);
                                        startActivity(intent);
                                    }
                                });
                            }else if (j==1){
                                Glide.with(RedPacketContent2Activity.this).load(pic).into(iv12);
                                iv12.setVisibility(View.VISIBLE);
                                final ArrayList<String> pathList=new ArrayList<>();
                                pathList.addAll(lists.get(i).getPics());
                                iv12.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(RedPacketContent2Activity.this, ImgDetailsActivity.class);
                                        intent.putExtra("tag", 1);
                                        intent.putStringArrayListExtra("pathList", pathList);
                                        startActivity(intent);
                                    }
                                });
                            }else if (j==2){
                                Glide.with(RedPacketContent2Activity.this).load(pic).into(iv13);
                                iv13.setVisibility(View.VISIBLE);
                                final ArrayList<String> pathList=new ArrayList<>();
                                pathList.addAll(lists.get(i).getPics());
                                iv13.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(RedPacketContent2Activity.this, ImgDetailsActivity.class);
                                        intent.putExtra("tag", 2);
                                        intent.putStringArrayListExtra("pathList", pathList);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                        TextView tvAddress=(TextView)view.findViewById(R.id.tv_address);
                        tvAddress.setText(address);
                    }
                    // The open page is appended after all content pages, so it is the last page
                    // reached through the swipe lock.
                    if (!"0".equals(type)) {
                        final View view = getLayoutInflater().inflate(R.layout.layout_open_red_packet, null);
                        mvp.addView(view);
                        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view1);
                        // Opening first checks the fill_info flag from the server, and only a
                        // filled profile continues to openRedPacket.
                        view.findViewById(R.id.iv_open).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetRequest getRequest = OkGo.get("https://app.service.example/plugin.php")
                                        .params("id", "api:member")
                                        .params("act", "fill_info");
                                getRequest.execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String decode = StringUtil.decode(s);
                                        LogUtil.i(TAG, decode);
                                        try {
                                            JSONObject jsonObject = new JSONObject(decode);
                                            // Any error value other than "0" shows the server's
                                            // errmsg and stops.
                                            if (!"0".equals(jsonObject.getString("error"))) {
                                                ToastUtil.showToast(RedPacketContent2Activity.this, jsonObject.getString("errmsg"));
                                                return;
                                            }
                                            String fill_info = jsonObject.getJSONObject("data").getString("fill_info");
                                            // fill_info "1" opens the packet; any other value
                                            // sends the user to FillPersonDataActivity with type
                                            // "0" instead.
                                            if ("1".equals(fill_info)) {
                                                openRedPacket();
                                            } else {
                                                Intent intent = new Intent(RedPacketContent2Activity.this, FillPersonDataActivity.class);
                                                intent.putExtra("type", "0");
                                                startActivity(intent);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                                        }

                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                                    }
                                });
                            }
                        });
                        // The ad grid has three columns.
                        mRecyclerView.setLayoutManager(new GridLayoutManager(RedPacketContent2Activity.this, 3));
                        // Inside this callback, this refers to the enclosing StringCallback rather
                        // than the activity, so the request's tag differs from the activity-tagged
                        // requests.
                        OkGo.get("https://app.service.example/plugin.php")
                                .tag(this)
                                .params("id", "api:redpaper")
                                .params("act", "ownads").execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);
                                LogUtil.e("TAG", "onSuccess:" + decode);
                                try {
                                    Gson gson = new Gson();
                                    GetAdBean getAdBean = gson.fromJson(decode, GetAdBean.class);
                                    final List<AdBean> data = getAdBean.getData();
                                    AdAdapter adAdapter = new AdAdapter(R.layout.layout_open_ad, data);
                                    // Ratio of the grid's usable height to usable width, used to
                                    // scale ad items. With an 900px-high, 1000px-wide grid and
                                    // density 3, it is (900 − 114) / (1000 − 135) ≈ 0.909. The
                                    // width term is a float, so the division is not truncated.
                                    float scale = ((mRecyclerView.getHeight() - DeviceUtils.dip2px(38)) / ((mRecyclerView.getWidth() * 1.0f - DeviceUtils.dip2px(45))));
                                    adAdapter.setScale(scale);
                                    adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adadpter, View view, int position) {
                                            // Ads with cateid "1" open PostActivity with the ad's
                                            // tid; every other ad opens Ad2Activity with its
                                            // link_url.
                                            if (data.get(position).getCateid().equals("1")) {
                                                Intent intent = new Intent(RedPacketContent2Activity.this, PostActivity.class);
                                                intent.putExtra("tid", data.get(position).getTid());
                                                startActivity(intent);
                                                return;
                                            }
                                            Intent intent = new Intent(RedPacketContent2Activity.this, Ad2Activity.class);
                                            intent.putExtra("url", data.get(position).getLink_url());
                                            startActivity(intent);

                                        }
                                    });
                                    mRecyclerView.setAdapter(adAdapter);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(RedPacketContent2Activity.this);

                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(RedPacketContent2Activity.this);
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
                ToastUtil.showErrorToast(RedPacketContent2Activity.this);

            }
        });
    }
    /**
     * Fetches the packet info and builds the open dialog from its data fields. The dialog shows
     * the sender's nickname, the puzzle text for the puzzle category, and either the amount
     * already received or the open button. A missing field makes getString throw, and that
     * exception is only printed, so no dialog appears.
     */
    public void openRedPacket() {
        GetRequest request = OkGo.get("https://app.service.example/plugin.php")
                .tag(this)
                .params("id", "api:redpaper")
                .params("act", "info")
                .params("rpid", rpid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e("TAG", "onSuccess" + decode);
                try {
                    JSONObject jsonObject = new JSONObject(decode);
                    String error = jsonObject.getString("error");
                    String errmsg = jsonObject.getString("errmsg");
                    final JSONObject data = jsonObject.getJSONObject("data");
                    String catestr = data.getString("catestr");
                    String uid = data.getString("uid");
                    String nickname = data.getString("send_nickname");
                    String puzzle = data.getString("puzzle");
                    String user_status = data.getString("user_status");
                    String user_money = data.getString("user_money");
                    // The dialog cannot be closed by touching outside it; it closes through
                    // iv_close, tvLook, or a finished pull.
                    final Dialog dialog = new Dialog(RedPacketContent2Activity.this, R.style.ThemeRedPacketDialog);
                    dialog.setCanceledOnTouchOutside(false);
                    View view = LayoutInflater.from(RedPacketContent2Activity.this).inflate(R.layout.dialog_red_packet, null);
                    dialog.setContentView(view);
                    final TextView tvOpen = (TextView) view.findViewById(R.id.tv_open);
                    final TextView tvLook = (TextView) view.findViewById(R.id.tv_look);
                    TextView tvHead = (TextView) view.findViewById(R.id.tv_head);
                    tvHead.setText(nickname + "\n给你发了一个红包");
                    TextView tvWish = (TextView) view.findViewById(R.id.tv_message);
                    // Only the category label compared here shows the puzzle text and, below, the
                    // answer field.
                    if (catestr.equals("趣味红包")) {
                        tvWish.setText("谜题：" + puzzle);
                    }
                    ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                    // Uses the avatar field saved by loadData, with rounded corners from
                    // CornersTransform.
                    Glide.with(RedPacketContent2Activity.this).load(avatar).transform(new CornersTransform(RedPacketContent2Activity.this)).into(ivHead);
                    final EditText etAnswer = (EditText) view.findViewById(R.id.et_answer);
                    view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    // Opens the result screen from the info response. It reads the keys rpid,
                    // avatar and user_money, which differ from the keys used after a pull below.
                    tvLook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            try {
                                Intent intent = new Intent(RedPacketContent2Activity.this, GroupRedPacketOpenActivity.class);
                                intent.putExtra("type", "0");
                                intent.putExtra("nickname", data.getString("nickname"));
                                intent.putExtra("paper_id", data.getString("rpid"));
                                intent.putExtra("avator", data.getString("avatar"));
                                intent.putExtra("wish", "恭喜发财，万事如意");
                                intent.putExtra("status", data.getString("status"));
                                intent.putExtra("receive_nums", data.getString("receive_nums"));
                                intent.putExtra("nums", data.getString("nums"));
                                intent.putExtra("money", data.getString("user_money"));
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // user_status "1" means the amount is already known: the dialog shows it,
                    // hides the open button and shows the look button.
                    if ("1".equals(user_status)) {
                        String s1 = user_money + "元";
                        SpannableStringBuilder spannableString3 = new SpannableStringBuilder(s1);
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DeviceUtils.dip2px(32));
                        // The span covers every character except the last, so the amount is drawn
                        // at 32dp and the trailing character keeps its default size. For example,
                        // "1.50" becomes a five-character string and the span covers indices 0 to
                        // 4.
                        spannableString3.setSpan(absoluteSizeSpan, 0, s1.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvWish.setText(spannableString3);
                        tvOpen.setVisibility(View.GONE);
                        tvLook.setVisibility(View.VISIBLE);
                    } else if (!catestr.equals("趣味红包")) {
                        etAnswer.setVisibility(View.GONE);
                    } else {
                        tvWish.setVisibility(View.VISIBLE);
                        etAnswer.setVisibility(View.VISIBLE);
                    }
                    // Tapping open swaps the button background for a frame animation and starts
                    // it, then sends the pull request with the stored coordinates.
                    tvOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvOpen.setBackgroundResource(R.drawable.open_red_packet_anim);
                            AnimationDrawable animationDrawable = (AnimationDrawable) tvOpen.getBackground();
                            animationDrawable.start();
                            GetRequest request = OkGo.get("https://app.service.example/plugin.php")
                                    .tag(this)
                                    .params("id", "api:redpaper")
                                    .params("lng", mCurrentLon)
                                    .params("lat", mCurrentLat)
                                    .params("rpid", rpid);
                            // The act parameter chooses the pull type: singlePull for ordinary
                            // packets, or puzzle with the typed answer sent as truth.
                            if (!catestr.equals("趣味红包")) {
                                request.params("act", "singlePull");
                            } else {
                                request.params("act", "puzzle");
                                request.params("truth", etAnswer.getText().toString());
                            }
                            request.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    LogUtil.e("TAG", "onSuccess" + decode);

                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        // error "0" opens GroupRedPacketOpenActivity using this
                                        // response's paper_id, avator and money keys; any other
                                        // value shows errmsg as a toast.
                                        if (error.equals("0")) {
                                            JSONObject data = jsonObject.getJSONObject("data");

                                            Intent intent = new Intent(RedPacketContent2Activity.this, GroupRedPacketOpenActivity.class);
                                            intent.putExtra("type", "0");
                                            intent.putExtra("nickname", data.getString("nickname"));
                                            intent.putExtra("paper_id", data.getString("paper_id"));
                                            intent.putExtra("avator", data.getString("avator"));
                                            intent.putExtra("wish", "恭喜发财，万事如意");
                                            intent.putExtra("status", data.getString("status"));
                                            intent.putExtra("receive_nums", data.getString("receive_nums"));
                                            intent.putExtra("nums", data.getString("nums"));
                                            intent.putExtra("money", data.getString("money"));
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.showToast(RedPacketContent2Activity.this, errmsg);
                                        }
                                        // Whether or not the pull succeeded, the dialog closes and
                                        // this activity finishes; only a JSON exception skips
                                        // both.
                                        dialog.dismiss();
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                                }
                            });
                        }
                    });
                    // The size is applied after show, at 60% of screen height and 80% of width. On
                    // a 1080x1920 screen that is 864x1152.
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                    params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                    window.setAttributes(params);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(RedPacketContent2Activity.this);
            }
        });
    }
    /**
     * Set by loadData's success, then read when openRedPacket loads the dialog avatar.
     */
    String avatar;
    /**
     * Created on each tap of the more button and dismissed by the popup's item cases.
     */
    PopupWindow popupWindow;
    /**
     * Longitude and latitude strings from the launching intent, sent with the pull request.
     */
    String mCurrentLon;
    String mCurrentLat;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_red_packet_content2;
    }
}
