/*
 * Shows the signed-in user's friends as a list grouped under pinyin initials, with a side letter
 * bar, sticky group headers and a footer giving the friend count. init binds MessageService, reads
 * the mode flags from the launching Intent and fetches the friends; the success callback fills
 * mList and then calls setRecyclerView, which builds the letter index, adapter, header, footer and
 * both click handlers. The flags select, send and more_select decide what a tap does: return the
 * picked friend, send a location message over the bound service, or toggle selection for a group
 * invite. The letter bar and the scroll listener share mCurrentLetterIndex so that each keeps the
 * other in step.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.adapter.FriendAdapter;
import com.example.administrator.redpacket.modlues.chat.adapter.FriendHeaderDecoration;
import com.example.administrator.redpacket.modlues.chat.bean.FriendBean;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CircleTextView;
import com.example.administrator.redpacket.widget.SideView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendActivity extends BaseActivity implements SideView.OnTextClickListener{

    TextView mTvSearch;
    RecyclerView mRecyclerView;
    SideView mSlideView;
    CircleTextView mTvCircle;
    TextView mNearbyPerson;
    ImageView mBack;
    /**
     * Friends flattened in letter-group order, A through Z. It is built only in the fetch callback
     * and stays null until then. The adapter, the header decoration, the letter lookup and the
     * scroll listener all read this same list.
     */
    private ArrayList<FriendBean.DataItemBean> mList;
    /**
     * Distinct pinyin initials in the order they first appear in mList. The side bar draws it, and
     * mCurrentLetterIndex indexes into it.
     */
    private List<String> mPinyinList;
    private RecyclerViewSrollListener mScrollListener;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Height in dp of the sticky group header. FriendHeaderDecoration draws it at this height, and
     * scrollToPosition converts it to pixels so a jumped-to row lands just below the header.
     */
    private static final int STICK_HEIGHT = 25;
    /**
     * Request code for SearchPersonActivity; onActivityResult finishes this screen when that
     * search returns RESULT_OK.
     */
    public static final int search_person_request_code = 2;
    /**
     * Request code for GroupActivity; an OK result from it also finishes this screen.
     */
    public static final int group_request_code = 3;

    /**
     * Index in mList of the first friend under the letter last tapped on the side bar. If a tapped
     * letter has no match, it keeps its previous value.
     */
    private int mSelectPosition;
    /**
     * Index into mPinyinList of the letter shown as current. showTextView sets it from the side
     * bar and the scroll listener moves it one step at a time.
     */
    private int mCurrentLetterIndex;
    String TAG = "TAG";
    /**
     * Bound MessageService. It is null until onServiceConnected runs, which happens asynchronously
     * after bindService, so the send paths check it first.
     */
    MessageService service;
    /**
     * When true, a tap returns the friend's uid, name and avatar to the caller instead of opening
     * a screen.
     */
    boolean select = false;
    /**
     * When true, a tap offers to send the location passed in the launching Intent to that friend.
     */
    boolean send = false;
    /**
     * When true, taps toggle selection and the right top-bar button invites the selected friends
     * to the group qid.
     */
    boolean more_select = false;
    /**
     * Group id read from the group_id extra, and only in more_select mode. It is forwarded to the
     * search screen and posted as qid with the invite.
     */
    String qid = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_friend;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Keeps the binder's MessageService in the service field once binding completes. Disconnection
     * is only logged, so the field keeps its last value.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MessageService.MyBinder binder = (MessageService.MyBinder) service;
            MyFriendActivity.this.service = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("tag", "onServiceDisconnected  A");
        }
    };


    /**
     * Releases the binding made in init so the activity does not hold the service connection after
     * it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (conn != null) {
            unbindService(conn);
        }
    }

    @Override
    protected void findViews() {
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSlideView = (SideView) findViewById(R.id.slide_view);
        mTvCircle = (CircleTextView) findViewById(R.id.tv_circle);
        mNearbyPerson = (TextView) findViewById(R.id.m_right);
        mBack = (ImageView) findViewById(R.id.m_back);
    }

    /**
     * Binds the message service first so it can connect while the list loads. It then reads the
     * mode flags, tints the top bar and status bar with the app's main color, and starts the
     * friend request. The side bar gets the empty mPinyinList up front; setRecyclerView fills that
     * same list object later.
     */
    @Override
    protected void init() {
        Intent intent = new Intent(this, MessageService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);

        select = getIntent().getBooleanExtra("select", false);
        // In picker mode the right top-bar button is hidden.
        if (select) {
            mNearbyPerson.setVisibility(View.GONE);
        }

        send = getIntent().getBooleanExtra("send", false);
        // Send mode hides the right top-bar button as well.
        if (send) {
            mNearbyPerson.setVisibility(View.GONE);
        }

        more_select = getIntent().getBooleanExtra("more_select", false);
        // Multi-select turns the right button into a text-only confirm button that starts the
        // invite flow in initEvent.
        if (more_select) {
            qid = getIntent().getStringExtra("group_id");
            mNearbyPerson.setText("完成");
            mNearbyPerson.setCompoundDrawables(null, null, null, null);
        }
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        mPinyinList = new ArrayList<>();
        mSlideView.setData(mPinyinList);

        // The request is tagged with the activity. Everything below runs only on success; the list
        // views are built nowhere else.
        OkGo.get("https://app.redpacket.example/plugin.php?id=api:friends&act=myfriend")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is passed through StringUtil.decode before Gson parses it as
                        // FriendBean.
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + s);
                        Gson gson = new Gson();
                        mList = new ArrayList<>();
                        try {
                            FriendBean friendBean = gson.fromJson(s, FriendBean.class);
                            // The response groups friends under one getter per letter. Appending
                            // them A to Z keeps mList ordered by group, and both the letter index
                            // and the sticky headers depend on that order.
                            addFriend(friendBean.getData().getA());
                            addFriend(friendBean.getData().getB());
                            addFriend(friendBean.getData().getC());
                            addFriend(friendBean.getData().getD());
                            addFriend(friendBean.getData().getE());
                            addFriend(friendBean.getData().getF());
                            addFriend(friendBean.getData().getG());
                            addFriend(friendBean.getData().getH());
                            addFriend(friendBean.getData().getI());
                            addFriend(friendBean.getData().getJ());
                            addFriend(friendBean.getData().getK());
                            addFriend(friendBean.getData().getL());
                            addFriend(friendBean.getData().getM());
                            addFriend(friendBean.getData().getN());
                            addFriend(friendBean.getData().getO());
                            addFriend(friendBean.getData().getP());
                            addFriend(friendBean.getData().getQ());
                            addFriend(friendBean.getData().getR());
                            addFriend(friendBean.getData().getS());
                            addFriend(friendBean.getData().getT());
                            addFriend(friendBean.getData().getU());
                            addFriend(friendBean.getData().getV());
                            addFriend(friendBean.getData().getW());
                            addFriend(friendBean.getData().getX());
                            addFriend(friendBean.getData().getY());
                            addFriend(friendBean.getData().getZ());

                            setRecyclerView();
                        } catch (Exception e) {
                            // Any parse or null-data failure still builds the views, with whatever
                            // mList holds at that point, which may be empty or partly filled.
                            setRecyclerView();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network error is only logged, so mList, the adapter and
                        // mLinearLayoutManager are never set up on this path.
                        super.onError(call, response, e);
                        LogUtil.d("错误了");
                    }
                });

    }

    /**
     * Builds the letter index and the list UI from mList. It runs once per successful response,
     * from either the normal path or the catch path. Because it appends to mPinyinList without
     * clearing it, each call adds the current initials to whatever the list already holds.
     */
    public void setRecyclerView() {

        // LinkedHashSet drops repeated initials but keeps first-seen order. For example, py values
        // A, A, B, D, D give [A, B, D], which matches the group order in mList.
        Set<String> set = new LinkedHashSet<String>();
        for (FriendBean.DataItemBean item : mList) {
            set.add(item.getPy());
        }

        mPinyinList.addAll(set);
        mSlideView.setData(mPinyinList);
        mSlideView.invalidate();
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The adapter is given the same mList object, so selection toggles on mList items appear
        // after notifyDataSetChanged. The more_select flag lets the item layout show selection
        // state.
        FriendAdapter adapter = new FriendAdapter(R.layout.friend_list_item, mList,more_select);
        View headView = getLayoutInflater().inflate(R.layout.header_my_friend, null);
        // The my-groups entry forwards the location extras when in send mode, so the group screen
        // can send the same location. An OK result from it closes this screen too.
        headView.findViewById(R.id.ll_my_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyFriendActivity.this, GroupActivity.class);
                if (send) {
                    intent.putExtra("send", true);
                    intent.putExtra("attress", getIntent().getStringExtra("attress"));
                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    // Concatenating with an empty string turns a missing extra into the text
                    // "null" instead of a null value.
                    intent.putExtra("latitude", "" + getIntent().getStringExtra("latitude"));
                    intent.putExtra("longitude", "" + getIntent().getStringExtra("longitude"));
                }
                startActivityForResult(intent, group_request_code);
            }
        });

        headView.findViewById(R.id.ll_new_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyFriendActivity.this, RequestAddFriendActivity.class));
            }
        });
        // Picker and multi-select modes hide the header. It is still added to the adapter, so it
        // still takes adapter position 0, and the +1 offsets elsewhere stay valid.
        if (select) {
            headView.setVisibility(View.GONE);
        }
        if (more_select) {
            headView.setVisibility(View.GONE);
        }

        adapter.addHeaderView(headView);

        mRecyclerView.setAdapter(adapter);

        int mGroupHeader = ContextCompat.getColor(this, R.color.window_background);
        // The sticky group headers are drawn from mList's py values at STICK_HEIGHT, using the
        // window background color.
        FriendHeaderDecoration decoration = new FriendHeaderDecoration(STICK_HEIGHT,mGroupHeader,this);
        decoration.setDatas(mList);
        mRecyclerView.addItemDecoration(decoration);

        View footerView = LayoutInflater.from(MyFriendActivity.this).inflate(R.layout.friend_list_footer, null,false);
        TextView count = (TextView) footerView.findViewById(R.id.tv_count);
        // The footer shows the number of friends loaded, i.e. the full size of mList.
        count.setText(mList.size()+"位好友");
        adapter.addFooterView(footerView);

        // Handles taps on child views inside a row. Apart from the last branch it matches the
        // whole-row handler below: the mode flags are checked in the order more_select, send,
        // select, and the first true flag wins. With no mode set, this path opens the friend's
        // profile card by uid.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                if (more_select) {
                    // Flips the row's select flag in place. The finish button reads these flags
                    // later from mList.
                    mList.get(position).setSelect(!mList.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                } else if (send) {
                    // Shows a confirm dialog with the friend's name, circular avatar and the
                    // address to be sent. Sending happens only when the OK view is tapped.
                    View v = getLayoutInflater().inflate(R.layout.dialog_send_location,null);
                    final AlertDialog dialog = new AlertDialog.Builder(MyFriendActivity.this).setView(v).create();
                    v.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    v.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Builds a send action for the socket: target uid, the current user's
                            // token, a millisecond timestamp and type location. The message text
                            // is name, [location], address, [location][location], then
                            // longitude,latitude; for example, name N, address A, longitude 1.5
                            // and latitude 2.5 give N[location]A[location][location]1.5,2.5. The
                            // screen closes whether or not the service was bound.
                            dialog.dismiss();
                            Gson gson = new Gson();
                            if (service != null) {
                                SocketDataBean sdb = new SocketDataBean();
                                sdb.setAction("send");
                                SocketDataBean.DataBean db = new SocketDataBean.DataBean();
                                db.setTouid(mList.get(position).getUid());
                                db.setToken(UserInfo.getInstance().getToken());
                                db.setMsg(getIntent().getStringExtra("name") + "[location]" + getIntent().getStringExtra("attress") +
                                        "[location][location]" + getIntent().getStringExtra("longitude") + ","
                                        + getIntent().getStringExtra("latitude"));
                                db.setTimestamp("" + System.currentTimeMillis());
                                db.setType("location");
                                sdb.setData(db);
                                LogUtil.i("tag", gson.toJson(sdb));
                                service.send(gson.toJson(sdb));
                            } else {
                                Log.i("TAG", "service null");
                            }
                            finish();
                        }
                    });

                    TextView name = (TextView) v.findViewById(R.id.tv_name);
                    name.setText(mList.get(position).getUsername());
                    TextView location = (TextView) v.findViewById(R.id.tv_location);
                    location.setText("[位置]" + getIntent().getStringExtra("attress"));
                    ImageView iv_head = (ImageView) v.findViewById(R.id.iv_head);
                    Glide.with(MyFriendActivity.this)
                            .load(mList.get(position).getAvatar())
                            .transform(new CircleTransform(MyFriendActivity.this))
                            .into(iv_head);
                    dialog.show();
                } else if (select) {
                    // Returns the picked friend to the caller and closes this screen.
                    Intent intent = new Intent();
                    intent.putExtra("uid", mList.get(position).getUid());
                    intent.putExtra("name", mList.get(position).getUsername());
                    intent.putExtra("avatar", mList.get(position).getAvatar());
                    MyFriendActivity.this.setResult(RESULT_OK, intent);
                    MyFriendActivity.this.finish();
                } else {
                    Intent intent = new Intent(MyFriendActivity.this, PostCardContentActivity.class);
                    intent.putExtra("uid", mList.get(position).getUid());
                    startActivity(intent);
                }
            }
        });

        // Whole-row taps follow the same mode order as the child-view handler. The one difference
        // is the last branch: with no mode set, it opens a chat with the friend's uid, name and
        // avatar.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                if (more_select) {
                    mList.get(position).setSelect(!mList.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                } else if (send) {
                    View v = getLayoutInflater().inflate(R.layout.dialog_send_location,null);
                    final AlertDialog dialog = new AlertDialog.Builder(MyFriendActivity.this).setView(v).create();
                    v.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    v.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Gson gson = new Gson();
                            if (service != null) {
                                SocketDataBean sdb = new SocketDataBean();
                                sdb.setAction("send");
                                SocketDataBean.DataBean db = new SocketDataBean.DataBean();
                                db.setTouid(mList.get(position).getUid());
                                db.setToken(UserInfo.getInstance().getToken());
                                db.setMsg(getIntent().getStringExtra("name") + "[location]" + getIntent().getStringExtra("attress") +
                                        "[location][location]" + getIntent().getStringExtra("longitude") + ","
                                        + getIntent().getStringExtra("latitude"));
                                db.setTimestamp("" + System.currentTimeMillis());
                                db.setType("location");
                                sdb.setData(db);
                                LogUtil.i("tag", gson.toJson(sdb));
                                service.send(gson.toJson(sdb));
                            } else {
                                Log.i("TAG", "service null");
                            }
                            finish();
                        }
                    });

                    TextView name = (TextView) v.findViewById(R.id.tv_name);
                    name.setText(mList.get(position).getUsername());
                    TextView location = (TextView) v.findViewById(R.id.tv_location);
                    location.setText("[位置]" + getIntent().getStringExtra("attress"));
                    ImageView iv_head = (ImageView) v.findViewById(R.id.iv_head);
                    Glide.with(MyFriendActivity.this)
                            .load(mList.get(position).getAvatar())
                            .transform(new CircleTransform(MyFriendActivity.this))
                            .into(iv_head);
                    dialog.show();
                } else if (select) {
                    Intent intent = new Intent();
                    intent.putExtra("uid", mList.get(position).getUid());
                    intent.putExtra("name", mList.get(position).getUsername());
                    intent.putExtra("avatar", mList.get(position).getAvatar());
                    MyFriendActivity.this.setResult(RESULT_OK, intent);
                    MyFriendActivity.this.finish();
                } else {
                    Intent intent = new Intent(MyFriendActivity.this, ChatActivity.class);
                    intent.putExtra(ChatActivity.TOUID, mList.get(position).getUid());
                    intent.putExtra(ChatActivity.NAME, mList.get(position).getUsername());
                    intent.putExtra(ChatActivity.HEAD, mList.get(position).getAvatar());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Appends one letter group to mList. Letters the response leaves out come back null and are
     * skipped, so missing groups add nothing.
     */
    public void addFriend(List<FriendBean.DataItemBean> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }


    /**
     * Wires the top bar, the search entry, the right button, the side letter bar and the scroll
     * listener. The scroll listener and the side bar both rely on views that setRecyclerView
     * creates later.
     */
    @Override
    protected void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current mode and its extras on, so a friend found through search gets
                // the same tap behavior as in this list.
                Intent intent = new Intent(MyFriendActivity.this, SearchPersonActivity.class);
                if (more_select) {
                    intent.putExtra("more_select", true);
                    intent.putExtra("group_id", qid);
                }
                if (select) {
                    intent.putExtra("select", true);
                }
                if (send) {
                    intent.putExtra("send", true);
                    intent.putExtra("attress", getIntent().getStringExtra("attress"));
                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    intent.putExtra("latitude", "" + getIntent().getStringExtra("latitude"));
                    intent.putExtra("longitude", "" + getIntent().getStringExtra("longitude"));
                }
                startActivityForResult(intent, search_person_request_code);
                // A zero-argument transition makes the search screen appear with no animation.
                overridePendingTransition(0, 0);
            }
        });
        mNearbyPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In multi-select mode, joins the uids of the selected friends with commas in list
                // order. For example, if the friends with uids 12 and 40 are selected, uids is
                // 12,40. With nothing selected, only a toast is shown.
                if (more_select) {
                    StringBuilder sb = new StringBuilder();
                    boolean frist = true;
                    for (FriendBean.DataItemBean item : mList) {
                        if (item.isSelect()) {
                            if (frist) {
                                sb.append(item.getUid());
                                frist = false;
                            } else {
                                sb.append("," + item.getUid());
                            }
                        }
                    }
                    final String uids = sb.toString();
                    if (TextUtils.isEmpty(uids)) {
                        ToastUtil.showToast(MyFriendActivity.this,"请选择要添加的好友");
                    } else {
                        final AlertDialog ok = new AlertDialog.Builder(MyFriendActivity.this)
                                .setTitle("确认框")
                                .setMessage("你确认添加下列选中好友")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Posts the invite with the selected uids and the group
                                        // qid. The decoded JSON must hold error and errmsg. errmsg
                                        // is always shown as a toast, and only an error value of
                                        // "0" closes the screen. A malformed body or a network
                                        // failure shows the generic error toast instead.
                                        OkGo.post("https://app.redpacket.example/plugin.php")
                                                .tag(this)
                                                .params("id", "api:qun")
                                                .params("act", "invite")
                                                .params("uids", uids)
                                                .params("qid", qid)
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onSuccess(String s, Call call, Response response) {
                                                        s = StringUtil.decode(s);
                                                        LogUtil.e("TAG", s);
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(s);
                                                            String error = jsonObject.getString("error");
                                                            String message = jsonObject.getString("errmsg");
                                                            ToastUtil.showToast(MyFriendActivity.this, message);
                                                            if (error.equals("0")) {
                                                                finish();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            ToastUtil.showErrorToast(MyFriendActivity.this);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Call call, Response response, Exception e) {
                                                        super.onError(call, response, e);
                                                        ToastUtil.showErrorToast(MyFriendActivity.this);
                                                    }
                                                });
                                    }
                                }).create();
                        ok.show();
                    }
                } else {
                    // Outside multi-select, the right button opens the general search screen.
                    startActivity(new Intent(MyFriendActivity.this, SearchActivity.class));
                }
            }
        });
        mSlideView.setOnTextClickListener(this);
        mScrollListener = new RecyclerViewSrollListener();
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * Called by the side bar as a letter is touched. It records the letter's index, shows or hides
     * the large letter bubble, and, when asked to scroll, looks for the first friend with that
     * initial. The +1 skips the header at adapter position 0; for example, a first match at mList
     * index 4 scrolls to adapter position 5.
     */
    @Override
    public void showTextView(String text, boolean isScroll, boolean dismissTextView, int pos) {
        mCurrentLetterIndex = pos;
        if (dismissTextView) {
            mTvCircle.setVisibility(View.GONE);
        } else {
            mTvCircle.setText(text);
            mTvCircle.setVisibility(View.VISIBLE);
        }
        if (isScroll) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getPy().equals(text)) {
                    mSelectPosition = i;
                    break;
                }
            }
            scrollToPosition(mSelectPosition + 1);
        }
    }

    /**
     * Picks a scroll method by where the target is. At or above the first visible row, and below
     * the last visible row, scrollToPosition is used. Inside the visible range, the row is moved
     * up by its current top minus the sticky header height. For example, with first visible 3 and
     * target 6, child 3 is measured, and a top of 300px with a 75px header gives a 225px scroll,
     * so the row lands just below the header.
     */
    private void scrollToPosition(int position) {
        int firstPositon = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastPostion = mLinearLayoutManager.findLastVisibleItemPosition();

        if (position <= firstPositon) {
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastPostion) {
            int top = mRecyclerView.getChildAt(position - firstPositon).getTop();
            mRecyclerView.scrollBy(0, top - DeviceUtils.dip2px(STICK_HEIGHT));
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Tells the side bar whether the list can still scroll downward; a direction of 1 means toward
     * the end.
     */
    @Override
    public boolean isCanScroll() {
        boolean canVerticallyScroll = mRecyclerView.canScrollVertically(1);
        return canVerticallyScroll;
    }

    /**
     * Only RESULT_OK is handled. From the person search, picker mode passes the returned uid, name
     * and avatar to this screen's caller, and the screen then closes in every mode. An OK from the
     * group screen closes this screen as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == search_person_request_code) {
                if (select) {
                    Intent intent = new Intent();
                    intent.putExtra("uid", data.getStringExtra("uid"));
                    intent.putExtra("name", data.getStringExtra("name"));
                    intent.putExtra("avatar", data.getStringExtra("avatar"));
                    MyFriendActivity.this.setResult(RESULT_OK, intent);
                }
                finish();
            } else if (requestCode == group_request_code) {
                finish();
            }
        }
    }

    /**
     * Keeps the side bar's highlighted letter in step with manual scrolling. When the first
     * visible friend's initial differs from the current letter, the index moves one step in the
     * scroll direction; for example, scrolling down from A with B now on top moves the index from
     * 0 to 1.
     */
    private class RecyclerViewSrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy != 0) {    //手指拖动==0 不改变字母索引
                int currentPos = mLinearLayoutManager.findFirstVisibleItemPosition(); //当前item的position，含头部，数据位置为其减1
                // Math.max keeps the lookup at 0 while the header itself is the first visible row.
                if (!mList.get(Math.max(currentPos - 1, 0)).getPy().equals(mPinyinList.get(mCurrentLetterIndex))) {
                    // The index moves by a single letter per scroll event, even when a fast scroll
                    // passes several groups at once.
                    int number = dy > 0 ?  1 : -1;
                    mCurrentLetterIndex += number;
                    mSlideView.setPosition(mCurrentLetterIndex);
                }
            }
        }
    }
}
