/*
 * Shows the current user's comment messages as a paged, pull-to-refresh list and lets the user
 * reply to one inline. loadData posts the user's uid and the page number, appends the decoded
 * items to list, and uses the footer's presence to mark whether another page may exist; the scroll
 * listener and the refresh handler both change page and then call loadData. Tapping a row's reply
 * control stores that comment's pid, author, formatted dateline and tid in fields and opens the
 * edit box. The send button then captures the typed text, and replyOther posts it with those
 * stored values, reloading from page one on success.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaFragment;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.CommentInfo;
import com.example.administrator.redpacket.modlues.mine.activity.MessageActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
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

import zhanghuan.cn.emojiconlibrary.FaceConversionUtil;

public class MessageItemFragment extends BaFragment implements View.OnClickListener {

    private ListView listView;
    private View listFooter;
    private TextView tvLoadMore;
    /**
     * Page number sent by loadData. It starts at 1 and is reset to 1 on refresh or after a
     * successful reply. It rises by one when the footer is scrolled fully into view, and drops
     * again after a failed load so the same page is requested next time.
     */
    private int page = 1;
    private LinearLayout llJustLoad;
    private CommonAdapter<CommentInfo.DataBean> adapter;
    /**
     * Backing rows shared with the adapter. They are created in init, appended to on each
     * successful load and cleared before a reload, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<CommentInfo.DataBean> list;
    private PtrClassicFrameLayout ptrLayout;
    private String TAG = "MessageItemFragment";
    private TextView tvEmpty;
    private LinearLayout editBox;
    private LinearLayout llGroup;
    private EditText editText;
    private ImageView ivSubmit;
    private InputMethodManager imm;
    /**
     * The reply target fields are filled by a row's reply control and read by replyOther. Tapping
     * a row's body also overwrites author and tid, so those two reflect whichever row was touched
     * last.
     */
    private String pid;
    private String author;
    private String dateline;
    private String tid;
    /**
     * Text captured by onClick just before replyOther reads it.
     */
    private String editString;
    /**
     * Host activity, used only to hide its loading indicator when a comment load finishes.
     */
    private MessageActivity activity;

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        llGroup = (LinearLayout) view.findViewById(R.id.ll_group);
        tvEmpty = (TextView) view.findViewById(R.id.empty_list_view);
        editBox = (LinearLayout) view.findViewById(R.id.post_edit_box);
        editText = (EditText) view.findViewById(R.id.et_sendmessage);
        ivSubmit = (ImageView) view.findViewById(R.id.btn_send);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ivSubmit.setOnClickListener(this);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The rows are cleared before the request, so the list stays empty while page 1
                // loads. The null check skips clearing if init has not yet created list.
                page = 1;
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                loadData();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, including the start of a drag, hides the edit box and
                // the keyboard.
                hideKeybord();
                // load the next page once the list has come to rest at its very bottom
                if (scrollState == 0) {
                    int lastVisiblePosition = listView.getLastVisiblePosition();
                    // The footer sits at adapter position list.size() plus the header count, so
                    // this matches only while the footer is attached and is the last visible row.
                    // For example, with 10 rows and no headers the footer is position 10. Once a
                    // short page has removed the footer, no visible position can reach that value,
                    // so paging stops.
                    if (lastVisiblePosition == list.size() + listView.getHeaderViewsCount()) {
                        View childAt = listView.getChildAt(listView.getChildCount() - 1);
                        // The last child's bottom edge must equal the list's bottom, so a footer
                        // that is only partly on screen does not start a load.
                        if (listView.getBottom() == childAt.getBottom()) {
                            page++;
                            // Swaps the footer's load-more text for its loading indicator; either
                            // load callback swaps them back.
                            tvLoadMore.setVisibility(View.GONE);
                            llJustLoad.setVisibility(View.VISIBLE);
                            LogUtil.e(TAG, "onScrollStateChanged:page-> " + page);
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void init() {
        editBox.setVisibility(View.GONE);
        initRefreshAndFooter();
        listView.setEmptyView(tvEmpty);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This cast needs the host to be MessageActivity, otherwise it throws ClassCastException.
        activity = (MessageActivity) getActivity();
        list = new ArrayList<>();
        adapter = new CommonAdapter<CommentInfo.DataBean>(getContext(), list, R.layout.post_list_adapter) {
            @Override
            public void fillData(ViewHolder helper, final int position, CommentInfo.DataBean item) {
                helper.getView(R.id.tv_building).setVisibility(View.GONE);
                ImageView ivAuthor = (ImageView) helper.getView(R.id.comment_icon);
                // Both avatars are loaded with Glide and cropped to circles through
                // CircleTransform.
                Glide.with(getContext()).load(list.get(position).getAvatar()).transform(new CircleTransform(getContext())).into(ivAuthor);
                final TextView tvAuthor = (TextView) helper.getView(R.id.comment_name);
                String authora = list.get(position).getAuthor();
                tvAuthor.setText(authora);
                String date = StringUtil.MsToDate(list.get(position).getDateline());
                helper.setText(R.id.comment_date, date);
                TextView tvCommentContent = (TextView) helper.getView(R.id.comment_content);
                View replyBox = helper.getView(R.id.reply_box);
                // A null messaged marks a row with no quoted reply: its message is shown and the
                // reply box is hidden. Otherwise the row's comment is shown, and the reply box
                // displays the quoted messaged text below.
                if(list.get(position).getMessaged()==null){
                    showText(tvCommentContent,list.get(position).getMessage());
                    replyBox.setVisibility(View.GONE);
                }else {
                    showText(tvCommentContent,list.get(position).getComment());
                    replyBox.setVisibility(View.VISIBLE);
                }
                ImageView ivReply = (ImageView) helper.getView(R.id.reply_icon);
                Glide.with(getContext()).load(list.get(position).getAvatared()).transform(new CircleTransform(getContext())).into(ivReply);
                String authored = list.get(position).getAuthored();
                helper.setText(R.id.reply_name, authored);
                String s=list.get(position).getDatelined();
                // The reply date is only converted and set when datelined is non-empty, so
                // MsToDate never receives an empty value.
                if(!TextUtils.isEmpty(s)){
                    String datelined = StringUtil.MsToDate(list.get(position).getDatelined());
                    helper.setText(R.id.reply_date,datelined);
                }
                TextView tvReplyContent = (TextView) helper.getView(R.id.reply_content);
                if(list.get(position).getMessaged()==null){
                    tvReplyContent.setVisibility(View.GONE);
                }else {
                    tvReplyContent.setVisibility(View.VISIBLE);
                    showText(tvReplyContent,list.get(position).getMessaged());
                }
                View view = helper.getView(R.id.comment_reply);
                // A fresh listener is set on every bind, so the captured position always matches
                // the row this recycled view currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editBox.setVisibility(View.VISIBLE);
                        showKeybord();
                        // The hint is built from the name already shown in the row. The stored
                        // dateline is the formatted date string, not the raw value.
                        editText.setHint("回复" + tvAuthor.getText().toString() + ":");
                        pid = list.get(position).getPid();
                        author = list.get(position).getAuthor();
                        dateline = StringUtil.MsToDate(list.get(position).getDateline());
                        tid = list.get(position).getTid();
                    }
                });
                View box = helper.getView(R.id.item_box);
                // Tapping elsewhere on the row opens PostActivity for its thread, passing tid, the
                // author's name and the author id.
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        author = list.get(position).getAuthor();
                        tid = list.get(position).getTid();
                        String authorid = list.get(position).getAuthorid();
                        Intent intent = new Intent(getContext(), PostActivity.class);
                        intent.putExtra("tid", tid);
                        intent.putExtra("username", author);
                        intent.putExtra("authorid",authorid);
                        startActivity(intent);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * SHOW_FORCED keeps the keyboard open until hideKeybord hides it explicitly.
     */
    private void showKeybord() {
        imm.showSoftInput(llGroup, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hiding the keyboard here also closes the reply input box.
     */
    private void hideKeybord() {
        editBox.setVisibility(View.GONE);
        imm.hideSoftInputFromWindow(llGroup.getWindowToken(), 0);
    }

    private void showText(TextView mShowTxt, String content) {
        // Passes content through FaceConversionUtil so that expression codes become spans before
        // the text is displayed.
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(getContext(), content);
        mShowTxt.setText(spannableString);
    }

    private void initRefreshAndFooter() {
        // The footer is inflated here but attached to the list only in loadData's success
        // callback.
        listFooter = LayoutInflater.from(getContext()).inflate(R.layout.first_listview_footer, listView, false);
        tvLoadMore = (TextView) listFooter.findViewById(R.id.footer_load_more);
        llJustLoad = (LinearLayout) listFooter.findViewById(R.id.footer_just_load);
    }

    @Override
    protected void loadData() {
        super.loadData();
        LogUtil.i("tag", "pinglunuid:" + UserInfo.getInstance().getUid() + " page:" + page);
        OkGo.<String>post("https://app.redpacket.example/plugin.php?id=api:message")
                .tag(this)
                .params("pinglunuid", UserInfo.getInstance().getUid())
                .params("page", "" + page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LogUtil.i("tag", "**********" + s);
                        // The response body goes through StringUtil.decode before it is parsed as
                        // JSON.
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess:loadData: " + json);
                        activity.hideLoading();
                        ptrLayout.refreshComplete();
                        tvLoadMore.setVisibility(View.VISIBLE);
                        llJustLoad.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CommentInfo commentInfo = gson.fromJson(json, CommentInfo.class);
                        List<CommentInfo.DataBean> data = commentInfo.getData();
                        // The footer is added and then removed on a short page, so it stays
                        // attached only after a page of 10 or more items. For example, a page of 7
                        // leaves it removed, which ends scroll paging until a refresh loads a full
                        // page again.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(listFooter);
                        }
                        // fewer than a full page means there is nothing more to load
                        if (data == null || data.size() < 10) {
                            listView.removeFooterView(listFooter);
                        }
                        // New rows are appended, so any reload of page 1 relies on the caller
                        // having cleared list first.
                        if (data != null) {
                            list.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        activity.hideLoading();
                        // Undoes the scroll listener's increment so the next attempt asks for the
                        // same page; page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        tvLoadMore.setVisibility(View.VISIBLE);
                        llJustLoad.setVisibility(View.GONE);
                        ptrLayout.refreshComplete();
                        ToastUtil.showToast(getContext(), "网络异常");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_item;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment so their callbacks do not run against
        // destroyed views.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // A reply is sent only for a non-empty group id other than 8, and empty input is
                // ignored without a message.
                String groupid = UserInfo.getInstance().getGroupid();
                // group "8" is a member still under review
                if (!TextUtils.isEmpty(groupid) && !groupid.equals("8")) {
                    editString = editText.getText().toString();
                    if (!TextUtils.isEmpty(editString)) {
                        replyOther();
                    }
                } else {
                    ToastUtil.showToast(getContext(), "会员审核中，暂时无法评论和发帖");
                }
                break;
        }
    }

    /**
     * Posts editString as a quoted reply (yinyong 1) to thread tid, citing the stored pid, author
     * and dateline along with the current user's name and uid. The send button must have captured
     * editString, and a reply control must have set the target before this runs.
     */
    private void replyOther() {
        LogUtil.e(TAG, "replyOther: " + pid);
        OkGo.<String>post("https://app.redpacket.example/plugin.php?id=api:answer")
                .tag(this)
                .params("tid", tid)
                .params("username", UserInfo.getInstance().getUsername())
                .params("authorid", UserInfo.getInstance().getUid())
                .params("content", editString)
                .params("yinyong", "1")
                .params("pid", pid)
                .params("author", author)
                .params("dateline", dateline)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        // The input is cleared as soon as any response arrives, before the status
                        // is checked.
                        editText.setText(null);
                        LogUtil.e(TAG, "replyOther:onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("status");
                            String reason = jsonObject.getString("reason");
                            // Status 1 closes the input and reloads from page 1 so the new reply
                            // appears. The server's reason is shown as a toast for every response
                            // that parses.
                            if (status.equals("1")) {
                                hideKeybord();
                                list.clear();
                                adapter.notifyDataSetChanged();
                                page = 1;
                                loadData();
                            }
                            ToastUtil.showToast(getContext(), reason);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // After a network failure the typed text stays in the input.
                        ToastUtil.showToast(getContext(), "网络异常");
                    }
                });
    }
}
