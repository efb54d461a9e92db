/*
 * Shows a two-pane browser: a left list of categories and a right list of sections for whichever
 * category is checked. loadData fills the left list with a locally built first entry followed by
 * the server's categories, then requests the rid=1 listing for the right pane. The left click
 * handler repeats that rid=1 request for position 0 and posts the entry's fid for any other
 * position. For position 0 the right pane is the getGuanzhu rows, then a header row of item type
 * 2, then the getNoguanzhu rows, and titlePostion holds the header's index so clicks can skip it.
 * A child click toggles a row's follow flag through gfid or qfid requests, or opens LoginActivity
 * when the user status is not "1". Every request is tagged with the activity and cancelled in
 * onDestroy.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.adapter.TypeRecycleAdapter;
import com.example.administrator.redpacket.modlues.firstPage.adapter.TypesRecycleAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.AttentionInfo;
import com.example.administrator.redpacket.modlues.firstPage.been.More1Info;
import com.example.administrator.redpacket.modlues.firstPage.been.More1ItemInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多
 */
public class More1Activity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    RecyclerView rvType;
    RecyclerView rvTypes;
    SpotsDialog dialog;
    TypeRecycleAdapter typeAdapter;
    /**
     * Backs the left list; index 0 is the entry built in loadData, and every later index comes
     * from the server.
     */
    List<More1Info.DataBean> typeData;
    TypesRecycleAdapter typesRecycleAdapter;
    /**
     * Backs the right list; its row order must stay in step with titlePostion, which points at the
     * header row inside it.
     */
    List<More1ItemInfo.DataBean> typesData;
    /**
     * Index of the checked category. It is used to uncheck the previous entry, to drop replies for
     * a category that is no longer selected, and to decide whether follow changes reorder rows,
     * which happens only when it is 0.
     */
    int lastPostion = 0;
    /**
     * Header row index in typesData, or -1 when the list has no header so that no click index
     * matches it; with 3 followed rows the header sits at index 3.
     */
    int titlePostion = 0;//“其他贴吧”的position

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvType = (RecyclerView) findViewById(R.id.rv_type);
        rvTypes = (RecyclerView) findViewById(R.id.rv_types);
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
    protected void initEvent() {
        ivBack.setOnClickListener(this);
    }

    private void initProperty() {
        // Color.parseColor throws IllegalArgumentException if App.getMainColor() returns a string
        // it cannot parse, so both calls depend on that value being a valid colour string.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void init() {
        initProperty();
        // Both adapters are built over these lists once, so later callbacks only edit the lists
        // and call notifyDataSetChanged.
        typeData = new ArrayList<>();
        typeAdapter = new TypeRecycleAdapter(R.layout.type_item, typeData);
        rvType.setAdapter(typeAdapter);
        rvType.setLayoutManager(new LinearLayoutManager(this));
        rvType.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        rvTypes.setLayoutManager(new LinearLayoutManager(this));
        typesData = new ArrayList<>();
        typesRecycleAdapter = new TypesRecycleAdapter(typesData);
        rvTypes.setAdapter(typesRecycleAdapter);

        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // lastPostion starts at 0, which matches the entry loadData checks, so the first
                // click unchecks the right one.
                typeData.get(lastPostion).setCheck(false);
                typeData.get(position).setCheck(true);
                typeAdapter.notifyDataSetChanged();
                lastPostion = position;
                // The right pane is emptied before the request so the old category's rows do not
                // show while the new ones load.
                typesData.clear();
                typesRecycleAdapter.notifyDataSetChanged();
                // This is the dialog created in loadData, reused for every category switch.
                dialog.show();
                // Position 0 is the locally built entry, which has no server fid, so it is fetched
                // by rid=1 with the same layout loadData builds.
                if (position == 0) {
                    OkGo.get("https://app.forum.example/plugin.php?id=api:circle").tag(More1Activity.this)
                            .params("rid", "1")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onResponse: " + json);
                                    Gson gson = new Gson();
                                    AttentionInfo itemInfo = gson.fromJson(json, AttentionInfo.class);
                                    // position is captured per click, so a reply for a category
                                    // the user has already left is discarded; clicking 2 and then
                                    // 3 makes lastPostion 3, and the late reply for 2 returns
                                    // here.
                                    if (position != lastPostion) {
                                        return;
                                    }
                                    // Cleared again because two clicks on the same category both
                                    // pass the check above, and without this the second reply
                                    // would append to the first.
                                    typesData.clear();
                                    typesData.addAll(itemInfo.getGuanzhu());
                                    // A DataBean with only item type 2 set marks the boundary
                                    // between the two groups.
                                    More1ItemInfo.DataBean dataBean = new More1ItemInfo.DataBean();
                                    dataBean.setItemType(2);
                                    // The followed rows are added first, so their count is the
                                    // header's index; with 4 followed rows they take 0 to 3 and
                                    // the header is at 4.
                                    titlePostion = itemInfo.getGuanzhu().size();
                                    typesData.add(dataBean);
                                    typesData.addAll(itemInfo.getNoguanzhu());
                                    typesRecycleAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // Every category after the first is fetched by posting its own fid.
                    OkGo.post("https://app.forum.example/plugin.php?id=api:circle").tag(More1Activity.this)
                            .params("fid", typeData.get(position).getFid())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onResponse: " + json);
                                    Gson gson = new Gson();
                                    More1ItemInfo itemInfo = gson.fromJson(json, More1ItemInfo.class);
                                    if (position != lastPostion) {
                                        return;
                                    }

                                    // The same clear-then-fill step guards against a repeated
                                    // click on this category adding rows twice.
                                    typesData.clear();
                                    titlePostion = -1;// 这一组没有“未关注的版块”一行
                                    typesData.addAll(itemInfo.getData());
                                    typesRecycleAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    dialog.dismiss();
                                }
                            });

                }
            }
        });
        typesRecycleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every row except the header opens SectionActivity, passing the row's name, fid,
                // icon, thread count and today-post count.
                if (position != titlePostion) {
                    More1ItemInfo.DataBean namesBean = typesData.get(position);
                    Intent intent = new Intent(More1Activity.this, SectionActivity.class);
                    intent.putExtra("title", namesBean.getName());
                    intent.putExtra("fid", namesBean.getFid());
                    intent.putExtra("icon", namesBean.getIcon());
                    intent.putExtra("threads", namesBean.getThreads());
                    intent.putExtra("todayposts", namesBean.getTodayposts());
                    startActivity(intent);

                }
            }
        });
        typesRecycleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only user status "1" may follow or unfollow; any other value, including empty or
                // null, opens LoginActivity with request code 2000.
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    final More1ItemInfo.DataBean dataBean = typesData.get(position);
                    // Flag "0" takes the follow path, which sends gfid and gtitle and sets the
                    // flag to "1" on success; any other value takes the unfollow path, which sends
                    // qfid and sets it to "0".
                    if (dataBean.getGuanzhustatus().equals("0")) {
                        OkGo.get("https://app.forum.example/plugin.php?id=api:circle").tag(More1Activity.this)
                                .params("gfid", dataBean.getFid())
                                .params("gtitle", dataBean.getName())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String json = StringUtil.decode(s);
                                        LogUtil.e("tag", "onResponse: " + json);
                                        Gson gson = new Gson();
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String status1 = jsonObject.getString("status");
                                            // The server's own status field decides success;
                                            // anything other than "1" leaves the row unchanged and
                                            // shows a toast.
                                            if (status1.equals("1")) {
                                                dataBean.setGuanzhustatus("1");
                                                // Only the position 0 list has the two groups, so
                                                // only there is the row moved to index 0 and the
                                                // header pushed down by one; with the header at 3, a
                                                // row at 6 moves to 0 and the header moves to 4.
                                                // Other categories only redraw the changed flag.
                                                if (lastPostion == 0) {
                                                    typesData.remove(dataBean);
                                                    typesData.add(0, dataBean);
                                                    titlePostion++;
                                                }
                                                typesRecycleAdapter.notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(More1Activity.this, "关注失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(More1Activity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        OkGo.get("https://app.forum.example/plugin.php?id=api:circle").tag(More1Activity.this)
                                .params("qfid", dataBean.getFid())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String json = StringUtil.decode(s);
                                        LogUtil.e("tag", "onResponse: " + json);
                                        Gson gson = new Gson();
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String status1 = jsonObject.getString("status");
                                            if (status1.equals("1")) {
                                                dataBean.setGuanzhustatus("0");
                                                // An unfollowed row is appended after the unfollowed
                                                // group and the header moves up by one; with the
                                                // header at 4, removing the row at 1 leaves the
                                                // header at 3 and puts the row last.
                                                if (lastPostion == 0) {
                                                    typesData.remove(dataBean);
                                                    typesData.add(dataBean);
                                                    titlePostion--;
                                                }
                                                typesRecycleAdapter.notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(More1Activity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(More1Activity.this, "网络请求失败", Toast.LENGTH_SHORT).show();

                                    }
                                });
                    }
                } else {
                    startActivityForResult(new Intent(More1Activity.this, LoginActivity.class), 2000);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Created here rather than in init, and kept in the field so the category click handler
        // can show it again.
        dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.get("https://app.forum.example/plugin.php?id=api:circle&bankuai=1").tag(More1Activity.this).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.e("tag", "onResponse: " + json);
                Gson gson = new Gson();
                More1Info more1Info = gson.fromJson(json, More1Info.class);
                List<More1Info.DataBean> data = more1Info.getData();
                // Dismissed before the follow-up request, so the right pane fills in without the
                // dialog showing.
                dialog.dismiss();
                // With no data, neither list is filled and the follow-up request is never sent.
                if (data != null) {
                    // Only the name is set on this entry; a click on it at position 0 takes the
                    // rid=1 path instead of using a fid.
                    More1Info.DataBean item = new More1Info.DataBean();
                    item.setName("我已关注");
                    typeData.add(item);
                    typeData.addAll(data);
                    // Checked so the UI agrees with the initial lastPostion of 0.
                    typeData.get(0).setCheck(true);
                    typeAdapter.notifyDataSetChanged();
                    // This is sent only after the categories arrive, and it fills the right pane
                    // for the checked first entry in the same order as the position 0 click
                    // handler.
                    OkGo.get("https://app.forum.example/plugin.php?id=api:circle").tag(More1Activity.this)
                            .params("rid", "1")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onResponse: " + json);
                                    Gson gson = new Gson();
                                    AttentionInfo itemInfo = gson.fromJson(json, AttentionInfo.class);

                                    typesData.clear();
                                    // Gson returns null for an empty body, in which case the right
                                    // pane stays empty and titlePostion keeps its old value.
                                    if (itemInfo != null) {
                                        typesData.addAll(itemInfo.getGuanzhu());
                                        More1ItemInfo.DataBean dataBean = new More1ItemInfo.DataBean();
                                        dataBean.setItemType(2);

                                        titlePostion = itemInfo.getGuanzhu().size();
                                        typesData.add(dataBean);
                                        typesData.addAll(itemInfo.getNoguanzhu());
                                        typesRecycleAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                }
                            });

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_more1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, including the nested right-pane request
        // and any follow request still in flight.
        OkGo.getInstance().cancelTag(this);
    }
}
