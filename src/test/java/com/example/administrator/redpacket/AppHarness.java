package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import backend.ChatServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
        // as WelcomeActivity keeps it from the appmenuApi answer
        App.hostUrl = Backend.url() + "/";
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
        return get(Backend.url() + "/plugin.php?token=" + u.token + "&" + query);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * The H5 page (assets/index.html) a screen's WebView loaded, done as its script would (no script runs here):
     * checks that each call the page offers for the loaded route that the screen's jsCallJavaObj has (the page shows
     * no other) is a @JavascriptInterface method taking what the page passes (a number for i, an array for imgs,
     * else texts; of a call chosen by the screen's bridge, {@code jsCallJavaObj.x ? a : b}, the one it takes),
     * sends the route's query, built from the url as the page builds it, to the server the app hands the page
     * (appServer), and returns its answer.
     */
    static JsonObject pageAnswer(WebView webView) throws Exception {
        ShadowWebView web = shadowOf(webView);
        String[] hash = web.getLastLoadedUrl().replaceFirst("^[^#]*#/", "").split("/", -1);
        String page = new String(Files.readAllBytes(Paths.get("src/main/assets/index.html")), StandardCharsets.UTF_8);
        Matcher route = Pattern.compile("\n {8}" + hash[0] + ": \\{keys: \\[(.*?)\\], api: \\{id: '(.*?)', act: '(.*?)'"
                + "\\}(.*?)\n( {8}\\w+: \\{| {4}\\};)", Pattern.DOTALL).matcher(page);
        assertTrue("no route " + hash[0], route.find());
        Object bridge = web.getJavascriptInterface("jsCallJavaObj");
        // the route's own functions, and those of the page it names (buttons: packetButtons)
        StringBuilder offered = new StringBuilder(route.group(4));
        Matcher named = Pattern.compile("(?:buttons|name|img): (\\w+)[,}]").matcher(route.group(4));
        while (named.find()) {
            Matcher body = Pattern.compile("\n {4}function " + named.group(1) + "\\(.*?\n {4}\\}", Pattern.DOTALL).matcher(page);
            assertTrue("no function " + named.group(1), body.find());
            offered.append(body.group());
        }
        Matcher pick = Pattern.compile("jsCallJavaObj\\.(\\w+) \\? (\\[.*?\\]\\])\\s*: (\\[.*?\\]\\]);", Pattern.DOTALL)
                .matcher(offered);
        StringBuffer calls = new StringBuffer();
        while (pick.find()) {
            pick.appendReplacement(calls, Matcher.quoteReplacement(pick.group(hasMethod(bridge, pick.group(1)) ? 2 : 3)));
        }
        pick.appendTail(calls);
        Matcher call = Pattern.compile("'(\\w+)',\\s*\\[([^\\]]*)\\]").matcher(calls);
        while (call.find()) {
            if (!hasMethod(bridge, call.group(1))) {
                continue;
            }
            List<Class<?>> types = new ArrayList<>();
            for (String arg : call.group(2).trim().split("\\s*,\\s*")) {
                types.add("i".equals(arg) ? int.class : "imgs".equals(arg) ? String[].class : String.class);
            }
            Method m = bridge.getClass().getMethod(call.group(1), types.toArray(new Class<?>[0]));
            assertNotNull(m + " is not callable from the page", m.getAnnotation(JavascriptInterface.class));
        }
        StringBuilder query = new StringBuilder("id=" + URLEncoder.encode(route.group(2), "UTF-8")).append("&act=")
                .append(route.group(3));
        String[] keys = route.group(1).replace("'", "").split(", ");
        for (int i = 0; i < keys.length; i++) {
            String value = i + 1 < hash.length ? URLDecoder.decode(hash[i + 1], "UTF-8") : "";
            query.append('&').append(keys[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        Object app = web.getJavascriptInterface("appServer");
        Method plugin = app.getClass().getMethod("plugin");
        plugin.setAccessible(true);
        return JsonParser.parseString(get(plugin.invoke(app) + "?" + query)).getAsJsonObject();
    }

    /** The rpids of the rows the page's query gets (pageAnswer), in order. */
    static List<String> pageRows(WebView webView) throws Exception {
        JsonObject answer = pageAnswer(webView);
        assertEquals(answer.toString(), "0", answer.get("error").getAsString());
        List<String> rpids = new ArrayList<>();
        for (JsonElement row : answer.getAsJsonArray("data")) {
            rpids.add(row.getAsJsonObject().get("rpid").getAsString());
        }
        return rpids;
    }

    private static boolean hasMethod(Object bridge, String name) {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                return true;
            }
        }
        return false;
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

    /**
     * As waitFor, tapping again each second, as a user does when nothing shows: the maps and the tasks list ask
     * again at their start point and at the fix, and the answer asked for first can come last.
     */
    public static void waitFor(String what, Callable<Boolean> condition, View again) throws Exception {
        long[] next = {System.currentTimeMillis() + 1000};
        waitFor(what, () -> {
            if (System.currentTimeMillis() > next[0]) {
                next[0] += 1000;
                again.performClick();
            }
            return condition.call();
        });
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

    /** The last dialog showing that holds the view id, or null. */
    public static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.isShowing() && d.findViewById(id) != null ? d : found;
        }
        return found;
    }

    /** Waits for a shown dialog holding the view id; the last such. */
    public static Dialog shownDialog(int id) throws Exception {
        waitFor("a dialog", () -> dialogWith(id) != null);
        return dialogWith(id);
    }

    public static ShadowLooper mainLooper() {
        return shadowOf(Looper.getMainLooper());
    }
}
