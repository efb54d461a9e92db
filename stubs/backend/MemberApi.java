// Stand-in for the app's PHP backend: members (api:newapi c=member): login, SMS codes, register, passwords, third-party and device sign-in.
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class MemberApi {

    /** The last SMS code sent to each phone. */
    private static final Map<String, String> codes = new HashMap<>();
    /** QQ/WeChat openids and device numbers to the uid they sign in as. */
    private static final Map<String, String> openids = new HashMap<>();
    /** Password recovery (api:findpassword) started per client: its cookie to the uid. */
    private static final Map<String, String> finds = new HashMap<>();
    private static final Random random = new Random();

    private MemberApi() {
    }

    static void register() {
        Backend.route("api:newapi", "member", "mobileLogin", MemberApi::mobileLogin);
        Backend.route("api:newapi", "member", "smsCode", MemberApi::smsCode);
        Backend.route("api:newapi", "member", "smsLogin", MemberApi::smsLogin);
        Backend.route("api:newapi", "member", "register", MemberApi::register);
        Backend.route("api:newapi", "member", "forgetPwd", MemberApi::forgetPwd);
        Backend.route("api:disanfang", r -> signIn(r, r.param("openid"), r.param("name"), r.param("avatar")));
        Backend.route("api:device", "login", r -> signIn(r, r.param("device_number"), null, ""));
        Backend.route("api:userinfos", "bindtel", MemberApi::bindtel);
        Backend.route("api:findpassword", MemberApi::findpassword);
        Backend.route("api:mobilecode", MemberApi::mobilecode);
        Backend.route("api:website", "protocol", r -> Backend.ok(Backend.map("protocol",
                State.seed().get("protocol").getAsString())));
        Backend.route("api:loginout", MemberApi::loginout);
    }

    /** The SMS code last sent to the phone, as the phone received it; null when none was sent. */
    public static synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** The data block of a login answer, as LoginActivity.loginData reads it. */
    static Map<String, Object> loginData(State.User u) {
        Map<String, Object> member = Backend.map("uid", u.uid, "username", u.username, "credits", u.credits,
                "groupid", u.groupid, "sightml", u.sightml);
        Map<String, Object> members = Backend.map("extcredits3", u.extcredits3, "bojin", u.bojin, "bio", u.bio,
                "disanfangstatus", u.disanfangstatus, "nickname", u.nickname, "mobile", u.mobile,
                "newscount", u.newscount, "avatar", u.avatar, "lv", u.lv, "color", u.color,
                "spread_money", u.spread_money, "revice_money", u.revice_money, "amount", u.amount, "vip", u.vip,
                "tixian", u.tixian, "fubao", u.fubao);
        return Backend.map("mobileBind", u.mobile != null && !u.mobile.isEmpty(), "hpcard", u.hpcard,
                "paypwdstatus", u.paypwd == null ? "0" : "1", "token", u.token, "fill_info", u.fill_info,
                "member", member, "members", members);
    }

    /** Logs the user in on this connection (session cookie) and answers the login data. */
    static String loggedIn(Req r, State.User u) {
        r.login(u);
        return Backend.ok("登录成功", loginData(u));
    }

    /** True when code is the one last sent to mobile; a used code is spent. */
    static synchronized boolean takeCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private static synchronized String sendCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        return code;
    }

    private static String mobileLogin(Req r) {
        State.User u = State.userByName(r.param("mobile"));
        if (u == null) {
            return Backend.error("该手机号未注册");
        }
        if (!u.password.equals(r.param("pwd"))) {
            return Backend.error("密码错误");
        }
        return loggedIn(r, u);
    }

    /** cateid: 1 bind phone, 2 register, 3 forgotten password, 4 login, 5 new phone of an account. */
    private static String smsCode(Req r) {
        String mobile = r.param("mobile", "");
        String cateid = r.param("cateid", "");
        if (mobile.isEmpty()) {
            return Backend.error("电话号码不能为空");
        }
        boolean known = State.userByName(mobile) != null;
        if (cateid.equals("2") && known) {
            return Backend.error("该手机号已注册");
        }
        if ((cateid.equals("3") || cateid.equals("4")) && !known) {
            return Backend.error("该手机号未注册");
        }
        sendCode(mobile);
        return Backend.ok("验证码已发送", null);
    }

    private static String smsLogin(Req r) {
        State.User u = State.userByName(r.param("mobile"));
        if (u == null) {
            return Backend.error("该手机号未注册");
        }
        if (!takeCode(u.mobile, r.param("code"))) {
            return Backend.error("验证码错误");
        }
        return loggedIn(r, u);
    }

    private static String register(Req r) {
        String mobile = r.param("mobile");
        if (State.userByName(mobile) != null) {
            return Backend.error("该手机号已注册");
        }
        if (!takeCode(mobile, r.param("code"))) {
            return Backend.error("验证码错误");
        }
        State.User u = State.addUser(mobile, r.param("newpwd"), "用户" + mobile.substring(mobile.length() - 4));
        return loggedIn(r, u);
    }

    private static String forgetPwd(Req r) {
        State.User u = State.userByName(r.param("mobile"));
        if (u == null) {
            return Backend.error("该手机号未注册");
        }
        if (!takeCode(u.mobile, r.param("code"))) {
            return Backend.error("验证码错误");
        }
        u.password = r.param("newpwd");
        return Backend.ok("密码修改成功", null);
    }

    /** QQ/WeChat (openid) or device sign-in: the account of that id, made on first use without a phone. */
    private static String signIn(Req r, String openid, String name, String avatar) {
        if (openid == null || openid.isEmpty()) {
            return Backend.error("登录信息不完整");
        }
        State.User u;
        synchronized (MemberApi.class) {
            u = State.user(openids.get(openid));
            if (u == null) {
                u = State.addUser("", Long.toHexString(random.nextLong()), name);
                u.username = openid;
                u.avatar = avatar == null ? "" : avatar;
                if (name == null) {
                    u.nickname = "用户" + u.uid;
                }
                openids.put(openid, u.uid);
            }
        }
        return loggedIn(r, u);
    }

    /** Binds a phone to the signed-in account; a phone that has an account already takes the openid over. */
    private static String bindtel(Req r) {
        State.User u = r.user();
        String mobile = r.param("mobile");
        String openid = r.param("openid");
        if (u == null || !u.uid.equals(openids.get(openid))) {
            return Backend.error("请先登录");
        }
        if (!takeCode(mobile, r.param("code"))) {
            return Backend.error("验证码错误");
        }
        State.User owner = State.userByName(mobile);
        synchronized (MemberApi.class) {
            if (owner != null) {
                openids.put(openid, owner.uid);
                u = owner;
            } else {
                u.mobile = mobile;
            }
        }
        return loggedIn(r, u);
    }

    /** Step one with username and findpassword (1 phone, 2 e-mail); step two with code and password. */
    private static String findpassword(Req r) {
        // the signed-in user changes the password (uid, ypassword, npassword).
        if (r.param("uid") != null) {
            State.User u = r.user();
            if (u == null || !u.uid.equals(r.param("uid"))) {
                return Backend.statusFail("请先登录");
            }
            if (!u.password.equals(r.param("ypassword"))) {
                return Backend.statusFail("原密码错误");
            }
            u.password = r.param("npassword");
            return Backend.status("密码修改成功，请重新登录");
        }
        String username = r.param("username");
        if (username != null) {
            State.User u = State.userByName(username);
            if (u == null) {
                return Backend.statusFail("用户不存在");
            }
            if (!"1".equals(r.param("findpassword"))) {
                return Backend.statusFail("该用户未绑定邮箱");
            }
            if (u.mobile == null || u.mobile.isEmpty()) {
                return Backend.statusFail("该用户未绑定手机");
            }
            String key = Long.toHexString(random.nextLong());
            synchronized (MemberApi.class) {
                finds.put(key, u.uid);
            }
            r.setCookie("findpw", key);
            return Backend.status("请获取验证码");
        }
        State.User u = finding(r);
        if (u == null) {
            return Backend.statusFail("请先输入用户名");
        }
        if (!takeCode(u.mobile, r.param("code"))) {
            return Backend.statusFail("验证码错误");
        }
        u.password = r.param("password");
        synchronized (MemberApi.class) {
            finds.remove(r.cookie("findpw"));
        }
        return Backend.status("密码重置成功");
    }

    private static String mobilecode(Req r) {
        State.User u = finding(r);
        if (u == null) {
            return Backend.statusFail("请先输入用户名");
        }
        sendCode(u.mobile);
        return Backend.status("验证码已发送到" + u.mobile.substring(0, 3) + "****" + u.mobile.substring(7));
    }

    private static synchronized State.User finding(Req r) {
        String key = r.cookie("findpw");
        return key == null ? null : State.user(finds.get(key));
    }

    private static String loginout(Req r) {
        synchronized (State.class) {
            State.sessions.remove(r.cookie(Req.SESSION_COOKIE));
        }
        // Setting and ChangePassword read status and reason.
        return Backend.status("退出成功");
    }
}
