package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import backend.CardApi;
import backend.ProfileApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static long phone = 13900140000L;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
        CardApi.reset();
        ProfileApi.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // As the welcome screen keeps the first fix.
        App.mLatitude = System.getProperty("redpacket.lat");
        App.mLongitude = System.getProperty("redpacket.lng");
    }

    private static State.User user() {
        phone++;
        return AppHarness.newUser(String.valueOf(phone), "123456");
    }

    private static State.User loggedIn() throws Exception {
        State.User u = user();
        AppHarness.login(u.mobile, "123456");
        return u;
    }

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

    private static void waitText(final Activity a, final String text) throws Exception {
        AppHarness.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.texts(a).contains(text);
            }
        });
    }

    private static void waitToast(final String text) throws Exception {
        AppHarness.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        AppHarness.idle();
        return AppHarness.next(from);
    }

    /** The screen's result handed back to the screen that asked for it, as the system does on finish. */
    private static void back(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppHarness.idle();
    }

    /** Opens an edit screen from row, types text into its field and saves it back. */
    private static void edit(Activity screen, int row, int field, String text) throws Exception {
        Activity edit = open(screen, row);
        ((EditText) edit.findViewById(field)).setText(text);
        edit.findViewById(R.id.m_right).performClick();
        back(screen, edit);
    }

    /** Picks the trade at row in the trade screen opened from screen's row. */
    private static void trade(Activity screen, int row, final int index) throws Exception {
        final Activity trades = open(screen, row);
        AppHarness.waitFor("trades", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) trades.findViewById(R.id.list_view)).getCount() > index;
            }
        });
        ListView list = (ListView) trades.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(index), index, index);
        trades.findViewById(R.id.m_right).performClick();
        back(screen, trades);
    }

    /** Turns the wheel of the option dialog opened from row to index and confirms. */
    private static void wheel(Activity screen, int row, int index) throws Exception {
        screen.findViewById(row).performClick();
        AppHarness.waitFor("options", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wv = (WheelView) dialog.findViewById(R.id.wheel_view_wv);
        wv.scrollTo(0, index * (int) (40 * wv.getResources().getDisplayMetrics().density));
        long t = SystemClock.uptimeMillis();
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
        Activity data = open(main, R.id.ll_mine_name);
        waitText(data, me.nickname);
        edit(data, R.id.ll_nickname, R.id.et_group_name, "小红");
        edit(data, R.id.ll_qq, R.id.et_group_name, "10001");
        edit(data, R.id.ll_singature, R.id.et_content, "天天开心");
        Activity sex = open(data, R.id.ll_sex);
        sex.findViewById(R.id.ll_woman).performClick();
        sex.findViewById(R.id.m_right).performClick();
        back(data, sex);
        data.findViewById(R.id.ll_date).performClick();
        AppHarness.idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        wheel(data, R.id.ll_income, 2);
        wheel(data, R.id.ll_marriage, 1);
        trade(data, R.id.ll_work, 1);
        assertEquals("女", text(data, R.id.tv_sex));
        data.findViewById(R.id.tv_submit).performClick();
        final Activity d = data;
        AppHarness.waitFor("saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return d.isFinishing();
            }
        });
        String stored = AppHarness.api(me, "id=api:personally&person=1");
        for (String s : new String[]{"\"nickname\":\"小红\"", "\"qq\":\"10001\"", "\"gender\":\"2\"",
                "\"revenue_text\":\"3000-5000\"", "\"marry_text\":\"未婚\"", "\"trade\":\"2\"", "\"birthyear\":\"1994\""}) {
            assertTrue(stored, stored.contains(s));
        }
        assertTrue(AppHarness.texts(mineTab()).contains("小红 | "));
        assertTrue(AppHarness.texts(mineTab()).contains("天天开心"));
        // The gender and the birthday are set once.
        data = open(main, R.id.ll_mine_name);
        waitText(data, "金融");
        data.findViewById(R.id.ll_sex).performClick();
        assertEquals("性别只能修改一次", ShadowToast.getTextOfLatestToast());
        data.findViewById(R.id.ll_date).performClick();
        assertEquals("出生日期只能修改一次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstProfileNeedsNicknameAndTrade() throws Exception {
        State.User me = State.addUser(String.valueOf(++phone), "123456", "");
        final Activity fill = AppHarness.next(AppHarness.login(me.mobile, "123456"));
        AppHarness.idleFor(500);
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
        assertEquals(1, me.fill_info);
        assertEquals("阿明", me.nickname);
    }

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
