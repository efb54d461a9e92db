/*
 * Drives the group screens end to end under Robolectric, against the servers AppHarness starts.
 * Each test logs in new users and walks a flow through real activity transitions: create, search,
 * join, approval, invite or owner management. It then checks the outcome with direct backend API
 * calls. The helpers share one pattern: act on a view, idle the main looper, then poll with
 * AppHarness.waitFor until the network answer shows as text or a toast. Screens are taken with
 * AppHarness.next from the one that opened them, in the order the app opens them.
 */
package com.example.administrator.redpacket;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * Last suffix handed out for test phone numbers. It is static, so it keeps counting across the
     * tests of one run. It is also appended to group names so they don't clash with groups made by
     * earlier tests.
     */
    private static int phone;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
        // the screens bind the chat connection; it stays unconnected here
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric is given the binder of a created MessageService for that component name, so
        // the screens' bindService calls get it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
                Robolectric.buildService(MessageService.class).create().get().onBind(null));
    }

    /** A new user, logged in on the login screen. */
    private static State.User login() throws Exception {
        // Each call takes the next four-digit suffix; for example, phone 6 gives 13707000006.
        // Every test user shares the password 123456, which both login helpers rely on.
        State.User u = AppHarness.newUser("1370700" + String.format("%04d", ++phone), "123456");
        AppHarness.login(u.mobile, "123456");
        return u;
    }

    /** Logs in an existing user (switches the app's session). */
    private static void login(State.User u) throws Exception {
        // Wiping the app state first drops the previous session, so the login screen starts clean
        // for the other user.
        AppHarness.fresh();
        AppHarness.login(u.mobile, "123456");
    }

    /** The number of my group named name, as search finds it. */
    private static String qid(State.User u, String name) throws Exception {
        // The first "id":"<digits>" in the search answer is taken as the group's number. The name
        // must therefore be distinct enough that the wanted group comes first, which the phone
        // suffix in test group names provides.
        Matcher m = Pattern.compile("\"id\":\"(\\d+)\"").matcher(AppHarness.api(u, "id=api:qun&act=search&keyword=" + URLEncoder.encode(name, "UTF-8")));
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Polls through AppHarness.waitFor until AppHarness.texts finds text among the activity's
     * strings. It is used wherever the text arrives with a network answer.
     */
    private static void waitText(final Activity a, final String text) throws Exception {
        AppHarness.waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.texts(a).contains(text);
            }
        });
    }

    /**
     * Compares with the latest toast only, so a later toast hides an earlier match. click and
     * tapRow reset toasts first, so a stale toast cannot satisfy the wait.
     */
    private static void waitToast(final String text) throws Exception {
        AppHarness.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Taps the view with id (forgetting earlier toasts). */
    private static void click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Idling runs the work the click posted on the main looper before the caller checks the
        // outcome.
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
                // The row must be both in the adapter and bound to a view holder before it can be
                // clicked. For example, pos 1 needs at least two items and a bound second row.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > pos
                        && list.findViewHolderForAdapterPosition(pos) != null;
            }
        });
        ShadowToast.reset();
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        AppHarness.idle();
    }

    /** Picks item pos of the drop-down list the last tap opened. */
    private static void pick(int pos) {
        // The drop-downs are popup windows whose content holds a ListView with id list_view. pos
        // is 0-based, which is why create passes rule - 1.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_view);
        list.performItemClick(null, pos, 0);
        AppHarness.idle();
    }

    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The screens use either the framework AlertDialog or the support one; either way the
        // positive button is pressed.
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppHarness.idle();
    }

    /** Creates a group on the create screen started from my groups: name, join rule, password; returns my groups. */
    private static ActivityController<GroupActivity> create(String name, int rule, String password) throws Exception {
        // The create screen is opened from my groups rather than directly, so the new group can be
        // checked on that list afterwards.
        ActivityController<GroupActivity> groups = Robolectric.buildActivity(GroupActivity.class).setup();
        click(groups.get(), R.id.m_right);
        final CreateGroupActivity create = AppHarness.next(groups.get());
        // 成都市 shows once the screen has its location answer, which the town picker later depends
        // on.
        waitText(create, "成都市");
        type(create, R.id.et_name, name);
        type(create, R.id.et_password, password);
        click(create, R.id.tv_group_type);
        // rule is 1-based: rule 1 picks the first row of the join-rule drop-down.
        pick(rule - 1);
        // The tap is repeated until it raises no toast; only then has the category drop-down
        // opened for pick(0).
        AppHarness.waitFor("categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowToast.reset();
                create.findViewById(R.id.tv_group_type_2).performClick();
                return ShadowToast.getLatestToast() == null;
            }
        });
        pick(0);
        click(create, R.id.rl_town);
        // the towns of the city come with the answer to the city pick
        AppHarness.waitFor("towns", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for more than two towns because pick(2) takes the third row, which the
                // next line expects to be 武侯区.
                return ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewById(R.id.list_view)).getAdapter().getCount() > 2;
            }
        });
        pick(2);
        assertEquals("武侯区", ((TextView) create.findViewById(R.id.tv_town)).getText().toString());
        click(create, R.id.tv_commit);
        waitToast("创建成功");
        // A successful commit finishes the create screen.
        assertTrue(create.isFinishing());
        // Pausing and resuming my groups makes it show its list again, and the new name must
        // appear there.
        groups.pause().resume();
        waitText(groups.get(), name);
        return groups;
    }

    /** The group info screen of my first group in tab 0 (mine) or 1 (joined), through its group chat. */
    private static GroupSettiingActivity info(int tab) throws Exception {
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ((ViewPager) groups.findViewById(R.id.view_pager)).setCurrentItem(tab);
        AppHarness.idle();
        // The pager's child at index tab is taken as that tab's page, and its first row is the
        // group opened.
        RecyclerView list = (RecyclerView) ((ViewPager) groups.findViewById(R.id.view_pager)).getChildAt(tab)
                .findViewById(R.id.recycler_view);
        // The group info screen is reached from the group's chat, through the chat's right title
        // button.
        tapRowOf(list, 0);
        GroupChatActivity chat = AppHarness.next(groups);
        click(chat, R.id.m_right);
        return AppHarness.next(chat);
    }

    /** From the joined tab of my groups, through search, to the group's info and its join screen. */
    private static AddGroupActivity join(String name) throws Exception {
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ((ViewPager) groups.findViewById(R.id.view_pager)).setCurrentItem(1);
        // On the joined tab, the right title button opens search; ll_search leads to text search,
        // and tv_group searches groups by the typed name.
        click(groups, R.id.m_right);
        Activity search = AppHarness.next(groups);
        click(search, R.id.ll_search);
        Activity search3 = AppHarness.next(search);
        type(search3, R.id.et_search, name);
        click(search3, R.id.tv_group);
        Activity found = AppHarness.next(search3);
        tapRow(found, R.id.recycler_view, 0);
        GroupSettiingActivity info = AppHarness.next(found);
        // 加入 shows while the viewer is not a member; the same tv_quit_group button then opens the
        // join screen.
        waitText(info, "加入");
        click(info, R.id.tv_quit_group);
        return AppHarness.next(info);
    }

    /**
     * Unlike tapRow, this waits only for a bound view holder and leaves earlier toasts in place.
     */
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
        // With nothing filled in, commit stops at the name check; with a name it stops at the
        // category check.
        click(create, R.id.tv_commit);
        assertEquals("群名称必填", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_name, "火锅群");
        click(create, R.id.tv_commit);
        assertEquals("群分类必填", ShadowToast.getTextOfLatestToast());
        // Both screens are closed because create() builds its own my-groups screen.
        groups.get().finish();
        create.finish();

        ActivityController<GroupActivity> mine = create("火锅群", 1, "");
        // The new group is the only one this new user has created, so it is row 0.
        tapRow(mine.get(), R.id.recycler_view, 0);
        GroupChatActivity chat = AppHarness.next(mine.get());
        assertEquals("火锅群", chat.getIntent().getStringExtra("group_name"));
    }

    @Test
    public void joinAFoundGroupByItsPasswordOrByARequestTheOwnerApproves() throws Exception {
        State.User owner = login();
        String name = "登山群" + phone;
        // Rule 1 with password 8888, so joining can go by password or by request.
        create(name, 1, "8888");
        State.User a = login();
        AddGroupActivity add = join(name);
        // A wrong password is refused; the right one joins at once.
        type(add, R.id.et_password, "1234");
        click(add, R.id.tv_submit);
        waitToast("群密码错误");
        type(add, R.id.et_password, "8888");
        click(add, R.id.tv_submit);
        waitToast("加入成功");
        // b types no password, only a message, so the join becomes a request for the owner.
        State.User b = login();
        add = join(name);
        type(add, R.id.et_message, "我是b");
        click(add, R.id.tv_submit);
        waitToast("申请已发送，等待群主审核");

        login(owner);
        RequestAddFriendActivity requests = Robolectric.buildActivity(RequestAddFriendActivity.class).setup().get();
        waitText(requests, "我是b");
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recycler_view);
        // Approval is the tv_submit button inside the first request row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_submit).performClick();
        waitToast("操作成功");
        GroupSettiingActivity info = info(0);
        waitText(info, b.nickname);
        assertTrue(AppHarness.texts(info).contains(a.nickname));
    }

    @Test
    public void membersNicknameQuitAndTheOwnerDissolves() throws Exception {
        State.User owner = login();
        String name = "读书群" + phone;
        // Rule 3 with no password: a plain submit joins immediately, without a request.
        create(name, 3, "");
        State.User m = login();
        AddGroupActivity add = join(name);
        click(add, R.id.tv_submit);
        waitToast("加入成功");

        // The member finds the group on the joined tab, 1.
        GroupSettiingActivity info = info(1);
        waitText(info, owner.nickname);
        assertTrue(AppHarness.texts(info).contains(m.nickname));
        click(info, R.id.ll_group_person_name);
        Activity nick = AppHarness.next(info);
        type(nick, R.id.et_group_name, "小书虫");
        click(nick, R.id.m_right);
        waitToast("修改成功");
        info = info(1);
        // The group nickname shows on a reopened info screen.
        waitText(info, "小书虫");
        // For a member, tv_quit_group quits after the confirmation and returns to my groups; after
        // that, the joins API must no longer list the group.
        click(info, R.id.tv_quit_group);
        confirm();
        assertTrue(AppHarness.waitForNext(info) instanceof GroupActivity);
        assertFalse(AppHarness.api(m, "id=api:qun&act=joins").contains(name));

        login(owner);
        // The owner's list must no longer show the member's group nickname. The same button then
        // dissolves the group, and creates must no longer list it.
        info = info(0);
        waitText(info, owner.nickname);
        assertFalse(AppHarness.texts(info).contains("小书虫"));
        click(info, R.id.tv_quit_group);
        confirm();
        assertTrue(AppHarness.waitForNext(info) instanceof GroupActivity);
        assertFalse(AppHarness.api(owner, "id=api:qun&act=creates").contains(name));
    }

    @Test
    public void inviteFriendsIntoTheGroup() throws Exception {
        // The friend is registered but never logged in. Friendship is made through the API in both
        // directions before the group exists.
        State.User friend = AppHarness.newUser("1370799" + String.format("%04d", ++phone), "123456");
        State.User owner = login();
        AppHarness.api(owner, "id=api:friends&act=add&touid=" + friend.uid);
        AppHarness.api(friend, "id=api:friends&act=add&touid=" + owner.uid);
        create("邀请群" + phone, 1, "");
        GroupSettiingActivity info = info(0);
        // Row 1 of the info screen's member grid opens the friend picker.
        tapRow(info, R.id.recycler_view, 1);
        Activity friends = AppHarness.next(info);
        waitText(friends, friend.nickname);
        click(friends, R.id.m_right);
        // Submitting with no friend chosen stops at a toast.
        assertEquals("请选择要添加的好友", ShadowToast.getTextOfLatestToast());
        tapRow(friends, R.id.recycler_view, 1);
        click(friends, R.id.m_right);
        confirm();
        waitToast("邀请成功");
        waitText(info(0), friend.nickname);
    }

    @Test
    public void theOwnerManagesRolesPasswordDataPictureAndMembers() throws Exception {
        // m1 and m2 join through the join-request API with the group number. The wait for m2 on
        // the info screen below relies on rule 3 letting them in without approval.
        State.User m1 = AppHarness.newUser("1370799" + String.format("%04d", ++phone), "123456");
        State.User m2 = AppHarness.newUser("1370799" + String.format("%04d", ++phone), "123456");
        State.User owner = login();
        String name = "管理群" + phone;
        create(name, 3, "1111");
        String qid = qid(owner, name);
        AppHarness.api(m1, "id=api:qun_friend_request&act=add&qid=" + qid);
        AppHarness.api(m2, "id=api:qun_friend_request&act=add&qid=" + qid);
        GroupSettiingActivity info = info(0);
        waitText(info, m2.nickname);
        // For the owner, the info screen's right title button opens group management.
        click(info, R.id.m_right);
        Activity manage = AppHarness.next(info);

        click(manage, R.id.ll_manager_member);
        Activity managers = AppHarness.next(manage);
        click(managers, R.id.m_right);
        Activity pickManager = AppHarness.next(managers);
        // Picking row 0 makes m1 a manager, after which the members API reports role "2" for m1,
        // and it finishes the picker.
        tapRow(pickManager, R.id.recycler_view, 0);
        waitToast("设置成功");
        assertTrue(pickManager.isFinishing());
        // The finished picker's result is delivered to the managers screen by hand, so that screen
        // can list m1.
        shadowOf(managers).receiveResult(pickManager.getIntent(), Activity.RESULT_OK, null);
        waitText(managers, m1.nickname);
        assertTrue(AppHarness.api(owner, "id=api:qun&act=members&qid=" + qid).contains("\"uid\":\"" + m1.uid + "\",\"nickname\":\""
                + m1.nickname + "\",\"headimg\":\"\",\"role\":\"2\""));
        // Tapping the manager row and confirming revokes the role; no member may keep role "2".
        tapRow(managers, R.id.recycler_view, 0);
        confirm();
        waitToast("设置成功");
        assertFalse(AppHarness.api(owner, "id=api:qun&act=members&qid=" + qid).contains("\"role\":\"2\""));

        click(manage, R.id.ll_change_password);
        Activity password = AppHarness.next(manage);
        // The checks run in order: empty old password, mismatched confirmation, then the server's
        // old-password check. Only 1111, set at creation, passes it.
        click(password, R.id.tv_submit);
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
        type(password, R.id.et_old_password, "9999");
        type(password, R.id.et_password, "2222");
        type(password, R.id.et_re_password, "3333");
        click(password, R.id.tv_submit);
        assertEquals("确认密码和密码不一致", ShadowToast.getTextOfLatestToast());
        type(password, R.id.et_re_password, "2222");
        click(password, R.id.tv_submit);
        waitToast("旧密码错误");
        type(password, R.id.et_old_password, "1111");
        click(password, R.id.tv_submit);
        waitToast("修改成功");
        assertTrue(password.isFinishing());

        click(manage, R.id.ll_manager_group_data);
        Activity data = AppHarness.next(manage);
        // The data screen shows the town chosen at creation once loaded; the rename is checked
        // through qunInfo.
        waitText(data, "武侯区");
        type(data, R.id.et_group_name, name + "改");
        click(data, R.id.m_right);
        waitToast("修改成功");
        assertTrue(AppHarness.api(owner, "id=api:qun&act=qunInfo&qid=" + qid).contains(name + "改"));
        // The picture flow needs mounted external storage. The permission request is answered as
        // granted with request code 101 and a zero-filled array, zero being PERMISSION_GRANTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(data, R.id.ll_group_head);
        click(data, R.id.tv_camera_change);
        String[] asked = shadowOf(data).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        data.onRequestPermissionsResult(101, asked, new int[asked.length]);
        AppHarness.idle();
        // the camera app writes its picture where the screen asked
        Intent camera;
        // Started intents are skipped until the image-capture one, since the screen may start
        // others first.
        do {
            camera = shadowOf(data).getNextStartedActivity();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path has a "/root" prefix that the file path lacks; for example,
        // "/root/tmp/a.jpg" is written to "/tmp/a.jpg". A 40 by 30 PNG is written there as the
        // photo.
        try (OutputStream out = new FileOutputStream(uri.getPath().substring("/root".length()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
        waitToast("修改成功");
        // The upload is confirmed by qunInfo naming a picture under the group's attachment folder.
        assertTrue(AppHarness.api(owner, "id=api:qun&act=qunInfo&qid=" + qid).contains("/data/attachment/qun/" + qid));

        info = info(0);
        // Row 4 of the member grid opens member removal. Row 1 there must be m2, whom the last
        // check expects to be gone.
        tapRow(info, R.id.recycler_view, 4);
        Activity members = AppHarness.next(info);
        click(members, R.id.m_right);
        assertEquals("请选择要删除的好友", ShadowToast.getTextOfLatestToast());
        tapRow(members, R.id.recycler_view, 1);
        click(members, R.id.m_right);
        confirm();
        waitToast("删除成功");
        assertFalse(AppHarness.api(owner, "id=api:qun&act=members&qid=" + qid).contains("\"uid\":\"" + m2.uid + "\""));
    }
}
