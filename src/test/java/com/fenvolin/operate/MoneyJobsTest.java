/*
 * Drives the money screens of the app end to end under Robolectric: the funds log, the My page,
 * recharge, withdrawal, real-name checks, card binding and vouchers, plus the refusals each form
 * gives. Each test first makes an account, either through AppHost.login or through register, which
 * calls the app's own UserAction against the mock server. It then opens screens by clicking
 * through MainActivity and follows started activities. Server state is set up and read back
 * through the small UserAction helpers at the end, so assertions compare what the screens show
 * with what the server holds. Dialogs and toasts are read through Robolectric's shadows.
 */
package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.fenvolin.operate.activity.BankListActivity;
import com.fenvolin.operate.activity.BeforeRechargeActivity;
import com.fenvolin.operate.activity.BindWithDrawActivity;
import com.fenvolin.operate.activity.JdRechargeActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.RealNameActivity;
import com.fenvolin.operate.activity.RechargeActivity;
import com.fenvolin.operate.activity.TicketListActivity;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.activity.WithDrawalActivity;
import com.fenvolin.operate.model.BankCardBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResBankCardListBean;
import com.fenvolin.operate.model.ResLoginBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.model.RealNameBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.server.MockServer;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.utils.ViewUtil;
import com.fenvolin.operate.view.FundRecordView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 29-35: funds and money log, the account page, recharge (stays unpaid), withdrawal, real name, bank card,
 * vouchers; then the rules those forms and requests check.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends HostTest {

    /**
     * Shared mock server, used to read the SMS codes it sent and to hold market prices still; it
     * is fetched again before every test.
     */
    private MockServer server;

    /**
     * Runs before each test, so every test starts with no cached loading dialog and with the
     * current server handle.
     */
    @Before
    public void setUp() {
        // The app's one loading dialog is static: drop the one an earlier test's window may have left showing.
        ViewUtil.loadingDialog = null;
        // The handle is reassigned per test rather than kept across the class.
        server = AppHost.server();
    }

    // ------------------------------------------------------------------ jobs

    /** Job 29: Trade tab → 资金 shows the balance and the server's money log, newest first, a page per pull-up. */
    @Test
    public void fundsShowTheMoneyLogPageByPage() throws Exception {
        // The logged-in account must already have a bound card, because myCard reads the first
        // card in its list.
        AppHost.login();
        // More than a page: every withdrawal logs the frozen amount and its fee.
        String cardId = myCard().getCard_id();
        // Eleven withdrawals of 12 add 22 log rows (11 freezes and 11 fees), more than the 20 rows
        // page 1 is expected to hold.
        for (int i = 0; i < 11; i++) {
            // 12 is the smallest amount the withdrawal rules accept; its fee comes out at the 2.00
            // minimum, as the rows checked below show.
            withdraw(cardId, "12");
        }
        // The total counts open positions at the latest price: held still while it is read and shown.
        server.holdMarket(true);
        try {
            // Read through the API before the screen opens, so both values are taken while prices
            // are held.
            String total = accountTotal();
            FundRecordView funds = openFunds(openMain());
            PullToRefreshListView list = funds.findViewById(R.id.lv_fund_record);
            // The first page is exactly 20 rows even though 22 or more exist, which shows the log
            // is paged.
            AppHost.waitFor("page 1", () -> rows(list).size() == 20);
            assertEquals(total, text(funds, R.id.tv_account_balance));
            // Newest first: the last withdrawal's fee row is expected above its freeze row.
            assertEquals("提现手续费 -2.00", rows(list).get(0));
            assertEquals("提现冻结 -12.00", rows(list).get(1));
            // Pulling up at the list's end loads the next page, which is appended rather than
            // replacing page 1.
            pull(list, true);
            assertTrue("page 2 is appended", rows(list).size() > 20);
        } finally {
            server.holdMarket(false);
        }
    }

    /** Job 30: My tab shows the account's balance, vouchers, level and points; its help link opens the page. */
    @Test
    public void myPageShowsTheAccount() throws Exception {
        // A fresh account is used, so the expected values are those of a new user: zero balance,
        // one voucher, level V1.
        register("13610290001");
        MainActivity main = openMain();
        View me = openMyPage(main);
        assertEquals("￥0.00", text(me, R.id.tv_balance));
        assertEquals("1", text(me, R.id.tv_ticket));
        assertEquals("V1", text(me, R.id.tv_level));
        assertEquals("升级还需要 100 成长值", text(me, R.id.tv_growth_need));

        // The help row starts WebViewActivity; Robolectric records the started intent instead of
        // launching it, so it is read back from the activity's shadow.
        me.findViewById(R.id.rl_help).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("常见问题", web.getStringExtra("title"));
    }

    /** Job 31: a card recharge goes through the amount and payment choice to the SMS step and stays unpaid. */
    @Test
    public void cardRechargeStaysUnpaid() throws Exception {
        // The same number is used to register, as the card phone and to look up the SMS code, so
        // the code read back matches the one sent for this order.
        String mobile = "13610290002";
        register(mobile);
        MainActivity main = openMain();
        openMyPage(main).findViewById(R.id.bt_recharge).performClick();

        BeforeRechargeActivity before = AppHost.follow();
        RecyclerView amounts = before.findViewById(R.id.recycle_view);
        // The amount list is expected to lay out four choices; the third one (index 2) is the
        // amount that later shows as 1000.
        AppHost.waitFor("amounts", () -> amounts.getChildCount() == 4);
        amounts.getChildAt(2).findViewById(R.id.rb_money).performClick();
        // The payment types arrive from the server; submit is only pressed once all three are
        // listed.
        AppHost.waitFor("payment types", () -> ((ListView) before.findViewById(R.id.lv_list)).getCount() == 3);
        before.findViewById(R.id.bt_submit).performClick();

        RechargeActivity recharge = AppHost.follow();
        assertEquals("1000", text(recharge, R.id.et_amount));
        type(recharge, R.id.et_card_bank, "中国工商银行");
        type(recharge, R.id.et_card_no, "6222020200998877665");
        type(recharge, R.id.et_card_phone, mobile);
        recharge.findViewById(R.id.btn_submit).performClick();
        // Submitting creates an order on the server first; the next activity is only started once
        // that answer arrives, hence the wait.
        AppHost.waitFor("the order", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);

        JdRechargeActivity jd = AppHost.follow();
        // The bank name is shown with the last four digits of the typed card number, 6222…7665
        // giving (7665).
        assertEquals("中国工商银行(7665)", text(jd, R.id.tv_bank_name));
        jd.findViewById(R.id.rl_submit).performClick();
        // With the code field empty, the submit is refused by a toast before any request is sent.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(jd, R.id.et_code, server.lastSmsCode(mobile));
        jd.findViewById(R.id.rl_submit).performClick();
        // Gives the payment request time to answer; the activity must still be open afterwards and
        // the balance still 0.00, as the mock never confirms the payment.
        AppHost.pump(1500);
        assertFalse("the payment is not confirmed", jd.isFinishing());
        assertEquals("0.00", accountTotal());
    }

    /** Job 31, other payment types: the order's cashier page opens in the browser; nothing is paid. */
    @Test
    public void otherPaymentOpensTheCashierPage() throws Exception {
        register("13610290003");
        // This route reaches the same recharge screen from the 资金 page instead of the My page.
        openFunds(openMain()).findViewById(R.id.tv_recharge).performClick();
        BeforeRechargeActivity before = AppHost.follow();
        ListView types = before.findViewById(R.id.lv_list);
        AppHost.waitFor("payment types", () -> types.getCount() == 3);
        // Position 1 is the second payment type, which is not the card route and leads to a
        // browser page instead.
        types.performItemClick(null, 1, 1);
        before.findViewById(R.id.bt_submit).performClick();
        // Waits on the recharge screen's own shadow, since this activity starts the browser intent
        // itself.
        AppHost.waitFor("the order", () -> shadowOf(before).peekNextStartedActivity() != null);

        Intent browser = shadowOf(before).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The cashier link must carry the order id the server created; the message shows the
        // actual link if it fails.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://127.0.0.1:8086/page/cashier?order_id="));
        assertEquals("0.00", accountTotal());
    }

    /** Job 32: 资金 → 提现 with the account's bound card: amount, fee, trade password; the log shows it. */
    @Test
    public void withdrawToTheBoundCard() throws Exception {
        AppHost.login();
        FundRecordView funds = openFunds(openMain());
        PullToRefreshListView list = funds.findViewById(R.id.lv_fund_record);
        // The log must have loaded before 提现 is pressed, so the later pull refreshes a list that
        // already has rows.
        AppHost.waitFor("money log", () -> rows(list).size() > 0);
        funds.findViewById(R.id.tv_withdraw).performClick();
        // 提现 first asks the server about the real name; only after that answer does the next
        // screen start.
        AppHost.waitFor("real-name check", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);

        BindWithDrawActivity bind = AppHost.follow();
        AppHost.waitFor("my card", () -> bind.findViewById(R.id.ll_my_card).getVisibility() == View.VISIBLE);
        // The logged-in account's bound card is shown with the last four digits of its number.
        assertEquals("中国工商银行(3445)", text(bind, R.id.tv_card));
        type(bind, R.id.et_amount, "100");
        // The fee for 100 is 2.0: 1% of 100 is 1, below the 2 minimum, so the minimum applies.
        assertEquals("2.0", text(bind, R.id.tv_poundage));
        bind.findViewById(R.id.btn_submit).performClick();
        enterPassword("123456");
        // The request is sent after the password dialog closes; a successful answer finishes the
        // activity.
        AppHost.waitFor("the request", bind::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());

        // Pulls down to reload the log from its first page; the new freeze row sits at index 1,
        // below its fee row.
        pull(list, false);
        assertEquals("提现冻结 -100.00", rows(list).get(1));
    }

    /** Job 32 for venue 3: WithDrawalActivity takes amount and password on one page. */
    @Test
    public void withdrawOnVenue3() throws Exception {
        AppHost.login();
        MainActivity main = openMain();
        FundRecordView funds = openFunds(main);
        // The venue list of the trade page (the market page has a list of the same id).
        View trade = page(funds);
        trade.findViewById(R.id.tv_app_name).performClick();
        ListView venues = trade.findViewById(R.id.lv_app_list);
        // Finds the venue's position by its shown name; the loop keeps the last match, or -1 when
        // no row matches.
        int at = -1;
        for (int i = 0; i < venues.getCount(); i++) {
            at = "华商能源".equals(venues.getItemAtPosition(i).toString()) ? i : at;
        }
        // Picking a venue reloads the log for that venue, which is why the wait below comes after
        // it.
        venues.performItemClick(null, at, at);
        assertEquals("华商能源", text(trade, R.id.tv_app_name));
        PullToRefreshListView list = funds.findViewById(R.id.lv_fund_record);
        AppHost.waitFor("money log of venue 3", () -> rows(list).size() > 0);
        funds.findViewById(R.id.tv_withdraw).performClick();

        // On this venue 提现 opens WithDrawalActivity, where amount and password are typed on the
        // page, with no password dialog.
        WithDrawalActivity withdrawal = AppHost.follow();
        // The card is loaded after the page opens; its label ends with the last four card digits.
        AppHost.waitFor("my card", () -> text(withdrawal, R.id.tv_card).contains("(3445)"));
        type(withdrawal, R.id.et_amount, "50");
        type(withdrawal, R.id.et_password, "123456");
        withdrawal.findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor("the request", withdrawal::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());

        pull(list, false);
        // As with the bound-card route, index 0 is the fee and index 1 the freeze of 50.00.
        assertEquals("提现冻结 -50.00", rows(list).get(1));
    }

    /** Job 33: without a real name, 提现 asks for it first; once accepted the bank-card page opens. */
    @Test
    public void realNameLeadsToTheCardPage() throws Exception {
        // A freshly registered account has no real name, so 提现 leads to the real-name form.
        register("13610290004");
        openFunds(openMain()).findViewById(R.id.tv_withdraw).performClick();
        AppHost.waitFor("real-name check", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);

        RealNameActivity realName = AppHost.follow();
        type(realName, R.id.et_name, "李四");
        type(realName, R.id.et_card_no, "310101199001011234");
        realName.findViewById(R.id.bt_submit).performClick();
        // Acceptance finishes the form and starts the card page; the status read back afterwards
        // is 1.
        AppHost.waitFor("verification", realName::isFinishing);
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(BindWithDrawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, getRealNameStatus());
    }

    /**
     * Job 34: a verified account without a card fills the card form, binds the card and asks to withdraw. Until the
     * form is complete, submitting names the first missing field, pickers ("请选择…") included, in form order.
     */
    @Test
    public void bindABankCard() throws Exception {
        String mobile = "13610290005";
        register(mobile);
        // The real name is set through the API, so 提现 skips the form and goes straight to the card
        // page.
        setRealName("王五", "310101199002022349");
        openFunds(openMain()).findViewById(R.id.tv_withdraw).performClick();
        AppHost.waitFor("real-name check", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        BindWithDrawActivity bind = AppHost.follow();
        // With no card on the account the new-card form shows instead of the bound-card block.
        AppHost.waitFor("new-card form", () -> bind.findViewById(R.id.ll_new_card).getVisibility() == View.VISIBLE);
        type(bind, R.id.et_amount, "20");

        // Before a province is picked, the city row refuses with a toast; the code button likewise
        // needs a phone number first.
        bind.findViewById(R.id.rl_city).performClick();
        assertEquals("请选择开卡省份", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.tv_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        // Each step submits with one more field filled and expects the toast to name the next
        // missing field in form order; no password dialog may open before the form is complete.
        assertRefused(bind, "请选择银行");
        pickBank(bind, 1, "中国建设银行");
        assertRefused(bind, "请输入银行卡号");
        type(bind, R.id.et_card_no, "6217000010001234567");
        assertRefused(bind, "请输入持卡人姓名");
        type(bind, R.id.et_name, "王五");
        assertRefused(bind, "请输入验证码");
        type(bind, R.id.et_phone, mobile);
        // The registration already sent a code to this number; remembering it lets the wait below
        // detect the new code the 获取 button sends.
        String registerCode = server.lastSmsCode(mobile);
        bind.findViewById(R.id.tv_code).performClick();
        // Without this wait the registration code could be typed instead of the card code.
        AppHost.waitFor("SMS code", () -> !registerCode.equals(server.lastSmsCode(mobile)));
        type(bind, R.id.et_code, server.lastSmsCode(mobile));
        assertRefused(bind, "请输入证件号");
        type(bind, R.id.et_idCard, "310101199002022349");
        assertRefused(bind, "请输入银行预留电话");
        type(bind, R.id.et_bank_phone, mobile);
        assertRefused(bind, "请选择付款类型");
        pickType(bind, R.id.rl_pay_type, R.id.tv_pay_type, "信用卡");
        assertRefused(bind, "请选择证件类型");
        pickType(bind, R.id.rl_idCard_type, R.id.tv_idCard_type, "护照");
        assertRefused(bind, "请选择开卡省份");
        pickProvince(bind);
        assertRefused(bind, "请输入支行名称");
        type(bind, R.id.et_branch, "陆家嘴支行");
        bind.findViewById(R.id.btn_submit).performClick();
        // The card is bound and the withdrawal of 20 is then asked for with the trade password the
        // account was registered with.
        enterPassword("123456");

        // The card is bound; the withdrawal after it is refused, as a new account holds no money.
        AppHost.waitFor("the answer", () -> prompt() != null);
        assertEquals("可提现余额不足（手续费2.00元）", prompt());
        // The card read back from the server is the one typed, which shows the bind succeeded
        // despite the refused withdrawal.
        assertEquals("6217000010001234567", myCard().getCard_no());
    }

    /** Job 35: 我的 → 代金券 lists the account's vouchers. */
    @Test
    public void myVouchersAreListed() throws Exception {
        register("13610290006");
        openMyPage(openMain()).findViewById(R.id.rl_ticket).performClick();

        // The voucher list is filled from the server after the activity starts, hence the wait for
        // one row.
        TicketListActivity tickets = AppHost.follow();
        ListView list = tickets.findViewById(R.id.lv_ticket);
        AppHost.waitFor("vouchers", () -> list.getCount() == 1);
        // Builds the row from the adapter directly, so the check does not depend on the list
        // having laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新手体验券", text(row, android.R.id.text1));
        assertEquals("￥90.00  可使用", text(row, android.R.id.text2));
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Withdrawal rules: an amount is required and at least 12, the trade password is required and checked. */
    @Test
    public void withdrawalRules() throws Exception {
        AppHost.login();
        // Starts the screen directly, bypassing the real-name check; the logged-in account already
        // has a bound card.
        BindWithDrawActivity bind = AppHost.start(BindWithDrawActivity.class);
        AppHost.waitFor("my card", () -> bind.findViewById(R.id.ll_my_card).getVisibility() == View.VISIBLE);

        // With no amount typed the submit is refused by a toast, without a dialog.
        bind.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        // 11.5 is below the 12 minimum, which is answered by a prompt dialog instead of a toast.
        type(bind, R.id.et_amount, "11.5");
        bind.findViewById(R.id.btn_submit).performClick();
        assertEquals("提现金额不能少于12元", prompt());
        // The prompt's confirm button starts a web page; its url is checked for the page type and
        // venue parameters.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent help = shadowOf(bind).getNextStartedActivity();
        assertTrue(help.getStringExtra("url").endsWith("type=4&app_id=6"));

        type(bind, R.id.et_amount, "100");
        bind.findViewById(R.id.btn_submit).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        // Confirming the password dialog with an empty field is refused locally by a toast.
        password.findViewById(R.id.tv_confirm).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // The total is read before the wrong password so the last assertion can show nothing was
        // frozen.
        String total = accountTotal();
        enterPassword("654321");
        // A wrong password reaches the server and comes back as a prompt; the activity stays open.
        AppHost.waitFor("the answer", () -> prompt() != null);
        assertEquals("交易密码错误", prompt());
        assertFalse(bind.isFinishing());
        assertEquals(total, accountTotal());
    }

    /** Withdrawal amount on venue 6: the fee is 1%, at least 2, without a cap; a lone decimal point is no amount. */
    @Test
    public void withdrawalFeeOnVenue6AndALoneDecimalPoint() throws Exception {
        AppHost.login();
        BindWithDrawActivity bind = AppHost.start(BindWithDrawActivity.class);
        AppHost.waitFor("my card", () -> bind.findViewById(R.id.ll_my_card).getVisibility() == View.VISIBLE);
        // 5000 gives 50.0: 1% of 5000 is 50, above the 2 minimum, and no cap lowers it.
        type(bind, R.id.et_amount, "5000");
        assertEquals("50.0", text(bind, R.id.tv_poundage));
        // A lone "." is treated the same as an empty amount.
        type(bind, R.id.et_amount, ".");
        bind.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
    }

    /** 更换银行卡: the empty new-card form is refused like a first card's; 确定 on a type wheel takes the item shown. */
    @Test
    public void replacingTheCardChecksTheNewCardForm() throws Exception {
        AppHost.login();
        BindWithDrawActivity bind = AppHost.start(BindWithDrawActivity.class);
        AppHost.waitFor("my card", () -> bind.findViewById(R.id.ll_my_card).getVisibility() == View.VISIBLE);
        // Switching to a new card brings in the same new-card form, checked in the same order as
        // for a first card.
        bind.findViewById(R.id.tv_replace_card).performClick();
        type(bind, R.id.et_amount, "100");
        assertRefused(bind, "请选择银行");

        // Remembered so the wait knows a new dialog, the wheel, has opened.
        Dialog before = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.rl_pay_type).performClick();
        AppHost.waitFor("choices", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.wheelview) != null);
        // Confirms without turning the wheel, so the item shown first, 借记卡, is taken.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("借记卡", text(bind, R.id.tv_pay_type));
    }

    /** Real-name form: both fields are required; an ID number the server refuses keeps the user on the form. */
    @Test
    public void realNameRules() throws Exception {
        register("13610290008");
        RealNameActivity realName = AppHost.start(RealNameActivity.class);
        // The name is checked before the ID number, each refused by its own toast.
        realName.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(realName, R.id.et_name, "孙七");
        realName.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        type(realName, R.id.et_card_no, "310101199204044561");
        realName.findViewById(R.id.bt_submit).performClick();
        // Gives the refused request time to answer; the form must stay open and the status stay 0.
        AppHost.pump(1000);
        assertFalse(realName.isFinishing());
        assertEquals(0, getRealNameStatus());
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity openMain() {
        // The trade tab button only shows once the main screen has loaded, so later clicks find
        // their views.
        MainActivity main = AppHost.start(MainActivity.class);
        // The trade tab becoming visible marks the main screen as ready.
        AppHost.waitFor("trade tab", () -> main.findViewById(R.id.rb_trade).getVisibility() == View.VISIBLE);
        return main;
    }

    /** My tab, once the account has arrived (the other tabs have views of the same ids). */
    private static View openMyPage(MainActivity main) {
        // Switching to home and back to My makes the My page show again, so it loads the account
        // afresh.
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_my).performClick();
        // rl_login is inside the My page; walking up to the pager's child gives that page, so ids
        // shared with other tabs are found there.
        View me = page(main.findViewById(R.id.rl_login));
        TextView balance = me.findViewById(R.id.tv_balance);
        // Clearing the balance first makes the wait see newly loaded text rather than a value left
        // from before.
        balance.setText("");
        AppHost.waitFor("account", () -> balance.getText().length() > 0);
        return me;
    }

    /** The main screen's tab page holding this view. */
    private static View page(View view) {
        // Precondition: the view sits inside a ViewPager page; the loop returns the ancestor whose
        // parent is the pager.
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Trade tab → 资金. */
    private static FundRecordView openFunds(MainActivity main) {
        main.findViewById(R.id.rb_trade).performClick();
        // The venue name must have arrived before 资金 is pressed.
        AppHost.waitFor("venues", () -> text(main, R.id.tv_app_name).length() > 0);
        // A short extra pump lets the trade page finish settling before the tab switch.
        AppHost.pump(300);
        main.findViewById(R.id.rb_fund_record).performClick();
        FundRecordView funds = main.findViewById(R.id.view_fund_record);
        // The 资金 view is ready once its balance text has been filled.
        AppHost.waitFor("balance", () -> !text(funds, R.id.tv_account_balance).isEmpty());
        return funds;
    }

    /** The money log rows as "title amount". */
    private static List<String> rows(PullToRefreshListView ptr) {
        // Reads rows from the adapter instead of the visible children, so rows scrolled out of
        // view are counted too.
        ListView list = ptr.getRefreshableView();
        Adapter adapter = list.getAdapter();
        // The pull-to-refresh list wraps its adapter to add its loading views; unwrapping keeps
        // them out of the count and the row positions.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built anew with no view to reuse, so its texts are the adapter's
            // current data.
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_amount)).getText());
        }
        return out;
    }

    /** Drags the list's end (up) or start (down) past the loading view and waits until the refresh is over. */
    static void pull(PullToRefreshListView ptr, boolean up) {
        // The list is scrolled to the end it is pulled from first, since the pull only starts at
        // that end.
        ListView list = ptr.getRefreshableView();
        list.setSelection(up ? list.getCount() - 1 : 0);
        // Waits until layout has settled and the last (or first) row is actually visible.
        AppHost.waitFor("the list's end", () -> !list.isLayoutRequested()
                && (up ? list.getLastVisiblePosition() == list.getCount() - 1 : list.getFirstVisiblePosition() == 0));
        float x = ptr.getWidth() / 2f;
        // Starts at 80% of the height when pulling up and at 20% when pulling down, so the drag
        // stays on the view.
        float y = ptr.getHeight() * (up ? 0.8f : 0.2f);
        // Twenty moves of 30 pixels drag 600 pixels in all; on a 1000-pixel view a pull up runs
        // from 800 to 200.
        float step = up ? -30 : 30;
        // All events share one down time, with event times 10 ms apart and the lift at 250 ms.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        // The lift is sent where the last move ended, so the release is read as the end of the
        // drag.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + 20 * step, 0));
        // A pull that did not start a refresh fails here rather than waiting on a refresh that
        // never comes.
        assertTrue("the pull starts a refresh", ptr.isRefreshing());
        AppHost.waitFor("the refresh", () -> !ptr.isRefreshing());
    }

    /**
     * Reads a TextView's text by id on the whole activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same read within one view, used where tab pages or rows share ids.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, as if the user had typed it; text watchers on the field still run,
     * as the fee check shows.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The trade-password dialog. */
    private static void enterPassword(String password) {
        // Assumes the latest dialog is the trade-password dialog that the last submit opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** The message of the prompt dialog showing, or null. */
    private static String prompt() {
        // Returns null when no dialog exists, the latest one is closed, or it is another kind,
        // such as the password dialog or a wheel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.tv_promp) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.tv_promp)).getText().toString();
    }

    /**
     * A refusal is a toast with the given message and no new dialog, so the password dialog did
     * not open.
     */
    private static void assertRefused(BindWithDrawActivity bind, String message) {
        // Remembers the latest dialog so any dialog opened by the click would be seen as a change.
        Dialog before = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.btn_submit).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue("no password dialog", ShadowDialog.getLatestDialog() == before);
    }

    /** 开户银行 → the bank list → the row at this position; the list hands the name back. */
    private static void pickBank(BindWithDrawActivity bind, int position, String name) {
        // The bank row starts the bank list for a result; Robolectric only records the intent.
        bind.findViewById(R.id.rl_bank).performClick();
        Intent request = shadowOf(bind).getNextStartedActivity();
        // Starts the bank list with the recorded intent, so it sees the same extras as a real
        // launch.
        BankListActivity banks = AppHost.start(BankListActivity.class, request);
        ListView list = banks.findViewById(R.id.lv_bank);
        // The banks arrive from the server; the wait needs more rows than the position picked.
        AppHost.waitFor("banks", () -> list.getCount() > position);
        list.performItemClick(null, position, position);
        assertTrue(banks.isFinishing());
        // Hands the list's result back to the card page, as returning from the list would.
        shadowOf(bind).receiveResult(request, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals(name, text(bind, R.id.tv_bank_name));
    }

    /** A type row opens a wheel of the server's choices; the second is picked by tapping the row below the centre. */
    private static void pickType(BindWithDrawActivity bind, int row, int field, String expected) {
        Dialog before = ShadowDialog.getLatestDialog();
        bind.findViewById(row).performClick();
        AppHost.waitFor("choices", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.wheelview) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheelview);
        // Taps at half plus a fifth of the wheel's height; on a 500-pixel wheel that is 350, 100
        // below the centre, picking the choice after the centred one.
        float h = wheel.getHeight() / 2f + wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, h, 0));
        // 确定 copies the chosen item into the field, checked against the expected name.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(expected, text(bind, field));
    }

    /** 开户省份: the picker opens over the page; 确定 takes the first province and its first city. */
    private static void pickProvince(BindWithDrawActivity bind) {
        // The province picker opens inside the activity's own window, so its button is found in
        // the decor view.
        bind.findViewById(R.id.rl_province).performClick();
        ArrayList<View> sure = new ArrayList<>();
        AppHost.waitFor("provinces", () -> {
            // Searches the decor view for views whose text contains 确定; found views are added to
            // the list, and the loop stops once one is there.
            bind.getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
            return !sure.isEmpty();
        });
        // Pressing 确定 without scrolling takes the first province and its first city, both 上海.
        sure.get(0).performClick();
        assertEquals("上海", text(bind, R.id.tv_province));
        assertEquals("上海", text(bind, R.id.tv_city));
    }

    // Set-up and read-back through the app's own UserAction.

    private static UserAction user() {
        // Each call makes a new UserAction on the app context; calls go to the mock server as the
        // app's would.
        return new UserAction(AppHost.app());
    }

    /** Registers a new account as the register page does, which then logs in with it. */
    private void register(String mobile) throws Exception {
        // The same JSON is reused: mobile for the code request, then code and trade password added
        // for the registration.
        JSONObject json = new JSONObject().put("mobile", mobile);
        // Requests the SMS code so that the server has one to read back.
        AppHost.<ResponseBean>read("code", cb -> user().getCode(json, cb));
        json.put("code", server.lastSmsCode(mobile)).put("trade_password", "123456");
        ResLoginBean bean = AppHost.read("register", cb -> user().register(json, cb));
        // Stores what the register page keeps after success, then logs in with the new number and
        // trade password 123456.
        UserUtil.setIsRegisted(AppHost.app(), true);
        UserUtil.setMobile(AppHost.app(), mobile);
        UserUtil.setNickName(AppHost.app(), bean.getResponse().getData().getNickname());
        AppHost.login(mobile, "123456");
    }

    /**
     * Sets the real name through the API, skipping the form.
     */
    private static void setRealName(String name, String idCard) throws Exception {
        JSONObject json = new JSONObject().put("name", name).put("id_card", idCard);
        AppHost.<RealNameBean>read("real name", cb -> user().setRealName(json, cb));
    }

    /**
     * Status 1 once the server has accepted the real name; 0 while none is accepted.
     */
    private static int getRealNameStatus() {
        return AppHost.<RealNameBean>read("real name", cb -> user().getRealName(new JSONObject(), cb))
                .getResponse().getData().getStatus();
    }

    /**
     * Returns the first card in the account's list; the account must have at least one.
     */
    private static BankCardBean myCard() {
        return AppHost.<ResBankCardListBean>read("my card", cb -> user().getMyBankCardList(new JSONObject(), cb))
                .getResponse().getData().getList().get(0);
    }

    /**
     * Asks for a withdrawal through the API with the trade password 123456.
     */
    private static void withdraw(String cardId, String amount) throws Exception {
        JSONObject json = new JSONObject().put("amount", amount).put("card_id", cardId).put("password", "123456");
        AppHost.<ResponseBean>read("withdrawal", cb -> user().withdraw(json, cb));
    }

    /**
     * The server's total balance as text, in the same form the 资金 page shows it.
     */
    private static String accountTotal() {
        return AppHost.<ResAccountBean>read("account", cb -> user().getAccountInfo(new JSONObject(), false, cb))
                .getResponse().getData().getTotal_balance();
    }
}
