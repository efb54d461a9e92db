package com.example.administrator.redpacket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.activity.AgreementActivity;
import com.example.administrator.redpacket.activity.FindPassWordActivity;
import com.example.administrator.redpacket.activity.FindWayActivity;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.activity.SocketQuitActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.activity.BindPhoneActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FillPersonDataActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FogetPasswordActivity;
import com.umeng.socialize.UMStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.ChatServer;
import backend.MemberApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Static, so it keeps counting across tests in one run; phone() adds it so that two numbers
     * drawn within the same nanoTime slot still differ.
     */
    private static int phones;
    /**
     * Chat services this test started; JUnit makes a new instance per test, so this list begins
     * empty each time.
     */
    private final List<ServiceController<MessageService>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
        // What WelcomeActivity keeps from the appmenuApi answer: the chat server's address.
        App.server_host = Backend.chatHost;
        // App keeps the port as a String, so the int port is converted.
        App.server_port = String.valueOf(Backend.chatPort);
    }

    @After
    public void tearDown() {
        // Destroying each service stops its chat connection from running into the next test.
        for (ServiceController<MessageService> service : services) {
            service.destroy();
        }
        // Clears the QQ user set by logInWithQqThenBindAPhone so later tests see no logged-in
        // social user.
        UMStandIn.clearUser();
    }

    private static String phone() {
        // Example: if nanoTime % 100000 is 42 and phones is 3, the result is 13900000000 + 42000 +
        // 3 = 13900042003; the offset never exceeds 99999999 while phones stays below 1000, so the
        // number stays 11 digits.
        return String.valueOf(13900000000L + (System.nanoTime() % 100000) * 1000 + phones++);
    }

    /**
     * Sets the text directly, with no focus or key events; the cast fails if the id is not an
     * EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs work the click posted to the main looper before the caller
        // asserts.
        AppHarness.idle();
    }

    private static void waitToast(String text) throws Exception {
        // Compares only the most recent toast, so an earlier toast with the same text is missed if
        // another follows it.
        AppHarness.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String smsCode(String phone) throws Exception {
        // Polls until the member API has recorded a code for this phone, then reads it once more
        // to return it.
        AppHarness.waitFor("the SMS code", () -> MemberApi.smsCode(phone) != null);
        return MemberApi.smsCode(phone);
    }

    private static void waitFinish(Activity a) throws Exception {
        // Uses isFinishing, so it succeeds as soon as finish() is called, before the activity is
        // destroyed.
        AppHarness.waitFor(a.getClass().getSimpleName() + " to close", a::isFinishing);
    }

    /** Starts MessageService as the system would for the app's startService, and waits until the chat server knows the user. */
    private ServiceController<MessageService> startChat(String uid) throws Exception {
        // startCommand(0, 1) passes no flags and start id 1, as for a first startService call.
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        services.add(service);
        // A null uid skips the wait; the kick test uses it for a connection that must not become
        // the known session.
        if (uid != null) {
            // The waitFor condition holds once the server accepts an "online" message addressed to
            // the uid, which is taken as proof that the service has logged in.
            AppHarness.waitFor("chat login", () -> ChatServer.get().sendTo(uid,
                    Backend.map("action", "online", "data", Backend.map("msg", ""))));
        }
        return service;
    }

    private static LoginActivity loginScreen() {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void registerWithAnSmsCode() throws Exception {
        String phone = phone();
        LoginActivity login = loginScreen();
        // Switches the login screen to its register tab before any register field is used.
        click(login, R.id.rb_register);
        TextView send = (TextView) login.findViewById(R.id.tv_regedit_send);
        click(login, R.id.tv_regedit_send);
        // The empty-phone check toasts at once, so no waiting is needed here.
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_edit_username, phone);
        click(login, R.id.tv_regedit_send);
        // Once a code is requested, the send button shows only digits while counting down and
        // stays disabled.
        AppHarness.waitFor("the countdown", () -> send.getText().toString().matches("\\d+"));
        assertFalse(send.isEnabled());
        type(login, R.id.et_regidt_code, smsCode(phone));
        type(login, R.id.register_edit_password, "abc123");
        type(login, R.id.register_edit_quepassword, "abc123");
        click(login, R.id.register_tv_register);
        waitFinish(login);
        // The server stores the password exactly as typed.
        assertEquals("abc123", State.userByName(phone).password);
        Intent fill = AppHarness.nextIntent(login);
        assertEquals(FillPersonDataActivity.class.getName(), fill.getComponent().getClassName());
        // Registration ends on FillPersonDataActivity with type "0".
        assertEquals("0", fill.getStringExtra("type"));
    }

    @Test
    public void registerChecksItsFields() {
        LoginActivity login = loginScreen();
        click(login, R.id.rb_register);
        click(login, R.id.register_tv_register);
        // Clicking with every field empty gives the empty-input toast before any other check.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_edit_username, phone());
        type(login, R.id.et_regidt_code, "123456");
        type(login, R.id.register_edit_password, "abc12");
        type(login, R.id.register_edit_quepassword, "abc12");
        click(login, R.id.register_tv_register);
        // A five-character password is rejected for length before the two passwords are compared.
        assertEquals("密码长度为6位以上", ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_edit_quepassword, "abc124");
        type(login, R.id.register_edit_password, "abc123");
        click(login, R.id.register_tv_register);
        // Only the confirmation differs now, so the mismatch toast is the one that appears.
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInWithPasswordAndConnectToTheChat() throws Exception {
        String phone = phone();
        State.User user = AppHarness.newUser(phone, "abc123");
        LoginActivity login = loginScreen();
        type(login, R.id.login_edit_username, phone);
        type(login, R.id.login_edit_password, "abc124");
        click(login, R.id.login_tv_login);
        // The wrong password is answered by the server, so the toast is awaited rather than read
        // at once, and the screen stays open.
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        AppHarness.login(phone, "abc123");
        assertEquals("1", UserInfo.getInstance().getStatus());
        assertEquals(user.uid, UserInfo.getInstance().getUid());
        assertEquals(user.nickname, UserInfo.getInstance().getUsername());
        // The login token is saved under "TOKEN" in the "config" preferences.
        assertEquals(user.token, RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", Context.MODE_PRIVATE).getString("TOKEN", null));
        // Robolectric only records startService, so the service is started by hand in startChat to
        // check that it reaches the chat server.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        startChat(user.uid);
    }

    @Test
    public void logInWithAnSmsCode() throws Exception {
        String phone = phone();
        State.User user = AppHarness.newUser(phone, "abc123");
        LoginActivity login = loginScreen();
        type(login, R.id.login_edit_username, phone);
        // Switches to code login; tv_login_code then asks for the SMS code for the typed phone.
        click(login, R.id.tv_change_type);
        click(login, R.id.tv_login_code);
        type(login, R.id.et_login_code, smsCode(phone));
        click(login, R.id.login_tv_login);
        waitFinish(login);
        assertEquals(user.uid, UserInfo.getInstance().getUid());
    }

    @Test
    public void logInWithQqThenBindAPhone() throws Exception {
        String phone = phone();
        // The openid "qq" + phone is unique to this run, so the account is not yet bound to a
        // phone.
        UMStandIn.setUser("qq" + phone, "小明", "");
        LoginActivity login = loginScreen();
        click(login, R.id.qq_login);
        // An unbound QQ account gets a server reply before the bind screen opens, hence
        // waitForNext.
        BindPhoneActivity bind = AppHarness.waitForNext(login);
        assertEquals("qq" + phone, bind.getIntent().getStringExtra("openid"));
        type(bind, R.id.et_phone, phone);
        click(bind, R.id.tvGetCode);
        type(bind, R.id.et_code, smsCode(phone));
        click(bind, R.id.tv_submit);
        waitFinish(bind);
        assertEquals("1", UserInfo.getInstance().getStatus());
        assertEquals(phone, UserInfo.getInstance().getMobile());
        // The QQ nickname is carried into the backend user created by binding.
        assertEquals("小明", State.userByName(phone).nickname);
    }

    @Test
    public void oneTapLoginOfAnUnboundDeviceAsksForAPhone() throws Exception {
        // A fresh device token, so no account is bound to this device yet.
        App.deviceToken = "imei" + phone();
        LoginActivity login = loginScreen();
        click(login, R.id.fast_login);
        BindPhoneActivity bind = AppHarness.waitForNext(login);
        assertEquals(App.deviceToken, bind.getIntent().getStringExtra("openid"));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String phone = phone();
        AppHarness.newUser(phone, "abc123");
        LoginActivity login = loginScreen();
        click(login, R.id.login_forget_password);
        // The forgot-password screen is taken with next right after the click, without polling.
        FogetPasswordActivity forget = AppHarness.next(login);
        type(forget, R.id.et_phone, phone);
        click(forget, R.id.tv_send);
        type(forget, R.id.et_code, smsCode(phone));
        type(forget, R.id.et_password, "xyz789");
        type(forget, R.id.et_quepassword, "xyz789");
        click(forget, R.id.tv_submit);
        waitFinish(forget);
        // Logging in with the new password proves the reset reached the server.
        AppHarness.login(phone, "xyz789");
    }

    @Test
    public void recoverAPasswordByUserName() throws Exception {
        String phone = phone();
        AppHarness.newUser(phone, "abc123");
        LoginActivity login = loginScreen();
        click(login, R.id.login_forget_password);
        FogetPasswordActivity forget = AppHarness.next(login);
        click(forget, R.id.tv_find_way);
        FindWayActivity way = AppHarness.next(forget);
        type(way, R.id.edit_username, phone);
        click(way, R.id.tv_submit);
        // The find-way screen checks the user name with the server before opening the reset
        // screen, so it is polled for.
        FindPassWordActivity reset = AppHarness.waitForNext(way);
        click(reset, R.id.tv_getcode);
        type(reset, R.id.edit_message_code, smsCode(phone));
        type(reset, R.id.edit_password, "xyz789");
        type(reset, R.id.edit_quepassword, "xyz789");
        click(reset, R.id.tv_submit);
        waitFinish(reset);
        AppHarness.login(phone, "xyz789");
    }

    @Test
    public void readTheAgreement() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_agreement);
        AgreementActivity agreement = AppHarness.next(login);
        TextView content = (TextView) agreement.findViewById(R.id.tv_content);
        // The agreement text arrives asynchronously, so the test waits until it contains the
        // expected phrase.
        AppHarness.waitFor("the agreement", () -> content.getText().toString().contains("用户注册即表示同意"));
    }

    @Test
    public void loginElsewhereOrAnUnknownTokenSignsOut() throws Exception {
        String phone = phone();
        State.User user = AppHarness.newUser(phone, "abc123");
        LoginActivity login = AppHarness.login(phone, "abc123");
        startChat(user.uid);
        startChat(null); // the same user logs in on another device
        // The kick opens SocketQuitActivity from the login screen's context and shows the dialog
        // below.
        SocketQuitActivity quit = AppHarness.waitForNext(login);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("你的大街小巷账号在异地登录", shadowOf(dialog).getTitle().toString());
        // Confirming the dialog signs the user out: the token is emptied and the quit screen
        // finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertEquals("", UserInfo.getInstance().getToken());
        assertTrue(quit.isFinishing());
        // A one-element array lets the waitFor lambda store the intent it found, since a local
        // variable must be effectively final.
        Intent[] main = new Intent[1];
        AppHarness.waitFor("the main screen", () -> (main[0] = AppHarness.nextIntent(quit)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        startChat(null); // the cleared token is unknown to the chat server
        AppHarness.waitFor("login_fail", () -> (main[0] = AppHarness.nextIntent(quit)) != null);
        // The login_fail path opens the main screen with type "0".
        assertEquals("0", main[0].getStringExtra("type"));
    }
}
