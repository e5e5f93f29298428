/*
 * Drives the account screens against the server replacement from AppHost.server(), tapping real
 * views and reading the stored login through UserUtil. Each test first builds its state: a fresh
 * mobile, an account from newAccount, or the seeded login. It then starts an activity, types into
 * its EditTexts and clicks. To let replies land, it uses AppHost.waitFor, waitForToast or
 * waitForAnswer, which run the looper. Checks of empty or short fields are asserted right after
 * the click, with no wait. Random mobiles make it unlikely that a test hits an account the server
 * already holds.
 */
package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.operate.activity.AccountActivity;
import com.fenvolin.operate.activity.FindBackSysPwdActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.SettingActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.fragment.MyFragment;
import com.fenvolin.operate.model.ResLoginBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.server.MockServer;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.utils.ViewUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import androidx.fragment.app.Fragment;

/**
 * Jobs 1-6: register with the SMS code, log in, reset a forgotten password, log out, change the login password and
 * the nickname, each from the screen the user starts on; then the rules those screens check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends HostTest {

    /**
     * One generator is shared by all tests and feeds both the fresh mobiles and the random
     * nicknames.
     */
    private static final Random RANDOM = new Random();

    /**
     * Set anew in each setUp. It is used to read the SMS code the server issued for a mobile.
     */
    private MockServer server;

    @Before
    public void setUp() {
        // Besides returning the server, this call re-enables ButterKnife's click debounce, so the
        // first tap of this test registers.
        server = AppHost.server();
        // The shared loading dialog is static: one an earlier test left open must not stand in for this test's.
        ViewUtil.loadingDialog = null;
    }

    @Test
    public void registersWithTheSmsCodeAndIsLoggedIn() {
        // Random, so the registration does not run into an existing account.
        String mobile = freshMobile();
        Activity account = AppHost.start(AccountActivity.class,
                new Intent(AppHost.app(), AccountActivity.class).putExtra("isReg", true));
        View form = account.findViewById(R.id.register_view);
        type(form, R.id.et_mobile, mobile);
        form.findViewById(R.id.tv_get_code).performClick();
        // lastSmsCode can only read a code after it has been sent, so the test waits for the
        // success toast first.
        waitForToast("验证码发送成功");
        type(form, R.id.et_code, server.lastSmsCode(mobile));
        type(form, R.id.et_password, "abc12345");
        form.findViewById(R.id.btn_submit).performClick();

        // The login is stored asynchronously, so the test polls UserUtil before checking that the
        // screen closed.
        AppHost.waitFor("the stored login", () -> UserUtil.getIsLogin(AppHost.app()));
        assertTrue(account.isFinishing());
        assertEquals(mobile, UserUtil.getMoblie(AppHost.app()));
        // freshMobile gives eleven digits, so substring(7) is the last four. For 13712345678, that
        // is 5678.
        assertEquals("淘金易购_" + mobile.substring(7), UserUtil.getNickName(AppHost.app()));
        assertTrue("a new account gets the novice voucher", UserUtil.isHasNoviceTicket(AppHost.app()));
        // The app then logs in by itself with the password just chosen.
        AppHost.waitFor("the automatic login", () -> !((MyApplication) AppHost.app()).isNeedAutoLogin());
    }

    @Test
    public void registerChecksItsFieldsAndTheCode() {
        String mobile = freshMobile();
        Activity account = AppHost.start(AccountActivity.class,
                new Intent(AppHost.app(), AccountActivity.class).putExtra("isReg", true));
        View form = account.findViewById(R.id.register_view);
        // The mobile field is still empty, so the toast comes from the local check and can be read
        // at once.
        form.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_mobile, mobile);
        form.findViewById(R.id.tv_get_code).performClick();
        waitForToast("验证码发送成功");
        type(form, R.id.et_password, "12345");
        form.findViewById(R.id.btn_submit).performClick();
        // The five-character password is refused here, while the eight-character one below passes.
        assertEquals("请输入6位以上登录密码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_password, "abc12345");
        form.findViewById(R.id.btn_submit).performClick();
        // With the mobile and password now valid, the empty code is what is left to refuse.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String code = server.lastSmsCode(mobile);
        // Types a code that differs from the one sent: 000001 if the sent code is 000000,
        // otherwise 000000.
        type(form, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        form.findViewById(R.id.btn_submit).performClick();
        // A wrong code does reach the server, so the test waits for the loading dialog to close
        // before checking that nothing changed.
        waitForAnswer();
        assertFalse("a wrong code registers nobody", UserUtil.getIsLogin(AppHost.app()));
        assertFalse(account.isFinishing());
    }

    @Test
    public void logsInWithMobileAndPassword() {
        Activity account = AppHost.start(AccountActivity.class);
        View form = account.findViewById(R.id.login_view);
        // The seeded account, the same one AppHost.login() uses.
        type(form, R.id.et_mobile, "13800000000");
        type(form, R.id.et_password, "123456");
        form.findViewById(R.id.btn_submit).performClick();

        AppHost.waitFor("the stored login", () -> UserUtil.getIsLogin(AppHost.app()));
        assertTrue(account.isFinishing());
        // A successful login leaves a non-empty token.
        assertFalse(UserUtil.getToken(AppHost.app()).isEmpty());
        assertEquals("13800000000", UserUtil.getMoblie(AppHost.app()));
        assertTrue(UserUtil.getIsRegisted(AppHost.app()));
    }

    @Test
    public void loginChecksItsFieldsAndThePassword() {
        Activity account = AppHost.start(AccountActivity.class);
        View form = account.findViewById(R.id.login_view);
        // Ten digits, one short of a mobile, so the mobile check refuses first.
        type(form, R.id.et_mobile, "1380000000");
        type(form, R.id.et_password, "123456");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_mobile, "13800000000");
        type(form, R.id.et_password, "12345");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入6位以上登录密码", ShadowToast.getTextOfLatestToast());

        // This password passes the local checks, so it reaches the server and is refused there.
        type(form, R.id.et_password, "wrong-password");
        form.findViewById(R.id.btn_submit).performClick();
        waitForAnswer();
        assertFalse(UserUtil.getIsLogin(AppHost.app()));
        assertFalse(account.isFinishing());
    }

    @Test
    public void resetsAForgottenPasswordAndLogsInWithIt() throws Exception {
        // newAccount leaves the account logged in. Clearing the user info gives the logged-out
        // state that the login screen starts from.
        String mobile = newAccount("oldpass1");
        UserUtil.clearUserInfo(AppHost.app());
        Activity account = AppHost.start(AccountActivity.class);
        account.findViewById(R.id.login_view).findViewById(R.id.tv_forget_password).performClick();
        // The link only asks for an activity; follow starts it so the test can drive it.
        Activity reset = AppHost.follow();
        assertTrue(reset instanceof FindBackSysPwdActivity);

        type(reset.getWindow().getDecorView(), R.id.et_mobile, mobile);
        reset.findViewById(R.id.tv_get_code).performClick();
        waitForToast("验证码发送成功");
        type(reset.getWindow().getDecorView(), R.id.et_code, server.lastSmsCode(mobile));
        type(reset.getWindow().getDecorView(), R.id.et_password, "newpass2");
        reset.findViewById(R.id.btn_submit).performClick();
        // The reset screen closing marks success. The account screen underneath is still open for
        // the login below.
        AppHost.waitFor("the reset", reset::isFinishing);

        View form = account.findViewById(R.id.login_view);
        type(form, R.id.et_mobile, mobile);
        type(form, R.id.et_password, "newpass2");
        form.findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor("the login with the new password", () -> UserUtil.getIsLogin(AppHost.app()));
        assertTrue(account.isFinishing());
    }

    @Test
    public void resetChecksItsFieldsAndTheCode() throws Exception {
        String mobile = newAccount("oldpass1");
        UserUtil.clearUserInfo(AppHost.app());
        Activity reset = AppHost.start(FindBackSysPwdActivity.class);
        View root = reset.getWindow().getDecorView();
        reset.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_mobile, mobile);
        reset.findViewById(R.id.tv_get_code).performClick();
        waitForToast("验证码发送成功");
        type(root, R.id.et_password, "12345");
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入6位以上登录密码", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_password, "newpass2");
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String code = server.lastSmsCode(mobile);
        type(root, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        reset.findViewById(R.id.btn_submit).performClick();
        waitForAnswer();
        assertFalse("a wrong code leaves the screen open", reset.isFinishing());
        // Logging in with the old password shows the wrong code changed nothing. AppHost.login
        // fails the test if the login is refused.
        AppHost.login(mobile, "oldpass1");
    }

    @Test
    public void logsOutFromTheSettings() throws Exception {
        // Uses the seeded account, so the logout has a token the server issued.
        AppHost.login();
        Activity setting = AppHost.start(SettingActivity.class);
        setting.findViewById(R.id.bt_logout).performClick();

        AppHost.waitFor("the logout", setting::isFinishing);
        assertFalse(UserUtil.getIsLogin(AppHost.app()));
        assertEquals("", UserUtil.getToken(AppHost.app()));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // Both broadcasts are looked up by action among those the application sent.
        assertTrue(broadcastSent("log_out_in_updata_action"));
        assertTrue(broadcastSent("logout_clear_mall_action"));
    }

    @Test
    public void logoutWithAnExpiredLoginStillEndsTheSession() {
        // A stored login whose token the server never issued.
        UserUtil.setIsLogin(AppHost.app(), true);
        UserUtil.setToken(AppHost.app(), "expired-token");
        Activity setting = AppHost.start(SettingActivity.class);
        setting.findViewById(R.id.bt_logout).performClick();

        AppHost.waitFor("the logout", setting::isFinishing);
        assertFalse(UserUtil.getIsLogin(AppHost.app()));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
    }

    @Test
    public void changesTheLoginPasswordAndLogsInAgain() throws Exception {
        String mobile = newAccount("oldpass1");
        Activity setting = AppHost.start(SettingActivity.class);
        type(setting.getWindow().getDecorView(), R.id.et_old_password, "oldpass1");
        type(setting.getWindow().getDecorView(), R.id.et_new_password, "newpass2");
        setting.findViewById(R.id.bt_password).performClick();

        // After a successful change, the login is cleared and settings closes. The app then asks
        // for the login screen, which follow starts below.
        AppHost.waitFor("the change", setting::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtil.getIsLogin(AppHost.app()));
        Activity account = AppHost.follow();
        assertTrue("the login screen opens", account instanceof AccountActivity);
        View form = account.findViewById(R.id.login_view);
        type(form, R.id.et_mobile, mobile);
        type(form, R.id.et_password, "newpass2");
        form.findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor("the login with the new password", () -> UserUtil.getIsLogin(AppHost.app()));
    }

    @Test
    public void passwordChangeChecksTheOldPassword() throws Exception {
        newAccount("oldpass1");
        Activity setting = AppHost.start(SettingActivity.class);
        View root = setting.getWindow().getDecorView();
        // With both fields empty, the old-password check refuses first.
        setting.findViewById(R.id.bt_password).performClick();
        assertEquals("请输入原登录密码", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_old_password, "oldpass1");
        type(root, R.id.et_new_password, "12345");
        setting.findViewById(R.id.bt_password).performClick();
        assertEquals("请输入6位以上登录密码", ShadowToast.getTextOfLatestToast());

        // Both fields pass the local checks, so the server judges the wrong old password.
        type(root, R.id.et_old_password, "notmine1");
        type(root, R.id.et_new_password, "newpass2");
        setting.findViewById(R.id.bt_password).performClick();
        waitForToast("密码修改失败，请检查原密码");
        assertTrue("a failed change keeps the login", UserUtil.getIsLogin(AppHost.app()));
        assertFalse(setting.isFinishing());
    }

    @Test
    public void changesTheNicknameShownOnTheMyTab() throws Exception {
        newAccount("abc12345");
        MainActivity main = AppHost.start(MainActivity.class);
        View my = myTab(main);
        TextView nickname = my.findViewById(R.id.tv_nickname);
        AppHost.waitFor("the account page", () -> nickname.getText().toString().startsWith("淘金易购_"));
        nickname.performClick();
        // The request is peeked before follow takes it off the queue. receiveResult below needs
        // this same intent to hand the result back to MainActivity.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity setting = AppHost.follow();
        assertTrue(setting instanceof SettingActivity);

        // The suffix runs from 100000 to 999999, so the nickname is new on each run.
        String nick = "昵" + (100000 + RANDOM.nextInt(900000));
        type(setting.getWindow().getDecorView(), R.id.et_nickname, nick);
        setting.findViewById(R.id.bt_nickname).performClick();
        waitForToast("昵称修改成功");
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        setting.finish();
        // Settings is finished and RESULT_OK is delivered by hand. After that, the My tab's label
        // must show the new nickname.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(nick, nickname.getText().toString());
    }

    @Test
    public void nicknameChangeRefusedByTheServerKeepsTheOldOne() throws Exception {
        String mobile = newAccount("abc12345");
        Activity setting = AppHost.start(SettingActivity.class);
        View root = setting.getWindow().getDecorView();
        // An empty nickname is refused by a local check, before any request.
        type(root, R.id.et_nickname, "");
        setting.findViewById(R.id.bt_nickname).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // The server keeps the new accounts' "淘金易购_" names for itself.
        type(root, R.id.et_nickname, "淘金易购_1");
        setting.findViewById(R.id.bt_nickname).performClick();
        waitForToast("昵称修改失败");
        // After the refusal, the stored nickname is still the default, and settings reports
        // RESULT_CANCELED.
        assertEquals("淘金易购_" + mobile.substring(7), UserUtil.getNickName(AppHost.app()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
    }

    // ---------------------------------------------------------------- helpers

    /** A mobile no other test uses. */
    static String freshMobile() {
        // Three fixed digits plus eight zero-padded random ones, always eleven digits. For
        // example, nextInt returning 42 gives 13700000042.
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a fresh account through UserAction, as RegisterView does, and leaves it logged in. */
    static String newAccount(String password) throws Exception {
        MockServer server = AppHost.server();
        String mobile = freshMobile();
        JSONObject params = new JSONObject().put("mobile", mobile);
        // The explicit <ResponseBean> is needed because the result is discarded, so nothing else
        // fixes T for the lambda. Asking for the code makes the server issue one, which
        // lastSmsCode reads next.
        AppHost.<ResponseBean>read("the SMS code", cb -> new UserAction(AppHost.app()).getCode(params, cb));
        // The same params object now also carries the code and trade_password, so the registration
        // sends all three fields.
        params.put("code", server.lastSmsCode(mobile)).put("trade_password", password);
        ResLoginBean got = AppHost.read("the registration", cb -> new UserAction(AppHost.app()).register(params, cb));
        // Stores the mobile and the nickname the server returned, which the nickname tests compare
        // against.
        UserUtil.setMobile(AppHost.app(), mobile);
        UserUtil.setNickName(AppHost.app(), got.getResponse().getData().getNickname());
        return mobile;
    }

    /** Opens MainActivity's My tab and returns MyFragment's view. */
    static View myTab(MainActivity main) {
        View tradeTab = main.findViewById(R.id.rb_trade);
        // The trade tab showing is taken as the sign that the tabs are laid out, so the My tab can
        // be tapped.
        AppHost.waitFor("the main screen", () -> tradeTab.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rb_my).performClick();
        // Gives the tab switch time to add MyFragment before the fragments are searched.
        AppHost.pump(200);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        // Fails here rather than with a null view later.
        throw new AssertionError("no MyFragment");
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast left over from an earlier step
        // passes at once.
        AppHost.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the request the last tap sent has its answer (its loading dialog closes). */
    static void waitForAnswer() {
        // Must be called right after a tap that sends a request: the dialog has to exist and be
        // showing. setUp's reset keeps a dialog from an earlier test from counting.
        assertNotNull(ViewUtil.loadingDialog);
        assertTrue("the request shows the loading dialog", ViewUtil.loadingDialog.isShowing());
        AppHost.waitFor("the server's answer", () -> !ViewUtil.loadingDialog.isShowing());
    }

    private static boolean broadcastSent(String action) {
        // Robolectric records each broadcast the application sent, so one can be found by action
        // without registering a receiver.
        for (Intent i : shadowOf(AppHost.app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
