// Stand-in for the app's PHP backend: red packets in chat and their payment.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/**
 * A packet is paid from the sender's balance with the pay password (payway "127"); Alipay ("1") and WeChat ("2")
 * get an order that stays unpaid, so no packet comes of it. A friend's packet (status 0 waiting, 1 received,
 * 2 expired) goes whole to the friend; a group's (status 1 open, 2 all grabbed, 3 expired) is split into its
 * shares at sending and each member grabs one. What nobody took in a day goes back to the sender.
 */
public final class PaperApi {

    static final long EXPIRE_SECONDS = 24 * 3600;
    static final int PAGE_SIZE = 10;

    /** Members' uids by group id; joined to QunApi's groups by the lead. */

    static final class Paper {
        String id;
        /** "0" to a friend, "1" to a group. */
        String cateid;
        String fromuid;
        String to;
        BigDecimal amount;
        String wish;
        String status;
        long stime;
        /** The shares not yet grabbed (group) and who got what, in order. */
        List<BigDecimal> shares = new ArrayList<>();
        Map<String, BigDecimal> got = new LinkedHashMap<>();
        Map<String, Long> rtimes = new LinkedHashMap<>();
        int nums;
    }

    static final Map<String, Paper> PAPERS = new LinkedHashMap<>();
    /** Alipay / WeChat orders: out_trade_no to the amount; none gets paid here. */
    static final Map<String, String> ORDERS = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();

    private PaperApi() {
    }

    static void register() {
        Backend.route("api:member", "account", PaperApi::account);
        Backend.route("api:paper", "sendSingle", PaperApi::sendSingle);
        Backend.route("api:paper", "singlePull", PaperApi::singlePull);
        Backend.route("api:paper", "read", PaperApi::read);
        Backend.route("api:paper", "getsnrpid", PaperApi::getsnrpid);
        Backend.route("api:qun", "paperSend", PaperApi::paperSend);
        Backend.route("api:qun", "paperDetail", PaperApi::paperDetail);
        Backend.route("api:qun", "robPaper", PaperApi::robPaper);
        Backend.route("api:qun", "paperLists", PaperApi::paperLists);
        Backend.route("api:qun", "obtain_Paper", r -> summary(r, true));
        Backend.route("api:qun", "obtain_Paper_lists", r -> history(r, true));
        Backend.route("api:qun", "outPaper", r -> summary(r, false));
        Backend.route("api:qun", "outPaperLists", r -> history(r, false));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String account(Req r) {
        State.User u = r.user();
        return u == null ? Backend.error("请先登录") : Backend.ok(Backend.map("money", u.amount));
    }

    /** Checks and takes the amount: an error answer, or null with the packet stored under a new id. */
    private static String pay(Req r, State.User u, Paper p) {
        if (u == null) {
            return Backend.error("请先登录");
        }
        if (p.amount == null || p.amount.signum() <= 0) {
            return Backend.error("金额必须大于0");
        }
        String payway = r.param("payway", "");
        if (!"127".equals(payway)) {
            return null;
        }
        if (u.paypwd == null) {
            return Backend.error("请先设置支付密码");
        }
        if (!u.paypwd.equals(r.param("paypwd"))) {
            return Backend.error("支付密码错误");
        }
        BigDecimal balance = new BigDecimal(u.amount);
        if (balance.compareTo(p.amount) < 0) {
            return Backend.error("余额不足");
        }
        u.amount = balance.subtract(p.amount).setScale(2).toPlainString();
        p.id = String.valueOf(PAPERS.size() + 1);
        p.fromuid = u.uid;
        p.wish = r.param("wish", "");
        p.stime = now();
        PAPERS.put(p.id, p);
        return null;
    }

    /** The answer to a packet sent: its id when paid from the balance, else the unpaid order for payway. */
    private static String sent(Req r, Paper p) {
        if (p.id != null) {
            return Backend.ok("发送成功", Backend.map("paper_id", p.id));
        }
        String no = "RP" + System.nanoTime();
        ORDERS.put(no, p.amount.toPlainString());
        if ("2".equals(r.param("payway"))) {
            // The appid and partnerid are fixed and sign is only a Java hashCode of the order
            // number and amount, not the merchant-key signature that WeChat Pay checks, so a real
            // WeChat Pay SDK given these fields cannot complete a payment.
            return Backend.ok(Backend.map("appid", "wx-standin", "partnerid", "1900000000", "prepayid", "wx" + no,
                    "noncestr", Long.toHexString(RANDOM.nextLong()), "timestamp", String.valueOf(now()),
                    "package", "Sign=WXPay", "sign", Integer.toHexString((no + p.amount).hashCode()),
                    "out_trade_no", no));
        }
        String biz = Backend.json(Backend.map("out_trade_no", no, "total_amount", p.amount.toPlainString(),
                "subject", "红包"));
        // The orderinfo carries no sign, charset or timestamp fields, which Alipay's app payment
        // requires in a signed order string, so the Alipay SDK could not open a real payment from
        // it.
        return Backend.ok(Backend.map("out_trade_no", no, "orderinfo",
                "app_id=standin&method=alipay.trade.app.pay&biz_content=" + biz));
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text).setScale(2, BigDecimal.ROUND_DOWN);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String sendSingle(Req r) {
        Paper p = new Paper();
        p.cateid = "0";
        p.to = r.param("touid");
        p.amount = money(r.param("amount", ""));
        p.nums = 1;
        p.status = "0";
        String error = pay(r, r.user(), p);
        return error != null ? error : sent(r, p);
    }

    private static String paperSend(Req r) {
        Paper p = new Paper();
        p.cateid = "1";
        p.to = r.param("qid");
        p.amount = money(r.param("amount", ""));
        p.status = "1";
        try {
            p.nums = Integer.parseInt(r.param("nums", ""));
        } catch (NumberFormatException e) {
            return Backend.error("请输入数量");
        }
        if (p.nums <= 0) {
            return Backend.error("数量必须大于0");
        }
        if (p.amount != null && p.amount.movePointRight(2).intValue() < p.nums) {
            return Backend.error("单个红包金额不可低于0.01元");
        }
        String error = pay(r, r.user(), p);
        if (error == null && p.id != null) {
            split(p);
        }
        return error != null ? error : sent(r, p);
    }

    /** Random shares of at least 0.01 that add up to the amount. */
    private static void split(Paper p) {
        int cents = p.amount.movePointRight(2).intValue();
        int left = cents - p.nums;
        for (int i = 0; i < p.nums; i++) {
            int extra = i == p.nums - 1 ? left : RANDOM.nextInt(left / (p.nums - i) * 2 + 1);
            extra = Math.min(extra, left);
            left -= extra;
            p.shares.add(BigDecimal.valueOf(1 + extra, 2));
        }
    }

    /** The packet, expired and refunded first when its day is over. */
    private static Paper paper(String id) {
        Paper p = PAPERS.get(id);
        if (p != null && now() - p.stime > EXPIRE_SECONDS
                && ("0".equals(p.status) || ("1".equals(p.status) && "1".equals(p.cateid)))) {
            p.status = "0".equals(p.cateid) ? "2" : "3";
            BigDecimal rest = "0".equals(p.cateid) ? p.amount : sum(p.shares);
            p.shares.clear();
            State.User from = State.user(p.fromuid);
            from.amount = new BigDecimal(from.amount).add(rest).setScale(2).toPlainString();
        }
        return p;
    }

    private static BigDecimal sum(Iterable<BigDecimal> values) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (BigDecimal v : values) {
            total = total.add(v);
        }
        return total;
    }

    private static void credit(Paper p, State.User u, BigDecimal share) {
        p.got.put(u.uid, share);
        p.rtimes.put(u.uid, now());
        u.amount = new BigDecimal(u.amount).add(share).setScale(2).toPlainString();
        u.revice_money = new BigDecimal(u.revice_money).add(share).setScale(2).toPlainString();
    }

    private static String singlePull(Req r) {
        State.User u = r.user();
        Paper p = paper(r.param("paper_id"));
        if (u == null || p == null || !"0".equals(p.cateid)) {
            return Backend.error("红包不存在");
        }
        if (!u.uid.equals(p.to)) {
            return Backend.error("这不是给你的红包");
        }
        if ("2".equals(p.status)) {
            return Backend.error("红包已过期");
        }
        if ("1".equals(p.status)) {
            return Backend.error("红包已领取");
        }
        credit(p, u, p.amount);
        p.status = "1";
        return Backend.ok("领取成功", Backend.map("ravatar", u.avatar, "rnickname", u.nickname,
                "rtime", String.valueOf(p.rtimes.get(u.uid))));
    }

    private static String read(Req r) {
        Paper p = paper(r.param("paper_id"));
        if (p == null || !"0".equals(p.cateid)) {
            return Backend.error("红包不存在");
        }
        State.User from = State.user(p.fromuid);
        State.User to = p.got.isEmpty() ? null : State.user(p.to);
        return Backend.ok(Backend.map("nickname", from.nickname, "money", p.amount.toPlainString(),
                "avatar", from.avatar, "wish", p.wish, "status", p.status,
                "ravatar", to == null ? "" : to.avatar, "rnickname", to == null ? "" : to.nickname,
                "rtime", to == null ? "0" : String.valueOf(p.rtimes.get(to.uid))));
    }

    private static String getsnrpid(Req r) {
        return ORDERS.containsKey(r.param("ordersn")) ? Backend.error("订单未支付") : Backend.error("订单不存在");
    }

    static boolean member(String qid, String uid) {
        return QunApi.memberUids(qid).contains(uid);
    }

    private static String paperDetail(Req r) {
        State.User u = r.user();
        Paper p = paper(r.param("paper_id"));
        if (u == null || p == null || !"1".equals(p.cateid)) {
            return Backend.error("红包不存在");
        }
        State.User from = State.user(p.fromuid);
        BigDecimal mine = p.got.get(u.uid);
        return Backend.ok(Backend.map("paper_id", p.id, "status", p.status, "user_status", mine == null ? "0" : "1",
                "nickname", from.nickname, "avatar", from.avatar, "wish", p.wish, "nums", String.valueOf(p.nums),
                "receive_nums", String.valueOf(p.got.size()), "money", p.amount.toPlainString(),
                "receive_money", sum(p.got.values()).toPlainString(),
                "user_money", mine == null ? "0" : mine.toPlainString()));
    }

    private static String robPaper(Req r) {
        State.User u = r.user();
        Paper p = paper(r.param("paper_id"));
        if (u == null || p == null || !"1".equals(p.cateid)) {
            return Backend.error("红包不存在");
        }
        if (!member(p.to, u.uid)) {
            return Backend.error("你不是该群成员");
        }
        if (p.got.containsKey(u.uid)) {
            return Backend.error("你已经领取过了");
        }
        if ("3".equals(p.status)) {
            return Backend.error("红包已过期");
        }
        if (p.shares.isEmpty()) {
            return Backend.error("红包已被抢完");
        }
        BigDecimal share = p.shares.remove(0);
        credit(p, u, share);
        if (p.shares.isEmpty()) {
            p.status = "2";
        }
        return Backend.ok("领取成功", Backend.map("receive_nums", String.valueOf(p.got.size()),
                "money", share.toPlainString()));
    }

    /** The biggest share, once every share is grabbed. */
    private static String best(Paper p) {
        String best = null;
        if ("2".equals(p.status)) {
            for (Map.Entry<String, BigDecimal> e : p.got.entrySet()) {
                if (best == null || e.getValue().compareTo(p.got.get(best)) > 0) {
                    best = e.getKey();
                }
            }
        }
        return best;
    }

    private static String paperLists(Req r) {
        Paper p = paper(r.param("paper_id"));
        if (p == null) {
            return Backend.error("红包不存在");
        }
        List<Object> rows = new ArrayList<>();
        String best = best(p);
        for (Map.Entry<String, BigDecimal> e : p.got.entrySet()) {
            State.User u = State.user(e.getKey());
            rows.add(Backend.map("nickname", u.nickname, "avatar", u.avatar, "money", e.getValue().toPlainString(),
                    "rtime", String.valueOf(p.rtimes.get(e.getKey())), "is_good", e.getKey().equals(best) ? "1" : "0"));
        }
        return Backend.ok(page(r, rows));
    }

    private static Map<String, Object> page(Req r, List<Object> rows) {
        int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return Backend.map("maxpage", String.valueOf(Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE)),
                "lists", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
    }

    static int year(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        return c.get(Calendar.YEAR);
    }

    /** The user's packets received (with their time) or sent, of the given year or of every year when null. */
    private static List<Paper> packets(State.User u, boolean received, String year) {
        List<Paper> list = new ArrayList<>();
        for (String id : PAPERS.keySet()) {
            Paper p = paper(id);
            long time = received ? (p.rtimes.containsKey(u.uid) ? p.rtimes.get(u.uid) : 0) : p.stime;
            if ((received ? p.got.containsKey(u.uid) : u.uid.equals(p.fromuid))
                    && (year == null || year.equals(String.valueOf(year(time))))) {
                list.add(0, p);
            }
        }
        return list;
    }

    /** obtain_Paper / outPaper: the year's total, count (and best-luck count), and the years there are. */
    private static String summary(Req r, boolean received) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        TreeSet<String> years = new TreeSet<>();
        years.add(String.valueOf(year(now())));
        for (Paper p : packets(u, received, null)) {
            years.add(String.valueOf(year(received ? p.rtimes.get(u.uid) : p.stime)));
        }
        String year = r.param("year", years.last());
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        int good = 0;
        List<Paper> list = packets(u, received, year);
        for (Paper p : list) {
            total = total.add(received ? p.got.get(u.uid) : p.amount);
            good += u.uid.equals(best(p)) ? 1 : 0;
        }
        return Backend.ok(Backend.map("nickname", u.nickname, "avatar", u.avatar, "money", total.toPlainString(),
                "nums", String.valueOf(list.size()), "is_good", String.valueOf(good),
                "yearList", new ArrayList<>(years)));
    }

    /** obtain_Paper_lists / outPaperLists: the year's rows, newest first. */
    private static String history(Req r, boolean received) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        List<Object> rows = new ArrayList<>();
        for (Paper p : packets(u, received, r.param("year", String.valueOf(year(now()))))) {
            if (received) {
                rows.add(Backend.map("cateid", p.cateid, "paper_id", p.id, "uid", p.fromuid,
                        "nickname", State.user(p.fromuid).nickname, "money", p.got.get(u.uid).toPlainString(),
                        "stime", String.valueOf(p.rtimes.get(u.uid))));
            } else {
                rows.add(Backend.map("cateid", p.cateid, "paper_id", p.id, "uid", p.fromuid,
                        "money", p.amount.toPlainString(), "stime", String.valueOf(p.stime), "is_pin", p.cateid,
                        "status", p.status, "receive", String.valueOf(p.got.size()), "nums", String.valueOf(p.nums)));
            }
        }
        return Backend.ok(page(r, rows));
    }
}
