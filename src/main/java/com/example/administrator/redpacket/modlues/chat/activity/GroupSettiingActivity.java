/*
 * Shows the settings screen for one group, whose id arrives in the "group_id" extra, and routes
 * the user to management, card editing, joining, leaving or dissolving. Each time the screen
 * resumes it posts two independent requests to the same plugin endpoint: "qunInfo" for the group
 * details and "members" for the member list. Both callbacks fill views and both overwrite the
 * shared role field, so the value left is from whichever response lands last. The role string then
 * decides which controls show, how the bottom button behaves and which mode the member grid
 * adapter gets. All requests are tagged with this activity so onDestroy can cancel them together.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.GroupSettingAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetMember;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The protected hooks below are BaseActivity overrides; of them, this class itself only calls
 * loadData, from onResume.
 */
public class GroupSettiingActivity extends BaseActivity implements View.OnClickListener {
    TextView tvQid, tvQname, tvGroupName,tvTitle,tvQuitGroup;
    RecyclerView mRecyclerView;
    ImageView ivRight;
    /**
     * qid is read once in init and sent as the "qid" parameter of every request; qname stays null
     * until qunInfo answers, and Java string concatenation turns a null into "null" inside the
     * dialog messages.
     */
    String qid, qname;
    /**
     * Card name shown in tvGroupName and handed to the editor; it starts empty, so the editor gets
     * "" if opened before qunInfo answers.
     */
    String groupPersonName = "";
    /**
     * Role code from the server, starting as "1"; codes used here are "0" for the join path, "2"
     * and "3" to show the manage icon, and "3" for the dissolve dialog.
     */
    String role = "1";

    /**
     * tvQuitGroup must be found here because init sets its background.
     */
    @Override
    protected void findViews() {
        tvQid = (TextView) findViewById(R.id.tv_qid);
        tvQname = (TextView) findViewById(R.id.tv_qname);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvTitle=(TextView)findViewById(R.id.m_title);
        ivRight=(ImageView)findViewById(R.id.m_right);
        tvQuitGroup=(TextView)findViewById(R.id.tv_quit_group);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_quit_group).setOnClickListener(this);
        findViewById(R.id.ll_group_person_name).setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    /**
     * Dispatches by view id; the bottom-button branch reads role at tap time, so it follows the
     * latest response that set it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                //群管理
                Intent intent = new Intent(GroupSettiingActivity.this, GroupManageActivity.class);
                intent.putExtra("group_id", qid);
                // Passes on the same role code that made the manage icon visible.
                intent.putExtra("role", role);
                startActivity(intent);
                break;
            case R.id.ll_group_person_name://编辑群成员名片
                Intent intent1 = new Intent(GroupSettiingActivity.this, EditGroupPersonNameActivity.class);
                intent1.putExtra("group_id", qid);
                intent1.putExtra("group_person_name", groupPersonName);
                startActivity(intent1);
                break;
            case R.id.tv_quit_group:
                // Role "0" makes the bottom button a join entry, opening AddGroupActivity instead
                // of a confirmation dialog.
                if (role.equals("0")) {//加入
                    Intent intent2 = new Intent(GroupSettiingActivity.this, AddGroupActivity.class);
                    intent2.putExtra("group_id", qid);
                    startActivity(intent2);
                } else if(role.equals("3")){//群主
                    AlertDialog alertDialog1 = new AlertDialog.Builder(this)
                            .setTitle("确认框")
                            .setMessage("由于你是群主，退出该群，就会解散该群，你确认删除"+qname)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Tagged with the activity, so the cancelTag call in onDestroy
                                    // also covers this request.
                                    OkGo.post("https://app.example/plugin.php")
                                            .tag(GroupSettiingActivity.this)
                                            .params("id", "api:qun")
                                            .params("act", "delQun")
                                            .params("qid", qid)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    // The body goes through StringUtil.decode before
                                                    // JSON parsing; "error" and "errmsg" must both be
                                                    // present, because getString throws on a missing key
                                                    // and the catch then shows the generic error toast.
                                                    String decode = StringUtil.decode(s);
                                                    LogUtil.e("TAG", decode);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(decode);
                                                        String error = jsonObject.getString("error");
                                                        String errmsg = jsonObject.getString("errmsg");
                                                        // Only the exact string "0" counts as success and
                                                        // opens GroupActivity; any other code shows the
                                                        // server's errmsg.
                                                        if (error.equals("0")) {
                                                            Intent intent = new Intent(GroupSettiingActivity.this, GroupActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            ToastUtil.showToast(GroupSettiingActivity.this, errmsg);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        ToastUtil.showErrorToast(GroupSettiingActivity.this);
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    ToastUtil.showErrorToast(GroupSettiingActivity.this);
                                                }
                                            });

                                }
                            }).create();
                    alertDialog1.show();
                }else{//退出

                    // Every role other than "0" and "3", including the default "1", gets the plain
                    // leave confirmation.
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("确认框")
                            .setMessage("你确认退出" + qname)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same request and response handling as the dissolve branch,
                                    // differing only in act "logout".
                                    OkGo.post("https://app.example/plugin.php")
                                            .tag(GroupSettiingActivity.this)
                                            .params("id", "api:qun")
                                            .params("act", "logout")
                                            .params("qid", qid)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    String decode = StringUtil.decode(s);
                                                    LogUtil.e("TAG", decode);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(decode);
                                                        String error = jsonObject.getString("error");
                                                        String errmsg = jsonObject.getString("errmsg");
                                                        if (error.equals("0")) {
                                                            Intent intent = new Intent(GroupSettiingActivity.this, GroupActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            ToastUtil.showToast(GroupSettiingActivity.this, errmsg);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        ToastUtil.showErrorToast(GroupSettiingActivity.this);
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    ToastUtil.showErrorToast(GroupSettiingActivity.this);
                                                }
                                            });

                                }
                            }).create();
                    alertDialog.show();
                }
                break;
        }
    }
    /**
     * The grid gets its layout manager here, but its adapter only later, in the members callback.
     */
    @Override
    protected void init() {
        qid=getIntent().getStringExtra("group_id");
        // Color.parseColor throws IllegalArgumentException if the string from App.getMainColor is
        // not a colour it accepts.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor(App.getMainColor()));
        // 5dp is converted to pixels so the rounded corners keep the same physical size across
        // screen densities.
        bgDrawable.setCornerRadius(DeviceUtils.dip2px(5));
        tvQuitGroup.setBackgroundDrawable(bgDrawable);
        tvQid.setText(qid);
        // Five cells per row; for example 12 grid cells fill rows of 5, 5 and 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
    }


    /**
     * Fires qunInfo and members back to back without waiting, so their callbacks may run in either
     * order.
     */
    @Override
    protected void loadData() {
        OkGo.post("https://app.example/plugin.php")
                .tag(this)
                .params("id", "api:qun")
                .params("act", "qunInfo")
                .params("qid", qid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // Success here is judged by the presence of a "data" object, not by
                            // the error code; without it the errmsg toast shows and no view is
                            // updated.
                            if (jsonObject.optJSONObject("data") == null) {
                                ToastUtil.showToast(GroupSettiingActivity.this, errmsg);
                                return;
                            }
                            JSONObject data = jsonObject.getJSONObject("data");
                            qname = data.getString("qname");
                            // Overwrites the shared role; the members callback sets it again from
                            // its own response.
                            role=data.getString("role");
                            groupPersonName=data.getString("username");
                            tvGroupName.setVisibility(View.VISIBLE);
                            tvQname.setText(qname);
                            tvGroupName.setText(groupPersonName);
                            tvTitle.setText(qname);
                            // Roles "2" and "3" reveal the manage icon; for other roles this code
                            // leaves its visibility unchanged.
                            if(role.equals("2")||role.equals("3")){
                                ivRight.setVisibility(View.VISIBLE);
                            }
                            // Role "0" hides the card row and relabels the bottom button to the
                            // join text, matching the join branch in onClick.
                            if(role.equals("0")){
                                findViewById(R.id.ll_group_person_name).setVisibility(View.GONE);
                                tvQuitGroup.setText("加入");
                            }

                        } catch (JSONException e) {
                            // A parse failure here is only printed; unlike the action callbacks,
                            // no toast is shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupSettiingActivity.this);
                    }
                });
        //成员
        OkGo.post("https://app.example/plugin.php")
                .tag(this)
                .params("id", "api:qun")
                .params("act", "members")
                .params("qid", qid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", decode);
                        Gson gson = new Gson();
                        // Gson maps the decoded body onto GetMember; the check below covers both a
                        // null result and a missing data block.
                        final GetMember getMember = gson.fromJson(decode, GetMember.class);
                        if (getMember == null || getMember.getData() == null) {
                            ToastUtil.showErrorToast(GroupSettiingActivity.this);
                            return;
                        }
                        // Sets role again from this response, replacing whatever qunInfo stored.
                        role=getMember.getData().getRole();
                        int i;
                        // Folds the role into the adapter's mode: "0" gives 0, "1" gives 1,
                        // anything else gives 2; for example role "3" yields 2.
                        if(role.equals("0")){
                            i=0;
                        }else if(role.equals("1")){
                            i=1;
                        }
                        else{
                            i=2;
                        }
                        // A new adapter and listener are installed on every load, so each resume
                        // rebuilds the grid from the latest list.
                        final GroupSettingAdapter adapter = new GroupSettingAdapter(getMember.getData().getLists(),i);
                        mRecyclerView.setAdapter(adapter);
                        adapter.setOnRecyclerItemClickListener(new GroupSettingAdapter.OnRecyclerItemClickListener() {
                            @Override
                            public void onItemClick(View view, List data, int position) {
                                // Positions inside the list open that member's card using the uid
                                // at the same index; with 4 members, positions 0 to 3 do this.
                                if (position < data.size()) {
                                    Intent intent = new Intent(GroupSettiingActivity.this, PostCardContentActivity.class);
                                    intent.putExtra("uid", getMember.getData().getLists().get(position).getUid());
                                    startActivity(intent);
                                } else if (position == data.size()) {
                                    Intent intent = new Intent(GroupSettiingActivity.this, MyFriendActivity.class);
                                    intent.putExtra("more_select", true);
                                    intent.putExtra("group_id", qid);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(GroupSettiingActivity.this, GroupMemberActivity.class);
                                    intent.putExtra("group_id", qid);
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupSettiingActivity.this);
                    }
                });
    }

    /**
     * Reloading here refreshes name, role and members after returning from the management, card,
     * join or picker screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, including the dissolve and leave
        // posts, once the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * The layout must contain every id looked up in findViews, initEvent, init and the callbacks.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_settiing;
    }
}
