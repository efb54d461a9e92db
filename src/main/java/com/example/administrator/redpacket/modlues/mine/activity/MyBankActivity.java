/*
 * Lists the user's saved bank cards and, depending on the "type" intent extra, either returns a
 * chosen card to the caller or deletes a card after confirmation. The right-hand top-bar button
 * opens AddBankActivity for a result, and an OK result reloads the list. Each successful load
 * builds a new list and a new adapter, replacing the previous ones rather than appending. Every
 * request is tagged with the activity so onDestroy can cancel them.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MyBackAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetBankBean;
import com.example.administrator.redpacket.modlues.mine.been.MyBankBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBankActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    /**
     * Request code for AddBankActivity, matched in onActivityResult.
     */
    public final static int requestAddBank = 1;

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                startActivityForResult(new Intent(this, AddBankActivity.class), requestAddBank);
                break;

        }
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when an add-card request returns RESULT_OK; other results
        // leave it unchanged.
        if (requestCode == requestAddBank && resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    protected void loadData() {
        OkGo.post("https://app.host.example/plugin.php")
                .tag(this)
                .params("id", "api:bankCard")
                .params("act", "lists")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        GetBankBean getBankBean = gson.fromJson(json, GetBankBean.class);
                        // A fresh list on each load makes a reload replace the cards instead of
                        // duplicating them. It is final so the click handlers below can capture
                        // it.
                        final List<MyBankBean> list = new ArrayList<>();
                        list.addAll(getBankBean.getData());
                        final MyBackAdapter adapter = new MyBackAdapter(R.layout.layout_my_bank, list);
                        mRecyclerView.setAdapter(adapter);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(MyBankActivity.this));
                        String type = getIntent().getStringExtra("type");
                        // "0".equals also covers a missing extra. Type "0" is selection mode; any
                        // other value, or none, is delete mode.
                        if ("0".equals(type)) {
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent();
                                    // Returns the chosen card's name, picture and number under the
                                    // keys band_name, band_pic and card_number, then finishes so
                                    // the caller receives them in its onActivityResult.
                                    intent.putExtra("band_name", list.get(position).getBank_name());
                                    intent.putExtra("band_pic", list.get(position).getBank_pic());
                                    intent.putExtra("card_number", list.get(position).getCard_no());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        } else {
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                                    // In delete mode a tap opens a confirmation dialog; only the
                                    // positive button sends the delete request.
                                    AlertDialog dialog = new AlertDialog.Builder(MyBankActivity.this).setTitle("确认框")

                                            .setMessage("你确认删除" + list.get(position).getCard_no())
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Deletes by the card's server id (bid). The row is
                                                    // removed locally only when the response's error
                                                    // field is "0", and errmsg is toasted either way.
                                                    OkGo.get("https://app.host.example/plugin.php").tag(MyBankActivity.this)
                                                            .params("id", "api:bankCard")
                                                            .params("act", "del")
                                                            .params("bid", list.get(position).getId())
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onSuccess(String s, Call call, Response response) {
                                                                    String json = StringUtil.decode(s);
                                                                    LogUtil.i("tag", "json1:" + json);
                                                                    try {
                                                                        JSONObject jsonObject = new JSONObject(json);
                                                                        String error = jsonObject.getString("error");
                                                                        String errmsg = jsonObject.getString("errmsg");
                                                                        if (error.equals("0")) {
                                                                            list.remove(position);
                                                                            adapter.notifyDataSetChanged();
                                                                        }
                                                                        ToastUtil.showToast(MyBankActivity.this, errmsg);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }

                                                                @Override
                                                                public void onError(Call call, Response response, Exception e) {
                                                                    super.onError(call, response, e);
                                                                    ToastUtil.showErrorToast(MyBankActivity.this);
                                                                }
                                                            });
                                                }
                                            })
                                            .create();
                                    dialog.show();

                                }
                            });
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed load only shows the error toast; any adapter already shown
                        // stays in place.
                        ToastUtil.showErrorToast(MyBankActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_bank;
    }
}
