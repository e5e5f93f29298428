/*
 * Drives the trade tab end to end under Robolectric against AppHost's MockServer. Most tests open
 * the tab with openTradeTab, may switch venue through switchVenue and read the lists through
 * listOf, rows, rowWith and hasRow. These read only the row views laid out on screen. Positions
 * and accounts needed before a test starts are made straight through TradeAction and UserAction,
 * using Callback to learn when the answer came. The venue-switch tests hold one server answer with
 * holdNextAnswer and release it in a finally block, so a late answer can be checked against the
 * venue now shown. tradeRoot and switchVenue are package-visible and are used by the reserve-order
 * tests too.
 */
package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.operate.activity.AccountActivity;
import com.fenvolin.operate.activity.BeforeRechargeActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.OrderDetailsActivity;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.fragment.TransactionFragment;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResCreateProBean;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.server.MockServer;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.MySeekBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Jobs 18-23: the trade panel and its venue switch, opening a position up or down, the novice voucher, open
 * positions with live P/L, closing a position and a position's detail; then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest extends HostTest {

    // ---------------------------------------------------------------- jobs

    /** Job 18: the Trade tab shows the first venue's products; the venue list switches to another venue's. */
    @Test
    public void tradeTabShowsVenueProductsAndSwitchesVenue() throws Exception {
        // Sets up the mock server first, so the app's requests made on start go to it.
        AppHost.server();
        View trade = openTradeTab();
        TextView appName = trade.findViewById(R.id.tv_app_name);
        AppHost.waitFor("the venue list", () -> "上海红酒".equals(appName.getText().toString()));
        AppHost.waitFor("the venue's products", () -> rows(trade, R.id.lv_trade_list).contains("拉菲红酒10元"));

        appName.performClick();
        View down = trade.findViewById(R.id.ll_down);
        assertEquals(View.VISIBLE, down.getVisibility());
        ListView apps = trade.findViewById(R.id.lv_app_list);
        int pick = -1;
        for (int i = 0; i < apps.getCount(); i++) {
            // Goes through every entry without stopping, so with repeated names the last match is
            // picked.
            if ("爱淘商城".equals(apps.getItemAtPosition(i).toString())) pick = i;
        }
        assertTrue("the list offers the other venues by name", pick >= 0);
        // Clicking a venue must both rename the header and hide the drop-down.
        apps.performItemClick(apps.getChildAt(pick), pick, pick);

        assertEquals("爱淘商城", appName.getText().toString());
        assertEquals(View.GONE, down.getVisibility());
        AppHost.waitFor("the new venue's products", () -> rows(trade, R.id.lv_trade_list).contains("普洱茶10元"));
        // The old venue's products must be gone, not just the new ones added.
        assertFalse(rows(trade, R.id.lv_trade_list).contains("拉菲红酒10元"));

        // Empties Robolectric's record of started screens so assertStarted sees only the one the
        // question icon opens.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        trade.findViewById(R.id.iv_question).performClick();
        Intent rules = assertStarted(WebViewActivity.class);
        assertEquals("交易所规则", rules.getStringExtra("title"));
    }

    /** Job 19: buy up from the product list opens a position; the balance drops by the server's deposit and fee. */
    @Test
    public void buyUpOpensAPositionAndReducesTheBalance() throws Exception {
        AppHost.server();
        AppHost.login();
        View trade = openTradeTab();
        AppHost.waitFor("the venue's products", () -> rows(trade, R.id.lv_trade_list).contains("拉菲红酒10元"));

        rowWith(listOf(trade, R.id.lv_trade_list), "拉菲红酒10元").findViewById(R.id.ll_buy_up).performClick();
        View panel = trade.findViewById(R.id.dialog_create_order);
        AppHost.waitFor("the order panel", () -> panel.getVisibility() == View.VISIBLE);
        TextView available = panel.findViewById(R.id.tv_available_amount);
        double before = Double.parseDouble(available.getText().toString());
        // The check below takes 11.5 away, so the account must hold more than that.
        assertTrue("the panel shows the account's available balance", before > 11.5);
        assertEquals("买 涨", ((TextView) trade.findViewById(R.id.btn_submit)).getText().toString());

        trade.findViewById(R.id.btn_submit).performClick();
        Dialog success = waitForDialog("the success dialog", R.id.bt_to_order);
        // 10 元/手 × 1 手 deposit plus 1.5 元 fee, as the server charged them
        assertEquals(before - 11.5, Double.parseDouble(UserUtil.getAvailableBalance(AppHost.app(), "6")), 0.001);

        success.findViewById(R.id.bt_to_order).performClick();
        ListView held = listOf(trade, R.id.lv_order_list);
        AppHost.waitFor("the position in 持仓", () -> held.isShown() && hasRow(held, "拉菲红酒10毫升1手", "买涨"));

        // buying again from the row opens the panel with the balance the server now reports
        AppHost.waitFor("the panel to close", () -> panel.getVisibility() == View.GONE);
        // A buy from the 持仓 row opens the panel for that row's product, and the panel must show
        // the balance after the first order.
        rowWith(held, "拉菲红酒10毫升1手").findViewById(R.id.bt_buy_up).performClick();
        AppHost.waitFor("the order panel", () -> panel.getVisibility() == View.VISIBLE);
        assertEquals("拉菲红酒10元", text(panel, R.id.tv_pro_name));
        assertEquals(before - 11.5, Double.parseDouble(available.getText().toString()), 0.001);
    }

    /** Job 20: a freshly registered account gets the novice voucher and opens its first position with it. */
    @Test
    public void newAccountTradesWithTheNoviceVoucher() throws Exception {
        // The app is started logged out, so the register prompt shows first.
        MockServer server = AppHost.server();
        MainActivity main = AppHost.start(MainActivity.class);
        Dialog register = waitForDialog("the register prompt", R.id.bt_guide_register);
        register.findViewById(R.id.bt_guide_register).performClick();
        Activity account = AppHost.follow();
        View form = account.findViewById(R.id.register_view);
        // A number not used before in this run, so the server treats it as a new account.
        String mobile = freshMobile();
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        form.findViewById(R.id.tv_get_code).performClick();
        // The code is read back from the mock server once it has been sent.
        AppHost.waitFor("the SMS code", () -> server.lastSmsCode(mobile) != null);
        ((EditText) form.findViewById(R.id.et_code)).setText(server.lastSmsCode(mobile));
        ((EditText) form.findViewById(R.id.et_password)).setText("abc123");
        form.findViewById(R.id.btn_submit).performClick();
        // Waits for the account screen to finish and the application's auto-login flag to clear;
        // only then is the novice voucher checked.
        AppHost.waitFor("the registration and its auto-login", () -> account.isFinishing()
                && !((MyApplication) AppHost.app()).isNeedAutoLogin());
        assertTrue(UserUtil.isHasNoviceTicket(main));

        Dialog novice = waitForDialog("the novice voucher prompt", R.id.bt_to_trade);
        novice.findViewById(R.id.bt_to_trade).performClick();
        AppHost.waitFor("the voucher sheet", () -> main.findViewById(R.id.bt_confirm) != null
                && main.findViewById(R.id.bt_confirm).isShown());
        TextView count = main.findViewById(R.id.tv_count);
        assertEquals("1手", count.getText().toString());
        main.findViewById(R.id.bt_confirm).performClick();
        Dialog success = waitForDialog("the novice success dialog", R.id.bt_to_order);
        // Using the voucher clears it, and the guide image is hidden.
        assertFalse(UserUtil.isHasNoviceTicket(main));
        assertEquals(View.GONE, main.findViewById(R.id.iv_guide).getVisibility());

        success.findViewById(R.id.bt_to_order).performClick();
        // The 持仓 list is looked up from the trade fragment's own view, not from the activity.
        View trade = tradeRoot(main);
        AppHost.waitFor("the voucher position in 持仓", () -> listOf(trade, R.id.lv_order_list).isShown()
                && hasRow(listOf(trade, R.id.lv_order_list), "波尔多红酒90毫升1手"));

        // the new user's 4-step trade guide on the 交易 panel
        trade.findViewById(R.id.rb_create_order).performClick();
        Dialog guide = null;
        // The guide is found as the shown dialog whose content is a single ImageView; the last
        // such dialog is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView) guide = d;
        }
        assertNotNull("the guide shows", guide);
        View step = ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // Each tap moves one step; after the fourth the guide closes and the stored need-guide
        // flag is off.
        for (int i = 0; i < 4; i++) step.performClick();
        assertFalse(guide.isShowing());
        assertFalse(UserUtil.isNeedGuideTrade(main));
    }

    /** Job 21: an open position's P/L follows the price push, worked out from the build price and the new price. */
    @Test
    public void openPositionProfitFollowsThePricePush() throws Exception {
        AppHost.server();
        AppHost.login("13900000001", "123456");
        // Buy down, 1 手, no target profit and a stop loss of 90 on goods 501, whose first digit
        // puts it under venue "5".
        openPosition("501", 2, 1, 0, 90);
        View trade = openTradeTab();
        switchVenue(trade, "爱淘商城");
        trade.findViewById(R.id.rb_order_list).performClick();
        ListView list = listOf(trade, R.id.lv_order_list);
        AppHost.waitFor("the position in 持仓", () -> hasRow(list, "普洱茶10克1手", "买跌"));
        String first = text(rowWith(list, "普洱茶10克1手"), R.id.tv_profit);
        // Waits until a later price push changes the P/L text, so the values read below come from
        // a pushed price.
        AppHost.waitFor("a new P/L from the push", () -> !text(rowWith(list, "普洱茶10克1手"), R.id.tv_profit).equals(first));

        View row = rowWith(list, "普洱茶10克1手");
        // The regex keeps only the number after 建仓价： and drops any text after it.
        double build = Double.parseDouble(text(row, R.id.tv_create_price).replaceAll("^建仓价：([0-9.]+).*$", "$1"));
        double now = Double.parseDouble(text(row, R.id.tv_new_price).replace("当前价：", ""));
        double shown = Double.parseDouble(text(row, R.id.tv_profit).replace("元", ""));
        // buy down, 1 手, 1 元 a point
        assertEquals((build - now) * 1 * 1, shown, 0.0001);
    }

    /** Job 22: selling a position from 持仓 closes it; the money log gives back the deposit. */
    @Test
    public void sellClosesThePositionAndTheMoneyLogShowsIt() throws Exception {
        // Sets up the mock server before logging in, so the login goes to it.
        AppHost.server();
        AppHost.login("13900000002", "123456");
        // Buy up of 2 手 on goods 601, so the 20.00 deposit returned on close is 2 × 10.
        openPosition("601", 1, 2, 0, 0);
        View trade = openTradeTab();
        trade.findViewById(R.id.rb_order_list).performClick();
        ListView list = listOf(trade, R.id.lv_order_list);
        AppHost.waitFor("the position in 持仓", () -> hasRow(list, "拉菲红酒10毫升2手"));

        rowWith(list, "拉菲红酒10毫升2手").findViewById(R.id.bt_sell).performClick();
        // The sell tap opens the confirm dialog at once, so the latest dialog is read without
        // waiting.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("拉菲红酒10毫升", ((TextView) confirm.findViewById(R.id.tv_dialog_pro_name)).getText().toString());
        assertEquals("2", ((TextView) confirm.findViewById(R.id.tv_dialog_pro_amount)).getText().toString());
        confirm.findViewById(R.id.bt_dialog_confirm).performClick();
        AppHost.waitFor("the row to go", () -> !hasRow(list, "拉菲红酒10毫升2手"));

        trade.findViewById(R.id.rb_fund_record).performClick();
        AppHost.waitFor("the money log", () -> {
            List<String> log = rows(trade, R.id.lv_fund_record);
            int i = log.indexOf("平仓返还保证金");
            // rows flattens every row's texts into one list, so the amount sits two entries after
            // the label. The wait goes on until that entry is +20.00.
            return i >= 0 && log.get(i + 2).equals("+20.00");
        });
        // the newest row's balance is the account's available balance on the server
        String balance = AppHost.<ResAccountBean>read("the account", cb -> new UserAction(AppHost.app())
                .getAccountInfo(new JSONObject(), false, cb)).getResponse().getData().getAvailable_balance();
        // Entry 3 of the flattened list is read as the top row's balance and compared with the
        // account's available balance fetched from the server.
        assertEquals("余额：" + balance, rows(trade, R.id.lv_fund_record).get(3));
    }

    /** Job 23: tapping a position opens its detail with the order, its code and the current price. */
    @Test
    public void positionRowOpensItsDetail() throws Exception {
        AppHost.server();
        AppHost.login("13900000002", "123456");
        // Buy down, 3 手, target profit 50 and stop loss 30 on goods 611; the detail shows these
        // back as percentages.
        openPosition("611", 2, 3, 50, 30);
        View trade = openTradeTab();
        trade.findViewById(R.id.rb_order_list).performClick();
        ListView list = listOf(trade, R.id.lv_order_list);
        AppHost.waitFor("the position in 持仓", () -> hasRow(list, "波尔多红酒8毫升3手", "买跌"));

        rowWith(list, "波尔多红酒8毫升3手").findViewById(R.id.rl_order).performClick();
        Activity detail = AppHost.follow();
        assertNotNull(detail);
        assertEquals(OrderDetailsActivity.class, detail.getClass());
        // The detail screen gets the product code and the current price as intent extras.
        assertEquals("HJBD", detail.getIntent().getStringExtra("code"));
        assertTrue(detail.getIntent().getDoubleExtra("price", 0) > 0);
        assertTrue(AppHost.shows(detail, "买跌"));
        assertTrue(AppHost.shows(detail, "波尔多红酒8毫升3手"));
        assertTrue(AppHost.shows(detail, "保证金：24.0元"));
        assertTrue(AppHost.shows(detail, "止盈：50%    止损：30%"));
    }

    // ---------------------------------------------------------------- rules and error paths

    /** A balance below deposit and fee: the server answers -2 and the panel offers the recharge screen. */
    @Test
    public void balanceTooLowLeadsToRecharge() throws Exception {
        MockServer server = AppHost.server();
        // An account with no money, so the order must be turned down for balance.
        registerFresh(server);
        View trade = openTradeTab();
        AppHost.waitFor("the venue's products", () -> rows(trade, R.id.lv_trade_list).contains("拉菲红酒10元"));
        rowWith(listOf(trade, R.id.lv_trade_list), "拉菲红酒10元").findViewById(R.id.ll_buy_down).performClick();
        View panel = trade.findViewById(R.id.dialog_create_order);
        AppHost.waitFor("the order panel", () -> panel.getVisibility() == View.VISIBLE);
        assertEquals("0.00", ((TextView) trade.findViewById(R.id.tv_available_amount)).getText().toString());

        trade.findViewById(R.id.btn_submit).performClick();
        Dialog prompt = waitForDialog("the recharge prompt", R.id.tv_confirm);
        // The prompt is matched on its confirm view and then checked by its text.
        assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("您的余额不足，请充值！"));
        shadowOf(AppHost.app()).clearNextStartedActivities();
        prompt.findViewById(R.id.tv_confirm).performClick();
        assertStarted(BeforeRechargeActivity.class);
    }

    /** Logged out: buying and the 持仓 tab both lead to the login screen. */
    @Test
    public void loggedOutTradingLeadsToLogin() throws Exception {
        // No login here, so every trade action must lead to the account screen.
        AppHost.server();
        View trade = openTradeTab();
        AppHost.waitFor("the venue's products", () -> rows(trade, R.id.lv_trade_list).contains("拉菲红酒10元"));
        shadowOf(AppHost.app()).clearNextStartedActivities();
        rowWith(listOf(trade, R.id.lv_trade_list), "拉菲红酒10元").findViewById(R.id.ll_buy_up).performClick();
        assertStarted(AccountActivity.class);
        // The order panel must stay closed when the login screen opens instead.
        assertEquals(View.GONE, trade.findViewById(R.id.dialog_create_order).getVisibility());

        // The 持仓 tab also needs a login; the earlier intent was already taken by assertStarted.
        trade.findViewById(R.id.rb_order_list).performClick();
        assertStarted(AccountActivity.class);
    }

    /** 爱淘商城 keeps stop-loss at 10% or more: the panel's slider stops there and the position carries it. */
    @Test
    public void stopLossFloorOfVenue5() throws Exception {
        AppHost.server();
        AppHost.login("13900000001", "123456");
        View trade = openTradeTab();
        switchVenue(trade, "爱淘商城");
        AppHost.waitFor("the venue's products", () -> rows(trade, R.id.lv_trade_list).contains("南洋珍珠10元"));
        rowWith(listOf(trade, R.id.lv_trade_list), "南洋珍珠10元").findViewById(R.id.ll_buy_up).performClick();
        View panel = trade.findViewById(R.id.dialog_create_order);
        AppHost.waitFor("the order panel", () -> panel.getVisibility() == View.VISIBLE);
        MySeekBar stopLoss = trade.findViewById(R.id.sbr_down);
        // The slider starts at 90 for this venue.
        assertEquals(90, stopLoss.getValue());
        // Enough presses to pass below 10 from 90 if each press lowers it by one. The slider must
        // stop at 10 and give a toast.
        for (int i = 0; i < 85; i++) stopLoss.findViewById(R.id.bt_sub).performClick();
        assertEquals(10, stopLoss.getValue());
        assertEquals("最小值为10", ShadowToast.getTextOfLatestToast());

        trade.findViewById(R.id.btn_submit).performClick();
        Dialog success = waitForDialog("the success dialog", R.id.bt_to_order);
        success.findViewById(R.id.bt_to_order).performClick();
        ListView list = listOf(trade, R.id.lv_order_list);
        // The new position must carry the floor, which the detail screen shows as 止损：10%.
        AppHost.waitFor("the position in 持仓", () -> list.isShown() && hasRow(list, "南洋珍珠1颗1手", "买涨"));
        rowWith(list, "南洋珍珠1颗1手").findViewById(R.id.rl_order).performClick();
        Activity detail = AppHost.follow();
        assertTrue(AppHost.shows(detail, "止损：10%"));
    }

    /** A venue's product list that comes after the user has switched venue is not shown under the new venue. */
    @Test
    public void productListOfTheLeftVenueStaysWithIt() throws Exception {
        MockServer server = AppHost.server();
        MainActivity main = AppHost.start(MainActivity.class);
        AppHost.waitFor("the tabs", () -> main.findViewById(R.id.rb_trade).getVisibility() == View.VISIBLE);
        // Lets the start-up requests finish before holding, so the held answer is the product list
        // the trade tab asks for.
        AppHost.pump(500);
        // The first venue's product list is held back. The switch to 爱淘商城 then shows its own list,
        // and the late answer comes after it.
        Runnable release = server.holdNextAnswer("goodsList");
        View trade;
        try {
            main.findViewById(R.id.rb_trade).performClick();
            trade = tradeRoot(main);
            switchVenue(trade, "爱淘商城");
            AppHost.waitFor("the new venue's products", () -> rows(trade, R.id.lv_trade_list).contains("普洱茶10元"));
        } finally {
            release.run();
        }
        // Gives the released answer time to arrive; it must not put 拉菲红酒 back under 爱淘商城.
        AppHost.pump(1000);
        assertTrue(rows(trade, R.id.lv_trade_list).contains("普洱茶10元"));
        assertFalse(rows(trade, R.id.lv_trade_list).contains("拉菲红酒10元"));
    }

    /** The trade history of a venue left while it was on its way is not shown under the new venue. */
    @Test
    public void tradeHistoryOfTheLeftVenueStaysWithIt() throws Exception {
        MockServer server = AppHost.server();
        AppHost.login();
        View trade = openTradeTab();
        // The venue list must be loaded before switchVenue can pick from it.
        AppHost.waitFor("the venue list", () -> ((ListView) trade.findViewById(R.id.lv_app_list)).getCount() > 0);
        View history = trade.findViewById(R.id.lv_trade_detail);
        // The first venue's trade history is held while the view switches to 爱淘商城. Once released,
        // its trades must not show there.
        Runnable release = server.holdNextAnswer("orderList");
        try {
            trade.findViewById(R.id.rb_trade_history).performClick();
            switchVenue(trade, "爱淘商城");
            AppHost.waitFor("the venue's trades", () -> String.join(" ", AppHost.texts(history)).contains("普洱茶"));
        } finally {
            release.run();
        }
        AppHost.pump(1000);
        assertFalse(String.join(" ", AppHost.texts(history)).contains("拉菲红酒"));
    }

    /** A sell answered after the user opened another position's sell dialog removes the sold row, not that one. */
    @Test
    public void sellAnswerRemovesTheSoldPosition() throws Exception {
        MockServer server = AppHost.server();
        AppHost.login("13900000002", "123456");
        // Two positions on goods 201 and 211, of 1 and 2 手, so the rows are told apart by their
        // text.
        openPosition("201", 1, 1, 0, 0);
        openPosition("211", 1, 2, 0, 0);
        View trade = openTradeTab();
        switchVenue(trade, "吉商农产品");
        trade.findViewById(R.id.rb_order_list).performClick();
        ListView list = listOf(trade, R.id.lv_order_list);
        AppHost.waitFor("both positions", () -> hasRow(list, "长白山人参10克1手") && hasRow(list, "东北黑木耳1千克2手"));

        // The first sell's answer is held while the second row's sell dialog is opened. Once
        // released it must remove the row that was sold, not the one whose dialog is open.
        Runnable release = server.holdNextAnswer("manualLiqui");
        try {
            rowWith(list, "长白山人参10克1手").findViewById(R.id.bt_sell).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm).performClick();
            AppHost.pump(200);
            rowWith(list, "东北黑木耳1千克2手").findViewById(R.id.bt_sell).performClick();
        } finally {
            release.run();
        }
        AppHost.waitFor("the sold row to go", () -> !hasRow(list, "长白山人参10克1手"));
        assertTrue(hasRow(list, "东北黑木耳1千克2手"));
    }

    // ---------------------------------------------------------------- helpers

    private static View openTradeTab() {
        // Starts the main screen, waits for the tab bar, opens the trade tab and pumps 200 ms so
        // the fragment's view exists.
        MainActivity main = AppHost.start(MainActivity.class);
        AppHost.waitFor("the tabs", () -> main.findViewById(R.id.rb_trade).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rb_trade).performClick();
        AppHost.pump(200);
        return tradeRoot(main);
    }

    static View tradeRoot(MainActivity main) {
        // Returns the view of the first TransactionFragment in the activity's fragment manager,
        // and fails the test if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TransactionFragment) return f.getView();
        }
        throw new AssertionError("no trade tab");
    }

    /** Picks a venue from the tv_app_name list, as the user does. */
    static void switchVenue(View trade, String name) {
        // Waits for the venue list to load before opening it, since an empty list would not hold
        // the name.
        TextView appName = trade.findViewById(R.id.tv_app_name);
        AppHost.waitFor("the venue list", () -> ((ListView) trade.findViewById(R.id.lv_app_list)).getCount() > 0);
        appName.performClick();
        ListView apps = trade.findViewById(R.id.lv_app_list);
        for (int i = 0; i < apps.getCount(); i++) {
            if (name.equals(apps.getItemAtPosition(i).toString())) {
                // Clicks the matching entry and checks that the header now shows that venue; if no
                // entry matches, the test fails.
                apps.performItemClick(apps.getChildAt(i), i, i);
                assertEquals(name, appName.getText().toString());
                return;
            }
        }
        throw new AssertionError("no venue " + name);
    }

    private static ListView listOf(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static List<String> rows(View root, int id) {
        return AppHost.texts(listOf(root, id));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View rowWith(ListView list, String text) {
        // Only the rows laid out on screen are searched, not the whole adapter. Returns the first
        // row whose texts include the given text, and fails if none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * True only when a single row holds all the given texts. With no texts it is true once any row
     * is laid out.
     */
    private static boolean hasRow(ListView list, String... texts) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).containsAll(Arrays.asList(texts))) return true;
        }
        return false;
    }

    private static Dialog waitForDialog(String what, int viewId) {
        // Matches the latest dialog by the view it contains, not by a title, and waits until it is
        // showing.
        AppHost.waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static Intent assertStarted(Class<? extends Activity> cls) {
        // Takes the next started intent off Robolectric's queue and checks its class, so each call
        // uses up one start.
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertNotNull("a screen opens", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * A counter shared by all tests in this class for the run. Each freshMobile call raises it, so
     * each call in a run gives a new number.
     */
    private static int mobiles;

    private static String freshMobile() {
        // The counter is padded to four digits after the fixed prefix, so the first call gives
        // 13666180001.
        return String.format("1366618%04d", ++mobiles);
    }

    /** A new account, registered through the app's UserAction as RegisterView does (logged in, balance 0). */
    private static void registerFresh(MockServer server) throws Exception {
        String mobile = freshMobile();
        JSONObject code = new JSONObject();
        code.put("mobile", mobile);
        // The answer's value is not needed here, so the callback is only there to fail the test if
        // the request fails. The code is read from the mock server instead.
        new UserAction(AppHost.app()).getCode(code, new Callback<>());
        AppHost.waitFor("the SMS code", () -> server.lastSmsCode(mobile) != null);
        JSONObject reg = new JSONObject();
        reg.put("mobile", mobile);
        reg.put("code", server.lastSmsCode(mobile));
        reg.put("trade_password", "abc123");
        new UserAction(AppHost.app()).register(reg, new Callback<>());
        // Registration is only known to be done once the app stores the user as logged in.
        AppHost.waitFor("the registration", () -> UserUtil.getIsLogin(AppHost.app()));
    }

    /** A position opened through the app's TradeAction, as the order panel sends it, for the jobs that start at 持仓. */
    private static void openPosition(String goodsId, int tradeType, int amount, int targetProfit, int stopLoss)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("goods_id", goodsId);
        json.put("trade_type", tradeType);
        json.put("amount", amount);
        json.put("use_ticket", 0);
        json.put("target_profit", targetProfit);
        json.put("stop_loss", stopLoss);
        // The first character of the goods id is sent as app_id; "501" gives "5".
        json.put("app_id", goodsId.substring(0, 1));
        json.put("deferred", 1);
        // Waits on the callback's stored result, since the answer comes asynchronously.
        Callback<ResCreateProBean> done = new Callback<>();
        new TradeAction(AppHost.app()).createPro(json, done);
        AppHost.waitFor("the position", () -> done.result != null);
    }

    /**
     * Keeps the value of the last successful answer in result, so a wait can poll for it. A failed
     * request fails the test with the status code.
     */
    private static class Callback<T> extends BaseNetCallBack<T> {
        T result;

        @Override
        public void onSuccess(T t) {
            result = t;
        }

        @Override
        public void onFailure(String msg, NetBase.ErrorType errorType, int statusCode) {
            fail("request failed: " + statusCode);
        }
    }
}
