// Stand-in for the app's PHP backend (plugin.php?id=api:...): an HTTP server on 127.0.0.1 routing to endpoints that answer from State.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to a path ending in plugin.php go to the endpoint registered for their params: id, c and a when both
 * are sent, else id and act, else id alone; a request with no endpoint for that key falls back to the one for
 * its id alone. Other paths are served from State's files, then the class path under /backend/static.
 * Endpoints run one at a time.
 */
public final class Backend {

    /** The system property the OkGo replacement sends every request to. */
    public static final String SERVER_PROPERTY = "redpacket.server";

    /** The chat stand-in's address, set by whoever starts it; appmenuApi answers it. */
    public static volatile String chatHost = "127.0.0.1";
    public static volatile int chatPort = 0;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();

    private static HttpServer server;
    private static ExecutorService executor;

    static {
        registerEndpoints();
    }

    private Backend() {
    }

    /** Each group of endpoints registers itself here, one line each. */
    private static void registerEndpoints() {
        AppApi.register();
        MemberApi.register();
        ChatApi.register();
        FriendsApi.register();
        QunApi.register();
        PaperApi.register();
        RedpaperApi.register();
        CardApi.register();
        ForumApi.register();
        HomeApi.register();
        WalletApi.register();
        ProfileApi.register();
        FindApi.register();
    }

    /** Starts the server on a free port (once), with the seed's users, and points redpacket.server at it; returns its url. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", Backend::serve);
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
            State.addSeedUsers();
        }
        System.setProperty(SERVER_PROPERTY, url());
        return url();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            System.clearProperty(SERVER_PROPERTY);
        }
    }

    /** The port, 0 when not started. */
    public static synchronized int port() {
        return server == null ? 0 : server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public static String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Registers the endpoint for ?id=ID (also the fallback for any act, c, a of that id). */
    public static void route(String id, Endpoint endpoint) {
        if (ROUTES.put(id, endpoint) != null) {
            throw new IllegalStateException("two endpoints for " + id);
        }
    }

    /** Registers the endpoint for ?id=ID&act=ACT. */
    public static void route(String id, String act, Endpoint endpoint) {
        route(id + "/" + act, endpoint);
    }

    /** Registers the endpoint for ?id=ID&c=C&a=A. */
    public static void route(String id, String c, String a, Endpoint endpoint) {
        route(id + "/" + c + "/" + a, endpoint);
    }

    // ---- answers ----

    /** {"error":"0","errmsg":"操作成功","data":data}. */
    public static String ok(Object data) {
        return ok("操作成功", data);
    }

    /** {"error":"0","errmsg":msg,"data":data}; data may be null to leave it out. */
    public static String ok(String msg, Object data) {
        Map<String, Object> answer = map("error", "0", "errmsg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return json(answer);
    }

    /** {"error":"1","errmsg":msg}. */
    public static String error(String msg) {
        return json(map("error", "1", "errmsg", msg));
    }

    /** {"status":"1","reason":reason}; reason is a text or data. */
    public static String status(Object reason) {
        return json(map("status", "1", "reason", reason));
    }

    /** {"status":"0","reason":reason}. */
    public static String statusFail(String reason) {
        return json(map("status", "0", "reason", reason));
    }

    /** An ordered map from key, value pairs; values are texts, numbers, maps, lists, Gson elements or POJOs. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return m;
    }

    public static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static String json(Object value) {
        return GSON.toJson(value);
    }

    // ---- serving ----

    private static void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("plugin.php")) {
                serveApi(exchange);
            } else {
                serveFile(exchange, path);
            }
        } catch (IOException e) {
            // The client hung up, e.g. a cancelled request.
        } finally {
            exchange.close();
        }
    }

    private static void serveApi(HttpExchange exchange) throws IOException {
        Req r = new Req(exchange);
        String id = r.param("id", "");
        String c = r.param("c");
        String a = r.param("a");
        String act = r.param("act");
        String key = c != null && a != null ? id + "/" + c + "/" + a : act != null ? id + "/" + act : id;
        Endpoint endpoint = ROUTES.get(key);
        if (endpoint == null) {
            endpoint = ROUTES.get(id);
        }
        int code = 200;
        String answer;
        if (endpoint == null) {
            System.err.println("[backend] unknown api " + key + " (" + exchange.getRequestMethod() + " "
                    + r.describe() + ")");
            answer = error("unknown api " + key);
        } else {
            try {
                answer = endpoint.handle(r);
            } catch (Exception e) {
                System.err.println("[backend] " + key + " failed (" + r.describe() + ")");
                e.printStackTrace();
                code = 500;
                answer = error("server error: " + e);
            }
        }
        send(exchange, code, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = State.file(path);
        if (bytes == null && !path.endsWith("/")) {
            InputStream in = Backend.class.getResourceAsStream("/backend/static" + path);
            if (in != null) {
                try {
                    bytes = Req.readAll(in);
                } finally {
                    in.close();
                }
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        send(exchange, 200, type != null ? type : "application/octet-stream", bytes);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
