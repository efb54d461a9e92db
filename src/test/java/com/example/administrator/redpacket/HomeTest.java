package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.EntrepreneurshipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.HomeApi;
import backend.State;

import static org.junit.Assert.assertEquals;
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
}
