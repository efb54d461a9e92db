/*
 * Robolectric tests for the friend, follow, nearby-people, system-message and comment-reply
 * screens. Users are created straight in the backend by user(). The other side of each relation is
 * set up by calling plugin.php over HTTP with that user's token, and only the acting user logs in
 * through the app. setUp resets state, copies the test location from system properties into App,
 * and registers a MessageService binder, so screens that bind that service receive it. row, popup
 * and clickDialogItem lay out lists, fetch the newest popup and answer the newest alert dialog for
 * the tests.
 */
package com.example.administrator.redpacket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.modlues.chat.activity.AddPersonActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.FansActivity;
import com.example.administrator.redpacket.modlues.chat.activity.FocusPersoonActivity;
import com.example.administrator.redpacket.modlues.chat.activity.MyFriendActivity;
import com.example.administrator.redpacket.modlues.chat.activity.MyMessageActivity;
import com.example.administrator.redpacket.modlues.chat.activity.NearbyPersonActivity;
import com.example.administrator.redpacket.modlues.chat.activity.PersonActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ReportActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RequestAddFriendActivity;
import com.example.administrator.redpacket.modlues.chat.activity.Search3Activity;
import com.example.administrator.redpacket.modlues.chat.activity.SearchActivity;
import com.example.administrator.redpacket.modlues.chat.activity.SearchPerson1Activity;
import com.example.administrator.redpacket.modlues.chat.activity.SearchPersonActivity;
import com.example.administrator.redpacket.modlues.chat.activity.SystemMessage2Activity;
import com.example.administrator.redpacket.modlues.chat.activity.SystemMessageActivity;
import com.example.administrator.redpacket.modlues.chat.activity.SystemMessageContentActivity;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Counter for mobile numbers and nickname suffixes; user() increments it before use, so the
     * first user gets suffix 0001.
     */
    private static int phone = 0;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
        // If a property is not set, System.getProperty returns null and that null is what App
        // holds.
        App.mLatitude = System.getProperty("redpacket.lat");
        App.mLongitude = System.getProperty("redpacket.lng");
        // Creates a MessageService and registers the binder from its onBind, so a bindService call
        // for that component by any screen receives this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MessageService.class),
                Robolectric.buildService(MessageService.class).create().get().onBind(null));
    }

    private static State.User user(String name) {
        // %04d pads the counter: phone 1 gives mobile "13600060001"; past 9999 the number grows a
        // digit.
        State.User u = AppHarness.newUser("1360006" + String.format("%04d", ++phone), "123456");
        // Appending the counter keeps nicknames unique across tests, e.g. "amy1", while the name
        // prefix still matches searches such as "bo".
        u.nickname = name + phone;
        return u;
    }

    /** What the user's own app would send with its token (used to set up the other side). */
    private static String api(State.User u, String query) throws Exception {
        // The query must already be URL-encoded by the caller. The token is appended as the last
        // parameter, so the call runs as that user without any login in the app.
        try (InputStream in = new URL(Backend.url() + "/plugin.php?" + query + "&token=" + u.token).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body; an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static void befriend(State.User a, State.User b) throws Exception {
        // Friendship needs an add request from each side, a to b and then b to a.
        api(a, "id=api:friends&act=add&touid=" + b.uid);
        api(b, "id=api:friends&act=add&touid=" + a.uid);
    }

    private static void waitForText(final Activity activity, final String text) throws Exception {
        AppHarness.waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unlike ForumTest.waitText, this does not lay the window out before reading the
                // texts.
                return AppHarness.texts(activity).contains(text);
            }
        });
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The list must be measured and laid out for holders to exist. A position outside the
        // 480×2000 area has no holder, and itemView then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View popup() {
        // Idles first so a popup shown by a posted action is already the latest one.
        AppHarness.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickDialogItem(int item, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // DialogInterface's button constants are negative, so 0 can mean "no button" without
        // clashing with any of them.
        if (button != 0) {
            dialog.getButton(button).performClick();
        }
        AppHarness.idle();
    }

    @Test
    public void friendListOpensTheChatAndSearchesMyFriends() throws Exception {
        State.User me = user("amy");
        State.User bob = user("bob");
        befriend(me, bob);
        AppHarness.login(me.mobile, "123456");
        MyFriendActivity list = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        // "1位好友" is the friend count and appears once the list has loaded.
        waitForText(list, "1位好友");
        assertTrue(AppHarness.texts(list).contains(bob.nickname));
        // The row at adapter position 1 is bob's, and it starts ChatActivity with his uid.
        row(list, 1).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.uid, chat.getStringExtra(ChatActivity.TOUID));
        list.findViewById(R.id.tv_search).performClick();
        SearchPersonActivity search = AppHarness.next(list);
        ((EditText) search.findViewById(R.id.edit_search)).setText("bo");
        search.findViewById(R.id.tv_search).performClick();
        // The keyword "bo" is enough to find bob in my friends.
        waitForText(search, bob.nickname);
    }

    @Test
    public void friendsUnderVComeBeforeThoseUnderW() throws Exception {
        State.User me = user("amy");
        State.User wang = user("wang");
        State.User vivi = user("vivi");
        befriend(me, wang);
        befriend(me, vivi);
        AppHarness.login(me.mobile, "123456");
        MyFriendActivity list = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        waitForText(list, wang.nickname);
        String texts = AppHarness.texts(list);
        // In the friend list and again in a search with no keyword, vivi comes before wang.
        assertTrue(texts, texts.indexOf(vivi.nickname) < texts.indexOf(wang.nickname));
        list.findViewById(R.id.tv_search).performClick();
        SearchPersonActivity search = AppHarness.next(list);
        search.findViewById(R.id.tv_search).performClick();
        waitForText(search, wang.nickname);
        texts = AppHarness.texts(search);
        assertTrue(texts, texts.indexOf(vivi.nickname) < texts.indexOf(wang.nickname));
    }

    @Test
    public void findAPersonAskToAddThemAndTheyAccept() throws Exception {
        State.User me = user("cat");
        State.User dan = user("dan");
        AppHarness.login(me.mobile, "123456");
        SearchActivity find = Robolectric.buildActivity(SearchActivity.class).setup().get();
        find.findViewById(R.id.ll_search).performClick();
        Search3Activity search = AppHarness.next(find);
        ((EditText) search.findViewById(R.id.et_search)).setText(dan.nickname);
        search.findViewById(R.id.tv_person).performClick();
        SearchPerson1Activity found = AppHarness.next(search);
        // the title names the keyword too: wait for the row
        RecyclerView people = (RecyclerView) found.findViewById(R.id.recycler_view);
        AppHarness.waitFor("dan's row", () -> !((BaseQuickAdapter<?, ?>) people.getAdapter()).getData().isEmpty());
        row(found, 0).performClick();
        PersonActivity person = AppHarness.next(found);
        // the button's text is there before dan's profile: wait for the profile
        waitForText(person, "暂无签名");
        assertTrue(AppHarness.texts(person).contains("添加好友"));
        person.findViewById(R.id.tv_add_friend).performClick();
        AddPersonActivity add = AppHarness.next(person);
        add.findViewById(R.id.tv_type).performClick();
        AppHarness.waitFor("the groups", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picks group 1 in the group dialog; no button press is needed.
        clickDialogItem(1, 0);
        ((EditText) add.findViewById(R.id.et_note)).setText("我是cat");
        add.findViewById(R.id.tv_commit).performClick();
        // The add screen finishes once the request has been sent, and only then is the toast
        // checked.
        AppHarness.waitFor("the request", add::isFinishing);
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());

        // The second half runs as dan after a reset and a new login, so only dan's pending
        // requests are shown.
        AppHarness.fresh();
        AppHarness.login(dan.mobile, "123456");
        RequestAddFriendActivity requests = Robolectric.buildActivity(RequestAddFriendActivity.class).setup().get();
        waitForText(requests, "我是cat");
        row(requests, 0).findViewById(R.id.tv_submit).performClick();
        AppHarness.waitFor("the groups", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Accepts with group 0 and the positive button.
        clickDialogItem(0, DialogInterface.BUTTON_POSITIVE);
        AppHarness.waitFor("the answer", () -> "已添加好友".equals(ShadowToast.getTextOfLatestToast()));
        MyFriendActivity danList = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        waitForText(danList, me.nickname);
        // The friendship shows on both sides: in dan's list in the app and in my list through the
        // API.
        assertTrue(api(me, "id=api:friends&act=myfriend").contains(dan.nickname));
    }

    @Test
    public void nearbyPeopleByGenderOpenTheirCard() throws Exception {
        State.User eve = user("eve");
        // gender "2" is eve's and "1" is fay's; the 女 filter below must keep only eve.
        eve.gender = "2";
        State.User fay = user("fay");
        fay.gender = "1";
        // Each of them reports a location through the near API, which places them among the nearby
        // people.
        api(eve, "id=api:friends&act=near&lat=30.573&lng=104.066&gender=0");
        api(fay, "id=api:friends&act=near&lat=30.574&lng=104.066&gender=0");
        State.User me = user("gus");
        AppHarness.login(me.mobile, "123456");
        NearbyPersonActivity near = Robolectric.buildActivity(NearbyPersonActivity.class).setup().get();
        waitForText(near, fay.nickname);
        // m_right opens the gender dialog; tv_woman applies the filter.
        near.findViewById(R.id.m_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();
        AppHarness.waitFor("women only", () -> !AppHarness.texts(near).contains(fay.nickname)
                && AppHarness.texts(near).contains(eve.nickname));
        row(near, 0).performClick();
        Intent card = shadowOf(near).getNextStartedActivity();
        assertEquals(PostCardContentActivity.class.getName(), card.getComponent().getClassName());
        // A nearby row opens PostCardContentActivity for that person's uid.
        assertEquals(eve.uid, card.getStringExtra("uid"));
    }

    @Test
    public void profileFollowBlockDeleteAndReport() throws Exception {
        State.User me = user("hal");
        State.User ivy = user("ivy");
        befriend(me, ivy);
        AppHarness.login(me.mobile, "123456");
        Intent intent = new Intent().putExtra(PersonActivity.UID, ivy.uid);
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
        // "删除好友" shows only because the two are already friends.
        waitForText(person, "删除好友");
        assertTrue(AppHarness.texts(person).contains("话题"));
        person.findViewById(R.id.tv_focus).performClick();
        waitForText(person, "取消关注");
        // Following is checked from ivy's side: her fan list must contain me.
        assertTrue(api(ivy, "id=api:follows&act=fans&fuid=" + ivy.uid).contains(me.nickname));
        person.findViewById(R.id.tv_focus).performClick();
        waitForText(person, "关注TA");
        person.findViewById(R.id.iv_more).performClick();
        View menu = popup();
        menu.findViewById(R.id.tv_black_person).performClick();
        // Blocking is polled through the API until it reports "blacklist":"1".
        AppHarness.waitFor("blocked", () -> api(me, "id=api:friends&act=isblacklist&uid=" + ivy.uid)
                .contains("\"blacklist\":\"1\""));
        // For a friend, tv_add_friend deletes after confirmation, and its text then returns to
        // "添加好友".
        person.findViewById(R.id.tv_add_friend).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(person, "添加好友");
        assertFalse(api(me, "id=api:friends&act=myfriend").contains(ivy.nickname));
        person.findViewById(R.id.iv_more).performClick();
        popup().findViewById(R.id.tv_report_person).performClick();
        ReportActivity report = AppHarness.next(person);
        report.findViewById(R.id.bt_submit).performClick();
        // An empty report is rejected with a toast and the screen stays open.
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_content)).setText("发广告");
        report.findViewById(R.id.bt_submit).performClick();
        AppHarness.waitFor("the report", report::isFinishing);
    }

    @Test
    public void myFansAndThePeopleIFollow() throws Exception {
        State.User me = user("jon");
        State.User kim = user("kim");
        api(kim, "id=api:follows&act=add&fuid=" + me.uid);
        AppHarness.login(me.mobile, "123456");
        api(me, "id=api:follows&act=add&fuid=" + kim.uid);
        // The same intent serves both screens; its extra is keyed by FansActivity.UID.
        Intent intent = new Intent().putExtra(FansActivity.UID, me.uid);
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        waitForText(fans, kim.nickname);
        FocusPersoonActivity focus = Robolectric.buildActivity(FocusPersoonActivity.class, intent).setup().get();
        waitForText(focus, kim.nickname);
        row(focus, 0).findViewById(R.id.iv_icon).performClick();
        PersonActivity person = AppHarness.next(focus);
        waitForText(person, "取消关注");
    }

    @Test
    public void systemMessagesAndSiteNotices() throws Exception {
        State.User me = user("lea");
        AppHarness.login(me.mobile, "123456");
        SystemMessageActivity notices = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        waitForText(notices, "红包规则更新");
        notices.findViewById(R.id.m_right).performClick();
        SystemMessage2Activity list = AppHarness.next(notices);
        waitForText(list, "欢迎使用红包");
        // Row position 1 of the site notices opens its content page, which shows the date "12-01".
        row(list, 1).performClick();
        SystemMessageContentActivity content = AppHarness.next(list);
        waitForText(content, "12-01");
    }

    @Test
    public void replyToACommentOnMyCommentsPage() throws Exception {
        State.User me = user("max");
        AppHarness.login(me.mobile, "123456");
        ShadowChoreographer.setPaused(true); // the page's SpotsDialog spins until the page has loaded
        final MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        Object js = shadowOf(web).getJavascriptInterface("jsCallJavaObj");
        // Calls the page's JavaScript bridge method by reflection with the arguments "1", "34" and
        // "ned", as the page script would. idleFor lets the reply box it shows appear.
        Method reply = js.getClass().getMethod("replyOther", String.class, String.class, String.class);
        reply.setAccessible(true);
        reply.invoke(js, "1", "34", "ned");
        AppHarness.idleFor(100);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_reply_box).getVisibility());
        EditText edit = (EditText) page.findViewById(R.id.edit_content);
        // The hint names the person replied to: "回复ned:".
        assertEquals("回复ned:", edit.getHint().toString());
        edit.setText("谢谢");
        page.findViewById(R.id.btn_send).performClick();
        AppHarness.waitFor("the reply", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // The input is cleared once the reply has been sent.
        assertEquals("", edit.getText().toString());
    }
}
