// Stand-in for the app's PHP backend: groups: api:qun, api:qun_friend_request, api:region.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class QunApi {

    /** A group; members by uid in the order they joined. */
    static final class Qun {
        String id;
        String qname;
        String password;
        String validate;
        String provinceId;
        String cityId;
        String townId;
        String cateid;
        String headimg = "";
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    /** role: 1 member, 2 manager, 3 owner; nickname: the name in this group, "" for the user's own. */
    static final class Member {
        String role;
        String nickname = "";
    }

    /** A request to join a group that asks for approval (validate 1). */
    static final class Request {
        String fid;
        String qid;
        String uid;
        String msg;
    }

    static final Map<String, Qun> GROUPS = new LinkedHashMap<>();
    static final List<Request> REQUESTS = new ArrayList<>();
    private static int nextId = 100001;
    private static int nextFid = 1;

    private QunApi() {
    }

    static void register() {
        Backend.route("api:qun", "ipAdress", QunApi::ipAdress);
        Backend.route("api:qun", "qun_cate", r -> Backend.ok(State.seed().get("qun_cate")));
        Backend.route("api:qun", "create", QunApi::create);
        Backend.route("api:qun", "creates", r -> groupsOf(r, true));
        Backend.route("api:qun", "joins", r -> groupsOf(r, false));
        Backend.route("api:qun", "search", QunApi::search);
        Backend.route("api:qun", "qunInfo", QunApi::qunInfo);
        Backend.route("api:qun", "members", QunApi::members);
        Backend.route("api:qun", "invite", QunApi::invite);
        Backend.route("api:qun", "accede_pwd", QunApi::accedePwd);
        Backend.route("api:qun", "logout", QunApi::logout);
        Backend.route("api:qun", "delQun", QunApi::delQun);
        Backend.route("api:qun", "setRole", QunApi::setRole);
        Backend.route("api:qun", "SetPwd", QunApi::setPwd);
        Backend.route("api:qun", "EditQun", QunApi::editQun);
        Backend.route("api:qun", "qunDelMember", QunApi::delMember);
        Backend.route("api:qun", "EditNickname", QunApi::editNickname);
        Backend.route("api:qun_friend_request", "add", QunApi::request);
        Backend.route("api:qun_friend_request", "approve", QunApi::approve);
        Backend.route("api:region", "getProvince", r -> Backend.ok(regions("0")));
        Backend.route("api:region", "getCity", r -> Backend.ok(regions(r.param("province_id"))));
        Backend.route("api:region", "getTown", r -> Backend.ok(regions(r.param("city_id"))));
    }

    /** The uids of a group's members (owner first), empty for an unknown group; for the chat relay. */
    static synchronized List<String> memberUids(String qid) {
        Qun q = GROUPS.get(qid);
        return q == null ? new ArrayList<String>() : new ArrayList<>(q.members.keySet());
    }

    /** Pending join requests to the groups u owns or manages, as api:notification act=friend lists them. */
    static synchronized List<Object> joinRequests(State.User u) {
        List<Object> out = new ArrayList<>();
        for (Request q : REQUESTS) {
            State.User from = State.user(q.uid);
            if (role(GROUPS.get(q.qid), u) >= 2 && from != null) {
                out.add(Backend.map("type", "qun_friend", "title", from.nickname, "note", q.msg,
                        "avatar", from.avatar, "authorid", from.uid, "sex", "", "age", "", "usersign", from.sightml,
                        "qun", Backend.map("fid", q.fid, "qname", GROUPS.get(q.qid).qname, "qid", q.qid)));
            }
        }
        return out;
    }

    /** The rows of the seed's region table whose pid is pid, as {id, name}. */
    private static List<Object> regions(String pid) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : State.seed().getAsJsonArray("region")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("pid").getAsString().equals(pid)) {
                out.add(Backend.map("id", o.get("id").getAsString(), "name", o.get("name").getAsString()));
            }
        }
        return out;
    }

    private static String regionName(String id) {
        for (JsonElement e : State.seed().getAsJsonArray("region")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** The region of the phone's address (the location setting redpacket.address): the province and city it names. */
    private static String ipAdress(Req r) {
        String address = System.getProperty("redpacket.address", "");
        for (Object p : regions("0")) {
            Map<?, ?> province = (Map<?, ?>) p;
            if (!address.startsWith((String) province.get("name"))) {
                continue;
            }
            for (Object c : regions((String) province.get("id"))) {
                Map<?, ?> city = (Map<?, ?>) c;
                if (address.contains((String) city.get("name"))) {
                    return Backend.ok(Backend.map("province_id", province.get("id"), "city_id", city.get("id"),
                            "province", province.get("name"), "city", city.get("name")));
                }
            }
        }
        return Backend.error("无法定位当前地区");
    }

    private static int role(Qun q, State.User u) {
        Member m = q == null || u == null ? null : q.members.get(u.uid);
        return m == null ? 0 : Integer.parseInt(m.role);
    }

    private static Member join(Qun q, String uid, String role) {
        Member m = new Member();
        m.role = role;
        q.members.put(uid, m);
        return m;
    }

    private static synchronized String create(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        if (r.param("qname", "").isEmpty()) {
            return Backend.error("群名称必填");
        }
        if (r.param("cateid", "").isEmpty()) {
            return Backend.error("群分类必填");
        }
        Qun q = new Qun();
        q.id = String.valueOf(nextId++);
        q.qname = r.param("qname");
        q.password = r.param("password", "");
        q.validate = r.param("validate", "1");
        q.provinceId = r.param("province_id", "");
        q.cityId = r.param("city_id", "");
        q.townId = r.param("town_id", "");
        q.cateid = r.param("cateid");
        join(q, u.uid, "3");
        GROUPS.put(q.id, q);
        return Backend.ok("创建成功", Backend.map("qid", q.id));
    }

    /** The groups I own (owned) or where I am a member or manager: [{id, qname, headimg}]. */
    private static synchronized String groupsOf(Req r, boolean owned) {
        List<Object> out = new ArrayList<>();
        for (Qun q : GROUPS.values()) {
            int role = role(q, r.user());
            if (owned ? role == 3 : role == 1 || role == 2) {
                out.add(Backend.map("id", q.id, "qname", q.qname, "headimg", q.headimg));
            }
        }
        return Backend.ok(out);
    }

    private static String cname(String cateid) {
        for (JsonElement e : State.seed().getAsJsonArray("qun_cate")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(cateid)) {
                return e.getAsJsonObject().get("cname").getAsString();
            }
        }
        return null;
    }

    /** Groups whose number is the keyword or whose name holds it, 10 per page. */
    private static synchronized String search(Req r) {
        String keyword = r.param("keyword", "");
        int page = Integer.parseInt(r.param("page", "1"));
        List<Object> found = new ArrayList<>();
        for (Qun q : GROUPS.values()) {
            if (!keyword.isEmpty() && (q.id.equals(keyword) || q.qname.contains(keyword))) {
                found.add(Backend.map("id", q.id, "qname", q.qname, "cname", cname(q.cateid),
                        "nums", String.valueOf(q.members.size()), "headimg", q.headimg, "descript", ""));
            }
        }
        int from = Math.min(found.size(), (page - 1) * 10);
        return Backend.ok(Backend.map("lists", found.subList(from, Math.min(found.size(), from + 10))));
    }

    private static synchronized String qunInfo(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        if (q == null) {
            return Backend.error("群不存在");
        }
        State.User u = r.user();
        int role = role(q, u);
        return Backend.ok(Backend.map("qid", q.id, "qname", q.qname, "role", String.valueOf(role),
                "username", role == 0 ? "" : nickname(q, u.uid), "headimg", q.headimg,
                "province", regionName(q.provinceId), "city", regionName(q.cityId), "town", regionName(q.townId),
                "province_id", q.provinceId, "city_id", q.cityId, "town_id", q.townId,
                "cateid", q.cateid, "validate", q.validate));
    }

    private static String nickname(Qun q, String uid) {
        Member m = q.members.get(uid);
        State.User u = State.user(uid);
        return m != null && !m.nickname.isEmpty() ? m.nickname : u == null ? "" : u.nickname;
    }

    private static synchronized String members(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        if (q == null) {
            return Backend.error("群不存在");
        }
        List<Object> lists = new ArrayList<>();
        for (Map.Entry<String, Member> e : q.members.entrySet()) {
            State.User m = State.user(e.getKey());
            lists.add(Backend.map("uid", e.getKey(), "nickname", nickname(q, e.getKey()),
                    "headimg", m == null ? "" : m.avatar, "role", e.getValue().role));
        }
        return Backend.ok(Backend.map("role", String.valueOf(role(q, r.user())), "lists", lists));
    }

    private static synchronized String invite(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        if (role(q, r.user()) == 0) {
            return Backend.error("你不是该群成员");
        }
        for (String uid : r.param("uids", "").split(",")) {
            if (State.user(uid) != null && !q.members.containsKey(uid)) {
                join(q, uid, "1");
            }
        }
        return Backend.ok("邀请成功", null);
    }

    /** Why u may not join q, or null when u may. */
    private static String refusal(Qun q, State.User u) {
        if (u == null) {
            return "请先登录";
        }
        if (q == null) {
            return "群不存在";
        }
        if (q.members.containsKey(u.uid)) {
            return "你已是该群成员";
        }
        return "2".equals(q.validate) ? "该群拒绝加入" : null;
    }

    private static synchronized String accedePwd(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        String refusal = refusal(q, r.user());
        if (refusal != null) {
            return Backend.error(refusal);
        }
        if (q.password.isEmpty() || !q.password.equals(r.param("password"))) {
            return Backend.error("群密码错误");
        }
        join(q, r.user().uid, "1");
        return Backend.ok("加入成功", null);
    }

    /** A join request: joins at once where the group allows it (validate 3), else waits for approval. */
    private static synchronized String request(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        String refusal = refusal(q, r.user());
        if (refusal != null) {
            return Backend.error(refusal);
        }
        if ("3".equals(q.validate)) {
            join(q, r.user().uid, "1");
            return Backend.ok("加入成功", null);
        }
        Request req = new Request();
        req.fid = String.valueOf(nextFid++);
        req.qid = q.id;
        req.uid = r.user().uid;
        req.msg = r.param("msg", "");
        REQUESTS.add(req);
        return Backend.ok("申请已发送，等待群主审核", null);
    }

    private static synchronized String approve(Req r) {
        for (Request req : REQUESTS) {
            if (req.fid.equals(r.param("fid"))) {
                Qun q = GROUPS.get(req.qid);
                if (role(q, r.user()) < 2) {
                    return Backend.error("你无权审核");
                }
                REQUESTS.remove(req);
                if ("1".equals(r.param("status")) && !q.members.containsKey(req.uid)) {
                    join(q, req.uid, "1");
                }
                return Backend.ok("操作成功", null);
            }
        }
        return Backend.error("申请不存在");
    }

    private static synchronized String logout(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        int role = role(q, r.user());
        if (role == 0 || role == 3) {
            return Backend.error(role == 0 ? "你不是该群成员" : "群主不能退出，请解散该群");
        }
        q.members.remove(r.user().uid);
        return Backend.ok("已退出该群", null);
    }

    private static synchronized String delQun(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        if (role(q, r.user()) != 3) {
            return Backend.error("只有群主能解散该群");
        }
        GROUPS.remove(q.id);
        REQUESTS.removeIf(req -> req.qid.equals(q.id));
        return Backend.ok("已解散该群", null);
    }

    private static synchronized String setRole(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        Member m = q == null ? null : q.members.get(r.param("qun_uid"));
        String role = r.param("role", "");
        if (role(q, r.user()) != 3 || m == null || "3".equals(m.role) || !(role.equals("1") || role.equals("2"))) {
            return Backend.error("无法设置该成员");
        }
        m.role = role;
        return Backend.ok("设置成功", null);
    }

    private static synchronized String setPwd(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        if (role(q, r.user()) != 3) {
            return Backend.error("只有群主能修改密码");
        }
        if (!q.password.equals(r.param("oldPwd"))) {
            return Backend.error("旧密码错误");
        }
        q.password = r.param("newPwd", "");
        return Backend.ok("修改成功", null);
    }

    /** The group's data, or with a headimg file only its picture (answering data.headimg). */
    private static synchronized String editQun(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        if (role(q, r.user()) < 2) {
            return Backend.error("你无权修改群资料");
        }
        Upload head = r.file("headimg");
        if (head != null) {
            q.headimg = Backend.url() + State.putFile("/data/attachment/qun/" + q.id + "_"
                    + System.currentTimeMillis() + ".jpg", head.bytes);
            return Backend.ok("修改成功", Backend.map("headimg", q.headimg));
        }
        if (r.param("qname", "").isEmpty()) {
            return Backend.error("群名称必填");
        }
        q.qname = r.param("qname");
        q.validate = r.param("validate", q.validate);
        q.provinceId = r.param("province_id", q.provinceId);
        q.cityId = r.param("city_id", q.cityId);
        q.townId = r.param("town_id", q.townId);
        q.cateid = r.param("cateid", q.cateid);
        return Backend.ok("修改成功", null);
    }

    /** Removes the listed members whose role is below the remover's. */
    private static synchronized String delMember(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        int role = role(q, r.user());
        for (String uid : r.param("qun_uid", "").split(",")) {
            Member m = role == 0 ? null : q.members.get(uid);
            if (m == null || Integer.parseInt(m.role) >= role) {
                return Backend.error("无法删除该成员");
            }
        }
        for (String uid : r.param("qun_uid").split(",")) {
            q.members.remove(uid);
        }
        return Backend.ok("删除成功", null);
    }

    private static synchronized String editNickname(Req r) {
        Qun q = GROUPS.get(r.param("qid"));
        if (role(q, r.user()) == 0) {
            return Backend.error("你不是该群成员");
        }
        q.members.get(r.user().uid).nickname = r.param("nickname", "");
        return Backend.ok("修改成功", null);
    }
}
