/*
 * Robolectric tests of the app's start. setUp starts the harness servers and resets state before
 * each test; welcome() then grants the two permission requests and waits until the appmenuApi
 * reply sets App.server_host. The first-run test expects the five-page guide and then the main
 * screen, the later-run test stores the current version code so the splash ad and its countdown
 * appear instead, and the refusal test checks that denying phone state closes the screen.
 */
package com.example.administrator.redpacket;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.AdActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.activity.WelcomeActivity;
import com.se7en.utils.SystemUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
    }

    /** Grants or refuses what the screen asked for last, as the system dialog would. */
    static void answerPermissions(WelcomeActivity welcome, int requestCode, boolean grant) {
        // Reads the last request only, so a caller must answer each request before the screen asks
        // for the next one.
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // Every asked permission gets the same result; a mix of granted and denied cannot be
            // expressed.
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting also marks the permissions as held on the application, so later permission
            // checks by the app pass; a refusal reaches only the callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        welcome.onRequestPermissionsResult(requestCode, asked, results);
    }

    /** Welcome up to the appmenuApi answer: phone state and location granted. */
    static WelcomeActivity welcome() throws Exception {
        // Clears the host fields so the wait below can end only once the appmenuApi reply sets
        // App.server_host again, not on a value left from an earlier test.
        App.server_host = null;
        App.hostUrl = "";
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // These asserts pin the order of the requests: phone state first, answered with 101, then
        // coarse location, answered with 100.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(welcome, 101, true);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(welcome, 100, true);
        AppHarness.waitFor("appmenuApi", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.server_host != null;
            }
        });
        return welcome;
    }

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
        WelcomeActivity welcome = welcome();
        // The host URL taken from the reply must point at the test server named by the
        // redpacket.server system property.
        assertTrue(App.hostUrl.startsWith(System.getProperty("redpacket.server")));
        // Idling lets the welcome screen's scheduled work run before the next started screen is
        // read.
        AppHarness.idleFor(2000);
        AdActivity guide = AppHarness.next(welcome);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.ad_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        TextView start = (TextView) guide.findViewById(R.id.tv_start);
        // tv_start is only checked on index 4, the last of the five pages.
        pager.setCurrentItem(4);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        final MainActivity main = AppHarness.next(guide);
        // Reaching the main screen stores the running version code under VERSION_CODE; the
        // splash-ad test sets that same value to skip the guide.
        assertEquals(SystemUtil.getSystemVersionCode(), SystemUtil.getSharedInt("VERSION_CODE", -1));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // HashSet.add returns false on a repeat, so this fails if two tabs share a label.
            assertTrue(names.add(((TextView) tabs.getChildAt(i)).getText().toString()));
        }
        // the city has users: the home shows three spread users, and the rest of it (its notices) is filled
        AppHarness.waitFor("the city home", () -> ((TextView) main.findViewById(R.id.tv_name_3)).length() > 0
                && ((ViewGroup) main.findViewById(R.id.view_flipper)).getChildCount() > 0);
    }

    @Test
    public void laterRunsShowTheSplashAdWithItsCountdown() throws Exception {
        // Storing the current version code before the start marks the guide as seen, so this start
        // takes the splash-ad path.
        SystemUtil.setSharedInt("VERSION_CODE", SystemUtil.getSystemVersionCode());
        WelcomeActivity welcome = welcome();
        AppHarness.idleFor(2000);
        final TextView go = (TextView) welcome.findViewById(R.id.tv_go);
        AppHarness.waitFor("the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the fixed suffix after the seconds shows the countdown has begun
                // updating the label.
                return go.getText().toString().endsWith("s后跳过");
            }
        });
        assertEquals(View.VISIBLE, go.getVisibility());
        final ImageView picture = (ImageView) welcome.findViewById(R.id.wel_iv);
        AppHarness.waitFor("the ad's picture", () -> {
            Drawable shown = picture.getDrawable();
            // Glide may wrap the loaded image in a TransitionDrawable for its fade, so layer 1,
            // the incoming image, is checked instead of the wrapper.
            return (shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown)
                    instanceof GlideBitmapDrawable;
        });
        welcome.findViewById(R.id.wel_iv).performClick();
        Ad2Activity ad = AppHarness.next(welcome);
        assertNotNull(ad);
        // The ad screen gets App.ad_url as its url extra.
        assertEquals(App.ad_url, ad.getIntent().getStringExtra("url"));
        ad.onBackPressed();
        // Backing out of the ad leads to the main screen, not back to the welcome screen.
        assertTrue(AppHarness.next(ad) instanceof MainActivity);
    }

    @Test
    public void refusingThePhoneStateClosesTheApp() throws Exception {
        // No welcome() call here: the first request, phone state, is refused at once with code
        // 101.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        answerPermissions(welcome, 101, false);
        assertEquals("请允许获取IMEI码", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
    }
}
