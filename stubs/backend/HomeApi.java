// Stand-in for the app's PHP backend: the city home, cards home, market circles and business listings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The city home is answered for the seed town nearest the asker (its city and province from the seed's regions),
 * with that town's owner (CardApi.OWNERS), the top spreaders, whom of them the asker follows (CardApi.FOLLOWS),
 * the red packets around (RedpaperApi), the owners' ads (CardApi.ADS) and the forum's sections and notices (ForumApi). Business listings are kept per user with their pictures, which are served under
 * /data/attachment/business/.
 */
final class HomeApi {

    /**
     * Answers the home, market-circle and business-listing routes, mostly from the seed's JSON,
     * with relative picture and link paths turned into addresses on this server. Listings live
     * only in LISTINGS, and the methods that read or change them are synchronized on the class.
     * save checks that every field in FIELDS is filled and that at least one picture exists, old
     * or new, before it writes anything. A new listing's id is the map size plus one. Picture
     * files take their names from a class-wide counter. edit and delFile go through mine, which
     * gives null unless the asker owns the listing. Lists come 10 to a page, and distances use a
     * flat-earth approximation.
     */
    static final class Listing {
        String id;
        String uid;
        final Map<String, String> fields = new LinkedHashMap<>();
        /** Picture paths on this server, e.g. "/data/attachment/business/1.png". */
        final List<String> pics = new ArrayList<>();
    }

    private static final String[] FIELDS = {"addr_province", "addr_city", "area_province", "area_city", "trade",
            "fund", "crowd", "found_time", "website", "tel", "title", "content"};
    private static final String[] REQUIRED = {"所属地址", "所属地址", "招商区域", "招商区域", "所属行业", "启动资金",
            "适合人群", "启动时间", "官网", "客服电话", "标题", "内容"};

    /** Business listings by id, in the order published. */
    static final Map<String, Listing> LISTINGS = new LinkedHashMap<>();
    private static int files;

    private HomeApi() {
    }

    static void register() {
        Backend.route("api:index", "index", HomeApi::index);
        Backend.route("api:newapi", "hpcard", "getThreeCates", r -> Backend.ok(State.seed().getAsJsonObject("hpcard")
                .get("categories")));
        Backend.route("api:newapi", "hpcardcate", "marketCircle", HomeApi::marketCircle);
        Backend.route("api:newapi", "index", "hot_keyword", r -> Backend.ok(home().get("hot_keyword")));
        Backend.route("api:newapi", "index", "getTowns", HomeApi::towns);
        Backend.route("api:business", "categroy", r -> Backend.ok(home().get("business")));
        Backend.route("api:business", "lists", r -> listings(r, false));
        Backend.route("api:business", "manager", r -> listings(r, true));
        Backend.route("api:business", "publish", r -> save(r, new Listing()));
        Backend.route("api:business", "edit", HomeApi::edit);
        Backend.route("api:business", "delFile", HomeApi::delFile);
        Backend.route("api:business", "userinfo", HomeApi::userinfo);
        Backend.route("api:business", "detail", HomeApi::detail);
    }

    private static JsonObject home() {
        return State.seed().getAsJsonObject("home");
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Metres between two points (equirectangular, enough for a city). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    private static JsonObject region(String id) {
        for (JsonElement e : State.seed().getAsJsonArray("region")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String regionName(String id) {
        JsonObject o = region(id);
        return o == null ? "" : o.get("name").getAsString();
    }

    /** A seed list whose pic and link_url paths are made absolute on this server. */
    private static JsonElement absolute(JsonElement items) {
        JsonArray out = items.deepCopy().getAsJsonArray();
        for (JsonElement e : out) {
            for (String key : new String[]{"pic", "link_url", "card_pic", "card_url", "icon"}) {
                JsonElement v = e.getAsJsonObject().get(key);
                if (v != null && !v.getAsString().isEmpty() && !v.getAsString().startsWith("http")) {
                    e.getAsJsonObject().addProperty(key, Backend.url() + "/" + v.getAsString());
                }
            }
        }
        return out;
    }

    /** The city home for lat/lng: the nearest seed town, its owner, spreaders, ads, forum and notices. */
    private static String index(Req r) {
        double lat = number(r.param("lat"));
        double lng = number(r.param("lng"));
        JsonObject town = null;
        for (JsonElement e : home().getAsJsonArray("towns")) {
            JsonObject t = e.getAsJsonObject();
            if (town == null || metres(lat, lng, t.get("lat").getAsDouble(), t.get("lng").getAsDouble())
                    < metres(lat, lng, town.get("lat").getAsDouble(), town.get("lng").getAsDouble())) {
                town = t;
            }
        }
        String townId = town.get("id").getAsString();
        String cityId = region(townId).get("pid").getAsString();
        State.User me = r.user();
        State.User owner;
        synchronized (CardApi.class) {
            owner = State.user(CardApi.OWNERS.get(townId));
        }
        Map<String, Object> area = Backend.map("avatar", owner == null ? "" : owner.avatar, "town_id", townId,
                "city_id", cityId, "province_id", region(cityId).get("pid").getAsString(),
                "price", town.get("price").getAsString(), "city", regionName(cityId), "district", regionName(townId),
                "uid", owner == null ? "0" : owner.uid, "nickname", owner == null ? "" : owner.nickname,
                "is_owner", owner != null && owner == me ? "1" : "0", "is_transfer", "0");
        List<State.User> users;
        synchronized (State.class) {
            users = new ArrayList<>(State.users.values());
        }
        users.sort(Comparator.comparingDouble((State.User u) -> -number(u.spread_money)));
        List<Object> spread = new ArrayList<>();
        for (State.User u : users.subList(0, Math.min(3, users.size()))) {
            boolean follows = me != null && CardApi.FOLLOWS.contains(me.uid + ">" + u.uid);
            spread.add(Backend.map("uid", u.uid, "nickname", u.nickname, "usersign", u.sightml,
                    "avatar", u.avatar, "follower", follows ? "1" : "0"));
        }
        List<Map<String, Object>> notices = ForumApi.notices();
        Map<String, Object> data = Backend.map("card", absolute(wrap(home().get("card"))).getAsJsonArray().get(0),
                "notifyNums", me == null ? "0" : me.newscount, "sowpic", absolute(home().get("sowpic")),
                "area", area, "spread", spread,
                "redpaper", redPackets(r),
                "cityads", cityAds(), "forum_recommend", forumRecommend(), "notice", notices,
                "notice_lately", notices.isEmpty() ? null : notices.get(0));
        return Backend.ok(data);
    }

    /**
     * ForumApi's sections with the most posts (list[] name, fid, icon, threads, todayposts, posts, pics: their latest
     * posters' avatars) and its thread with the most replies (hot: subject, replies).
     */
    private static Map<String, Object> forumRecommend() {
        List<Map<String, Object>> list = new ArrayList<>();
        ForumApi.Topic hot = null;
        long dayStart = System.currentTimeMillis() / 1000 - 86400;
        synchronized (ForumApi.class) {
            for (JsonObject s : ForumApi.sections()) {
                int posts = 0;
                int today = 0;
                List<ForumApi.Topic> topics = ForumApi.threadsOf(s.get("fid").getAsString());
                List<String> pics = new ArrayList<>();
                for (int i = topics.size() - 1; i >= 0; i--) {
                    ForumApi.Topic t = topics.get(i);
                    posts += 1 + t.replies.size();
                    today += t.dateline >= dayStart ? 1 : 0;
                    if (!t.avatar.isEmpty() && pics.size() < 3 && !pics.contains(t.avatar)) {
                        pics.add(t.avatar);
                    }
                    if (hot == null || t.replies.size() > hot.replies.size()) {
                        hot = t;
                    }
                }
                if (posts > 0) {
                    list.add(Backend.map("name", s.get("name").getAsString(), "fid", s.get("fid").getAsString(),
                            "icon", s.get("icon").getAsString(), "threads", String.valueOf(topics.size()),
                            "todayposts", String.valueOf(today), "posts", String.valueOf(posts), "pics", pics));
                }
            }
        }
        list.sort(Comparator.comparingInt((Map<String, Object> m) -> -Integer.parseInt((String) m.get("posts"))));
        return Backend.map("list", list.subList(0, Math.min(4, list.size())), "hot", hot == null ? null
                : Backend.map("subject", hot.subject, "replies", String.valueOf(hot.replies.size())));
    }

    /** RedpaperApi's packets that reach the asker and are not used up, nearest first. */
    private static List<Object> redPackets(Req r) {
        List<Object> out = new ArrayList<>();
        for (RedpaperApi.Packet p : RedpaperApi.around(r, false)) {
            out.add(Backend.map("uid", p.sender.uid, "rpid", p.rpid, "avatar", p.sender.avatar,
                    "nickname", p.sender.nickname, "title", p.titles.isEmpty() ? "" : p.titles.get(0)));
        }
        return out;
    }

    /** The city owners' ads (CardApi.ADS, pic and link_url) as links, else the seed's. */
    private static JsonElement cityAds() {
        JsonArray ads = new JsonArray();
        synchronized (CardApi.class) {
            for (Map<String, String> ad : CardApi.ADS) {
                JsonObject o = new JsonObject();
                o.addProperty("pic", ad.get("pic"));
                o.addProperty("cateid", "2");
                o.addProperty("tid", "");
                o.addProperty("link_url", ad.get("link_url"));
                ads.add(o);
            }
        }
        return absolute(ads.size() > 0 ? ads : home().get("cityads"));
    }

    /** The towns of a city: data[] id, area_name. */
    private static String towns(Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : State.seed().getAsJsonArray("region")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("pid").getAsString().equals(r.param("cityid"))) {
                out.add(Backend.map("id", o.get("id").getAsString(), "area_name", o.get("name").getAsString()));
            }
        }
        return Backend.ok(out);
    }

    private static JsonArray wrap(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** The seed's market circles in the city/town and category asked, nearest first, 10 a page; jl in metres. */
    private static String marketCircle(Req r) {
        final double lat = number(r.param("lat"));
        final double lng = number(r.param("lng"));
        String city = r.param("city_id", "");
        String town = r.param("town_id", "0");
        String cate = r.param("cate_id", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : home().getAsJsonArray("circles")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if ((city.isEmpty() || city.equals(c.get("city_id").getAsString()))
                    && ("0".equals(town) || town.isEmpty() || town.equals(c.get("town_id").getAsString()))
                    && (cate.isEmpty() || c.get("cid").getAsString().startsWith(cate))) {
                c.addProperty("jl", String.valueOf(Math.round(metres(lat, lng, c.get("lat").getAsDouble(),
                        c.get("lng").getAsDouble()))));
                found.add(c);
            }
        }
        found.sort(Comparator.comparingDouble(c -> c.get("jl").getAsDouble()));
        int page = (int) Math.max(1, number(r.param("page", "1")));
        List<JsonObject> list = found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10));
        return Backend.ok(Backend.map("list", list));
    }

    private static Map<String, Object> brief(Listing l) {
        return Backend.map("id", l.id, "title", l.fields.get("title"),
                "pic", l.pics.isEmpty() ? "" : Backend.url() + l.pics.get(0));
    }

    /** One trade's listings (cateid) or the asker's own, newest first, 10 a page: data.lists[]. */
    private static synchronized String listings(Req r, boolean mine) {
        State.User me = r.user();
        if (mine && me == null) {
            return Backend.error("请先登录");
        }
        List<Object> found = new ArrayList<>();
        for (Listing l : LISTINGS.values()) {
            if (mine ? l.uid.equals(me.uid) : l.fields.get("trade").equals(r.param("cateid"))) {
                found.add(0, brief(l));
            }
        }
        int page = (int) Math.max(1, number(r.param("page", "1")));
        return Backend.ok(Backend.map("lists",
                found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10))));
    }

    /** Publishes l, or saves the edit of l, from the form's fields and pic[i] files. */
    private static synchronized String save(Req r, Listing l) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (r.param(FIELDS[i], "").isEmpty()) {
                return Backend.error(REQUIRED[i] + "不能为空");
            }
        }
        List<Upload> uploads = new ArrayList<>();
        for (int i = 0; r.file("pic[" + i + "]") != null; i++) {
            uploads.add(r.file("pic[" + i + "]"));
        }
        if (l.pics.size() + uploads.size() == 0) {
            return Backend.error("图片不能为空");
        }
        for (String f : FIELDS) {
            l.fields.put(f, r.param(f));
        }
        for (Upload u : uploads) {
            l.pics.add(State.putFile("/data/attachment/business/" + (++files) + ".png", u.bytes));
        }
        if (l.id == null) {
            l.id = String.valueOf(LISTINGS.size() + 1);
            l.uid = me.uid;
            LISTINGS.put(l.id, l);
            WalletApi.BUSINESSES.add(me.uid);
            return Backend.ok("发布成功", null);
        }
        return Backend.ok("修改成功", null);
    }

    private static synchronized Listing mine(Req r) {
        Listing l = LISTINGS.get(r.param("bid"));
        State.User me = r.user();
        return l == null || me == null || !l.uid.equals(me.uid) ? null : l;
    }

    private static synchronized String edit(Req r) {
        Listing l = mine(r);
        if (l == null) {
            return Backend.error("信息不存在");
        }
        if ("1".equals(r.param("dosubmit"))) {
            return save(r, l);
        }
        Map<String, Object> data = Backend.map();
        data.putAll(l.fields);
        for (String f : new String[]{"addr_province", "addr_city", "area_province", "area_city"}) {
            data.put(f + "_text", regionName(l.fields.get(f)));
        }
        JsonObject cates = home().getAsJsonObject("business");
        for (String f : new String[]{"trade", "fund", "crowd"}) {
            for (JsonElement e : cates.getAsJsonArray(f)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(l.fields.get(f))) {
                    data.put(f + "_text", e.getAsJsonObject().get("cate_name").getAsString());
                }
            }
        }
        data.put("pics", urls(l));
        return Backend.ok(data);
    }

    private static synchronized String delFile(Req r) {
        Listing l = mine(r);
        String file = r.param("file", "");
        String path = file.startsWith(Backend.url()) ? file.substring(Backend.url().length()) : file;
        if (l == null || !l.pics.remove(path)) {
            return Backend.error("图片不存在");
        }
        return Backend.ok("删除成功", null);
    }

    private static synchronized String userinfo(Req r) {
        Listing l = LISTINGS.get(r.param("bid"));
        if (l == null) {
            return Backend.error("信息不存在");
        }
        State.User u = State.user(l.uid);
        return Backend.ok(Backend.map("website", l.fields.get("website"), "tel", l.fields.get("tel"), "uid", u.uid,
                "nickname", u.nickname, "avatar", u.avatar));
    }

    /** The listing's 项目详情 page (the H5 investment route): its title, text and pictures. */
    private static synchronized String detail(Req r) {
        Listing l = LISTINGS.get(r.param("bid"));
        if (l == null) {
            return Backend.error("信息不存在");
        }
        return Backend.ok(Backend.map("title", l.fields.get("title"), "content", l.fields.get("content"), "imgs", urls(l)));
    }

    /** The listing's pictures as addresses on this server. */
    private static List<String> urls(Listing l) {
        List<String> urls = new ArrayList<>();
        for (String p : l.pics) {
            urls.add(Backend.url() + p);
        }
        return urls;
    }
}
