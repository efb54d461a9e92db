/*
 * Lists a group's ordinary members so that one can be promoted to manager. init reads the group
 * id, colours the bars and sets a vertical layout. loadData fetches the members, keeps role "1"
 * entries in the list that backs adApter, and then wires the item click and attaches the adapter.
 * A tap posts setRole with role "2" for that member. On success the activity returns RESULT_OK and
 * finishes, and AddGroupManagerActivity responds by reloading its manager list.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Activity;
import android.graphics.Color;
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

public class AddGroupManager1Activity extends BaseActivity implements View.OnClickListener {


    RecyclerView mRecyclerView;
    /**
     * The adapter is built with this same list reference, so whatever is added to list is what the
     * rows show, in the same order.
     */
    List<MemberBean> list = new ArrayList();
    MemberAdapter1 adApter = new MemberAdapter1(R.layout.item_member, list);

    /**
     * The group id taken from the intent in init and sent with both the members request and the
     * setRole request.
     */
    String qid;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_manager1;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {

        findViewById(R.id.iv_back).setOnClickListener(this);

    }

    @Override
    protected void loadData() {


        // Needs qid to be set already, since the members request sends it as the group to list.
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
                        // Gson maps the decoded body onto GetMember. Its getData().getLists()
                        // holds the group's members with their roles.
                        GetMember getMember = gson.fromJson(decode, GetMember.class);
                        List<MemberBean> gList = new ArrayList<>();
                        // only ordinary members (role "1") can be promoted
                        for (MemberBean bean : getMember.getData().getLists()) {

                            // Entries whose role is anything other than "1" are skipped. For
                            // example, roles "1", "2", "1" keep two entries in their original
                            // order.
                            if (bean.getRole().equals("1")) {
                                gList.add(bean);
                            }

                        }

                        // The filtered entries are appended to list, so adapter position n
                        // corresponds to list index n. The click handler relies on this when it
                        // reads list.get(position).
                        list.addAll(gList);

                        // The click listener and the adapter are attached only after the members
                        // arrive, so there are no rows to tap before then.
                        adApter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {



                                OkGo.<String>post("https://app.server.example/plugin.php")
                                        .tag(AddGroupManager1Activity.this)
                                        .params("id", "api:qun")
                                        .params("act", "setRole")
                                        .params("qid", qid)
                                        .params("qun_uid", list.get(position).getUid())
                                        .params("role", "2")
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {

                                                String decode = StringUtil.decode(s);
                                                LogUtil.e("TAG", decode);

                                                try {
                                                    JSONObject jsonObject = new JSONObject(decode);
                                                    String error = jsonObject.getString("error");
                                                    String errmsg = jsonObject.getString("errmsg");
                                                    // error "0" means the change succeeded. RESULT_OK
                                                    // tells the starting screen to reload before this
                                                    // one finishes. The errmsg toast follows in either
                                                    // case.
                                                    if (error.equals("0")) {
                                                        setResult(Activity.RESULT_OK);
                                                        finish();


                                                    }
                                                    ToastUtil.showToast(AddGroupManager1Activity.this, errmsg);
                                                } catch (JSONException e) {
                                                    // An unparsable reply prints the stack trace and
                                                    // shows the generic error toast.
                                                    e.printStackTrace();
                                                    ToastUtil.showErrorToast(AddGroupManager1Activity.this);
                                                }

                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(AddGroupManager1Activity.this);

                                            }
                                        });
                            }
                        });

                        // Draws dividers between rows in the line_color resource.
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                                AddGroupManager1Activity.this, 1, 1, getResources().getColor(R.color.line_color)));

                        mRecyclerView.setAdapter(adApter);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(AddGroupManager1Activity.this);

                    }
                });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void init() {

        // Read from the "group_id" extra that AddGroupManagerActivity puts in the intent before
        // starting this screen.
        qid = getIntent().getStringExtra("group_id");

        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        // Only the layout manager is set here; the adapter is attached when loadData's request
        // succeeds.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
