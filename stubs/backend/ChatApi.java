// Stand-in for the app's PHP backend: chat screens.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat server's relay: a private message goes to the peer as "chat", a group message to the group's other
 * members as "qun_chat"; the sender gets "send" / "qun_send" with the message's timestamp (and vid); a played
 * voice clip ("voice_read", "voice_qun_read") is passed on to its sender. A red packet to a friend ("gift") reaches
 * the friend with its amount (money), as the server knows it from the packet's id.
 */
public final class ChatApi {

    /** Group id to member uids and to group name, ahead of the groups made through QunApi. */
    public static final Map<String, List<String>> QUN_MEMBERS = new ConcurrentHashMap<>();
    public static final Map<String, String> QUN_NAMES = new ConcurrentHashMap<>();
    /** Group message id to the uid of its sender. */
    private static final Map<String, String> VOICE_AUTHORS = new ConcurrentHashMap<>();
    private static final AtomicInteger VIDS = new AtomicInteger();

    private ChatApi() {
    }

    static void register() {
        ChatServer.ACTIONS.put("send", (server, from, data) -> {
            server.sendTo(from.uid, message("send", text(data, "timestamp"), data));
            Map<String, Object> chat = sender(message("chat", text(data, "timestamp"), data), from, data);
            PaperApi.Paper paper = PaperApi.PAPERS.get(text(data, "msg").split("\\[gift\\]")[0]);
            if ("gift".equals(text(data, "type")) && paper != null) {
                data(chat).put("money", paper.amount.toPlainString());
            }
            server.sendTo(text(data, "touid"), chat);
        });
        ChatServer.ACTIONS.put("qunChat", (server, from, data) -> {
            String qid = text(data, "qid");
            String vid = String.valueOf(VIDS.incrementAndGet());
            VOICE_AUTHORS.put(vid, from.uid);
            Map<String, Object> ack = message("qun_send", text(data, "timestamp"), data);
            data(ack).put("vid", vid);
            server.sendTo(from.uid, ack);
            Map<String, Object> chat = sender(message("qun_chat", text(data, "timestamp"), data), from, data);
            data(chat).put("qid", qid);
            data(chat).put("qname", QUN_NAMES.containsKey(qid) ? QUN_NAMES.get(qid)
                    : QunApi.GROUPS.containsKey(qid) ? QunApi.GROUPS.get(qid).qname : "");
            data(chat).put("vid", vid);
            for (String uid : QUN_MEMBERS.containsKey(qid) ? QUN_MEMBERS.get(qid) : QunApi.memberUids(qid)) {
                if (!uid.equals(from.uid)) {
                    server.sendTo(uid, chat);
                }
            }
        });
        ChatServer.ACTIONS.put("voice_read", (server, from, data) -> {
            Map<String, Object> read = message("voice_read", text(data, "timestamp"), data);
            data(read).put("touid", from.uid);
            server.sendTo(text(data, "authorid"), read);
        });
        ChatServer.ACTIONS.put("voice_qun_read", (server, from, data) -> {
            String vid = text(data, "vid");
            Map<String, Object> read = message("voice_qun_read", "", data);
            data(read).put("vid", vid);
            data(read).put("touid", from.uid);
            if (VOICE_AUTHORS.containsKey(vid)) {
                server.sendTo(VOICE_AUTHORS.get(vid), read);
            }
        });
    }

    private static String text(JsonObject data, String key) {
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : "";
    }

    /** {"action":action,"data":{"timestamp":..,"msg":..,"type":..}}; the sender's echo carries no msg. */
    private static Map<String, Object> message(String action, String timestamp, JsonObject data) {
        boolean echo = action.endsWith("send") || action.startsWith("voice_");
        return Backend.map("action", action, "data", Backend.map("timestamp", timestamp,
                "msg", echo ? "" : text(data, "msg"), "type", text(data, "type")));
    }

    /** Adds who sent it: authorid, touid, nickname, avatar. */
    private static Map<String, Object> sender(Map<String, Object> message, State.User from, JsonObject data) {
        data(message).put("authorid", from.uid);
        data(message).put("touid", text(data, "touid"));
        data(message).put("nickname", from.nickname);
        data(message).put("avatar", from.avatar);
        return message;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> message) {
        return (Map<String, Object>) message.get("data");
    }
}
