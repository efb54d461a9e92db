// Stand-in for the app's PHP backend: profile, posts, collections, invites, city owner, lottery, messages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Profiles are kept per uid (nickname, signature, gender and avatar on State.User); my posts, replies, collections
 * and the comments on my posts are read from the forum's threads (ForumApi); an invited user earns the inviter a tenth of what they pay for a
 * city-owner place; a city owner owns a town of CardApi.OWNERS, can offer it for transfer and publishes ads.
 */
public final class ProfileApi {

    /** Profile fields by uid: qq, birthyear/month/day, revenue, marry (option indexes), trade. */
    static final Map<String, Map<String, String>> PROFILES = new LinkedHashMap<>();
    /** Invited uid to the inviter's uid; link codes by invited uid; income records: uid, desc, atime, money. */
    public static final Map<String, String> INVITERS = new LinkedHashMap<>();
    static final Map<String, String> CODES = new LinkedHashMap<>();
    static final List<Map<String, String>> INCOME = new ArrayList<>();
    /** Towns offered for transfer: town to price; ad price notes: "uid/typeid" to text; city ads. */
    static final Map<String, String> TRANSFERS = new LinkedHashMap<>();
    static final Map<String, String> REMARKS = new LinkedHashMap<>();
    static final List<Map<String, String>> CITY_ADS = new ArrayList<>();
    /** Alipay / WeChat orders for a place: out_trade_no to "town/uid/price"; none gets paid here. */
    static final Map<String, String> ORDERS = new LinkedHashMap<>();

    private ProfileApi() {
    }

    static void register() {
        Backend.route("api:personally", ProfileApi::personally);
        Backend.route("api:personally", "options", r -> Backend.ok(profile().get("options")));
        Backend.route("api:newapi", "trade", "lists", r -> Backend.ok(profile().get("trades")));
        Backend.route("api:newapi", "correlation_code", "userCode", ProfileApi::userCode);
        Backend.route("api:newapi", "correlation_code", "bindUserCode", ProfileApi::bindUserCode);
        Backend.route("api:newapi", "correlation_code", "cancel", ProfileApi::cancelCode);
        Backend.route("api:invite", "users", ProfileApi::invited);
        Backend.route("api:invite", "myinfo", ProfileApi::inviteInfo);
        Backend.route("api:invite", "income_lists", ProfileApi::income);
        Backend.route("api:member", "share_qrcode", ProfileApi::shareQrcode);
        Backend.route("api:member", "qrcode", ProfileApi::qrcode);
        Backend.route("api:city_owner", "areas", ProfileApi::areas);
        Backend.route("api:city_owner", "pay", ProfileApi::pay);
        Backend.route("api:city_owner", "center", ProfileApi::center);
        Backend.route("api:city_owner", "transfer", ProfileApi::transfer);
        Backend.route("api:city_owner", "current", r -> ads(r, true));
        Backend.route("api:city_owner", "overdue", r -> ads(r, false));
        Backend.route("api:city_owner", "ad_info", ProfileApi::adInfo);
        Backend.route("api:city_owner", "publish", ProfileApi::publish);
        Backend.route("api:city_owner", "price_show", r -> r.user() == null ? Backend.error("请先登录")
                : Backend.ok(REMARKS.getOrDefault(r.user().uid + "/" + r.param("typeid"), "")));
        Backend.route("api:city_owner", "price_remark", ProfileApi::priceRemark);
        Backend.route("api:message", ProfileApi::comments);
        Backend.route("api:answer", ProfileApi::answer);
        Backend.route("api:caipiaoapi", ProfileApi::lottery);
    }

    /** Empties the tables. */
    public static synchronized void reset() {
        PROFILES.clear();
        INVITERS.clear();
        CODES.clear();
        INCOME.clear();
        TRANSFERS.clear();
        REMARKS.clear();
        CITY_ADS.clear();
        ORDERS.clear();
    }

    // ---- profile ----

    private static String personally(Req r) {
        State.User u = State.user(r.param("uid"));
        if (u == null) {
            u = r.user();
        }
        if (u == null) {
            return Backend.error("请先登录");
        }
        if ("1".equals(r.param("person"))) {
            return person(u);
        }
        if ("1".equals(r.param("edit"))) {
            return edit(r, u);
        }
        if ("1".equals(r.param("avatar"))) {
            Upload pic = r.file("pic");
            if (pic == null) {
                return Backend.error("请选择图片");
            }
            u.avatar = Backend.url() + State.putFile("/data/avatar/" + u.uid + "_" + System.nanoTime() + ".jpg",
                    pic.bytes);
            return Backend.json(Backend.map("error", "0", "errmsg", "头像修改成功", "avatar", u.avatar));
        }
        ForumApi.ensureSeeded();
        List<ForumApi.Topic> found = new ArrayList<>();
        for (ForumApi.Topic t : ForumApi.threads.values()) {
            boolean replied = false;
            for (ForumApi.Reply p : t.replies) {
                replied |= p.authorid.equals(u.uid);
            }
            if ("1".equals(r.param("answer")) ? replied : t.authorid.equals(u.uid)) {
                found.add(0, t);
            }
        }
        return Backend.ok(threadRows(found, r));
    }

    private static Map<String, String> profileOf(State.User u) {
        Map<String, String> p = PROFILES.get(u.uid);
        if (p == null) {
            p = strings("qq", "", "birthyear", "0", "birthmonth", "0", "birthday", "0",
                    "revenue", "", "marry", "", "trade", "");
            PROFILES.put(u.uid, p);
        }
        return p;
    }

    private static String person(State.User u) {
        Map<String, String> p = profileOf(u);
        Map<String, Object> data = Backend.map("uid", u.uid, "nickname", u.nickname, "realname", "",
                "real_status", "-2", "mobile", u.mobile, "sightml", u.sightml,
                "interest", p.get("trade"), "interest_text", "",
                "revenue_text", option("revenue", p.get("revenue")), "marry_text", option("marry", p.get("marry")),
                "gender", u.gender);
        data.putAll(p);
        return Backend.ok(data);
    }

    private static String edit(Req r, State.User u) {
        Map<String, String> p = profileOf(u);
        if ("0".equals(u.gender)) {
            u.gender = r.param("gender", "0");
        }
        String[] date = r.param("birthday", "").split("-");
        if ("0".equals(p.get("birthyear")) && date.length == 3) {
            p.put("birthyear", date[0]);
            p.put("birthmonth", date[1]);
            p.put("birthday", date[2]);
        }
        for (String key : new String[]{"qq", "revenue", "marry", "trade"}) {
            if (r.param(key) != null) {
                p.put(key, r.param(key));
            }
        }
        u.sightml = r.param("sightml", u.sightml);
        u.nickname = r.param("nickname", u.nickname);
        u.fill_info = 1;
        return Backend.ok("保存成功", null);
    }

    /** The option's text at index (as sent, e.g. "2"), "" when none. */
    private static String option(String kind, String index) {
        JsonArray list = profile().getAsJsonObject("options").getAsJsonArray(kind);
        try {
            return list.get(Integer.parseInt(index)).getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---- the forum's threads: mine, replied to, collected, comments on mine ----

    private static List<Object> threadRows(List<ForumApi.Topic> threads, Req r) {
        List<Object> rows = new ArrayList<>();
        for (ForumApi.Topic t : page(threads, r)) {
            rows.add(Backend.map("tid", t.tid, "subject", t.subject, "avatar", t.avatar, "author", t.author,
                    "authorid", t.authorid, "dateline", ForumApi.shown(t.dateline), "views", String.valueOf(t.views),
                    "pinglun", String.valueOf(t.replies.size()), "favtimes", String.valueOf(t.collectors.size()),
                    "attachment", t.pics.isEmpty() ? "" : t.pics.get(0), "attachments", String.join(",", t.pics),
                    "tukushulian", String.valueOf(t.pics.size())));
        }
        return rows;
    }

    /** api:shijian shoucang=1 (routed by ForumApi): the threads uid collected, the last collected first. */
    static String collections(Req r) {
        State.User u = State.user(r.param("uid"));
        if (u == null) {
            return Backend.error("请先登录");
        }
        List<ForumApi.Topic> found = new ArrayList<>();
        for (ForumApi.Topic t : ForumApi.threads.values()) {
            if (t.collectors.contains(u.uid)) {
                found.add(0, t);
            }
        }
        return Backend.ok(threadRows(found, r));
    }

    /** Replies by others under the threads of pinglunuid, the newest first. */
    private static String comments(Req r) {
        String uid = r.param("pinglunuid", "");
        List<ForumApi.Reply> found = new ArrayList<>();
        Map<ForumApi.Reply, ForumApi.Topic> under = new LinkedHashMap<>();
        for (ForumApi.Topic t : ForumApi.threads.values()) {
            for (ForumApi.Reply p : t.replies) {
                if (t.authorid.equals(uid) && !p.authorid.equals(uid)) {
                    found.add(0, p);
                    under.put(p, t);
                }
            }
        }
        List<Object> rows = new ArrayList<>();
        for (ForumApi.Reply p : page(found, r)) {
            ForumApi.Topic t = under.get(p);
            Map<String, Object> row = Backend.map("pid", p.pid, "tid", t.tid, "avatar", avatar(p.authorid),
                    "author", p.author, "authorid", p.authorid, "dateline", String.valueOf(p.dateline));
            ForumApi.Reply quoted = null;
            for (ForumApi.Reply q : t.replies) {
                quoted = q.pid.equals(p.reppid) ? q : quoted;
            }
            if (quoted == null) {
                row.put("message", p.message);
            } else {
                row.putAll(Backend.map("comment", p.message, "messaged", quoted.message,
                        "avatared", avatar(quoted.authorid), "authored", quoted.author,
                        "datelined", String.valueOf(quoted.dateline)));
            }
            rows.add(row);
        }
        return Backend.ok(rows);
    }

    private static String avatar(String uid) {
        State.User u = State.user(uid);
        return u == null ? "" : u.avatar;
    }

    /** The old reply endpoint: a reply to thread tid, quoting reply pid when yinyong=1; {status, reason}. */
    private static String answer(Req r) {
        ForumApi.ensureSeeded();
        State.User u = State.user(r.param("authorid"));
        if (u == null) {
            u = r.user();
        }
        ForumApi.Topic t = ForumApi.threads.get(r.param("tid"));
        if (u == null || t == null) {
            return Backend.statusFail(u == null ? "请先登录" : "帖子不存在");
        }
        if (r.param("content", "").trim().isEmpty()) {
            return Backend.statusFail("回复内容不能为空");
        }
        ForumApi.Reply p = new ForumApi.Reply();
        p.pid = String.valueOf(ForumApi.nextPid++);
        p.authorid = u.uid;
        p.author = u.nickname;
        p.message = r.param("content");
        p.reppid = "1".equals(r.param("yinyong")) ? r.param("pid") : null;
        p.dateline = now();
        t.replies.add(p);
        return Backend.status("回复成功");
    }

    // ---- invites ----

    private static String invited(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map.Entry<String, String> e : INVITERS.entrySet()) {
            if (e.getValue().equals(me.uid)) {
                State.User u = State.user(e.getKey());
                mine.add(0, strings("uid", u.uid, "avatar", u.avatar, "nickname", u.nickname,
                        "atime", today(0), "is_vip", u.vip));
            }
        }
        return Backend.ok(page(mine, r));
    }

    private static String inviteInfo(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        BigDecimal money = BigDecimal.ZERO;
        for (Map<String, String> i : INCOME) {
            money = i.get("uid").equals(me.uid) ? money.add(new BigDecimal(i.get("money"))) : money;
        }
        int nums = 0;
        for (String inviter : INVITERS.values()) {
            nums += inviter.equals(me.uid) ? 1 : 0;
        }
        return Backend.ok(Backend.map("money", money.toPlainString(), "nums", String.valueOf(nums)));
    }

    private static String income(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> i : INCOME) {
            if (i.get("uid").equals(me.uid)) {
                mine.add(0, strings("desc", i.get("desc"), "atime", i.get("atime"), "money", i.get("money")));
            }
        }
        return Backend.ok(page(mine, r));
    }

    /** An error, or null when uid is a user the asker invited. */
    private static String notMine(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        return me.uid.equals(INVITERS.get(r.param("uid"))) ? null : Backend.error("不是你邀请的用户");
    }

    private static String userCode(Req r) {
        String error = notMine(r);
        return error != null ? error : Backend.ok(CODES.getOrDefault(r.param("uid"), ""));
    }

    private static String bindUserCode(Req r) {
        String error = notMine(r);
        if (error != null || r.param("code", "").trim().isEmpty()) {
            return error != null ? error : Backend.error("关联码不能为空");
        }
        CODES.put(r.param("uid"), r.param("code").trim());
        return Backend.ok("关联成功", null);
    }

    private static String cancelCode(Req r) {
        String error = notMine(r);
        if (error != null) {
            return error;
        }
        return CODES.remove(r.param("uid")) == null ? Backend.error("还没有关联码") : Backend.ok("已取消关联", null);
    }

    // ---- QR codes ----

    /** The QR card's content: what the home scanner reads as a user. */
    private static String qrcodeImage(State.User u) {
        String text = Backend.json(Backend.map("type", "qrcode", "data", Backend.map("uid", u.uid)));
        return Backend.url() + State.putFile("/qrcode/" + u.uid + ".png", png(text));
    }

    private static String qrcode(Req r) {
        State.User u = r.user();
        return u == null ? Backend.error("请先登录") : Backend.ok(Backend.map("qrcode", qrcodeImage(u)));
    }

    private static String shareQrcode(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        String regUrl = Backend.url() + "/reg?invite=" + u.uid;
        String path = State.putFile("/qrcode/invite_" + u.uid + ".png", png(regUrl));
        return Backend.ok(Backend.map("reg_url", regUrl, "qrcode", Backend.url() + path));
    }

    static byte[] png(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- city owner ----

    private static String ownedTown(State.User u) {
        for (Map.Entry<String, String> e : CardApi.OWNERS.entrySet()) {
            if (e.getValue().equals(u.uid)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The towns for the apply page: statue 0 free, 1 mine on transfer, 2 mine, 3 another's, 4 another's on transfer. */
    private static String areas(Req r) {
        State.User me = r.user();
        String mine = me == null ? null : ownedTown(me);
        List<Object> data = new ArrayList<>();
        for (JsonElement e : State.seed().getAsJsonObject("hpcard").getAsJsonArray("towns")) {
            String town = e.getAsJsonObject().get("id").getAsString();
            State.User owner = State.user(CardApi.OWNERS.get(town));
            boolean transfer = TRANSFERS.containsKey(town);
            String statue = owner == null ? "0" : owner == me ? (transfer ? "1" : "2") : (transfer ? "4" : "3");
            data.add(Backend.map("statue", statue, "areaType", "1", "areaId", town,
                    "title", e.getAsJsonObject().get("name").getAsString(), "price", price(town),
                    "is_owner", owner == null ? "0" : "1", "uid", owner == null ? "" : owner.uid,
                    "nickName", owner == null ? "" : owner.nickname, "avator", owner == null ? "" : owner.avatar,
                    "userCity", mine == null ? "0" : mine));
        }
        return Backend.ok(data);
    }

    /** The price of a place: the transfer price when offered, else the seed price. */
    private static String price(String town) {
        return TRANSFERS.containsKey(town) ? TRANSFERS.get(town) : profile().get("city_owner_price").getAsString();
    }

    private static String pay(Req r) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        String town = r.param("area_number", "");
        String owner = CardApi.OWNERS.get(town);
        if (townName(town).isEmpty() || ownedTown(me) != null || owner != null && !TRANSFERS.containsKey(town)) {
            return Backend.error(ownedTown(me) != null ? "一个账号只能注册一个城主" : "该地区不可购买");
        }
        BigDecimal price = new BigDecimal(price(town));
        String payway = r.param("payway", "");
        if (!"127".equals(payway)) {
            // Any payway other than "127" only records the order in ORDERS and returns made-up
            // payment parameters. The WeChat "sign" is just a Java hashCode of the order number
            // and price, with a fixed partnerid, and the Alipay string carries no sign field at
            // all. Real WeChat Pay and Alipay app payments need parameters signed with the
            // merchant's key, so their SDKs would reject these. Nothing here marks such an order
            // paid or gives the buyer the town.
            String no = "CO" + System.nanoTime();
            ORDERS.put(no, town + "/" + me.uid + "/" + price);
            if ("2".equals(payway)) {
                return Backend.ok(Backend.map("appid", "wx-standin", "partnerid", "1900000000", "prepayid", "wx" + no,
                        "noncestr", Long.toHexString(new Random().nextLong()), "timestamp", String.valueOf(now()),
                        "package", "Sign=WXPay", "sign", Integer.toHexString((no + price).hashCode()),
                        "out_trade_no", no));
            }
            return Backend.ok("app_id=standin&method=alipay.trade.app.pay&biz_content="
                    + Backend.json(Backend.map("out_trade_no", no, "total_amount", price.toPlainString(),
                    "subject", "城主 " + townName(town))));
        }
        if (me.paypwd == null || !me.paypwd.equals(r.param("paypwd"))) {
            return Backend.error(me.paypwd == null ? "请先设置支付密码" : "支付密码错误");
        }
        if (new BigDecimal(me.amount).compareTo(price) < 0) {
            return Backend.error("余额不足");
        }
        me.amount = new BigDecimal(me.amount).subtract(price).setScale(2).toPlainString();
        if (owner != null) {
            State.User seller = State.user(owner);
            seller.amount = new BigDecimal(seller.amount).add(price).setScale(2).toPlainString();
            TRANSFERS.remove(town);
        }
        CardApi.OWNERS.put(town, me.uid);
        String inviter = INVITERS.get(me.uid);
        if (inviter != null) {
            BigDecimal bonus = price.divide(BigDecimal.TEN, 2, BigDecimal.ROUND_DOWN);
            State.User i = State.user(inviter);
            i.spread_money = new BigDecimal(i.spread_money).add(bonus).setScale(2).toPlainString();
            INCOME.add(strings("uid", inviter, "desc", me.nickname + " 购买城主", "atime", today(0),
                    "money", bonus.toPlainString()));
        }
        return Backend.ok("购买成功", null);
    }

    private static String center(Req r) {
        State.User me = r.user();
        String town = me == null ? null : ownedTown(me);
        if (town == null) {
            return Backend.error(me == null ? "请先登录" : "你还不是城主");
        }
        return Backend.ok(Backend.map("avatar", me.avatar, "area", townName(town), "nickname", me.nickname,
                "is_transfer", TRANSFERS.containsKey(town) ? "1" : "0",
                "transfer_price", TRANSFERS.getOrDefault(town, "")));
    }

    private static String transfer(Req r) {
        State.User me = r.user();
        String town = me == null ? null : ownedTown(me);
        if (town == null) {
            return Backend.error(me == null ? "请先登录" : "你还不是城主");
        }
        if ("cannel".equals(r.param("method"))) {
            TRANSFERS.remove(town);
            return Backend.ok("已取消转让", null);
        }
        try {
            TRANSFERS.put(town, new BigDecimal(r.param("price", "")).setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
        } catch (NumberFormatException e) {
            return Backend.error("价格不能为空");
        }
        return Backend.ok("已发布转让", null);
    }

    private static String priceRemark(Req r) {
        State.User me = r.user();
        if (me == null || ownedTown(me) == null) {
            return Backend.error(me == null ? "请先登录" : "你还不是城主");
        }
        if (r.param("content", "").trim().isEmpty()) {
            return Backend.error("说明内容不能为空");
        }
        REMARKS.put(me.uid + "/" + r.param("typeid"), r.param("content"));
        return Backend.ok("保存成功", null);
    }

    /** The asker's ads still showing (etime today or later) or expired ones matching keyword. */
    private static String ads(Req r, boolean current) {
        State.User me = r.user();
        if (me == null) {
            return Backend.error("请先登录");
        }
        String keyword = r.param("keyword", "");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> ad : CITY_ADS) {
            boolean showing = ad.get("etime").compareTo(today(0)) >= 0;
            if (ad.get("uid").equals(me.uid) && showing == current && ad.get("title").contains(keyword)) {
                Map<String, String> row = new LinkedHashMap<>(ad);
                row.remove("uid");
                found.add(0, row);
            }
        }
        return Backend.ok(page(found, r));
    }

    private static Map<String, String> ad(String id) {
        for (Map<String, String> ad : CITY_ADS) {
            if (ad.get("id").equals(id)) {
                return ad;
            }
        }
        return null;
    }

    private static String adInfo(Req r) {
        State.User me = r.user();
        Map<String, String> ad = ad(r.param("adid"));
        if (me == null || ad == null || !ad.get("uid").equals(me.uid)) {
            return Backend.error(me == null ? "请先登录" : "广告不存在");
        }
        return Backend.ok(strings("title", ad.get("title"), "typeid", ad.get("typeid"),
                "link_url", ad.get("link_url"), "stime", ad.get("stime"), "etime", ad.get("etime"),
                "pic", ad.get("pic")));
    }

    /** A new ad (the picture required) or an edit of adid; a new one also shows in the city-owner hub. */
    private static String publish(Req r) {
        State.User me = r.user();
        if (me == null || ownedTown(me) == null) {
            return Backend.error(me == null ? "请先登录" : "你还不是城主");
        }
        String adid = r.param("adid", "");
        Map<String, String> ad = adid.isEmpty() ? null : ad(adid);
        Upload pic = r.file("pic");
        if (!adid.isEmpty() && (ad == null || !ad.get("uid").equals(me.uid)) || ad == null && pic == null) {
            return Backend.error(pic == null ? "请选择广告图片" : "广告不存在");
        }
        if (ad == null) {
            ad = strings("id", String.valueOf(CITY_ADS.size() + 1), "uid", me.uid, "atime", today(0));
            CITY_ADS.add(ad);
            CardApi.ADS.add(0, ad);
        }
        String typeid = "2".equals(r.param("typeid")) ? "2" : "1";
        ad.putAll(strings("title", r.param("title", ""), "typeid", typeid,
                "cate_name", "1".equals(typeid) ? "首页广告" : "内页广告", "link_url", r.param("link_url", ""),
                "stime", r.param("stime", ""), "etime", r.param("etime", "")));
        if (pic != null) {
            ad.put("pic", Backend.url() + State.putFile("/data/cityad/" + ad.get("id") + "_" + System.nanoTime()
                    + ".jpg", pic.bytes));
        }
        return Backend.ok(adid.isEmpty() ? "发布成功" : "修改成功", null);
    }

    // ---- lottery ----

    /** The last draws of each game: one a day, the numbers drawn from the game's pools by the period. */
    private static String lottery(Req r) {
        List<Object> games = new ArrayList<>();
        for (JsonElement e : profile().getAsJsonArray("lottery")) {
            JsonObject game = e.getAsJsonObject();
            List<Object> draws = new ArrayList<>();
            for (int day = 0; day < 5; day++) {
                String expect = today(-day).replace("-", "");
                Random random = new Random((game.get("name").getAsString() + expect).hashCode());
                String code = balls(random, game.getAsJsonArray("red"));
                if (game.has("blue")) {
                    code += "+" + balls(random, game.getAsJsonArray("blue"));
                }
                draws.add(Backend.map("expect", expect, "opencode", code));
            }
            games.add(Backend.map("name", game.get("name").getAsString(), "data", draws));
        }
        return Backend.ok(games);
    }

    /** pool [count, max]: count different numbers of 1..max, sorted, two digits, comma separated. */
    private static String balls(Random random, JsonArray pool) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = 1; i <= pool.get(1).getAsInt(); i++) {
            numbers.add(i);
        }
        java.util.Collections.shuffle(numbers, random);
        List<Integer> picked = new ArrayList<>(numbers.subList(0, pool.get(0).getAsInt()));
        java.util.Collections.sort(picked);
        StringBuilder sb = new StringBuilder();
        for (int n : picked) {
            sb.append(sb.length() == 0 ? "" : ",").append(String.format("%02d", n));
        }
        return sb.toString();
    }

    // ---- helpers ----

    private static JsonObject profile() {
        return State.seed().getAsJsonObject("profile");
    }

    private static String townName(String id) {
        for (JsonElement e : State.seed().getAsJsonObject("hpcard").getAsJsonArray("towns")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** One page of 10 (param page, from 1). */
    private static <T> List<T> page(List<T> all, Req r) {
        int page;
        try {
            page = Integer.parseInt(r.param("page", "1"));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<T> out = new ArrayList<>();
        for (int i = (page - 1) * 10; i >= 0 && i < all.size() && i < page * 10; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static Map<String, String> strings(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The date days from today, yyyy-MM-dd. */
    private static String today(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static long now() {
        return new Date().getTime() / 1000;
    }
}
