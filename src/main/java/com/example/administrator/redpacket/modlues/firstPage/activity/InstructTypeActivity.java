/*
 * Shows one level of a category tree, which comes in as a serializable "data" extra, and lets the
 * user drill down or pick a leaf. Tapping a category with children opens another instance of this
 * same activity, for a result, with the child list. Tapping a leaf marks it and shows the confirm
 * button, which returns the leaf's name and id. When a nested instance returns RESULT_OK, this one
 * passes the same "type" and "id" extras on and finishes, so a pick climbs back through every open
 * level to the first caller.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.example.administrator.redpacket.modlues.near.bean.GetCardType;
import com.example.administrator.redpacket.util.StatusBarCompat;

import java.util.ArrayList;

public class InstructTypeActivity extends BaseActivity implements View.OnClickListener {
    ListView mListView;
    ArrayList<GetCardType.CardType> mList = new ArrayList();
    /**
     * Index of the last tapped row, or -1 before any tap. getView draws the check mark at this
     * index, and onClick reads the returned name and id from it.
     */
    int selectPostion = -1;
    /**
     * Request code for the nested instance; onActivityResult passes results on only when they
     * carry this code.
     */
    int REQUEST_type = 3;
    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_hobbit, null);
            }
            ImageView ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            tvContent.setText(mList.get(position).getCate_name());
            // Visibility is reset on every bind because a recycled row may have been set to GONE
            // for an unselected leaf.
            ivSelect.setVisibility(View.VISIBLE);
            // A row with children always shows an arrow, whatever the selection. A leaf shows the
            // check mark only at selectPostion and no icon otherwise.
            if (mList.get(position).getChild().size() > 0) {
                ivSelect.setImageResource(R.mipmap.icon_right_arrow);
            } else {
                if (position == selectPostion) {
                    ivSelect.setImageResource(R.mipmap.icon_choose);
                } else {
                    ivSelect.setVisibility(View.GONE);
                }
            }
            return convertView;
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
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                selectPostion = position;
                // Redraws the list so the check mark moves to the tapped row.
                mAdapter.notifyDataSetChanged();
                if (mList.get(position).getChild().size() > 0) {
                    // A category with children is not a valid pick, so confirm is hidden and the
                    // choice is made on the nested screen.
                    findViewById(R.id.m_right).setVisibility(View.GONE);
                    ArrayList<GetCardType.CardType> data = (ArrayList<GetCardType.CardType>) mList.get(position).getChild();
                    Intent intent = new Intent(InstructTypeActivity.this, InstructTypeActivity.class);
                    Bundle bundle = new Bundle();
                    // The nested instance reads this list back in init under the same "data" key.
                    bundle.putSerializable("data", data);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_type);
                } else {
                    findViewById(R.id.m_right).setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_instruct_type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_right:
                Intent intent = new Intent();
                // Confirm becomes visible only after a leaf is tapped, and that tap also sets
                // selectPostion to the leaf's row.
                intent.putExtra("type", mList.get(selectPostion).getCate_name());
                intent.putExtra("id", mList.get(selectPostion).getId());
                setResult(RESULT_OK, intent);
                finish();
            case R.id.m_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A nested screen that is backed out of does not return RESULT_OK, so this screen stays
        // open and the user can choose again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_type) {
            Intent intent = new Intent();
            intent.putExtra("type", data.getStringExtra("type"));
            intent.putExtra("id", data.getStringExtra("id"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The caller must supply a "data" extra, because getExtras() is dereferenced here without
        // a check.
        ArrayList<GetCardType.CardType> data = (ArrayList<GetCardType.CardType>) getIntent().getExtras().getSerializable("data");
        mList.addAll(data);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {

    }
}
