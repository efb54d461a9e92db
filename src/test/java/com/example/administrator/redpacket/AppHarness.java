package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.been.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.ChatServer;
import backend.State;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the start: the stand-ins, the main looper, screens and their texts. */
public final class AppHarness {

    private AppHarness() {
    }

    /** Starts the backend and chat stand-ins (once per JVM) and points the app at them. */
    public static void startServers() throws Exception {
        ChatServer.launch();
        Backend.start();
        System.setProperty("redpacket.lat", "30.572");
        System.setProperty("redpacket.lng", "104.066");
        System.setProperty("redpacket.address", "四川省成都市武侯区天府大道");
        System.setProperty("redpacket.city", "成都市");
    }

    /**
     * Forgets the login and the located area of an earlier test (the app keeps them in statics), and Glide: the host
     * drops a test's main-looper messages when it ends, so a picture load still pending then would never end, and
     * Glide, kept in statics, would join every later load of the same picture to it (a grab tab with no markers).
     */
    public static void fresh() {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        UserInfo.setInstance(null);
        App.province = App.province_id = App.city = App.city_id = App.district = App.town_id = "";
    }

    /** A user on the backend stand-in with the first-time profile filled in; use a new phone per test. */
    public static State.User newUser(String mobile, String password) {
        State.User user = State.addUser(mobile, password, "用户" + mobile.substring(mobile.length() - 4));
        user.fill_info = 1;
        return user;
    }

    /** Logs in on the login screen with phone and password, as a user does; returns the closed login screen. */
    public static LoginActivity login(String mobile, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edit_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
        login.findViewById(R.id.login_tv_login).performClick();
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return login;
    }

    /** A request to the backend stand-in as u (what another user does on their own phone); the answer's text. */
    public static String api(State.User u, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + "/plugin.php?token=" + u.token + "&" + query)
                .openConnection();
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The main screen as the app starts it, with location allowed (the home tab waits for a fix). */
    public static MainActivity mainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, its clock following the real one (answers from the
     * stand-ins arrive on real threads).
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idleFor(20);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the given one (or the application) started, skipping the system's permission screens. */
    static Intent nextIntent(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The activity the given one started next, built and shown, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = nextIntent(from);
        if (intent == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits until the given activity starts another one, then builds it. */
    public static <T extends Activity> T waitForNext(final Activity from) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = nextIntent(from);
                return found[0] != null;
            }
        });
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(found[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, found[0]).setup().get();
        idle();
        return activity;
    }

    /** The visible texts of a screen, in order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Waits for a shown dialog holding the view id; the last such. */
    public static Dialog shownDialog(final int id) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitFor("a dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                found[0] = d.isShowing() && d.findViewById(id) != null ? d : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static ShadowLooper mainLooper() {
        return shadowOf(Looper.getMainLooper());
    }
}
