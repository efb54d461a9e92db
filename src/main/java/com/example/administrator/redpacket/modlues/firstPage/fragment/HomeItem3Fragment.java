/*
 * Shows a paged list of market-circle categories fetched from the server by location. Optional
 * city, town and category ids filter the list. setArea resets to page 1 and reloads, while
 * setCate_id only stores its value for the next request. Each loadNear call takes a new number
 * from nearRequest, so replies and errors from superseded requests are dropped. A successful page
 * 1 rebuilds the adapter and installs the refresh and load-more handlers, and later pages are
 * appended to nearList.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.MaketcircleSearchActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.MaketCircleAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetMaketCircle;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeItem3Fragment extends BaseFragment {
    PtrClassicFrameLayout ptr_near;
    RecyclerView rv_near;
    List<GetMaketCircle.MaketCircle> nearList = new ArrayList<>();
    MaketCircleAdapter nearAdapter;
    int nearPage = 1;
    /**
     * Counts requests sent. Only the reply that matches the latest number is applied.
     */
    int nearRequest;
    String cate_id;
    String city_id;
    String town_id;

    @Override
    protected void findViews(View view) {
        rv_near = (RecyclerView) view.findViewById(R.id.rv_near);
        ptr_near = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_near);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {


        rv_near.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_near.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 1, getResources().getColor(R.color.line_color)));

    }

    /**
     * Only stores the id. It is sent with the next loadNear and does not trigger a reload itself.
     */
    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;

    }

    /**
     * Replaces both area ids, including with null or empty values, which drops them from the
     * request. It then reloads from page 1.
     */
    public void setArea(String city_id, String town_id) {
        LogUtil.i("tag","setarea");
        this.city_id = city_id;
        this.town_id = town_id;
        nearPage = 1;
        loadNear();

    }


    private void loadNear() {
        // Each call gets a new number. For example, if page 2 is pending as request 2 and setArea
        // sends request 3, the reply to request 2 no longer matches and is discarded.
        final int request = ++nearRequest;


        GetRequest params = OkGo.get("https://app.redpacket.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "hpcardcate")
                .params("a", "marketCircle")
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("page", nearPage + "");
        // Empty or null filters are left out of the request rather than sent as empty values.
        if(!TextUtils.isEmpty(city_id)){
            params.params("city_id",city_id);
        }
        if(!TextUtils.isEmpty(cate_id)){
            params.params("cate_id",cate_id);
        }
        if(!TextUtils.isEmpty(town_id)){
            params.params("town_id",town_id);
        }
            params
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (request != nearRequest) return;
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        GetMaketCircle getPostCard = new Gson().fromJson(s, GetMaketCircle.class);
                        // Page 1 clears the list in place and builds a new adapter. The
                        // pull-to-refresh handler is installed here, so refresh is available only
                        // after the first page loads.
                        if (nearPage == 1) {
                            nearList.clear();
                            nearList.addAll(getPostCard.getData().getList());
                            nearAdapter = new MaketCircleAdapter(R.layout.layout_maket_circle, nearList);
                            rv_near.setAdapter(nearAdapter);
                            ptr_near.setPtrHandler(new PtrDefaultHandler() {
                                @Override
                                public void onRefreshBegin(PtrFrameLayout frame) {
                                    nearPage = 1;
                                    loadNear();
                                }
                            });
                            nearAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                            nearAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    loadNear();
                                }
                            });
                            nearAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    loadNear();
                                }
                            });
                            nearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (!"1".equals(UserInfo.getInstance().getStatus())) {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));

                                    } else {
                                        Intent intent = new Intent(getActivity(), MaketcircleSearchActivity.class);
                                        // Passes the tapped category's cid and cate_name to the
                                        // search screen, looked up in nearList by position.
                                        intent.putExtra("cid", nearList.get(position).getCid());
                                        intent.putExtra("name", nearList.get(position).cate_name);
                                        startActivity(intent);
                                    }
                                }
                            });
                            ptr_near.refreshComplete();
                            // Fewer than 10 items marks the last page and stops further load-more
                            // requests.
                            if (getPostCard.getData().getList().size() < 10) {
                                nearAdapter.loadMoreEnd(true);
                            } else {
                                nearAdapter.loadMoreComplete();
                            }
                            nearAdapter.notifyDataSetChanged();

                        } else {
                            nearList.addAll(getPostCard.getData().getList());
                            if (getPostCard.getData().getList().size() < 10) {
                                nearAdapter.loadMoreEnd(true);
                            } else {
                                nearAdapter.loadMoreComplete();
                            }
                            nearAdapter.notifyDataSetChanged();
                            nearAdapter.loadMoreComplete();
                        }
                        // Advances the page after either branch, so load-more asks for the next
                        // page.
                        nearPage++;


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // An error from a superseded request is ignored. Otherwise the spinner
                        // stops, and load-more is marked failed once an adapter exists.
                        if (request != nearRequest) return;
                        ptr_near.refreshComplete();
                        if (nearAdapter != null) {
                            nearAdapter.loadMoreFail();
                        }
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
    }
    /**
     * The first load, with whatever filters were set beforehand.
     */
    @Override
    protected void loadData() {


        loadNear();


    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_item1;
    }
}
