// Stand-in for the app's PHP backend: everything it stores, kept in memory, and the seed file's reference data.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The tables. Endpoints run one at a time on the server's thread; other threads lock on State.class. */
public final class State {

    public static final class User {
        public String uid;
        public String mobile;
        public String username;
        public String password;
        public String nickname;
        public String avatar = "";
        public String token;
        public String credits = "0";
        public String extcredits3 = "0";
        /** Balance, grab income and spread income, as the app shows them. */
        public String amount = "0.00";
        public String revice_money = "0.00";
        public String spread_money = "0.00";
        /** The 6-digit pay password, or null while none is set. */
        public String paypwd;
        public String groupid = "10";
        public String sightml = "";
        public String bio = "";
        public String hpcard = "0";
        public String lv = "1";
        public String color = "#999999";
        public String vip = "0";
        public String bojin = "0";
        public String fubao = "0";
        public String tixian = "0";
        public String newscount = "0";
        public String disanfangstatus = "0";
        /** 0 unknown, 1 male, 2 female. */
        public String gender = "0";
        /** 1 once the first-time profile is filled in. */
        public int fill_info;
        /** When the user last made a request, in milliseconds. */
        public long active;
    }

    /** Users by uid, in the order added. */
    public static final Map<String, User> users = new LinkedHashMap<>();
    /** Session id (the sid cookie) to uid. */
    static final Map<String, String> sessions = new HashMap<>();
    /** Files served under their path, e.g. "/data/attachment/forum/1.jpg". */
    static final Map<String, byte[]> files = new HashMap<>();

    private static JsonObject seed;

    private State() {
    }

    /** Adds a user with the next uid and a fresh token; the mobile is also the username. */
    public static synchronized User addUser(String mobile, String password, String nickname) {
        User u = new User();
        u.uid = String.valueOf(users.size() + 1);
        u.mobile = mobile;
        u.username = mobile;
        u.password = password;
        u.nickname = nickname;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.uid, u);
        return u;
    }

    /** Adds the city's users of the seed (with their signature, spread and grab income). */
    static synchronized void addSeedUsers() {
        for (JsonElement e : seed().getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = addUser(o.get("mobile").getAsString(), o.get("password").getAsString(),
                    o.get("nickname").getAsString());
            u.sightml = o.get("sightml").getAsString();
            u.spread_money = o.get("spread_money").getAsString();
            u.revice_money = o.get("revice_money").getAsString();
            u.fill_info = 1;
        }
    }

    public static synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** The user whose mobile or username is name, or null. */
    public static synchronized User userByName(String name) {
        for (User u : users.values()) {
            if (name != null && (name.equals(u.mobile) || name.equals(u.username))) {
                return u;
            }
        }
        return null;
    }

    public static synchronized User userByToken(String token) {
        for (User u : users.values()) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    static synchronized String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.uid);
        return sid;
    }

    static synchronized User sessionUser(String sid) {
        return user(sessions.get(sid));
    }

    /** Keeps bytes to be served at path (starting with "/"); returns the path. */
    public static synchronized String putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return path;
    }

    static synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The reference data of the class path resource /backend/seed.json. */
    public static synchronized JsonObject seed() {
        if (seed == null) {
            InputStream in = State.class.getResourceAsStream("/backend/seed.json");
            if (in == null) {
                throw new IllegalStateException("/backend/seed.json is not on the class path");
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                seed = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return seed;
    }

    /** Empties every table (the seed stays). */
    public static synchronized void reset() {
        users.clear();
        sessions.clear();
        files.clear();
    }
}
