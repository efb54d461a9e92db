// Stand-in for the app's PHP backend: nearby red packets, ads and their options.
package backend;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Red packets placed at a point with a scope (a radius from the seed's options, or the distance in metres sent with
 * the last, custom option; 0 for no limit): a user sees and grabs those whose scope covers the asked point. The
 * amount, taken from the sender's balance, is split into its shares; each user grabs one share once; a puzzle packet
 * opens only with its answer.
 */
final class RedpaperApi {

    static final class Packet {
        String rpid;
        State.User sender;
        double lat;
        double lng;
        /** The scope's radius in metres, 0 for no limit. */
        double metres;
        String address;
        BigDecimal amount;
        int nums;
        String puzzle;
        String truth;
        final List<String> titles = new ArrayList<>();
        final List<String> contents = new ArrayList<>();
        final List<List<String>> pics = new ArrayList<>();
        final List<BigDecimal> shares = new ArrayList<>();
        /** uid to money grabbed, in grab order. */
        final Map<String, BigDecimal> grabs = new LinkedHashMap<>();
        final Map<String, Long> grabTimes = new LinkedHashMap<>();
    }

    static final Map<String, Packet> packets = new LinkedHashMap<>();
    private static final int PAGE = 10;
    private static final String NO_AVATAR = "/uc_server/images/noavatar_small.png";

    private RedpaperApi() {
    }

    static void register() {
        Backend.route("api:redpaper", "near", RedpaperApi::near);
        Backend.route("api:redpaper", "lists", RedpaperApi::near);
        Backend.route("api:redpaper", "all", RedpaperApi::all);
        Backend.route("api:redpaper", "rpad", RedpaperApi::rpad);
        Backend.route("api:redpaper", "ownads", r -> Backend.ok(State.seed().get("ownads")));
        Backend.route("api:redpaper", "info", RedpaperApi::info);
        Backend.route("api:redpaper", "paperLists", RedpaperApi::paperLists);
        Backend.route("api:redpaper", "singlePull", r -> grab(r, false));
        Backend.route("api:redpaper", "puzzle", r -> grab(r, true));
        Backend.route("api:redpaper", "create", RedpaperApi::create);
        Backend.route("api:redpaper", "options", r -> Backend.ok(State.seed().get("redpaper_options")));
        Backend.route("api:redpaper", "play", r -> Backend.ok(State.seed().get("redpaper_play").getAsString()));
        Backend.route("api:member", "fill_info", RedpaperApi::fillInfo);
        Backend.route("api:adviertisement", RedpaperApi::adviertisement);
    }

    private static State.User user(Req r) {
        return r.user();
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static boolean covers(Packet p, Req r) {
        double d = distance(p.lat, p.lng, number(r.param("lat")), number(r.param("lng")));
        return p.metres == 0 || d <= p.metres;
    }

    private static synchronized String avatar(State.User u) {
        if (u.avatar != null && !u.avatar.isEmpty()) {
            return u.avatar;
        }
        if (State.file(NO_AVATAR) == null) {
            BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 40; x++) {
                for (int y = 0; y < 40; y++) {
                    image.setRGB(x, y, Color.LIGHT_GRAY.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            State.putFile(NO_AVATAR, out.toByteArray());
        }
        return Backend.url() + NO_AVATAR;
    }

    static Map<String, Object> row(Packet p) {
        return Backend.map("uid", p.sender.uid, "rpid", p.rpid, "lat", String.valueOf(p.lat), "lng",
                String.valueOf(p.lng), "avatar", avatar(p.sender), "title", p.titles.isEmpty() ? "" : p.titles.get(0),
                "content", p.contents.isEmpty() ? "" : p.contents.get(0), "address", p.address);
    }

    /** Packets with shares left whose scope covers the asked point, nearest first. */
    static List<Packet> around(Req r, boolean all) {
        final double lat = number(r.param("lat"));
        final double lng = number(r.param("lng"));
        List<Packet> found = new ArrayList<>();
        for (Packet p : packets.values()) {
            if (p.grabs.size() < p.nums && (all || covers(p, r))) {
                found.add(p);
            }
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            found.sort(Comparator.comparingDouble(p -> distance(p.lat, p.lng, lat, lng)));
        }
        return found;
    }

    private static String near(Req r) {
        List<Object> data = new ArrayList<>();
        for (Packet p : around(r, false)) {
            data.add(row(p));
        }
        return Backend.ok(data);
    }

    private static String all(Req r) {
        List<Packet> found = around(r, true);
        int page = Math.max(1, (int) number(r.param("page", "1")));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
            data.add(row(found.get(i)));
        }
        return Backend.ok(data);
    }

    private static String rpad(Req r) {
        Packet p = packets.get(r.param("rpid"));
        if (p == null) {
            return Backend.error("红包不存在");
        }
        List<Object> lists = new ArrayList<>();
        for (int i = 0; i < p.titles.size(); i++) {
            lists.add(Backend.map("title", p.titles.get(i), "content", p.contents.get(i), "pics", p.pics.get(i)));
        }
        return Backend.ok(Backend.map("address", p.address, "link", Backend.map("url", "", "title", "", "text", ""),
                "lists", lists));
    }

    private static BigDecimal received(Packet p) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal m : p.grabs.values()) {
            sum = sum.add(m);
        }
        return sum;
    }

    private static String info(Req r) {
        Packet p = packets.get(r.param("rpid"));
        if (p == null) {
            return Backend.error("红包不存在");
        }
        State.User u = user(r);
        BigDecimal mine = u == null ? null : p.grabs.get(u.uid);
        return Backend.ok(Backend.map("rpid", p.rpid, "uid", p.sender.uid,
                "catestr", p.puzzle.isEmpty() ? "普通红包" : "趣味红包", "puzzle", p.puzzle,
                "nickname", p.sender.nickname, "send_nickname", p.sender.nickname, "avatar", avatar(p.sender),
                "user_status", mine == null ? "0" : "1", "user_money", mine == null ? "0.00" : mine.toPlainString(),
                "status", p.grabs.size() < p.nums ? "0" : "1", "receive_nums", String.valueOf(p.grabs.size()),
                "nums", String.valueOf(p.nums), "total_amount", p.amount.toPlainString(),
                "receive_amount", received(p).toPlainString()));
    }

    private static String paperLists(Req r) {
        Packet p = packets.get(r.param("paper_id"));
        if (p == null) {
            return Backend.error("红包不存在");
        }
        BigDecimal best = BigDecimal.ZERO;
        for (BigDecimal m : p.grabs.values()) {
            best = best.max(m);
        }
        List<Object> lists = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : p.grabs.entrySet()) {
            State.User u = State.user(e.getKey());
            lists.add(Backend.map("nickname", u.nickname, "avatar", avatar(u), "money", e.getValue().toPlainString(),
                    "rtime", String.valueOf(p.grabTimes.get(e.getKey())),
                    "is_good", p.grabs.size() == p.nums && e.getValue().compareTo(best) == 0 ? "1" : "0"));
        }
        return Backend.ok(Backend.map("maxpage", "1", "lists", lists));
    }

    private static String grab(Req r, boolean puzzle) {
        State.User u = user(r);
        if (u == null) {
            return Backend.error("请先登录");
        }
        Packet p = packets.get(r.param("rpid"));
        if (p == null) {
            return Backend.error("红包不存在");
        }
        if (p.grabs.containsKey(u.uid)) {
            return Backend.error("您已经领取过该红包");
        }
        if (p.grabs.size() >= p.nums) {
            return Backend.error("红包已被抢完");
        }
        if (!covers(p, r)) {
            return Backend.error("您不在红包的范围内");
        }
        if (!p.puzzle.isEmpty() && (!puzzle || !p.truth.equals(r.param("truth", "").trim()))) {
            return Backend.error("谜底不正确");
        }
        BigDecimal money = p.shares.get(p.grabs.size());
        p.grabs.put(u.uid, money);
        p.grabTimes.put(u.uid, System.currentTimeMillis() / 1000);
        synchronized (State.class) {
            u.amount = new BigDecimal(u.amount).add(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
            u.revice_money = new BigDecimal(u.revice_money).add(money).setScale(2, RoundingMode.HALF_UP)
                    .toPlainString();
        }
        return Backend.ok("领取成功", Backend.map("nickname", p.sender.nickname, "paper_id", p.rpid,
                "avator", avatar(p.sender), "status", p.grabs.size() < p.nums ? "0" : "1",
                "receive_nums", String.valueOf(p.grabs.size()), "nums", String.valueOf(p.nums),
                "money", money.toPlainString()));
    }

    private static String create(Req r) {
        State.User u = user(r);
        if (u == null) {
            return Backend.error("请先登录");
        }
        if (u.paypwd == null) {
            return Backend.error("请先设置支付密码");
        }
        if (!u.paypwd.equals(r.param("paypwd"))) {
            return Backend.error("支付密码错误");
        }
        BigDecimal amount;
        int nums;
        try {
            amount = new BigDecimal(r.param("amount")).setScale(2, RoundingMode.DOWN);
            nums = Integer.parseInt(r.param("nums"));
        } catch (RuntimeException e) {
            return Backend.error("金额或数量不正确");
        }
        if (nums <= 0 || amount.movePointRight(2).longValue() < nums) {
            return Backend.error("每个红包至少0.01元");
        }
        double lat = number(r.param("lat"));
        double lng = number(r.param("lng"));
        int scope = (int) number(r.param("scope", "0"));
        int scopes = State.seed().getAsJsonObject("redpaper_options").getAsJsonArray("scope").size();
        if (Double.isNaN(lat) || Double.isNaN(lng) || scope < 0 || scope >= scopes) {
            return Backend.error("请选择位置");
        }
        synchronized (State.class) {
            if (new BigDecimal(u.amount).compareTo(amount) < 0) {
                return Backend.error("余额不足");
            }
            u.amount = new BigDecimal(u.amount).subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        Packet p = new Packet();
        p.rpid = String.valueOf(packets.size() + 1);
        p.sender = u;
        p.lat = lat;
        p.lng = lng;
        p.metres = scope == scopes - 1 ? number(r.param("distance", "0")) : State.seed()
                .getAsJsonObject("redpaper_options").getAsJsonArray("scope_metres").get(scope).getAsDouble();
        p.address = r.param("address", "");
        p.amount = amount;
        p.nums = nums;
        p.puzzle = r.param("puzzle", "");
        p.truth = r.param("truth", "").trim();
        for (int i = 0; r.param("title[" + i + "]") != null; i++) {
            p.titles.add(r.param("title[" + i + "]"));
            p.contents.add(r.param("content[" + i + "]", ""));
            List<String> pics = new ArrayList<>();
            for (int j = 0; r.file("pic[" + i + "][" + j + "]") != null; j++) {
                Upload f = r.file("pic[" + i + "][" + j + "]");
                pics.add(Backend.url() + State.putFile("/data/attachment/redpaper/" + p.rpid + "_" + i + "_" + j + "_"
                        + f.fileName, f.bytes));
            }
            p.pics.add(pics);
        }
        // Equal shares in cents; the cents left over go one each to the first shares.
        long cents = amount.movePointRight(2).longValue();
        for (int i = 0; i < nums; i++) {
            p.shares.add(BigDecimal.valueOf(cents / nums + (i < cents % nums ? 1 : 0), 2));
        }
        packets.put(p.rpid, p);
        return Backend.ok("发布成功", Backend.map("rpid", p.rpid));
    }

    private static String fillInfo(Req r) {
        State.User u = user(r);
        if (u == null) {
            return Backend.error("请先登录");
        }
        return Backend.ok(Backend.map("fill_info", String.valueOf(u.fill_info)));
    }

    private static String adviertisement(Req r) {
        JsonElement ads = State.seed().getAsJsonObject("adviertisement").get(r.param("adviertisement", ""));
        int page = Math.max(1, (int) number(r.param("page", "1")));
        List<Object> data = new ArrayList<>();
        if (ads != null) {
            for (int i = (page - 1) * PAGE; i < Math.min(ads.getAsJsonArray().size(), page * PAGE); i++) {
                data.add(ads.getAsJsonArray().get(i));
            }
        }
        return Backend.ok(data);
    }
}
