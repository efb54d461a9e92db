/*
 * Runs the app end to end in one Robolectric test with native graphics: it starts the harness
 * servers, answers the welcome screen's two permission requests, starts the location service by
 * hand, then follows each next activity until MainActivity appears. Every screen on the way goes
 * through show, which idles the looper, prints the visible texts and, when the window has a size,
 * saves a PNG named after it.
 */
package com.example.administrator.redpacket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.redpacket.activity.WelcomeActivity;
import com.example.administrator.redpacket.service.UpdateLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The start: runs the app under Robolectric (its host here) against the stand-ins, from the launcher activity to
 * the main screen, printing each screen's texts and saving a screenshot of each under target/screens/.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void start() throws Exception {
        AppHarness.startServers();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome);
        // Each call answers whatever was requested last, so the replies must come in the order the
        // screen asks: phone state with 101, then location with 100.
        StartTest.answerPermissions(welcome, 101, true);
        StartTest.answerPermissions(welcome, 100, true);
        // Robolectric only records services the app starts and does not run them, so the location
        // service is created and started here directly.
        Robolectric.buildService(UpdateLocationService.class).create().startCommand(0, 1);
        Activity screen = AppHarness.waitForNext(welcome);
        show(screen);
        // Any screen other than MainActivity is treated as the guide: tv_start is forced visible
        // so no paging is needed, and a screen without it would throw a NullPointerException.
        while (!screen.getClass().getSimpleName().equals("MainActivity")) {
            View start = screen.findViewById(R.id.tv_start);
            start.setVisibility(View.VISIBLE);
            start.performClick();
            screen = AppHarness.next(screen);
            show(screen);
        }
        System.out.println("location: " + App.mLatitude + "," + App.mLongitude + " " + App.mAddress);
        assertTrue(screen.getClass().getSimpleName().equals("MainActivity"));
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.ll_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            // Twenty rounds of idling and a real 50 ms sleep give work on other threads time to
            // finish and post its results before the tab is captured.
            for (int t = 0; t < 20; t++) {
                AppHarness.idleFor(50);
                Thread.sleep(50);
            }
            // Assumes every tab child is a TextView; the capture is named like MainActivity-0-<tab
            // text>.
            show(screen, "MainActivity-" + i + "-" + ((TextView) tabs.getChildAt(i)).getText());
        }
    }

    static void show(Activity activity) throws Exception {
        show(activity, activity.getClass().getSimpleName());
    }

    static void show(Activity activity, String name) throws Exception {
        AppHarness.idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + AppHarness.texts(activity));
        // A window never laid out has zero width or height, and createBitmap rejects zero sizes,
        // so such a screen is only printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }
}
