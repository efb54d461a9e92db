/*
 * Shows a grid of the app's own ads and lets the user open the single red packet named by the rpid
 * argument. init copies rpid, location, avatar and username from the fragment arguments and sets
 * up a three-column grid. loadData fetches the ad list and binds it with a click handler that
 * opens either a post or a link. Tapping the open image first fetches the packet's info, then
 * shows a dialog whose open button sends a second request, either a plain pull or a puzzle answer.
 * After any reply that parses as JSON, that request starts the result screen or shows the server
 * message, then finishes the host activity.
 */
package com.example.administrator.redpacket.modlues.recommend.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.recommend.adapter.AdAdapter;
import com.example.administrator.redpacket.modlues.recommend.been.AdBean;
import com.example.administrator.redpacket.modlues.recommend.been.GetAdBean;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * init and loadData both use mRecyclerView, so findViews must have set it before either one runs.
 */
public class OpenRedPacketFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Ad entries appended by loadData. The item click handler indexes into this list by adapter
     * position, so it must stay the same list the adapter was built with.
     */
    List<AdBean> list = new ArrayList<>();
    RecyclerView mRecyclerView;
    /**
     * All of these are copied from the fragment arguments in init. The two coordinates go out as
     * lng and lat in the claim request, and avatar and username fill the dialog header.
     */
    String mCurrentLon, mCurrentLat, rpid, avatar, singature, username;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_open_red_packet;
    }

    @Override
    protected void init() {
        // getArguments is dereferenced directly, so the fragment must be created with a Bundle. A
        // missing key only leaves its field null.
        Bundle bundle = getArguments();
        rpid = bundle.getString("rpid");
        mCurrentLat = bundle.getString("mCurrentLat");
        mCurrentLon = bundle.getString("mCurrentLon");
        avatar = bundle.getString("avatar");
        singature = bundle.getString("singature");
        username = bundle.getString("username");

        // Three columns. The divider decoration is drawn with the transparent color resource.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 2, 5, getActivity().getResources().getColor(R.color.transparent)));

    }

    @Override
    protected void loadData() {
        // Asks for the ad list with act=ownads. The body is run through StringUtil.decode before
        // Gson parses it.
        OkGo.get("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:redpaper")
                .params("act", "ownads")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess:" + result);
                        try {
                            Gson gson = new Gson();
                            GetAdBean bean = gson.fromJson(result, GetAdBean.class);
                            // The adapter is only created here, after data arrives, so the grid
                            // stays empty until the first successful response. A parse failure or
                            // an exception from getData ends in the catch and leaves it empty.
                            list.addAll(bean.getData());
                            AdAdapter adapter = new AdAdapter(R.layout.layout_open_ad,list);
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Category "1" opens a post by its tid. Any other category
                                    // value opens link_url in Ad2Activity.
                                    if(list.get(position).getCateid().equals("1")){
                                        //打开帖子
                                        Intent intent = new Intent(getActivity(), PostActivity.class);
                                        intent.putExtra("tid", list.get(position).getTid());
                                        startActivity(intent);
                                    }else{
                                        //打开链接
                                        Intent intent = new Intent(getActivity(), Ad2Activity.class);
                                        intent.putExtra("url", list.get(position).getLink_url());
                                        startActivity(intent);
                                    }

                                }
                            });
                            // The adapter is attached only after the click listener is set, so
                            // every bound item uses the routing above.
                            mRecyclerView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure only shows a generic error toast, and the grid is
                        // never given an adapter.
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
    }

    @Override
    protected void findViews(View mView) {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view1);
        mView.findViewById(R.id.iv_open).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void requestNetData() {

    }

    @Override
    public void onClick(View v) {

        // findViews registers this listener only on the open image.
        switch (v.getId()) {
            case R.id.iv_open:
                // First step: fetch the packet's info with act=info, so the dialog knows its
                // category and puzzle before any claim request is sent.
                OkGo.get("https://app.redpacket.example/plugin.php")
                        .tag(this)
                        .params("id", "api:redpaper")
                        .params("act", "info")
                        .params("rpid", rpid)
                        .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + result);
                        try {
                            JSONObject jz = new JSONObject(result);
                            String error = jz.getString("error");
                            String errmsg = jz.getString("errmsg");
                            // Any error code other than "0" shows errmsg and returns, so no dialog
                            // appears.
                            if (!error.equals("0")) {
                                ToastUtil.showToast(getActivity(), errmsg);
                                return;
                            }
                            JSONObject data = jz.getJSONObject("data");
                            // catestr is final because the open button's listener reads it later
                            // to choose the claim action. A missing key throws JSONException into
                            // the outer catch, and no dialog is shown.
                            final String catestr = data.getString("catestr");
                            final String uid= data.getString("uid");
                            final String nickname= data.getString("nickname");
                            String puzzle= data.getString("puzzle");
                            final Dialog dialog = new Dialog(getActivity(), R.style.ThemeRedPacketDialog);
                            //不能通过触摸窗口外部使之消失
                            dialog.setCanceledOnTouchOutside(false);
                            // The view is inflated with a null parent because the Dialog takes
                            // ownership of it through setContentView.
                            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_red_packet, null);
                            dialog.setContentView(view);
                            final TextView mBtnOpen = (TextView) view.findViewById(R.id.tv_open);
                            final TextView mBtnHead = (TextView) view.findViewById(R.id.tv_head);
                            // The header shows the username and avatar passed in the fragment
                            // arguments, not values from this response.
                            mBtnHead.setText(username);
                            final TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
                            tv_message.setText("谜题："+puzzle);
                            ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                            Glide.with(getActivity()).load(avatar).transform(new CircleTransform(getActivity())).into(iv_head);
                            final EditText et_answer = (EditText) view.findViewById(R.id.et_answer);
                            // Only when catestr equals this category string are the puzzle text
                            // and answer box shown. For every other category both are hidden, and
                            // the claim request sends no answer.
                            if (!catestr.equals("趣味红包")) {
                                tv_message.setVisibility(View.GONE);
                                et_answer.setVisibility(View.GONE);
                            } else {
                                tv_message.setVisibility(View.VISIBLE);
                                et_answer.setVisibility(View.VISIBLE);
                            }
                            // The close icon only dismisses the dialog. The host activity stays
                            // open, so the user can tap the open image again.
                            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            mBtnOpen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Second step: the claim request always carries the location
                                    // and rpid, and the act parameter is added according to the
                                    // category.
                                    GetRequest request = OkGo.get("https://app.redpacket.example/plugin.php")
                                            .tag(this)
                                            .params("id", "api:redpaper");
                                    request.params("lng",mCurrentLon)
                                            .params("lat",mCurrentLat)
                                            .params("rpid",rpid);
                                    // Non-puzzle packets use singlePull. Puzzle packets use
                                    // act=puzzle and send the typed answer as truth, as entered,
                                    // even when it is empty.
                                    if (!catestr.equals("趣味红包")) {
                                        request.params("act", "singlePull");
                                    } else {
                                        request.params("act", "puzzle");
                                        request.params("truth", et_answer.getText().toString());
                                    }
                                    request.execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String result = StringUtil.decode(s);
                                            LogUtil.e("TAG", "onSuccess" + result);
                                            try {
                                                JSONObject jz = new JSONObject(result);
                                                String error = jz.getString("error");
                                                String errmsg = jz.getString("errmsg");
                                                // On code "0" the data object fills the extras the
                                                // result activity reads. type "0" and an empty wish
                                                // are fixed values here.
                                                if(error.equals("0")){
                                                    JSONObject data = jz.getJSONObject("data");
                                                    Intent intent = new Intent(getActivity(), GroupRedPacketOpenActivity.class);
                                                    intent.putExtra("type", "0");
                                                    intent.putExtra("nickname", data.getString("nickname"));
                                                    intent.putExtra("paper_id", data.getString("paper_id"));
                                                    intent.putExtra("avator", data.getString("avator"));
                                                    intent.putExtra("wish", "");
                                                    intent.putExtra("status", data.getString("status"));
                                                    intent.putExtra("receive_nums", data.getString("receive_nums"));
                                                    intent.putExtra("nums",data.getString("nums"));
                                                    intent.putExtra("money",data.getString("money"));
                                                    startActivity(intent);
                                                }else{
                                                    ToastUtil.showToast(getActivity(),errmsg);
                                                }
                                                // This runs after both success and a server error,
                                                // so any reply that parses closes the dialog and
                                                // finishes the host activity. A JSON failure skips
                                                // it and leaves the dialog open.
                                                dialog.dismiss();
                                                getActivity().finish();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            // A network failure keeps the dialog open, so the user
                                            // can press open again.
                                            ToastUtil.showErrorToast(getActivity());
                                        }
                                    });

                                }
                            });

                            // The window size is applied after show. On a 1920×1080 screen the
                            // dialog becomes 1152 pixels high and 864 wide, with the int cast
                            // dropping any fraction.
                            dialog.show();
                            Window mWindow = dialog.getWindow();
                            WindowManager.LayoutParams mParams = mWindow.getAttributes();
                            mParams.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                            mParams.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                            mWindow.setAttributes(mParams);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // If the info request fails, only a generic toast is shown and no dialog
                        // is built.
                        ToastUtil.showErrorToast(getActivity());

                    }
                });

                break;
        }
    }

}
