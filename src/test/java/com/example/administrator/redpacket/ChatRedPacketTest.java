/*
 * Robolectric tests that drive the red-packet screens end to end against the local backend and
 * chat servers started by AppHarness. Each test creates users in backend State with a balance and
 * a pay password, logs in through the login screen, sends a packet from a chat and pays through
 * the pay sheet dialogs. It then logs in as the receiver, hands the packet message to that user's
 * chat and opens it. Results are checked both in the State users' amounts and in the texts the
 * screens show. Switching to another user goes through fresh() and then login.
 */
package com.example.administrator.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.chat.activity.PersonRedPackeTOpenActivity;
import com.example.administrator.redpacket.modlues.chat.activity.PersonRedPacketActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RedPacketHistoryActivity;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.activity.MyWalletActivity;
import com.jungly.gridpasswordview.GridPasswordView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatRedPacketTest {

    /**
     * Shared across tests in the JVM so each user gets a new phone, since AppHarness.newUser needs
     * one per user. The first is "139" + 13800 + "000" = 13913800000, the next 13913801000.
     */
    static int phone = 13800;

    @Before
    public void setUp() throws Exception {
        // Starting is a no-op after the first test; fresh() clears the login, area and Glide state
        // that an earlier test left in statics.
        AppHarness.startServers();
        AppHarness.fresh();
    }

    static State.User user(String money) throws Exception {
        // The balance is a decimal string that the backend changes on payments and receipts; the
        // pay password is what payWith types in.
        State.User u = AppHarness.newUser("139" + (phone++) + "000", "pw123456");
        u.amount = money;
        u.paypwd = "123456";
        return u;
    }

    static View dialogView(int id) {
        // Always the latest shown dialog, so each lookup follows whichever sheet was opened last.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void click(int id) {
        dialogView(id).performClick();
        AppHarness.idle();
    }

    /** Opens the pay-way list from the pay sheet and waits for the balance row. */
    static RecyclerView payTypes() throws Exception {
        dialogView(R.id.ll_type).performClick();
        // Looked up in the latest dialog, which the click above is expected to have opened.
        final RecyclerView list = (RecyclerView) dialogView(R.id.recyler_view);
        // the rows are drawn before the balance answer is handled, as on a phone
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        AppHarness.waitFor("balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready when all three pay ways are rows and the balance row's text carries the
                // remaining amount, as in "余额支付 (剩余：5.00)".
                return list.getChildCount() == 3 && text(list, 2).contains("剩余");
            }
        });
        return list;
    }

    static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Picks the pay way at row (0 Alipay, 1 WeChat, 2 balance), back to the sheet, and pays. */
    static void payWith(int row) throws Exception {
        RecyclerView list = payTypes();
        if (row == 2) {
            // The balance row must be selectable: its shortage label hidden and the row fully
            // opaque.
            assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_no_money).getVisibility());
            assertEquals(1f, list.getChildAt(2).getAlpha(), 0f);
        }
        list.getChildAt(row).performClick();
        AppHarness.idle();
        // Closing the list returns to the pay sheet, whose ok button starts the payment.
        click(R.id.iv_close);
        click(R.id.tv_ok);
        if (row == 2) {
            // A balance payment asks for the pay password. Child 1 of the GridPasswordView is the
            // EditText that is typed into, and 123456 is the password user() set.
            GridPasswordView psw = (GridPasswordView) dialogView(R.id.pswView);
            ((EditText) psw.getChildAt(1)).setText("123456");
        }
    }

    /** A chat screen, its MessageService bound (not connected: the packet messages are delivered by deliver). */
    static <T extends Activity> T chat(Class<T> type, String extra, String id) {
        // Robolectric hands this binder to any bindService for MessageService, so the chat binds
        // to a created but unconnected service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MessageService.class),
                Robolectric.buildService(MessageService.class).create().get().onBind(null));
        // extra is the key the screen reads its peer id from: ChatActivity.TOUID for a friend,
        // "group_id" for a group.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, id);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The chat server hands a packet message to the open chat, as MessageService broadcasts it. */
    static void deliver(Activity chat, String action, String key, String from, String type, String msg) throws Exception {
        // The sender id goes under key ("qid" for a group) and again as authorid, along with the
        // packet type, the current time and a fixed nickname.
        deliver(chat, action, new JSONObject().put(key, from).put("authorid", from).put("type", type)
                .put("timestamp", "" + System.currentTimeMillis()).put("nickname", "发红包的人"), msg);
    }

    static void deliver(Activity chat, String action, JSONObject data, String msg) throws Exception {
        // The message text travels in the static MessageService.receive_message, set before the
        // broadcast, while the broadcast itself carries only action and data as JSON.
        MessageService.receive_message = msg;
        chat.sendBroadcast(new Intent(MessageService.BROADDCAST)
                .putExtra(MessageService.MESSAGE, new JSONObject().put("action", action).put("data", data).toString()));
        AppHarness.idle();
        RecyclerView rows = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // The newly added message is taken to be the last row; clicking it asks to open the
        // packet.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
    }

    static <T extends Activity> T open(Activity chat) throws Exception {
        AppHarness.waitFor("the packet dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_open) != null;
            }
        });
        // Tapping open on the packet dialog starts the detail screen, which waitForNext builds and
        // returns.
        click(R.id.tv_open);
        return AppHarness.waitForNext(chat);
    }

    static Intent sent(final Activity screen) throws Exception {
        AppHarness.waitFor("the packet sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The send screen finishes once the packet is paid. Its result carries paper_id and wish,
        // which openAsFriend turns into the chat message.
        return shadowOf(screen).getResultIntent();
    }

    /** A sends amount to friend b from the chat, paid from the balance; the result the chat gets. */
    static Intent sendToFriend(State.User a, State.User b, String amount) throws Exception {
        AppHarness.login(a.mobile, a.password);
        ChatActivity chat = chat(ChatActivity.class, ChatActivity.TOUID, b.uid);
        chat.findViewById(R.id.tv_red_packet).performClick();
        // The red packet button of the friend chat starts PersonRedPacketActivity.
        PersonRedPacketActivity send = AppHarness.next(chat);
        ((EditText) send.findViewById(R.id.et_money)).setText(amount);
        send.findViewById(R.id.tv_submit).performClick();
        AppHarness.idle();
        // Row 2 is the balance, so the amount is taken off a.amount.
        payWith(2);
        return sent(send);
    }

    /** A's phone sends the packet message through the chat stand-in; friend b opens it in the chat with a. */
    static PersonRedPackeTOpenActivity openAsFriend(State.User a, State.User b, Intent result) throws Exception {
        AppHarness.fresh();
        AppHarness.login(b.mobile, b.password);
        ChatActivity friend = chat(ChatActivity.class, ChatActivity.TOUID, a.uid);
        // The gift message text is paper_id + "[gift]" + wish.
        String msg = result.getStringExtra("paper_id") + "[gift]" + result.getStringExtra("wish");
        // a's client sends the packet to b through the chat server, and b's client picks up the
        // relayed chat data, which becomes the broadcast's data.
        ChatTest.Peer from = new ChatTest.Peer(a);
        ChatTest.Peer to = new ChatTest.Peer(b);
        from.send("send", "touid", b.uid, "type", "gift", "msg", msg, "timestamp", "" + System.currentTimeMillis());
        deliver(friend, "chat", to.next("chat"), msg);
        from.close();
        to.close();
        return open(friend);
    }

    @Test
    public void friendPacketPaidFromBalanceIsOpenedByTheFriend() throws Exception {
        State.User a = user("66.00");
        State.User b = user("1.00");
        // Balance trace: a has 66.00 − 12.34 = 53.66 after sending, and b has 1.00 + 12.34 = 13.34
        // after opening.
        Intent result = sendToFriend(a, b, "12.34");
        assertEquals("53.66", a.amount);
        PersonRedPackeTOpenActivity opened = openAsFriend(a, b, result);
        assertTrue(AppHarness.texts(opened), AppHarness.texts(opened).contains(result.getStringExtra("wish")));
        assertEquals("12.34元", ((TextView) opened.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("13.34", b.amount);
        // Built while b is logged in, so the received total should read b's 12.34元 once the wallet
        // answer arrives.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        AppHarness.waitFor("received", () -> "12.34元".equals(((TextView) wallet.findViewById(R.id.tv_receive_money))
                .getText().toString()));
    }

    @Test
    public void historyShowsReceivedAndSentByYearAndOpensTheirDetail() throws Exception {
        State.User a = user("20.00");
        State.User b = user("0.00");
        // a sends 3.5 out of 20.00; the history shows it as 3.50.
        PersonRedPackeTOpenActivity opened = openAsFriend(a, b, sendToFriend(a, b, "3.5"));
        opened.findViewById(R.id.m_right).performClick();
        final RedPacketHistoryActivity history = AppHarness.next(opened);
        final RecyclerView rows = (RecyclerView) history.findViewById(R.id.recycler_view);
        // History headers carry the current year followed by 年.
        final String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
        AppHarness.waitFor("received", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.texts(history).contains(year + "年 | ") && rows.getChildCount() > 1;
            }
        });
        assertTrue(AppHarness.texts(history), AppHarness.texts(history).contains(b.nickname + "收到红包 | 3.50"));
        assertTrue(AppHarness.texts(history), AppHarness.texts(history).contains(a.nickname));
        // Row 1 is a packet row; its detail is titled with the sender's nickname.
        rows.getChildAt(1).performClick();
        PersonRedPackeTOpenActivity detail = AppHarness.waitForNext(history);
        assertTrue(AppHarness.texts(detail), AppHarness.texts(detail).contains(a.nickname + "的红包"));

        AppHarness.fresh();
        AppHarness.login(a.mobile, a.password);
        // Now as sender a: the right button opens a dialog, and tv_outcome in it switches the list
        // to sent packets.
        final RedPacketHistoryActivity sent = Robolectric.buildActivity(RedPacketHistoryActivity.class).setup().get();
        sent.findViewById(R.id.m_right).performClick();
        AppHarness.idle();
        click(R.id.tv_outcome);
        AppHarness.waitFor("sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.texts(sent).contains("普通红包");
            }
        });
        // One packet of 3.50, claimed 1 of 1, listed as an ordinary (普通) packet.
        assertTrue(AppHarness.texts(sent), AppHarness.texts(sent).contains("发出红包 | 3.50 | 总共发了1个"));
        assertTrue(AppHarness.texts(sent), AppHarness.texts(sent).contains("已领1/1"));
    }

    @Test
    public void missingAmountOrNumberIsToasted() throws Exception {
        GroupRedPacketActivity send = Robolectric.buildActivity(GroupRedPacketActivity.class).setup().get();
        // Each row holds the money, the number and the toast expected for them.
        String[][] cases = {{"", "", "请输入金额"}, {"0", "", "金额必须大于0"}, {"5", "", "请输入数量"}, {"5", "0", "数量必须大于0"}};
        for (String[] c : cases) {
            ((EditText) send.findViewById(R.id.et_money)).setText(c[0]);
            ((EditText) send.findViewById(R.id.et_number)).setText(c[1]);
            send.findViewById(R.id.tv_submit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No case gets as far as the pay sheet, so no dialog was ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void groupPacketIsGrabbedShareByShare() throws Exception {
        State.User a = user("50.00");
        State.User b = user("0.00");
        State.User c = user("0.00");
        // a creates the group through the API, and the qid is cut out of the JSON answer; b and c
        // join the group the same way.
        String qid = AppHarness.api(a, "id=api:qun&act=create&qname=hb" + a.uid + "&cateid=1&validate=3")
                .replaceAll(".*\"qid\":\"(\\d+)\".*", "$1");
        AppHarness.api(b, "id=api:qun_friend_request&act=add&qid=" + qid);
        AppHarness.api(c, "id=api:qun_friend_request&act=add&qid=" + qid);
        AppHarness.login(a.mobile, a.password);
        GroupChatActivity chat = chat(GroupChatActivity.class, "group_id", qid);
        chat.findViewById(R.id.tv_red_packet).performClick();
        GroupRedPacketActivity send = AppHarness.next(chat);
        ((EditText) send.findViewById(R.id.et_money)).setText("10");
        ((EditText) send.findViewById(R.id.et_number)).setText("2");
        send.findViewById(R.id.tv_submit).performClick();
        AppHarness.idle();
        payWith(2);
        // The group message text is paper_id + "[paper]" + a fixed wish; sending 10 leaves a's
        // 50.00 at 40.00.
        String msg = sent(send).getStringExtra("paper_id") + "[paper]恭喜发财";
        assertEquals("40.00", a.amount);

        GroupRedPacketOpenActivity opened = null;
        // Each member in turn clears the last login, opens the group chat, receives the qun_chat
        // message and grabs a share.
        for (State.User member : Arrays.asList(b, c)) {
            AppHarness.fresh();
            AppHarness.login(member.mobile, member.password);
            GroupChatActivity group = chat(GroupChatActivity.class, "group_id", qid);
            deliver(group, "qun_chat", "qid", qid, "paper", msg);
            opened = open(group);
        }
        // Shares may differ, so only their sum is checked: exactly the 10 sent, within rounding.
        assertEquals(10.0, Double.parseDouble(b.amount) + Double.parseDouble(c.amount), 0.001);
        final GroupRedPacketOpenActivity last = opened;
        final String nickname = b.nickname;
        AppHarness.waitFor("who got what", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The last grab shows both shares taken and the full 10.00 of 10.00 handed out,
                // with b among the takers.
                return AppHarness.texts(last).contains("已领取2/2，共10.00/10.00元") && AppHarness.texts(last).contains(nickname);
            }
        });
    }

    @Test
    public void alipayAndWechatAnswerUnpaidAndBalanceBelowAmountIsDisabled() throws Exception {
        State.User a = user("5.00");
        AppHarness.login(a.mobile, a.password);
        // Sends 6 while holding only 5.00 of balance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonRedPacketActivity.class)
                .putExtra("from_id", a.uid).putExtra("to_id", user("0.00").uid);
        PersonRedPacketActivity send = Robolectric.buildActivity(PersonRedPacketActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.et_money)).setText("6");
        send.findViewById(R.id.tv_submit).performClick();
        AppHarness.idle();
        RecyclerView list = payTypes();
        assertEquals("余额支付 (剩余：5.00)", text(list, 2));
        // The balance does not cover 6, so tapping its row leaves Alipay as the way shown.
        list.getChildAt(2).performClick();
        AppHarness.idle();
        click(R.id.iv_close);
        assertEquals("支付宝支付", ((TextView) dialogView(R.id.tv_type)).getText().toString());
        click(R.id.tv_ok);
        // Alipay does not pay here; the send screen only shows the 支付失败 toast.
        AppHarness.waitFor("支付失败", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        send.findViewById(R.id.tv_submit).performClick();
        AppHarness.idle();
        payWith(1);
        // Gives the WeChat attempt a second of looper time; the screen stays open and the balance
        // is untouched.
        AppHarness.idleFor(1000);
        assertTrue(!send.isFinishing());
        assertEquals("5.00", a.amount);
        // the whole balance is enough, and Alipay picked after WeChat is the way shown
        ((EditText) send.findViewById(R.id.et_money)).setText("5");
        send.findViewById(R.id.tv_submit).performClick();
        AppHarness.idle();
        list = payTypes();
        // At 5 the whole balance covers the amount, so the shortage label is hidden.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_no_money).getVisibility());
        list.getChildAt(0).performClick();
        AppHarness.idle();
        click(R.id.iv_close);
        assertEquals("支付宝支付", ((TextView) dialogView(R.id.tv_type)).getText().toString());
    }
}
