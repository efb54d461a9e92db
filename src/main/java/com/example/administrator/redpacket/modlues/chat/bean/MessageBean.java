package com.example.administrator.redpacket.modlues.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 消息列表的一行：1 Message1Bean（通知类），2 Message2Bean（单聊或群聊）
 */
public abstract class MessageBean implements MultiItemEntity {
}
