/*
 * Lists one user's posts page by page in a RecyclerView. setUid stores the uid and at once
 * requests the next page from the personally API. Results are appended to mList, which the adapter
 * was built on, so notifyDataSetChanged makes them visible. init clears the list and wires the
 * adapter, the empty view and the load-more footer, and loadData calls setUid again with the
 * stored uid to fetch another page.
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.chat.adapter.PublishAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.FirstListInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PublishFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    RecyclerView mRecyclerView;
    String uid;

    /**
     * Shared with mAapter; only ever appended to by setUid and cleared by init.
     */
    List<FirstListInfo.DataBean> mList = new ArrayList<>();

    /**
     * Next page number to request, starting at 1.
     */
    int page = 1;
    /**
     * A page with at least this many items means more may follow.
     */
    int list_size = 15;

    public static String TAG = "TAG";
    public static String UID = "UID";

    /**
     * The adapter holds mList itself, so changes to mList appear only after a
     * notifyDataSetChanged.
     */
    PublishAdapter mAapter = new PublishAdapter(R.layout.first_list_adapter, mList);

    @Override
    protected void findViews(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);


    }

    @Override
    protected void initEvent() {


    }

    @Override
    protected void init() {

        mList.clear();



        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        mAapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.empty_layout, null));

        mRecyclerView.setAdapter(mAapter);


        mAapter.setOnLoadMoreListener(this, mRecyclerView);
        mAapter.setLoadMoreView(new RecyclerLoadMoreView());

    }

    @Override
    protected void loadData() {


        // Reuses the stored uid, so each call fetches the page after the last one requested.
        setUid(uid);

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_publish;
    }



    public void setUid(String uid) {
        this.uid = uid;
        GetRequest mRequest = OkGo.get("https://app.redpacket.example/plugin.php?id=api:personally")
                .tag(this)
                .params("uid", uid)
                .params("post", "1")
                .params("page", page++ + "");

        mRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);

                LogUtil.e(PublishFragment.TAG, "onSuccess22: " + json);

                Gson gson = new Gson();

                FirstListInfo mFirstInfo = gson.fromJson(json, FirstListInfo.class);

                List<FirstListInfo.DataBean> data = mFirstInfo.getData();
                if (data != null) {
                    mList.addAll(data);
                    // Example: 15 items mark loading complete so more can be requested, while 7
                    // items or a null data end the list.
                    if (data.size() >= list_size) {
                        mAapter.loadMoreComplete();
                    } else {
                        mAapter.loadMoreEnd();
                    }
                } else {
                    mAapter.loadMoreEnd();
                }
                mAapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                // Rolls page back so the failed page number is requested again next time.
                page--;
                mAapter.loadMoreFail();
                ToastUtil.showErrorToast(getActivity());
            }

        });
    }
    
}
