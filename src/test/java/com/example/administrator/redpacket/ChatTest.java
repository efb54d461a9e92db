/*
 * Drives the chat screens under Robolectric as the logged-in app user, while every other user is a
 * WebSocket client of the chat server that AppHarness starts. setUp starts and resets the servers
 * and points App at the chat host and port. It then registers and logs in `me`, builds
 * MessageService and binds it to the app, and waits until the service reports a connection. Each
 * test creates Peers, opens a chat, group or conversation-list screen, and types or clicks. It
 * then checks what peers pull from their frame queues, the screen's rows and the ChatLogDao log.
 * tearDown destroys the service and closes each peer.
 */
package com.example.administrator.redpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.administrator.redpacket.dao.ChatLogDao;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.MessageListActivity;
import com.example.administrator.redpacket.modlues.chat.activity.PhotoActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RouteActivity;
import com.example.administrator.redpacket.modlues.chat.bean.ChatBean;
import com.example.administrator.redpacket.modlues.chat.bean.Message2Bean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseAddressActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.ChatApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat: the app's user on the real screens, the other users as plain socket clients of the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Another user's phone: logs in with its token and reads and sends frames. */
    static class Peer extends WebSocketClient {
        /**
         * Its token is sent at login and appended to every frame this peer sends.
         */
        final State.User user;
        /**
         * Filled on the socket's thread by onMessage and drained by next() on the test thread; the
         * blocking queue hands frames safely between the two.
         */
        final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();

        /**
         * Returns only after the socket is open and the server has answered the login, so a new
         * peer can be sent messages straight away.
         */
        Peer(State.User user) throws Exception {
            super(new URI("ws://" + Backend.chatHost + ":" + Backend.chatPort));
            this.user = user;
            // Waits for the handshake; a send before the socket is open would not reach the
            // server.
            connectBlocking();
            send("login", "token", user.token);
            // The first frame must be the login answer; anything else fails the test here.
            assertEquals("login", next().getString("action"));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                // Each text frame is parsed as JSON; a frame that is not JSON throws on the socket
                // thread and is never queued.
                frames.add(new JSONObject(message));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        JSONObject next() throws Exception {
            // Waits up to ten seconds, so a frame that never comes fails with the peer's nickname
            // instead of hanging the test.
            JSONObject frame = frames.poll(10, TimeUnit.SECONDS);
            assertNotNull(user.nickname + " got nothing", frame);
            return frame;
        }

        /** The data of the next frame with the given action, past the echoes of what this peer sent. */
        JSONObject next(String action) throws Exception {
            JSONObject frame = next();
            // Only frames whose action ends in "send" are skipped, and only when the wanted action
            // does not itself end in "send"; any other unexpected frame fails the assertEquals
            // below.
            while (frame.getString("action").endsWith("send") && !action.endsWith("send")) {
                frame = next();
            }
            assertEquals(action, frame.getString("action"));
            return frame.getJSONObject("data");
        }

        /**
         * Arguments alternate key and value, so ("touid", uid, "msg", "hi") builds
         * {"touid":uid,"msg":"hi","token":…}; an odd count throws at i + 1.
         */
        void send(String action, String... keysAndValues) throws JSONException {
            JSONObject data = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                data.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            // Put last, so a "token" pair among the arguments is overwritten by the peer's own.
            data.put("token", user.token);
            send(new JSONObject().put("action", action).put("data", data).toString());
        }
    }

    /**
     * Last four digits of the next user's phone; user() raises it before use, so the first user
     * made gets 13705550001.
     */
    static int phone = 0;
    Application app;
    ServiceController<MessageService> service;
    List<Peer> peers = new ArrayList<>();
    State.User me;

    @Before
    public void setUp() throws Exception {
        // Servers are started and their state reset before each test, so users and logs never
        // carry over between tests.
        AppHarness.startServers();
        AppHarness.fresh();
        app = RuntimeEnvironment.getApplication();
        // as WelcomeActivity sets them from the appmenuApi answer
        App.server_host = Backend.chatHost;
        // App keeps the port as a string.
        App.server_port = "" + Backend.chatPort;
        // voice clips play as one-second sounds; the message beep is off (its file descriptor is out of reach here)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // commit writes before returning, so the beep is off before any message can arrive.
        app.getSharedPreferences("config", 0).edit().putBoolean("OPEN_VOICE_NOTICE", false).commit();
        // The user is registered and logged in before the service is built, matching the order in
        // which the app starts the chat connection.
        me = user();
        AppHarness.login(me.mobile, "123456");
        // the chat connection LoginActivity started
        service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        // Any bindService for MessageService gets this controller's binder, so the screens talk to
        // the same service the test started.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
                service.get().onBind(null));
        // Polls the service's private isConnect flag until it turns true.
        AppHarness.waitFor("the chat connection", () -> ReflectionHelpers.<Boolean>getField(service.get(), "isConnect"));
    }

    @After
    public void tearDown() {
        service.destroy();
        for (Peer peer : peers) {
            peer.close();
        }
    }

    State.User user() {
        // Zero-padded to four digits, e.g. counter 12 gives 13705550012; the password matches the
        // one setUp logs in with.
        return AppHarness.newUser("1370555" + String.format("%04d", ++phone), "123456");
    }

    Peer peer() throws Exception {
        Peer peer = new Peer(user());
        // Kept so tearDown closes it even when an assertion fails midway.
        peers.add(peer);
        return peer;
    }

    ChatActivity chat(Peer with) {
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra(ChatActivity.TOUID, with.user.uid);
        intent.putExtra(ChatActivity.NAME, with.user.nickname);
        intent.putExtra(ChatActivity.HEAD, "");
        // setup() runs create, start and resume, and idle lets work those steps posted run before
        // the screen is used.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        AppHarness.idle();
        return chat;
    }

    /**
     * Works for both one-to-one and group chat, since both screens use the same input and send
     * ids.
     */
    static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        screen.findViewById(R.id.tv_send).performClick();
    }

    static List<ChatBean> rows(ChatActivity chat) {
        // The activity's private list behind its RecyclerView; index 0 is the first message shown.
        return ReflectionHelpers.getField(chat, "mList");
    }

    /** The row view at the position, laid out. */
    static View row(Activity screen, int position) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Scrolling and then idling lets the RecyclerView bind that position; an unbound position
        // has no view holder, and the next line would throw.
        list.scrollToPosition(position);
        AppHarness.idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    Message2Bean logRow(String id) {
        // Scans the logged conversations of `me`; a one-to-one row matches on touid, a group row
        // on qid.
        for (Message2Bean row : ChatLogDao.select(app, me.uid)) {
            if (id.equals(row.getTouid()) || id.equals(row.getQid())) {
                return row;
            }
        }
        // Null when nothing matches yet, which lets callers poll until the row is written.
        return null;
    }

    @Test
    public void textReachesTheFriendAndTheAnswerCountsUnread() throws Exception {
        Peer friend = peer();
        final ChatActivity chat = chat(friend);
        type(chat, "你好");
        JSONObject got = friend.next("chat");
        assertEquals("你好", got.getString("msg"));
        assertEquals(me.uid, got.getString("authorid"));
        assertEquals(me.nickname, got.getString("nickname"));
        // The first row's hide flag is what this test waits on as the mark that the message went
        // out.
        AppHarness.waitFor("the sent mark", () -> rows(chat).get(0).isHide());

        // A "send" frame addressed to me; the server delivers it to the app as the friend's
        // message.
        friend.send("send", "touid", me.uid, "msg", "收到", "type", "text", "timestamp", "" + System.currentTimeMillis());
        AppHarness.waitFor("the answer", () -> AppHarness.texts(chat).contains("收到"));
        Message2Bean row = logRow(friend.user.uid);
        assertEquals("收到", row.getLastsummary());
        // The log counts this answer as one unread, even though the chat screen is open.
        assertEquals("1", row.getNew_nums());
        assertEquals(friend.user.nickname, row.getMsgfrom());
    }

    @Test
    public void pictureAndVoiceCrossAndThePlayedVoiceReachesItsSender() throws Exception {
        Peer friend = peer();
        final ChatActivity chat = chat(friend);
        byte[] picture = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
        File file = new File(app.getCacheDir(), "gallery.png");
        // The picture bytes are written to a cache file, whose Uri is handed back below as the
        // gallery pick.
        Files.write(file.toPath(), picture);
        chat.findViewById(R.id.tv_image).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the file as the chosen picture, as the gallery would.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        JSONObject image = friend.next("chat");
        assertEquals("image", image.getString("type"));
        // The message body is the picture Base64-encoded; decoding it gives back exactly the
        // written bytes.
        assertTrue(Arrays.equals(picture, Base64.decode(image.getString("msg"), 0)));

        byte[] clip = "#!AMR\n clip".getBytes("UTF-8");
        // Granted before the first click, so the click starts recording rather than asking for the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The first click starts recording; the second, after the clip is placed, stops and sends
        // it.
        chat.findViewById(R.id.tv_voice).performClick();
        // the recorder stand-in writes nothing: the clip is put where it records
        Files.write(((File) ReflectionHelpers.getField(chat, "mVoiceFile")).toPath(), clip);
        chat.findViewById(R.id.tv_voice).performClick();
        JSONObject voice = friend.next("chat");
        // The body is split on the "[voice]" marker; the part after it, body[1], is the Base64
        // clip.
        String[] body = voice.getString("msg").split("\\[voice\\]");
        assertTrue(Arrays.equals(clip, Base64.decode(body[1], 0)));
        // the friend plays it: its adapter sends voice_read
        friend.send("voice_read", "authorid", me.uid, "timestamp", voice.getString("timestamp"));
        // Row 1 is the voice clip, row 0 the picture sent before it.
        AppHarness.waitFor("the played mark", () -> rows(chat).get(1).isReaded());

        // the friend sends both back; the picture opens, the clip plays and its sender hears of it
        friend.send("send", "touid", me.uid, "msg", image.getString("msg"), "type", "image", "timestamp", "1700000000000");
        // one at a time: MessageService hands each body over in one static field
        AppHarness.waitFor("the friend's picture", () -> rows(chat).size() == 3);
        friend.send("send", "touid", me.uid, "msg", voice.getString("msg"), "type", "voice", "timestamp", "1700000001000");
        AppHarness.waitFor("the friend's rows", () -> rows(chat).size() == 4);
        // Row 2 is the friend's picture; tapping it must open PhotoActivity with the same Base64
        // body as its IMAGE extra.
        row(chat, 2).findViewById(R.id.iv_image).performClick();
        PhotoActivity photo = AppHarness.next(chat);
        assertEquals(image.getString("msg"), photo.getIntent().getStringExtra(PhotoActivity.IMAGE));
        // Tapping row 3 plays the friend's clip; the app must send voice_read carrying that
        // message's timestamp and mark the row as read.
        row(chat, 3).performClick();
        assertEquals("1700000001000", friend.next("voice_read").getString("timestamp"));
        assertTrue(rows(chat).get(3).isReaded());
        // The played clip is kept as an .mp3 under recorder_audios, in the external cache when
        // storage is mounted and the internal cache otherwise; the test expects exactly one such
        // file, holding the clip's bytes.
        File[] played = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? chat.getExternalCacheDir() : chat.getCacheDir(), "recorder_audios").listFiles((dir, name) -> name.endsWith(".mp3"));
        assertEquals(1, played.length);
        assertTrue(Arrays.equals(clip, Files.readAllBytes(played[0].toPath())));
    }

    @Test
    public void aSharedLocationOpensTheRoute() throws Exception {
        Peer friend = peer();
        ChatActivity chat = chat(friend);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        chat.findViewById(R.id.tv_location).performClick();
        // peek leaves the request queued for AppHarness.next below, while its intent is kept to
        // return the picker's result.
        Intent request = shadowOf(chat).peekNextStartedActivityForResult().intent;
        final ChooseAddressActivity picker = AppHarness.next(chat);
        // Waits until the picker has both located places and filled its options list.
        AppHarness.waitFor("the place and the options", () -> ((RecyclerView) picker.findViewById(R.id.recycler_view))
                .getAdapter().getItemCount() > 0 && ((LinearLayout) picker.findViewById(R.id.list_view)).getChildCount() > 0);
        picker.findViewById(R.id.m_right).performClick();
        // The picker's own result code and data are passed back to the chat, as the system would
        // on return.
        shadowOf(chat).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject got = friend.next("chat");
        assertEquals("location", got.getString("type"));
        // Only the text up to the last ']' is compared: the name, the address from the
        // redpacket.address property and the markers; what follows, the coordinates, is not
        // compared.
        assertEquals("小区[location]" + System.getProperty("redpacket.address") + "[location][location]",
                got.getString("msg").substring(0, got.getString("msg").lastIndexOf(']') + 1));
        row(chat, 0).findViewById(R.id.ll_map).performClick();
        RouteActivity route = AppHarness.next(chat);
        assertTrue(AppHarness.texts(route).contains("小区 | " + System.getProperty("redpacket.address")));
        // The second comma-separated field of the message body must reach RouteActivity as its
        // latitude.
        assertEquals(got.getString("msg").split(",")[1], route.getIntent().getStringExtra("latitude"));
    }

    @Test
    public void aGroupMessageReachesEveryMember() throws Exception {
        Peer b = peer();
        Peer c = peer();
        // The group's members and name are registered with the server before the screen opens, so
        // a group message is delivered to b and c.
        ChatApi.QUN_MEMBERS.put("51", Arrays.asList(me.uid, b.user.uid, c.user.uid));
        ChatApi.QUN_NAMES.put("51", "同城群");
        Intent intent = new Intent(app, GroupChatActivity.class).putExtra("group_id", "51").putExtra("group_name", "同城群");
        final GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        type(chat, "大家好");
        for (Peer member : Arrays.asList(b, c)) {
            JSONObject got = member.next("qun_chat");
            assertEquals("大家好", got.getString("msg"));
            assertEquals("51", got.getString("qid"));
            assertEquals("同城群", got.getString("qname"));
            assertEquals(me.uid, got.getString("authorid"));
        }
        AppHarness.waitFor("the sent mark", () -> rows(chat).get(0).isHide());

        // b writes to the group; c must receive it, and the app must show it prefixed with b's
        // nickname.
        b.send("qunChat", "qid", "51", "msg", "你好", "type", "text", "timestamp", "" + System.currentTimeMillis());
        assertEquals("你好", c.next("qun_chat").getString("msg"));
        AppHarness.waitFor("b's message", () -> AppHarness.texts(chat).contains(b.user.nickname + " | 你好"));
        // The log row for a group is found by its qid and carries the group's name.
        assertEquals("同城群", logRow("51").getQname());
    }

    @Test
    public void theConversationListOpensTheChatAndClearsItsUnread() throws Exception {
        final Peer friend = peer();
        friend.send("send", "touid", me.uid, "msg", "在吗", "type", "text", "timestamp", "" + System.currentTimeMillis());
        // The message arrives before any list screen exists; the test waits until the service has
        // logged it.
        AppHarness.waitFor("the message", () -> logRow(friend.user.uid) != null);
        // opened by the home screen's 消息 icon (the home screen's banner never lets the looper rest)
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        assertTrue(AppHarness.texts(list).contains(friend.user.nickname + " | "));
        // The row shows the summary with one unread.
        assertTrue(AppHarness.texts(list).contains("在吗 | 1"));

        row(list, 0).performClick();
        ChatActivity chat = AppHarness.next(list);
        assertEquals(friend.user.uid, chat.getIntent().getStringExtra(ChatActivity.TOUID));
        // Opening the chat from the list resets the logged unread count to "0".
        assertEquals("0", logRow(friend.user.uid).getNew_nums());
    }
}
