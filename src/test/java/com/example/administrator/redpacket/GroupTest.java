package com.example.administrator.redpacket;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.modlues.chat.activity.AddGroupActivity;
import com.example.administrator.redpacket.modlues.chat.activity.CreateGroupActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupSettiingActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RequestAddFriendActivity;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private static int phone;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
        // the screens bind the chat connection; it stays unconnected here
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
                Robolectric.buildService(MessageService.class).create().get().onBind(null));
    }

    /** A new user, logged in on the login screen. */
    private static State.User login() throws Exception {
        State.User u = AppHarness.newUser("1370700" + String.format("%04d", ++phone), "123456");
        AppHarness.login(u.mobile, "123456");
        return u;
    }

    /** Logs in an existing user (switches the app's session). */
    private static void login(State.User u) throws Exception {
        AppHarness.fresh();
        AppHarness.login(u.mobile, "123456");
    }

    /** A request to the backend stand-in as u (setup another user does on their own phone). */
    private static void api(State.User u, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + "/plugin.php?token=" + u.token + "&" + query)
                .openConnection();
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static void waitText(final Activity a, final String text) throws Exception {
        AppHarness.waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.texts(a).contains(text);
            }
        });
    }

    private static void waitToast(final String text) throws Exception {
        AppHarness.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHarness.idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps row pos of the screen's list (the one with id), once it shows. */
    private static void tapRow(Activity a, int id, final int pos) throws Exception {
        final RecyclerView list = (RecyclerView) a.findViewById(id);
        AppHarness.waitFor("row " + pos, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > pos
                        && list.findViewHolderForAdapterPosition(pos) != null;
            }
        });
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        AppHarness.idle();
    }

    /** Picks item pos of the drop-down list the last tap opened. */
    private static void pick(int pos) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_view);
        list.performItemClick(null, pos, 0);
        AppHarness.idle();
    }

    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppHarness.idle();
    }

    /** Creates a group on the create screen started from my groups: name, join rule, password; returns my groups. */
    private static ActivityController<GroupActivity> create(String name, int rule, String password) throws Exception {
        ActivityController<GroupActivity> groups = Robolectric.buildActivity(GroupActivity.class).setup();
        click(groups.get(), R.id.m_right);
        final CreateGroupActivity create = AppHarness.next(groups.get());
        waitText(create, "成都市");
        type(create, R.id.et_name, name);
        type(create, R.id.et_password, password);
        click(create, R.id.tv_group_type);
        pick(rule - 1);
        AppHarness.waitFor("categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                create.findViewById(R.id.tv_group_type_2).performClick();
                return !"等待数据加载完毕，后再操作".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        pick(0);
        click(create, R.id.rl_town);
        pick(2);
        assertEquals("武侯区", ((TextView) create.findViewById(R.id.tv_town)).getText().toString());
        click(create, R.id.tv_commit);
        waitToast("创建成功");
        assertTrue(create.isFinishing());
        groups.pause().resume();
        waitText(groups.get(), name);
        return groups;
    }

    /** The group info screen of my first group in tab 0 (mine) or 1 (joined), through its group chat. */
    private static GroupSettiingActivity info(int tab) throws Exception {
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ((ViewPager) groups.findViewById(R.id.view_pager)).setCurrentItem(tab);
        AppHarness.idle();
        RecyclerView list = (RecyclerView) ((ViewPager) groups.findViewById(R.id.view_pager)).getChildAt(tab)
                .findViewById(R.id.recycler_view);
        tapRowOf(list, 0);
        GroupChatActivity chat = AppHarness.next(groups);
        click(chat, R.id.m_right);
        return AppHarness.next(chat);
    }

    private static void tapRowOf(final RecyclerView list, final int pos) throws Exception {
        AppHarness.waitFor("row " + pos, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(pos) != null;
            }
        });
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        AppHarness.idle();
    }

    @Test
    public void createAGroupThatShowsUnderMyGroupsAndOpensItsChat() throws Exception {
        login();
        ActivityController<GroupActivity> groups = Robolectric.buildActivity(GroupActivity.class).setup();
        click(groups.get(), R.id.m_right);
        CreateGroupActivity create = AppHarness.next(groups.get());
        waitText(create, "成都市");
        assertTrue(AppHarness.texts(create).contains("四川省"));
        click(create, R.id.tv_commit);
        assertEquals("群名称必填", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_name, "火锅群");
        click(create, R.id.tv_commit);
        assertEquals("群分类必填", ShadowToast.getTextOfLatestToast());
        groups.get().finish();
        create.finish();

        ActivityController<GroupActivity> mine = create("火锅群", 1, "");
        tapRow(mine.get(), R.id.recycler_view, 0);
        GroupChatActivity chat = AppHarness.next(mine.get());
        assertEquals("火锅群", chat.getIntent().getStringExtra("group_name"));
    }
}
