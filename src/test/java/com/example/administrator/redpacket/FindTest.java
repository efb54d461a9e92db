/*
 * Tests the find tab, the person centre, pushing an activity to followers, and the game tab under
 * Robolectric, against the servers AppHarness starts. No page script runs. Instead, bridge() finds
 * the object a WebView registered as "jsCallJavaObj" and calls its methods by reflection, as the
 * page would. Tests then check the next started activity, toasts, the WebView's last loaded URL,
 * and the replies and pushes FindApi records. packet() creates a red-packet activity through the
 * API, so pages and the push screen have rows to show.
 */
package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.FansActivity;
import com.example.administrator.redpacket.modlues.find.FindFragment;
import com.example.administrator.redpacket.modlues.find.GroupMessageActivity;
import com.example.administrator.redpacket.modlues.find.PersonCerterActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.game.activity.GameActivity;
import com.example.administrator.redpacket.modlues.game.fragment.GameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import backend.FindApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts the servers if needed and resets their state.
        AppHarness.startServers();
        AppHarness.fresh();
    }

    /** Calls the page's bridge object as the page's script would. */
    static void bridge(WebView webView, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("jsCallJavaObj");
        // Matches on name and argument count only, so showBigImg can take Strings on one screen's
        // bridge and an int with a String[] on another.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                // Invoked reflectively, then idled, so work the method posts to the main looper
                // runs before the caller checks.
                m.invoke(bridge, args);
                AppHarness.idle();
                return;
            }
        }
        // No method with that name and argument count fails the test.
        throw new AssertionError("no bridge method " + method);
    }

    /** A tap on the page's second picture of a.png and b.png (showBigImg in the bridge's form): it opens large. */
    static void opensSecondPicture(WebView webView, Activity from, Object... args) throws Exception {
        bridge(webView, "showBigImg", args);
        Intent big = AppHarness.nextIntent(from);
        assertEquals(ImgDetailsActivity.class.getName(), big.getComponent().getClassName());
        // The "tag" extra is the index of the tapped picture, here 1 for b.png.
        assertEquals(1, big.getIntExtra("tag", -1));
        assertEquals(Arrays.asList("a.png", "b.png"), big.getStringArrayListExtra("pathList"));
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of the type and fails, listing what is attached,
        // when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName() + " in " + main.getSupportFragmentManager().getFragments());
    }

    static String next(MainActivity main) {
        // The short name is relative to the app's package, e.g.
        // ".modlues.chat.activity.ChatActivity".
        return AppHarness.nextIntent(main).getComponent().getShortClassName();
    }

    @Test
    public void findTabLoadsItsPageAndHandsTheBridgeCallsOn() throws Exception {
        State.User user = AppHarness.newUser("13900150001", "123456");
        AppHarness.login("13900150001", "123456");
        MainActivity main = AppHarness.mainScreen();
        // Switches to the find tab; idling lets the fragment attach and load its page.
        main.checkFind();
        AppHarness.idle();
        FindFragment find = tab(main, FindFragment.class);
        WebView web = (WebView) find.getView().findViewById(R.id.web_view);
        // loaded for the user, then again at the location fix (location is allowed)
        assertEquals("file:///android_asset/index.html#/find/" + user.uid + "/104.066/30.572/" + user.token + "/0",
                shadowOf(web).getLastLoadedUrl());
        // Two packets are created after the page has loaded; the page must still list both.
        String rpid = packet(user), other = packet(user);
        assertTrue(AppHarness.pageRows(web).containsAll(Arrays.asList(rpid, other)));

        // The right title button opens the send screen; the left one opens the ranking list.
        find.getView().findViewById(R.id.m_right).performClick();
        assertEquals(".modlues.recommend.activity.GiveRedPackertActivity", next(main));
        find.getView().findViewById(R.id.m_left).performClick();
        assertEquals(".modlues.firstPage.activity.RankingListActivity", next(main));

        opensSecondPicture(web, main, "1", "[\"a.png\",\"b.png\"]");
        bridge(web, "linkPersonalCenter", "7", "七");
        assertEquals("7", AppHarness.nextIntent(main).getStringExtra("uid"));
        bridge(web, "toBannerLink", "http://ad.example/1");
        assertEquals("http://ad.example/1", AppHarness.nextIntent(main).getStringExtra("url"));
        bridge(web, "chatWithUser", "7", "七", "head.png");
        assertEquals(".modlues.chat.activity.ChatActivity", next(main));
        bridge(web, "snatchRedEnvelope", "3", "7");
        assertEquals(".modlues.grap.RedPacketContent2Activity", next(main));

        // This bridge call answers asynchronously, so the test waits for the start; the extras
        // must carry the packet's id and the count of 2 that packet() set.
        bridge(web, "redEnvelopeList", rpid);
        AppHarness.waitFor("the packet's page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = AppHarness.nextIntent(main);
        assertEquals(rpid, open.getStringExtra("paper_id"));
        assertEquals("2", open.getStringExtra("nums"));

        // Shows the reply bar; sending it empty only toasts.
        bridge(web, "showReplyInput", "3", "7");
        assertEquals(View.VISIBLE, find.getView().findViewById(R.id.ll_input).getVisibility());
        find.getView().findViewById(R.id.iv_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) find.getView().findViewById(R.id.et_content)).setText("好\"的");
        find.getView().findViewById(R.id.iv_send).performClick();
        // The typed quote is escaped in the script call: 好"的 becomes "好\"的" inside
        // replyContent(...).
        assertEquals("javascript:replyContent(\"好\\\"的\")", shadowOf(web).getLastLoadedUrl());
        // my centre lists them too, newest first
        PersonCerterActivity centre = centre(user);
        WebView mine = (WebView) centre.findViewById(R.id.web_view);
        // `other` was created after `rpid`, so it comes first.
        assertEquals(Arrays.asList(other, rpid), AppHarness.pageRows(mine));
        opensSecondPicture(mine, centre, 1, new String[]{"a.png", "b.png"});
    }

    /** The person centre of the user as the app opens it, location allowed. */
    static PersonCerterActivity centre(State.User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCerterActivity.class)
                .putExtra("uid", user.uid).putExtra("name", "我的主页");
        // Location is allowed before the screen is built, so it starts with the permission in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        PersonCerterActivity centre = Robolectric.buildActivity(PersonCerterActivity.class, intent).setup().get();
        AppHarness.idle();
        return centre;
    }

    @Test
    public void personCentrePostsARepliesThroughTheBackend() throws Exception {
        State.User user = AppHarness.newUser("13900150002", "123456");
        AppHarness.login("13900150002", "123456");
        final PersonCerterActivity centre = centre(user);
        final WebView web = (WebView) centre.findViewById(R.id.web_view);
        assertEquals("我的主页", ((TextView) centre.findViewById(R.id.m_title)).getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/index.html#/PersonalCenter/" + user.uid + "/"));
        // The reply goes to the backend; once it succeeds the page is told through
        // itemReplyEven(), and FindApi's last recorded reply holds the content.
        bridge(web, "showReplyInput", "5", "9");
        ((EditText) centre.findViewById(R.id.et_content)).setText("恭喜");
        centre.findViewById(R.id.iv_send).performClick();
        AppHarness.waitFor("the reply", () -> "javascript:itemReplyEven()".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("恭喜", FindApi.replies.get(FindApi.replies.size() - 1).get("content"));
    }

    @Test
    public void personCentreShowsWithoutALocation() throws Exception {
        State.User user = AppHarness.newUser("13900150004", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCerterActivity.class)
                .putExtra("uid", user.uid).putExtra("name", "我的主页");
        // No login and no location permission; the page must still load for the user's id.
        PersonCerterActivity centre = Robolectric.buildActivity(PersonCerterActivity.class, intent).setup().get();
        AppHarness.idle();
        String url = shadowOf((WebView) centre.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/index.html#/PersonalCenter/" + user.uid + "/"));
    }

    /** A red-packet activity the user placed here, as the send screen does; its rpid. */
    static String packet(State.User user) throws Exception {
        user.paypwd = "123456";
        // A pay password and balance are set on the user's state, so the create call can be paid.
        user.amount = "20.00";
        // Five in two packets at the find page's coordinates; the title and content go as
        // URL-encoded form-array fields.
        return AppHarness.api(user, "id=api:redpaper&act=create&paypwd=123456&amount=5&nums=2&lat=30.572&lng=104.066"
                + "&title%5B0%5D=%E5%BA%97%E5%BA%86&content%5B0%5D=%E5%85%A8%E5%9C%BA%E4%B9%9D%E6%8A%98")
                .replaceAll(".*\"rpid\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void pushAnActivityToMyFollowers() throws Exception {
        State.User user = AppHarness.newUser("13900150003", "123456");
        AppHarness.login("13900150003", "123456");
        FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
        fans.findViewById(R.id.m_right).performClick();
        GroupMessageActivity push = AppHarness.next(fans);
        // The checks run in order: title, then content, then the chosen activity; each click stops
        // at the first missing one.
        push.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((TextView) push.findViewById(R.id.et_title)).setText("店庆");
        push.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) push.findViewById(R.id.et_content)).setText("全场九折，来抢红包");
        // Waits for the user's activity list to load before the third click.
        AppHarness.waitFor("my activities", () -> ((RecyclerView) push.findViewById(R.id.recycler_view)).getAdapter() != null);
        push.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择商圈活动", ShadowToast.getTextOfLatestToast());

        String rpid = packet(user);
        // A fresh push screen, opened after the packet exists, shows the packet's title once its
        // list loads.
        final GroupMessageActivity again = Robolectric.buildActivity(GroupMessageActivity.class).setup().get();
        ((TextView) again.findViewById(R.id.et_title)).setText("店庆");
        ((EditText) again.findViewById(R.id.et_content)).setText("全场九折，来抢红包");
        AppHarness.waitFor("my activities", () -> "店庆".equals(((TextView) again.findViewById(R.id.tv_red_packet_title)).getText().toString()));
        again.findViewById(R.id.tv_submit).performClick();
        // The screen finishes once the push succeeds; FindApi's last push must name the packet.
        AppHarness.waitFor("the push", again::isFinishing);
        assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(rpid, FindApi.pushes.get(FindApi.pushes.size() - 1).get("rpid"));
    }

    @Test
    public void gameTabOpensEachGamePage() throws Exception {
        // The game tab needs no login.
        MainActivity main = AppHarness.mainScreen();
        main.checkGame();
        AppHarness.idle();
        GameFragment game = tab(main, GameFragment.class);
        // Each game button opens GameActivity with the game's name and its page URL.
        game.getView().findViewById(R.id.tv_enter_twoeight).performClick();
        GameActivity page = AppHarness.next(main);
        assertEquals("二八杠", page.getIntent().getStringExtra("name"));
        assertEquals("https://www.game-site.example/plugin.php?id=erbagang",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
