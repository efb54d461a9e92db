/*
 * Keeps the stored conversation list in step with incoming socket messages. onReceive parses the
 * broadcast JSON and skips other actions, then uses row to find or create the matching row. It
 * refreshes the display name, adds one to the unread count and passes the row to save. save always
 * stamps the current time and writes through ChatLogDao.insert; row and save are public static, so
 * they also work outside a broadcast.
 */
package com.example.administrator.redpacket.modlues.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.dao.ChatLogDao;
import com.example.administrator.redpacket.modlues.chat.bean.Message2Bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表（tb_chat_log）跟着 MessageService 的广播走：收到单聊（chat）或群聊（qun_chat）消息时，
 * 那一行记下最后一条并把未读数加一。注册在 manifest 里，聊天页没开着也能收到。
 */
public class ChatLogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            JSONObject json = new JSONObject(intent.getStringExtra(MessageService.MESSAGE));
            String action = json.getString("action");
            boolean group = "qun_chat".equals(action);
            if (!group && !"chat".equals(action)) {
                return;
            }
            JSONObject data = json.getJSONObject("data");
            // A group row is keyed by qid. A one-to-one row is keyed by authorid, the sender, who
            // is the peer of a received chat.
            Message2Bean bean = row(context, group ? "2" : "1", data.getString(group ? "qid" : "authorid"));
            if (group) {
                // optString falls back to the stored value, so a message without a name keeps the
                // old one instead of blanking it; on a new row that fallback is null.
                bean.setQname(data.optString("qname", bean.getQname()));
            } else {
                bean.setTousername(data.optString("nickname", bean.getTousername()));
                bean.setAvatar(data.optString("avatar", bean.getAvatar()));
            }
            // New rows start at "0", so a first message gives "1" and a row at "4" becomes "5";
            // the stored value must be an integer string.
            bean.setNew_nums("" + (Integer.parseInt(bean.getNew_nums()) + 1));
            // The summary text passed is MessageService.receive_message, not the message body. A
            // missing type gives "" from optString and falls to the plain-text branch of save.
            save(context, bean, data.optString("type"), MessageService.receive_message, data.optString("authorid"),
                    data.optString("nickname"), data.optString("avatar"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row of a conversation: chat "1" with the peer's uid, chat "2" with the group id; a new
     * row (not stored yet) when there is none.
     */
    public static Message2Bean row(Context context, String chat, String id) {
        for (Message2Bean bean : ChatLogDao.select(context, UserInfo.getInstance().getUid())) {
            // The chat type picks the field to compare, e.g. chat "2" with id "7" matches only a
            // row whose qid is "7". id must not be null, since equals is called on it.
            if (chat.equals(bean.getChat()) && id.equals("1".equals(chat) ? bean.getTouid() : bean.getQid())) {
                return bean;
            }
        }
        Message2Bean bean = new Message2Bean();
        bean.setChat(chat);
        bean.setTouid(id);
        bean.setQid(id);
        bean.setIs_new("0");
        bean.setNew_nums("0");
        bean.setVip("0");
        return bean;
    }

    /**
     * Stores the row with its last message: sender, a one-line summary and the time in seconds.
     */
    public static void save(Context context, Message2Bean bean, String type, String msg, String fromId,
                            String fromName, String fromAvatar) {
        bean.setMsgfromid(fromId);
        bean.setMsgfrom(fromName);
        bean.setFrom_avatar(fromAvatar);
        if ("image".equals(type)) {
            bean.setLastsummary("[图片]");
        } else if ("voice".equals(type)) {
            bean.setLastsummary("[语音]");
        } else if ("location".equals(type)) {
            bean.setLastsummary("[位置]");
        } else if ("gift".equals(type) || "paper".equals(type)) {
            bean.setLastsummary("[红包]");
        } else {
            bean.setLastsummary(msg);
        }
        // Integer division turns milliseconds into seconds, e.g. 1234567 ms stores "1234".
        bean.setLastdateline("" + System.currentTimeMillis() / 1000);
        ChatLogDao.insert(context, UserInfo.getInstance().getUid(), bean);
    }
}
