// Stand-in for the app's PHP backend: members (api:newapi c=member): login and the login answer.
package backend;

import java.util.Map;

final class MemberApi {

    private MemberApi() {
    }

    static void register() {
        Backend.route("api:newapi", "member", "mobileLogin", MemberApi::mobileLogin);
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
}
