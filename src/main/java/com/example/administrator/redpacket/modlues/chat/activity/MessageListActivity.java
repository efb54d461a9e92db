/*
 * Lists the current user's conversations read from ChatLogDao and opens the matching chat screen
 * for a tapped row. loadData replaces the whole list from the database, and onRestart calls it
 * again, so returning from a chat redisplays the stored rows. open picks group or single chat from
 * the row's chat field.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.dao.ChatLogDao;
import com.example.administrator.redpacket.modlues.chat.adapter.MessageAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.Message2Bean;
import com.example.administrator.redpacket.modlues.chat.bean.MessageBean;
import com.example.administrator.redpacket.util.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：tb_chat_log 里的单聊和群聊，最近的在上；点一行进入聊天（进入后未读清零）。
 */
public class MessageListActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    /**
     * This list is only cleared and refilled here, never reassigned, so the adapter keeps seeing
     * the same list.
     */
    List<MessageBean> mList = new ArrayList<>();
    MessageAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mAdapter = new MessageAdapter(mList);
        // Row taps and child view taps both go to open. The cast needs every entry that ChatLogDao
        // returns to be a Message2Bean.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                open((Message2Bean) mList.get(position));
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                open((Message2Bean) mList.get(position));
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    void open(Message2Bean bean) {
        Intent intent;
        // A chat value of "2" marks a group conversation, the same value GroupChatActivity sets.
        // Any other value, including null, opens a single chat with the row's touid, username and
        // avatar.
        if ("2".equals(bean.getChat())) {
            intent = new Intent(this, GroupChatActivity.class);
            intent.putExtra("group_id", bean.getQid());
            intent.putExtra("group_name", bean.getQname());
        } else {
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra(ChatActivity.TOUID, bean.getTouid());
            intent.putExtra(ChatActivity.NAME, bean.getTousername());
            intent.putExtra(ChatActivity.HEAD, bean.getAvatar());
        }
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        // The list is emptied first, so a reload never duplicates rows.
        mList.clear();
        mList.addAll(ChatLogDao.select(this, UserInfo.getInstance().getUid()));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart picks up changes written to the chat log while another screen was
        // on top.
        loadData();
    }
}
