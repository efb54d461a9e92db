/*
 * Shows a searchable, paged list of the user's friends under an animated search bar. The same list
 * serves four outcomes, chosen by intent extras: opening a chat, returning a picked friend as a
 * result, sending a location message through the bound MessageService, or inviting several checked
 * friends to a group. init binds the service and reads the extras. initEvent waits for the first
 * layout to run the entry animation, which also builds the adapter; after that, the search button
 * or load-more calls search, which posts the keyword and page and appends the results to mList.
 * Back runs the reverse animation, and its end finishes the activity, while the mode flags, page
 * counter and mList are shared by the click handlers and network callbacks.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.adapter.FriendAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.FriendBean;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPersonActivity extends BaseActivity implements View.OnKeyListener ,View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * 标题
     */
    TextView mTitle;
    /**
     * 返回按钮
     */
    ImageView mBack;
    /**
     * 右上角按钮
     */
    TextView mRight;
    /**
     * Fake search field whose width startAnimation interpolates between its measured width and a
     * screen-based target.
     */
    TextView mTvFalseSearch;
    TextView mTvSearch;
    EditText mEditSearch;
    /**
     * 变色区域
     */
    RelativeLayout mRlColorBox;
    /**
     * 标题栏区域
     */
    RelativeLayout mToolbarBox;
    /**
     * 动画区域
     */
    LinearLayout mLlAnimationBox;
    RelativeLayout mRoot;
    RecyclerView mRecyclerView;
    /**
     * Created only when the entry animation runs, so it is null until the first global layout has
     * fired.
     */
    FriendAdapter adapter;

    /**
     * Backing list handed to the adapter: search appends each page here, a plain search clears it,
     * and the click handlers index into it by adapter position.
     */
    private ArrayList<FriendBean.DataItemBean> mList;
    /**
     * Log tag used by search when printing the decoded response.
     */
    public static String TAG="SearchPersonActivity";
    /**
     * Next page to request: search sends the current value and then increments it, and each
     * failure path decrements it again so a retry asks for the same page.
     */
    int page=1;
    /**
     * Page-size threshold: a response that adds at least this many items keeps load-more open, and
     * fewer marks the list as ended.
     */
    int listSize=15;
    /**
     * Group id from the "group_id" extra, sent as qid when inviting the checked friends.
     */
    String qid;
    /**
     * Set by conn once binding completes, and null before that, which is why the location send
     * checks it before use.
     */
    MessageService service;
    /**
     * True while at least one row is checked in more_select mode; it switches the tv_search button
     * from searching to inviting.
     */
    boolean hasSelect;
    /**
     * select, send and more_select come from boolean intent extras; on row clicks more_select is
     * checked first, then send, then select.
     */
    boolean select=false;
    boolean send=false;
    boolean more_select=false;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_person;
    }

    /**
     * Receives the binder from MessageService and keeps the service object that the location-send
     * dialogs use.
     */
    private ServiceConnection conn = new ServiceConnection() {

        /**
         * 获取服务对象时的操作
         */
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service's binder is a MessageService.MyBinder.
            MessageService.MyBinder binder = (MessageService.MyBinder) service;
            SearchPersonActivity.this.service = binder.getService();
        }

        //无法获取到服务对象时的操作
        public void onServiceDisconnected(ComponentName name) {
            Log.v("tag", "onServiceDisconnected  A");
        }
    };


    /**
     * Releases the binding made in init so the activity does not keep the service connection after
     * it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (conn!=null){
            unbindService(conn);
        }
    }

    @Override
    protected void findViews() {
        mTitle=(TextView)findViewById(R.id.m_title);
        mBack=(ImageView)findViewById(R.id.iv_back);
        mRight=(TextView) findViewById(R.id.m_right);
        mTvFalseSearch = (TextView) findViewById(R.id.tv_false_search);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mRlColorBox = (RelativeLayout) findViewById(R.id.rl_color_box);
        mToolbarBox = (RelativeLayout) findViewById(R.id.toolbar_box);
        mLlAnimationBox = (LinearLayout) findViewById(R.id.ll_animation_box);
        mRoot = (RelativeLayout) findViewById(R.id.activity_search_friend);
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Returns false so every key event still reaches the EditText's own handling.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {

        return false;
    }

    @Override
    protected void initEvent() {
        // Widths and heights are zero before layout, so the entry animation and the keyboard wait
        // for the first global layout pass.
        mLlAnimationBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the entry animation runs once, even though global
                // layout fires again on every later relayout.
                mLlAnimationBox.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startAnimation(true);
                KeyBordUtil.showInputMethod(SearchPersonActivity.this, mEditSearch);
            }
        });

        mEditSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Shows the cursor on touch; returning false lets the EditText still take focus
                // and handle the touch normally.
                mEditSearch.setCursorVisible(true);
                return false;
            }
        });

        mEditSearch.setOnKeyListener(this);
        mBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }

    @Override
    protected void init() {
        Intent intent1 = new Intent(this,MessageService.class);
        // Binding is asynchronous: BIND_AUTO_CREATE starts the service if needed, but the service
        // field stays null until onServiceConnected runs.
        bindService(intent1, conn, Service.BIND_AUTO_CREATE);
        select=getIntent().getBooleanExtra("select",false);
        send=getIntent().getBooleanExtra("send",false);
        more_select=getIntent().getBooleanExtra("more_select",false);
        // All four extras are read once here and decide how row and button clicks behave for the
        // activity's lifetime.
        qid=getIntent().getStringExtra("group_id");
        mTitle.setText("我的好友");
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("附近的人");
        // The theme color comes from App.getMainColor as a string; Color.parseColor throws
        // IllegalArgumentException if it cannot be parsed.
        findViewById(R.id.rl_search_box).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.toolbar_box).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
    }

    /**
     * 开动画
     *
     * @param isEntry true 进入的动画   false 退出的动画
     */
    private void startAnimation(final boolean isEntry) {
        List<Animator> animatorList = new ArrayList<>();
        // Sizes are captured once at the start, so the update listener interpolates from fixed
        // values rather than from the view's changing width.
        final int toolHeight = mToolbarBox.getHeight();
        final int startWidth = mTvFalseSearch.getWidth();
        final int finalTargetWidth;

        // A single fraction from 0 to 1 drives both the vertical slide and the width change.
        ValueAnimator widthAnimator = ValueAnimator.ofFloat(0, 1f);
        if (isEntry) {
            finalTargetWidth = DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(110);
        } else {
            // The exit animation shows the animation box again, because the entry animation hid it
            // with GONE when it ended.
            finalTargetWidth = DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(20);
            mLlAnimationBox.setVisibility(View.VISIBLE);
        }
        final ViewGroup.LayoutParams layoutParams = mTvFalseSearch.getLayoutParams();


        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (float) valueAnimator.getAnimatedValue();
                if (isEntry) {
                    // On entry the box slides up by the toolbar height: with toolHeight 100 and
                    // fraction 0.5 the translation is -50.
                    mLlAnimationBox.setTranslationY(-toolHeight * fraction);
                } else {
                    // On exit the box slides back from -toolHeight to 0: fraction 0 gives -100 and
                    // fraction 1 gives 0 for a 100px toolbar.
                    mLlAnimationBox.setTranslationY((fraction - 1) * toolHeight);
                }

                // Linear blend of the widths: starting at 200 with a target of 900, fraction 0.5
                // gives 200*0.5 + 900*0.5 = 550.
                layoutParams.width = (int) (startWidth * (1 - fraction) + finalTargetWidth * fraction);
                mTvFalseSearch.setLayoutParams(layoutParams);
            }
        });
        animatorList.add(widthAnimator);

        int startColor = ContextCompat.getColor(this, R.color.rect_back_color);
        int endColor =  Color.parseColor(App.getMainColor());
        ObjectAnimator objectAnimator;
        if (isEntry) {
            // Entry fades from the rect background color to the theme color, and exit runs the
            // same pair in reverse.
            objectAnimator = ObjectAnimator.ofInt(mRlColorBox, "backgroundColor", startColor, endColor);

        } else {
            objectAnimator = ObjectAnimator.ofInt(mRlColorBox, "backgroundColor", endColor, startColor);
        }
        // ofInt on its own would interpolate the packed int values; ArgbEvaluator blends each
        // channel, so the intermediate colors stay between the two colors.
        objectAnimator.setEvaluator(new ArgbEvaluator());
        animatorList.add(objectAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        // The 300 ms duration set on the AnimatorSet applies to every child animator played
        // together.
        animatorSet.setDuration(300);
        animatorSet.playTogether(animatorList);
        animatorSet.start();
        // The listener is added right after start, which still works because the end callback
        // fires later on the main thread.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Entry hides the animation box once it has slid away; exit finishes the activity
                // with no window transition, so the slide itself is the closing effect.
                if (isEntry) {
                    mLlAnimationBox.setVisibility(View.GONE);
                } else {
                    SearchPersonActivity.this.finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        widthAnimator.start();
        // The list setup below happens only on entry; the exit path stops here.
        if (!isEntry) return;

        //*************设置配置*************************
        mList=new ArrayList<>();
        LinearLayoutManager mLinearLayoutManager=new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // more_select is passed into the adapter so rows can reflect each item's checked state.
        adapter = new FriendAdapter(R.layout.friend_list_item,mList,more_select);
        mRecyclerView.setAdapter(adapter);
        int mDrawablol= ContextCompat.getColor(this,R.color.window_background);
        // Adds a one-pixel divider in the line color between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, 0,1, getResources().getColor(R.color.line_color)));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In multi-select mode a tap toggles the row, then rescans the whole list so
                // hasSelect and the button label match the real checked state after any toggle.
                if (more_select){
                    mList.get(position).setSelect(!mList.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                    boolean has=false;
                    for (FriendBean.DataItemBean dataItemBean:mList){
                        if (dataItemBean.isSelect()){
                            has=true;
                        }
                    }
                    hasSelect=has;
                    if (hasSelect){
                        mTvSearch.setText("完成");
                    }else {
                        mTvSearch.setText("搜索");
                    }
                }else {
                    // In send mode a tap opens a confirmation dialog that shows the friend's name,
                    // avatar and the address passed in the intent.
                    if (send) {
                        final AlertDialog dialog;
                        View dialogView=getLayoutInflater().inflate(R.layout.dialog_send_location,null);
                        dialog=new AlertDialog.Builder(SearchPersonActivity.this).setView(dialogView).create();
                        dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Gson gson = new Gson();
                                // If binding has not completed yet, nothing is sent and only a log
                                // line is written, but the activity still finishes below.
                                if (service != null) {
                                    SocketDataBean socketDataBean = new SocketDataBean();
                                    socketDataBean.setAction("send");
                                    SocketDataBean.DataBean dataBean = new SocketDataBean.DataBean();

                                    dataBean.setTouid(mList.get(position).getUid());
                                    dataBean.setToken(UserInfo.getInstance().getToken());

                                    // Builds the message from the intent extras; for name "Cafe",
                                    // address "Main St", longitude "1" and latitude "2" it becomes
                                    // "Cafe[location]Main St[location][location]1,2".
                                    dataBean.setMsg(getIntent().getStringExtra("name")+"[location]"+getIntent().getStringExtra("attress")+"[location]"+"[location]"+getIntent().getStringExtra("longitude")+","+getIntent().getStringExtra("latitude"));
                                    // The timestamp is the current time in milliseconds, sent as a
                                    // string.
                                    dataBean.setTimestamp("" + System.currentTimeMillis());
                                    dataBean.setType("location");

                                    socketDataBean.setData(dataBean);
                                    service.send(gson.toJson(socketDataBean));
                                } else {
                                    Log.i("TAG", "service null");
                                }
                                finish();
                            }
                        });

                        TextView tv_name = (TextView) dialogView.findViewById(R.id.tv_name);
                        tv_name.setText(mList.get(position).getUsername());
                        TextView tv_location = (TextView) dialogView.findViewById(R.id.tv_location);
                        tv_location.setText("[位置]" + getIntent().getStringExtra("attress"));
                        ImageView iv_head = (ImageView) dialogView.findViewById(R.id.iv_head);
                        // Loads the friend's avatar into the dialog, cropped to a circle by
                        // CircleTransform.
                        Glide.with(SearchPersonActivity.this).load(mList.get(position).getAvatar()).transform(new CircleTransform(SearchPersonActivity.this)).into(iv_head);
                        dialog.show();
                    } else if (select){
                        Intent intent=new Intent();
                        intent.putExtra("uid",mList.get(position).getUid());
                        intent.putExtra("name",mList.get(position).getUsername());
                        intent.putExtra("avatar",mList.get(position).getAvatar());
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        // With no mode flag set, a tap opens a chat with the friend, passing the
                        // uid, name and avatar under ChatActivity's keys.
                        Intent intent=new Intent(SearchPersonActivity.this,ChatActivity.class);
                        intent.putExtra(ChatActivity.TOUID,mList.get(position).getUid());
                        intent.putExtra(ChatActivity.NAME,mList.get(position).getUsername());
                        intent.putExtra(ChatActivity.HEAD,mList.get(position).getAvatar());
                        startActivity(intent);
                    }
                }
            }
        });
        // Child-view clicks repeat the send and select behavior but have no multi-select branch,
        // and in plain mode they open the friend's PersonActivity profile instead of a chat.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (send) {
                    final AlertDialog dialog;
                    View dialogView=getLayoutInflater().inflate(R.layout.dialog_send_location,null);
                    dialog=new AlertDialog.Builder(SearchPersonActivity.this).setView(dialogView).create();
                    dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Gson gson = new Gson();
                            if (service != null) {
                                SocketDataBean socketDataBean = new SocketDataBean();
                                socketDataBean.setAction("send");
                                SocketDataBean.DataBean dataBean = new SocketDataBean.DataBean();

                                dataBean.setTouid(mList.get(position).getUid());
                                dataBean.setToken(UserInfo.getInstance().getToken());

                                dataBean.setMsg(getIntent().getStringExtra("name")+"[location]"+getIntent().getStringExtra("attress")+"[location]"+"[location]"+getIntent().getStringExtra("longitude")+","+getIntent().getStringExtra("latitude"));
                                dataBean.setTimestamp("" + System.currentTimeMillis());
                                dataBean.setType("location");

                                socketDataBean.setData(dataBean);
                                service.send(gson.toJson(socketDataBean));
                            } else {
                                Log.i("TAG", "service null");
                            }
                            finish();
                        }
                    });

                    TextView tv_name = (TextView) dialogView.findViewById(R.id.tv_name);
                    tv_name.setText(mList.get(position).getUsername());
                    TextView tv_location = (TextView) dialogView.findViewById(R.id.tv_location);
                    tv_location.setText("[位置]" + getIntent().getStringExtra("attress"));
                    ImageView iv_head = (ImageView) dialogView.findViewById(R.id.iv_head);
                    Glide.with(SearchPersonActivity.this).load(mList.get(position).getAvatar()).transform(new CircleTransform(SearchPersonActivity.this)).into(iv_head);
                    dialog.show();
                }else if (select){
                    Intent intent=new Intent();
                    intent.putExtra("uid",mList.get(position).getUid());
                    intent.putExtra("name",mList.get(position).getUsername());
                    intent.putExtra("avatar",mList.get(position).getAvatar());
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Intent intent=new Intent(SearchPersonActivity.this,PersonActivity.class);
                    intent.putExtra(PersonActivity.UID,mList.get(position).getUid());
                    startActivity(intent);
                }
            }
        });
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end, until
        // loadMoreEnd has been signalled.
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
    }

    @Override
    public void onBackPressed() {
        // super is not called; the exit animation finishes the activity when it ends, so back
        // closes the screen only after the slide and color reverse.
        startAnimation(false);
        KeyBordUtil.hideInputMethod(SearchPersonActivity.this, mEditSearch);
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more request searches again with the current text and the next page number.
        search();
    }

    /**
     * 搜索方法
     */
    public void search(){
        PostRequest postRequest = OkGo.post("https://api.example/plugin.php?id=api:friends&act=myfriend")
                .params("keywords",mEditSearch.getText().toString())
                .params("page",page++);
        postRequest.tag(this) .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The response body passes through StringUtil.decode before it is parsed as JSON.
                String data= StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: "+data );
                Gson gson=new Gson();
                try {
                    FriendBean classify=gson.fromJson(data,FriendBean.class);
                    // The size before appending is kept so the number of newly added items can be
                    // measured.
                    int mViewSie=mList.size();
                    // The response groups friends under the letters A to Z; the groups are
                    // appended in alphabetical order, and addFriend skips any group that is null.
                    addFriend(classify.getData().getA());
                    addFriend(classify.getData().getB());
                    addFriend(classify.getData().getC());
                    addFriend(classify.getData().getD());
                    addFriend(classify.getData().getE());
                    addFriend(classify.getData().getF());
                    addFriend(classify.getData().getG());
                    addFriend(classify.getData().getH());
                    addFriend(classify.getData().getI());
                    addFriend(classify.getData().getJ());
                    addFriend(classify.getData().getK());
                    addFriend(classify.getData().getL());
                    addFriend(classify.getData().getM());
                    addFriend(classify.getData().getN());
                    addFriend(classify.getData().getO());
                    addFriend(classify.getData().getP());
                    addFriend(classify.getData().getQ());
                    addFriend(classify.getData().getR());
                    addFriend(classify.getData().getS());
                    addFriend(classify.getData().getT());
                    addFriend(classify.getData().getU());
                    addFriend(classify.getData().getV());
                    addFriend(classify.getData().getW());
                    addFriend(classify.getData().getX());
                    addFriend(classify.getData().getY());
                    addFriend(classify.getData().getZ());
                    // If 15 items arrive, loading continues; if 9 arrive, loadMoreEnd stops
                    // further requests for this query.
                    if (mList.size()-mViewSie>= listSize) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                    page--;
                    adapter.loadMoreFail();
                    ToastUtil.showErrorToast(SearchPersonActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.d("错误了");
                // A network error also rolls back the page counter so the retry requests the same
                // page.
                page--;
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                // When friends are checked, the button invites them to the group instead of
                // searching.
                if (hasSelect){
                    // Joins the checked uids with commas and no trailing separator: checked uids 3
                    // and 7 give "3,7".
                    StringBuilder sb=new StringBuilder();
                    boolean hasfirst=true;
                    for (FriendBean.DataItemBean dataItemBean:mList){
                        if (dataItemBean.isSelect()){
                            if (hasfirst){
                                sb.append(dataItemBean.getUid());
                                hasfirst=false;
                            }else {
                                sb.append(","+dataItemBean.getUid());
                            }
                        }
                    }
                    final String uids=sb.toString();
                    // Guards against sending an invite with an empty uid string and shows a toast
                    // instead.
                    if (TextUtils.isEmpty(uids)){
                        ToastUtil.showToast(this,"请选择要添加的好友");
                        return;
                    }
                    AlertDialog alertDialog=new AlertDialog.Builder(this).setTitle("确认框").setMessage("你确认添加下列选中好友").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Posts the invite with the joined uids and the qid taken from the
                            // intent.
                            PostRequest postRequest = OkGo.post("https://api.example/plugin.php")
                                    .tag(this)
                                    .params("id","api:qun")
                                    .params("act","invite")
                                    .params("uids",uids)
                                    .params("qid",qid);
                            postRequest.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String str=StringUtil.decode(s);
                                    LogUtil.e("TAG", str);
                                    try {
                                        JSONObject jsonObject=new JSONObject(str);
                                        // getString throws JSONException if either key is missing,
                                        // which leads to the generic error toast.
                                        String error=jsonObject.getString("error");
                                        String errmsg=jsonObject.getString("errmsg");
                                        ToastUtil.showToast(SearchPersonActivity.this,errmsg);
                                        // The server's errmsg is always shown; only an error value
                                        // of "0" reports RESULT_OK to the caller and closes the
                                        // screen.
                                        if (error.equals("0")){
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(SearchPersonActivity.this);
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(SearchPersonActivity.this);
                                }
                            });
                        }
                    }).create();
                    alertDialog.show();
                }else {
                    // A plain search restarts paging: the list is cleared and page reset to 1
                    // before the first page is fetched.
                    mList.clear();
                    page=1;
                    adapter.notifyDataSetChanged();
                    search();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends one letter group to the shared list and ignores null groups, which the response uses
     * for letters with no friends.
     */
    public void addFriend(List<FriendBean.DataItemBean> list){
        if (list!=null)
        mList.addAll(list);
    }
}
