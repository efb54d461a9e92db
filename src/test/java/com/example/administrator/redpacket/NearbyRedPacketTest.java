package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.grap.NationwideRedPacketActivity;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyRedPacketTest {

    private static int phones;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static String phone() {
        return "1390009" + String.format("%04d", ++phones);
    }

    /** A sender with money and a pay password who placed a puzzle packet of 2 shares where the phone is. */
    static String placePacket(String title) throws Exception {
        State.User sender = AppHarness.newUser(phone(), "pwd123");
        sender.amount = "10.00";
        sender.paypwd = "123456";
        return post("id=api:redpaper&act=create&token=" + sender.token + "&paypwd=123456&amount=2&nums=2&scope=0"
                + "&lat=30.572&lng=104.066&address=" + enc("天府大道") + "&puzzle=" + enc("1+1") + "&truth=2&title[0]="
                + enc(title) + "&content[0]=" + enc("广告内容"));
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String post(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + "/plugin.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }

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
        find(main.findViewById(R.id.ll_tab), title).performClick();
        AppHarness.idle();
        return main;
    }

    /** The packet's screen: its ad page, then the open page; the open button shows the packet's dialog. */
    static Dialog openDialog(final RedPacketContent2Activity content, String title) throws Exception {
        AppHarness.waitFor("ad pages", () -> AppHarness.texts(content).contains("广告内容"));
        assertTrue(AppHarness.texts(content).contains(title));
        final Dialog before = ShadowDialog.getLatestDialog();
        content.findViewById(R.id.iv_open).performClick();
        AppHarness.waitFor("the packet dialog", () -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the answer, opens, and waits for the answer of the backend. */
    static void answer(RedPacketContent2Activity content, Dialog dialog, String truth) throws Exception {
        ((EditText) dialog.findViewById(R.id.et_answer)).setText(truth);
        dialog.findViewById(R.id.tv_open).performClick();
        AppHarness.waitFor("the grab", content::isFinishing);
    }

    @Test
    public void grabTabShowsNearbyPacketsAndGrabsOnce() throws Exception {
        placePacket("开业大酬宾");
        State.User me = AppHarness.newUser(phone(), "pwd123");
        AppHarness.login(me.mobile, "pwd123");
        final MainActivity main = tab("抢红包");
        final ViewGroup layer = (ViewGroup) ((MapView) main.findViewById(R.id.bmapView)).getChildAt(0);
        AppHarness.waitFor("markers", () -> layer.getChildCount() > 0);
        for (int i = 0; i < layer.getChildCount(); i++) {
            layer.getChildAt(i).performClick();
            AppHarness.idle();
            if (((TextView) main.findViewById(R.id.tv_title)).getText().toString().equals("开业大酬宾")) {
                break;
            }
        }
        assertEquals("位置：天府大道", ((TextView) main.findViewById(R.id.tv_address)).getText().toString());
        main.findViewById(R.id.ll_content).performClick();
        RedPacketContent2Activity content = AppHarness.next(main);
        Dialog dialog = openDialog(content, "开业大酬宾");
        RedPacketContent2Activity again = Robolectric.buildActivity(RedPacketContent2Activity.class,
                content.getIntent()).setup().get();
        Dialog dialogAgain = openDialog(again, "开业大酬宾");
        answer(content, dialog, "2");
        GroupRedPacketOpenActivity opened = AppHarness.next(content);
        assertTrue(AppHarness.texts(opened).contains("1.0元"));
        assertEquals("1.00", me.amount);
        answer(again, dialogAgain, "2");
        assertEquals("您已经领取过该红包", ShadowToast.getTextOfLatestToast());
        assertEquals("1.00", me.amount);
    }

    @Test
    public void nationwideListPagesThroughAllPackets() throws Exception {
        for (int i = 0; i < 11; i++) {
            placePacket("全国" + i);
        }
        MainActivity main = tab("抢红包");
        main.findViewById(R.id.rl_nation).performClick();
        final NationwideRedPacketActivity list = AppHarness.next(main);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        AppHarness.waitFor("page 1", () -> rows.getAdapter().getItemCount() > 1);
        assertEquals(10, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
        while (!AppHarness.texts(list).contains("全国10")) {
            final int shown = ((BaseQuickAdapter) rows.getAdapter()).getData().size();
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            AppHarness.waitFor("next page", () -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() > shown);
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            AppHarness.idle();
        }
        View row = find(list.findViewById(R.id.recycler_view), "全国10");
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        final RedPacketContent2Activity content = AppHarness.next(list);
        AppHarness.waitFor("its ad page", () -> AppHarness.texts(content).contains("全国10"));
    }
}
