/*
 * Shows a group's current managers and lets the user add or revoke them. init reads the group id,
 * colours the bars and prepares the list. loadData fetches all members, keeps role "2" entries in
 * the list behind adApter, and attaches the adapter. Tapping an entry asks for confirmation and
 * then posts setRole with role "1" for that member, removing the row on success. The right-hand
 * button opens AddGroupManager1Activity for a result, and a RESULT_OK answer runs loadData again.
 * Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.MemberAdapter1;
import com.example.administrator.redpacket.modlues.chat.bean.GetMember;
import com.example.administrator.redpacket.modlues.chat.bean.MemberBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupManagerActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView mRecyclerView;
    /**
     * Backing list shared with adApter. loadData refills it, and a successful revoke removes from
     * it.
     */
    List<MemberBean> list = new ArrayList();
    MemberAdapter1 adApter = new MemberAdapter1(R.layout.item_member, list);
    String qid;

    /**
     * Request code that marks the promotion screen's answer in onActivityResult.
     */
    static final int request_manager = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_group_manager;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {

        findViewById(R.id.iv_back).setOnClickListener(this);
        // The right-hand button opens the promotion screen.
        findViewById(R.id.m_right).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                Intent intent = new Intent(this, AddGroupManager1Activity.class);
                // Passes the group id under the same "group_id" key that AddGroupManager1Activity
                // reads in its init.
                intent.putExtra("group_id", qid);
                startActivityForResult(intent, request_manager);
                break;
        }
    }

    @Override
    protected void init() {

        qid = getIntent().getStringExtra("group_id");


        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider is added once here rather than in loadData's callback, which runs again
        // after each promotion. Every addItemDecoration call adds another decoration.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                AddGroupManagerActivity.this, 1, 1, getResources().getColor(R.color.line_color)));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // reload the manager list after a member was promoted
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK for request_manager triggers a reload. Leaving the promotion screen
            // with back returns RESULT_CANCELED, and the list stays as it was.
            if (requestCode == request_manager) {
                loadData();
            }
        }


    }

    @Override
    protected void loadData() {

        OkGo.<String>post("https://app.server.example/plugin.php")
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
                        GetMember getMember = gson.fromJson(decode, GetMember.class);
                        List<MemberBean> gList = new ArrayList<>();
                        // role "2" marks a group manager
                        for (MemberBean bean : getMember.getData().getLists()) {

                            if (bean.getRole().equals("2")) {
                                gList.add(bean);
                            }

                        }

                        // Clearing first makes a reload replace the rows instead of appending. For
                        // example, with two managers and one member promoted, the list ends with
                        // three entries, not five.
                        list.clear();
                        list.addAll(gList);

                        // The listener is set again on every load, and each call replaces the
                        // previous one.
                        adApter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                                AlertDialog dialog = new AlertDialog.Builder(AddGroupManagerActivity.this).setTitle("确认框")
                                        .setMessage("你确认删除" + list.get(position).getNickname() + "管理员权限")
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                OkGo.<String>post("https://app.server.example/plugin.php")
                                                        .tag(AddGroupManagerActivity.this)
                                                        .params("id", "api:qun")
                                                        .params("act", "setRole")
                                                        .params("qid", qid)
                                                        .params("qun_uid", list.get(position).getUid())
                                                        .params("role", "1")
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onSuccess(String s, Call call, Response response) {

                                                                String decode = StringUtil.decode(s);
                                                                LogUtil.e("TAG", decode);
                                                                // The confirmation dialog is dismissed as soon as a
                                                                // reply arrives, before parsing.
                                                                dialog.dismiss();
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(decode);
                                                                    String error = jsonObject.getString("error");
                                                                    String errmsg = jsonObject.getString("errmsg");
                                                                    if (error.equals("0")) {
                                                                        // On success the row is removed locally without
                                                                        // refetching. For example, removing index 1 of three
                                                                        // shifts the third manager to index 1.
                                                                        list.remove(position);
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                    // The server's errmsg is toasted whether the revoke
                                                                    // succeeded or not. A JSON error only prints the
                                                                    // stack trace.
                                                                    ToastUtil.showToast(AddGroupManagerActivity.this, errmsg);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }

                                                            @Override
                                                            public void onError(Call call, Response response, Exception e) {
                                                                super.onError(call, response, e);
                                                                ToastUtil.showErrorToast(AddGroupManagerActivity.this);

                                                            }
                                                        });
                                            }
                                        })
                                        .create();

                                dialog.show();

                            }
                        });

                        // Attaching the adapter again on each load makes the cleared and refilled
                        // list show up.
                        mRecyclerView.setAdapter(adApter);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Failure to fetch the members shows the generic error toast and leaves
                        // the current rows in place.
                        ToastUtil.showErrorToast(AddGroupManagerActivity.this);

                    }
                });


    }
}
