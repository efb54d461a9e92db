/*
 * Robolectric tests that drive the forum screens against the servers started through AppHarness.
 * Each test builds or opens activities, clicks views, and polls with AppHarness.waitFor until
 * text, a toast or an adapter count appears. It then checks the intent of the next started
 * activity or the backend's own records. setUp resets shared state before every test and grants
 * the permissions the screens check. The static helpers member, forum, waitText, click and find
 * are shared by all tests. Some tests read private fields such as popupWindow, mDialog1, mDialog2
 * and backend.ForumApi.threads by reflection, because those hold the only sign that loading has
 * finished.
 */
package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bj.qrcodelibrary.CaptureActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.activity.PostMessage2Activity;
import com.example.administrator.redpacket.activity.PostMessageActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.HotSearchActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.InformationListActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.More1Activity;
import com.example.administrator.redpacket.modlues.firstPage.activity.Notice2Activity;
import com.example.administrator.redpacket.modlues.firstPage.activity.NoticeActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.NoticeContentActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostListActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.QrcodeWebActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.RankingListActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.SearchActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.SectionActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.WeatherActivity;
import com.example.administrator.redpacket.modlues.recommend.fragment.MoreFragment;
import com.jph.takephoto.app.TakePhotoStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /**
     * Counter for new mobile numbers, advanced after each use by member and the rankings test, so
     * every created user gets a distinct number: the first gets 13900110000, the next 13900110001.
     * Being static, it keeps counting across tests in the same run.
     */
    private static long phone = 13900110000L;

    @Before
    public void setUp() throws Exception {
        // Runs before every test: the servers are started, then AppHarness.fresh is called, then
        // the choreographer is paused.
        AppHarness.startServers();
        AppHarness.fresh();
        // The banner and the notice flipper animate without end.
        ShadowChoreographer.setPaused(true);
        // Granted up front so the screens' permission checks for storage, camera, vibration and
        // location pass without a request being shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.VIBRATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A new user, logged in through the login screen. */
    static State.User member() throws Exception {
        // Post-increment: the current counter value becomes the mobile, then the counter moves on
        // for the next user.
        String mobile = String.valueOf(phone++);
        State.User u = AppHarness.newUser(mobile, "123456");
        // Logs in with the same password the user was created with; the returned State.User is the
        // backend's record, so a test can change its fields and log in again to pick them up.
        AppHarness.login(mobile, "123456");
        return u;
    }

    /** The main screen with the 论坛 tab chosen, its home data loaded. */
    static MainActivity forum() throws Exception {
        // setup() takes the activity through create, start, resume and visible. Child 2 of the tab
        // strip is then clicked, and the wait on "同城交流" blocks until the forum home has drawn its
        // data.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.ll_tab)).getChildAt(2).performClick();
        waitText(main, "同城交流");
        return main;
    }

    static void waitText(final Activity a, final String text) throws Exception {
        AppHarness.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole window is measured and laid out again on each poll, so rows added
                // after a response are in place before the texts are read.
                layout(a.getWindow().getDecorView());
                return AppHarness.texts(a).contains(text);
            }
        });
    }

    static void waitToast(final String text) throws Exception {
        AppHarness.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast already replaced by a
                // later one does not satisfy the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void layout(View v) {
        // A fixed 1080×1920 exact size, so lists and recyclers create their child views and every
        // view has bounds before it is searched or clicked.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Clicks the visible view showing text (or its nearest clickable parent), as a tap does. */
    static void click(View root, String text) {
        layout(root);
        // find returns the first visible TextView whose whole text equals the argument, in
        // depth-first child order.
        View v = find(root, text);
        // Walks up from the text view to the first ancestor with a click listener. A parent that
        // is not a View, such as the window root, ends the walk with null, and the assertion below
        // then fails.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue("no clickable " + text, v != null);
        v.performClick();
        // Runs the work the click posted, such as starting an activity or sending a request,
        // before the caller checks its effect.
        AppHarness.idle();
    }

    static View find(View v, String text) {
        // A view that is not VISIBLE prunes its whole subtree. Ancestors are checked on the way
        // down, so a match is visible only as far as its own chain of parents is.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact equality, not contains: "周末" does not match a view showing "周末去哪儿玩".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static File picture(String name) throws Exception {
        // Writes the text "picture <name>" as UTF-8 into the app's cache directory. The file's
        // path is what the screens are given; its content is not image data.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("picture " + name).getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void homeListsPostsAndOpensOne() throws Exception {
        MainActivity main = forum();
        ViewPager pager = (ViewPager) main.findViewById(R.id.first_view_pager);
        // The home pager has exactly two pages; the post list is taken from the first page's
        // pull-to-refresh list.
        assertEquals(2, pager.getAdapter().getCount());
        final android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) pager.getChildAt(0)
                .findViewById(R.id.list_view)).getRefreshableView();
        AppHarness.waitFor("the posts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the adapter holds at least two rows before scanning them.
                return list.getAdapter().getCount() >= 2;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built straight from the adapter, outside the list, and only the row
            // showing the title is clicked; click lays that row out itself.
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, "周末去哪儿玩") != null) {
                click(row, "周末去哪儿玩");
            }
        }
        PostActivity post = AppHarness.next(main);
        // The row for "周末去哪儿玩" opens the post with tid "2".
        assertEquals("2", post.getIntent().getStringExtra("tid"));
    }

    @Test
    public void readCollectCommentAndSharePost() throws Exception {
        State.User u = member();
        final PostActivity post = Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("tid", "2")).setup().get();
        AppHarness.waitFor("the post", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tv_view reads "0" once the post has loaded; after one reply it reads "1" below.
                return "0".equals(((TextView) post.findViewById(R.id.tv_view)).getText().toString());
            }
        });
        // The first click adds a favourite and the second removes it, each confirmed by its own
        // toast.
        post.findViewById(R.id.iv_collect).performClick();
        waitToast("添加收藏成功");
        post.findViewById(R.id.iv_collect).performClick();
        waitToast("取消收藏成功");
        post.findViewById(R.id.tv_reply).performClick();
        post.findViewById(R.id.btn_send).performClick();
        // An empty reply is rejected at once, with no request, so the toast is asserted without
        // waiting.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.edit_content)).setText("我也想去");
        // Attaches the cached file as the reply's picture, then runs what setPath posted before
        // sending.
        post.setPath(picture("reply.jpg").getPath());
        AppHarness.idle();
        post.findViewById(R.id.btn_send).performClick();
        waitToast("回复成功");
        // A second PostActivity for the same tid reloads the post, so its tv_view shows the count
        // after the reply.
        final TextView replies = (TextView) Robolectric.buildActivity(PostActivity.class, post.getIntent()).setup().get()
                .findViewById(R.id.tv_view);
        AppHarness.waitFor("the reply count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(replies.getText().toString());
            }
        });
        // Changing the backend record's groupid and logging in again gives the app the new group.
        // Sending then fails with the member-under-review message, without a wait.
        u.groupid = "8";
        AppHarness.login(u.mobile, "123456");
        post.findViewById(R.id.btn_send).performClick();
        assertEquals("会员审核中，暂时无法评论和发帖", ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.iv_share).performClick();
        AppHarness.idle();
        // Item 2 of the share dialog is the choice that leads to the "分享成功啦" toast.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitToast("分享成功啦");
        Object js = shadowOf((android.webkit.WebView) post.findViewById(R.id.web_view)).getJavascriptInterface("jsCallJavaObj");
        // The page's JavaScript bridge method is called by reflection, as the page script would
        // call it. It opens ImgDetailsActivity with the given URLs as pathList.
        Method show = js.getClass().getMethod("showBigImg", int.class, String[].class);
        show.setAccessible(true);
        show.invoke(js, 0, new String[]{"http://127.0.0.1/a.jpg"});
        ImgDetailsActivity img = AppHarness.next(post);
        assertEquals(Arrays.asList("http://127.0.0.1/a.jpg"), img.getIntent().getStringArrayListExtra("pathList"));
    }

    @Test
    public void publishPostWithPicturesInASection() throws Exception {
        member();
        final PostMessage2Activity p = Robolectric.buildActivity(PostMessage2Activity.class).setup().get();
        // The private popupWindow stays null until the section list has loaded, so polling it is
        // the sign that the sections are in.
        final java.lang.reflect.Field popup = PostMessage2Activity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        AppHarness.waitFor("the sections", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return popup.get(p) != null;
            }
        });
        // Validation runs in a fixed order, one toast per missing field: section, then title, then
        // content.
        p.findViewById(R.id.tv_post).performClick();
        assertEquals("请选择版块", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.choose_section).performClick();
        click(((android.widget.PopupWindow) popup.get(p)).getContentView(), "二手市场");
        p.findViewById(R.id.tv_post).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.edit_title)).setText("出闲置自行车");
        p.findViewById(R.id.tv_post).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.edit_content)).setText("九成新");
        // a second, empty block added and deleted again: the first block keeps its own picture list
        p.findViewById(R.id.tvAddEdit).performClick();
        ViewGroup blocks = p.findViewById(R.id.ll_edit_contet);
        blocks.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // The two cached files are handed to TakePhotoStandIn, so the album pick below returns
        // them.
        TakePhotoStandIn.supply(picture("a.jpg"), picture("b.jpg"));
        p.findViewById(R.id.tv_album).performClick();
        // idleFor(600) gives the pick time to deliver its results to the first block.
        AppHarness.idleFor(600);
        RecyclerView grid = blocks.getChildAt(0).findViewById(R.id.icon_recycler_view);
        // After two pictures are picked, the first block's picture grid holds 3 items.
        assertEquals(3, grid.getAdapter().getItemCount());
        p.findViewById(R.id.tv_post).performClick();
        // Publishing succeeds only if a PostActivity is started from the post screen.
        PostActivity post = AppHarness.waitForNext(p);
        // The section with fid "3", titled "二手市场", must list the new post's title.
        Intent intent = new Intent().putExtra("fid", "3").putExtra("title", "二手市场");
        SectionActivity section = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
        waitText(section, "出闲置自行车");
    }

    @Test
    public void publishPostSendsTheChosenTopic() throws Exception {
        member();
        final PostMessageActivity p = Robolectric.buildActivity(PostMessageActivity.class).setup().get();
        final java.lang.reflect.Field popup = PostMessageActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        // Same wait as in the test above: the popup exists once the sections have loaded.
        AppHarness.waitFor("the sections", () -> popup.get(p) != null);
        p.findViewById(R.id.choose_section).performClick();
        click(((android.widget.PopupWindow) popup.get(p)).getContentView(), "二手市场");
        // Picks the "求购" topic from the topic list shown for the chosen section.
        click(p.findViewById(R.id.rv_theme), "求购");
        ((EditText) p.findViewById(R.id.edit_title)).setText("收旧书");
        ((EditText) p.findViewById(R.id.edit_content)).setText("求购二手教材");
        p.findViewById(R.id.tv_post).performClick();
        AppHarness.waitForNext(p);
        // Reads the backend's private static thread map. The last entry in its iteration order is
        // taken as the thread just posted; it must carry typeid "4" for "求购".
        Map<String, Object> threads = ReflectionHelpers.getStaticField(Class.forName("backend.ForumApi"), "threads");
        Object last = new ArrayList<>(threads.values()).get(threads.size() - 1);
        assertEquals("4", ReflectionHelpers.getField(last, "typeid"));
    }

    @Test
    public void sectionPageAndFollow() throws Exception {
        member();
        MainActivity main = forum();
        // The ll_talk entry on the forum home opens the section page, which lists "周末去哪儿玩".
        main.findViewById(R.id.ll_talk).performClick();
        SectionActivity section = AppHarness.next(main);
        waitText(section, "周末去哪儿玩");
        final TextView follow = (TextView) section.findViewById(R.id.section_tv_attention);
        follow.performClick();
        waitToast("关注成功");
        assertEquals("已关注", follow.getText().toString());
        // Opening More1Activity from main in between leaves the section screen's follow button
        // still working; the second click unfollows it.
        main.findViewById(R.id.ll_more).performClick();
        More1Activity more = AppHarness.next(main);
        waitText(more, "同城交流");
        follow.performClick();
        waitToast("取消关注成功");
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void sectionListsOpenEveryRowButTheHeader() throws Exception {
        State.User me = member();
        // Follows the section with gfid 4, "招聘求职", through the API, so the followed group has one
        // entry. The same rows are then checked in More1Activity and in the 版块 tab's MoreFragment.
        AppHarness.api(me, "id=api:circle&gfid=4&gtitle=" + URLEncoder.encode("招聘求职", "UTF-8"));
        MainActivity main = forum();
        main.findViewById(R.id.ll_more).performClick();
        More1Activity more = AppHarness.next(main);
        sectionRowsOpen(more, more.getWindow().getDecorView());
        // Here the "版块" text view itself is clicked, not a clickable parent as click would find.
        find(main.findViewById(R.id.ll_tab), "版块").performClick();
        AppHarness.waitFor("the 版块 tab", () -> NearbyRedPacketTest.fragmentView(main, MoreFragment.class) != null);
        sectionRowsOpen(main, NearbyRedPacketTest.fragmentView(main, MoreFragment.class));
    }

    /** In 我已关注 (one followed, then the header) the header opens nothing; each row of 站务 opens its own section. */
    private static void sectionRowsOpen(Activity host, View screen) throws Exception {
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rv_types);
        // Nine items mark the followed group as loaded.
        AppHarness.waitFor("我已关注", () -> rows.getAdapter().getItemCount() == 9);
        layout(rows);
        // The row at position 1 is the header; clicking it must start no activity.
        rows.getChildAt(1).performClick();
        assertNull(AppHarness.nextIntent(host));
        // Choosing "站务" in the type list replaces the rows with four sections.
        click(screen.findViewById(R.id.rv_type), "站务");
        AppHarness.waitFor("站务", () -> rows.getAdapter().getItemCount() == 4);
        layout(rows);
        for (int i = 0; i < 4; i++) {
            rows.getChildAt(i).performClick();
            // Row i opens the section whose fid is 7 + i: row 0 opens "7" and row 3 opens "10".
            assertEquals(String.valueOf(7 + i), AppHarness.nextIntent(host).getStringExtra("fid"));
        }
    }

    @Test
    public void searchPostsWithHistory() throws Exception {
        MainActivity main = forum();
        main.findViewById(R.id.search).performClick();
        HotSearchActivity hot = AppHarness.next(main);
        hot.findViewById(R.id.search_submit).performClick();
        // Submitting with no keyword only shows a toast and opens nothing.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) hot.findViewById(R.id.edit_search)).setText("周末");
        hot.findViewById(R.id.search_submit).performClick();
        SearchActivity search = AppHarness.next(hot);
        waitText(search, "周末去哪儿玩");
        main.findViewById(R.id.search).performClick();
        // Reopening search from main shows "周末" again, from the search history.
        waitText(AppHarness.next(main), "周末");
    }

    @Test
    public void noticesFlipperListsAndContent() throws Exception {
        MainActivity main = forum();
        // The notice flipper on the forum home shows the title; clicking it opens NoticeActivity
        // for that notice.
        waitText(main, "论坛新版上线");
        click(main.getWindow().getDecorView(), "论坛新版上线");
        NoticeActivity notice = AppHarness.next(main);
        waitText(notice, "论坛新版上线");
        // The notice list page is built directly, and its row opens NoticeContentActivity with the
        // notice's body.
        Notice2Activity notices = Robolectric.buildActivity(Notice2Activity.class).setup().get();
        waitText(notices, "春节红包活动");
        click(notices.getWindow().getDecorView(), "春节红包活动");
        NoticeContentActivity content = AppHarness.next(notices);
        waitText(content, "春节期间发红包双倍积分");
    }

    @Test
    public void rankingsShowThePodium() throws Exception {
        // above every other user's income: a later time in milliseconds
        String top = System.currentTimeMillis() + ".00";
        // Users created straight in the backend without logging in; the rankings page needs no
        // login.
        State.User spreader = AppHarness.newUser(String.valueOf(phone++), "1");
        spreader.spread_money = top;
        State.User receiver = AppHarness.newUser(String.valueOf(phone++), "1");
        receiver.revice_money = top;
        MainActivity main = forum();
        main.findViewById(R.id.ll_shake).performClick();
        RankingListActivity ranks = AppHarness.next(main);
        // The podium shows the spread ranking first, so place 1 must be the spreader.
        waitText(ranks, top);
        assertEquals(spreader.nickname, ((TextView) ranks.findViewById(R.id.tv_name_1)).getText().toString());
        // the 领取 list is asked for beside it; its own spinner goes when it is in
        AppHarness.waitFor("the receive list", () -> !ReflectionHelpers.<Dialog>getField(ranks, "mDialog2").isShowing());
        // Switching to 领取 redraws the podium from the receive list that has already loaded.
        ranks.findViewById(R.id.rb_receive).performClick();
        assertEquals(receiver.nickname, ((TextView) ranks.findViewById(R.id.tv_name_1)).getText().toString());
        assertEquals(top, ((TextView) ranks.findViewById(R.id.tv_money_1)).getText().toString());
        // 领取 tapped before the answers come: the popularize answer leaves that podium alone
        ActivityController<RankingListActivity> asked = Robolectric.buildActivity(RankingListActivity.class).create();
        RankingListActivity early = asked.get();
        early.findViewById(R.id.rb_receive).performClick();
        asked.start().resume().visible();
        // Both spinners gone means both answers have arrived; place 1 must still show the
        // receiver.
        AppHarness.waitFor("both lists", () -> !ReflectionHelpers.<Dialog>getField(early, "mDialog1").isShowing()
                && !ReflectionHelpers.<Dialog>getField(early, "mDialog2").isShowing());
        assertEquals(receiver.nickname, ((TextView) early.findViewById(R.id.tv_name_1)).getText().toString());
    }

    @Test
    public void weatherScanAndUpdate() throws Exception {
        MainActivity main = forum();
        // the update offer, among the start's other dialogs (a popup ad can come after it)
        final Dialog update = AppHarness.shownDialog(R.id.dialog_btn_confirm);
        // Confirming the update starts the download, which ends by dismissing the dialog.
        update.findViewById(R.id.dialog_btn_confirm).performClick();
        AppHarness.waitFor("the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !update.isShowing();
            }
        });
        // "8~14℃" is the weather shown on the forum home once its weather data has loaded.
        waitText(main, "8~14℃");
        main.findViewById(R.id.rl_weather).performClick();
        WeatherActivity weather = AppHarness.next(main);
        waitText(weather, "成都天气");
        // Sets the text the scanner will return, before the scan button is clicked.
        CaptureActivity.supply("http://127.0.0.1/card");
        main.findViewById(R.id.iv_scan).performClick();
        // The scanner intent is run as its own activity, and its result code and data are fed back
        // to main as a real activity result would be. Main then opens QrcodeWebActivity with the
        // scanned text as its url.
        Intent scan = shadowOf(main).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        QrcodeWebActivity web = AppHarness.next(main);
        assertEquals("http://127.0.0.1/card", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void informationAndPostLists() throws Exception {
        InformationListActivity info = Robolectric.buildActivity(InformationListActivity.class).setup().get();
        // Each list waits for its title and for a known row before its times are checked.
        waitText(info, "本地资讯");
        waitText(info, "周末去哪儿玩");
        assertDated(info);
        PostListActivity posts = Robolectric.buildActivity(PostListActivity.class).setup().get();
        waitText(posts, "最新回复");
        waitText(posts, "论坛新版上线");
        assertDated(posts);
    }

    /** The rows' times show as dates ("yyyy-MM-dd HH:mm"), not as raw seconds. */
    static void assertDated(Activity a) {
        String texts = AppHarness.texts(a);
        // (?s) lets . match across the joined texts' line breaks. The first pattern needs one time
        // in the form yyyy-MM-dd HH:mm; the second rejects any standalone 10-digit run, such as
        // 1234567890, as a raw seconds value.
        assertTrue(texts, texts.matches("(?s).*\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*") && !texts.matches("(?s).*\\b\\d{10}\\b.*"));
    }
}
