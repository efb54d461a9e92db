/*
 * Shows a list of chat groups fetched from the server, and a tap either hands the chosen group
 * back to the host activity or opens its chat screen. loadData posts the list type from act(),
 * refills groupItems (the list given to groupItemAdapter at construction) and notifies the
 * adapter. onResume skips its first call and reloads on each later one, so coming back to the
 * screen refreshes the list. Requests are tagged with the fragment and cancelled in onDestroy.
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.chat.activity.GroupActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupChatActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.GroupItemAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetGroupBean;
import com.example.administrator.redpacket.modlues.chat.bean.GroupBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @描述 我参与的群
 */
public class MyAddGroupFragment extends BaseFragment {

    List<GroupBean> groupItems = new ArrayList<>();
    GroupItemAdapter groupItemAdapter = new GroupItemAdapter(groupItems);
    /**
     * Cleared by the first onResume, so only the second and later resumes trigger loadData.
     */
    boolean first = true;
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_group;
    }

    @Override
    protected void findViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 1, getActivity().getResources().getColor(R.color.line_color)));
        recyclerView.setAdapter(groupItemAdapter);

    }

    @Override
    protected void initEvent() {
        groupItemAdapter.addOnItemClickListener(new GroupItemAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, List data, int position) {
                // The "send" argument picks the mode, so getArguments() must be non-null here.
                // When it is true, the group's id, name and head image go to the host, which must
                // be a GroupActivity because of the cast. When it is false, GroupChatActivity
                // starts with the id and name as extras.
                if (getArguments().getBoolean("send",false)){
                    ((GroupActivity) getActivity()).Send(groupItems.get(position).getId(),groupItems.get(position).getQname(),groupItems.get(position).getHeadimg());
                }else {
                    Intent intent = new Intent(getActivity(), GroupChatActivity.class);
                    intent.putExtra("group_id",groupItems.get(position).getId());
                    intent.putExtra("group_name",groupItems.get(position).getQname());
                    getActivity().startActivity(intent);
                }
            }
        });
        groupItemAdapter.addOnItemLongClickListener(new GroupItemAdapter.OnRecyclerItemLongClickListener() {
            @Override
            public void onItemClick(View view, List data, int position) {

            }
        });
    }

    @Override
    protected void init() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (first) {
            first = false;
        } else {
            loadData();
        }
    }

    /** The list this tab shows: the groups I joined. */
    protected String act() {
        // A subclass can override this to fetch another list type through the same loadData, since
        // the value is sent as the act parameter.
        return "joins";
    }

    @Override
    protected void loadData() {
        OkGo.post("https://app.demo.example/plugin.php")
                .tag(this)
                .params("id","api:qun")
                .params("act",act())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String body = StringUtil.decode(s);
                        LogUtil.i("tag", body);
                        // Cleared before the refill so that each load replaces the items instead
                        // of appending to them. The list is changed in place, not reassigned, so
                        // it stays the same object the adapter was built with.
                        groupItems.clear();
                        Gson gson = new Gson();
                        GetGroupBean getGroupBean = gson.fromJson(body, GetGroupBean.class);
                        groupItems.addAll(getGroupBean.getData());
                        groupItemAdapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    protected void requestNetData() {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment, so a late response does not refill
        // the list after the fragment is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

}
