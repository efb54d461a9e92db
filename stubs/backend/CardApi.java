// Stand-in for the app's PHP backend: business cards, business circles, kandian and city-owner hub.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cards are kept per user with the position they were published at and found by distance from the asker;
 * a business circle is a card seen on the map under its top category. City owners own a town (region id) and
 * earn profit records that are credited to their balance.
 */
public final class CardApi {

    static final class Card {
        String id;
        String uid;
        String username;
        String mobile;
        String tel;
        String unit;
        String department;
        String wfz;
        String addr;
        String cateid;
        double lat;
        double lng;
        String town;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> collectors = new LinkedHashSet<>();
        final Set<String> viewers = new LinkedHashSet<>();
    }

    /** Cards by uid (one per user). */
    static final Map<String, Card> CARDS = new LinkedHashMap<>();
    /** City owners: town (region id) to uid. */
    public static final Map<String, String> OWNERS = new LinkedHashMap<>();
    /** The city owners' profit records: uid, cdesc, atime, money. */
    static final List<Map<String, String>> PROFITS = new ArrayList<>();
    /** Ads recommended in the city-owner hub: pic, link_url. */
    public static final List<Map<String, String>> ADS = new ArrayList<>();
    /** Follows as "follower>followed"; FriendsApi adds and removes them. */
    static final Set<String> FOLLOWS = new LinkedHashSet<>();

    private CardApi() {
    }

    static void register() {
        Backend.route("api:newapi", "busi_circle", "Index", r -> Backend.ok(circles(r, 50)));
        Backend.route("api:newapi", "busi_circle", "push", r -> Backend.ok(circles(r, 5)));
        Backend.route("api:newapi", "hpcard", "nearLists", CardApi::nearLists);
        Backend.route("api:newapi", "hpcard", "collectList", CardApi::collectList);
        Backend.route("api:newapi", "hpcard", "getCateInfo", r -> Backend.ok(hpcard().get("categories")));
        Backend.route("api:newapi", "hpcard", "Option",
                r -> Backend.ok(Backend.map("distance", hpcard().get("distance"))));
        Backend.route("api:newapi", "hpcard", "instruction", r -> Backend.ok(hpcard().get("instruction").getAsString()));
        Backend.route("api:newapi", "hpcard", "ShowMp", CardApi::showMp);
        Backend.route("api:newapi", "hpcard", "AddMp", CardApi::addMp);
        Backend.route("api:newapi", "hpcard", "collect", CardApi::collect);
        Backend.route("api:newapi", "hpcard", "doLike", CardApi::doLike);
        Backend.route("api:newapi", "notice", "lists", r -> Backend.ok(hpcard().get("notices")));
        Backend.route("api:newapi", "index", "PopupAd", r -> Backend.ok(hpcard().get("popup_ads")));
        Backend.route("api:newapi", "city_owner", "cityInfo", CardApi::cityInfo);
        Backend.route("api:newapi", "city_owner", "profitPh", CardApi::profitPh);
        Backend.route("api:newapi", "city_owner", "profitList", CardApi::profitList);
        Backend.route("api:newapi", "city_owner", "UserMoney", CardApi::userMoney);
        Backend.route("api:city_owner", "recommend", CardApi::recommend);
        Backend.route("api:city_owner", "is_owner", CardApi::isOwner);
        Backend.route("api:city_owner", "owner_info", CardApi::ownerInfo);
    }

    /** Credits a city owner: a profit record and the money on the balance. */
    public static synchronized void addProfit(String uid, String cdesc, double money) {
        State.User u = State.user(uid);
        u.amount = money(Double.parseDouble(u.amount) + money);
        Map<String, String> p = new LinkedHashMap<>();
        p.put("uid", uid);
        p.put("cdesc", cdesc);
        p.put("atime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        p.put("money", money(money));
        PROFITS.add(0, p);
    }

    /** Empties the tables. */
    public static synchronized void reset() {
        CARDS.clear();
        OWNERS.clear();
        PROFITS.clear();
        ADS.clear();
        FOLLOWS.clear();
    }

    // ---- cards ----

    private static String addMp(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        if (empty(r.param("username")) || empty(r.param("mobile"))) {
            return Backend.error("请填写姓名和手机号");
        }
        Card c = CARDS.get(u.uid);
        if (c == null) {
            c = new Card();
            c.id = String.valueOf(CARDS.size() + 1);
            c.uid = u.uid;
            CARDS.put(u.uid, c);
        }
        c.username = r.param("username");
        c.mobile = r.param("mobile");
        c.tel = r.param("tel", "");
        c.unit = r.param("unit", "");
        c.department = r.param("department", "");
        c.wfz = r.param("wfz", "");
        c.addr = r.param("addr", "");
        c.cateid = r.param("cateid", "");
        c.lat = number(r.param("lat"));
        c.lng = number(r.param("lng"));
        c.town = nearestTown(c.lat, c.lng).get("id").getAsString();
        u.hpcard = "1";
        return Backend.ok("发布成功", null);
    }

    private static String showMp(Req r) {
        Card c = CARDS.get(r.param("uid"));
        if (c == null) {
            return Backend.error("该用户还没有名片");
        }
        State.User me = r.user();
        State.User owner = State.user(c.uid);
        if (me != null) {
            c.viewers.add(me.uid);
        }
        List<Object> views = new ArrayList<>();
        for (String uid : c.viewers) {
            views.add(Backend.map("avatar", State.user(uid).avatar));
        }
        int follow = 0;
        int fans = 0;
        for (String f : FOLLOWS) {
            follow += f.startsWith(c.uid + ">") ? 1 : 0;
            fans += f.endsWith(">" + c.uid) ? 1 : 0;
        }
        return Backend.ok(map("id", c.id, "share", Backend.url() + "/hpcard/" + c.id, "head_face", owner.avatar,
                "is_collect", flag(me != null && c.collectors.contains(me.uid)), "typeid", "1",
                "is_vip", owner.vip, "seller", "0", "link_url", "", "cate_text", cateName(c.cateid),
                "nickname", owner.nickname, "avatar", owner.avatar, "username", c.username, "sightml", owner.sightml,
                "follow", String.valueOf(follow), "partake", "0", "fans", String.valueOf(fans), "wfz", c.wfz,
                "department", c.department, "tel", c.tel, "mobile", c.mobile, "addr", c.addr, "unit", c.unit,
                "lat", String.valueOf(c.lat), "lng", String.valueOf(c.lng),
                "like_count", String.valueOf(c.likes.size()), "is_like", flag(me != null && c.likes.contains(me.uid)),
                "is_friend", "0", "is_follow", flag(me != null && FOLLOWS.contains(me.uid + ">" + c.uid)),
                "view", Backend.map("lists", views)));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        return Backend.map(keysAndValues);
    }

    private static String collect(Req r) {
        State.User me = r.user();
        Card c = byId(r.param("hpid"));
        if (me == null || c == null) {
            return Backend.error(me == null ? "请先登录" : "名片不存在");
        }
        if (c.collectors.remove(me.uid)) {
            return Backend.ok("取消收藏成功", null);
        }
        c.collectors.add(me.uid);
        return Backend.ok("收藏成功", null);
    }

    private static String doLike(Req r) {
        State.User me = r.user();
        Card c = byId(r.param("hpid"));
        if (me == null || c == null) {
            return Backend.error(me == null ? "请先登录" : "名片不存在");
        }
        String msg = c.likes.remove(me.uid) ? "取消点赞" : "点赞成功";
        if (msg.equals("点赞成功")) {
            c.likes.add(me.uid);
        }
        return Backend.ok(msg, Backend.map("like_count", String.valueOf(c.likes.size())));
    }

    private static String nearLists(Req r) {
        double lat = number(r.param("search_lat", r.param("lat")));
        double lng = number(r.param("search_lng", r.param("lng")));
        double km = Double.MAX_VALUE;
        for (JsonElement e : hpcard().getAsJsonArray("distance")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.param("range"))) {
                km = e.getAsJsonObject().get("km").getAsDouble();
            }
        }
        String keyword = r.param("keyword", "");
        String cateid = r.param("cateid", "0");
        String town = r.param("town_id");
        List<Card> found = new ArrayList<>();
        for (Card c : CARDS.values()) {
            if (distance(lat, lng, c) <= km && (town == null || town.equals(c.town))
                    && (cateid.startsWith("-") || "0".equals(cateid) || inCategory(c.cateid, cateid))
                    && (keyword.isEmpty() || (c.username + c.unit + c.department + c.wfz + c.addr).contains(keyword))) {
                found.add(c);
            }
        }
        return cardList(r, found, lat, lng);
    }

    private static String collectList(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        List<Card> found = new ArrayList<>();
        for (Card c : CARDS.values()) {
            if (c.collectors.contains(me.uid)) {
                found.add(c);
            }
        }
        return cardList(r, found, number(r.param("lat")), number(r.param("lng")));
    }

    /** One page of 10 cards, the nearest first; with active=1 (最近活跃) the owners' latest activity first. */
    private static String cardList(Req r, List<Card> cards, final double lat, final double lng) {
        Comparator<Card> nearest = Comparator.comparingDouble(c -> distance(lat, lng, c));
        cards.sort("1".equals(r.param("active"))
                ? Comparator.comparingLong((Card c) -> -State.user(c.uid).active).thenComparing(nearest) : nearest);
        State.User me = r.user();
        int page = (int) number(r.param("page", "1"));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * 10; i >= 0 && i < cards.size() && i < page * 10; i++) {
            Card c = cards.get(i);
            State.User owner = State.user(c.uid);
            data.add(map("id", c.id, "uid", c.uid, "head_face", owner.avatar, "username", c.username,
                    "department", c.department, "juli", String.format("%.0f", distance(lat, lng, c) * 1000),
                    "unit", c.unit, "wfz", c.wfz, "collect", flag(me != null && c.collectors.contains(me.uid))));
        }
        return Backend.ok(data);
    }

    /** Business circles: the cards within 10 km of the map's center, of top category cid ("0": all). */
    private static List<Object> circles(Req r, int max) {
        final double lat = number(r.param("lat"));
        final double lng = number(r.param("lng"));
        String cid = r.param("cid", "0");
        List<Card> found = new ArrayList<>();
        for (Card c : CARDS.values()) {
            JsonObject top = topCategory(c.cateid);
            if (distance(lat, lng, c) <= 10 && ("0".equals(cid) || top != null && cid.equals(top.get("id").getAsString()))) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparingDouble(c -> distance(lat, lng, c)));
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < found.size() && i < max; i++) {
            Card c = found.get(i);
            JsonObject top = topCategory(c.cateid);
            data.add(map("lat", String.valueOf(c.lat), "lng", String.valueOf(c.lng),
                    "cateid", top == null ? "0" : top.get("id").getAsString(), "cate_pic", State.user(c.uid).avatar,
                    "addr", c.addr, "desc", c.unit, "push_ad", c.wfz, "town", townName(c.town),
                    "cname", top == null ? "" : top.get("cate_name").getAsString()));
        }
        return data;
    }

    // ---- city owners ----

    private static String cityInfo(Req r) {
        State.User owner = State.user(OWNERS.get(r.param("town_id")));
        if (owner == null) {
            return Backend.error("该地区还没有城主");
        }
        return Backend.ok(map("uid", owner.uid, "nickname", owner.nickname, "avatar", owner.avatar));
    }

    private static String ownerInfo(Req r) {
        State.User owner = State.user(OWNERS.get(r.param("town_id")));
        if (owner == null) {
            return Backend.ok(map("uid", "0"));
        }
        return Backend.ok(map("uid", owner.uid, "nickname", owner.nickname, "avatar", owner.avatar));
    }

    private static String isOwner(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        String town = "";
        for (Map.Entry<String, String> e : OWNERS.entrySet()) {
            town = e.getValue().equals(me.uid) ? e.getKey() : town;
        }
        return Backend.ok(map("state", town.isEmpty() ? 0 : 1, "profit", money(profit(me.uid)), "town_id", town));
    }

    private static String profitPh(Req r) {
        List<Map.Entry<String, String>> owners = new ArrayList<>(OWNERS.entrySet());
        owners.sort(Comparator.comparingDouble(e -> -profit(e.getValue())));
        int page = (int) number(r.param("page", "1"));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * 10; i >= 0 && i < owners.size() && i < page * 10; i++) {
            State.User u = State.user(owners.get(i).getValue());
            list.add(map("index", String.valueOf(i + 1), "nickname", u.nickname, "avatar", u.avatar,
                    "town", townName(owners.get(i).getKey()), "money", money(profit(u.uid))));
        }
        return Backend.ok(map("list", list, "filter", map("page_count", Math.max(1, (owners.size() + 9) / 10))));
    }

    private static String profitList(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> p : PROFITS) {
            if (p.get("uid").equals(me.uid)) {
                mine.add(p);
            }
        }
        int page = (int) number(r.param("page", "1"));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * 10; i >= 0 && i < mine.size() && i < page * 10; i++) {
            list.add(map("cdesc", mine.get(i).get("cdesc"), "atime", mine.get(i).get("atime"),
                    "money", mine.get(i).get("money")));
        }
        return Backend.ok(map("list", list));
    }

    private static String userMoney(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        return Backend.ok(map("money", me.amount, "profit", money(profit(me.uid))));
    }

    private static String recommend(Req r) {
        int page = (int) number(r.param("page", "1"));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * 10; i >= 0 && i < ADS.size() && i < page * 10; i++) {
            data.add(ADS.get(i));
        }
        return Backend.ok(data);
    }

    // ---- helpers ----

    private static double profit(String uid) {
        double sum = 0;
        for (Map<String, String> p : PROFITS) {
            sum += p.get("uid").equals(uid) ? Double.parseDouble(p.get("money")) : 0;
        }
        return sum;
    }

    private static JsonObject hpcard() {
        return State.seed().getAsJsonObject("hpcard");
    }

    private static Card byId(String id) {
        for (Card c : CARDS.values()) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The path of ids from the top category down to id, empty when unknown. */
    private static List<JsonObject> categoryPath(JsonArray level, String id) {
        for (JsonElement e : level) {
            JsonObject cat = e.getAsJsonObject();
            List<JsonObject> below = categoryPath(cat.getAsJsonArray("child"), id);
            if (cat.get("id").getAsString().equals(id) || !below.isEmpty()) {
                below.add(0, cat);
                return below;
            }
        }
        return new ArrayList<>();
    }

    private static JsonObject topCategory(String cateid) {
        List<JsonObject> path = categoryPath(hpcard().getAsJsonArray("categories"), cateid);
        return path.isEmpty() ? null : path.get(0);
    }

    private static boolean inCategory(String cateid, String wanted) {
        for (JsonObject cat : categoryPath(hpcard().getAsJsonArray("categories"), cateid)) {
            if (cat.get("id").getAsString().equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    private static String cateName(String cateid) {
        List<JsonObject> path = categoryPath(hpcard().getAsJsonArray("categories"), cateid);
        return path.isEmpty() ? "" : path.get(path.size() - 1).get("cate_name").getAsString();
    }

    private static JsonObject nearestTown(double lat, double lng) {
        JsonObject best = null;
        for (JsonElement e : hpcard().getAsJsonArray("towns")) {
            JsonObject t = e.getAsJsonObject();
            if (best == null || km(lat, lng, t.get("lat").getAsDouble(), t.get("lng").getAsDouble())
                    < km(lat, lng, best.get("lat").getAsDouble(), best.get("lng").getAsDouble())) {
                best = t;
            }
        }
        return best;
    }

    private static String townName(String id) {
        for (JsonElement e : hpcard().getAsJsonArray("towns")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private static double distance(double lat, double lng, Card c) {
        return km(lat, lng, c.lat, c.lng);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String money(double m) {
        return String.format("%.2f", m);
    }
}
