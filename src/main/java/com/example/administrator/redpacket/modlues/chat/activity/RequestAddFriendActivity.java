/*
 * Shows a paged list of incoming requests and lets the user accept each one from its row. loadData
 * fetches one page into mList, the list the adapter draws. Pull-to-refresh sets page back to 1
 * before loading, and load-more loads whatever page comes next. Tapping a row's submit view takes
 * one of two paths. A "qun_friend" row is approved with a single post. Any other row first fetches
 * the user's groups, asks for one in a single-choice dialog, and then posts an add request. Either
 * path removes the row only when the server answers with error "0".
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.QuestAddFriendAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.AddGroupType;
import com.example.administrator.redpacket.modlues.chat.bean.GetQuestAddBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The row list, the paging counter and the checked dialog choice all live in fields, so the
 * network callbacks below read and change them after their requests return.
 */
public class RequestAddFriendActivity extends BaseActivity {
    RecyclerView recycler_view;
    /**
     * The adapter is built over this same list object, so every clear, add or remove here needs a
     * notifyDataSetChanged call to reach the screen.
     */
    List<GetQuestAddBean.QuestAddBean> mList = new ArrayList<>();
    QuestAddFriendAdapter mAdapter = new QuestAddFriendAdapter(R.layout.layout_quest_add_friend, mList);
    PtrClassicFrameLayout ptrFrame;
    /**
     * The dialog's single-choice listener writes this index and the confirm button reads it to
     * pick a group from the fetched data.
     */
    int position1 = 0;
    /**
     * Holds the next page to request. It starts at 1, goes back to 1 on refresh, and goes up by
     * one only after a successful load.
     */
    int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_request_add_friend;
    }

    @Override
    protected void findViews() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With page at 1, the success branch of loadData clears the old rows and ends the
                // refresh indicator instead of appending.
                page = 1;
                loadData();
            }
        });
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No reset here, so this requests the page after the last one that loaded. After
                // two good loads, page is 3.
                loadData();
            }
        });

    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.tv_submit:
                        // The row type picks the path. "qun_friend" rows are approved at once with
                        // status 1, and every other type goes through the group dialog first.
                        if (mList.get(position).getType().equals("qun_friend")) {
                            // The row object is kept rather than its index, so the reply removes
                            // this entry even if the list has changed by then.
                            final GetQuestAddBean.QuestAddBean item = mList.get(position);
                            OkGo.post("https://api.redpacket.example/plugin.php")
                                    .tag(RequestAddFriendActivity.this)
                                    .params("id", "api:qun_friend_request")
                                    .params("act", "approve")
                                    .params("fid", mList.get(position).getQun().getFid())
                                    .params("status", "1")
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String decode = StringUtil.decode(s);
                                            LogUtil.e("TAG", decode);
                                            try {
                                                JSONObject jsonObject = new JSONObject(decode);
                                                // getString throws JSONException when a key is
                                                // missing. The catch below then leaves the list as
                                                // it was and shows no toast.
                                                String error = jsonObject.getString("error");
                                                String errmsg = jsonObject.getString("errmsg");
                                                // The server's message is shown for success and
                                                // refusal alike. Only error "0" removes the row.
                                                ToastUtil.showToast(RequestAddFriendActivity.this, errmsg);
                                                if (error.equals("0")) {
                                                    mList.remove(item);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(RequestAddFriendActivity.this);
                                        }
                                    });

                        } else {
                            // As above, the item is captured so that the later add request and the
                            // removal both refer to this row.
                            final GetQuestAddBean.QuestAddBean item = mList.get(position);
                            OkGo.get("https://api.redpacket.example/plugin.php?id=api:friends&act=groupList")
                                    .tag(RequestAddFriendActivity.this)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String decode = StringUtil.decode(s);
                                            LogUtil.e("tag", "onSuccess: " + decode);
                                            Gson gson = new Gson();
                                            // The group list arrives as AddGroupType. Its data
                                            // entries supply both the names shown in the dialog
                                            // and the keys sent on confirm.
                                            AddGroupType addGroupType = gson.fromJson(decode, AddGroupType.class);
                                            final List<AddGroupType.DataBean> data = addGroupType.getData();
                                            // The names array is filled in the same order as data,
                                            // so a checked index in the dialog is also an index
                                            // into data.
                                            String[] list = new String[data.size()];
                                            for (int i = 0; i < data.size(); i++) {
                                                list[i] = data.get(i).getGroupName();
                                            }
                                            // the dialog starts with the first group checked
                                            position1 = 0;
                                            AlertDialog dialog = new AlertDialog.Builder(RequestAddFriendActivity.this)
                                                    .setTitle("选择好友分组")
                                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    })
                                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            OkGo.post("https://api.redpacket.example/plugin.php?id=api:friends")
                                                                    .params("act", "add")
                                                                    .params("touid", item.getAuthorid())
                                                                    .params("gid", data.get(position1).getKey())
                                                                    .tag(RequestAddFriendActivity.this)
                                                                    .execute(new StringCallback() {
                                                                        @Override
                                                                        public void onSuccess(String s, Call call, Response response) {
                                                                            String decode = StringUtil.decode(s);
                                                                            LogUtil.e("tag", "onSuccess: " + decode);
                                                                            Gson gson = new Gson();
                                                                            try {
                                                                                JSONObject jsonObject = new JSONObject(decode);
                                                                                // The row is removed only on error "0". The message
                                                                                // toast follows either way, after any removal.
                                                                                if (jsonObject.getString("error").equals("0")) {
                                                                                    mList.remove(item);
                                                                                    adapter.notifyDataSetChanged();
                                                                                }
                                                                                ToastUtil.showToast(RequestAddFriendActivity.this, jsonObject.getString("errmsg"));
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onError(Call call, Response response, Exception e) {
                                                                            // Only the base handling runs here, so a failed add
                                                                            // leaves the row in place with no message.
                                                                            super.onError(call, response, e);
                                                                        }
                                                                    });
                                                        }
                                                    }).setSingleChoiceItems(list, 0, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // which is the index in the names array, and so the
                                                            // same index in data.
                                                            position1 = which;
                                                        }
                                                    }).create();
                                            dialog.show();
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            // If the group list fails to load, no dialog opens and
                                            // nothing else changes.
                                            super.onError(call, response, e);
                                        }
                                    });


                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        OkGo.get("https://api.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:notification")
                .params("act", "friend")
                .params("page", page + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + decode);
                        // Everything from parsing to counting sits in one try block. A malformed
                        // body, or a body with no data list, jumps to the catch before page is
                        // advanced.
                        try {
                            Gson gson = new Gson();
                            GetQuestAddBean getQuestAddBean = gson.fromJson(decode, GetQuestAddBean.class);
                            List<GetQuestAddBean.QuestAddBean> data = getQuestAddBean.getData();
                            // Only a refresh or first load clears the list, and it also stops the
                            // pull-to-refresh animation.
                            if (page == 1) {
                                ptrFrame.refreshComplete();
                                mList.clear();
                            }
                            mList.addAll(data);
                            mAdapter.notifyDataSetChanged();
                            // A page holds at most 10 rows, so a shorter page is taken as the last
                            // one.
                            if (data.size() < 10) {
                                mAdapter.loadMoreEnd(true);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            // page moves on only after the rows are in the list, so a failed load
                            // asks for the same page again next time.
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure ends whichever indicator is running: the refresh one for
                            // page 1, the load-more one for any later page.
                            if (page == 1) {
                                ptrFrame.refreshComplete();
                            } else {
                                mAdapter.loadMoreFail();
                            }
                            ToastUtil.showErrorToast(RequestAddFriendActivity.this);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        // This follows the same page-1 rule as the parse-failure branch, so a
                        // network error also ends only the indicator that started the request.
                        if (page == 1) {
                            ptrFrame.refreshComplete();
                        } else {
                            mAdapter.loadMoreFail();
                        }
                        ToastUtil.showErrorToast(RequestAddFriendActivity.this);
                    }
                });

    }
}
