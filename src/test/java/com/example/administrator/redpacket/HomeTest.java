/*
 * Exercises the home screens under Robolectric: the city home with its owner, spread users and
 * nearby packets, and the cards home with hot words, filters, a daily popup ad and its two card
 * lists. It also covers market circles and business listings, with publishing, detail and editing.
 * Tests arrange data through AppHarness users and API calls, or by editing the shared backend
 * State and CardApi directly. They then start MainActivity or a screen and poll until the answers
 * show. Results of screens started for a result are delivered by hand, innermost first, and
 * several helpers build adapter rows or lay views out themselves.
 */
package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.EntrepreneurshipActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.EntrepreneurshipDetailActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.EntrepreneurshipManagerActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.InstructTypeActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.MacketLocationActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.MaketCircleActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PublishEntrepreneurshipActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.GetMaketCircle;
import com.example.administrator.redpacket.modlues.firstPage.fragment.Home1Fragment;
import com.example.administrator.redpacket.modlues.firstPage.fragment.HomeItem1Fragment;
import com.example.administrator.redpacket.modlues.mine.fragment.MineFragment;
import com.example.administrator.redpacket.modlues.near.bean.GetNearCard;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jph.takephoto.app.TakePhotoStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.CardApi;
import backend.State;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Added to each user number, so users made within the same time window still get distinct
     * numbers.
     */
    private static int phones;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
        // Location permission is granted, and the coordinates the welcome screen would store are
        // set directly, so home requests use this fixed position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // What WelcomeActivity keeps from the location.
        App.mLatitude = "30.572";
        App.mLongitude = "104.066";
    }

    private static State.User user() {
        // Example: nanoTime % 100000 = 12345 and phones = 2 give 13700000000 + 12345000 + 2 =
        // 13712345002. The time part varies the numbers between runs, the counter within one run.
        String phone = String.valueOf(13700000000L + (System.nanoTime() % 100000) * 1000 + phones++);
        return AppHarness.newUser(phone, "123456");
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHarness.idle();
    }

    private static void waitText(final Activity a, final int id, final String text) throws Exception {
        // Waits for the whole text to be equal, not merely contained.
        AppHarness.waitFor(text, () -> text.equals(text(a, id).getText().toString()));
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void cityHomeShowsTheAreaItsOwnerAndTheSpreadUsers() throws Exception {
        // Each spread user gets spread_money from the clock minus i, so spread[0] holds the
        // largest value; it is expected in the first slot, tv_name_1.
        State.User[] spread = {user(), user(), user()};
        for (int i = 0; i < 3; i++) {
            spread[i].spread_money = String.valueOf(System.currentTimeMillis() - i);
        }
        NearbyRedPacketTest.placePacket("家门口的红包");
        MainActivity home = main();
        // With no owner set for the town, the description invites taking the town.
        waitText(home, R.id.tv_desc, "够胆量来占领城主");
        // the packets around, nearest first: the newest of those placed where the phone is comes last
        RecyclerView packets = (RecyclerView) home.findViewById(R.id.item_picker);
        MainActivity shown = home;
        // The list is scrolled to its end on every poll because the wanted packet is expected
        // last, and only bound rows contribute texts.
        AppHarness.waitFor("the packets around", () -> {
            packets.scrollToPosition(packets.getAdapter().getItemCount() - 1);
            return AppHarness.texts(shown).contains("家门口的红包");
        });
        assertEquals("成都市 武侯区", text(home, R.id.tv_location).getText().toString());
        assertEquals(spread[0].nickname, text(home, R.id.tv_name_1).getText().toString());
        assertEquals("113", App.town_id);
        assertTrue(text(home, R.id.tv_hot_discuss_number).getText().toString().endsWith("人热议"));
        // While logged out, the become-owner button leads to login.
        click(home, R.id.tv_want_city_holder);
        assertTrue(AppHarness.next(home) instanceof LoginActivity);
        click(home, R.id.tv_entreneurship);
        assertTrue(AppHarness.next(home) instanceof EntrepreneurshipActivity);

        State.User me = user();
        AppHarness.login(me.mobile, "123456");
        // Registering spread[1] as owner of this town in CardApi makes the next home show that
        // owner; the mapping is removed at the end.
        CardApi.OWNERS.put(App.town_id, spread[1].uid);
        home = main();
        waitText(home, R.id.tv_desc, spread[1].nickname);
        // Following is kept by the server, so a newly built home still shows 已关注.
        click(home, R.id.tv_focus_1);
        waitText(home, R.id.tv_focus_1, "已关注");
        // Once logged in, the owner button opens a chat with the owner's uid.
        click(home, R.id.tv_want_city_holder);
        Intent chat = AppHarness.nextIntent(home);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(spread[1].uid, chat.getStringExtra(ChatActivity.TOUID));
        home = main();
        waitText(home, R.id.tv_desc, spread[1].nickname);
        assertEquals("已关注", text(home, R.id.tv_focus_1).getText().toString());
        CardApi.OWNERS.remove(App.town_id);
    }

    @Test
    public void cityHomeShowsItsPacketsAndPostsWithFewerThanThreeSpreadUsers() throws Exception {
        NearbyRedPacketTest.placePacket("两人城的红包");
        List<State.User> all;
        // Under the State lock, users are cut down to the packet sender, leaving fewer than three
        // spread users. retainAll on the values view removes the other map entries.
        synchronized (State.class) {
            all = new ArrayList<>(State.users.values());
            State.users.values().retainAll(Arrays.asList(NearbyRedPacketTest.sender));
        }
        try {
            MainActivity home = main();
            AppHarness.waitFor("the hot post", () -> text(home, R.id.tv_hot_discuss_number).getText().toString().endsWith("人热议"));
            RecyclerView packets = (RecyclerView) home.findViewById(R.id.item_picker);
            packets.scrollToPosition(packets.getAdapter().getItemCount() - 1);
            AppHarness.idle();
            assertTrue(AppHarness.texts(home).contains("两人城的红包"));
        } finally {
            synchronized (State.class) {
                State.users.clear();
                for (State.User u : all) {
                    State.users.put(u.uid, u);
                }
            }
        }
    }

    /**
     * Returns null when no dialog holds a view with that id, so waits can poll for a dialog's
     * arrival or absence.
     */
    private static View shownDialogWith(int id) {
        Dialog d = AppHarness.dialogWith(id);
        return d == null ? null : d.findViewById(id);
    }

    /**
     * The row is built straight from the adapter, so it need not be laid out; its first non-empty
     * text is returned.
     */
    private static String item(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        return firstText(list.getAdapter().getView(position, null, list));
    }

    /**
     * Returns -1 until an adapter is set, so a count wait cannot pass early.
     */
    private static int count(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /**
     * Depth-first search. A TextView's own text is returned even when empty; a group returns its
     * first non-empty text, or "" if there is none.
     */
    private static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) {
                return t;
            }
        }
        return "";
    }

    @Test
    public void cardsHomeHasHotWordsFiltersAndAPopupAdOnceADay() throws Exception {
        final MainActivity home = main();
        // town_id becomes non-empty once the city home has loaded; only then is the cards tab,
        // child 1 of ll_tab, opened.
        AppHarness.waitFor("the city home", () -> !App.town_id.isEmpty());
        ((LinearLayout) home.findViewById(R.id.ll_tab)).getChildAt(1).performClick();
        AppHarness.idle();
        final LinearLayout hot = (LinearLayout) home.findViewById(R.id.ll_hot_word);
        // Waits for three hot words and the popup ad together. Tapping the ad's picture must open
        // a page with the first seeded popup ad's link_url.
        AppHarness.waitFor("hot words", () -> hot.getChildCount() == 3 && shownDialogWith(R.id.iv_pic) != null);
        shownDialogWith(R.id.iv_pic).performClick();
        AppHarness.idle();
        assertEquals(State.seed().getAsJsonObject("hpcard").getAsJsonArray("popup_ads").get(0).getAsJsonObject()
                .get("link_url").getAsString(), AppHarness.nextIntent(home).getStringExtra("url"));

        // Tapping a hot word searches it; the history list then holds two entries, with 火锅 first.
        hot.getChildAt(0).performClick();
        AppHarness.waitFor("the search history", () -> count(home, R.id.lv_history) == 2);
        assertEquals("火锅", item(home, R.id.lv_history, 0));
        // Each filter is opened and its contents checked: zone shows 武侯区, the first type list has
        // 11 entries with 美食 at index 4, and distances has 4.
        click(home, R.id.ll_zone);
        click(home, R.id.fl_zone);
        assertEquals("武侯区", text(home, R.id.tv_zone).getText().toString());
        click(home, R.id.ll_type);
        AppHarness.waitFor("the types", () -> count(home, R.id.lv_type_1) == 11);
        assertEquals("美食", item(home, R.id.lv_type_1, 4));
        click(home, R.id.ll_near);
        AppHarness.waitFor("the distances", () -> count(home, R.id.lv_distance_2) == 4);

        // A second home shows the hot words but, after another half second, no popup ad.
        MainActivity again = main();
        ((LinearLayout) again.findViewById(R.id.ll_tab)).getChildAt(1).performClick();
        AppHarness.idle();
        final LinearLayout hot2 = (LinearLayout) again.findViewById(R.id.ll_hot_word);
        AppHarness.waitFor("hot words", () -> hot2.getChildCount() == 3);
        AppHarness.idleFor(500);
        assertNull(shownDialogWith(R.id.iv_pic));
    }

    /** The names on the cards home's nearby page, or its recently active page (the one with arguments). */
    private static List<String> cardNames(MainActivity main, boolean active) {
        List<String> names = new ArrayList<>();
        // For each Home1Fragment, its HomeItem1Fragment pages are chosen by whether they carry
        // arguments. A page whose list has no adapter yet adds no names.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof Home1Fragment)) {
                continue;
            }
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof HomeItem1Fragment && (page.getArguments() != null) == active) {
                    RecyclerView.Adapter<?> adapter = ((RecyclerView) page.getView().findViewById(R.id.rv_near)).getAdapter();
                    for (Object c : adapter == null ? new ArrayList<>() : ((BaseQuickAdapter<?, ?>) adapter).getData()) {
                        names.add(((GetNearCard.NearPacketBean) c).getUsername());
                    }
                }
            }
        }
        return names;
    }

    @Test
    public void cardsHomeListsTheNearestAndTheRecentlyActiveFirst() throws Exception {
        // Card state is reset, so only the two cards made here compete.
        CardApi.reset();
        State.User near = user();
        State.User far = user();
        // near sits almost on the fixed phone position and far farther off, both with category
        // 411; the nearby list must put near first.
        NearCardTest.card(near, "近邻", "近邻小店", "411", 30.5721, 104.0661);
        NearCardTest.card(far, "远客", "远客小店", "411", 30.58, 104.07);
        // The pause and then far's account call give far the later activity, which the recently
        // active list must put first.
        Thread.sleep(10);
        AppHarness.api(far, "id=api:member&act=account");
        MainActivity main = main();
        ((LinearLayout) main.findViewById(R.id.ll_tab)).getChildAt(1).performClick();
        AppHarness.waitFor("both lists", () -> cardNames(main, false).size() >= 2 && cardNames(main, true).size() == 2);
        // After both lists fill, another half second and an idle pass before the order is checked.
        Thread.sleep(500);
        AppHarness.idle();
        assertEquals(Arrays.asList("近邻", "远客"), cardNames(main, false));
        assertEquals(Arrays.asList("远客", "近邻"), cardNames(main, true));
    }

    private static List<String> circles(Activity a) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.rv_near)).getAdapter();
        for (Object c : adapter == null ? new ArrayList<>() : ((BaseQuickAdapter<?, ?>) adapter).getData()) {
            names.add(((GetMaketCircle.MaketCircle) c).cate_name);
        }
        return names;
    }

    /**
     * The RecyclerView is measured and laid out at 720 by 1280 by hand so its rows exist as
     * children. position indexes those children, which matches the adapter position only while the
     * list is unscrolled. Returns the screen the tap started.
     */
    private static <T extends Activity> T tapRow(Activity a, int id, int position) throws Exception {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        rv.getChildAt(position).performClick();
        AppHarness.idle();
        return AppHarness.next(a);
    }

    @Test
    public void marketCirclesFilterByTownAndType() throws Exception {
        State.User me = user();
        AppHarness.login(me.mobile, "123456");
        MainActivity home = main();
        AppHarness.waitFor("the city home", () -> !App.town_id.isEmpty());
        ((LinearLayout) home.findViewById(R.id.ll_tab)).getChildAt(1).performClick();
        AppHarness.idle();
        // On the cards tab, tv_more_select opens market circles, and three circles are expected
        // for the city.
        click(home, R.id.tv_more_select);
        final MaketCircleActivity circle = AppHarness.next(home);
        AppHarness.waitFor("the circles", () -> circles(circle).size() == 3);
        assertEquals(Arrays.asList("天府软件园", "春熙路火锅街", "中山路美食街"), circles(circle));

        click(circle, R.id.tv_location);
        final MacketLocationActivity towns = AppHarness.next(circle);
        AppHarness.waitFor("the towns", () -> ((RecyclerView) towns.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4);
        ((RecyclerView) towns.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // Tapping the first town finishes the picker. Its result is delivered to the circles
        // screen along with the intent that started it; the location then reads 锦江区, and only that
        // town's circle remains.
        assertTrue(towns.isFinishing());
        shadowOf(circle).receiveResult(shadowOf(circle).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(towns).getResultIntent());
        assertEquals("锦江区", text(circle, R.id.tv_location).getText().toString());
        AppHarness.waitFor("the town's circles", () -> circles(circle).equals(Arrays.asList("春熙路火锅街")));

        // The type picker goes three levels: row 3, then row 0, then row 0, confirmed on the leaf.
        // Each result is passed back by hand with the request code the parent used, and the top
        // level finishes once its child answers.
        click(circle, R.id.tv_type);
        InstructTypeActivity types = AppHarness.waitForNext(circle);
        ListView list = (ListView) types.findViewById(R.id.list_view);
        list.performItemClick(null, 3, 0);
        InstructTypeActivity child = AppHarness.next(types);
        ((ListView) child.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        InstructTypeActivity leaf = AppHarness.next(child);
        ((ListView) leaf.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        click(leaf, R.id.m_right);
        shadowOf(child).callOnActivityResult(shadowOf(child).getNextStartedActivityForResult().requestCode,
                Activity.RESULT_OK, shadowOf(leaf).getResultIntent());
        shadowOf(types).callOnActivityResult(shadowOf(types).getNextStartedActivityForResult().requestCode,
                Activity.RESULT_OK, shadowOf(child).getResultIntent());
        assertTrue(types.isFinishing());
        shadowOf(circle).callOnActivityResult(shadowOf(circle).getNextStartedActivityForResult().requestCode,
                Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("火锅", text(circle, R.id.tv_type).getText().toString());
        AppHarness.waitFor("the circles of that type", () -> circles(circle).equals(Arrays.asList("春熙路火锅街")));
    }

    /** Taps the row titled title in a listings list under root; true when found. */
    private static boolean tapListing(View root, String title) {
        // Rows are built from the adapter rather than read from the screen, so a listing is found
        // even when it is not laid out; the click goes to item_box of that new row.
        if (root instanceof PullToRefreshListView) {
            ListView lv = ((PullToRefreshListView) root).getRefreshableView();
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                View row = lv.getAdapter().getView(i, null, lv);
                TextView t = (TextView) row.findViewById(R.id.tv_title);
                if (t != null && title.equals(t.getText().toString())) {
                    row.findViewById(R.id.item_box).performClick();
                    AppHarness.idle();
                    return true;
                }
            }
        }
        // Any other view is searched child by child, depth-first, stopping at the first match.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tapListing(((ViewGroup) root).getChildAt(i), title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confirms the latest dialog, such as a picker, through its tv_ok button.
     */
    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppHarness.idle();
    }

    /** Publishes a trade-2 listing of the seller's with the given number of pictures. */
    private static void publishListing(State.User seller, String title, String content, int pictures) throws Exception {
        // The form is posted straight to the backend's publish action with the seller's token,
        // without the app. Trade 2 listings are later found on the pager's page 1.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("addr_province", "1").addFormDataPart("addr_city", "11")
                .addFormDataPart("area_province", "1").addFormDataPart("area_city", "11")
                .addFormDataPart("trade", "2").addFormDataPart("fund", "1").addFormDataPart("crowd", "1")
                .addFormDataPart("found_time", "2015").addFormDataPart("website", "http://school.example")
                .addFormDataPart("tel", "028-1234").addFormDataPart("title", title).addFormDataPart("content", content);
        for (int i = 0; i < pictures; i++) {
            // Each picture is a two-byte PNG part named pic[0], pic[1], and so on.
            form.addFormDataPart("pic[" + i + "]", i + ".png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2}));
        }
        String answer = new OkHttpClient().newCall(new Request.Builder().url(Backend.url()
                + "/plugin.php?id=api:business&act=publish&token=" + seller.token).post(form.build()).build()).execute().body().string();
        // When error is not "0", the answer text becomes the failure message.
        assertTrue(answer, answer.contains("\"error\":\"0\""));
    }

    /** The 项目详情 page a tap on the listing opens, its page's answer checked: title, text and pictures. */
    private static EntrepreneurshipDetailActivity detail(Activity list, String title, String content, int pictures)
            throws Exception {
        assertTrue(tapListing(list.getWindow().getDecorView(), title));
        EntrepreneurshipDetailActivity detail = AppHarness.next(list);
        // The detail data is the JSON answer AppHarness.pageAnswer reads from the page's WebView.
        // Every image URL in it must answer HTTP 200.
        JsonObject answer = AppHarness.pageAnswer((WebView) detail.findViewById(R.id.web_view));
        assertEquals(answer.toString(), "0", answer.get("error").getAsString());
        JsonObject page = answer.getAsJsonObject("data");
        assertEquals(title, page.get("title").getAsString());
        assertEquals(content, page.get("content").getAsString());
        assertEquals(pictures, page.getAsJsonArray("imgs").size());
        for (JsonElement img : page.getAsJsonArray("imgs")) {
            assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(img.getAsString()).build()).execute().code());
        }
        return detail;
    }

    @Test
    public void businessListingsByTradeAndTheirDetail() throws Exception {
        State.User seller = user();
        // Titles carry the seller's uid, so they stay distinct between users.
        final String title = "少儿编程加盟" + seller.uid, other = "老街面馆加盟" + seller.uid;
        publishListing(seller, title, "招商", 1);
        publishListing(seller, other, "面馆招商，两张图", 2);

        final EntrepreneurshipActivity business = Robolectric.buildActivity(EntrepreneurshipActivity.class).setup().get();
        final TabLayout tabs = (TabLayout) business.findViewById(R.id.tab_layout);
        // There are two trade tabs, and the second, 教育, is where the trade 2 listings show.
        AppHarness.waitFor("the trades", () -> tabs.getTabCount() == 2);
        assertEquals("教育", tabs.getTabAt(1).getText().toString());
        ((ViewPager) business.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppHarness.idle();
        AppHarness.waitFor("the listings", () -> AppHarness.texts(business).contains(title)
                && AppHarness.texts(business).contains(other));
        detail(business, other, "面馆招商，两张图", 2);
        EntrepreneurshipDetailActivity detail = detail(business, title, "招商", 1);
        // The buttons below are tapped only after the latest dialog has closed.
        AppHarness.waitFor("the seller", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(detail, R.id.rl_custom_server);
        // Customer service dials the listing's tel, the official site opens its website, and ask
        // opens a chat with the seller.
        assertEquals("tel:028-1234", shadowOf(detail).getNextStartedActivity().getData().toString());
        click(detail, R.id.rl_office_web);
        assertEquals("http://school.example", AppHarness.nextIntent(detail).getStringExtra("url"));
        click(detail, R.id.rl_ask);
        assertEquals(seller.uid, AppHarness.nextIntent(detail).getStringExtra(ChatActivity.TOUID));

        // id "0" matches no listing, so the page answer must report error 1 with 信息不存在.
        EntrepreneurshipDetailActivity unknown = Robolectric.buildActivity(EntrepreneurshipDetailActivity.class,
                new Intent().putExtra("id", "0")).setup().get();
        JsonObject answer = AppHarness.pageAnswer((WebView) unknown.findViewById(R.id.web_view));
        assertEquals("1", answer.get("error").getAsString());
        assertEquals("信息不存在", answer.get("errmsg").getAsString());
    }

    @Test
    public void publishEditAndDeleteAPictureOfMyListing() throws Exception {
        State.User me = user();
        me.vip = "1";
        AppHarness.login(me.mobile, "123456");
        File pic = File.createTempFile("pic", ".png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        // The album tap will deliver this temp file as the picked picture, through
        // TakePhotoStandIn.
        TakePhotoStandIn.supply(pic);
        final PublishEntrepreneurshipActivity publish = Robolectric.buildActivity(PublishEntrepreneurshipActivity.class).setup().get();
        // Until the regions arrive the address and the area are missing.
        AppHarness.waitFor("the regions", () -> {
            publish.findViewById(R.id.tv_submit).performClick();
            String toast = ShadowToast.getTextOfLatestToast();
            // The wait ends once submit no longer stops at the address or the area.
            return !"所属地址不能为空".equals(toast) && !"招商区域不能为空".equals(toast);
        });
        // The four pickers are checked in order. Each submit must stop at the next empty picker's
        // toast; that picker is then opened and confirmed with its default choice.
        String[] toasts = {"所属行业不能为空", "启动资金不能为空", "适合人群不能为空", "启动时间不能为空"};
        int[] pickers = {R.id.ll_trade, R.id.ll_fund, R.id.ll_crownd, R.id.ll_year};
        for (int i = 0; i < 4; i++) {
            click(publish, R.id.tv_submit);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            click(publish, pickers[i]);
            ok();
        }
        // The text fields are filled one per pass, each submit coming before its field is set.
        for (int id : new int[]{R.id.et_web, R.id.et_hot_line, R.id.et_title, R.id.et_content}) {
            click(publish, R.id.tv_submit);
            ((TextView) publish.findViewById(id)).setText("连锁奶茶");
        }
        click(publish, R.id.tv_submit);
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
        // tv_album supplies the picture from TakePhotoStandIn, clearing the missing-picture check.
        click(publish, R.id.tv_album);
        // The address and the investment area share the two-wheel dialog. More than four city rows
        // means the cities arrived, and ok confirms 四川省成都市.
        for (int id : new int[]{R.id.ll_address, R.id.ll_address1}) {
            click(publish, id);
            // The province wheel is let go on its first row: its cities are asked for.
            ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv))
                    .onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            AppHarness.idleFor(300);
            final ViewGroup cities = (ViewGroup) ((WheelView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.wheel_view_wv1)).getChildAt(0);
            // Polls the city wheel's first child until it holds more than four rows.
            AppHarness.waitFor("the cities", () -> cities.getChildCount() > 4);
            ok();
        }
        assertEquals("四川省成都市", text(publish, R.id.tv_address).getText().toString());
        click(publish, R.id.tv_submit);
        // A successful publish finishes the screen.
        AppHarness.waitFor("publish", publish::isFinishing);

        // a publisher is a business: the mine tab's brand entry opens my listings
        MainActivity main = main();
        MineFragment tab = WalletTest.mine(main);
        // The brand entry is tapped on each poll until a started activity appears.
        AppHarness.waitFor("the brand entry", () -> {
            tab.getView().findViewById(R.id.rl_mine_brand).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        final Activity mine = AppHarness.next(main);
        assertTrue(mine instanceof EntrepreneurshipManagerActivity);
        AppHarness.waitFor("my listing", () -> AppHarness.texts(mine).contains("连锁奶茶"));
        assertTrue(tapListing(mine.getWindow().getDecorView(), "连锁奶茶"));
        final PublishEntrepreneurshipActivity edit = AppHarness.next(mine);
        final RecyclerView pics = (RecyclerView) edit.findViewById(R.id.icon_recycler_view);
        // The edit screen's picture list must hold two items; it is laid out by hand so child 0
        // exists for the long click.
        AppHarness.waitFor("the stored picture", () -> pics.getAdapter().getItemCount() == 2);
        pics.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pics.layout(0, 0, 720, 400);
        pics.getChildAt(0).findViewById(R.id.img).performLongClick();
        AppHarness.idle();
        // Confirming the dialog deletes the stored picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_que).performClick();
        AppHarness.waitFor("the picture deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) edit.findViewById(R.id.et_title)).setText("连锁咖啡");
        // With the stored picture deleted, submit stops at the missing-picture check until the
        // album supplies one again.
        click(edit, R.id.tv_submit);
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.tv_album);
        click(edit, R.id.tv_submit);
        AppHarness.waitFor("the edit", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A newly built manager screen must show the new title.
        final EntrepreneurshipManagerActivity again = Robolectric.buildActivity(EntrepreneurshipManagerActivity.class).setup().get();
        AppHarness.waitFor("the edited listing", () -> AppHarness.texts(again).contains("连锁咖啡"));
    }
}
