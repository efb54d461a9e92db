// Stand-in for the app's PHP backend: the find and game tabs and the H5 pages: the page's lists of
// red-packet activities, replies under them, the city-owner rules and pushes of a red-packet activity to the followers.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class FindApi {

    /** Replies: rpid, pid (the replied user), uid (author), content. */
    public static final List<Map<String, Object>> replies = new ArrayList<>();
    /** Pushes: uid, rpid, title, content, pic. */
    public static final List<Map<String, Object>> pushes = new ArrayList<>();

    private FindApi() {
    }

    static void register() {
        Backend.route("api:redfriend", "reply", FindApi::reply);
        Backend.route("api:redfriend", "lists", r -> items(r, RedpaperApi.around(r, true)));
        Backend.route("api:redfriend", "person", r -> items(r, sentBy(State.user(r.param("uid")))));
        Backend.route("api:redfriend", "history",
                r -> r.user() == null ? Backend.error("请先登录") : items(r, sentBy(r.user())));
        Backend.route("api:website", "cityHostRules",
                r -> Backend.ok(Backend.map("content", State.seed().get("city_host_rules").getAsString())));
        Backend.route("api:newapi", "redpaper_push", "lists", FindApi::activities);
        Backend.route("api:newapi", "redpaper_push", "send", FindApi::push);
    }

    /** The red-packet activities u placed, oldest first. */
    private static List<RedpaperApi.Packet> sentBy(State.User u) {
        List<RedpaperApi.Packet> out = new ArrayList<>();
        for (RedpaperApi.Packet p : RedpaperApi.packets.values()) {
            if (p.sender == u) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Red-packet activities as the H5 page lists them, with sender, money, pictures and replies; ordered by the
     * page's type: 1 newest first, 2 most money first, else as found.
     */
    private static String items(Req r, List<RedpaperApi.Packet> found) {
        if ("1".equals(r.param("type"))) {
            found.sort(Comparator.comparing((RedpaperApi.Packet p) -> Integer.valueOf(p.rpid)).reversed());
        } else if ("2".equals(r.param("type"))) {
            found.sort(Comparator.comparing((RedpaperApi.Packet p) -> p.amount).reversed());
        }
        List<Object> data = new ArrayList<>();
        for (RedpaperApi.Packet p : found) {
            List<String> imgs = new ArrayList<>();
            p.pics.forEach(imgs::addAll);
            List<Object> said = new ArrayList<>();
            for (Map<String, Object> reply : replies) {
                if (p.rpid.equals(reply.get("rpid"))) {
                    said.add(reply);
                }
            }
            Map<String, Object> row = RedpaperApi.row(p);
            row.putAll(Backend.map("nickname", p.sender.nickname, "money", p.amount.toPlainString(), "imgs", imgs,
                    "replies", said));
            data.add(row);
        }
        return Backend.ok(data);
    }

    private static String reply(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        String content = r.param("content", "");
        if (content.trim().isEmpty()) {
            return Backend.error("评论内容不能为空");
        }
        replies.add(Backend.map("rpid", r.param("rpid"), "pid", r.param("pid"), "uid", u.uid,
                "nickname", u.nickname, "content", content));
        return Backend.ok("评论成功", null);
    }

    /** My red-packet activities, the ones a push can be about: [{rpid, pic, title, content}]. */
    private static String activities(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        List<Object> out = new ArrayList<>();
        for (RedpaperApi.Packet p : sentBy(u)) {
            out.add(Backend.map("rpid", p.rpid, "title", p.titles.isEmpty() ? "" : p.titles.get(0),
                    "content", p.contents.isEmpty() ? "" : p.contents.get(0),
                    "pic", p.pics.isEmpty() || p.pics.get(0).isEmpty() ? "" : p.pics.get(0).get(0)));
        }
        return Backend.ok(out.isEmpty() ? "您还没有发布红包活动" : "", out);
    }

    private static String push(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        Upload pic = r.file("pic");
        String path = pic == null ? r.param("origin_img", "")
                : State.putFile("/data/attachment/push/" + (pushes.size() + 1) + ".jpg", pic.bytes);
        pushes.add(Backend.map("uid", u.uid, "rpid", r.param("rpid"), "title", r.param("title"),
                "content", r.param("content"), "pic", path));
        return Backend.ok("推送成功", null);
    }
}
