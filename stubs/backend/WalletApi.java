// Stand-in for the app's PHP backend: wallet, bank cards, withdrawals, top-up, settings and account security.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per user: bank cards, the money detail (every move of the balance), withdrawals, top-up orders (never paid
 * here: no payment service calls back), the real-name check and the daily sign-in. The fee percent, the banks
 * (by the card number's first six digits) and the about texts come from seed.json's "wallet".
 */
public final class WalletApi {

    static final int PAGE_SIZE = 10;

    static final class Card {
        String id;
        String uid;
        String username;
        String cardNo;
        String bankName;
    }

    /** Bank cards by id, in the order bound. */
    static final Map<String, Card> CARDS = new LinkedHashMap<>();
    /** Money detail rows per uid, oldest first: use_money, now_money, cdesc, ctime. */
    static final Map<String, List<Map<String, Object>>> DETAILS = new HashMap<>();
    /** Withdrawals, in order: uid, card_no, amount, fee. */
    static final List<Map<String, Object>> WITHDRAWALS = new ArrayList<>();
    /** Top-up orders: out_trade_no to uid, amount, payway, status ("0" unpaid). */
    static final Map<String, Map<String, Object>> ORDERS = new LinkedHashMap<>();
    /** Real-name checks (api:member authentication) per uid: status ("0" waiting), realname, cardno, photos. */
    static final Map<String, Map<String, Object>> AUTHS = new HashMap<>();
    /** The names of the name check (api:shijian renzheng) per uid. */
    static final Map<String, String> REALNAMES = new HashMap<>();
    /** The day each uid last signed in, "yyyy-MM-dd". */
    static final Map<String, String> SIGNINS = new HashMap<>();
    /** Uids of sellers, and of members who published a business listing (HomeApi). */
    public static final Set<String> SELLERS = new HashSet<>();
    public static final Set<String> BUSINESSES = new HashSet<>();

    private WalletApi() {
    }

    static void register() {
        Backend.route("api:member", "userMoney", WalletApi::userMoney);
        Backend.route("api:member", "amount", WalletApi::details);
        Backend.route("api:member", "cash_fee", r -> Backend.ok(wallet().get("cash_fee").getAsString()));
        Backend.route("api:member", "tx", WalletApi::withdraw);
        Backend.route("api:member", "setPayPwd", WalletApi::setPayPwd);
        Backend.route("api:member", "authenti_status", WalletApi::authStatus);
        Backend.route("api:member", "authentication", WalletApi::authentication);
        Backend.route("api:bankCard", "lists", WalletApi::cards);
        Backend.route("api:bankCard", "binding", WalletApi::bind);
        Backend.route("api:bankCard", "del", WalletApi::unbind);
        Backend.route("api:recharge", "pay", WalletApi::pay);
        Backend.route("api:recharge", "checkPay", WalletApi::checkPay);
        Backend.route("api:vip", "is_vip", WalletApi::isVip);
        Backend.route("api:shanghu", "is_seller", r -> r.user() == null ? Backend.error("请先登录")
                : Backend.ok(SELLERS.contains(r.user().uid) ? "1" : "0"));
        // The sign-in posts id=api:shijian in the url and id=dc_signin:api in the body: the body's id counts.
        Backend.route("dc_signin:api", "sign_in", WalletApi::signIn);
        Backend.route("api:newapi", "member", "replaceMobile", WalletApi::replaceMobile);
    }

    private static JsonObject wallet() {
        return State.seed().getAsJsonObject("wallet");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text).setScale(2, BigDecimal.ROUND_DOWN);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Moves the user's balance by change (negative takes) and writes the move into the money detail. */
    public static synchronized void move(State.User u, BigDecimal change, String cdesc) {
        BigDecimal balance = new BigDecimal(u.amount).add(change).setScale(2);
        u.amount = balance.toPlainString();
        List<Map<String, Object>> rows = DETAILS.get(u.uid);
        if (rows == null) {
            rows = new ArrayList<>();
            DETAILS.put(u.uid, rows);
        }
        rows.add(Backend.map("use_money", (change.signum() > 0 ? "+" : "") + change.setScale(2).toPlainString(),
                "now_money", u.amount, "cdesc", cdesc, "ctime", now()));
    }

    private static String userMoney(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        return Backend.ok(Backend.map("amount", u.amount, "revice_money", u.revice_money,
                "spread_money", u.spread_money));
    }

    /** The money detail, newest first, a page at a time. */
    private static synchronized String details(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> all = DETAILS.get(u.uid);
        if (all != null) {
            for (int i = all.size() - 1; i >= 0; i--) {
                rows.add(all.get(i));
            }
        }
        int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        int maxpage = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return Backend.ok(Backend.map("lists", rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)),
                "maxpage", String.valueOf(maxpage), "pagesize", String.valueOf(PAGE_SIZE)));
    }

    /** An error answer when the user has no pay password or sent another one, else null. */
    private static String checkPayPwd(State.User u, String paypwd) {
        if (u.paypwd == null) {
            return Backend.error("请先设置支付密码");
        }
        return u.paypwd.equals(paypwd) ? null : Backend.error("支付密码错误");
    }

    private static synchronized String withdraw(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        Card card = null;
        for (Card c : CARDS.values()) {
            if (c.uid.equals(u.uid) && c.cardNo.equals(r.param("bankid"))) {
                card = c;
            }
        }
        if (card == null) {
            return Backend.error("请选择银行卡");
        }
        BigDecimal amount = money(r.param("amount", ""));
        if (amount == null || amount.signum() <= 0) {
            return Backend.error("提现金额必须大于0");
        }
        String wrong = checkPayPwd(u, r.param("paypwd"));
        if (wrong != null) {
            return wrong;
        }
        if (new BigDecimal(u.amount).compareTo(amount) < 0) {
            return Backend.error("余额不足");
        }
        BigDecimal fee = amount.multiply(new BigDecimal(wallet().get("cash_fee").getAsString()))
                .divide(new BigDecimal(100), 2, BigDecimal.ROUND_UP);
        String tail = card.cardNo.substring(card.cardNo.length() - 4);
        move(u, amount.negate(), "提现到" + card.bankName + "(尾号" + tail + ")，手续费" + fee.toPlainString() + "元");
        WITHDRAWALS.add(Backend.map("uid", u.uid, "card_no", card.cardNo, "amount", amount.toPlainString(),
                "fee", fee.toPlainString()));
        return Backend.ok("提现申请已提交", null);
    }

    private static String setPayPwd(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        String pwd = r.param("pwd", "");
        if (!pwd.matches("\\d{6}")) {
            return Backend.error("支付密码为6位数字");
        }
        if (!pwd.equals(r.param("pwd1"))) {
            return Backend.error("两次输入的密码不一致");
        }
        if (u.paypwd != null && !u.paypwd.equals(r.param("oldpwd"))) {
            return Backend.error("原支付密码错误");
        }
        String msg = u.paypwd == null ? "支付密码设置成功" : "支付密码修改成功";
        u.paypwd = pwd;
        return Backend.ok(msg, null);
    }

    /** status: -2 never sent, 0 waiting for the check (nobody checks here). */
    private static synchronized String authStatus(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        Map<String, Object> auth = AUTHS.get(u.uid);
        return Backend.ok(auth == null ? Backend.map("status", "-2", "realname", "")
                : Backend.map("status", auth.get("status"), "realname", auth.get("realname")));
    }

    private static synchronized String authentication(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        String realname = r.param("realname", "");
        String cardno = r.param("cardno", "");
        Upload card = r.file("card");
        Upload back = r.file("back_card");
        if (realname.isEmpty() || !cardno.matches("\\d{17}[\\dXx]|\\d{15}")) {
            return Backend.error("请填写正确的姓名和身份证号");
        }
        if (card == null || back == null) {
            return Backend.error("请上传身份证正反面照片");
        }
        AUTHS.put(u.uid, Backend.map("status", "0", "realname", realname, "cardno", cardno,
                "card", State.putFile("/data/attachment/auth/" + u.uid + "_1.jpg", card.bytes),
                "back_card", State.putFile("/data/attachment/auth/" + u.uid + "_2.jpg", back.bytes)));
        return Backend.ok("提交成功，请等待审核", null);
    }

    private static Map<String, Object> cardData(Card c) {
        return Backend.map("id", c.id, "bank_name", c.bankName, "bank_pic", "", "bank_bg", "",
                "card_no", c.cardNo, "username", c.username);
    }

    private static synchronized String cards(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        List<Object> list = new ArrayList<>();
        for (Card c : CARDS.values()) {
            if (c.uid.equals(u.uid)) {
                list.add(cardData(c));
            }
        }
        return Backend.ok(list);
    }

    private static synchronized String bind(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        String cardNo = r.param("card", "").replace(" ", "");
        if (!cardNo.matches("\\d{16,19}")) {
            return Backend.error("银行卡号格式不正确");
        }
        String wrong = checkPayPwd(u, r.param("paypwd"));
        if (wrong != null) {
            return wrong;
        }
        for (Card c : CARDS.values()) {
            if (c.uid.equals(u.uid) && c.cardNo.equals(cardNo)) {
                return Backend.error("该银行卡已绑定");
            }
        }
        Card c = new Card();
        c.id = String.valueOf(CARDS.size() + 1);
        while (CARDS.containsKey(c.id)) {
            c.id = String.valueOf(Integer.parseInt(c.id) + 1);
        }
        c.uid = u.uid;
        c.username = r.param("username", "");
        c.cardNo = cardNo;
        JsonObject banks = wallet().getAsJsonObject("banks");
        String bin = cardNo.substring(0, 6);
        c.bankName = banks.has(bin) ? banks.get(bin).getAsString() : "银行卡";
        CARDS.put(c.id, c);
        return Backend.ok("绑定成功", null);
    }

    private static synchronized String unbind(Req r) {
        State.User u = r.user();
        Card c = CARDS.get(r.param("bid"));
        if (u == null || c == null || !c.uid.equals(u.uid)) {
            return Backend.error("银行卡不存在");
        }
        CARDS.remove(c.id);
        return Backend.ok("删除成功", null);
    }

    /** A top-up order: payway 1 the Alipay order string, 2 the WeChat pay request; it stays unpaid. */
    private static synchronized String pay(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        BigDecimal amount = money(r.param("amount", ""));
        if (amount == null || amount.signum() <= 0) {
            return Backend.error("充值金额必须大于0");
        }
        String payway = r.param("payway", "");
        if (!"1".equals(payway) && !"2".equals(payway)) {
            return Backend.error("不支持的支付方式");
        }
        String no = "CZ" + System.nanoTime();
        ORDERS.put(no, Backend.map("uid", u.uid, "amount", amount.toPlainString(), "payway", payway, "status", "0"));
        if ("2".equals(payway)) {
            // WeChat Pay's app SDK needs a prepay id issued by its service and a sign made with
            // the merchant key. This answer has a fixed appid and partner id and a Java hash code
            // as the sign, so no real payment can start from it.
            return Backend.ok(Backend.map("appid", "wx-standin", "partnerid", "1900000000", "prepayid", "wx" + no,
                    "noncestr", Long.toHexString(no.hashCode()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay", "sign", Integer.toHexString((no + amount).hashCode()), "out_trade_no", no));
        }
        String biz = Backend.json(Backend.map("out_trade_no", no, "total_amount", amount.toPlainString(),
                "subject", "余额充值"));
        // An Alipay app order string carries sign and sign_type fields that Alipay checks. This
        // one has neither, so the Alipay SDK cannot pay it.
        return Backend.ok("app_id=standin&method=alipay.trade.app.pay&biz_content=" + biz);
    }

    private static synchronized String checkPay(Req r) {
        State.User u = r.user();
        Map<String, Object> order = ORDERS.get(r.param("out_trade_no"));
        if (u == null || order == null || !u.uid.equals(order.get("uid"))) {
            return Backend.error("订单不存在");
        }
        return Backend.ok(Backend.map("status", order.get("status")));
    }

    private static String isVip(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        return Backend.ok(Backend.map("vip", u.vip, "business", BUSINESSES.contains(u.uid) ? "1" : "0",
                "vipname", "1".equals(u.vip) ? "VIP会员" : "普通会员"));
    }

    private static synchronized String signIn(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(SIGNINS.get(u.uid))) {
            return Backend.error("今天已经签到过了");
        }
        SIGNINS.put(u.uid, today);
        u.credits = String.valueOf(Integer.parseInt(u.credits) + 1);
        return Backend.ok("签到成功，积分+1", null);
    }

    /** api:shijian (routed by ForumApi) about=1: the about texts; renzheng=2: the name of the name check; renzheng=1: sends it. */
    static synchronized String shijian(Req r) {
        if ("1".equals(r.param("about"))) {
            JsonObject about = wallet().getAsJsonObject("about");
            return Backend.ok(about);
        }
        String renzheng = r.param("renzheng");
        if (renzheng != null) {
            State.User u = State.user(r.param("uid"));
            if (u == null) {
                return Backend.statusFail("请先登录");
            }
            if ("2".equals(renzheng)) {
                String name = REALNAMES.get(u.uid);
                return name == null ? Backend.status("未认证")
                        : Backend.json(Backend.map("status", "0", "reason", "已认证", "data", name));
            }
            String realname = r.param("realname", "").trim();
            if (realname.isEmpty()) {
                return Backend.statusFail("请输入真实姓名");
            }
            REALNAMES.put(u.uid, realname);
            return Backend.status("提交成功");
        }
        return Backend.statusFail("请先登录");
    }

    private static String replaceMobile(Req r) {
        State.User u = r.user();
        if (u == null) {
            return Backend.error("请先登录");
        }
        String mobile = r.param("new_mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return Backend.error("手机号码格式不正确");
        }
        if (u.mobile == null || !u.mobile.equals(r.param("old_mobile"))) {
            return Backend.error("原手机号不正确");
        }
        if (State.userByName(mobile) != null) {
            return Backend.error("该手机号已注册");
        }
        if (!MemberApi.takeCode(mobile, r.param("code"))) {
            return Backend.error("验证码错误");
        }
        synchronized (State.class) {
            if (u.mobile.equals(u.username)) {
                u.username = mobile;
            }
            u.mobile = mobile;
        }
        return Backend.ok("更换成功", null);
    }
}
