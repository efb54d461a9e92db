/*
 * Group variant of the chat screen. It swaps the single-chat action names and keys for group ones
 * and reads the group id and name. It also stamps outgoing messages with the group id and routes
 * red packets and the top-right button to group screens.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.adapter.GroupChatAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.ChatBean;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;

/**
 * 群聊：与单聊相同，消息发给群（qunChat），红包为群红包；右上角进群设置。
 */
public class GroupChatActivity extends ChatActivity {

    @Override
    protected void init() {
        // These are assigned before super.init(), so any use of them during that call sees the
        // group values.
        chat = "2";
        sendAction = "qunChat";
        ackAction = "qun_send";
        chatAction = "qun_chat";
        fromKey = "qid";
        packet = "paper";
        super.init();
        findViewById(R.id.m_right).setVisibility(View.VISIBLE);
    }

    @Override
    void readExtras() {
        // These keys match what MessageListActivity.open puts for a group row.
        id = getIntent().getStringExtra("group_id");
        name = getIntent().getStringExtra("group_name");
    }

    @Override
    BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> createAdapter() {
        return new GroupChatAdapter(mList);
    }

    @Override
    void setService(MessageService service) {
        ((GroupChatAdapter) mAdapter).setMessageService(service);
    }

    @Override
    void stopAnim() {
        ((GroupChatAdapter) mAdapter).setAnimStop();
    }

    @Override
    void target(SocketDataBean.DataBean dataBean) {
        // Outgoing socket data is addressed by qid, set to this group's id.
        dataBean.setQid(id);
    }

    @Override
    void startRedPacket() {
        Intent intent = new Intent(this, GroupRedPacketActivity.class);
        intent.putExtra("qid", id);
        // Started for a result with the shared REQUEST_RED_PACKET code.
        startActivityForResult(intent, REQUEST_RED_PACKET);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_right) {
            Intent intent = new Intent(this, GroupSettiingActivity.class);
            intent.putExtra("group_id", id);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }
}
