package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.EntrepreneurshipActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.modlues.firstPage.activity.InstructTypeActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.MacketLocationActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.MaketCircleActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.GetMaketCircle;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.HomeApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static int phones;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // What WelcomeActivity keeps from the location.
        App.mLatitude = "30.572";
        App.mLongitude = "104.066";
    }

    private static State.User user() {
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
        AppHarness.waitFor(text, () -> text.equals(text(a, id).getText().toString()));
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void cityHomeShowsTheAreaItsOwnerAndTheSpreadUsers() throws Exception {
        State.User[] spread = {user(), user(), user()};
        for (int i = 0; i < 3; i++) {
            spread[i].spread_money = String.valueOf(System.currentTimeMillis() - i);
        }
        MainActivity home = main();
        waitText(home, R.id.tv_desc, "够胆量来占领城主");
        assertEquals("成都市 武侯区", text(home, R.id.tv_location).getText().toString());
        assertEquals(spread[0].nickname, text(home, R.id.tv_name_1).getText().toString());
        assertEquals("113", App.town_id);
        click(home, R.id.tv_want_city_holder);
        assertTrue(AppHarness.next(home) instanceof LoginActivity);
        click(home, R.id.tv_entreneurship);
        assertTrue(AppHarness.next(home) instanceof EntrepreneurshipActivity);

        State.User me = user();
        AppHarness.login(me.mobile, "123456");
        HomeApi.OWNERS.put(App.town_id, spread[1].uid);
        home = main();
        waitText(home, R.id.tv_desc, spread[1].nickname);
        click(home, R.id.tv_focus_1);
        waitText(home, R.id.tv_focus_1, "已关注");
        click(home, R.id.tv_want_city_holder);
        Intent chat = AppHarness.nextIntent(home);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(spread[1].uid, chat.getStringExtra(ChatActivity.TOUID));
        home = main();
        waitText(home, R.id.tv_desc, spread[1].nickname);
        assertEquals("已关注", text(home, R.id.tv_focus_1).getText().toString());
        HomeApi.OWNERS.clear();
    }

    private static View shownDialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return null;
    }

    private static String item(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        return firstText(list.getAdapter().getView(position, null, list));
    }

    private static int count(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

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
        AppHarness.waitFor("the city home", () -> !App.town_id.isEmpty());
        ((LinearLayout) home.findViewById(R.id.ll_tab)).getChildAt(1).performClick();
        AppHarness.idle();
        final LinearLayout hot = (LinearLayout) home.findViewById(R.id.ll_hot_word);
        AppHarness.waitFor("hot words", () -> hot.getChildCount() == 3 && shownDialogWith(R.id.iv_pic) != null);
        shownDialogWith(R.id.iv_pic).performClick();
        AppHarness.idle();
        assertTrue(AppHarness.nextIntent(home).getStringExtra("url").endsWith("apipage/popup.html"));

        hot.getChildAt(0).performClick();
        AppHarness.waitFor("the search history", () -> count(home, R.id.lv_history) == 2);
        assertEquals("火锅", item(home, R.id.lv_history, 0));
        click(home, R.id.ll_zone);
        click(home, R.id.fl_zone);
        assertEquals("武侯区", text(home, R.id.tv_zone).getText().toString());
        click(home, R.id.ll_type);
        AppHarness.waitFor("the types", () -> count(home, R.id.lv_type_1) == 3);
        assertEquals("美食", item(home, R.id.lv_type_1, 1));
        click(home, R.id.ll_near);
        AppHarness.waitFor("the distances", () -> count(home, R.id.lv_distance_2) == 3);

        MainActivity again = main();
        ((LinearLayout) again.findViewById(R.id.ll_tab)).getChildAt(1).performClick();
        AppHarness.idle();
        final LinearLayout hot2 = (LinearLayout) again.findViewById(R.id.ll_hot_word);
        AppHarness.waitFor("hot words", () -> hot2.getChildCount() == 3);
        AppHarness.idleFor(500);
        assertNull(shownDialogWith(R.id.iv_pic));
    }

    private static List<String> circles(Activity a) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.rv_near)).getAdapter();
        for (Object c : adapter == null ? names : ((BaseQuickAdapter<?, ?>) adapter).getData()) {
            names.add(((GetMaketCircle.MaketCircle) c).cate_name);
        }
        return names;
    }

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
        click(home, R.id.tv_more_select);
        final MaketCircleActivity circle = AppHarness.next(home);
        AppHarness.waitFor("the circles", () -> circles(circle).size() == 3);
        assertEquals(Arrays.asList("天府软件园", "春熙路火锅街", "中山路美食街"), circles(circle));

        click(circle, R.id.tv_location);
        final MacketLocationActivity towns = AppHarness.next(circle);
        AppHarness.waitFor("the towns", () -> ((RecyclerView) towns.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4);
        ((RecyclerView) towns.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertTrue(towns.isFinishing());
        shadowOf(circle).receiveResult(shadowOf(circle).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(towns).getResultIntent());
        assertEquals("锦江区", text(circle, R.id.tv_location).getText().toString());
        AppHarness.waitFor("the town's circles", () -> circles(circle).equals(Arrays.asList("春熙路火锅街")));

        click(circle, R.id.tv_type);
        InstructTypeActivity types = AppHarness.waitForNext(circle);
        ListView list = (ListView) types.findViewById(R.id.list_view);
        list.performItemClick(null, 1, 0);
        InstructTypeActivity child = AppHarness.next(types);
        ((ListView) child.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        click(child, R.id.m_right);
        shadowOf(types).receiveResult(shadowOf(types).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(child).getResultIntent());
        shadowOf(circle).receiveResult(shadowOf(circle).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(types).getResultIntent());
        assertEquals("互联网", text(circle, R.id.tv_type).getText().toString());
        AppHarness.waitFor("no circle of that type in the town", () -> circles(circle).isEmpty());
    }
}
