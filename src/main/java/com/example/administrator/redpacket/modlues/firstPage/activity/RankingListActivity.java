/*
 * Shows two ranking boards fetched by separate POSTs with cateid "1" and "2", with a radio group
 * switching between them. Each reply is decoded, parsed by Gson into GetRankingListBean and split:
 * up to its first three entries go to a podium list (mList3 or mList4) that setTop draws, the rest
 * to the list backing that tab's RecyclerView adapter (mList1 or mList2). Both requests are in
 * flight together and may finish in either order, so each callback redraws the podium only when
 * its own tab is selected. Tapping a ranked user needs a UserInfo status of "1", otherwise
 * LoginActivity opens.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.PersonActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.RankingListAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetRankingListBean;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 名称： RankingListActivity
 * 所属包：com.example.administrator.redpacket.modlues.firstPage.activity
 */
public class RankingListActivity extends BaseActivity {
    RadioGroup mRadioGroup;
    RecyclerView mRecyclerView;
    /**
     * Each adapter is built at field initialization around this exact list object, so the list
     * must be filled in place and followed by notifyDataSetChanged; assigning a new list would
     * leave the adapter showing the old one. mList1 and mAdapter1 hold the entries after the
     * podium for cateid "1", mList2 and mAdapter2 the same for cateid "2".
     */
    List<GetRankingListBean.DataBean> mList1 = new ArrayList<>();
    RankingListAdapter mAdapter1 = new RankingListAdapter(R.layout.layout_ranking_list, mList1);
    List<GetRankingListBean.DataBean> mList2 = new ArrayList<>();
    RankingListAdapter mAdapter2 = new RankingListAdapter(R.layout.layout_ranking_list, mList2);
    /**
     * Podium entries: mList3 for cateid "1", mList4 for cateid "2"; each response adds at most
     * three, and setTop reads them.
     */
    List<GetRankingListBean.DataBean> mList3 = new ArrayList<>();
    List<GetRankingListBean.DataBean> mList4 = new ArrayList<>();
    /**
     * One loading dialog per request, each dismissed only by its own request's callbacks.
     */
    SpotsDialog mDialog1, mDialog2;
    /**
     * Three podium slots; suffix 1 to 3 matches index 0 to 2 in the list passed to setTop.
     */
    TextView tvName1, tvName2, tvName3;
    TextView tvMoney1, tvMoney2, tvMoney3;
    ImageView ivRank1, ivRank2, ivRank3;
    ImageView ivhead1, ivhead2, ivhead3;
    View llRank1, llRank2, llRank3;

    @Override
    protected void findViews() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        tvName1 = (TextView) findViewById(R.id.tv_name_1);
        tvName2 = (TextView) findViewById(R.id.tv_name_2);
        tvName3 = (TextView) findViewById(R.id.tv_name_3);
        tvMoney1 = (TextView) findViewById(R.id.tv_money_1);
        tvMoney2 = (TextView) findViewById(R.id.tv_money_2);
        tvMoney3 = (TextView) findViewById(R.id.tv_money_3);
        ivRank1 = (ImageView) findViewById(R.id.iv_rank_1);
        ivRank2 = (ImageView) findViewById(R.id.iv_rank_2);
        ivRank3 = (ImageView) findViewById(R.id.iv_rank_3);
        ivhead1 = (ImageView) findViewById(R.id.iv_head_1);
        ivhead2 = (ImageView) findViewById(R.id.iv_head_2);
        ivhead3 = (ImageView) findViewById(R.id.iv_head_3);
        llRank1 = findViewById(R.id.ll_rank_1);
        llRank2 = findViewById(R.id.ll_rank_2);
        llRank3 = findViewById(R.id.ll_rank_3);
    }

    @Override
    protected void initEvent() {
        // Switching tabs swaps both the adapter and the podium; this must run after findViews has
        // set mRadioGroup. Checked ids other than the two buttons change nothing.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.rb_popularize:
                        // A tab whose reply has not yet arrived gets an empty list here, so setTop
                        // hides all podium slots.
                        mRecyclerView.setAdapter(mAdapter1);
                        setTop(mList3);
                        break;
                    case R.id.rb_receive:
                        mRecyclerView.setAdapter(mAdapter2);
                        setTop(mList4);
                        break;
                }
            }
        });
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // position indexes mList1, which excludes the podium entries, so position 0 is the
        // fourth-ranked user when three went to the podium. Status "1" opens
        // PostCardContentActivity with a plain "uid" extra; any other status, null or empty
        // included, opens LoginActivity.
        mAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PostCardContentActivity.class);
                    intent.putExtra("uid", mList1.get(position).getUid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
        // Same login check, but this tab opens PersonActivity under its UID key, as the podium
        // slots do.
        mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PersonActivity.class);
                    intent.putExtra(PersonActivity.UID ,mList2.get(position).getUid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
    }

    @Override
    protected void init() {
        // Both top bars and the status bar take App.getMainColor(); Color.parseColor throws on an
        // unparsable value.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar1).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The first category's list is shown until a tab change, matching the cateid "1" callback,
        // which draws its podium whenever the receive tab is not checked.
        mRecyclerView.setAdapter(mAdapter1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
    }

    @Override
    protected void loadData() {
        // Both dialogs are shown before either request starts; each is dismissed by its own
        // request's success or error callback.
        mDialog1 = SpotsUtils.getSpotsDialog(this);
        mDialog1.show();
        mDialog2 = SpotsUtils.getSpotsDialog(this);
        mDialog2.show();
        OkGo.post("https://app.redpacket.example/plugin.php")
                .tag(this)

                .params("id", "api:redpaper")
                .params("act", "notice")
                .params("cateid", "1")

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + decode);
                        Gson gson = new Gson();
                        GetRankingListBean getRankingListBean = gson.fromJson(decode, GetRankingListBean.class);
                        List<GetRankingListBean.DataBean> data = getRankingListBean.getData();
                        mDialog1.dismiss();
                        // the first three entries go to the top podium, the rest to the list
                        if (data.size() > 2) {
                            // Each remove(0) shifts the list left, so repeated calls take entries
                            // 0, 1 and 2 in order: a reply of 5 entries leaves mList3 with 3 and
                            // mList1 with 2, while a reply of 2 puts both into mList3 and leaves
                            // mList1 empty.
                            mList3.add(data.remove(0));
                            mList3.add(data.remove(0));
                            mList3.add(data.remove(0));
                        } else if (data.size() > 1) {
                            mList3.add(data.remove(0));
                            mList3.add(data.remove(0));
                        } else if (data.size() > 0) {
                            mList3.add(data.remove(0));
                        }

                        // data now holds only what remained after the podium entries were removed.
                        mList1.addAll(data);
                        // The adapter already references mList1, so only a redraw is needed.
                        mAdapter1.notifyDataSetChanged();
                        // Redraws only when the receive tab is not checked, tested against the
                        // live radio state at reply time, so a late reply cannot replace the other
                        // tab's podium.
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.rb_receive) {
                            setTop(mList3);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure the lists stay as they were and the podium is not redrawn.
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(RankingListActivity.this);
                        mDialog1.dismiss();
                    }
                });
        // Second request, identical except for cateid "2"; it is sent without waiting for the
        // first.
        OkGo.post("https://app.redpacket.example/plugin.php")
                .tag(this)

                .params("id", "api:redpaper")
                .params("act", "notice")
                .params("cateid", "2")

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + decode);
                        // This callback dismisses its dialog before parsing, while the cateid "1"
                        // callback does so after.
                        mDialog2.dismiss();
                        Gson gson = new Gson();
                        GetRankingListBean getRankingListBean = gson.fromJson(decode, GetRankingListBean.class);
                        List<GetRankingListBean.DataBean> data = getRankingListBean.getData();
                        // Same split as for cateid "1": a single-entry reply, for example, goes
                        // wholly to mList4 and leaves mList2 empty.
                        if (data.size() > 2) {
                            mList4.add(data.remove(0));
                            mList4.add(data.remove(0));
                            mList4.add(data.remove(0));
                        } else if (data.size() > 1) {
                            mList4.add(data.remove(0));
                            mList4.add(data.remove(0));
                        } else if (data.size() > 0) {
                            mList4.add(data.remove(0));
                        }
                        mList2.addAll(data);
                        mAdapter2.notifyDataSetChanged();
                        // Mirror of the check in the first callback: only the receive tab shows
                        // mList4's podium.
                        if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_receive) {
                            setTop(mList4);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(RankingListActivity.this);
                        mDialog2.dismiss();
                    }
                });
    }

    /**
     * Fills podium slots 1 to n from the list's first n entries, where n is min(size, 3), and
     * hides the rest; two entries, for example, show slots 1 and 2 and hide slot 3. Hidden slots
     * keep their previous text and image, since only their visibility changes. The three click
     * listeners are replaced on every call and capture this list, so taps act on the podium shown
     * last.
     */
    public void setTop(final List<GetRankingListBean.DataBean> list) {

        if (list.size() > 2) {
            tvName1.setText(list.get(0).getNickname());
            tvMoney1.setText(list.get(0).getMoney());
            ivRank1.setVisibility(View.VISIBLE);
            tvName1.setVisibility(View.VISIBLE);
            tvMoney1.setVisibility(View.VISIBLE);
            ivhead1.setVisibility(View.VISIBLE);
            // Avatars load asynchronously through Glide with CircleTransform applied;
            // Glide.with(this) ties the load to this activity.
            Glide.with(this).load(list.get(0).getAvatar())
                    .transform(new CircleTransform(this))

                    .into(ivhead1);

            tvName2.setText(list.get(1).getNickname());
            tvMoney2.setText(list.get(1).getMoney());
            ivRank2.setVisibility(View.VISIBLE);
            tvName2.setVisibility(View.VISIBLE);
            tvMoney2.setVisibility(View.VISIBLE);
            ivhead2.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(1).getAvatar())
                    .transform(new CircleTransform(this))

                    .into(ivhead2);

            tvName3.setText(list.get(2).getNickname());
            tvMoney3.setText(list.get(2).getMoney());
            ivRank3.setVisibility(View.VISIBLE);
            tvName3.setVisibility(View.VISIBLE);
            tvMoney3.setVisibility(View.VISIBLE);
            ivhead3.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(2).getAvatar())
                    .transform(new CircleTransform(this))

                    .into(ivhead3);
        } else if (list.size() > 1) {
            tvName1.setText(list.get(0).getNickname());
            tvMoney1.setText(list.get(0).getMoney());
            ivRank1.setVisibility(View.VISIBLE);
            tvName1.setVisibility(View.VISIBLE);
            tvMoney1.setVisibility(View.VISIBLE);
            ivhead1.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(0).getAvatar())
                    .transform(new CircleTransform(this))

                    .into(ivhead1);

            tvName2.setText(list.get(1).getNickname());
            tvMoney2.setText(list.get(1).getMoney());
            ivRank2.setVisibility(View.VISIBLE);
            tvName2.setVisibility(View.VISIBLE);
            tvMoney2.setVisibility(View.VISIBLE);
            ivhead2.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(1).getAvatar())
                    .transform(new CircleTransform(this))

                    .into(ivhead2);

            ivRank3.setVisibility(View.GONE);
            tvName3.setVisibility(View.GONE);
            tvMoney3.setVisibility(View.GONE);
            ivhead3.setVisibility(View.GONE);
        } else if (list.size() > 0) {
            tvName1.setText(list.get(0).getNickname());
            tvMoney1.setText(list.get(0).getMoney());
            ivRank1.setVisibility(View.VISIBLE);
            tvName1.setVisibility(View.VISIBLE);
            tvMoney1.setVisibility(View.VISIBLE);
            ivhead1.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(0).getAvatar())
                    .transform(new CircleTransform(this))

                    .into(ivhead1);

            ivRank2.setVisibility(View.GONE);
            tvName2.setVisibility(View.GONE);
            tvMoney2.setVisibility(View.GONE);
            ivhead2.setVisibility(View.GONE);
            ivRank3.setVisibility(View.GONE);
            tvName3.setVisibility(View.GONE);
            tvMoney3.setVisibility(View.GONE);
            ivhead3.setVisibility(View.GONE);
        } else {
            // An empty list, such as before a tab's reply arrives, hides all three slots.
            ivRank1.setVisibility(View.GONE);
            tvName1.setVisibility(View.GONE);
            tvMoney1.setVisibility(View.GONE);
            ivhead1.setVisibility(View.GONE);
            ivRank2.setVisibility(View.GONE);
            tvName2.setVisibility(View.GONE);
            tvMoney2.setVisibility(View.GONE);
            ivhead2.setVisibility(View.GONE);
            ivRank3.setVisibility(View.GONE);
            tvName3.setVisibility(View.GONE);
            tvMoney3.setVisibility(View.GONE);
            ivhead3.setVisibility(View.GONE);
        }
        llRank1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener stays attached even when the slot is hidden, so this size check
                // keeps list.get(0) from throwing IndexOutOfBoundsException on a short list.
                if (list.size() < 1) return;
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PersonActivity.class);
                    // Podium taps on either tab open PersonActivity, while list taps on the first
                    // tab open PostCardContentActivity.
                    intent.putExtra(PersonActivity.UID, list.get(0).getUid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
        llRank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.size() < 2) return;
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PersonActivity.class);
                    intent.putExtra(PersonActivity.UID, list.get(1).getUid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
        llRank3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 3 needs three entries before index 2 is read.
                if (list.size() < 3) return;
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PersonActivity.class);
                    intent.putExtra(PersonActivity.UID, list.get(2).getUid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ranking_list;

    }
}
