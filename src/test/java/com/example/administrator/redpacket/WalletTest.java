/*
 * Robolectric tests of the logged-in user's money and account screens against the harness backend.
 * setUp registers a new user with a unique phone number and a balance of 100.00; each test logs in
 * through AppHarness, drives screens with the click, type and text helpers, and checks both the
 * toasts and the backend's State.User fields. Screens opened by a click are fetched with
 * AppHarness.next, and because each activity is built apart, results are passed back by hand with
 * result(). Server replies arrive asynchronously, so most checks poll with AppHarness.waitFor.
 */
package com.example.administrator.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayStandIn;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.activity.AboutActivity;
import com.example.administrator.redpacket.modlues.mine.activity.AccountActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MemberCeterActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MyBankActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MyMoneyActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MyWalletActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PayTypeActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SettingActivity;
import com.example.administrator.redpacket.modlues.mine.fragment.MineFragment;
import com.jungly.gridpasswordview.GridPasswordView;
import com.maning.cameralibrary.CameraStandInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.MemberApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Static and bumped on each use, so each user in the run gets its own number: the first setUp
     * registers 13613600000, the next 13613601000; the rebinding test draws from the same counter.
     */
    static int phone = 13600;

    /**
     * The backend's record of this test's user; tests set its fields to arrange balances and
     * passwords, and read them to check what the server stored.
     */
    State.User user;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServers();
        AppHarness.fresh();
        AlipayStandIn.setPaid(false);
        user = AppHarness.newUser("136" + (phone++) + "000", "pw123456");
        // Set before login, so every screen reads 100.00 from its first request.
        user.amount = "100.00";
    }

    void login() throws Exception {
        // Uses the login password setUp registered the user with.
        AppHarness.login(user.mobile, "pw123456");
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after each click runs the handlers and posted work the click queued before the
        // test reads the screen.
        AppHarness.idle();
    }

    /**
     * setText fires the field's text watchers, so screens that react to typing update at once.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(final String text) throws Exception {
        // Polls because the toast follows an asynchronous reply; only the latest toast is
        // compared, so a matching toast from an earlier step still counts if nothing newer was
        // shown.
        AppHarness.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Object field(Object o, String name) throws Exception {
        // Reads a private field declared on the object's own class only, not an inherited one; a
        // wrong name throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Clicks submit and checks the toast of a refused form. */
    static void refused(Activity a, int submit, String toast) {
        click(a, submit);
        // Checked right after the click's idle with no polling, so the refusal must come from the
        // screen's own checks, not from a server reply.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The main screen; the home tab locates the phone, as allowed at the app's start. */
    static MainActivity main() {
        return AppHarness.mainScreen();
    }

    /** The main screen on its mine tab. */
    static MineFragment mine(MainActivity main) {
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_tab);
        // The mine tab is taken to be the last child of the tab bar.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        AppHarness.idle();
        // Returns the first MineFragment the fragment manager holds; the AssertionError covers a
        // last tab that shows something else.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no mine tab");
    }

    static String mineText(MineFragment mine, int id) {
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }

    /** Clicks a row of the mine tab and builds the screen it opens. */
    static <T extends Activity> T open(MainActivity main, MineFragment mine, int id) throws Exception {
        mine.getView().findViewById(id).performClick();
        AppHarness.idle();
        // The next screen is asked of the main activity because the fragment starts screens
        // through its host.
        return AppHarness.next(main);
    }

    /** Hands the result of the screen `to` started last back to it. */
    static void result(Activity to, Activity from) {
        // Replays the finished screen's result code and data into the one that started it, using
        // the intent it was started with so the matching request code is found.
        ShadowActivity done = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), done.getResultCode(), done.getResultIntent());
        AppHarness.idle();
    }

    @Test
    public void mineTabAsksForLoginThenShowsTheUserBalancesAndRows() throws Exception {
        MainActivity main = main();
        MineFragment mine = mine(main);
        // Before login the name row shows the not-logged-in text and the wallet row leads to
        // LoginActivity.
        assertEquals("你还没有登入", mineText(mine, R.id.tv_mine_name));
        assertTrue(open(main, mine, R.id.rl_mine_my_wallet) instanceof LoginActivity);

        login();
        // Set after login but before the new main screen is built, so the mine tab's request reads
        // it.
        user.revice_money = "3.20";
        main = main();
        final MineFragment logged = mine(main);
        // The balance arrives asynchronously; the other fields are only read after it has shown.
        AppHarness.waitFor("balances", () -> "100.00".equals(mineText(logged, R.id.tv_money)));
        assertEquals(user.nickname, mineText(logged, R.id.tv_mine_name));
        assertEquals("3.20", mineText(logged, R.id.tv_reive_money1));
        assertTrue(open(main, logged, R.id.tv_setting) instanceof SettingActivity);
        MyWalletActivity wallet = open(main, logged, R.id.rl_mine_my_wallet);
        // The wallet screen shows the same balance with a unit suffix, and no pay password set
        // yet.
        AppHarness.waitFor("wallet", () -> "100.00元".equals(text(wallet, R.id.tv_money)));
        assertEquals("未设置", text(wallet, R.id.tv_set_pay_password));
        click(wallet, R.id.rl_money);
        assertTrue(AppHarness.next(wallet) instanceof MyMoneyActivity);
        click(wallet, R.id.rl_wallet);
        assertTrue(AppHarness.next(wallet) instanceof MyBankActivity);

        // The same sign-in button clicked twice on one day must give two different toasts.
        logged.getView().findViewById(R.id.iv_mine_sign_in).performClick();
        toast("签到成功，积分+1");
        logged.getView().findViewById(R.id.iv_mine_sign_in).performClick();
        toast("今天已经签到过了");
    }

    @Test
    public void setsThenChangesThePayPassword() throws Exception {
        login();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        click(wallet, R.id.rl_set_pay_password);
        Activity set = AppHarness.next(wallet);
        // With no pay password yet the previous-password row is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.ll_pre_password).getVisibility());
        // Local checks in order: empty fields, a three-digit password, then two entries that
        // differ.
        refused(set, R.id.tv_submit, "内容不能为空");
        type(set, R.id.edit_password, "123");
        type(set, R.id.edit_quepassword, "123");
        refused(set, R.id.tv_submit, "密码长度为6位");
        type(set, R.id.edit_password, "123456");
        type(set, R.id.edit_quepassword, "123457");
        refused(set, R.id.tv_submit, "输入新密码不一致");
        type(set, R.id.edit_quepassword, "123456");
        click(set, R.id.tv_submit);
        AppHarness.waitFor("set", set::isFinishing);
        // The backend record now holds the new pay password.
        assertEquals("123456", user.paypwd);

        // Built again from the same class, the screen now sees a pay password and shows the
        // previous-password row.
        Activity change = Robolectric.buildActivity(set.getClass()).setup().get();
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_pre_password).getVisibility());
        // A wrong previous password passes the local checks and is refused by the server, so its
        // toast is awaited.
        type(change, R.id.edit_pre_password, "111111");
        type(change, R.id.edit_password, "654321");
        type(change, R.id.edit_quepassword, "654321");
        click(change, R.id.tv_submit);
        toast("原支付密码错误");
        // Only the previous password is corrected; the new entries typed earlier stay in the
        // fields.
        type(change, R.id.edit_pre_password, "123456");
        click(change, R.id.tv_submit);
        AppHarness.waitFor("changed", change::isFinishing);
        assertEquals("654321", user.paypwd);
    }

    /** Fills the add-card screen and waits for it to close. */
    static void addCard(Activity add, String card) throws Exception {
        // Types pay password 123456, so callers must have set user.paypwd to it first.
        type(add, R.id.et_holer, "张三");
        type(add, R.id.et_card, card);
        type(add, R.id.edit_password, "123456");
        click(add, R.id.tv_submit);
        AppHarness.waitFor("card bound", add::isFinishing);
    }

    @Test
    public void addsListsAndDeletesBankCards() throws Exception {
        // The pay password is set on the backend so binding a card can check it.
        user.paypwd = "123456";
        login();
        MyBankActivity bank = Robolectric.buildActivity(MyBankActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) bank.findViewById(R.id.recycler_view);
        // Waits for the adapter as well as the count, since the list has no adapter until the
        // first reply.
        AppHarness.waitFor("no cards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 0);
        click(bank, R.id.m_right);
        Activity add = AppHarness.next(bank);
        refused(add, R.id.tv_submit, "内容不能为空");
        type(add, R.id.et_holer, "张三");
        type(add, R.id.et_card, "6222020200112233445");
        type(add, R.id.edit_password, "1234");
        refused(add, R.id.tv_submit, "密码长度为6位");
        type(add, R.id.edit_password, "654321");
        click(add, R.id.tv_submit);
        // Six digits that differ from user.paypwd pass the length check and are refused by the
        // server.
        toast("支付密码错误");
        addCard(add, "6222020200112233445");
        // Hands the add screen's result to the bank screen so it can react to the new card.
        result(bank, add);
        click(bank, R.id.m_right);
        addCard(AppHarness.next(bank), "6228480011223344");
        result(bank, add);
        AppHarness.waitFor("two cards", () -> list.getChildCount() == 2);
        // A row shows bank name, holder and card number joined by " | ".
        assertTrue(AppHarness.texts(bank).contains("中国工商银行 | 张三 | 6222020200112233445"));

        // Clicking the first row opens a confirm dialog whose positive button deletes that card;
        // afterwards only the second card's bank remains.
        list.getChildAt(0).performClick();
        AppHarness.idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        AppHarness.idle();
        assertFalse(AppHarness.texts(bank).contains("中国工商银行"));
        assertTrue(AppHarness.texts(bank).contains("中国农业银行"));
    }

    @Test
    public void withdrawsToACardWithThePayPassword() throws Exception {
        user.paypwd = "123456";
        login();
        MyMoneyActivity money = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        AppHarness.waitFor("balance", () -> "100.00".equals(text(money, R.id.tv_money)));
        click(money, R.id.tv_withdraw);
        addCard(AppHarness.next(money), "6217000011223344");

        MyMoneyActivity again = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        // hasBank and InitFinish are private fields read by reflection; withdraw is clicked only
        // once both are true, so the new card has loaded.
        AppHarness.waitFor("card", () -> (Boolean) field(again, "hasBank") && (Boolean) field(again, "InitFinish"));
        click(again, R.id.tv_withdraw);
        Activity withdraw = AppHarness.next(again);
        AppHarness.waitFor("fee and card", () -> text(withdraw, R.id.tv_rate).equals("提现金额(收取1%手续费)")
                && text(withdraw, R.id.tv_card_number).equals("6217000011223344"));
        assertEquals("可用余额100.00", text(withdraw, R.id.tv_all_money));
        // A lone "." is not a number, so the label keeps the balance; 50 switches it to the fee,
        // 1% of 50 = 0.5.
        type(withdraw, R.id.et_money, ".");
        assertEquals("可用余额100.00", text(withdraw, R.id.tv_all_money));
        type(withdraw, R.id.et_money, "50");
        assertEquals("手续费0.5元", text(withdraw, R.id.tv_all_money));
        click(withdraw, R.id.tv_commit);
        // The password grid sits in the latest dialog; filling its child EditText at index 1 with
        // all six digits is what sends the request, as no button is clicked.
        GridPasswordView psw = (GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.pswView);
        ((EditText) psw.getChildAt(1)).setText("123456");
        toast("提现申请已提交");
        // The backend deducts only the 50 asked for, 100.00 to 50.00; the 0.50 fee shows in the
        // detail line instead.
        assertEquals("50.00", user.amount);

        click(again, R.id.m_right);
        Activity detail = AppHarness.next(again);
        AppHarness.waitFor("detail", () -> AppHarness.texts(detail).contains("-50.00"));
        // The detail names the card by bank and last four digits, 3344, and gives the fee to two
        // places.
        assertTrue(AppHarness.texts(detail).contains("提现到中国建设银行(尾号3344)，手续费0.50元"));
    }

    @Test
    public void topUpStaysUnpaid() throws Exception {
        login();
        MyMoneyActivity money = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        click(money, R.id.rl_charge);
        // Built from the intent the money screen started, so it gets the same extras, and the
        // controller is kept for the pause and resume below.
        ActivityController<PayTypeActivity> controller = Robolectric.buildActivity(PayTypeActivity.class,
                shadowOf(money).getNextStartedActivity()).setup();
        PayTypeActivity pay = controller.get();
        // Both an empty field and a lone "." are refused as not above zero.
        refused(pay, R.id.tv_submit, "充值金额必须大于0");
        type(pay, R.id.et_money, ".");
        refused(pay, R.id.tv_submit, "充值金额必须大于0");
        type(pay, R.id.et_money, "20");
        click(pay, R.id.tv_submit);
        // setUp called setPaid(false), so confirming with the first pay type ends in the failure
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        toast("支付失败");

        click(pay, R.id.tv_submit);
        // The type row opens a list of two pay types; picking the second and closing the list
        // shows its name on the pay dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type).performClick();
        RecyclerView types = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyler_view);
        AppHarness.waitFor("pay types", () -> types.getChildCount() == 2);
        types.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        AppHarness.idle();
        assertEquals("微信支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_type)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // out_trade_no is a private field; once set, the order exists.
        AppHarness.waitFor("order", () -> field(pay, "out_trade_no") != null);
        // Pause and resume run the screen's resume-time code; afterwards the screen stays open and
        // the balance is unchanged because nothing was paid.
        controller.pause().resume();
        AppHarness.idleFor(1000);
        assertFalse(pay.isFinishing());
        assertEquals("100.00", user.amount);
    }

    @Test
    public void settingsVoiceAboutAndLogOut() throws Exception {
        login();
        MainActivity main = main();
        SettingActivity setting = open(main, mine(main), R.id.tv_setting);
        Switch voice = (Switch) setting.findViewById(R.id.switch_voice);
        assertTrue(voice.isChecked());
        voice.performClick();
        // Each click writes OPEN_VOICE_NOTICE into the config preferences; the defaults passed are
        // the opposite of the expected values, so a missing key fails.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean("OPEN_VOICE_NOTICE", true));
        voice.performClick();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean("OPEN_VOICE_NOTICE", false));

        click(setting, R.id.rl_about);
        AboutActivity about = AppHarness.waitForNext(setting);
        assertTrue(AppHarness.texts(about).contains("版权所有 红包"));

        // Drains stopped-service records left by earlier steps, so the next one read after logout
        // is the one logout caused.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
        }
        click(setting, R.id.tv_exit);
        AppHarness.waitFor("logged out", setting::isFinishing);
        // Logout finishes the settings with RESULT_EXIT_LOGIN; passing that result to main clears
        // the user's status and stops MessageService.
        assertEquals(SettingActivity.RESULT_EXIT_LOGIN, shadowOf(setting).getResultCode());
        result(main, setting);
        assertEquals("", UserInfo.getInstance().getStatus());
        assertEquals(MessageService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }

    /** A photo the camera stand-in hands back when the screen's view id is tapped. */
    static void takePhoto(Activity screen, int id) throws Exception {
        // An 8x8 JPEG in a temp file becomes the photo the camera screen returns; its result is
        // replayed so the photo screen receives the picture.
        File photo = File.createTempFile("card", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CameraStandInActivity.supply(photo);
        click(screen, id);
        result(screen, AppHarness.next(screen));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void realNameCheckWithTwoPhotos() throws Exception {
        login();
        // Camera and storage permissions are granted up front so the photo screen does not stop at
        // a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.rl_account);
        AccountActivity account = AppHarness.next(setting);
        // status is a private field read by reflection; the check starts only once it holds -2.
        AppHarness.waitFor("status", () -> "-2".equals(field(account, "status")));
        click(account, R.id.real_name_certification);
        Activity photos = AppHarness.waitForNext(account);
        takePhoto(photos, R.id.iv_positive);
        // With only the front photo taken, submit is refused.
        refused(photos, R.id.tv_submit, "拍摄完正反面照片");
        takePhoto(photos, R.id.iv_back);
        click(photos, R.id.tv_submit);
        Activity name = AppHarness.next(photos);
        refused(name, R.id.tv_submit, "请填写姓名");
        type(name, R.id.et_name, "张三");
        refused(name, R.id.tv_submit, "请填写身份证");
        type(name, R.id.et_number, "510104199001011234");
        click(name, R.id.tv_submit);
        toast("提交成功，请等待审核");
        assertTrue(name.isFinishing());
        AccountActivity back = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // A freshly built account screen shows the pending state of the submitted check.
        AppHarness.waitFor("waiting", () -> "待审核".equals(text(back, R.id.tv_certification)));
    }

    @Test
    public void changesTheLoginPasswordAndRebindsThePhone() throws Exception {
        login();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account, R.id.bind_phone);
        Activity rebind = AppHarness.next(account);
        // A second number from the shared counter with a different prefix, so it differs from the
        // user's registered number.
        String mobile = "135" + (phone++) + "000";
        type(rebind, R.id.et_phone, mobile);
        click(rebind, R.id.tvGetCode);
        // MemberApi.smsCode returns the code the backend issued for the number, null until the
        // request arrives.
        AppHarness.waitFor("code", () -> MemberApi.smsCode(mobile) != null);
        type(rebind, R.id.et_code, MemberApi.smsCode(mobile));
        click(rebind, R.id.tv_submit);
        AppHarness.waitFor("rebound", rebind::isFinishing);
        // Both the backend record and the app's UserInfo singleton must carry the new number.
        assertEquals(mobile, user.mobile);
        assertEquals(mobile, UserInfo.getInstance().getMobile());

        click(account, R.id.change_password);
        Activity change = AppHarness.next(account);
        type(change, R.id.edit_password_old, "pw123456");
        type(change, R.id.edit_password, "new12");
        type(change, R.id.edit_quepassword, "new12");
        // new12 has five characters, too short for the login password.
        refused(change, R.id.tv_submit, "密码长度为6~12位");
        type(change, R.id.edit_password, "new123456");
        type(change, R.id.edit_quepassword, "new1234567");
        refused(change, R.id.tv_submit, "输入新密码不一致");
        type(change, R.id.edit_quepassword, "new123456");
        // The old password is made wrong only after the new entries match, so this refusal comes
        // from the server and its toast is awaited.
        type(change, R.id.edit_password_old, "wrong123");
        click(change, R.id.tv_submit);
        toast("原密码错误");
        type(change, R.id.edit_password_old, "pw123456");
        click(change, R.id.tv_submit);
        // A successful change logs the user out: the change screen finishes, and once its result
        // reaches the account screen, that screen finishes too with result code 211.
        AppHarness.waitFor("logged out", change::isFinishing);
        assertEquals("new123456", user.password);
        result(account, change);
        assertEquals(211, shadowOf(account).getResultCode());
        assertTrue(account.isFinishing());
    }

    @Test
    public void memberCentreOpensFromLevelAndBrandRows() throws Exception {
        login();
        MainActivity main = main();
        MineFragment mine = mine(main);
        // Both the level label and the brand row open the member centre; the brand row passes
        // isVip "0" for this user, who is not a member.
        AppHarness.waitFor("level", () -> "普通会员".equals(mineText(mine, R.id.tv_degree)));
        MemberCeterActivity centre = open(main, mine, R.id.tv_degree);
        assertEquals("您还不是会员", text(centre, R.id.tv_state));
        centre = open(main, mine, R.id.rl_mine_brand);
        assertEquals("0", centre.getIntent().getStringExtra("isVip"));
    }
}
