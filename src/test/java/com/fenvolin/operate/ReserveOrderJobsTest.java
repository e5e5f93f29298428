/*
 * Drives the reserve-order screens end to end through Robolectric against the MockServer that
 * AppHost supplies, with each test logged in by setUp first. Orders are placed by the UI or
 * straight through TradeAction with place, then found in the pending or history list by their
 * price or id. The adapter, position, find and row helpers unwrap each list's adapter, look up an
 * order's index and build that row's view. Clicks on that view run the row's own buttons. Dialogs
 * are read from ShadowDialog's latest one and matched by their title text. holdNextAnswer holds
 * one server reply so a test can act while the reply is still on its way.
 */
package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.operate.activity.AccountActivity;
import com.fenvolin.operate.activity.BeforeRechargeActivity;
import com.fenvolin.operate.activity.HangHistoryDetailsActivity;
import com.fenvolin.operate.activity.HangOrderActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.MarketActivity;
import com.fenvolin.operate.model.HangProModel;
import com.fenvolin.operate.model.OrderInfoBean;
import com.fenvolin.operate.model.OrderListItemBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResCreateProBean;
import com.fenvolin.operate.model.ResLoginBean;
import com.fenvolin.operate.model.ResProGroupBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.server.MockServer;
import com.fenvolin.operate.utils.UserUtil;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;


/**
 * Reserve (约购/挂单) orders and trade history, jobs 24-28: placing a reserve order from the market screen, editing and
 * cancelling it from the trade tab's pending list, its history and details, the trade history, and the server's rule
 * that a reserve order fills when the price reaches it. Prices far from the market (100-odd against 3200 for 拉菲红酒)
 * keep an order pending.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveOrderJobsTest extends HostTest {

    /**
     * The mock server behind AppHost, kept so the copy tests can hold one of its answers back.
     */
    private MockServer server;

    @Before
    public void setUp() throws Exception {
        // Fetched before login, so the account that login signs in is the one these tests use on
        // this server.
        server = AppHost.server();
        AppHost.login();
    }

    /** Job 24: market screen → 约购 → price and spread → 下单 → success → 约购列表 shows it on the trade tab. */
    @Test
    public void placesAReserveOrderFromTheMarketScreen() throws Exception {
        MainActivity main = AppHost.start(MainActivity.class);
        AppHost.waitFor("the main screen", () -> main.findViewById(R.id.view_order_hang) != null);
        HangOrderActivity hang = openHangScreen(market("HJLF"));
        // The submit button's label shows whether the screen places an order or edits one; the
        // edit test expects "修  改" instead.
        assertEquals("下 单", text(hang.getWindow().getDecorView(), R.id.btn_submit));
        ((EditText) hang.findViewById(R.id.et_price_num)).setText("101");
        ((EditText) hang.findViewById(R.id.et_price_range)).setText("2");
        hang.findViewById(R.id.btn_submit).performClick();
        // Success is known only from the dialog's title text, so this waits until the latest
        // dialog shows 约购成功.
        Dialog done = waitForDialog("约购成功");
        done.findViewById(R.id.tv_center_right).performClick();   // 约购列表
        AppHost.pump(300);

        // Choosing 约购列表 closes the reserve screen and moves the main pager to page 2, the trade
        // tab.
        assertTrue(hang.isFinishing());
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        waitForPending(main, 101);
        // position finds the row by its exact price, so 101 here must match the price just typed.
        View row = row(pendingAdapter(main), position(pendingAdapter(main), 101));
        // The spread of 2 typed above shows up in the row's mode text.
        assertEquals("约购模式：允许2点误差", text(row, R.id.tv_hang_model));
        assertEquals("买涨", text(row, R.id.tv_pro_status));
    }

    /** Job 25: pending list → 修改 → the edit screen filled with the order → new price → 修改成功 → list shows it. */
    @Test
    public void editsAReserveOrderFromThePendingList() throws Exception {
        // Placed through TradeAction with a spread of 3, so the edit screen must show both values
        // back.
        place(goods("HJLF"), 102, 3);
        MainActivity main = hangTab();
        waitForPending(main, 102);
        row(pendingAdapter(main), position(pendingAdapter(main), 102)).findViewById(R.id.tv_hang_edit).performClick();
        // The edit screen is opened as a new activity, so the test waits for Robolectric to record
        // the start and then follow brings it up.
        AppHost.waitFor("the edit screen", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        HangOrderActivity edit = AppHost.follow();
        EditText price = edit.findViewById(R.id.et_price_num);
        // The price comes back as a double, so 102 shows as "102.0", while the spread shows as
        // typed.
        assertEquals("102.0", price.getText().toString());
        assertEquals("3", text(edit.getWindow().getDecorView(), R.id.et_price_range));
        assertEquals("修  改", text(edit.getWindow().getDecorView(), R.id.btn_submit));

        price.setText("103");
        edit.findViewById(R.id.btn_submit).performClick();
        waitForDialog("修改成功").findViewById(R.id.tv_center_left).performClick();   // 关闭
        assertTrue(edit.isFinishing());

        // Switches to 历史 and back to bring the pending list up again, then waits for the row at
        // the new price. The row at the old price must be gone.
        reloadPending(main);
        waitForPending(main, 103);
        assertEquals(-1, position(pendingAdapter(main), 102));
    }

    /**
     * Job 26: the pending list shows the order with its product's price and change; the product opens its market
     * screen; 撤销 → 确定 removes the order, which moves to the history as cancelled (取消 keeps it).
     */
    @Test
    public void cancelsAReserveOrderAfterConfirming() throws Exception {
        place(goods("HJBD"), 104, 0);
        MainActivity main = hangTab();
        waitForPending(main, 104);
        OrderInfoBean order = (OrderInfoBean) pendingAdapter(main).getItem(position(pendingAdapter(main), 104));
        // The product cell holds three space-separated parts: latest price, change and change in
        // percent. For example, a latest price of 3210 against 3200 at the last close gives 10 and
        // 0.3125; shown to two places that is 0.31, within the 0.006 allowed.
        String[] mum = text(row(pendingAdapter(main), position(pendingAdapter(main), 104)), R.id.tv_pro_mum).split(" ");
        double change = order.getLatest_price() - order.getPrice_end_lastday();
        assertEquals(String.valueOf(order.getLatest_price()), mum[0]);
        assertEquals(change, Double.parseDouble(mum[1]), 1e-6);
        assertEquals("change in percent", change * 100 / order.getPrice_end_lastday(),
                Double.parseDouble(mum[2].replace("%", "")), 0.006);

        // The row's product area opens that product's market screen. The product's name checks
        // that the right one opened.
        row(pendingAdapter(main), position(pendingAdapter(main), 104)).findViewById(R.id.rl_pro_details).performClick();
        AppHost.waitFor("the market screen", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        Activity market = AppHost.follow();
        assertTrue(market instanceof MarketActivity);
        assertTrue(AppHost.shows(market, "波尔多红酒"));

        row(pendingAdapter(main), position(pendingAdapter(main), 104)).findViewById(R.id.tv_hang_cancle).performClick();
        // 取消 on the confirm dialog must leave the order in the list.
        waitForDialog("撤销约购").findViewById(R.id.tv_center_left).performClick();   // 取消
        AppHost.pump(300);
        assertTrue(position(pendingAdapter(main), 104) >= 0);

        row(pendingAdapter(main), position(pendingAdapter(main), 104)).findViewById(R.id.tv_hang_cancle).performClick();
        waitForDialog("撤销约购").findViewById(R.id.tv_center_right).performClick();   // 确定
        // The removal is only checked after the server's answer shows as the 撤单成功 toast.
        AppHost.waitFor("the cancel answer", () -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, position(pendingAdapter(main), 104));
        main.findViewById(R.id.rb_history).performClick();
        AppHost.waitFor("the history", () -> position(historyAdapter(main), 104) >= 0);
        OrderInfoBean gone = (OrderInfoBean) historyAdapter(main).getItem(position(historyAdapter(main), 104));
        // A cancelled order stays in the history with status -1, where a filled one has status 1.
        assertEquals(-1, gone.getStatus());
    }

    /** Job 27: 历史挂单 → a row → its details screen. */
    @Test
    public void showsAReserveOrderFromTheHistory() throws Exception {
        // Cancelled straight through TradeAction with the id that place returns, so the history
        // already holds a cancelled order before any screen opens.
        JSONObject cancel = new JSONObject().put("id", place(goods("HJLF"), 105, 1));
        AppHost.<HangProModel>read("the cancel", cb -> new TradeAction(AppHost.app()).getHangCancle(cancel, false, cb));

        MainActivity main = hangTab();
        main.findViewById(R.id.rb_history).performClick();
        AppHost.waitFor("the history", () -> position(historyAdapter(main), 105) >= 0);
        View row = row(historyAdapter(main), position(historyAdapter(main), 105));
        // A cancelled order shows as 约购失败 in the history, and its details give 已撤销 as the reason.
        assertEquals("约购失败", text(row, R.id.tv_hang_status));
        row.findViewById(R.id.rl_root).performClick();
        Activity details = AppHost.follow();
        assertTrue(details instanceof HangHistoryDetailsActivity);
        assertTrue(AppHost.shows(details, "约购价105.0"));
        assertTrue(AppHost.shows(details, "约购失败原因：已撤销"));
    }

    /** Job 28: a closed trade shows under 成交; its row opens onto the details. */
    @Test
    public void showsTheTradeHistory() throws Exception {
        // Opens a position of 3 手 on the group's second goods with trade_type 2, then closes it by
        // hand, so the trade history holds one closed trade to find.
        JSONObject order = new JSONObject();
        order.put("goods_id", goods("HJLF").getGoods_list().get(1).getGoods_id());
        order.put("trade_type", 2);
        order.put("amount", 3);
        order.put("use_ticket", 0);
        order.put("target_profit", 0);
        order.put("stop_loss", 0);
        order.put("app_id", "6");
        order.put("deferred", 1);
        ResCreateProBean opened = AppHost.read("the position", cb -> new TradeAction(AppHost.app()).createPro(order, cb));
        JSONObject close = new JSONObject();
        close.put("order_id", opened.getResponse().getData().getOrder_id());
        AppHost.<ResponseBean>read("the close", cb -> new TradeAction(AppHost.app()).manualLiqui(close, cb));

        MainActivity main = tradeTab(R.id.rb_trade_history);
        ExpandableListView list = ((PullToRefreshExpandableListView) main.findViewById(R.id.lv_trade_detail))
                .getRefreshableView();
        // The group count is polled because the trade history fills after the server answers.
        AppHost.waitFor("the trade history", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        int pos = -1;
        // Looks for the first group with this test's trade type, the amount as the string "3" and
        // liqui_type 2. The loop stops once pos is set, so earlier trades of other shapes are
        // passed over.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount() && pos < 0; i++) {
            OrderListItemBean t = (OrderListItemBean) list.getExpandableListAdapter().getGroup(i);
            if (t.getTrade_type() == 2 && "3".equals(t.getAmount()) && t.getLiqui_type() == 2) {
                pos = i;
            }
        }
        assertTrue("the closed trade is listed", pos >= 0);
        // Group and child views are built straight from the adapter for this position, not taken
        // from the screen.
        View group = list.getExpandableListAdapter().getGroupView(pos, false, null, list);
        assertEquals("拉菲红酒3手", text(group, R.id.tv_order_amount));
        assertTrue(list.expandGroup(pos));
        View child = list.getExpandableListAdapter().getChildView(pos, 0, true, null, list);
        // The expanded child shows the manual close as 手动退订, and the 3 手 trade's buy total as
        // 270.00.
        assertEquals("手动退订", text(child, R.id.tv_sell_type));
        assertEquals("270.00", text(child, R.id.tv_buy_total_price));
    }

    /** The server's rule: an order whose price the market reaches leaves the pending list and becomes a position. */
    @Test
    public void aReserveOrderFillsWhenThePriceReachesIt() throws Exception {
        ProGroupBean group = goods("HJLF");
        // A reserve at the latest price with a spread of 100000, so the market price falls inside
        // it and the server fills it.
        String id = place(group, group.getLatest_price(), 100000);
        MainActivity main = hangTab();
        main.findViewById(R.id.rb_history).performClick();
        // Each poll switches tabs and back and pumps 300 ms so the history is asked for again,
        // until this order's id shows with status 1.
        AppHost.waitFor("the filled order in the history", () -> {
            reloadHistory(main);
            AppHost.pump(300);
            return find(historyAdapter(main), o -> id.equals(o.getId()) && o.getStatus() == 1) >= 0;
        });
        // The filled history entry holds the order_id of the position it became; the 持仓 list is
        // then searched for that id.
        OrderInfoBean filled = (OrderInfoBean) historyAdapter(main).getItem(find(historyAdapter(main), o -> id.equals(o.getId())));
        main.findViewById(R.id.rb_hanging).performClick();
        AppHost.pump(500);
        // A filled order must also have left the pending list.
        assertEquals(-1, find(pendingAdapter(main), o -> id.equals(o.getId())));
        main.findViewById(R.id.rb_order_list).performClick();
        View orders = main.findViewById(R.id.view_order_list).findViewById(R.id.lv_order_list);
        AppHost.waitFor("the position", () -> find(adapter(orders), o -> filled.getOrder_id().equals(o.getOrder_id())) >= 0);
    }

    /**
     * The pending rows show when loaded, and from the venue's copy when the venue comes back while the server's
     * answer is on its way; 撤销 cancels the order it was tapped on, though that answer has moved the rows since.
     */
    @Test
    public void pendingRowsShowAndCancelTheTappedOrder() throws Exception {
        place(goods("HJBD"), 108, 0);
        MainActivity main = hangTab();
        // The shown ListView, not its adapter, so the checks below see what is on screen.
        ListView rows = rows(main, R.id.view_hang_ing);
        AppHost.waitFor("the pending row", () -> AppHost.texts(rows).contains("约购价108.0"));
        View trade = TradeJobsTest.tradeRoot(main);
        TradeJobsTest.switchVenue(trade, "爱淘商城");
        // Switching to another venue must replace this venue's pending rows.
        AppHost.waitFor("the other venue's list", () -> !AppHost.texts(rows).contains("约购价108.0"));

        place(goods("HJBD"), 109, 0);
        // The next pending-list answer is held back, so coming back to 上海红酒 must show the rows
        // kept for that venue, including 108 but not 109. The finally block releases it even if an
        // assertion fails, so later waits and tests are not left without an answer.
        Runnable release = server.holdNextAnswer("hangIngList");
        try {
            TradeJobsTest.switchVenue(trade, "上海红酒");
            AppHost.pump(300);
            assertTrue("the venue's rows from its copy", AppHost.texts(rows).contains("约购价108.0"));
            // The 撤销 tap is made on the 108 row while the answer is held. Once it arrives the list
            // also holds 109 and the rows move, and the confirm below must still cancel 108.
            row(pendingAdapter(main), position(pendingAdapter(main), 108)).findViewById(R.id.tv_hang_cancle).performClick();
        } finally {
            release.run();
        }
        waitForPending(main, 109);
        waitForDialog("撤销约购").findViewById(R.id.tv_center_right).performClick();   // 确定
        AppHost.waitFor("the cancel answer", () -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the tapped order is cancelled; 109 stays pending.
        assertEquals(-1, position(pendingAdapter(main), 108));
        assertTrue(position(pendingAdapter(main), 109) >= 0);
    }

    /** The history rows show when loaded, and from the venue's copy when the venue comes back. */
    @Test
    public void historyRowsShowWhenLoadedAndFromTheCopy() throws Exception {
        // A cancelled order in 上海红酒's history gives the 约购失败 text that the copy check looks for.
        JSONObject cancel = new JSONObject().put("id", place(goods("HJLF"), 110, 0));
        AppHost.<HangProModel>read("the cancel", cb -> new TradeAction(AppHost.app()).getHangCancle(cancel, false, cb));
        MainActivity main = tradeTab(R.id.rb_hang_order);
        main.findViewById(R.id.rb_history).performClick();
        ListView rows = rows(main, R.id.view_hang_history);
        AppHost.waitFor("the history rows", () -> AppHost.texts(rows).contains("约购失败"));
        View trade = TradeJobsTest.tradeRoot(main);
        TradeJobsTest.switchVenue(trade, "爱淘商城");
        main.findViewById(R.id.rb_history).performClick();
        AppHost.waitFor("the other venue's history", () -> !AppHost.texts(rows).contains("约购失败"));

        TradeJobsTest.switchVenue(trade, "上海红酒");
        // The held history answer forces the rows shown on return to come from the venue's kept
        // copy.
        Runnable release = server.holdNextAnswer("hangHistoryList");
        try {
            main.findViewById(R.id.rb_history).performClick();
            AppHost.pump(300);
            assertTrue("the venue's history from its copy", AppHost.texts(rows).contains("约购失败"));
        } finally {
            release.run();
        }
    }

    /** The dialog's own check: an empty price sends nothing. */
    @Test
    public void anEmptyPriceIsRefused() throws Exception {
        // Only the spread is filled in; the empty price must stop the order in the screen before
        // anything is sent.
        HangOrderActivity hang = openHangScreen(market("HJBD"));
        ((EditText) hang.findViewById(R.id.et_price_range)).setText("1");
        hang.findViewById(R.id.btn_submit).performClick();
        assertEquals("请完善数据", ShadowToast.getTextOfLatestToast());
        AppHost.pump(500);
        // After 500 ms no success dialog may be showing, which shows nothing was placed.
        assertNull(shownTitle("约购成功"));
    }

    /** Balance too low: the server answers -2 and the dialog offers to recharge. */
    @Test
    public void aBalanceTooLowOffersARecharge() throws Exception {
        // Builds a mobile number from the clock so each run registers an account with nothing in
        // it, and placing an order then fails for lack of balance.
        register("137" + (System.currentTimeMillis() % 100000000L));
        HangOrderActivity hang = openHangScreen(market("HJLF"));
        ((EditText) hang.findViewById(R.id.et_price_num)).setText("106");
        ((EditText) hang.findViewById(R.id.et_price_range)).setText("1");
        hang.findViewById(R.id.btn_submit).performClick();
        // This prompt puts its title in tv_title, not tv_center_title, so prompt is used here
        // instead of shownTitle.
        AppHost.waitFor("the recharge prompt", () -> prompt("您的余额不足，请充值！") != null);
        Dialog prompt = prompt("您的余额不足，请充值！");
        assertEquals("去充值", ((TextView) prompt.findViewById(R.id.tv_confirm)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        // getNextStartedActivity also removes the intent from Robolectric's queue, so it is read
        // once.
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(BeforeRechargeActivity.class.getName(), next.getComponent().getClassName());

        // Nothing was placed: the new account's pending list is empty.
        MainActivity main = hangTab();
        AppHost.waitFor("the empty pending list", () -> AppHost.shows(main, "暂无挂单"));
    }

    /** The market screen's 约购 goes on only for a logged-in user and a product of the current venue. */
    @Test
    public void reserveButtonNeedsLoginAndTheCurrentVenue() throws Exception {
        // A product of 爱淘商城 opened while the app is on 上海红酒.
        MarketActivity other = market("ATCY");   // 爱淘商城 while the app is on 上海红酒
        other.findViewById(R.id.bt_show_order).performClick();
        AppHost.pump(300);
        // For another venue's product the button only shows ll_to_trade and starts no screen.
        assertEquals(View.VISIBLE, other.findViewById(R.id.ll_to_trade).getVisibility());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        // After the stored user is cleared, the same button must lead to the login screen instead.
        UserUtil.clearUserInfo(AppHost.app());
        MarketActivity market = market("HJLF");
        market.findViewById(R.id.bt_show_order).performClick();
        AppHost.pump(300);
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    private static ProGroupBean goods(String code) throws Exception {
        // Asks the server for a product group by its code through GoodsAction and returns the data
        // part of the answer, with the latest price and the goods list.
        JSONObject json = new JSONObject();
        json.put("pro_code", code);
        ResProGroupBean got = AppHost.read("the goods of " + code, cb -> new GoodsAction(AppHost.app()).getGoodsInfo(json, cb));
        return got.getResponse().getData();
    }

    /** The market screen as MarketFragment opens it for a product. */
    private static MarketActivity market(String code) throws Exception {
        // The extras are the ones MarketActivity reads: the product group as "bean" and the venue
        // name as "name".
        Intent intent = new Intent(AppHost.app(), MarketActivity.class);
        intent.putExtra("bean", goods(code));
        intent.putExtra("name", "上海红酒");
        return AppHost.start(MarketActivity.class, intent);
    }

    private static HangOrderActivity openHangScreen(MarketActivity market) {
        // Clicks 约购, waits until a started activity is recorded, and returns it as the reserve
        // screen.
        market.findViewById(R.id.bt_show_order).performClick();
        AppHost.waitFor("the reserve screen", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        return AppHost.follow();
    }

    /** Places a reserve order (buy up, first goods) through the app's TradeAction; returns its id. */
    private static String place(ProGroupBean group, double price, double floatPoint) throws Exception {
        // Price and spread are sent as strings, and the order is for the group's first goods. The
        // returned id is what find and the cancel requests match on.
        JSONObject json = new JSONObject();
        json.put("price", String.valueOf(price));
        json.put("float_point", String.valueOf(floatPoint));
        json.put("goods_id", group.getGoods_list().get(0).getGoods_id());
        json.put("trade_type", 1);
        json.put("amount", 1);
        json.put("use_ticket", 0);
        json.put("stop_profit", 0);
        json.put("stop_loss", 0);
        json.put("app_id", group.getApp_id());
        json.put("deferred", 1);
        ResCreateProBean got = AppHost.read("the reserve order", cb -> new TradeAction(AppHost.app()).createHangPro(json, cb));
        return got.getResponse().getData().getId();
    }

    /**
     * Asks for an SMS code, reads it back from the mock server, and registers that number with a
     * trade password.
     */
    private static void register(String mobile) throws Exception {
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        AppHost.<ResponseBean>read("the SMS code", cb -> new UserAction(AppHost.app()).getCode(json, cb));
        json.put("code", AppHost.server().lastSmsCode(mobile));
        json.put("trade_password", "123456");
        AppHost.<ResLoginBean>read("the new account", cb -> new UserAction(AppHost.app()).register(json, cb));
    }

    /**
     * Waits for the main screen, opens the trade tab and pumps 300 ms so its view exists before
     * the sub-tab with the given id is clicked.
     */
    private static MainActivity tradeTab(int tab) {
        MainActivity main = AppHost.start(MainActivity.class);
        AppHost.waitFor("the main screen", () -> main.findViewById(R.id.view_order_hang) != null);
        main.findViewById(R.id.rb_trade).performClick();
        AppHost.pump(300);
        main.findViewById(tab).performClick();
        return main;
    }

    private static MainActivity hangTab() {
        return tradeTab(R.id.rb_hang_order);
    }

    /**
     * Switches to 历史 and back to the pending tab, the way the user brings the pending list up
     * again.
     */
    private static void reloadPending(MainActivity main) {
        main.findViewById(R.id.rb_history).performClick();
        main.findViewById(R.id.rb_hanging).performClick();
    }

    /**
     * The same toggle in the other order, ending on the history tab.
     */
    private static void reloadHistory(MainActivity main) {
        main.findViewById(R.id.rb_hanging).performClick();
        main.findViewById(R.id.rb_history).performClick();
    }

    private static ListView rows(MainActivity main, int view) {
        return ((PullToRefreshListView) main.findViewById(view).findViewById(R.id.lv_order_list)).getRefreshableView();
    }

    /**
     * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, whose
     * positions count those views. Unwrapping keeps the indexes used by getItem and getView on the
     * data alone.
     */
    private static Adapter adapter(View pullList) {
        ListView list = ((PullToRefreshListView) pullList).getRefreshableView();
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static Adapter pendingAdapter(MainActivity main) {
        return adapter(main.findViewById(R.id.view_hang_ing).findViewById(R.id.lv_order_list));
    }

    private static Adapter historyAdapter(MainActivity main) {
        return adapter(main.findViewById(R.id.view_hang_history).findViewById(R.id.lv_order_list));
    }

    /**
     * Builds a new row view for the position from the adapter; clicks on it run that row's
     * listeners. A missing order fails here as "row present" instead of an index error.
     */
    private static View row(Adapter adapter, int pos) {
        assertTrue("row present", pos >= 0);
        return adapter.getView(pos, null, null);
    }

    /**
     * Matches by exact double equality, so a lookup must use the same value the order was placed
     * at. With two orders at one price the first is returned.
     */
    private static int position(Adapter adapter, double price) {
        return find(adapter, o -> o.getPrice() == price);
    }

    /**
     * Returns the index of the first item the predicate accepts, or -1 when none does or the list
     * is empty. Each item is cast to OrderInfoBean.
     */
    private static int find(Adapter adapter, Predicate<OrderInfoBean> which) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (which.test((OrderInfoBean) adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void waitForPending(MainActivity main, double price) {
        AppHost.waitFor("the pending order at " + price, () -> position(pendingAdapter(main), price) >= 0);
    }

    /**
     * Reads the dialog again after the wait; shownTitle returns null unless that title is still on
     * top.
     */
    private static Dialog waitForDialog(String title) {
        AppHost.waitFor("the dialog " + title, () -> shownTitle(title) != null);
        return shownTitle(title);
    }

    private static Dialog shownTitle(String title) {
        return shown(R.id.tv_center_title, title);
    }

    private static Dialog prompt(String title) {
        return shown(R.id.tv_title, title);
    }

    /** The dialog on top when it shows this title in this view. */
    private static Dialog shown(int titleId, String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView t = d.findViewById(titleId);
        return t != null && title.equals(t.getText().toString()) ? d : null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
