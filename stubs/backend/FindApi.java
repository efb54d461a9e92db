// Stand-in for the app's PHP backend: the find and game tabs and the H5 pages (issue 15): replies under red-packet
// posts and pushes of a red-packet activity to the followers.
package backend;

import java.util.ArrayList;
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
        Backend.route("api:newapi", "redpaper_push", "lists", FindApi::activities);
        Backend.route("api:newapi", "redpaper_push", "send", FindApi::push);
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
        for (RedpaperApi.Packet p : RedpaperApi.packets.values()) {
            if (p.sender == u) {
                out.add(Backend.map("rpid", p.rpid, "title", p.titles.isEmpty() ? "" : p.titles.get(0),
                        "content", p.contents.isEmpty() ? "" : p.contents.get(0),
                        "pic", p.pics.isEmpty() || p.pics.get(0).isEmpty() ? "" : p.pics.get(0).get(0)));
            }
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
