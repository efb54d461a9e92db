/*
 * Shows one user's red-packet pages as a stack of swipeable cards and lets the viewer follow,
 * befriend or chat with that user and open the packet. init reads the user id, packet id and
 * coordinates from the intent. loadData asks the server for the profile and for the blacklist
 * state. The profile callback stores the friend and follow flags, then calls addAD, which fetches
 * the packet pages and builds one card and one indicator dot per page. Unless the intent's "type"
 * extra is "0", a last card is added with an ad grid and an open button that leads to
 * openRedPacket. The add and focus flags, with the lists of card buttons, are redrawn by setAdd
 * and setFocus after each change the server accepts, and every request is tagged with the activity
 * so onDestroy can cancel it.
 */
package com.example.administrator.redpacket.modlues.recommend.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.activity.AddPersonActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.chat.bean.PersonBean;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FillPersonDataActivity;
import com.example.administrator.redpacket.modlues.recommend.adapter.AdAdapter;
import com.example.administrator.redpacket.modlues.recommend.adapter.RedPacketContentFragmentPagerAdapter;
import com.example.administrator.redpacket.modlues.recommend.been.AdBean;
import com.example.administrator.redpacket.modlues.recommend.been.GetAdBean;
import com.example.administrator.redpacket.modlues.recommend.been.GetRedPacketContentBean;
import com.example.administrator.redpacket.modlues.recommend.fragment.OpenRedPacketFragment;
import com.example.administrator.redpacket.modlues.recommend.fragment.RedPacketContentFragment;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CardGroupView;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in the BaseActivity hooks findViews, initEvent, init, loadData and setLayoutId. It also
 * serves as the single click listener for the more button, the popup rows and the chat, follow and
 * friend buttons on every card.
 */
public class RedPacketContent1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag passed to the LogUtil calls in this class.
     */
    public static String TAG = "RedPacketContent1Activity";
    ImageView ivBack;

    LinearLayout llFriendBox;
    CardGroupView cgv;
    TextView tvTime;
    PopupWindow popupWindow;
    ImageView ivMore;
    TextView tvChat, tvEdit, tvFocus, tvAddFriend;
    LinearLayout llBox;

    /**
     * uid and rpid come from the intent and are sent as the user and packet ids in every request.
     * name is set from the profile response and used by the chat intent and the delete-friend
     * dialog.
     */
    String username, uid, name, rpid;
    int page = 1;
    /**
     * Intent extra keys read by init. A caller must put the target user id under UID and the
     * packet id under RPID.
     */
    public static String UID = "UID";
    public static String RPID = "RPID";
    /**
     * add is the friend flag from the profile response, and "0" takes the branch that offers to
     * add a friend. addFriend and setAdd call equals on it, so it must be set before they run. The
     * card buttons that reach them are created only in addAD, which runs after the profile
     * response has assigned it.
     */
    String add, singature, avatar;
    /**
     * Follow flag from the profile response: "0" shows the follow label and sends act=add, any
     * other value shows the unfollow label and sends act=del. Like add, it is assigned before any
     * card button exists.
     */
    String focus;
    /**
     * Set by the blacklist response: false when the server's "blacklist" value is "0", true for
     * any other value. It stays false if the response cannot be parsed.
     */
    boolean blackPerson = false;
    String haed = "";
    /**
     * Row of page dots. Dots are added in the same order as the cards in cgv, so a dot's child
     * index equals its card's index, and the page listener relies on that.
     */
    LinearLayout ll_indicator;
    /**
     * Coordinate strings read from the intent in init and sent as lat and lng with the request
     * that opens the packet.
     */
    String mCurrentLat, mCurrentLon;

    @Override
    protected void findViews() {
        // Binds the views used on the activity's own layout. The card views are looked up later
        // inside each inflated card.
        ivBack = (ImageView) findViewById(R.id.iv_back);

        cgv = (CardGroupView) findViewById(R.id.cgv);


        ivMore = (ImageView) findViewById(R.id.iv_more);
        ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);

    }

    @Override
    protected void initEvent() {
        // The back arrow simply closes this screen.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The more button is handled in the shared onClick below, under the iv_more case.
        ivMore.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                // A new popup is inflated on each tap and stored in popupWindow, because the
                // tv_black_person and tv_report_person cases dismiss it through that field.
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_red_packet_content1, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A non-null (transparent) background together with setOutsideTouchable lets a
                // touch outside the popup dismiss it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setOutsideTouchable(true);
                // Both popup rows route back into this same onClick, where their ids pick the
                // tv_black_person or tv_report_person case.
                TextView tvBlack = (TextView) contentView.findViewById(R.id.tv_black_person);


                tvBlack.setOnClickListener(this);

                contentView.findViewById(R.id.tv_report_person).setOnClickListener(this);
                // The popup is fixed at 120dp wide, and the x offset below of -120dp plus the
                // button width lines its right edge up with the button's right edge. For example,
                // at density 3 with a 60px button, 120dp is 360px, the offset is -300px, and the
                // popup's right edge lands exactly on the button's right edge.
                popupWindow.setWidth(DeviceUtils.dip2px(120));

                //以某个控件的x和y的偏移量位置开始显示窗口
                popupWindow.showAsDropDown(ivMore, -DeviceUtils.dip2px(120) + view.getWidth(), 0);
                break;
            case R.id.tv_add_friend:
                // Adds or removes the friend depending on the current add flag.
                addFriend();
                break;
            case R.id.tv_focus:
                // Toggles following depending on the current focus flag.
                focus();
                break;
            case R.id.tv_chat:
                // Opens a chat with the profile's uid, name and avatar, all filled in by the
                // profile response before any card exists.
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra(ChatActivity.TOUID, uid);
                intent.putExtra(ChatActivity.NAME, name);
                intent.putExtra(ChatActivity.HEAD, avatar);
                startActivity(intent);
                break;

            // The popup's tv_black_person row closes the popup and opens GiveRedPackertActivity
            // with no extras.
            case R.id.tv_black_person:
                popupWindow.dismiss();
                intent = new Intent(this, GiveRedPackertActivity.class);
                startActivity(intent);


                break;
            // The tv_report_person row closes this activity. finish() only requests the close, so
            // the popup is still dismissed in the same call.
            case R.id.tv_report_person:
                finish();
                popupWindow.dismiss();

                break;
        }
    }

    /**
     * When add is "0", the add request is left to AddPersonActivity, which receives the name and
     * uid. Otherwise a confirmation dialog is shown, and its positive button sends the act=ignore
     * request for this uid. Only a successful reply resets add to "0" and redraws the buttons.
     */
    public void addFriend() {
        if (add.equals("0")) {
            Intent intent = new Intent(this, AddPersonActivity.class);
            intent.putExtra("USER_NAME", name);
            intent.putExtra("UID", uid);
            startActivity(intent);
        } else {
            // Built and shown right away. The negative button only closes the dialog and leaves
            // the friend state untouched.
            final AlertDialog build = new AlertDialog.Builder(this)
                    .setTitle("删除" + name)

                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();


                        }
                    })
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Here the act value travels in the URL query, and the target user
                            // goes in the touid parameter.
                            final String url = "https://api.host.example/plugin.php?id=api:friends&act=ignore";
                            GetRequest request = OkGo.get(url)
                                    .tag(RedPacketContent1Activity.this)
                                    .params("touid", uid);

                            request.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // The raw body goes through StringUtil.decode before it is
                                    // parsed. Every response handler in this class does the same.
                                    String decode = StringUtil.decode(s);
                                    LogUtil.e(TAG, "onSuccess: " + decode);
                                    Gson gson = new Gson();
                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        String error = jsonObject.getString("error");
                                        // Only an "error" value of "0" changes state. Any other
                                        // value is ignored without a message, and a body without
                                        // an "error" key throws and is caught below.
                                        if (error.equals("0")) {
                                            add = "0";
                                            // Redraws every card's friend button so all of them
                                            // show the add label again.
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
                                    ToastUtil.showErrorToast(RedPacketContent1Activity.this);
                                }
                            });
                            // The dialog closes as soon as the request is queued. The result
                            // reaches the buttons later through the callback.
                            dialogInterface.dismiss();

                        }
                    })

                    .create();
            build.show();


        }
    }



    /**
     * Follows or unfollows uid depending on focus. Both branches post to the same endpoint with
     * act add or del, and the add call also sends special=0. focus changes only when the server
     * answers with error "0", so a failed or rejected call leaves every card's button as it was.
     */
    public void focus() {
        if (focus.equals("0")) {
            String url = "https://api.host.example/plugin.php?id=api:follows";

            PostRequest stringPostRequest = OkGo.post(url)
                    .tag(this)
                    .params("act", "add")
                    .params("fuid", uid)
                    .params("special", "0");

            stringPostRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String decode = StringUtil.decode(s);
                    LogUtil.e(TAG, "onSuccess: " + decode);
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(decode);
                        String error = jsonObject.getString("error");
                        if (error.equals("0")) {
                            // Stores the followed state, then redraws so every card shows the
                            // unfollow label.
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
                    ToastUtil.showErrorToast(RedPacketContent1Activity.this);
                }
            });
        } else {
            String url = "https://api.host.example/plugin.php?id=api:follows";

            PostRequest stringPostRequest = OkGo.post(url)
                    .tag(this)
                    .params("act", "del")
                    .params("fuid", uid);


            stringPostRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String decode = StringUtil.decode(s);
                    LogUtil.e(TAG, "onSuccess: " + decode);
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(decode);
                        String error = jsonObject.getString("error");
                        if (error.equals("0")) {
                            // Stores the not-followed state, then redraws so every card shows the
                            // follow label.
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
                    ToastUtil.showErrorToast(RedPacketContent1Activity.this);
                }
            });
        }
    }


    /**
     * Applies the add flag to every registered friend button, so all cards show the same state.
     * setCompoundDrawables draws nothing for a drawable without bounds, which is why each drawable
     * gets its intrinsic size first.
     */
    public void setAdd() {
        for (int i = 0; i < addFriendList.size(); i++) {

            TextView textView = addFriendList.get(i);
            if (add.equals("0")) {
                Drawable drawable = getResources().getDrawable(R.mipmap.add_friend);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setText("添加好友");
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.delete_friend);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textView.setCompoundDrawables(drawable, null, null, null);

                textView.setText("删除好友");
            }
        }

    }

    /**
     * One TextView per content card, appended in addAD. setFocus and setAdd loop over these lists,
     * so a card added later also picks up the current state.
     */
    List<TextView> focusList = new ArrayList<>();
    List<TextView> addFriendList = new ArrayList<>();
    /**
     * Card background colours, indexed by card position in addAD and filled with five entries by
     * the instance initializer below. Index 5 and beyond throw IndexOutOfBoundsException, which
     * addAD's outer catch absorbs, and the card loop stops there.
     */
    List<String> colorList = new ArrayList<>();

    /**
     * Same pattern as setAdd, but the tvFocus field is reused as the loop variable, so afterwards
     * it refers to the last card's follow button. setBounds is required for the same reason as in
     * setAdd.
     */
    public void setFocus() {
        for (int i = 0; i < focusList.size(); i++) {

            tvFocus = focusList.get(i);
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
    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, Color.parseColor("#fffffe"));
        uid = getIntent().getStringExtra(UID);
        rpid = getIntent().getStringExtra(RPID);
        mCurrentLon = getIntent().getStringExtra("mCurrentLon");
        mCurrentLat = getIntent().getStringExtra("mCurrentLat");

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void loadData() {
        final String url = "https://api.host.example/plugin.php?id=api:userinfos";
        GetRequest request = OkGo.get(url)
                .tag(this)
                .params("act", "show")
                .params("uid", uid);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + decode);
                Gson gson = new Gson();
                // Gson maps the decoded body onto PersonBean. The getData() fields below are then
                // read straight from it.
                PersonBean personBean = gson.fromJson(decode, PersonBean.class);
                String singature = personBean.getData().getSightml();
                // add and focus are assigned here before addAD runs, because each new card calls
                // setAdd and setFocus, which read them.
                add = personBean.getData().getFriend();
                name = personBean.getData().getUsername();
                focus = personBean.getData().getFollow();
                avatar = personBean.getData().getAvatar();

                // Cards are built only from inside this success callback, so they never exist
                // before the profile flags do. The avatar, signature, name, gender and level are
                // passed on and repeated on every card.
                addAD(personBean.getData().getAvatar(), singature, personBean.getData().getUsername(), personBean.getData().getGender(), personBean.getData().getLevel());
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
                ToastUtil.showErrorToast(RedPacketContent1Activity.this);
            }
        });
        // Second request, asking whether uid is on the blacklist. Only blackPerson is updated from
        // its reply.
        final String urlAdd = "https://api.host.example/plugin.php?id=api:friends";
        GetRequest requestAdd = OkGo.get(urlAdd)
                .tag(this)
                .params("act", "isblacklist")
                .params("uid", uid);


        requestAdd.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + decode);
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(decode);
                    String blacklist = jsonObject.getString("blacklist");
                    // "0" means not blacklisted, and every other value sets the flag. A missing
                    // "blacklist" key throws, and the catch leaves the previous value.
                    if (blacklist.equals("0")) {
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
                ToastUtil.showErrorToast(RedPacketContent1Activity.this);
            }
        });
    }

    /**
     * Content pages parsed from the rpad response. addFragment indexes into it and compares
     * against its size, so it must be set by a successful addAD first.
     */
    List<GetRedPacketContentBean.RedPacketContent> lists;

    /**
     * Fetches the packet's pages for rpid and turns each into a card in cgv, with a matching
     * indicator dot. The profile values given as parameters fill the header of every card.
     */
    private void addAD(String avatar, String singature, String username, String gender, String level) {
        // A "type" of "0" leaves out the open card. Any other value, including a missing extra,
        // adds it after the content cards.
        final String type = getIntent().getStringExtra("type");
        String url = "https://api.host.example/plugin.php";
        GetRequest getRequest = OkGo.get(url)
                .tag(this)
                .params("id", "api:redpaper")
                .params("act", "rpad")
                .params("rpid", rpid);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e(TAG, "rpid onSuccess: " + decode);

                try {
                    Gson gson = new Gson();
                    GetRedPacketContentBean GetRedPacketContentBean = gson.fromJson(decode, GetRedPacketContentBean.class);
                    // fragments is replaced with a new empty list, and the pager adapter at the
                    // end of this handler wraps it. addAD adds no fragments itself; addFragment
                    // does.
                    fragments = new ArrayList<>();
                    lists = GetRedPacketContentBean.getData().getLists();
                    // Old dots are cleared before new ones are added, so dot indices keep matching
                    // card indices.
                    ll_indicator.removeAllViews();

                    // On each page change the position is recorded for the open button, every dot
                    // is reset to normal, and the dot at the new position is highlighted. For
                    // example, with three dots and onChange(1), dots 0 and 2 show normal and dot 1
                    // shows selected.
                    cgv.setOnpageChangeListener(new CardGroupView.OnpageChangeListener() {
                        @Override
                        public void onChange(int position) {
                            currentPosition = position;

                            for (int i = 0; i < ll_indicator.getChildCount(); i++) {
                                ImageView imageView=(ImageView) ll_indicator.getChildAt(i);
                                imageView.setImageResource(R.mipmap.icon_normal_red);
                            }
                            ImageView imageView=(ImageView) ll_indicator.getChildAt(position);
                            imageView.setImageResource(R.mipmap.icon_selected_red);
                        }
                    });

                    // The address comes once from the response data, gets a label prefix, and
                    // appears on every card.
                    String str = GetRedPacketContentBean.getData().getAddress();
                    String address = "地址：" + str;


                    // One card per page in lists. Each card registers its follow and friend
                    // buttons in the shared lists and then calls setFocus and setAdd, so the new
                    // button shows the current flags at once.
                    for (int i = 0; i < lists.size(); i++) {
                        View view = getLayoutInflater().inflate(R.layout.layout_new_red_packet_content, null);


                        cgv.addView(view);
                        // Background colour chosen by card index from colorList.
                        view.findViewById(R.id.fl_bg).setBackgroundColor(Color.parseColor(colorList.get(i)));
                        // The card buttons use the activity as listener, so the shared onClick
                        // handles them by id.
                        view.findViewById(R.id.tv_chat).setOnClickListener(RedPacketContent1Activity.this);
                        TextView textView = ((TextView) view.findViewById(R.id.tv_focus));
                        textView.setOnClickListener(RedPacketContent1Activity.this);

                        focusList.add(textView);
                        setFocus();

                        textView = ((TextView) view.findViewById(R.id.tv_add_friend));
                        textView.setOnClickListener(RedPacketContent1Activity.this);
                        addFriendList.add(textView);
                        setAdd();

                        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                        // The profile avatar is drawn as a circle through CircleTransform. The
                        // same picture is loaded on every card.
                        Glide.with(RedPacketContent1Activity.this).load(avatar).transform(new CircleTransform(RedPacketContent1Activity.this)).into(ivHead);

                        TextView tvName = ((TextView) view.findViewById(R.id.tv_name));
                        tvName.setText(username);

                        TextView tvLevel = ((TextView) view.findViewById(R.id.tv_level));
                        tvLevel.setText(level);


                        ImageView ivSex = (ImageView) view.findViewById(R.id.iv_sex);
                        // Gender codes "0", "1" and "2" pick an icon. Any other value keeps the
                        // layout's default image.
                        if ("0".equals(gender)) {
                            ivSex.setImageResource(R.mipmap.sex_unkown);
                        } else if ("1".equals(gender)) {
                            ivSex.setImageResource(R.mipmap.sex_man);
                        } else if ("2".equals(gender)) {
                            ivSex.setImageResource(R.mipmap.sex_woman);
                        }

                        String tempSingature = singature;
                        // A null or empty signature is replaced by a fixed placeholder text before
                        // display.
                        if (TextUtils.isEmpty(singature)) {
                            tempSingature = "该用户很懒，没有留下签名";
                        }
                        TextView tvSingature = ((TextView) view.findViewById(R.id.tv_singature));
                        tvSingature.setText(tempSingature);


                        TextView tvTitle = ((TextView) view.findViewById(R.id.tv_title));
                        tvTitle.setText(lists.get(i).getTitle());


                        TextView tvContent = ((TextView) view.findViewById(R.id.tv_content));
                        // Page content is HTML and is rendered through Html.fromHtml.
                        tvContent.setText(Html.fromHtml(lists.get(i).getContent()));

                        ImageView iv11 = (ImageView) view.findViewById(R.id.iv_11);
                        ImageView iv12 = (ImageView) view.findViewById(R.id.iv_12);
                        ImageView iv13 = (ImageView) view.findViewById(R.id.iv_13);

                        LinearLayout ll_image1 = (LinearLayout) view.findViewById(R.id.ll_image1);
                        // All three thumbnails start INVISIBLE, which keeps their space, and each
                        // is made visible only when a picture fills it. With no pictures the whole
                        // row is hidden. Only the first three pictures get a thumbnail.
                        iv11.setVisibility(View.INVISIBLE);
                        iv12.setVisibility(View.INVISIBLE);
                        iv13.setVisibility(View.INVISIBLE);
                        if (lists.get(i).getPics().size() == 0) {
                            ll_image1.setVisibility(View.GONE);
                        }
                        for (int j = 0; j < lists.get(i).getPics().size(); j++) {
                            final String pic = lists.get(i).getPics().get(j);
                            if (j == 0) {
                                Glide.with(RedPacketContent1Activity.this).load(pic).into(iv11);
                                iv11.setVisibility(View.VISIBLE);

                                // Each thumbnail carries its own copy of the page's full picture
                                // list and its index as "tag", so the viewer opens at the tapped
                                // picture. For example, tapping the second of five sends tag 1 and
                                // all five paths.
                                final ArrayList<String> pathList = new ArrayList<String>();
                                pathList.addAll(lists.get(i).getPics());

                                iv11.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent1 = new Intent(RedPacketContent1Activity.this, ImgDetailsActivity.class);
                                        intent1.putExtra("tag", 0);
                                        intent1.putStringArrayListExtra("pathList", pathList);
                                        startActivity(intent1);

                                    }
                                });
                            } else if (j == 1) {
                                Glide.with(RedPacketContent1Activity.this).load(pic).into(iv12);
                                iv12.setVisibility(View.VISIBLE);

                                final ArrayList<String> pathList = new ArrayList<String>();
                                pathList.addAll(lists.get(i).getPics());
                                iv12.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent1 = new Intent(RedPacketContent1Activity.this, ImgDetailsActivity.class);
                                        intent1.putExtra("tag", 1);
                                        intent1.putStringArrayListExtra("pathList", pathList);
                                        startActivity(intent1);

                                    }
                                });
                            } else if (j == 2) {
                                Glide.with(RedPacketContent1Activity.this).load(pic).into(iv13);
                                iv13.setVisibility(View.VISIBLE);

                                final ArrayList<String> pathList = new ArrayList<String>();
                                pathList.addAll(lists.get(i).getPics());
                                iv13.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent1 = new Intent(RedPacketContent1Activity.this, ImgDetailsActivity.class);
                                        intent1.putExtra("tag", 2);
                                        intent1.putStringArrayListExtra("pathList", pathList);
                                        startActivity(intent1);

                                    }
                                });
                            }
                        }
                        // Shows the shared address text built above the loop.
                        TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
                        tvAddress.setText(address);


                        // Indicator dot for this card. Only index 0 starts selected, which matches
                        // currentPosition's starting value of 0.
                        ImageView imageView = new ImageView(RedPacketContent1Activity.this);
                        if (i == 0) {
                            imageView.setImageResource(R.mipmap.icon_selected_red);

                        } else {
                            imageView.setImageResource(R.mipmap.icon_normal_red);

                        }

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The left margin is 10 raw pixels, not dp.
                        layoutParams.leftMargin=10;
                        ll_indicator.addView(imageView, layoutParams);
                    }
                    // Adds the open card last, after the content cards, along with a last dot so
                    // dot and card indices still line up.
                    if (!"0".equals(type)) {
                        ImageView imageView = new ImageView(RedPacketContent1Activity.this);

                        imageView.setImageResource(R.mipmap.icon_normal_red);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin=10;
                        ll_indicator.addView(imageView, layoutParams);
                        View view = getLayoutInflater().inflate(R.layout.fragment_open_red_packet, null);


                        cgv.addView(view);
                        // Grid that will hold the ads returned by the ownads request below.
                        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view1);

                        view.findViewById(R.id.iv_open).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // only the last card (the open page) can be opened
                                if (currentPosition == cgv.getChildCount() - 1) {
                                    // First asks the server whether the viewer's profile is
                                    // complete. A non-"0" error shows the server's errmsg and
                                    // stops there.
                                    String url = "https://api.host.example/plugin.php";
                                    GetRequest stringGetRequest = OkGo.get(url)
                                            .tag(RedPacketContent1Activity.this)
                                            .params("id", "api:member")
                                            .params("act", "fill_info");

                                    stringGetRequest.execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String responses = StringUtil.decode(s);
                                            LogUtil.i("tag", responses);
                                            try {
                                                JSONObject jsonObject = new JSONObject(responses);
                                                if (!"0".equals(jsonObject.getString("error"))) {
                                                    ToastUtil.showToast(RedPacketContent1Activity.this, jsonObject.getString("errmsg"));
                                                    return;
                                                }
                                                JSONObject data = jsonObject.getJSONObject("data");
                                                String fill_info = data.getString("fill_info");
                                                // "1" goes straight on to openRedPacket. Any other
                                                // value opens FillPersonDataActivity with type "0",
                                                // and this screen stays open beneath it.
                                                if ("1".equals(fill_info)) {
                                                    openRedPacket();
                                                } else {
                                                    Intent intent = new Intent(RedPacketContent1Activity.this, FillPersonDataActivity.class);
                                                    intent.putExtra("type", "0");
                                                    startActivity(intent);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(RedPacketContent1Activity.this);
                                        }
                                    });
                                }
                            }
                        });
                        // Three-column grid with a transparent divider decoration.
                        mRecyclerView.setLayoutManager(new GridLayoutManager(RedPacketContent1Activity.this, 3));
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(RedPacketContent1Activity.this, 2, 5, getResources().getColor(R.color.transparent)));

                        // Loads the ads shown on the open card. Until this reply arrives the grid
                        // has no adapter and stays empty.
                        GetRequest stringGetRequest = OkGo.get("https://api.host.example/plugin.php")
                                .tag(RedPacketContent1Activity.this)
                                .params("id", "api:redpaper")
                                .params("act", "ownads");
                        stringGetRequest.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                final String decode = StringUtil.decode(s);
                                LogUtil.e("TAG", "onSuccess:" + decode);
                                try {

                                    Gson gson = new Gson();
                                    final GetAdBean getAdBean = gson.fromJson(decode, GetAdBean.class);
                                    final List<AdBean> data = getAdBean.getData();
                                    AdAdapter adapter = new AdAdapter(R.layout.layout_open_ad, data);
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            // Ads with cateid "1" open PostActivity for their tid.
                                            // Any other cateid opens Ad2Activity with the ad's
                                            // link_url.
                                            if (data.get(position).getCateid().equals("1")) {
                                                Intent intent = new Intent(RedPacketContent1Activity.this, PostActivity.class);
                                                intent.putExtra("tid", data.get(position).getTid());
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(RedPacketContent1Activity.this, Ad2Activity.class);
                                                intent.putExtra("url", data.get(position).getLink_url());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    // The adapter is attached only after the data arrives. A parse
                                    // failure is caught and leaves the grid empty.
                                    mRecyclerView.setAdapter(adapter);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(RedPacketContent1Activity.this);
                            }
                        });

                    }

                    // The pager adapter wraps the fragments list that addFragment fills and
                    // refreshes. addFragment depends on this adapter and on lists, so it can run
                    // only after this handler has completed.
                    adapter = new RedPacketContentFragmentPagerAdapter(getSupportFragmentManager(), fragments);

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
                ToastUtil.showErrorToast(RedPacketContent1Activity.this);
            }
        });

    }

    /**
     * Loads packet info for rpid and shows the opening dialog built from it. The dialog either
     * shows the viewer's amount with a details button, or an open button that sends the pull
     * request. With the category that takes a puzzle answer, an answer field is shown as well.
     */
    public void openRedPacket() {
        String url = "https://api.host.example/plugin.php";
        GetRequest stringGetRequest = OkGo.get(url)
                .tag(this)
                .params("id", "api:redpaper")
                .params("act", "info")
                .params("rpid", rpid);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String responses = StringUtil.decode(s);
                LogUtil.e("TAG", "onSuccess" + responses);

                try {
                    JSONObject jsonObject = new JSONObject(responses);
                    // These getString results are discarded, but getString throws when a key is
                    // missing, so a reply lacking any of them ends in the catch and no dialog
                    // appears.
                    jsonObject.getString("error");
                    jsonObject.getString("errmsg");
                    JSONObject data = jsonObject.getJSONObject("data");
                    final String catestr = data.getString("catestr");
                    data.getString("uid");
                    String nickname = data.getString("nickname");
                    String puzzle = data.getString("puzzle");
                    final String user_status = data.getString("user_status");

                    final String user_money = data.getString("user_money");
                    // Touches outside the dialog do not close it. It closes through the close
                    // icon, the details button, or a reply to the pull request.
                    final Dialog dialog = new Dialog(RedPacketContent1Activity.this, R.style.ThemeRedPacketDialog);
                    dialog.setCanceledOnTouchOutside(false);
                    final View view = LayoutInflater.from(RedPacketContent1Activity.this).inflate(R.layout.dialog_red_packet, null);
                    dialog.setContentView(view);
                    TextView tvOpen = (TextView) view.findViewById(R.id.tv_open);

                    TextView tvLook = (TextView) view.findViewById(R.id.tv_look);
                    TextView tvHead = (TextView) view.findViewById(R.id.tv_head);
                    tvHead.setText(nickname);
                    TextView tvWish = (TextView) view.findViewById(R.id.tv_message);
                    // Only the puzzle category shows the puzzle text in the message line.
                    if (catestr.equals("趣味红包")) {


                        tvWish.setText("谜题：" + puzzle);
                    }
                    ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                    // Uses the avatar field from the profile response, not a value from this info
                    // reply.
                    Glide.with(RedPacketContent1Activity.this).load(avatar).transform(new CircleTransform(RedPacketContent1Activity.this)).into(ivHead);
                    final EditText etAnswer = (EditText) view.findViewById(R.id.et_answer);
                    view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    // Details button: closes the dialog and opens the result screen with fields
                    // read again from this info reply, including user_money as the amount. If a
                    // key is missing, the JSONException is caught and no screen opens.
                    tvLook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            try {
                                Intent intent = new Intent(RedPacketContent1Activity.this, GroupRedPacketOpenActivity.class);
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
                    // When user_status is "1", the message line shows user_money, the open button
                    // is hidden and the details button is shown. Otherwise the answer field is
                    // shown only for the puzzle category.
                    if ("1".equals(user_status)) {
                        tvWish.setText(user_money);
                        tvOpen.setVisibility(View.GONE);
                        tvLook.setVisibility(View.VISIBLE);
                    } else {
                        if (!catestr.equals("趣味红包")) {
                            etAnswer.setVisibility(View.GONE);


                        } else {
                            tvWish.setVisibility(View.VISIBLE);
                             etAnswer.setVisibility(View.VISIBLE);
                        }
                    }

                    tvOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The open animation starts at once and runs while the pull request is
                            // in flight.
                            tvOpen.setBackgroundResource(R.drawable.open_red_packet_anim);    // 改变背景
                            AnimationDrawable animationDrawable = (AnimationDrawable) tvOpen.getBackground();
                            animationDrawable.start();
                            GetRequest stringGetRequest = null;

                            String url = "https://api.host.example/plugin.php";

                            // Common parameters for both pull modes. The act value is added below
                            // according to the category.
                            stringGetRequest = OkGo.get(url)
                                    .tag(RedPacketContent1Activity.this)
                                    .params("id", "api:redpaper")
                                    .params("lng", mCurrentLon)
                                    .params("lat", mCurrentLat)

                                    .params("rpid", rpid);
                            // Ordinary packets use act singlePull. Puzzle packets use act puzzle
                            // and send the typed answer as truth.
                            if (!catestr.equals("趣味红包")) {
                                stringGetRequest.params("act", "singlePull");
                            } else {
                                stringGetRequest.params("act", "puzzle");
                                stringGetRequest.params("truth", etAnswer.getText().toString());
                            }
                            stringGetRequest.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String responses = StringUtil.decode(s);
                                    LogUtil.e("TAG", "onSuccess" + responses);

                                    try {
                                        JSONObject jsonObject = new JSONObject(responses);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        // On error "0", the result screen gets the keys this reply
                                        // uses (paper_id, avator, money), which differ from the
                                        // info reply's keys. Otherwise errmsg is shown as a toast.
                                        if (error.equals("0")) {
                                            JSONObject data = jsonObject.getJSONObject("data");

                                            Intent intent = new Intent(RedPacketContent1Activity.this, GroupRedPacketOpenActivity.class);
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
                                            ToastUtil.showToast(RedPacketContent1Activity.this, errmsg);
                                        }
                                        // Both outcomes close the dialog and finish this activity.
                                        // Only a parse failure leaves the dialog open with the
                                        // animation still running.
                                        dialog.dismiss();
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(RedPacketContent1Activity.this);
                                }
                            });

                        }
                    });
                    // The size is set after show(). The dialog then takes 80% of screen width and
                    // 60% of screen height, for example 864 by 1152 pixels on a 1080 by 1920
                    // screen.
                    dialog.show();
                    Window window = dialog.getWindow();

                    WindowManager.LayoutParams attributes = window.getAttributes();

                    attributes.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                    attributes.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                    window.setAttributes(attributes);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(RedPacketContent1Activity.this);
            }
        });

    }

    /**
     * Index of the card shown in cgv, updated by the page listener. The open button compares it
     * with the last child index.
     */
    int currentPosition = 0;

    /**
     * Public setter that writes the given text into tvTime.
     */
    public void setTimeText(String content) {
        tvTime.setText(content);
    }

    {
        // The instance initializer runs while the activity is constructed, so the five colours are
        // present before any response can reach addAD.
        colorList.add("#dd1931");
        colorList.add("#e55319");
        colorList.add("#d92e61");
        colorList.add("#e56950");
        colorList.add("#d7b300");
    }

    /**
     * Fragments for the pager adapter. addAD replaces this list, and addFragment appends to it.
     */
    List<Fragment> fragments = new ArrayList<>();
    RedPacketContentFragmentPagerAdapter adapter;

    /**
     * Appends the fragment for page i and notifies the adapter. An index equal to lists.size()
     * means the open page, which is added only when "type" is not "0". For example, with three
     * pages, calls with 0 to 2 add content fragments (2 marked last) and a call with 3 adds the
     * open fragment.
     */
    public void addFragment(int i) {
        String type = getIntent().getStringExtra("type");
        if (i == lists.size()) {
            if (!"0".equals(type)) {
                OpenRedPacketFragment openRedPacketFragment = new OpenRedPacketFragment();
                Bundle bundle1 = new Bundle();
                // this.avatar is the avatar field set by the profile response. singature and
                // username are the fields, not the values passed into addAD.
                bundle1.putString("avatar", this.avatar);
                bundle1.putString("singature", singature);
                bundle1.putString("username", username);
                bundle1.putString("rpid", rpid);
                bundle1.putString("mCurrentLat", mCurrentLat);
                bundle1.putString("mCurrentLon", mCurrentLon);

                openRedPacketFragment.setArguments(bundle1);
                fragments.add(openRedPacketFragment);
            }
        } else {
            RedPacketContentFragment redPacketContentFragment = new RedPacketContentFragment();
            Bundle bundle = new Bundle();
            lists.get(i).getPics();
            // The pictures are copied into a String[] because the bundle stores them with
            // putStringArray.
            String[] s = new String[lists.get(i).getPics().size()];
            for (int j = 0; j < lists.get(i).getPics().size(); j++) {
                s[j] = lists.get(i).getPics().get(j);
            }


            bundle.putStringArray("pic", s);
            bundle.putString("title", lists.get(i).getTitle());
            bundle.putString("content", lists.get(i).getContent());
            bundle.putString("rpid", rpid);
            bundle.putInt("position", i);
            // Only the final content page is marked "last". The other pages carry no such key.
            if (i == lists.size() - 1) {
                bundle.putBoolean("last", true);


            }
            redPacketContentFragment.setArguments(bundle);

            fragments.add(redPacketContentFragment);
        }

        // Runs in both branches, including the case where the open page is skipped and nothing is
        // added.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int setLayoutId() {
        // Layout inflated for this activity through BaseActivity.
        return R.layout.activity_red_packer_content1;
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, before the superclass teardown, so no
        // callback later updates views of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
