// Stand-in for the app's PHP backend: friends, follows, people, reports, notifications.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the friend, follow, profile, report and notification routes from static in-memory
 * tables, with follows kept as "follower>followed" strings in CardApi.FOLLOWS. A friend request
 * waits under the receiver's uid in requests. When the receiver then calls add for the sender,
 * that entry is removed and each user lands in the other's friends map with the group key. Lists
 * go through slice, which pages them at PAGE_SIZE items and gives an empty list past the end. The
 * people search and the follow lists look users up through State. The notice routes read the
 * seed's "zhannei" array.
 */
final class FriendsApi {

    private static final int PAGE_SIZE = 10;

    /** uid -> (friend uid -> friend group key), both ways once accepted. */
    static final Map<String, Map<String, String>> friends = new LinkedHashMap<>();
    /** Friend requests: to uid -> (from uid -> note). */
    static final Map<String, Map<String, String>> requests = new LinkedHashMap<>();
    /** uid -> uids that user blocked. */
    static final Map<String, Set<String>> blacklist = new LinkedHashMap<>();
    /** uid -> last position sent {lat, lng}, kept from the nearby requests. */
    static final Map<String, double[]> positions = new LinkedHashMap<>();
    /** Reports: {uid, rid, message}. */
    static final List<Map<String, Object>> reports = new ArrayList<>();
    /** Replies: {uid, tid, reppid, message}. */
    /** A user's threads in FirstListInfo's shape (tid, authorid, author, subject, ...); the forum adds them. */
    static final List<Map<String, Object>> threads = new ArrayList<>();

    private FriendsApi() {
    }

    static void register() {
        Backend.route("api:friends", "myfriend", FriendsApi::myfriend);
        Backend.route("api:friends", "groupList", FriendsApi::groupList);
        Backend.route("api:friends", "add", FriendsApi::add);
        Backend.route("api:friends", "ignore", FriendsApi::ignore);
        Backend.route("api:friends", "search", FriendsApi::search);
        Backend.route("api:friends", "near", FriendsApi::near);
        Backend.route("api:friends", "isblacklist", FriendsApi::isblacklist);
        Backend.route("api:friends", "blacklist_add", r -> blacklist(r, true));
        Backend.route("api:friends", "blacklist_del", r -> blacklist(r, false));
        Backend.route("api:follows", "add", r -> follow(r, true));
        Backend.route("api:follows", "del", r -> follow(r, false));
        Backend.route("api:follows", "fans", r -> followList(r, true));
        Backend.route("api:follows", "list", r -> followList(r, false));
        Backend.route("api:userinfos", "show", FriendsApi::show);
        Backend.route("api:report", "add", FriendsApi::report);
        Backend.route("api:notification", "friend", FriendsApi::friendRequests);
        Backend.route("api:notification", "zhannei", FriendsApi::notices);
        Backend.route("api:notification", "show", FriendsApi::notice);
    }

    static <T> T table(Map<String, T> tables, String uid, T empty) {
        T t = tables.get(uid);
        if (t == null) {
            t = empty;
            tables.put(uid, t);
        }
        return t;
    }

    private static Map<String, String> friendsOf(String uid) {
        return table(friends, uid, new LinkedHashMap<String, String>());
    }

    /** The uids uid follows, in order (CardApi.FOLLOWS holds "follower>followed"). */
    private static List<String> followsOf(String uid) {
        List<String> out = new ArrayList<>();
        for (String f : CardApi.FOLLOWS) {
            if (f.startsWith(uid + ">")) {
                out.add(f.substring(uid.length() + 1));
            }
        }
        return out;
    }

    private static int page(Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.param("page", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The page's slice of items. */
    private static <T> List<T> slice(List<T> items, int page) {
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    private static String name(State.User u) {
        return u.nickname != null && !u.nickname.isEmpty() ? u.nickname : u.username;
    }

    private static boolean matches(State.User u, String keyword) {
        return keyword == null || keyword.isEmpty() || u.username.contains(keyword)
                || (u.nickname != null && u.nickname.contains(keyword)) || keyword.equals(u.mobile);
    }

    /** The index letter of a name: its first letter upper-cased; names not starting with a latin letter go last, under Z. */
    private static String py(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "Z";
    }

    /** My friends grouped by index letter: data.{A..Z}[] uid, username, sightml, py, avatar; keywords filter, page pages. */
    private static String myfriend(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        List<State.User> found = new ArrayList<>();
        for (String uid : friendsOf(me.uid).keySet()) {
            State.User u = State.user(uid);
            if (u != null && matches(u, r.param("keywords"))) {
                found.add(u);
            }
        }
        found.sort((a, b) -> py(name(a)).compareTo(py(name(b))));
        if (r.param("page") != null) {
            found = slice(found, page(r));
        }
        Map<String, Object> data = new java.util.TreeMap<>();
        for (State.User u : found) {
            String py = py(name(u));
            @SuppressWarnings("unchecked")
            List<Object> letter = (List<Object>) data.get(py);
            if (letter == null) {
                letter = new ArrayList<>();
                data.put(py, letter);
            }
            letter.add(Backend.map("uid", u.uid, "username", name(u), "sightml", u.sightml, "py", py,
                    "avatar", u.avatar));
        }
        return Backend.ok(data);
    }

    /** The friend groups of the seed: data[] groupName, key. */
    private static String groupList(Req r) {
        List<Object> data = new ArrayList<>();
        for (JsonElement e : State.seed().getAsJsonArray("friend_groups")) {
            JsonObject g = e.getAsJsonObject();
            data.add(Backend.map("groupName", g.get("groupName").getAsString(), "key", g.get("key").getAsString()));
        }
        return Backend.ok(data);
    }

    /** Asks touid to be friends; when touid asked me already, this accepts: both become friends. */
    private static String add(Req r) {
        State.User me = r.user();
        State.User to = State.user(r.param("touid"));
        if (me == null) {
            return Backend.error("请先登录");
        }
        if (to == null || to.uid.equals(me.uid)) {
            return Backend.error("用户不存在");
        }
        String gid = r.param("gid");
        if (gid == null || gid.isEmpty()) {
            gid = State.seed().getAsJsonArray("friend_groups").get(0).getAsJsonObject().get("key").getAsString();
        }
        if (friendsOf(me.uid).containsKey(to.uid)) {
            return Backend.error("你们已经是好友了");
        }
        Map<String, String> askedMe = table(requests, me.uid, new LinkedHashMap<String, String>());
        if (askedMe.remove(to.uid) != null) {
            friendsOf(me.uid).put(to.uid, gid);
            friendsOf(to.uid).put(me.uid, gid);
            table(requests, to.uid, new LinkedHashMap<String, String>()).remove(me.uid);
            return Backend.ok("已添加好友", null);
        }
        table(requests, to.uid, new LinkedHashMap<String, String>()).put(me.uid, r.param("note", ""));
        return Backend.ok("好友请求已发送", null);
    }

    /** Ends a friendship (both ways) or turns down touid's request. */
    private static String ignore(Req r) {
        State.User me = r.user();
        String to = r.param("touid");
        if (me == null) {
            return Backend.error("请先登录");
        }
        friendsOf(me.uid).remove(to);
        friendsOf(to).remove(me.uid);
        table(requests, me.uid, new LinkedHashMap<String, String>()).remove(to);
        return Backend.ok("操作成功", null);
    }

    /** People whose name or phone matches keyword: data[] uid, username, age, sign, avatar. */
    private static String search(Req r) {
        State.User me = r.user();
        String keyword = r.param("keyword", "");
        List<Object> found = new ArrayList<>();
        for (State.User u : new ArrayList<>(State.users.values())) {
            if (!keyword.isEmpty() && matches(u, keyword) && (me == null || !me.uid.equals(u.uid))) {
                found.add(Backend.map("uid", u.uid, "username", name(u), "age", "", "sign", u.sightml,
                        "avatar", u.avatar));
            }
        }
        return Backend.ok(slice(found, page(r)));
    }

    /** Keeps my position; answers the others with a position, nearest first, of the gender asked (0 all). */
    private static String near(Req r) {
        State.User me = r.user();
        double lat = Double.parseDouble(r.param("lat", "0"));
        double lng = Double.parseDouble(r.param("lng", "0"));
        if (me != null) {
            positions.put(me.uid, new double[]{lat, lng});
        }
        String gender = r.param("gender", "0");
        final Map<State.User, Integer> distance = new LinkedHashMap<>();
        for (Map.Entry<String, double[]> e : positions.entrySet()) {
            State.User u = State.user(e.getKey());
            if (u == null || u == me || !matches(u, r.param("keyword"))
                    || !("0".equals(gender) || gender.equals(u.gender))) {
                continue;
            }
            distance.put(u, metres(lat, lng, e.getValue()[0], e.getValue()[1]));
        }
        List<State.User> found = new ArrayList<>(distance.keySet());
        found.sort((a, b) -> distance.get(a) - distance.get(b));
        List<Object> data = new ArrayList<>();
        for (State.User u : slice(found, page(r))) {
            data.add(Backend.map("uid", u.uid, "username", name(u), "gender", u.gender,
                    "juli", String.valueOf(distance.get(u)), "area", "", "sightml", u.sightml, "iv_vip", u.vip,
                    "avatar", u.avatar));
        }
        return Backend.ok(data);
    }

    private static int metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static String isblacklist(Req r) {
        State.User me = r.user();
        boolean blocked = me != null && table(blacklist, me.uid, new LinkedHashSet<String>()).contains(r.param("uid"));
        return Backend.json(Backend.map("error", "0", "errmsg", "操作成功", "blacklist", blocked ? "1" : "0"));
    }

    private static String blacklist(Req r, boolean add) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        Set<String> list = table(blacklist, me.uid, new LinkedHashSet<String>());
        if (add) {
            list.add(r.param("uid"));
        } else {
            list.remove(r.param("uid"));
        }
        return Backend.ok(add ? "已拉黑" : "已取消拉黑", null);
    }

    private static String follow(Req r, boolean add) {
        State.User me = r.user();
        String fuid = r.param("fuid");
        if (me == null) {
            return Backend.error("请先登录");
        }
        if (State.user(fuid) == null || fuid.equals(me.uid)) {
            return Backend.error("用户不存在");
        }
        if (add) {
            CardApi.FOLLOWS.add(me.uid + ">" + fuid);
        } else {
            CardApi.FOLLOWS.remove(me.uid + ">" + fuid);
        }
        return Backend.ok(add ? "关注成功" : "取消关注成功", null);
    }

    private static List<String> fansOf(String uid) {
        List<String> fans = new ArrayList<>();
        for (String f : CardApi.FOLLOWS) {
            if (f.endsWith(">" + uid)) {
                fans.add(f.substring(0, f.indexOf('>')));
            }
        }
        return fans;
    }

    /** fuid's fans or the people fuid follows: data[] uid, username, sightml, avatar. */
    private static String followList(Req r, boolean fans) {
        String fuid = r.param("fuid");
        List<String> uids = fans ? fansOf(fuid) : followsOf(fuid);
        List<Object> data = new ArrayList<>();
        for (String uid : slice(uids, page(r))) {
            State.User u = State.user(uid);
            data.add(Backend.map("uid", u.uid, "username", name(u), "sightml", u.sightml, "avatar", u.avatar));
        }
        return Backend.ok(data);
    }

    /** A profile as PersonBean reads it; friend and follow are as seen by the asking user. */
    private static String show(Req r) {
        State.User me = r.user();
        State.User u = State.user(r.param("uid"));
        if (u == null) {
            return Backend.error("用户不存在");
        }
        int posts = 0;
        for (Map<String, Object> t : threads) {
            posts += u.uid.equals(t.get("authorid")) ? 1 : 0;
        }
        boolean friend = me != null && friendsOf(me.uid).containsKey(u.uid);
        boolean follow = me != null && followsOf(me.uid).contains(u.uid);
        return Backend.ok(Backend.map("uid", u.uid, "username", name(u), "level", u.lv, "avatar", u.avatar,
                "posts", String.valueOf(posts), "following", String.valueOf(followsOf(u.uid).size()),
                "follower", String.valueOf(fansOf(u.uid).size()), "sightml", u.sightml,
                "friend", friend ? "1" : "0", "follow", follow ? "1" : "0", "is_vip", u.vip, "mpid", "",
                "gender", u.gender, "birth", "", "extcredits1", "0", "extcredits2", "0",
                "extcredits3", u.extcredits3, "credits", u.credits));
    }

    private static String report(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        if (State.user(r.param("rid")) == null) {
            return Backend.error("用户不存在");
        }
        reports.add(Backend.map("uid", me.uid, "rid", r.param("rid"), "message", r.param("message")));
        return Backend.ok("举报成功", null);
    }

    /** The group join requests to my groups (QunApi), then the friend requests sent to me, newest first: data[] type, title, note, avatar, sex, age, usersign, authorid. */
    private static String friendRequests(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        List<Map.Entry<String, String>> asked = new ArrayList<>(
                table(requests, me.uid, new LinkedHashMap<String, String>()).entrySet());
        java.util.Collections.reverse(asked);
        List<Object> all = new ArrayList<Object>(QunApi.joinRequests(me));
        all.addAll(asked);
        List<Object> data = new ArrayList<>();
        for (Object item : slice(all, page(r))) {
            if (!(item instanceof Map.Entry)) {
                data.add(item);
                continue;
            }
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> e = (Map.Entry<String, String>) item;
            State.User u = State.user(e.getKey());
            data.add(Backend.map("type", "friend", "title", name(u) + " 请求加你为好友", "note", e.getValue(),
                    "avatar", u.avatar, "sex", u.gender, "age", "", "usersign", u.sightml, "authorid", u.uid));
        }
        return Backend.ok(data);
    }

    /** The site notices of the seed, newest first: data.list[] id, cateid, tid, link_url, title, note, dates, pic. */
    private static String notices(Req r) {
        List<Object> all = new ArrayList<>();
        for (JsonElement e : State.seed().getAsJsonArray("zhannei")) {
            all.add(e);
        }
        return Backend.ok(Backend.map("list", slice(all, page(r))));
    }

    private static String notice(Req r) {
        for (JsonElement e : State.seed().getAsJsonArray("zhannei")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.param("nid"))) {
                return Backend.ok(e);
            }
        }
        return Backend.error("通知不存在");
    }
}
