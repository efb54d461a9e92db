// Stand-in for the app's chat socket server: a WebSocket server on 127.0.0.1 that binds a connection to the user
// of its login token, answers heartbeats, signs out an older connection of the same user, and relays messages.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatServer extends WebSocketServer {

    /** What the server does with an action of a logged-in connection: (server, sender, data). */
    public interface Action {
        void handle(ChatServer server, State.User from, JsonObject data);
    }

    private static ChatServer instance;
    /** Actions beyond login and online, e.g. "send" and "qunChat". */
    static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> byUid = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> uidOf = new ConcurrentHashMap<>();

    private ChatServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts the server once and tells the backend where it is (appmenuApi hands it to the app). */
    public static synchronized void launch() throws InterruptedException {
        if (instance == null) {
            instance = new ChatServer();
            instance.setConnectionLostTimeout(0);
            instance.start();
            synchronized (instance) {
                while (instance.getPort() == 0) {
                    instance.wait(50);
                }
            }
            Backend.chatHost = "127.0.0.1";
            Backend.chatPort = instance.getPort();
        }
    }

    public static ChatServer get() {
        return instance;
    }

    @Override
    public void onStart() {
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String uid = uidOf.remove(conn);
        if (uid != null) {
            byUid.remove(uid, conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        String action = json.get("action").getAsString();
        JsonObject data = json.has("data") ? json.getAsJsonObject("data") : new JsonObject();
        if (action.equals("login")) {
            State.User user = State.userByToken(data.has("token") ? data.get("token").getAsString() : null);
            if (user == null) {
                conn.send(Backend.json(Backend.map("action", "login_fail", "data", Backend.map("msg", ""))));
                return;
            }
            WebSocket old = byUid.put(user.uid, conn);
            uidOf.put(conn, user.uid);
            if (old != null && old != conn) {
                uidOf.remove(old);
                old.send(Backend.json(Backend.map("action", "quit", "data", Backend.map("msg", ""))));
            }
            conn.send(Backend.json(Backend.map("action", "login", "data", Backend.map("msg", ""))));
            return;
        }
        State.User from = State.user(uidOf.get(conn));
        if (from == null) {
            conn.send(Backend.json(Backend.map("action", "login_fail", "data", Backend.map("msg", ""))));
        } else if (action.equals("online")) {
            conn.send(Backend.json(Backend.map("action", "online", "data", Backend.map("msg", ""))));
        } else if (ACTIONS.containsKey(action)) {
            ACTIONS.get(action).handle(this, from, data);
        } else {
            System.err.println("[chat] unknown action " + message);
        }
    }

    /** Sends to the user's connection; false when the user is not connected. */
    public boolean sendTo(String uid, Object message) {
        WebSocket conn = byUid.get(uid);
        if (conn == null || !conn.isOpen()) {
            return false;
        }
        conn.send(message instanceof String ? (String) message : Backend.json(message));
        return true;
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
