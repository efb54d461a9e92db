/*
 * Lets the user pick up to three entries from a trade list loaded from the "trade"/"lists" API and
 * returns the picks to the caller. Selection state lives on each TradeBean in mList, which both
 * the inline adapter and the click handlers read; the adapter draws a filled or empty choice icon
 * from it. The right-hand button joins the selected names and ids, in list order, into
 * comma-separated strings and returns them as the "hobbit" and "hobbitId" extras with RESULT_OK.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetTradeBean;
import com.example.administrator.redpacket.modlues.mine.been.TradeBean;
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

public class HobbitActivity extends BaseActivity implements View.OnClickListener {

    ListView mListView;
    List<TradeBean> mList = new ArrayList<>();
    /**
     * Rows are read straight from mList by position; only getCount and getView use the data.
     */
    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled row views are reused, so text and icon are set on every call to keep a row
            // from showing an earlier row's state.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.layout_hobbit, null);
            }
            ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_select);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setText(mList.get(i).getTname());
            if (mList.get(i).isSelected()) {
                ivSelect.setImageResource(R.mipmap.list_icon_choice_s);
            } else {
                ivSelect.setImageResource(R.mipmap.list_icon_choice_n);
            }
            return view;
        }
    };

    @Override
    protected void findViews() {
        mListView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's state is read before the loop, because the loop may clear
                // selections.
                boolean selected = mList.get(i).isSelected();
                // After the loop, count holds how many rows were selected before this tap.
                int count = 0;
                for (TradeBean hobbitBean : mList) {
                    if (hobbitBean.isSelected()) {
                        count++;
                        // Unless the "type" extra is "0", every selected row is cleared while
                        // counting, so after the tap at most the tapped row is selected; with type
                        // "0", selections add up.
                        if (!"0".equals(getIntent().getStringExtra("type"))) {
                            hobbitBean.setSelected(false);
                        }
                    }
                }
                // A fourth selection is refused with a toast: with 3 already selected and an
                // unselected row tapped, count 3 > 2. Deselecting is always allowed.
                if (!selected && count > 2) {
                    ToastUtil.showToast(HobbitActivity.this, "最多选择3个兴趣");
                } else {
                    mList.get(i).setSelected(!selected);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_hobbit;
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        OkGo.<String>get("https://app.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "trade")
                .params("a", "lists")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.i("tag", decode);
                        try {
                            Gson gson = new Gson();
                            GetTradeBean getHobbitBean = gson.fromJson(decode, GetTradeBean.class);
                            // Parsed rows are appended to mList; any exception, including a
                            // missing data list, shows the generic error toast and adds nothing.
                            mList.addAll(getHobbitBean.getData());
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(HobbitActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(HobbitActivity.this);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                StringBuilder content = new StringBuilder();
                StringBuilder contentId = new StringBuilder();
                // A comma goes before every entry but the first, giving for example "A,B,C" and
                // "1,2,3".
                boolean selectedFirst = true;
                for (TradeBean hobbitBean : mList) {
                    if (hobbitBean.isSelected()) {
                        if (selectedFirst) {
                            selectedFirst = false;
                            content.append(hobbitBean.getTname());
                            contentId.append(hobbitBean.getId());
                        } else {
                            content.append(",");
                            content.append(hobbitBean.getTname());
                            contentId.append(",");
                            contentId.append(hobbitBean.getId());
                        }
                    }
                }
                String hobbit = content.toString();
                // With nothing selected, a toast is shown and the screen stays open without a
                // result.
                if (TextUtils.isEmpty(hobbit)) {
                    ToastUtil.showToast(this, "请选择职业");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("hobbit", hobbit);
                    intent.putExtra("hobbitId", contentId.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
