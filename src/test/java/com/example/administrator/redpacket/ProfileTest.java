/*
 * Drives the app's "Mine" tab screens under Robolectric against the harness backend, then checks
 * the shown text, toasts, dialogs and what the backend stored. Each test logs in a new user, opens
 * screens by clicking views and lets the main looper run. The helpers chain together: open clicks
 * a view and returns the activity it started. edit, trade and wheel each fill one field of a form,
 * and back hands a finished screen's result to its caller as the system would. setUp resets the
 * harness and API tables before every test. The static phone counter gives every created user a
 * new mobile number.
 */
package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.CardApi;
import backend.FindApi;
import backend.ProfileApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Shared by all tests and only ever incremented, so numbers are never reused within a run. The
     * first user() call yields 13900140001.
     */
    private static long phone = 13900140000L;

    @Before
    public void setUp() throws Exception {
        // Order matters: the servers are started and the harness renewed before the card and
        // profile API tables are reset, so every test begins from the same backend data.
        AppHarness.startServers();
        AppHarness.fresh();
        CardApi.reset();
        ProfileApi.reset();
        // Granting these up front lets screens that check storage, camera or location go on
        // without a prompt. pickPicture and the poster step still answer a request if a screen
        // makes one anyway.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // As the welcome screen keeps the first fix.
        App.mLatitude = System.getProperty("redpacket.lat");
        // System.getProperty gives null for an unset property, so the app then has no stored
        // coordinates.
        App.mLongitude = System.getProperty("redpacket.lng");
    }

    /**
     * Increments before use, so the returned user always has a number no earlier call produced.
     * The password "123456" is the one every login in this class uses.
     */
    private static State.User user() {
        phone++;
        return AppHarness.newUser(String.valueOf(phone), "123456");
    }

    /**
     * Returns the created State.User so tests can compare the screens with its fields (nickname,
     * uid, token, mobile).
     */
    private static State.User loggedIn() throws Exception {
        State.User u = user();
        AppHarness.login(u.mobile, "123456");
        return u;
    }

    /**
     * setup() takes the activity through create, start and resume. The loop clicks the tab
     * labelled 我的, and idle() then runs the work that click posted. Every tab-bar child is cast to
     * TextView, so the bar must hold only TextViews.
     */
    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        AppHarness.idle();
        return main;
    }

    /**
     * The text is also the wait label, so a timeout names what never appeared.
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
     * Needs an exact match with the latest toast, not just any earlier one.
     */
    private static void waitToast(final String text) throws Exception {
        AppHarness.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * T is inferred from the caller's assignment. The cast is unchecked, so a wrong target type
     * fails with ClassCastException at that assignment.
     */
    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        AppHarness.idle();
        return AppHarness.next(from);
    }

    /** The screen's result handed back to the screen that asked for it, as the system does on finish. */
    private static void back(Activity to, Activity from) {
        // The child screen must already have called finish, which its save button does. Otherwise
        // there is no result to hand back.
        assertTrue(from.isFinishing());
        // Passing from's own start intent lets the shadow match the pending request, so to's
        // onActivityResult gets the right request code with from's result code and data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppHarness.idle();
    }

    /** Opens an edit screen from row, types text into its field and saves it back. */
    private static void edit(Activity screen, int row, int field, String text) throws Exception {
        // The text goes straight into the field, skipping the keyboard. m_right then acts as the
        // edit screen's save button.
        Activity edit = open(screen, row);
        ((EditText) edit.findViewById(field)).setText(text);
        edit.findViewById(R.id.m_right).performClick();
        back(screen, edit);
    }

    /** Picks the trade at row in the trade screen opened from screen's row. */
    private static void trade(Activity screen, int row, final int index) throws Exception {
        final Activity trades = open(screen, row);
        // The trade list loads asynchronously. For index 1 this waits until there are at least two
        // rows, since getChildAt(index) below needs that row to exist.
        AppHarness.waitFor("trades", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) trades.findViewById(R.id.list_view)).getCount() > index;
            }
        });
        ListView list = (ListView) trades.findViewById(R.id.list_view);
        // Position and id are both given as index, which is all the list's click listener receives
        // here.
        list.performItemClick(list.getChildAt(index), index, index);
        trades.findViewById(R.id.m_right).performClick();
        back(screen, trades);
    }

    /** Turns the wheel of the option dialog opened from row to index and confirms. */
    private static void wheel(Activity screen, int row, int index) throws Exception {
        screen.findViewById(row).performClick();
        Dialog dialog = AppHarness.shownDialog(R.id.wheel_view_wv);
        WheelView wv = (WheelView) dialog.findViewById(R.id.wheel_view_wv);
        // The wheel is scrolled by index rows of 40 dp, converted to pixels. For example, at
        // density 1.0, index 2 gives 80 px.
        wv.scrollTo(0, index * (int) (40 * wv.getResources().getDisplayMetrics().density));
        long t = SystemClock.uptimeMillis();
        // The touch-up event and the 300 ms idle that follows run the wheel's end-of-scroll
        // handling before 确定 (tv_ok) confirms the choice.
        wv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        AppHarness.idleFor(300);
        dialog.findViewById(R.id.tv_ok).performClick();
        AppHarness.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editProfileShowsOnMineTab() throws Exception {
        State.User me = loggedIn();
        MainActivity main = mineTab();
        // The name row opens the profile screen. Waiting for the nickname makes sure the stored
        // profile is shown before the edits, so the load cannot overwrite them.
        Activity data = open(main, R.id.ll_mine_name);
        waitText(data, me.nickname);
        edit(data, R.id.ll_nickname, R.id.et_group_name, "小红");
        edit(data, R.id.ll_qq, R.id.et_group_name, "10001");
        edit(data, R.id.ll_singature, R.id.et_content, "天天开心");
        Activity sex = open(data, R.id.ll_sex);
        sex.findViewById(R.id.ll_woman).performClick();
        sex.findViewById(R.id.m_right).performClick();
        back(data, sex);
        // The date dialog is confirmed without changes, so the birthyear checked below comes from
        // the dialog's initial date.
        data.findViewById(R.id.ll_date).performClick();
        AppHarness.idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The values asserted below follow from these indexes: income row 2 is stored as
        // 3000-5000, marriage row 1 as 未婚, trade row 1 as trade "2", and 女 as gender "2".
        wheel(data, R.id.ll_income, 2);
        wheel(data, R.id.ll_marriage, 1);
        trade(data, R.id.ll_work, 1);
        assertEquals("女", text(data, R.id.tv_sex));
        data.findViewById(R.id.tv_submit).performClick();
        // data is reassigned later, so the anonymous Callable needs this final copy.
        final Activity d = data;
        AppHarness.waitFor("saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return d.isFinishing();
            }
        });
        // The whole response is the assertion message, so a missing field shows the stored JSON.
        String stored = AppHarness.api(me, "id=api:personally&person=1");
        for (String s : new String[]{"\"nickname\":\"小红\"", "\"qq\":\"10001\"", "\"gender\":\"2\"",
                "\"revenue_text\":\"3000-5000\"", "\"marry_text\":\"未婚\"", "\"trade\":\"2\"", "\"birthyear\":\"1994\""}) {
            assertTrue(stored, stored.contains(s));
        }
        // A fresh MainActivity is built for each check so the tab reloads the saved profile. The
        // nickname is shown followed by " | ".
        assertTrue(AppHarness.texts(mineTab()).contains("小红 | "));
        assertTrue(AppHarness.texts(mineTab()).contains("天天开心"));
        // The gender and the birthday are set once.
        data = open(main, R.id.ll_mine_name);
        // Waits until the saved profile is shown before tapping. Without it the one-time checks
        // could run before the saved gender and birthday are loaded.
        waitText(data, "金融");
        data.findViewById(R.id.ll_sex).performClick();
        assertEquals("性别只能修改一次", ShadowToast.getTextOfLatestToast());
        data.findViewById(R.id.ll_date).performClick();
        assertEquals("出生日期只能修改一次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstProfileNeedsNicknameAndTrade() throws Exception {
        // The user is made directly in State with an empty third argument. The gender is preset to
        // "1" so the form shows 男 without it being picked.
        State.User me = State.addUser(String.valueOf(++phone), "123456", "");
        me.gender = "1";
        // Logging this user in leads straight to the fill-in form, which AppHarness.next returns.
        final Activity fill = AppHarness.next(AppHarness.login(me.mobile, "123456"));
        // the stored profile is shown first (it would reset a trade picked before it)
        waitText(fill, "男");
        // Validation order: the nickname is checked before the trade, so each toast appears only
        // once the earlier field is filled.
        fill.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        edit(fill, R.id.ll_nickname, R.id.et_group_name, "阿明");
        fill.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
        trade(fill, R.id.ll_work, 0);
        fill.findViewById(R.id.tv_submit).performClick();
        AppHarness.waitFor("saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fill.isFinishing();
            }
        });
        // After a valid submit the backend marks the profile as filled (fill_info 1) and stores
        // the nickname.
        assertEquals(1, me.fill_info);
        assertEquals("阿明", me.nickname);
    }

    /** The gallery app's picture list: one picture, at the path a test sets. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. It must be set before
         * the picture is picked.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A new cursor per query, so repeated reads all see the same single row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Insert, delete and update change nothing, since the screens only read from this
         * provider.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A thread u posts in the forum; its tid. */
    private static String thread(State.User u, String subject) throws Exception {
        // The message is a fixed encoded text in forum fid 2. The subject is URL-encoded as UTF-8
        // so Chinese titles survive the query string. The regex takes the first "tid":"digits" in
        // the reply.
        Matcher tid = Pattern.compile("\"tid\":\"(\\d+)\"").matcher(AppHarness.api(u,
                "id=api:post_thread&act=add&fid=2&message=%E5%86%85%E5%AE%B9&subject=" + URLEncoder.encode(subject, "UTF-8")));
        // Fails the test when the post did not return a tid, rather than returning null.
        assertTrue(tid.find());
        return tid.group(1);
    }

    /** Grants the storage the screen asked for (code) and picks a picture in the gallery app it opens. */
    private static void pickPicture(Activity screen, int code) throws Exception {
        // An 80x60 PNG is written to the app cache so the picked picture is a real, decodable
        // file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picture.getPath();
        // Registers Gallery under the authority "media", so the URI handed back below reaches it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        AppHarness.idle();
        if (shadowOf(screen).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            // A new int[] holds zeros, and 0 is PERMISSION_GRANTED, so every asked permission
            // counts as granted under the screen's own request code.
            screen.onRequestPermissionsResult(code, asked, new int[asked.length]);
            AppHarness.idle();
        }
        Intent pick;
        // Skips any other started intents until the gallery pick. The screen must have started
        // one, or the loop reaches a null intent and throws.
        do {
            pick = shadowOf(screen).getNextStartedActivity();
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        // The pick intent itself is passed so the result matches the screen's request. The data
        // URI lies under the media authority served by Gallery.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        AppHarness.idle();
    }

    @Test
    public void changeAvatarFromGallery() throws Exception {
        State.User me = loggedIn();
        Activity data = open(mineTab(), R.id.ll_mine_name);
        // The avatar opens a large-picture screen. Its m_right shows the photo choices, and
        // tv_album leads to the gallery pick with request code 100.
        Activity big = open(data, R.id.iv_icon);
        big.findViewById(R.id.m_right).performClick();
        big.findViewById(R.id.tv_album).performClick();
        pickPicture(big, 100);
        // The crop screen is the one started after the pick. Its tv_ok result must be handed back
        // to the picture screen before the upload toast.
        Activity crop = AppHarness.next(big);
        crop.findViewById(R.id.tv_ok).performClick();
        back(big, crop);
        waitToast("头像修改成功");
        // The stored avatar path carries the user's uid, and the app's user singleton shows the
        // same value.
        assertTrue(me.avatar.contains("/data/avatar/" + me.uid));
        assertEquals(me.avatar, UserInfo.getInstance().getAvatar());
    }

    @Test
    public void myPostsRepliesAndCollections() throws Exception {
        State.User me = loggedIn();
        State.User other = user();
        thread(me, "我的第一帖");
        String tid = thread(other, "周末去哪玩");
        String bike = thread(other, "二手自行车");
        // Only the other user's thread gets my answer, so it appears under joined threads and not
        // under my posts. status "1" marks an accepted answer.
        assertTrue(AppHarness.api(me, "id=api:answer&tid=" + tid + "&authorid=" + me.uid + "&content=%E5%8E%BB%E7%88%AC%E5%B1%B1")
                .contains("\"status\":\"1\""));
        // Collects only the bike thread, which the collection list must then show alone of the
        // two.
        AppHarness.api(me, "id=api:shijian&shoucangs=1&tid=" + bike);
        MainActivity main = mineTab();
        Activity posts = open(main, R.id.ll_mine_join);
        waitText(posts, "我的第一帖");
        assertTrue(!AppHarness.texts(posts).contains("周末去哪玩"));
        Activity joined = open(posts, R.id.m_right);
        waitText(joined, "周末去哪玩");
        assertTrue(!AppHarness.texts(joined).contains("我的第一帖"));
        Activity collected = open(main, R.id.ll_mine_collect_post);
        waitText(collected, "二手自行车");
        ForumTest.assertDated(collected);
        assertTrue(!AppHarness.texts(collected).contains("周末去哪玩"));
        // a card collected on the card's page
        assertTrue(AppHarness.api(other, "id=api:newapi&c=hpcard&a=AddMp&username=%E8%B5%B5%E5%85%AD&mobile="
                + other.mobile + "&unit=%E8%8C%B6%E9%A6%86&lat=30.57&lng=104.06").contains("\"error\":\"0\""));
        AppHarness.api(me, "id=api:newapi&c=hpcard&a=collect&hpid=1");
        waitText(open(main, R.id.rl_post_cards), "赵六");
    }

    /** The image the backend serves at path, once a screen's request made it. */
    private static BufferedImage waitImage(final String path) throws Exception {
        // A one-element array carries the image out of the anonymous Callable.
        final BufferedImage[] image = new BufferedImage[1];
        AppHarness.waitFor(path, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
                // A non-200 status or an unreadable body leaves null, so polling goes on until the
                // backend has written the file.
                image[0] = c.getResponseCode() == 200 ? ImageIO.read(c.getInputStream()) : null;
                return image[0] != null;
            }
        });
        return image[0];
    }

    @Test
    public void myQrCard() throws Exception {
        State.User me = loggedIn();
        Activity card = open(open(mineTab(), R.id.ll_mine_name), R.id.ll_qcode);
        BufferedImage image = waitImage("/qrcode/" + me.uid + ".png");
        assertTrue(AppHarness.texts(card).contains(me.nickname));
        int w = image.getWidth();
        int h = image.getHeight();
        // The ARGB pixels go through ZXing's luminance source and hybrid binarizer. decode throws
        // if no QR code is found, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h,
                image.getRGB(0, 0, w, h, null, 0, w))))).getText();
        // The code must carry exactly this JSON with the user's uid.
        assertEquals("{\"type\":\"qrcode\",\"data\":{\"uid\":\"" + me.uid + "\"}}", text);
    }

    @Test
    public void inviteBonusCodesIncomeRulesAndPoster() throws Exception {
        State.User me = loggedIn();
        State.User friend = user();
        // The friend needs a pay password and balance for the purchase call to go through.
        // INVITERS links the friend to me, so that purchase counts toward my bonus.
        friend.paypwd = "123456";
        friend.amount = "200.00";
        ProfileApi.INVITERS.put(friend.uid, me.uid);
        AppHarness.api(friend, "id=api:city_owner&act=pay&area_number=111&cateid=1&payway=127&paypwd=123456");
        MainActivity main = mineTab();
        Activity bonus = open(main, R.id.rl_mine_bonus);
        waitText(bonus, friend.nickname);
        // Counts and bonus are checked after the friend's row is shown, so the screen's data has
        // arrived.
        waitText(bonus, "累计邀请（个）  1个");
        assertEquals("10.00", text(bonus, R.id.tv_bonues));
        ((RecyclerView) bonus.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.iv_code).performClick();
        Dialog code = AppHarness.shownDialog(R.id.et_id);
        code.findViewById(R.id.iv_ok).performClick();
        assertEquals("关联码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.et_id)).setText("A1024");
        code.findViewById(R.id.iv_ok).performClick();
        waitToast("关联成功");
        // The code is checked on the backend, not only through the success toast.
        assertTrue(AppHarness.api(me, "id=api:newapi&c=correlation_code&a=userCode&uid=" + friend.uid).contains("A1024"));
        waitText(open(bonus, R.id.m_right), friend.nickname + " 购买城主");
        Activity rules = open(bonus, R.id.m_right1);
        // The rules screen loads a web page rather than native text, so only the loaded URL is
        // checked.
        assertTrue(shadowOf((WebView) rules.findViewById(R.id.tv_rule)).getLastLoadedUrl().contains("cityHostRules"));
        Activity poster = open(bonus, R.id.tv_spread_code);
        // The poster screen's QR image must exist on the backend. settle then lets the screen's
        // first answers arrive before saving.
        waitImage("/qrcode/invite_" + me.uid + ".png");
        settle();
        poster.findViewById(R.id.m_right).performClick();
        AppHarness.idle();
        if (shadowOf(poster).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(poster).getLastRequestedPermission().requestedPermissions;
            // Same grant as in pickPicture, under the poster screen's request code 101.
            poster.onRequestPermissionsResult(101, asked, new int[asked.length]);
            AppHarness.idle();
        }
        // The latest toast is the failure message, so a missing share dialog shows what the screen
        // said instead.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Chooses the third share option, which must end with the success toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppHarness.idle();
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsOnMyPostsAndReplying() throws Exception {
        State.User me = loggedIn();
        State.User other = user();
        String tid = thread(me, "我的帖子");
        AppHarness.api(other, "id=api:answer&tid=" + tid + "&authorid=" + other.uid + "&content=%E5%86%99%E5%BE%97%E5%A5%BD");
        Activity messages = open(mineTab(), R.id.rl_mine_comment);
        waitText(messages, "写得好");
        assertTrue(AppHarness.texts(messages).contains(other.nickname));
        ListView list = (ListView) messages.findViewById(R.id.list_view);
        list.getChildAt(0).findViewById(R.id.comment_reply).performClick();
        ((EditText) messages.findViewById(R.id.et_sendmessage)).setText("谢谢");
        // Group id "8" must block sending with a toast. "10" lets the same reply through.
        UserInfo.getInstance().setGroupid("8");
        messages.findViewById(R.id.btn_send).performClick();
        assertEquals("会员审核中，暂时无法评论和发帖", ShadowToast.getTextOfLatestToast());
        UserInfo.getInstance().setGroupid("10");
        messages.findViewById(R.id.btn_send).performClick();
        waitToast("回复成功");
        String replied = AppHarness.api(me, "id=api:personally&answer=1&uid=" + me.uid);
        // pinglun "2" counts both answers on the thread: the other user's and this reply.
        assertTrue(replied, replied.contains("\"tid\":\"" + tid + "\",\"subject\":\"我的帖子\"") && replied.contains("\"pinglun\":\"2\""));
    }

    @Test
    public void lotteryResultsAsBalls() throws Exception {
        State.User me = loggedIn();
        // Takes the first draw listed under 双色球 from the backend: its issue number and its open
        // code.
        Matcher first = Pattern.compile("\"name\":\"双色球\",\"data\":\\[\\{\"expect\":\"(\\d+)\",\"opencode\":\"([^\"]+)\"")
                .matcher(AppHarness.api(me, "id=api:caipiaoapi"));
        assertTrue(first.find());
        Activity lottery = open(mineTab(), R.id.rl_lottery);
        waitText(lottery, first.group(1));
        // Numbers are shown split by " | ", both where the code has commas and at the plus sign.
        // For example, "01,02+03" becomes "01 | 02 | 03".
        String balls = first.group(2).replace(",", " | ").replace("+", " | ");
        assertTrue(AppHarness.texts(lottery), AppHarness.texts(lottery).contains("大乐透 | 七乐彩"));
        assertTrue(AppHarness.texts(lottery), AppHarness.texts(lottery).contains(balls));
    }

    @Test
    public void redPacketHistoryPageAndReply() throws Exception {
        State.User me = loggedIn();
        State.User other = user();
        Activity history = open(mineTab(), R.id.rl_mine_seller_circe);
        ShadowWebView web = shadowOf((WebView) history.findViewById(R.id.web_view));
        // The page is a bundled asset addressed by route, with the user's token and page 1.
        assertEquals("file:///android_asset/index.html#/redEnvelopeList/" + me.token + "/1", web.getLastLoadedUrl());
        String first = FindTest.packet(me), second = FindTest.packet(me);
        // Rows are listed newest first, so the second packet comes before the first.
        assertEquals(Arrays.asList(second, first), AppHarness.pageRows((WebView) history.findViewById(R.id.web_view)));
        FindTest.opensSecondPicture((WebView) history.findViewById(R.id.web_view), history, 1, new String[]{"a.png", "b.png"});
        // the page's 评论 button under a packet
        Object page = web.getJavascriptInterface("jsCallJavaObj");
        Method input = page.getClass().getMethod("showReplyInput", String.class, String.class);
        input.setAccessible(true);
        // Stands for the page's reply button: "7" is the reply target and other.uid the packet
        // author, as the stored reply checked at the end shows.
        input.invoke(page, "7", other.uid);
        AppHarness.idle();
        history.findViewById(R.id.iv_send).performClick();
        // An empty reply is rejected before any request.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) history.findViewById(R.id.et_content)).setText("谢谢老板");
        history.findViewById(R.id.iv_send).performClick();
        AppHarness.waitFor("the page told", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app reports the sent reply back to the page by loading this javascript: URL,
                // which marks completion.
                return "javascript:itemReplyEven()".equals(web.getLastLoadedUrl());
            }
        });
        // The last recorded reply must carry these ids and the typed text.
        Map<String, Object> reply = FindApi.replies.get(FindApi.replies.size() - 1);
        assertEquals("7/" + other.uid + "/" + me.uid + "/谢谢老板", reply.get("rpid") + "/" + reply.get("pid") + "/"
                + reply.get("uid") + "/" + reply.get("content"));
    }

    /** What the apply page's button hands the app (the page's own script is not run here). */
    private static void applyPage(Activity apply, String... args) throws Exception {
        Object page = shadowOf((WebView) apply.findViewById(R.id.web_view)).getJavascriptInterface("jsCallJavaObj");
        // The bridge method takes exactly nine strings, so each call must pass nine values.
        Method submit = page.getClass().getMethod("submitBtnEven", String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class, String.class);
        submit.setAccessible(true);
        // The cast spreads args as the nine separate arguments instead of passing the array as
        // one.
        submit.invoke(page, (Object[]) args);
        AppHarness.idle();
    }

    private static void pickDates(Activity screen) {
        // Start then end: each date dialog is confirmed with its initial date.
        for (int id : new int[]{R.id.tv_start_time, R.id.tv_end_time}) {
            screen.findViewById(id).performClick();
            AppHarness.idle();
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
    }

    /** Lets the answers to a screen's first requests arrive. */
    private static void settle() throws Exception {
        // A real sleep gives the backend's threads time to answer. The short looper idle then
        // delivers those answers to the screens.
        Thread.sleep(300);
        AppHarness.idleFor(50);
    }

    private static void waitFinished(final Activity a) throws Exception {
        // The screen's class name labels the wait, so a timeout shows which screen never finished.
        AppHarness.waitFor(a.getClass().getSimpleName() + " done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    @Test
    public void buyCityOwnerPlaceWithBalanceThenRunTheCentre() throws Exception {
        final State.User me = user();
        me.paypwd = "123456";
        me.amount = "500.00";
        AppHarness.login(me.mobile, "123456");
        MainActivity main = mineTab();
        // Lets the main screen's own first answers arrive before the hub opens.
        settle();
        Activity hub = open(main, R.id.rl_mine_city_holder);
        // The hub shows 0.00元 once its data is loaded, so the buttons act on loaded state.
        waitText(hub, "0.00元");
        hub.findViewById(R.id.tv_look).performClick();
        AppHarness.idle();
        // the asked dialog, not one of the main screen's that may come after it
        AppHarness.shownDialog(android.R.id.button1).findViewById(android.R.id.button1).performClick();
        AppHarness.idle();
        Activity apply = AppHarness.next(hub);
        // Payment with the balance then follows through ChatRedPacketTest.payWith(2).
        applyPage(apply, "0", "1", "113", "100.00", "0", "", "", "", "0");
        ChatRedPacketTest.payWith(2);
        AppHarness.waitFor("paid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me.uid.equals(CardApi.OWNERS.get("113"));
            }
        });
        // 500.00 minus the 100.00 price passed in the apply call leaves 400.00.
        assertEquals("400.00", me.amount);
        // A second submit with the owner's uid leads to the centre screen, which must show 武侯区.
        applyPage(apply, "2", "1", "113", "100.00", "1", me.uid, "", "", "113");
        Activity centre = AppHarness.next(apply);
        waitText(centre, "武侯区");
        centre.findViewById(R.id.tv_sale).performClick();
        ((EditText) centre.findViewById(R.id.et_price)).setText("300");
        centre.findViewById(R.id.tv_comfirm_sale).performClick();
        // The sell button turns into 取消转让 once the 300 transfer is stored, which the centre API
        // then confirms.
        waitText(centre, "取消转让");
        assertTrue(AppHarness.api(me, "id=api:city_owner&act=center").contains("\"transfer_price\":\"300.00\""));
        // the price notes of the home slot, shown when publishing there
        Activity notes = open(centre, R.id.tv_ad_home_instrution);
        settle();
        ((EditText) notes.findViewById(R.id.et_content)).setText("首页广告每天10元");
        notes.findViewById(R.id.tv_submit).performClick();
        waitToast("保存成功");
        Activity publish = open(centre, R.id.tv_publish_ad);
        waitText(publish, "首页广告每天10元");
        ((EditText) publish.findViewById(R.id.et_title)).setText("火锅店开业");
        // Publish validation order: the picture is checked before the dates, so each toast needs
        // the earlier field filled.
        publish.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择广告图片", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.iv_pic).performClick();
        pickPicture(publish, 100);
        publish.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择起止时间", ShadowToast.getTextOfLatestToast());
        pickDates(publish);
        publish.findViewById(R.id.tv_submit).performClick();
        waitFinished(publish);
        assertEquals("火锅店开业", CardApi.ADS.get(0).get("title"));
        // edit it from the current ads
        Activity current = open(centre, R.id.tv_current_ad);
        waitText(current, "火锅店开业");
        ((RecyclerView) current.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        AppHarness.idle();
        Activity edit = AppHarness.next(current);
        final EditText title = (EditText) edit.findViewById(R.id.et_title);
        // The edit screen fills the title asynchronously. Typing before that could be overwritten
        // by the load.
        AppHarness.waitFor("the ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().toString().equals("火锅店开业");
            }
        });
        title.setText("火锅店八折");
        edit.findViewById(R.id.tv_submit).performClick();
        waitFinished(edit);
        // once its time is over it is in the expired ads
        AppHarness.api(me, "id=api:city_owner&act=publish&adid=1&typeid=1&title=%E7%81%AB%E9%94%85%E5%BA%97%E5%85%AB%E6%8A%98"
                + "&stime=2020-01-01&etime=2020-01-02");
        waitText(open(centre, R.id.tv_history_ad), "火锅店八折");
    }

    /**
     * Depth-first over the view tree, clicking every TextView whose text equals text, not just the
     * first. The looper is idled at each visited view.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
        AppHarness.idle();
    }
}
