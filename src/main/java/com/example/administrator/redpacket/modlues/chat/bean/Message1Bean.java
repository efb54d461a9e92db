/*
 * A notification row in the message list that always reports item type 2's neighbour, type 1, to
 * the multi-type adapter; image holds a resource id as a string and must be parsed before use.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * 消息列表里的通知行；image 为图片资源 id
 */
public class Message1Bean extends MessageBean {

    private String title;
    private String newCount;
    private String content;
    private String image;

    @Override
    public int getItemType() {
        return 1;
    }

    public String getTitle() {
        return title;
    }

    public String getNewCount() {
        return newCount;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
