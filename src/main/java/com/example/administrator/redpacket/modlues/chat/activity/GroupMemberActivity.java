/*
 * Lists the members of one group and lets the user select some of them and remove them from the
 * group after confirming. init stores the group id in qid, and the member request in loadData
 * sends that id, so init must run first. The success callback keeps only members whose numeric
 * role is below the current user's role, fills the shared list and attaches the adapter. Tapping a
 * row toggles that member's selected flag, and the top-right button collects the selected uids for
 * the delete request. A server reply of error "0" closes the screen.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.MemberAdApter;
import com.example.administrator.redpacket.modlues.chat.bean.GetMember;
import com.example.administrator.redpacket.modlues.chat.bean.MemberBean;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    /**
     * This one list instance backs the adapter, the selection toggles, the avatar clicks and the
     * delete action. Adding to it is how rows reach the adapter.
     */
    List<MemberBean> list = new ArrayList<>();
    MemberAdApter adApter = new MemberAdApter(R.layout.item_member, list);
    String qid;
    /**
     * Current user's role as returned by the member request. It is compared as an integer against
     * each member's role.
     */
    String role;

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);

    }

    /**
     * The back button closes the screen. The top-right button starts the removal of the selected
     * members.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                //删除人员
                boolean isFirst = true;
                // Joins the uids of the selected members with commas, with no leading comma thanks
                // to isFirst. For example, selecting uids 12 and 30 gives "12,30".
                final StringBuilder builder = new StringBuilder();
                for (MemberBean bean : list) {
                    if (bean.isSelect()) {
                        if (isFirst) {
                            builder.append(bean.getUid());
                            isFirst = false;
                        } else {
                            builder.append("," + bean.getUid());
                        }
                    }
                }
                final String uids = builder.toString();
                // With nothing selected the string is empty, so a toast is shown and no dialog or
                // request is made.
                if (TextUtils.isEmpty(uids)) {
                    ToastUtil.showToast(this,"请选择要删除的好友");
                    return;
                }
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("确认框")//标题
                        .setMessage("你确认删除下列好友")//内容
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Sent only when the user confirms. The comma-joined uids go in
                                // qun_uid and the group id in qid.
                                PostRequest postRequest = OkGo.<String>post("https://app.example/plugin.php")
                                        .tag(this)
                                        .params("id", "api:qun")
                                        .params("act", "qunDelMember")
                                        .params("qun_uid", uids)
                                        .params("qid", qid);
                                postRequest.execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        // The raw response is passed through StringUtil.decode
                                        // before it is parsed as JSON.
                                        String json = StringUtil.decode(s);
                                        LogUtil.e("TAG", json);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            // getString throws JSONException if either key is
                                            // absent; that is caught below and no toast appears.
                                            // Otherwise errmsg is shown whatever the outcome.
                                            String error = jsonObject.getString("error");
                                            String errmsg = jsonObject.getString("errmsg");
                                            ToastUtil.showToast(GroupMemberActivity.this,errmsg);
                                            // Only the exact string "0" counts as success. Any
                                            // other value leaves the screen open with its current
                                            // list.
                                            if (error.equals("0")){//删除成功
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(GroupMemberActivity.this);
                                    }
                                });

                            }
                        }).create();
                alertDialog.show();

                break;

        }

    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Group id from the "group_id" extra. Both the member request and the delete request send
        // it.
        qid = getIntent().getStringExtra("group_id");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        // Requests the member list for qid. The parsed data carries the current user's role and
        // the members.
        PostRequest postRequest = OkGo.<String>post("https://app.example/plugin.php")
                .tag(this)
                .params("id", "api:qun")
                .params("act", "members")
                .params("qid", qid);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.e("TAG", json);
                Gson gson = new Gson();
                GetMember groupMember = gson.fromJson(json, GetMember.class);
                // Stored so the filter below can compare each member's role against it.
                role = groupMember.getData().getRole();
                List<MemberBean> mList = new ArrayList<>();
                List<MemberBean> gList = new ArrayList<>();
                // only members ranked below the current user are listed
                for (MemberBean bean : groupMember.getData().getLists()) {
                    // Strict comparison. With a current role of 2, members with role 0 or 1 are
                    // kept and members with role 2 or 3 are dropped. Both values must be integer
                    // strings because parseInt is applied to each.
                    if (Integer.parseInt(role) > Integer.parseInt(bean.getRole())) {
                        gList.add(bean);
                    }
                }
                // Appends without clearing, so the list grows by whatever each successful response
                // returns.
                list.addAll(mList);
                list.addAll(gList);
                // A row tap flips that member's selected flag and redraws only that row. The flags
                // are read later when the delete button builds the uid string.
                adApter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        list.get(position).setSelect(!list.get(position).isSelect());
                        adapter.notifyItemChanged(position);

                    }
                });
                // The adapter is attached only after a successful response. If the request fails,
                // the RecyclerView gets no adapter.
                mRecyclerView.setAdapter(adApter);
                // A divider decoration is added on each successful response.
                mRecyclerView.addItemDecoration(new DividerItemDecoration(GroupMemberActivity.this, 0, 1, getResources().getColor(R.color.line_color)));
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(GroupMemberActivity.this);
            }
        });


        // Registered right away rather than in the callback. The position indexes list directly,
        // which matches the adapter's rows because both use the same list.
        adApter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_head:
                        Intent intent = new Intent(GroupMemberActivity.this, PostCardContentActivity.class);
                        // Opens the tapped member's profile, passing that member's uid.
                        intent.putExtra("uid", list.get(position).getUid());
                        startActivity(intent);
                        break;


                }

            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_member;
    }


}
