/*
 * Robolectric tests for the nearby business-card screens, the 看点 hub, the city-owner hub and the
 * ad recommendations, all run against the backend that AppHarness starts. Each test seeds data
 * first, either by posting cards through the same HTTP publish endpoint the app uses or by filling
 * CardApi's static tables. It then builds activities, clicks their views and polls with
 * AppHarness.waitFor until the asynchronous answers reach the views. setUp must run before each
 * test: it starts the servers, resets the app and CardApi state, grants permissions and copies the
 * fixed location into App.
 */
package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bj.qrcodelibrary.CaptureActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.ad_recommend.AdRecommendActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.InstructTypeActivity;
import com.example.administrator.redpacket.modlues.kandian.activity.CityBonusActivity;
import com.example.administrator.redpacket.modlues.kandian.activity.CityHobbyActivity;
import com.example.administrator.redpacket.modlues.kandian.activity.CityRankActivity;
import com.example.administrator.redpacket.modlues.mine.activity.ApplyCityHolderActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.near.NearFragment;
import com.example.administrator.redpacket.modlues.near.NearPostCardActivity;
import com.example.administrator.redpacket.modlues.near.bean.GetNearCard;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.CardApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearCardTest {

    /**
     * Static and only ever incremented, so each user() call in the run registers a mobile number
     * not used before. The first call yields 13900100001, because the increment happens before the
     * number is used.
     */
    private static long phone = 13900100000L;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        // The app and the card tables are reset for every test. Counts such as the zero rows
        // expected in publishMyCardThenFindItNearbyAndOnItsPage therefore hold in any test order.
        AppHarness.fresh();
        CardApi.reset();
        // Robolectric then reports these permissions as granted, so the screens' runtime
        // permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.VIBRATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        // As the welcome screen keeps the first fix.
        App.mLatitude = System.getProperty("redpacket.lat");
        // System.getProperty returns null for an unset property, so the location fields are null
        // unless the test run defines both properties.
        App.mLongitude = System.getProperty("redpacket.lng");
    }

    /**
     * Registers a new user with password "123456" but does not log in. Tests use it for the other
     * party, such as a card owner or an area owner.
     */
    private static State.User user() {
        phone++;
        return AppHarness.newUser(String.valueOf(phone), "123456");
    }

    /**
     * The login must use the same password that user() registered; it returns the user so tests
     * can read the mobile, uid and token.
     */
    private static State.User loggedIn() throws Exception {
        State.User u = user();
        AppHarness.login(u.mobile, "123456");
        return u;
    }

    /** Another user's card published at a position, through the publish endpoint as that user's app sends it. */
    static void card(State.User u, String name, String unit, String cateid, double lat, double lng)
            throws Exception {
        // Form-encoded body. The name and unit are URL-encoded because they hold Chinese text,
        // while the mobile, category, token and coordinates go in raw. A double prints with Java's
        // toString, so 30.573 is sent as "30.573".
        String body = "username=" + URLEncoder.encode(name, "UTF-8") + "&mobile=" + u.mobile + "&unit="
                + URLEncoder.encode(unit, "UTF-8") + "&cateid=" + cateid + "&lat=" + lat + "&lng=" + lng
                + "&token=" + u.token;
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.url()
                + "/plugin.php?id=api:newapi&c=hpcard&a=AddMp").openConnection();
        // With output enabled and a body written, HttpURLConnection sends the request as a POST.
        c.setDoOutput(true);
        // try-with-resources closes the request stream before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter matches only at the start of the input, so next() returns the whole
        // response. Asserting error "0" here makes a rejected publish fail at the seeding step
        // instead of later as a missing row.
        assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()
                .contains("\"error\":\"0\""));
    }

    /**
     * Polls until the text appears anywhere among the activity's texts. The final parameters let
     * the anonymous Callable capture them.
     */
    private static void waitText(final Activity a, final String text) throws Exception {
        AppHarness.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.texts(a).contains(text);
            }
        });
    }

    /**
     * Builds a new MainActivity through create, start and resume, then clicks each ll_tab child
     * whose text equals the title. Each child is cast to TextView, so a non-text child throws. If
     * no title matches, nothing is clicked and the default tab stays selected.
     */
    private static MainActivity tab(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        AppHarness.idle();
        return main;
    }

    /**
     * Returns the root view of the first NearFragment, or null if none has been added. A null
     * entry from getFragments fails instanceof and is skipped.
     */
    private static View nearView(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Returns -1 while the list has no adapter yet. Because of this, waitRows(a, 0) cannot pass
     * before the first answer has set an adapter; an empty answer gives 0.
     */
    private static int rows(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        return rv.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** Clicks, then waits for the list the answer rebuilds (a first page makes a new adapter). */
    private static void reload(final Activity a, View click, final int n) throws Exception {
        // The adapter identity is captured before the click. The wait needs a different adapter
        // object as well as n rows, so an old list that already had n rows cannot satisfy it.
        final Object before = ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
        click.performClick();
        AppHarness.waitFor(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter() != before && rows(a) == n;
            }
        });
        // Gives pending UI work another 100 ms after the condition holds, before the caller reads
        // views.
        AppHarness.idleFor(100);
    }

    /**
     * Unlike reload, this accepts the current adapter, so it suits the first load and in-place
     * updates.
     */
    private static void waitRows(final Activity a, final int n) throws Exception {
        AppHarness.waitFor(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(a) == n;
            }
        });
        AppHarness.idleFor(100);
    }

    /**
     * Two cards in different categories are seeded near the fixed location. Narrowing to one
     * category must leave one pager page and hide the other card.
     */
    @Test
    public void nearTabShowsCirclesOfACategoryAndOpensTheirCards() throws Exception {
        card(user(), "张三", "蜀香火锅", "411", 30.573, 104.067);
        card(user(), "李四", "天府软件", "911", 30.575, 104.064);
        final MainActivity main = tab("附近");
        // A pager count above one is taken to mean that circles of both seeded cards are shown;
        // rl_reset is passed along to the harness with the condition.
        AppHarness.waitFor("the circles", () -> ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount() > 1,
                main.findViewById(R.id.rl_reset));
        waitText(main, "蜀香火锅");
        assertTrue(AppHarness.texts(main).contains("天府软件"));
        main.findViewById(R.id.ll_14).performClick(); // 美食
        AppHarness.waitFor("the food circles", () -> ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount() == 1
                && !AppHarness.texts(main).contains("天府软件"), main.findViewById(R.id.ll_14));
        AppHarness.idleFor(100);
        assertFalse(AppHarness.texts(main).contains("天府软件"));
        ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
        // The listing opened from the single remaining page carries cateid "4", not the seeded
        // card's "411". Its one row must be the food card's owner.
        vp.getChildAt(0).performClick();
        NearPostCardActivity list = AppHarness.next(main);
        assertEquals("4", list.getIntent().getStringExtra("cateid"));
        waitRows(list, 1);
        assertTrue(AppHarness.texts(list).contains("张三"));

        // the soft keyboard's search action (no key event) opens the listing once, with the keyword
        EditText search = (EditText) nearView(main).findViewById(R.id.et_search);
        search.setText("火锅");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.idle();
        assertEquals("火锅", AppHarness.nextIntent(main).getStringExtra("keyword"));
        // Null here shows that the search action started exactly one activity.
        assertNull(AppHarness.nextIntent(main));
    }

    @Test
    public void nearbyListFiltersByDistanceTypeAndKeywordAndCollects() throws Exception {
        loggedIn();
        card(user(), "张三", "蜀香火锅", "411", 30.573, 104.067);
        card(user(), "王五", "老街面馆", "421", 30.574, 104.068);
        card(user(), "李四", "天府软件", "911", 30.60, 104.09);
        // A first listing is used only for quick toggles: each panel header is clicked twice
        // before its choices load.
        NearPostCardActivity early = Robolectric.buildActivity(NearPostCardActivity.class).setup().get();
        for (int panel : new int[]{R.id.ll_type, R.id.ll_type, R.id.ll_near, R.id.ll_near}) {
            early.findViewById(panel).performClick(); // each closed again before its choices arrive
        }
        // After the paired clicks the distance panel must be hidden again.
        assertEquals(View.GONE, early.findViewById(R.id.fl_distance).getVisibility());
        NearPostCardActivity list = Robolectric.buildActivity(NearPostCardActivity.class).setup().get();
        // All three cards are listed before any filter is applied, including the one at 30.60,
        // 104.09.
        waitRows(list, 3);
        list.findViewById(R.id.ll_near).performClick();
        waitText(list, "1km");
        // Reopening the distance header with "1km" offered yields a new list of 2 rows. The
        // dropped card is the one about 3 km north-east of the two near 30.573, 104.067.
        reload(list, list.findViewById(R.id.ll_near), 2);
        list.findViewById(R.id.ll_type).performClick();
        waitText(list, "美食");
        reload(list, list.findViewById(R.id.ll_type), 2); // 全部: no category, no crash
        EditText search = (EditText) list.findViewById(R.id.et_search);
        search.setText("火锅");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword narrows the two remaining cards to the one whose unit contains 火锅.
        waitRows(list, 1);
        assertTrue(AppHarness.texts(list).contains("张三"));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Only one row is shown, so child 0 is that row and its collect icon belongs to 张三's card.
        rv.getChildAt(0).findViewById(R.id.iv_collect).performClick();
        AppHarness.waitFor("collected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A fresh listing opened with the keyword extra reads the card again from the backend. Its
        // collect flag "1" shows that the collect was stored, not just toasted.
        NearPostCardActivity again = Robolectric.buildActivity(NearPostCardActivity.class,
                new Intent().putExtra("keyword", "火锅")).setup().get();
        waitRows(again, 1);
        assertEquals("1", ((GetNearCard.NearPacketBean) ((BaseQuickAdapter<?, ?>) ((RecyclerView)
                again.findViewById(R.id.recycler_view)).getAdapter()).getData().get(0)).getCollect());
    }

    @Test
    public void publishMyCardThenFindItNearbyAndOnItsPage() throws Exception {
        State.User me = loggedIn();
        NearPostCardActivity list = Robolectric.buildActivity(NearPostCardActivity.class).setup().get();
        // Relies on rows() returning -1 until the answer arrives, so this waits for a real empty
        // list.
        waitRows(list, 0);
        list.findViewById(R.id.m_right).performClick();
        PublishPostCardActivity publish = AppHarness.next(list);
        // Validation order: the name is checked first, then the mobile. Each failure shows a toast
        // and does not publish.
        publish.findViewById(R.id.m_right).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_name)).setText("赵六");
        publish.findViewById(R.id.m_right).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_mobile)).setText(me.mobile);
        ((EditText) publish.findViewById(R.id.et_unit)).setText("赵记茶馆");
        publish.findViewById(R.id.tv_type).performClick();
        final PublishPostCardActivity p = publish;
        // A one-element array lets the anonymous Callable pass the intent out, because captured
        // locals must be effectively final.
        final Intent[] asked = new Intent[1];
        AppHarness.waitFor("the category screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivityForResult removes the start it returns, so the poll keeps
                // reading until the category screen's start comes up.
                ShadowActivity.IntentForResult next = shadowOf(p).getNextStartedActivityForResult();
                asked[0] = next == null ? null : next.intent;
                return asked[0] != null && asked[0].getComponent().getClassName().equals(InstructTypeActivity.class.getName());
            }
        });
        // The category screen is built from the same intent only to check that it lists 美食. Its
        // answer is then delivered by hand below.
        Activity types = Robolectric.buildActivity(InstructTypeActivity.class, asked[0]).setup().get();
        assertTrue(AppHarness.texts(types).contains("美食"));
        // The category screen answers the picked category as its own pick does.
        shadowOf(publish).receiveResult(asked[0], Activity.RESULT_OK,
                new Intent().putExtra("id", "411").putExtra("type", "火锅"));
        publish.findViewById(R.id.m_right).performClick();
        // Publishing is taken as done once the publish screen has called finish.
        AppHarness.waitFor("published", publishFinished(publish));
        // The backend's user record now marks this user as having a card.
        assertEquals("1", me.hpcard);
        NearPostCardActivity found = Robolectric.buildActivity(NearPostCardActivity.class).setup().get();
        waitRows(found, 1);
        ((RecyclerView) found.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        PostCardContentActivity page = AppHarness.next(found);
        waitText(page, "赵记茶馆");
        page.findViewById(R.id.tv_chat).performClick();
        // On the user's own card, chat and follow are both refused with a toast, and each click
        // starts nothing.
        assertEquals("自己不能和自己聊天", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_add_focus).performClick();
        assertEquals("自己不能关注自己", ShadowToast.getTextOfLatestToast());
    }

    private static Callable<Boolean> publishFinished(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    @Test
    public void cardPageLikesCollectsFollowsChatsAndShares() throws Exception {
        State.User other = user();
        card(other, "张三", "蜀香火锅", "411", 30.573, 104.067);
        // The other user also gets a red packet; its id is later expected as the only row of the
        // card page's H5 tab.
        String rpid = FindTest.packet(other);
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        final PostCardContentActivity page = Robolectric.buildActivity(PostCardContentActivity.class,
                new Intent().putExtra("uid", other.uid)).setup().get();
        waitText(page, "蜀香火锅");
        page.findViewById(R.id.iv_greet).performClick();
        // The like count text changes from the greet icon's answer.
        waitText(page, "点赞1");
        page.findViewById(R.id.tv_collect).performClick();
        AppHarness.waitFor("collected", toast("收藏成功"));
        page.findViewById(R.id.tv_add_focus).performClick();
        // After the follow answer, the button offers to cancel the follow.
        waitText(page, "取消关注");
        page.findViewById(R.id.tv_phone).performClick();
        // The phone button starts a dial intent whose data is the owner's mobile as a tel: URI.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals("tel:" + other.mobile, dial.getDataString());
        page.findViewById(R.id.tv_contact).performClick();
        Intent contact = shadowOf(page).getNextStartedActivity();
        assertEquals(other.mobile, contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        page.findViewById(R.id.tv_share).performClick();
        AppHarness.idle();
        // Picks the share dialog's item at index 2, which must end in the success toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppHarness.idle();
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_chat).performClick();
        assertEquals(other.uid, shadowOf(page).getNextStartedActivity().getStringExtra(ChatActivity.TOUID));
        // the red-packet tab's H5 page: the owner's packets, a picture tapped there opens large
        WebView web = (WebView) ((ViewPager) page.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.web_view);
        // Waits until the WebView has been asked to load some URL before its rows are read.
        AppHarness.waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(Arrays.asList(rpid), AppHarness.pageRows(web));
        FindTest.opensSecondPicture(web, page, "1", "[\"a.png\",\"b.png\"]");
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void kandianShowsNoticesAndScansUrlsAndCards() throws Exception {
        MainActivity out = tab("看点");
        out.findViewById(R.id.ll_scan).performClick();
        // While logged out, the scan entry opens the login screen instead of the scanner.
        assertTrue(AppHarness.next(out) instanceof LoginActivity);
        State.User other = user();
        card(other, "张三", "蜀香火锅", "411", 30.573, 104.067);
        loggedIn();
        MainActivity main = tab("看点");
        waitText(main, "看点上线啦，扫码即可查看名片");
        // CaptureActivity.supply sets the text the scanner returns. A plain URL must open a web
        // screen carrying that URL as its "url" extra.
        CaptureActivity.supply("http://app.example/qr.html");
        main.findViewById(R.id.ll_scan).performClick();
        scanned(main);
        Activity web = AppHarness.next(main);
        assertEquals("http://app.example/qr.html", web.getIntent().getStringExtra("url"));
        // JSON of type "qrcode" with a uid opens that user's card page.
        CaptureActivity.supply("{\"type\":\"qrcode\",\"data\":{\"uid\":\"" + other.uid + "\"}}");
        main.findViewById(R.id.ll_scan).performClick();
        scanned(main);
        PostCardContentActivity page = AppHarness.next(main);
        waitText(page, "蜀香火锅");
    }

    /** Runs the scanner the hub started and hands its answer back. */
    private static void scanned(MainActivity main) throws Exception {
        // Takes the hub's pending start-for-result; if the hub started none, this is null and the
        // next line throws.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Building the scanner through setup lets it produce its supplied result code and intent,
        // which go back to the hub as a real result would.
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        shadowOf(main).receiveResult(asked.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        AppHarness.idle();
    }

    @Test
    public void cityOwnerHubOffersPurchaseToNonOwnersAndShowsEarningsAndRanking() throws Exception {
        State.User me = loggedIn();
        Map<String, String> ad = new HashMap<>();
        ad.put("pic", "data/attachment/ad/1.png");
        ad.put("link_url", "apipage/ad.html");
        CardApi.ADS.add(ad);
        MainActivity main = tab("看点");
        main.findViewById(R.id.tv_city_hobby).performClick();
        CityHobbyActivity hub = AppHarness.next(main);
        // With one ad in CardApi.ADS, the hub lists one row. A user who owns no town shows
        // earnings of "0.00元".
        waitRows(hub, 1);
        waitText(hub, "0.00元");
        hub.findViewById(R.id.tv_look).performClick();
        AppHarness.idle();
        // The offer (before the owner answer a tap asks for it first; the city home may show its notice dialog meanwhile).
        AppHarness.shownDialog(android.R.id.button1).findViewById(android.R.id.button1).performClick();
        AppHarness.idle();
        assertTrue(AppHarness.next(hub) instanceof ApplyCityHolderActivity);

        // The user becomes owner of town "113" and gets 12.5 in profit, which the hub shows with
        // two decimals as "12.50元".
        CardApi.OWNERS.put("113", me.uid);
        CardApi.addProfit(me.uid, "广告分成", 12.5);
        final CityHobbyActivity owner = Robolectric.buildActivity(CityHobbyActivity.class).setup().get();
        waitText(owner, "12.50元");
        owner.findViewById(R.id.tv_look).performClick();
        CityBonusActivity bonus = AppHarness.next(owner);
        waitText(bonus, "广告分成");
        for (int i = 0; i < 10; i++) {
            // Ten more owners under keys "90" to "99" bring the total to eleven for the ranking.
            CardApi.OWNERS.put("9" + i, user().uid);
        }
        owner.findViewById(R.id.tv_city_rank).performClick();
        CityRankActivity rank = AppHarness.next(owner);
        waitText(rank, me.nickname);
        // eleven owners: three in the header, seven listed, and the list's end asks for the eleventh
        AppHarness.waitFor("the second page", () -> {
            ForumTest.layout(rank.findViewById(R.id.recycler_view));
            return rows(rank) == 8;
        });
    }

    @Test
    public void adRecommendationsContactTheAreaOwner() throws Exception {
        State.User owner = user();
        Map<String, String> ad = new HashMap<>();
        ad.put("pic", "data/attachment/ad/1.png");
        ad.put("link_url", "apipage/ad.html");
        CardApi.ADS.add(ad);
        loggedIn();
        MainActivity main = tab("看点");
        main.findViewById(R.id.ll_ad_recommend).performClick();
        AdRecommendActivity ads = AppHarness.next(main);
        waitRows(ads, 1);
        // The tap is repeated on each poll until some start is recorded. peekNextStartedActivity
        // leaves that start for AppHarness.next to take.
        AppHarness.waitFor("the area owner", () -> {
            ads.findViewById(R.id.m_right).performClick();
            return shadowOf(ads).peekNextStartedActivity() != null;
        });
        // With no owner for the area, the button leads to the owner application screen.
        assertTrue(AppHarness.next(ads) instanceof ApplyCityHolderActivity);
        // Owned from now on (the city home keeps the located town in App, so the first half goes by no owner).
        CardApi.OWNERS.put("113", owner.uid);
        // Both CardApi and App use the same town key, so the second screen finds this owner.
        App.town_id = "113";
        AdRecommendActivity ads2 = Robolectric.buildActivity(AdRecommendActivity.class).setup().get();
        waitRows(ads2, 1);
        AppHarness.waitFor("the area owner", () -> {
            ads2.findViewById(R.id.m_right).performClick();
            return shadowOf(ads2).peekNextStartedActivity() != null;
        });
        // With an owner, the same button opens a chat addressed to the owner's uid.
        assertEquals(owner.uid, shadowOf(ads2).getNextStartedActivity().getStringExtra(ChatActivity.TOUID));
    }
}
