/*
 * Robolectric tests for the red-packet screens: grab-tab map markers, the paged nationwide list,
 * the send form with its place and audience pickers and pay dialog, puzzle packets, the card
 * group, the ad tab and forum sections. Packets are placed directly through AppHarness.api by a
 * funded sender made in placePacket, which also stores that sender in a static field. Screens are
 * then driven by clicks and polled until answers arrive. A picker is opened with forResult and its
 * answer is handed back with deliver, so those two calls must come in that order.
 */
package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.chat.bean.LocationInfoBean;
import com.example.administrator.redpacket.modlues.grap.GrapFragment;
import com.example.administrator.redpacket.modlues.grap.NationwideRedPacketActivity;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.modlues.recommend.activity.ActionInstrudutionActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseAddressActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.RedPacketContent1Activity;
import com.example.administrator.redpacket.modlues.recommend.been.RecommendInfo;
import com.example.administrator.redpacket.modlues.recommend.fragment.MoreFragment;
import com.example.administrator.redpacket.modlues.recommend.fragment.RedPacketFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseLimiteDetailActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;
import com.jph.takephoto.app.TakePhotoStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyRedPacketTest {

    /**
     * Shared by all tests in the run and pre-incremented, so numbers start at 13900090001. Past
     * 9999 the format grows wider than four digits.
     */
    private static int phones;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // FileProvider keeps the storage roots of the first test that used it; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static String phone() {
        // %04d pads the counter to four digits: counter 7 gives "13900090007".
        return "1390009" + String.format("%04d", ++phones);
    }

    /** A sender with money and a pay password who placed a puzzle packet of 2 shares where the phone is. */
    static State.User sender;

    /**
     * Each call makes a new sender with a balance of 10.00 and pay password "123456", set before
     * the create call that spends them. It places 2.00 in 2 shares at 30.572, 104.066 with puzzle
     * "1+1", answer "2" and one ad block. It returns the raw response, whose data.rpid other tests
     * parse, so each grab in these tests expects 1.00.
     */
    static String placePacket(String title) throws Exception {
        sender = AppHarness.newUser(phone(), "pwd123");
        sender.amount = "10.00";
        sender.paypwd = "123456";
        return AppHarness.api(sender, "id=api:redpaper&act=create&paypwd=123456&amount=2&nums=2&scope=0"
                + "&lat=30.572&lng=104.066&address=" + enc("天府大道") + "&puzzle=" + enc("1+1") + "&truth=2&title[0]="
                + enc(title) + "&content[0]=" + enc("广告内容"));
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text,
     * or null. Callers that climb from the result fail with a NullPointerException when nothing
     * matches.
     */
    static View find(View root, final String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The main screen with the given tab selected. */
    static MainActivity tab(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.idle();
        // Unlike NearCardTest.tab, this looks through the whole tab bar for the text and throws if
        // no tab has it.
        find(main.findViewById(R.id.ll_tab), title).performClick();
        AppHarness.idle();
        return main;
    }

    /**
     * Returns the root view of the first GrapFragment, or null before that tab has been created.
     */
    static View grabView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GrapFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** The packet's screen: its ad page, then the open page; the open button shows the packet's dialog. */
    static Dialog openDialog(final RedPacketContent2Activity content, String title) throws Exception {
        AppHarness.waitFor("ad pages", () -> AppHarness.texts(content).contains("广告内容"));
        assertTrue(AppHarness.texts(content).contains(title));
        // The newest dialog is remembered first, so the wait ends only on a dialog shown by this
        // click, not on an older one.
        final Dialog before = ShadowDialog.getLatestDialog();
        content.findViewById(R.id.iv_open).performClick();
        AppHarness.waitFor("the packet dialog", () -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the answer, opens, and waits for the answer of the backend. */
    static void answer(RedPacketContent2Activity content, Dialog dialog, String truth) throws Exception {
        ((EditText) dialog.findViewById(R.id.et_answer)).setText(truth);
        dialog.findViewById(R.id.tv_open).performClick();
        // The wait also ends on a refused grab: both the wrong-answer and already-grabbed cases in
        // these tests pass through here.
        AppHarness.waitFor("the grab", content::isFinishing);
    }

    @Test
    public void grabTabShowsNearbyPacketsAndGrabsOnce() throws Exception {
        placePacket("开业大酬宾");
        State.User me = AppHarness.newUser(phone(), "pwd123");
        AppHarness.login(me.mobile, "pwd123");
        final MainActivity main = tab("抢红包");
        AppHarness.waitFor("markers", () -> markerTitles(main).contains("开业大酬宾"),
                grabView(main).findViewById(R.id.rl_refresh));
        View grab = grabView(main);
        // The map view's first child is used as the marker layer, with one clickable child per
        // marker.
        ViewGroup layer = (ViewGroup) ((MapView) grab.findViewById(R.id.bmapView)).getChildAt(0);
        // Clicks markers in order until the card shows this title. There is no bound: if no marker
        // matches, getChildAt returns null and the click throws.
        for (int i = 0; !((TextView) grab.findViewById(R.id.tv_title)).getText().toString().equals("开业大酬宾"); i++) {
            layer.getChildAt(i).performClick();
        }
        assertEquals("位置：天府大道", ((TextView) grab.findViewById(R.id.tv_address)).getText().toString());
        grab.findViewById(R.id.ll_content).performClick();
        RedPacketContent2Activity content = AppHarness.next(main);
        Dialog dialog = openDialog(content, "开业大酬宾");
        // A second screen on the same packet opens its dialog before the first answer is sent. The
        // second grab is therefore tried from a dialog that was already showing.
        RedPacketContent2Activity again = Robolectric.buildActivity(RedPacketContent2Activity.class,
                content.getIntent()).setup().get();
        Dialog dialogAgain = openDialog(again, "开业大酬宾");
        answer(content, dialog, "2");
        GroupRedPacketOpenActivity opened = AppHarness.next(content);
        assertTrue(AppHarness.texts(opened).contains("1.0元"));
        // The 2.00 packet in 2 shares pays 1.00 per grab, so a balance starting at 0 ends at 1.00.
        assertEquals("1.00", me.amount);
        answer(again, dialogAgain, "2");
        // The repeat grab is refused and the balance stays at 1.00.
        assertEquals("您已经领取过该红包", ShadowToast.getTextOfLatestToast());
        assertEquals("1.00", me.amount);
    }

    @Test
    public void nationwideListPagesThroughAllPackets() throws Exception {
        // Eleven packets against a first page of 10 rows (asserted below), so the last one,
        // "全国10", needs the second page.
        for (int i = 0; i < 11; i++) {
            placePacket("全国" + i);
        }
        MainActivity main = tab("抢红包");
        grabView(main).findViewById(R.id.rl_nation).performClick();
        final NationwideRedPacketActivity list = AppHarness.next(main);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        AppHarness.waitFor("page 1", () -> rows.getAdapter().getItemCount() > 1);
        assertEquals(10, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
        while (!AppHarness.texts(list).contains("全国10")) {
            // Each pass records the row count, scrolls to the end so the list asks for more, and
            // waits until the data has grown.
            final int shown = ((BaseQuickAdapter) rows.getAdapter()).getData().size();
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            AppHarness.waitFor("next page", () -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() > shown);
            // Scrolls again so the rows just appended are laid out before their texts are checked.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            AppHarness.idle();
        }
        View row = find(list.findViewById(R.id.recycler_view), "全国10");
        // Climbs from the matched text view to the list's direct child, which is the clickable
        // row.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        final RedPacketContent2Activity content = AppHarness.next(list);
        AppHarness.waitFor("its ad page", () -> AppHarness.texts(content).contains("全国10"));
    }

    /** Clicks each marker of the grab tab and collects the titles its card shows. */
    static String markerTitles(MainActivity main) {
        View grab = grabView(main);
        ViewGroup layer = (ViewGroup) ((MapView) grab.findViewById(R.id.bmapView)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        // Clicking a marker replaces the card's title, so each title is read right after its own
        // click. The result is comma-separated and used with contains.
        for (int i = 0; i < layer.getChildCount(); i++) {
            layer.getChildAt(i).performClick();
            AppHarness.idle();
            titles.append(((TextView) grab.findViewById(R.id.tv_title)).getText()).append(',');
        }
        return titles.toString();
    }

    /** Clicks the form's submit button and returns the toast it shows. */
    static String submit(View form) {
        // Reset first so that an earlier toast is not returned. The result is null if the click
        // shows no toast.
        ShadowToast.reset();
        form.findViewById(R.id.tv_submit).performClick();
        AppHarness.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the screen the view opens for a result, lets the user act on it, hands its result back. */
    static <T extends Activity> T forResult(Activity host, View button) throws Exception {
        button.performClick();
        AppHarness.idle();
        // Only opens the picker. Its result is not yet handed back; deliver must follow once the
        // picker has set one.
        return AppHarness.next(host);
    }

    static void deliver(Activity host, Activity from) {
        // Takes the host's pending start-for-result and passes the picker's code and intent back
        // to it.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppHarness.idle();
    }

    @Test
    public void sendPacketWithAdsThenItShowsOnTheMap() throws Exception {
        State.User me = AppHarness.newUser(phone(), "pwd123");
        me.amount = "20.00";
        me.paypwd = "123456";
        AppHarness.login(me.mobile, "pwd123");
        MainActivity main = tab("抢红包");
        grabView(main).findViewById(R.id.iv_send_packet).performClick();
        GiveRedPackertActivity give = AppHarness.next(main);
        View form = give.getSupportFragmentManager().getFragments().get(0).getView();
        // The form checks amount, number and place in that order, one toast per submit.
        assertEquals("金额不能为空", submit(form));
        ((EditText) form.findViewById(R.id.et_money)).setText("5");
        assertEquals("数量不能为空", submit(form));
        ((EditText) form.findViewById(R.id.et_number)).setText("2");
        assertEquals("请选择位置", submit(form));

        final ChooseAddressActivity place = forResult(give, form.findViewById(R.id.ll_distance));
        AppHarness.waitFor("the place and its ranges", () -> ((ViewGroup) place.findViewById(R.id.list_view))
                .getChildCount() > 0 && ((TextView) place.findViewById(R.id.tv_location)).length() > 0);
        // two keywords typed before any answer: only the last one's places are listed
        ((EditText) place.findViewById(R.id.et_search)).setText("花园");
        ((EditText) place.findViewById(R.id.et_search)).setText("花园小区");
        AppHarness.idle();
        List<?> places = ((BaseQuickAdapter<?, ?>) ((RecyclerView) place.findViewById(R.id.recycler_view)).getAdapter()).getData();
        assertEquals(1, places.size());
        assertEquals("花园小区", ((LocationInfoBean) places.get(0)).getName());
        String chosen = ((TextView) place.findViewById(R.id.tv_location)).getText().toString();
        ViewGroup ranges = (ViewGroup) place.findViewById(R.id.list_view);
        // The last entry of the range list is the custom one, which takes a typed distance: 800 m
        // here.
        View custom = ranges.getChildAt(ranges.getChildCount() - 1);
        custom.performClick();
        ((EditText) custom.findViewById(R.id.et_distance)).setText("800");
        place.findViewById(R.id.m_right).performClick();
        deliver(give, place);
        // The confirmed place text is passed back to the send form.
        assertEquals(chosen, ((TextView) form.findViewById(R.id.tv_location)).getText().toString());
        ChooseLimiteDetailActivity audience = forResult(give, form.findViewById(R.id.ll_detail));
        // The audience is confirmed with its default choice.
        audience.findViewById(R.id.m_right).performClick();
        deliver(give, audience);

        // The puzzle question and answer are checked after place and audience.
        assertEquals("谜题不能为空", submit(form));
        ((EditText) form.findViewById(R.id.et_question)).setText("天上的灯");
        assertEquals("谜底不能为空", submit(form));
        ((EditText) form.findViewById(R.id.et_answer)).setText("月亮");
        // Adds a second ad block. A submit with the second block's title still empty is refused.
        form.findViewById(R.id.tvAddEdit).performClick();
        AppHarness.idle();
        ViewGroup blocks = (ViewGroup) form.findViewById(R.id.ll_edit_contet);
        ((EditText) blocks.getChildAt(0).findViewById(R.id.edit_title)).setText("新店开张");
        ((EditText) blocks.getChildAt(0).findViewById(R.id.edit_content)).setText("全场八折");
        assertEquals("请填写完所有标题", submit(form));
        ((EditText) blocks.getChildAt(1).findViewById(R.id.edit_title)).setText("会员招募");
        // A small temporary file stands in as the picked photo; TakePhotoStandIn.supply makes it
        // the picker's answer.
        File photo = File.createTempFile("adpic", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        TakePhotoStandIn.supply(photo);
        ViewGroup icons = (ViewGroup) blocks.getChildAt(1).findViewById(R.id.icon_recycler_view);
        ((ViewGroup) icons.getChildAt(0)).getChildAt(0).performClick();
        form.findViewById(R.id.tv_album).performClick();
        AppHarness.idle();

        ((EditText) form.findViewById(R.id.et_money)).setText("10000000000");
        assertEquals("请输入正确的金额和数量", submit(form));
        ((EditText) form.findViewById(R.id.et_money)).setText("5");
        submit(form);
        // A valid submit shows the pay dialog, which repeats the amount as "5元".
        Dialog pay = AppHarness.shownDialog(R.id.pswView);
        assertEquals("5元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        ((EditText) ((ViewGroup) pay.findViewById(R.id.pswView)).getChildAt(1)).setText("123456");
        AppHarness.waitFor("the packet sent", give::isFinishing);
        // The balance falls from 20.00 by the 5 paid to 15.00.
        assertEquals("15.00", me.amount);

        grabView(main).findViewById(R.id.rl_refresh).performClick();
        AppHarness.waitFor("its marker", () -> markerTitles(main).contains("新店开张"),
                grabView(main).findViewById(R.id.rl_refresh));
        // about 450 m and 1 km north of the place: inside and outside the typed 800 m
        State.User other = AppHarness.newUser(phone(), "pwd123");
        assertTrue(AppHarness.api(other, "id=api:redpaper&act=near&lat=30.576&lng=104.066").contains("新店开张"));
        assertFalse(AppHarness.api(other, "id=api:redpaper&act=near&lat=30.581&lng=104.066").contains("新店开张"));
    }

    @Test
    public void placeIsConfirmedWhenItsRangesFailToLoad() throws Exception {
        String server = System.getProperty("redpacket.server");
        System.setProperty("redpacket.server", "http://127.0.0.1:1"); // nothing answers there
        ChooseAddressActivity place;
        // try/finally restores the server address even if the wait fails, so later tests reach the
        // real backend.
        try {
            place = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
            AppHarness.waitFor("the failed ranges", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("redpacket.server", server);
        }
        place.findViewById(R.id.m_right).performClick();
        // Confirming still returns RESULT_OK after the ranges failed to load.
        assertEquals(Activity.RESULT_OK, shadowOf(place).getResultCode());
    }

    @Test
    public void puzzlePacketOpensOnlyWithTheRightAnswer() throws Exception {
        String rpid = new JSONObject(placePacket("猜谜有奖")).getJSONObject("data").getString("rpid");
        State.User me = AppHarness.newUser(phone(), "pwd123");
        AppHarness.login(me.mobile, "pwd123");
        // The screen is opened directly with the sender's uid, the packet id and the phone's
        // position at the packet's spot.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketContent2Activity.class)
                .putExtra(RedPacketContent2Activity.UID, sender.uid).putExtra(RedPacketContent2Activity.RPID, rpid).putExtra("mCurrentLat", "30.572")
                .putExtra("mCurrentLon", "104.066");
        RedPacketContent2Activity content = Robolectric.buildActivity(RedPacketContent2Activity.class, intent)
                .setup().get();
        Dialog dialog = openDialog(content, "猜谜有奖");
        assertEquals("谜题：1+1", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        answer(content, dialog, "3");
        assertEquals("谜底不正确", ShadowToast.getTextOfLatestToast());
        // A wrong answer pays nothing; the new user's balance stays at 0.00.
        assertEquals("0.00", me.amount);

        // The first screen finished after the wrong answer, so a new screen is needed to answer
        // again.
        content = Robolectric.buildActivity(RedPacketContent2Activity.class, intent).setup().get();
        answer(content, openDialog(content, "猜谜有奖"), "2");
        assertTrue(AppHarness.texts(AppHarness.next(content)).contains("1.0元"));
        assertEquals("1.00", me.amount);
    }

    @Test
    public void cardGroupKeepsItsTopCardOnATap() throws Exception {
        String rpid = new JSONObject(placePacket("卡片广告")).getJSONObject("data").getString("rpid");
        AppHarness.login(AppHarness.newUser(phone(), "pwd123").mobile, "pwd123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketContent1Activity.class)
                .putExtra(RedPacketContent1Activity.UID, sender.uid).putExtra(RedPacketContent1Activity.RPID, rpid)
                .putExtra("mCurrentLat", "30.572").putExtra("mCurrentLon", "104.066");
        RedPacketContent1Activity content = Robolectric.buildActivity(RedPacketContent1Activity.class, intent)
                .setup().get();
        final ViewGroup cgv = (ViewGroup) content.findViewById(R.id.cgv);
        // its ad card on top of the open page, laid out
        AppHarness.waitFor("the cards", () -> cgv.getChildCount() >= 2
                && cgv.getChildAt(cgv.getChildCount() - 1).getWidth() > 0);
        View top = cgv.getChildAt(cgv.getChildCount() - 1);
        assertEquals(sender.nickname, ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(sender.lv, ((TextView) top.findViewById(R.id.tv_level)).getText().toString());
        int left = top.getLeft();
        int width = top.getWidth();
        // left of the cards, where no card takes the touch
        long now = SystemClock.uptimeMillis();
        // x is half the top card's left offset, so the touch falls between the group's edge and
        // the cards. y is the group's vertical middle.
        cgv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left / 2, cgv.getHeight() / 2, 0));
        cgv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, left / 2, cgv.getHeight() / 2, 0));
        // Gives any animation the tap might start 500 ms to run before the sizes are compared.
        AppHarness.idleFor(500);
        assertEquals("the top card's width", width, top.getWidth());
        assertEquals("the top card's left", left, top.getLeft());
    }

    /** The ad grid of the given page of the ad tab. */
    static PullToRefreshGridView adGrid(MainActivity main, int page) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.recommend_view_pager);
        // Selecting the page first makes the pager create its fragment.
        // FragmentPagerAdapter.instantiateItem then returns that existing fragment.
        pager.setCurrentItem(page);
        AppHarness.idle();
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        View item = ((Fragment) adapter.instantiateItem(pager, page)).getView();
        return (PullToRefreshGridView) item.findViewById(R.id.pull_grid);
    }

    @Test
    public void adTabListsAdsPerTabAndTheRulesShow() throws Exception {
        MainActivity main = tab("推荐");
        PullToRefreshGridView pull = adGrid(main, 0);
        final GridView ads = pull.getRefreshableView();
        // The first ad page holds 10 ads, and a pull-to-refresh must load a page of the same size
        // again.
        AppHarness.waitFor("ads", () -> ads.getCount() == 10);
        assertEquals("好彩广告1", ((RecommendInfo) ads.getItemAtPosition(0)).getTitle());
        pull.setRefreshing();
        AppHarness.waitFor("refreshed", () -> ads.getCount() == 10);
        final GridView partners = adGrid(main, 1).getRefreshableView();
        AppHarness.waitFor("the second tab", () -> partners.getCount() == 1);
        // The second tab has one partner ad. Clicking it starts an intent whose data is the ad's
        // web address.
        partners.performItemClick(partners.getChildAt(0), 0, 0);
        assertEquals("https://www.example.com/recommend/1", shadowOf(main).getNextStartedActivity().getDataString());

        main = tab("抢红包");
        grabView(main).findViewById(R.id.rl_strategy).performClick();
        final ActionInstrudutionActivity rules = AppHarness.next(main);
        AppHarness.waitFor("the rules", () -> shadowOf((WebView) rules.findViewById(R.id.web_view))
                .getLastLoadDataWithBaseURL() != null);
        // The rules page is loaded as HTML data with a base URL, not from a URL, so it is read
        // through getLastLoadDataWithBaseURL.
        assertTrue(shadowOf((WebView) rules.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data
                .contains("抢红包玩法"));
    }

    /** Lays the list out at a fixed size (it sits below the map, out of the test screen); false. */
    static boolean layout(View list) {
        // Exact 1000 by 1000 specs let the list bind rows that the test screen would not otherwise
        // show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return false;
    }

    /** The follow button of the section 同城交流. */
    static TextView follow(RecyclerView sections) {
        // Re-lays out and searches again on every call, so each poll reads the button currently
        // bound to that row.
        layout(sections);
        View row = find(sections, "同城交流");
        while (row.getParent() != sections) {
            row = (View) row.getParent();
        }
        return (TextView) row.findViewById(R.id.tv_attention);
    }

    static View fragmentView(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void nearbyTasksAndForumSectionsWithFollow() throws Exception {
        placePacket("附近任务");
        State.User me = AppHarness.newUser(phone(), "pwd123");
        AppHarness.login(me.mobile, "pwd123");
        MainActivity main = tab("红包任务");
        final View tasks = fragmentView(main, RedPacketFragment.class);
        final RecyclerView rows = (RecyclerView) tasks.findViewById(R.id.recycler_view);
        // The task list must fill before its rows are laid out and searched; iv_change is passed
        // to the harness along with the condition.
        AppHarness.waitFor("the tasks", () -> rows.getAdapter().getItemCount() > 0, tasks.findViewById(R.id.iv_change));
        layout(rows);
        // The location line shows the address of the packet placed for this test.
        assertTrue(((TextView) tasks.findViewById(R.id.tv_location)).getText().toString().contains("天府大道"));
        View row = find(rows, "附近任务");
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHarness.next(main);

        // Switches tabs on the same MainActivity instead of building a new one through tab().
        find(main.findViewById(R.id.ll_tab), "版块").performClick();
        AppHarness.idle();
        final View more = fragmentView(main, MoreFragment.class);
        final RecyclerView sections = (RecyclerView) more.findViewById(R.id.rv_types);
        AppHarness.waitFor("the sections", () -> sections.getAdapter().getItemCount() > 1);
        layout(sections);
        layout(more.findViewById(R.id.rv_type));
        assertTrue(find(more, "生活") != null && find(sections, "同城交流") != null);
        follow(sections).performClick();
        AppHarness.waitFor("followed", () -> follow(sections).getText().toString().equals("-已关注"));
        // The backend's circle answer lists section 2 among the followed sections after the
        // follow. After the unfollow, that list is empty.
        assertTrue(AppHarness.api(me, "id=api:circle&rid=1").contains("\"guanzhu\":[{\"fid\":\"2\""));
        follow(sections).performClick();
        AppHarness.waitFor("unfollowed", () -> follow(sections).getText().toString().equals("+关注"));
        assertTrue(AppHarness.api(me, "id=api:circle&rid=1").contains("\"guanzhu\":[]"));
    }
}
