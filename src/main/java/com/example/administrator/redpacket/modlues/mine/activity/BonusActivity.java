/*
 * Shows the user's invite bonus screen: a paged, pull-to-refresh list of invited people, plus a
 * summary of bonus money and invite count, with actions on each row. Every loadData call sends two
 * GET requests. One pages through invitees (act=users), appends them to mList and advances page.
 * The other (act=myinfo) fills the two summary TextViews. Pull-to-refresh clears mList and resets
 * page to 1 before calling loadData, and the adapter's load-more callback calls loadData with the
 * current page. Row child clicks either open a dialog to view, bind or clear an association code
 * for that invitee, or open a chat with them.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.InvitePersonAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetInvitePersoon;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.se7en.utils.DeviceUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    /**
     * mList is handed to the adapter at construction. Every refresh and every page load changes
     * mList and then calls notifyDataSetChanged, so rows follow this list.
     */
    List<GetInvitePersoon.InvitePerson> mList = new ArrayList<GetInvitePersoon.InvitePerson>();
    InvitePersonAdapter mAdapter = new InvitePersonAdapter(R.layout.layoutinvite_person, mList);

    /**
     * Next page number to request. It starts at 1, is reset to 1 on refresh, and is incremented
     * only after a successful list response, so a failed load-more retries the same page.
     */
    int page = 1;
    TextView tv_spread_code;


    /**
     * Shared click handler for the toolbar buttons registered in findViews and for tv_spread_code
     * registered in initEvent; any other id falls through and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;

            case R.id.m_right:
                startActivity(new Intent(this, BonusDetailActivity.class));
                break;

            case R.id.m_right1:
                startActivity(new Intent(this, BonusRuleActivity.class));
                break;

            case R.id.tv_spread_code:
                startActivity(new Intent(this, SpreadCodeActivity.class));
                break;
        }
    }


    /**
     * Pull-to-refresh container. Its handler is installed in findViews, and loadData's callbacks
     * finish its refresh only when the page being loaded is 1.
     */
    PtrClassicFrameLayout ptr_frame_layout;


    /**
     * Binds views and installs the refresh handler. initEvent and init dereference tv_spread_code,
     * mRecyclerView and ptr_frame_layout, so this must run before them.
     */
    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ptr_frame_layout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right1).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);

        tv_spread_code = (TextView)findViewById(R.id.tv_spread_code);
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                // Without this clear, the fresh page 1 results would be appended after the rows
                // already shown and duplicate them.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                loadData();
            }
        });
        // These two are filled by the myinfo request in loadData.
        tvBonus = (TextView) findViewById(R.id.tv_bonues);
        tvInviteNumber = (TextView) findViewById(R.id.tv_invite_number);
    }

    @Override
    protected void initEvent() {

        // position is captured as final and used later inside the nested callbacks. Each request
        // reads mList.get(position).getUid() at the moment it is built, so it takes whatever row
        // sits at that index then.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                switch (view.getId()) {

                    case R.id.iv_code:

                        // Fetches the clicked invitee's current association code (a=userCode) for
                        // their uid. The dialog is built only after this request succeeds.
                        GetRequest params = OkGo.get("https://app.example/plugin.php")
                                .params("id", "api:newapi")
                                .params("c", "correlation_code")
                                .params("a", "userCode")
                                .params("uid", mList.get(position).getUid())
                                .tag(this);
                        params.execute(new StringCallback() {



                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String json = StringUtil.decode(s);
                                Log.i("tag", json);
                                try {
                                    JSONObject root = new JSONObject(json);
                                    // getString throws if "data" is absent, landing in the outer
                                    // catch, which shows the error toast and no dialog.
                                    final String data = root.getString("data");
                                    // The dialog layout's et_id field is prefilled with the
                                    // fetched code, so the user can resubmit it as is or edit it
                                    // before binding.
                                    final View v = getLayoutInflater().inflate(R.layout.dialog_link_code, null);
                                    final AlertDialog dialog = new AlertDialog.Builder(BonusActivity.this, R.style.custom_dialog).setView
                                            (v).create();
                                    // Outside touches are ignored, so only iv_close or a
                                    // successful bind closes this dialog.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    final EditText et_id = (EditText) v.findViewById(R.id.et_id);
                                    et_id.setText(data);
                                    Window dialogWindow = dialog.getWindow();
                                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                    dialogWindow.setGravity(Gravity.CENTER);
                                    // The window is fixed at 241 x 291 dp, converted to pixels
                                    // through dip2px and centered.
                                    lp.width = (int) DeviceUtils.dip2px(241);
                                    lp.height = (int) DeviceUtils.dip2px(291);
                                    dialogWindow.setAttributes(lp);

                                    v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    });
                                    View iv_ok = v.findViewById(R.id.iv_ok);
                                    iv_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The empty check is local: no request is sent when
                                            // the field is empty, only a toast.
                                            if(TextUtils.isEmpty(et_id.getText().toString())) {
                                                ToastUtil.showToast(BonusActivity.this,"关联码不能为空");
                                            } else {
                                                // Binds the code currently in the field to the row's
                                                // uid (a=bindUserCode).
                                                GetRequest params = OkGo.get("https://app.example/plugin.php")
                                                        .params("id", "api:newapi")
                                                        .params("c", "correlation_code")
                                                        .params("a", "bindUserCode")
                                                        .params("code", et_id.getText().toString())
                                                        .params("uid", mList.get(position).getUid())
                                                        .tag(this);
                                                params.execute(new StringCallback() {



                                                    @Override
                                                    public void onSuccess(String s, Call call, Response response) {
                                                        String json = StringUtil.decode(s);
                                                        LogUtil.e("tag", "onSuccess: " + json);
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(json);
                                                            String error = jsonObject.getString("error");
                                                            String errmsg = jsonObject.getString("errmsg");
                                                            ToastUtil.showToast(BonusActivity.this, errmsg);
                                                            // The server's errmsg is toasted whatever the
                                                            // outcome. Only error "0" closes the dialog, so on a
                                                            // rejected code the user can edit and retry.
                                                            if (error.equals("0")) {
                                                                dialog.dismiss();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Call call, Response response, Exception e) {
                                                        super.onError(call, response, e);
                                                        LogUtil.e("tag", "onError:sendLoginMsgToService: ");
                                                        ToastUtil.showErrorToast(BonusActivity.this);
                                                    }
                                                });
                                            }
                                        }
                                    });

                                    // iv_clear asks for confirmation in a second dialog before
                                    // sending a=cancel for the row's uid.
                                    View iv_clear = v.findViewById(R.id.iv_clear);
                                    iv_clear.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // The negative button only dismisses this confirmation
                                            // dialog and sends nothing.
                                            AlertDialog dialog1 = new AlertDialog.Builder(BonusActivity.this)
                                                    .setTitle("你确定清除关联码")
                                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                        }
                                                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(final DialogInterface dialogInterface, int i) {
                                                            GetRequest params = OkGo.get("https://app.example/plugin.php")
                                                                    .params("id", "api:newapi")
                                                                    .params("c", "correlation_code")
                                                                    .params("a", "cancel")
                                                                    .params("uid", mList.get(position).getUid())
                                                                    .tag(this);
                                                            params.execute(new StringCallback() {



                                                                @Override
                                                                public void onSuccess(String s, Call call, Response response) {
                                                                    String json = StringUtil.decode(s);
                                                                    LogUtil.e("tag", "onSuccess: " + json);
                                                                    try {
                                                                        JSONObject jsonObject = new JSONObject(json);
                                                                        String error = jsonObject.getString("error");
                                                                        String errmsg = jsonObject.getString("errmsg");
                                                                        ToastUtil.showToast(BonusActivity.this, errmsg);
                                                                        // On error "0" the code field is emptied to match
                                                                        // the removed association. The confirmation dialog
                                                                        // is dismissed next whether or not error was "0",
                                                                        // but not when parsing threw before reaching that
                                                                        // line.
                                                                        if (error.equals("0")) {
                                                                            et_id.setText("");
                                                                        }
                                                                        dialogInterface.dismiss();

                                                                    } catch (Exception e) {
                                                                        try {
                                                                            e.printStackTrace();
                                                                        } catch (Exception e1) {
                                                                            e1.printStackTrace();
                                                                        }
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(Call call, Response response, Exception e) {
                                                                    super.onError(call, response, e);
                                                                    // A network failure also closes the confirmation
                                                                    // dialog; the code dialog underneath stays open.
                                                                    dialogInterface.dismiss();
                                                                    LogUtil.e("tag", "onError:sendLoginMsgToService: ");
                                                                    ToastUtil.showErrorToast(BonusActivity.this);
                                                                }
                                                            });

                                                        }
                                                    }).create();

                                            dialog1.show();

                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showErrorToast(BonusActivity.this);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                LogUtil.e("tag", "onError:sendLoginMsgToService: ");
                                ToastUtil.showErrorToast(BonusActivity.this);
                            }
                        });
                        break;

                    // Opens a chat with the invitee, passing uid, nickname and avatar under
                    // ChatActivity's extra keys.
                    case R.id.iv_send:
                        Intent intent = new Intent(BonusActivity.this, ChatActivity.class);
                        GetInvitePersoon.InvitePerson item = mList.get(position);
                        intent.putExtra(ChatActivity.TOUID, item.getUid());
                        intent.putExtra(ChatActivity.NAME, item.getNickname());
                        intent.putExtra(ChatActivity.HEAD, item.getAvatar());
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        });

        // tv_spread_code is routed to the activity-level onClick, which opens SpreadCodeActivity.
        tv_spread_code.setOnClickListener(this);
    }


    TextView tvInviteNumber;
    TextView tvBonus;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bonus;
    }

    /**
     * Sets the top bar and status bar to black_bg1, wires the list and load-more, and styles
     * tv_spread_code. It depends on views bound in findViews.
     */
    @Override
    protected void init() {

        findViewById(R.id.topbar).setBackgroundColor(getResources().getColor(R.color.black_bg1));
        StatusBarCompat.compat(this, getResources().getColor(R.color.black_bg1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.line_color)));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        // Load-more reuses loadData. Because the previous successful load already advanced page,
        // this requests the next page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });

        // Both gradient stops are the same color, so the drawable is a solid fill and the
        // orientation has no visible effect.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.parseColor("#E65F6F"), Color
                .parseColor("#E65F6F")});
        // The eight radii are (x, y) pairs for top-left, top-right, bottom-right and bottom-left.
        // Only indices 0, 1, 6 and 7 are set, so the left corners round by 15dp and the right
        // corners stay square.
        float[] r = new float[8];
        r[0] = DeviceUtils.dip2px(15);
        r[1] = DeviceUtils.dip2px(15);
        r[6] = DeviceUtils.dip2px(15);
        r[7] = DeviceUtils.dip2px(15);
        drawable.setCornerRadii(r);
        tv_spread_code.setBackgroundDrawable(drawable);

    }


    /**
     * Sends both requests on every call, so each pull-to-refresh and each load-more also refetches
     * the myinfo summary.
     */
    @Override
    protected void loadData() {
        GetRequest params = OkGo.get("https://app.example/plugin.php")
                .params("id", "api:invite")
                .params("act", "users")
                .params("page", page + "");
        params.execute(new StringCallback() {



            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.i("tag", json);
                Gson gson = new Gson();
                GetInvitePersoon getInvitePersoon = gson.fromJson(json, GetInvitePersoon.class);
                // A null data list is treated as an empty page, which then ends load-more in the
                // size check below.
                List<GetInvitePersoon.InvitePerson> data = getInvitePersoon.getData();
                if (data == null) {
                    data = new ArrayList<GetInvitePersoon.InvitePerson>();
                }
                // Appends rather than replaces, so rows accumulate across pages until a refresh
                // clears mList.
                mList.addAll(data);
                // A page with fewer than 10 items is taken as the last one. For example, page 1
                // returns 10 items, so load-more continues and page becomes 2. Page 2 then returns
                // 4, so loadMoreEnd(true) stops further loads and page becomes 3.
                if (data.size() < 10) {
                    mAdapter.loadMoreEnd(true);//完全加载完毕
                } else {
                    mAdapter.loadMoreComplete();//继续加载
                }
                mAdapter.notifyDataSetChanged();
                // Page 1 is what a pull-to-refresh requests, so only a page 1 response finishes
                // the refresh header.
                if(page==1) {
                    ptr_frame_layout.refreshComplete();
                }
                page++;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // page still holds the page that failed. For page 1 the refresh header is
                // finished; otherwise the adapter shows its load-more failure state, and the next
                // attempt repeats the same page.
                if (page == 1) {
                    ptr_frame_layout.refreshComplete();
                } else {
                    mAdapter.loadMoreFail();
                }
                ToastUtil.showErrorToast(BonusActivity.this);
            }
        });


        // Independent summary request. It does not use page, and its result does not affect
        // paging.
        GetRequest getRequest = OkGo.get("https://app.example/plugin.php").params("id", "api:invite")
                .params("act", "myinfo");
        getRequest.execute(new StringCallback() {



            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.i("tag", json);
                try {
                    JSONObject root = new JSONObject(json);
                    JSONObject data = root.getJSONObject("data");
                    // The "0.00" pattern always shows two decimals: a money value of "12.5"
                    // displays as "12.50", and "3" as "3.00".
                    DecimalFormat df=new DecimalFormat("0.00");
                    tvBonus.setText(df.format(Double.parseDouble(data.getString("money"))));
                    // The raw nums string is placed inside a fixed label with a 个 suffix.
                    tvInviteNumber.setText("累计邀请（个）  " + data.getString("nums")+"个");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(BonusActivity.this);
            }
        });
    }
}
