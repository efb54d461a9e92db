/*
 * Shows a two-pane forum section browser: a left list of categories and a right list of sections
 * for the chosen category, each with a follow toggle. onResume fetches the categories, puts a
 * local "我已关注" entry at index 0, selects it, and then fetches the followed and unfollowed sections
 * for it. Tapping a category clears the right list and requests its sections: index 0 uses a GET
 * with rid=1 and gets a header row between followed and unfollowed items, and any other index
 * POSTs its fid. The callbacks share lastPostion, which they use to drop stale responses, and
 * titlePostion, which marks the header row that taps ignore.
 */
package com.example.administrator.redpacket.modlues.recommend.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.SectionActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.TypeRecycleAdapter;
import com.example.administrator.redpacket.modlues.firstPage.adapter.TypesRecycleAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.AttentionInfo;
import com.example.administrator.redpacket.modlues.firstPage.been.More1Info;
import com.example.administrator.redpacket.modlues.firstPage.been.More1ItemInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 更多
 */

public class MoreFragment extends BaseFragment {

    /**
     * rvType lists the categories and rvTypes the sections of the selected one; both are bound in
     * findViews.
     */
    RecyclerView rvType;
    RecyclerView rvTypes;
    /**
     * Index in typeData of the checked category. Response callbacks compare it against their own
     * tap to discard late results, and follow callbacks check it to decide whether the right list
     * is reordered.
     */
    int lastPostion = 0;
    List<More1Info.DataBean> typeData;
    /**
     * Rows of the right list; every response handler clears and refills this same list in place
     * before notifying the adapter.
     */
    List<More1ItemInfo.DataBean> typesData;
    TypeRecycleAdapter typeAdapter;
    TypesRecycleAdapter typesRecycleAdapter;
    View topbar, statuesBar;
    /**
     * Created once in onResume and reused; category taps show it and their responses dismiss it.
     */
    SpotsDialog dialog;
    /**
     * Index in typesData of the header row (itemType 2), or -1 when the list has none. With 3
     * followed sections, rows 0–2 are followed, the header is row 3 and unfollowed sections start
     * at row 4.
     */
    int titlePostion = 0;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void init() {
        // Color.parseColor throws if App.getMainColor() is not a valid color string; the status
        // bar view is given at least DeviceUtils.getStatuBarHeight() of height.
        statuesBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        statuesBar.setMinimumHeight(DeviceUtils.getStatuBarHeight());
        topbar.setBackgroundColor(Color.parseColor(App.getMainColor()));


        typeData = new ArrayList<>();
        typeAdapter = new TypeRecycleAdapter(R.layout.type_item, typeData);
        rvType.setAdapter(typeAdapter);
        rvType.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvType.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        rvTypes.setLayoutManager(new LinearLayoutManager(getActivity()));
        typesData = new ArrayList<>();
        typesRecycleAdapter = new TypesRecycleAdapter(typesData);
        rvTypes.setAdapter(typesRecycleAdapter);

        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unchecks the old row before lastPostion is overwritten. Tapping the already
                // selected row unchecks and then rechecks it, so it stays selected but still
                // reloads.
                typeData.get(lastPostion).setCheck(false);
                typeData.get(position).setCheck(true);
                typeAdapter.notifyDataSetChanged();
                lastPostion = position;
                // Captured for the callbacks, which compare it with lastPostion once the response
                // arrives.
                final int clicked = position;

                // Empties the right list up front so the previous category's rows are not shown
                // while the dialog spins.
                typesData.clear();
                typesRecycleAdapter.notifyDataSetChanged();
                dialog.show();

                // Index 0 is the entry onResume creates with only a name set, so it is loaded with
                // rid=1 instead of a fid.
                if (position == 0) {
                    OkGo.get("https://app.forum.example/plugin.php?id=api:circle")
                            .tag(getActivity())
                            .params("rid", "1")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.e("tag", "onResponse: " + s);
                                    Gson gson = new Gson();

                                    AttentionInfo attentionInfo = gson.fromJson(s, AttentionInfo.class);
                                    // If another category was tapped before this reply came back,
                                    // lastPostion has moved on; the stale result is dropped, and
                                    // the newer request's callback fills the list and dismisses
                                    // the dialog.
                                    if (clicked != lastPostion) {
                                        return;
                                    }
                                    // Builds the followed rows, then one header row, then the
                                    // unfollowed rows; the header index equals the followed count.
                                    // For example, 2 followed and 5 unfollowed sections give 8
                                    // rows with the header at index 2.
                                    typesData.clear();
                                    typesData.addAll(attentionInfo.getGuanzhu());
                                    More1ItemInfo.DataBean titles = new More1ItemInfo.DataBean();
                                    titles.setItemType(2);
                                    titlePostion = attentionInfo.getGuanzhu().size();
                                    typesData.add(titles);
                                    typesData.addAll(attentionInfo.getNoguanzhu());
                                    typesRecycleAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    // Only the dialog is closed; the right list stays empty
                                    // because it was cleared on tap.
                                    super.onError(call, response, e);
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // Other categories send their fid, and the reply is a flat list of sections
                    // with no header row.
                    OkGo.post("https://app.forum.example/plugin.php?id=api:circle")
                            .tag(getActivity())
                            .params("fid", typeData.get(position).getFid())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.e("tag", "onResponse: " + s);
                                    Gson gson = new Gson();
                                    More1ItemInfo more1ItemInfo = gson.fromJson(s, More1ItemInfo.class);
                                    if (clicked != lastPostion) {
                                        return;
                                    }
                                    typesData.clear();
                                    titlePostion = -1;// 这一组没有“未关注的版块”一行
                                    typesData.addAll(more1ItemInfo.getData());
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

        // Opens SectionActivity with the section's name, fid, icon (its file name appended to the
        // attachment path), thread count and today's post count.
        typesRecycleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips the header row; when titlePostion is -1, every row opens a section.
                if (position != titlePostion) {
                    More1ItemInfo.DataBean names = typesData.get(position);
                    Intent intent = new Intent(getActivity(), SectionActivity.class);
                    intent.putExtra("title", names.getName());
                    intent.putExtra("fid", names.getFid());
                    intent.putExtra("icon", "https://app.forum.example/data/attachment/common/" + names.getIcon());
                    intent.putExtra("threads", names.getThreads());
                    intent.putExtra("todayposts", names.getTodayposts());
                    startActivity(intent);
                }
            }
        });

        // A child view in a section row toggles whether the user follows that section.
        typesRecycleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Follow requests are sent only when the UserInfo status is "1"; otherwise
                // LoginActivity is started for a result with request code 2000 and nothing else
                // happens.
                String key = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(key) && key.equals("1")) {
                    final More1ItemInfo.DataBean type = typesData.get(position);
                    // A guanzhustatus of "0" sends gfid and gtitle to follow; any other value
                    // sends qfid to unfollow. The local status is flipped only when the reply's
                    // status field is "1".
                    if (type.getGuanzhustatus().equals("0")) {

                        //请求接口关注该版块
                        OkGo.get("https://app.forum.example/plugin.php?id=api:circle")
                                .tag(getActivity())
                                .params("gfid", type.getFid())
                                .params("gtitle", type.getName())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        s = StringUtil.decode(s);
                                        LogUtil.e("tag", "onResponse: " + s);
                                        Gson gson = new Gson();
                                        try {
                                            // getString throws JSONException when status is
                                            // missing; that is only printed, so no toast appears
                                            // and the row keeps its state.
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.getString("status");
                                            if (status.equals("1")) {
                                                type.setGuanzhustatus("1");
                                                // Only the followed tab is split by a header, so
                                                // only there does the row move to the top while the
                                                // header shifts down one. For example, with the
                                                // header at 3, following row 5 moves it to 0 and the
                                                // header to 4. In other tabs the row keeps its place
                                                // and is only redrawn.
                                                if (lastPostion == 0) {
                                                    typesData.remove(type);
                                                    typesData.add(0, type);
                                                    titlePostion++;
                                                }
                                                typesRecycleAdapter.notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        //请求接口取消关注
                        OkGo.get("https://app.forum.example/plugin.php?id=api:circle")
                                .tag(getActivity())
                                .params("qfid", type.getFid())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        s = StringUtil.decode(s);
                                        LogUtil.e("tag", "onResponse: " + s);
                                        Gson gson = new Gson();
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.getString("status");
                                            if (status.equals("1")) {
                                                type.setGuanzhustatus("0");
                                                // Moves the row to the end, past the header, and
                                                // shifts the header up one. For example, with the
                                                // header at 3, unfollowing row 1 leaves the header
                                                // at 2 and that section last.
                                                if (lastPostion == 0) {
                                                    typesData.remove(type);
                                                    typesData.add(type);
                                                    titlePostion--;
                                                }
                                                typesRecycleAdapter.notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 2000);
                }
            }
        });


    }

    /**
     * init uses all four views, so they have to be bound here first.
     */
    @Override
    protected void findViews(View view) {
        rvType = (RecyclerView) view.findViewById(R.id.rv_type);
        rvTypes = (RecyclerView) view.findViewById(R.id.rv_types);
        topbar = view.findViewById(R.id.topbar);
        statuesBar = view.findViewById(R.id.status_view);
    }

    /**
     * Left empty; all loading happens in onResume.
     */
    @Override
    protected void initEvent() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void requestNetData() {
    }

    /**
     * Runs on every resume, so categories and the followed list reload each time and the selection
     * returns to index 0.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The dialog is made here only. The category tap handler set up in init calls
        // dialog.show() and relies on the fragment having resumed before any tap.
        if (dialog == null) {
            dialog = SpotsUtils.getSpotsDialog(getActivity());
        }
        dialog.show();
        OkGo.get("https://app.forum.example/plugin.php?id=api:circle&bankuai=1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "onResponse: " + s);
                        Gson gson = new Gson();
                        More1Info more1Info = gson.fromJson(s, More1Info.class);
                        List<More1Info.DataBean> data = more1Info.getData();
                        // Dismissed before the followed list is requested, so that second request
                        // runs without the dialog.
                        dialog.dismiss();
                        // A missing data list leaves the left list as it was.
                        if (data != null) {
                            More1Info.DataBean attention = new More1Info.DataBean();
                            attention.setName("我已关注");
                            typeData.clear();
                            typeData.add(attention);
                            typeData.addAll(data);
                            // The left list was rebuilt, so the old index may no longer exist;
                            // selection resets to the followed entry.
                            lastPostion = 0;
                            typeData.get(0).setCheck(true);
                            typeAdapter.notifyDataSetChanged();

                            // The same rid=1 request a tap on index 0 makes, but without the stale
                            // check, because the selection was just set to 0 here.
                            OkGo.get("https://app.forum.example/plugin.php?id=api:circle")
                                    .tag(getActivity())
                                    .params("rid", "1")
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            s = StringUtil.decode(s);
                                            LogUtil.e("tag", "onResponse: " + s);
                                            Gson gson = new Gson();
                                            AttentionInfo attentionInfo = gson.fromJson(s, AttentionInfo.class);
                                            // Cleared before the null check, so a reply that Gson
                                            // parses to null leaves the right list empty.
                                            typesData.clear();
                                            if (attentionInfo != null) {
                                                typesData.addAll(attentionInfo.getGuanzhu());
                                                More1ItemInfo.DataBean titles = new More1ItemInfo.DataBean();
                                                titles.setItemType(2);
                                                titlePostion = attentionInfo.getGuanzhu().size();
                                                typesData.add(titles);
                                                typesData.addAll(attentionInfo.getNoguanzhu());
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
}
