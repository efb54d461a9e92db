// Stand-in for the app's PHP backend: the forum: sections, posts, replies, notices, rankings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ForumApi {

    static final class Reply {
        String pid;
        String authorid;
        String author;
        String message;
        String reppid;
        String pic = "";
        long dateline;
    }

    static final class Topic {
        String tid;
        String fid;
        String authorid;
        String author;
        String avatar = "";
        String subject;
        String message;
        String typeid = "";
        String digest = "0";
        long dateline;
        int views;
        final List<String> pics = new ArrayList<>();
        final List<Reply> replies = new ArrayList<>();
        final Set<String> collectors = new HashSet<>();
    }

    private static final int PAGE = 10;

    /** Threads by tid, in the order posted; follows: uid -> fids; searches: keyword -> times searched. */
    static final Map<String, Topic> threads = new LinkedHashMap<>();
    static final Map<String, Set<String>> follows = new HashMap<>();
    static final Map<String, Integer> searches = new HashMap<>();
    static int nextPid = 1;

    private ForumApi() {
    }

    static void register() {
        Backend.route("api:total", ForumApi::total);
        Backend.route("api:total", "list", ForumApi::totalList);
        Backend.route("api:circle", ForumApi::circle); // also MoreFragment's
        Backend.route("api:circlecontent", ForumApi::circlecontent);
        Backend.route("api:thread", "share", ForumApi::share);
        // about=1 and renzheng (the about texts, the name check) go to WalletApi;
        // shoucang=1 (the collections list) goes to ProfileApi.
        Backend.route("api:shijian", r -> r.param("about") != null || r.param("renzheng") != null
                ? WalletApi.shijian(r) : "1".equals(r.param("shoucang")) ? ProfileApi.collections(r) : collect(r));
        Backend.route("api:post_reply", "add", ForumApi::reply);
        Backend.route("api:post_thread", "add", r -> {
            String answer = publish(r, r.param("fid"), r.param("subject"), r.param("message"), r.param("typeid"));
            return answer.startsWith("{") ? answer : Backend.json(Backend.map("error", "0", "errmsg", "发帖成功", "tid", answer));
        });
        Backend.route("api:post", r -> {
            String answer = publish(r, r.param("fid"), r.param("title"), r.param("content"), r.param("typeid"));
            return answer.startsWith("{") ? answer : Backend.json(Backend.map("status", "1", "reason", "发帖成功", "tid", answer));
        });
        Backend.route("api:notice", "announce", ForumApi::announce);
        Backend.route("api:notice", "lists", r -> Backend.ok(page(notices(), r)));
        Backend.route("api:notice", "dateail", ForumApi::notice);
        Backend.route("api:redpaper", "notice", ForumApi::ranking);
        Backend.route("api:appmenuApi", "keyword", ForumApi::keywords);
        Backend.route("api:appmenuApi", "version", ForumApi::version);
        Backend.route("api:weather", "getWeather", ForumApi::weather);
        Backend.route("api:weather", "lists", ForumApi::weatherDays);
        Backend.route("api:news", ForumApi::news);
    }

    private static JsonObject seed() {
        return State.seed().getAsJsonObject("forum");
    }

    /** The seed's threads, posted once by the site owner. */
    static synchronized void ensureSeeded() {
        if (!threads.isEmpty()) {
            return;
        }
        long time = System.currentTimeMillis() / 1000 - 3600;
        for (JsonElement e : seed().getAsJsonArray("threads")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.tid = String.valueOf(threads.size() + 1);
            t.fid = o.get("fid").getAsString();
            t.authorid = "0";
            t.author = o.get("author").getAsString();
            t.subject = o.get("subject").getAsString();
            t.message = o.get("message").getAsString();
            t.digest = o.get("digest").getAsString();
            t.dateline = time++;
            threads.put(t.tid, t);
        }
    }

    // ---- sections ----

    static List<JsonObject> sections() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : seed().getAsJsonArray("groups")) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("sections")) {
                out.add(s.getAsJsonObject());
            }
        }
        return out;
    }

    private static Set<String> followed(State.User u) {
        Set<String> set = follows.get(u == null ? "" : u.uid);
        return set == null ? Collections.<String>emptySet() : set;
    }

    private static Map<String, Object> sectionRow(JsonObject s, State.User u, boolean withClasses) {
        String fid = s.get("fid").getAsString();
        int count = 0;
        int today = 0;
        int replies = 0;
        long dayStart = System.currentTimeMillis() / 1000 - 86400;
        for (Topic t : threadsOf(fid)) {
            count++;
            replies += t.replies.size();
            today += t.dateline >= dayStart ? 1 : 0;
        }
        Map<String, Object> row = Backend.map("fid", fid, "name", s.get("name").getAsString(),
                "icon", s.get("icon").getAsString(), "threads", String.valueOf(count), "todayposts", String.valueOf(today),
                "tcount", String.valueOf(count), "pcount", String.valueOf(count + replies),
                "guanzhustatus", followed(u).contains(fid) ? "1" : "0");
        if (withClasses) {
            row.put("threadclass", s.get("threadclass"));
        }
        return row;
    }

    private static String circle(Req r) {
        State.User u = r.user();
        if (r.param("gfid") != null || r.param("qfid") != null) {
            if (u == null) {
                return Backend.statusFail("请先登录");
            }
            Set<String> set = follows.get(u.uid);
            if (set == null) {
                set = new HashSet<>();
                follows.put(u.uid, set);
            }
            if (r.param("gfid") != null) {
                set.add(r.param("gfid"));
                return Backend.status("关注成功");
            }
            set.remove(r.param("qfid"));
            return Backend.status("取消关注成功");
        }
        List<Object> data = new ArrayList<>();
        if ("1".equals(r.param("bankuai"))) {
            for (JsonElement g : seed().getAsJsonArray("groups")) {
                JsonObject o = g.getAsJsonObject();
                data.add(Backend.map("fid", o.get("fid").getAsString(), "name", o.get("name").getAsString()));
            }
        } else if ("3".equals(r.param("bankuai"))) {
            for (JsonElement g : seed().getAsJsonArray("groups")) {
                List<Object> names = new ArrayList<>();
                for (JsonElement s : g.getAsJsonObject().getAsJsonArray("sections")) {
                    names.add(sectionRow(s.getAsJsonObject(), u, true));
                }
                data.add(Backend.map("name", g.getAsJsonObject().get("name").getAsString(), "names", names));
            }
        } else if ("1".equals(r.param("rid"))) {
            List<Object> in = new ArrayList<>();
            List<Object> out = new ArrayList<>();
            for (JsonObject s : sections()) {
                (followed(u).contains(s.get("fid").getAsString()) ? in : out).add(sectionRow(s, u, false));
            }
            return Backend.json(Backend.map("guanzhu", in, "noguanzhu", out));
        } else if (r.param("fid") != null) {
            for (JsonElement g : seed().getAsJsonArray("groups")) {
                if (r.param("fid").equals(g.getAsJsonObject().get("fid").getAsString())) {
                    for (JsonElement s : g.getAsJsonObject().getAsJsonArray("sections")) {
                        data.add(sectionRow(s.getAsJsonObject(), u, false));
                    }
                }
            }
        }
        return Backend.json(Backend.map("data", data));
    }

    // ---- threads ----

    static List<Topic> threadsOf(String fid) {
        ensureSeeded();
        List<Topic> out = new ArrayList<>();
        for (Topic t : threads.values()) {
            if (fid == null || fid.equals(t.fid)) {
                out.add(t);
            }
        }
        return out;
    }

    private static long lastActive(Topic t) {
        return t.replies.isEmpty() ? t.dateline : t.replies.get(t.replies.size() - 1).dateline;
    }

    private static List<Topic> newestFirst(List<Topic> list, final boolean byReply) {
        Collections.sort(list, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                return Long.compare(byReply ? lastActive(b) : b.dateline, byReply ? lastActive(a) : a.dateline);
            }
        });
        return list;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static List<Object> rows(List<Topic> list) {
        List<Object> out = new ArrayList<>();
        for (Topic t : list) {
            String text = t.message.replaceAll("<[^>]*>", "");
            String pics = String.join(",", t.pics);
            out.add(Backend.map("tid", t.tid, "fid", t.fid, "authorid", t.authorid, "author", t.author,
                    "avatar", t.avatar, "subject", t.subject, "message", text, "dateline", String.valueOf(t.dateline),
                    "views", String.valueOf(t.views), "replies", String.valueOf(t.replies.size()),
                    "pinglun", String.valueOf(t.replies.size()), "favtimes", String.valueOf(t.collectors.size()),
                    "digest", t.digest, "stickreply", "0", "attachment", t.pics.isEmpty() ? "" : t.pics.get(0),
                    "attachments", pics, "tukushulian", String.valueOf(t.pics.size()), "pics", t.pics));
        }
        return out;
    }

    private static String total(Req r) {
        State.User u = r.user();
        String host = Backend.url() + "/plugin.php?id=api:total&act=list&order=";
        List<Object> carousel = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Topic t : newestFirst(threadsOf(null), false)) {
            if (!t.pics.isEmpty() && carousel.size() < 5) {
                ids.add(t.tid);
                carousel.add(Backend.map("image", t.pics.get(0), "cateid", "1", "lb_id", t.tid, "link_url", ""));
            }
        }
        List<Object> bankuai = new ArrayList<>();
        for (JsonObject s : sections()) {
            bankuai.add(sectionRow(s, u, false));
        }
        return Backend.json(Backend.map("image1", "", "id", ids, "carousel", carousel,
                "data", Backend.list(Backend.map("name", "最新", "url", host + "new"), Backend.map("name", "热门", "url", host + "hot")),
                "bankuai", bankuai));
    }

    private static String totalList(Req r) {
        List<Topic> list = newestFirst(threadsOf(null), false);
        if ("hot".equals(r.param("order"))) {
            Collections.sort(list, new Comparator<Topic>() {
                @Override
                public int compare(Topic a, Topic b) {
                    return Integer.compare(b.replies.size() + b.views, a.replies.size() + a.views);
                }
            });
        }
        return Backend.json(Backend.map("data", rows(page(list, r))));
    }

    private static String circlecontent(Req r) {
        if ("1".equals(r.param("status"))) {
            return Backend.json(Backend.map("status", followed(r.user()).contains(r.param("fids")) ? "1" : "0"));
        }
        String fid = r.param("fid", r.param("nfid", r.param("jfid")));
        fid = "-1".equals(fid) ? null : fid;
        List<Topic> list = newestFirst(threadsOf(fid), r.param("fid") != null);
        String keyword = r.param("keyword");
        if (keyword != null) {
            Integer n = searches.get(keyword);
            searches.put(keyword, n == null ? 1 : n + 1);
        }
        List<Topic> out = new ArrayList<>();
        for (Topic t : list) {
            if ((r.param("jfid") == null || "1".equals(t.digest))
                    && (keyword == null || t.subject.contains(keyword) || t.message.contains(keyword))) {
                out.add(t);
            }
        }
        return Backend.json(Backend.map("data", rows(page(out, r))));
    }

    private static String share(Req r) {
        ensureSeeded();
        Topic t = threads.get(r.param("tid"));
        if (t == null) {
            return Backend.error("帖子不存在");
        }
        t.views++;
        State.User u = r.user();
        String host = Backend.url().substring("http://".length());
        return Backend.ok(Backend.map("url", host + "/apipage/thread.html?tid=" + t.tid,
                "icon", t.pics.isEmpty() ? host + "/favicon.png" : t.pics.get(0).substring("http://".length()),
                "title", t.subject, "shoucang", u != null && t.collectors.contains(u.uid) ? "1" : "0",
                "replies", String.valueOf(t.replies.size())));
    }

    /** shoucangs 1 adds the thread to the user's collection, 2 removes it. */
    private static String collect(Req r) {
        ensureSeeded();
        State.User u = r.user() != null ? r.user() : State.user(r.param("uid"));
        Topic t = threads.get(r.param("tid"));
        if (u == null) {
            return Backend.statusFail("请先登录");
        }
        if (t == null) {
            return Backend.statusFail("帖子不存在");
        }
        if ("2".equals(r.param("shoucangs"))) {
            t.collectors.remove(u.uid);
            return Backend.status("取消收藏成功");
        }
        t.collectors.add(u.uid);
        return Backend.status("添加收藏成功");
    }

    private static String reply(Req r) {
        ensureSeeded();
        State.User u = r.user();
        Topic t = threads.get(r.param("tid"));
        if (u == null) {
            return Backend.error("请先登录");
        }
        if ("8".equals(u.groupid)) {
            return Backend.error("会员审核中，暂时无法评论和发帖");
        }
        if (t == null) {
            return Backend.error("帖子不存在");
        }
        Reply p = new Reply();
        p.pid = String.valueOf(nextPid++);
        p.authorid = u.uid;
        p.author = u.nickname;
        p.message = r.param("message", "");
        p.reppid = r.param("reppid");
        p.dateline = System.currentTimeMillis() / 1000;
        Upload pic = r.file("pic");
        if (pic != null) {
            p.pic = Backend.url() + State.putFile("/data/attachment/forum/reply_" + p.pid + ".jpg", pic.bytes);
        }
        t.replies.add(p);
        return Backend.ok("回复成功", null);
    }

    /** Stores the thread and answers its tid, or an error answer; message's img src="N" become the N-th picture's url. */
    private static String publish(Req r, String fid, String subject, String message, String typeid) {
        ensureSeeded();
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        if (fid == null || fid.isEmpty() || subject == null || subject.isEmpty() || message == null || message.isEmpty()) {
            return Backend.error("请填写版块、标题和内容");
        }
        Topic t = new Topic();
        t.tid = String.valueOf(threads.size() + 1);
        t.fid = fid;
        t.authorid = u.uid;
        t.author = u.nickname;
        t.avatar = u.avatar;
        t.subject = subject;
        t.typeid = typeid == null ? "" : typeid;
        t.dateline = System.currentTimeMillis() / 1000;
        List<Upload> uploads = r.files("pic[]");
        for (int i = 0; i < uploads.size(); i++) {
            t.pics.add(Backend.url() + State.putFile("/data/attachment/forum/" + t.tid + "_" + i + ".jpg", uploads.get(i).bytes));
            message = message.replace("<img src=\"" + i + "\"", "<img src=\"" + t.pics.get(i) + "\"");
        }
        t.message = message;
        threads.put(t.tid, t);
        return t.tid;
    }

    // ---- notices, rankings, keywords, version ----

    private static String announce(Req r) {
        String fid = seed().get("notice_fid").getAsString();
        List<Object> list = new ArrayList<>();
        for (Topic t : newestFirst(threadsOf(fid), false)) {
            list.add(Backend.map("tid", t.tid, "subject", t.subject));
        }
        return Backend.ok(Backend.map("fid", fid, "list", list));
    }

    static List<Map<String, Object>> notices() {
        List<Map<String, Object>> out = new ArrayList<>();
        JsonArray all = seed().getAsJsonArray("notices");
        long day = System.currentTimeMillis() - 86400000L * all.size();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            out.add(Backend.map("id", String.valueOf(i + 1), "title", o.get("title").getAsString(),
                    "content", o.get("content").getAsString(),
                    "time_format", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(day + 86400000L * i))));
        }
        return out;
    }

    private static String notice(Req r) {
        for (Map<String, Object> n : notices()) {
            if (n.get("id").equals(r.param("nid"))) {
                return Backend.ok(n);
            }
        }
        return Backend.error("公告不存在");
    }

    /** cateid 1 (推广榜): by spread income, 2 (领取榜): by grab income. */
    private static String ranking(Req r) {
        final boolean grab = "2".equals(r.param("cateid"));
        List<State.User> users;
        synchronized (State.class) {
            users = new ArrayList<>(State.users.values());
        }
        Collections.sort(users, new Comparator<State.User>() {
            @Override
            public int compare(State.User a, State.User b) {
                return Double.compare(Double.parseDouble(grab ? b.revice_money : b.spread_money),
                        Double.parseDouble(grab ? a.revice_money : a.spread_money));
            }
        });
        List<Object> data = new ArrayList<>();
        for (State.User u : users.subList(0, Math.min(20, users.size()))) {
            data.add(Backend.map("uid", u.uid, "nickname", u.nickname, "usersign", u.sightml, "avatar", u.avatar,
                    "money", grab ? u.revice_money : u.spread_money));
        }
        return Backend.ok(data);
    }

    /** The most searched keywords first, then the seed's. */
    private static String keywords(Req r) {
        List<String> words = new ArrayList<>(searches.keySet());
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return searches.get(b) - searches.get(a);
            }
        });
        for (JsonElement e : seed().getAsJsonArray("hot_keywords")) {
            if (!words.contains(e.getAsString())) {
                words.add(e.getAsString());
            }
        }
        return Backend.ok(Backend.map("keyword", words));
    }

    private static String version(Req r) {
        JsonObject v = seed().getAsJsonObject("version");
        String path = "/" + v.get("downurl").getAsString();
        State.putFile(path, ("redpacket version " + v.get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
        return Backend.ok(Backend.map("version", v.get("version").getAsString(), "downurl", Backend.url() + path));
    }

    // ---- weather ----

    private static JsonObject city(String cityid, String lat, String lng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : seed().getAsJsonArray("weather")) {
            JsonObject c = e.getAsJsonObject();
            if (cityid != null) {
                if (cityid.equals(c.get("cityid").getAsString())) {
                    return c;
                }
                continue;
            }
            double d = lat == null ? 0 : Math.hypot(Double.parseDouble(lat) - c.get("lat").getAsDouble(),
                    Double.parseDouble(lng) - c.get("lng").getAsDouble());
            if (best == null || d < bestDistance) {
                best = c;
                bestDistance = d;
            }
        }
        return best;
    }

    private static Map<String, Object> day(JsonObject city, int i) {
        JsonArray d = city.getAsJsonArray("days").get(i).getAsJsonArray();
        String date = new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L * i));
        return Backend.map("date", date, "weather", d.get(0).getAsString(), "templow", d.get(1).getAsString(),
                "temphigh", d.get(2).getAsString(), "img", Backend.url() + "/static/weather/" + d.get(0).getAsString() + ".png");
    }

    private static String weather(Req r) {
        JsonObject c = city(null, r.param("lat"), r.param("lng"));
        Map<String, Object> data = day(c, 0);
        data.put("cityid", c.get("cityid").getAsString());
        return Backend.ok(data);
    }

    private static String weatherDays(Req r) {
        JsonObject c = city(r.param("cityid", ""), null, null);
        if (c == null) {
            return Backend.error("没有该城市的天气");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < c.getAsJsonArray("days").size(); i++) {
            list.add(day(c, i));
        }
        return Backend.ok(Backend.map("city", c.get("city").getAsString(), "list", list));
    }

    // ---- news (information and post lists) ----

    private static String news(Req r) {
        String act = r.param("act", "");
        if ("cate".equals(act)) {
            return Backend.json(Backend.map("data", seed().get("news_cates")));
        }
        if ("forum".equals(act)) {
            List<Object> data = Backend.list(Backend.map("fid", "0", "name", "最新"), Backend.map("fid", "-1", "name", "最新回复"));
            for (JsonObject s : sections()) {
                data.add(Backend.map("fid", s.get("fid").getAsString(), "name", s.get("name").getAsString()));
            }
            return Backend.json(Backend.map("data", data));
        }
        if ("index".equals(act)) {
            return Backend.json(Backend.map("data", shownTimes(rows(page(newestFirst(threadsOf(r.param("cateid")), false), r)))));
        }
        List<Topic> list;
        if ("newreply".equals(act)) {
            list = new ArrayList<>();
            for (Topic t : threadsOf(null)) {
                if (!t.replies.isEmpty()) {
                    list.add(t);
                }
            }
            newestFirst(list, true);
        } else {
            list = newestFirst(threadsOf("lists".equals(act) ? r.param("fid") : null), false);
        }
        return Backend.ok(Backend.map("list", shownTimes(rows(page(list, r)))));
    }

    /** A time as the lists that show it as given print it. */
    static String shown(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** The rows with their dateline as the news lists show it. */
    @SuppressWarnings("unchecked")
    private static List<Object> shownTimes(List<Object> rows) {
        for (Object row : rows) {
            Map<String, Object> m = (Map<String, Object>) row;
            m.put("dateline", shown(Long.parseLong((String) m.get("dateline"))));
        }
        return rows;
    }
}
