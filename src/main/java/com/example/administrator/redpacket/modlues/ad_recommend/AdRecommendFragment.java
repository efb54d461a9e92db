/*
 * Shows a paged, pull-to-refresh list of recommended ads and a top-bar button whose target depends
 * on the uid returned by the owner_info request. Each loadData call sends two independent POSTs
 * tagged with the fragment: one fills uid, nickname and avatar, and the other appends a page of
 * recommend items to mList and advances page. Pull-to-refresh cancels the tagged requests, resets
 * page to 1 and clears the list before reloading, while reaching the list's end triggers
 * onLoadMoreRequested for the next page.
 */
package com.example.administrator.redpacket.modlues.ad_recommend;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.mine.activity.ApplyCityHolderActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishCityAdActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRecommendFragment extends BaseFragment implements BaseQuickAdapter
        .RequestLoadMoreListener {
    PtrClassicFrameLayout mPtrFrameLayout;
    RecyclerView mRecyclerView;

    /**
     * Next page to request: it starts at 1, is incremented after each successful recommend
     * response, and is reset to 1 by pull-to-refresh.
     */
    int page = 1;
    ArrayList<GetAdRecommendBean.AdRecommendBean> mList;
    AdRecommendAdapter adapter;
    /**
     * uid, nickname and avatar are filled by the owner_info response and stay null until it
     * succeeds, so the right button does nothing before then.
     */
    String uid;
    String nickname;
    String avatar;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_ad_recommend;
    }

    @Override
    protected void findViews(View view) {
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));


        // When the fragment is created with the argument type "0", the top bar is hidden.
        if (getArguments() != null && "0".equals(getArguments().getString("type"))) {
            view.findViewById(R.id.topbar).setVisibility(View.GONE);
        }
        view.findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the loaded uid. "0" opens ApplyCityHolderActivity, the signed-in
                // user's own uid opens PublishCityAdActivity, and any other uid opens a chat with
                // that user using the loaded nickname and avatar.
                if (uid != null) {
                    if ("0".equals(uid)) {
                        startActivity(new Intent(getContext(),
                                ApplyCityHolderActivity.class));
                    } else if (uid.equals(UserInfo.getInstance().getUid())) {
                        Intent intent = new Intent(getActivity(), PublishCityAdActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra(ChatActivity.TOUID, uid);
                        intent.putExtra(ChatActivity.NAME, nickname);
                        intent.putExtra(ChatActivity.HEAD, avatar);
                        startActivity(intent);
                    }
                }
            }
        });
        view.findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void initEvent() {
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Cancelling by tag drops this fragment's requests still in flight, so a late
                // response for an old page cannot append to the list after it is cleared.
                OkGo.getInstance().cancelTag(AdRecommendFragment.this);
                page = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });

    }

    @Override
    protected void init() {
        // The adapter receives this list object, which is afterwards only changed in place and
        // never replaced, so clear and addAll followed by notifyDataSetChanged reach the view.
        mList = new ArrayList<>();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdRecommendAdapter(R.layout.layout_ad_recommend, mList);
        mRecyclerView.setAdapter(adapter);
        // With this listener set, the adapter calls onLoadMoreRequested when the list is scrolled
        // to its end while load-more is still enabled.
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), Ad2Activity.class);
                // The tapped ad's link_url is passed to Ad2Activity under the extra key "url".
                intent.putExtra("url",mList.get(position).getLink_url());
                startActivity(intent);
            }
        });
    }

    /**
     * Runs for the first page and for every later page, so the owner_info request is repeated each
     * time and its result only replaces the three owner fields.
     */
    @Override
    protected void loadData() {
        //获取街区掌柜的uid
        OkGo.post("https://app.shop.example/plugin.php")
                .tag(this)
                .params("id", "api:city_owner")
                .params("act", "owner_info")
                .params("town_id", App.town_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body goes through StringUtil.decode before parsing. A body without a
                        // data object throws JSONException, which is caught and leaves the
                        // previous values in place.
                        String json1 = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess6: " + json1);
                        try {
                            JSONObject object = new JSONObject(json1);
                            JSONObject dataObject = object.getJSONObject("data");

                            // Each field is set only when its key is present, so a missing key
                            // keeps the earlier value instead of clearing it.
                            if (dataObject.has("nickname")) {
                                nickname = dataObject.getString("nickname");
                            }
                            if (dataObject.has("avatar")) {
                                avatar = dataObject.getString("avatar");
                            }
                            if (dataObject.has("uid")) {
                                uid = dataObject.getString("uid");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(getActivity());
                    }
                });

        //获取广告推荐列表
        OkGo.post("https://app.shop.example/plugin.php")
                .tag(this)
                .params("id", "api:city_owner")
                .params("act", "recommend")
                .params("page",""+page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json1 = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess6: " + json1);
                        Gson gson = new Gson();
                        GetAdRecommendBean getAdRecommendBean = gson.fromJson(json1, GetAdRecommendBean.class);
                        mList.addAll(getAdRecommendBean.getData());
                        adapter.notifyDataSetChanged();
                        // A page with fewer than 10 items is taken as the last one, and
                        // loadMoreEnd stops further load-more calls. For example, 7 items on page
                        // 2 ends paging, while 10 items keeps it enabled so page 3 can be
                        // requested.
                        if (getAdRecommendBean.getData().size() < 10) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        // page is still 1 only for the first or a refreshed load, so only that
                        // response ends the pull-to-refresh animation, and page is advanced
                        // afterwards.
                        if (page == 1) {
                            mPtrFrameLayout.refreshComplete();
                        }
                        page++;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        // On failure page is not advanced, so the next load-more attempt asks for
                        // the same page again.
                        if (page == 1) {
                            mPtrFrameLayout.refreshComplete();
                        }
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }
}
