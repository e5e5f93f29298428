/*
 * Robolectric tests that drive MarketActivity the way a user reaches it. openFromMarketTab starts
 * MainActivity, switches to the market tab, optionally picks a venue by app id, taps the first
 * product row and follows the activity that starts. The chart tests read the same K-line data the
 * app requests, through GetKLineData and AppHost.read, and compare entry counts and last prices
 * with what the line, candle and bar charts hold. The reminder tests log in, open the reminders
 * dialog from the chart menu popup, and drive add, edit and delete through the dialogs, checking
 * the shown rows and the server's list read back through UserAction.
 */
package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolin.operate.activity.AccountActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.MarketActivity;
import com.fenvolin.operate.model.AppInfoBean;
import com.fenvolin.operate.model.KLineItemBean;
import com.fenvolin.operate.model.KLineListBean;
import com.fenvolin.operate.model.MarketRemindModel;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.RemindListModel;
import com.fenvolin.operate.net.api.GetKLineData;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.server.MockServer;
import com.fenvolin.operate.view.HorizontalListView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zc.mychart.chart.MyBarChart;
import com.zc.mychart.chart.MyKChart;
import com.zc.mychart.chart.MyLineChart;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 16 and 17: a product's K-line chart with each period and indicator, and its price reminders, reached from
 * the market tab's rows as the user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketChartJobsTest extends HostTest {

    @Test
    public void marketRowOpensTheChartWithEachPeriodAndIndicator() throws Exception {
        MockServer server = AppHost.server();
        // The market switch is turned on before the screen opens and reset in the finally block,
        // so later tests get the server in its default state even when an assertion here fails.
        server.holdMarket(true);
        try {
            MarketActivity market = openFromMarketTab(null);
            String goodsId = bean(market).getGoods_list().get(0).getGoods_id();
            MyLineChart line = market.findViewById(R.id.mLineChart);
            MyKChart kChart = market.findViewById(R.id.mKChart);
            MyBarChart barChart = market.findViewById(R.id.mBarChart);

            // 分时: the line chart holds the server's minute line.
            List<KLineItemBean> minutes = serverBars(goodsId, 99);
            // The minute bars are read with type 99 before the chart is waited on. The line's last
            // y is then checked against the last bar's getNow value rather than its close.
            AppHost.waitFor("the minute line", () -> line.getData() != null);
            assertLastIs(minutes.size(), minutes.get(minutes.size() - 1).getNow(), line.getData().getDataSetByIndex(0));

            // Each candle period: the candles are the server's bars.
            int[] periods = {R.id.rb_5_min, R.id.rb_15_min, R.id.rb_30_min, R.id.rb_60_min, R.id.rb_day};
            // Paired by index with periods: rb_5_min requests type 2, rb_15_min type 3, rb_30_min
            // type 4, rb_60_min type 5 and rb_day type 8.
            int[] types = {2, 3, 4, 5, 8};
            for (int i = 0; i < periods.length; i++) {
                List<KLineItemBean> bars = serverBars(goodsId, types[i]);
                // The current candle set is captured so the wait compares references. It ends only
                // when a new data set object replaces it, not merely when some data exists. On the
                // first pass before can be null.
                DataSet<?> before = candles(kChart);
                market.findViewById(periods[i]).performClick();
                AppHost.waitFor("candles of type " + types[i], () -> candles(kChart) != before);
                // Once a candle period is chosen, the minute line chart must be hidden.
                assertEquals(View.GONE, line.getVisibility());
                assertLastIs(bars.size(), bars.get(bars.size() - 1).getClose(), candles(kChart));
            }

            // The indicators of the last period (day candles), each drawn over the whole series.
            int n = candles(kChart).getEntryCount();
            // The loop above ends on rb_day, so every indicator here is computed over the day
            // candles and their entry count n.
            int[] indicators = {R.id.rb_ema, R.id.rb_boll, R.id.rb_kdj, R.id.rb_rsi, R.id.rb_macd, R.id.rb_sma};
            String[] shown = {"EMA20", "UP MB DN", "K D J", "RSI6 RSI12 RSI24", "DEA DIF", "MA5 MA10 MA20"};
            // These are the expected entry counts of each indicator's first data set, derived from
            // n. For example, with n = 100 the counts are 100, 81, 92, 99, 100 and 96. MA5 needs
            // five bars before its first value, so it starts at the fifth candle and has n - 4
            // entries.
            int[] firsts = {n, n - 19, n - 8, n - 1, n, n - 4};
            // True picks the bar chart under the candles (KDJ, RSI, MACD); false picks the line
            // data drawn over the K chart (EMA, BOLL, SMA).
            boolean[] below = {false, false, true, true, true, false};
            for (int i = 0; i < indicators.length; i++) {
                market.findViewById(indicators[i]).performClick();
                LineData lines = (below[i] ? barChart : kChart).getCombinedData().getLineData();
                // The labels of all line data sets, in data set order and joined by single spaces,
                // must spell the indicator's legend exactly.
                assertEquals(shown[i], labels(lines));
                assertEquals(shown[i], firsts[i], lines.getDataSetByIndex(0).getEntryCount());
            }
        } finally {
            server.holdMarket(false);
        }
    }

    @Test
    public void fxProductChartComesFromTheFxFeed() throws Exception {
        MockServer server = AppHost.server();
        server.holdMarket(true);
        try {
            MarketActivity market = openFromMarketTab("WGJS");
            ProGroupBean bean = bean(market);
            // openFromMarketTab with "WGJS" selects that venue first, so the tapped row's bean
            // must be flagged as coming from the FX feed.
            assertTrue(bean.isFromFx());
            MyLineChart line = market.findViewById(R.id.mLineChart);
            MyKChart kChart = market.findViewById(R.id.mKChart);

            // FX bars are requested by period name and product code rather than by goods id and
            // numeric type. Unlike the non-FX minute line, the comparison here uses the bar's
            // close.
            List<KLineItemBean> minutes = serverFxBars(bean.getPro_code(), "min1");
            AppHost.waitFor("the minute line", () -> line.getData() != null);
            assertLastIs(minutes.size(), minutes.get(minutes.size() - 1).getClose(), line.getData().getDataSetByIndex(0));

            List<KLineItemBean> bars = serverFxBars(bean.getPro_code(), "min15");
            market.findViewById(R.id.rb_15_min).performClick();
            // No candle data exists before this first period tap, so a non-null set is enough to
            // know the answer was drawn.
            AppHost.waitFor("the candles", () -> candles(kChart) != null);
            assertLastIs(bars.size(), bars.get(bars.size() - 1).getClose(), candles(kChart));
        } finally {
            server.holdMarket(false);
        }
    }

    /** Job 16, an FX product before its session's first bar: the empty minute line ends the loading; the screen stays. */
    @Test
    public void fxProductBeforeItsFirstMinuteBar() throws Exception {
        MockServer server = AppHost.server();
        // The server is set to return no minute bars. It is reset in finally so later FX tests get
        // bars again.
        server.noMinuteBars(true);
        try {
            MarketActivity market = openFromMarketTab("WGJS");
            // An empty minute answer must still hide the rl_loading overlay, and the activity must
            // not finish because of it.
            AppHost.waitFor("the minute line", () -> market.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
            assertFalse(market.isFinishing());
        } finally {
            server.noMinuteBars(false);
        }
    }

    /** Job 16, rule: a reserve order's product that the server no longer returns (a null bean) opens an empty chart. */
    @Test
    public void chartWithoutAProductOpensEmpty() {
        AppHost.server();
        // The cast picks the putExtra(String, Serializable) overload. A bare null would be
        // ambiguous between the putExtra overloads.
        Intent intent = new Intent(AppHost.app(), MarketActivity.class).putExtra("bean", (Serializable) null);
        MarketActivity market = AppHost.start(MarketActivity.class, intent);
        // The main looper is run for 300 ms so any finish triggered by the null bean would already
        // have happened before the check.
        AppHost.pump(300);
        assertFalse(market.isFinishing());
    }

    /** Job 17, with its rules: the chart menu asks a logged-out user to log in, and a reminder needs a price. */
    @Test
    public void chartMenuAddsEditsAndDeletesAPriceReminder() throws Exception {
        AppHost.server();
        MarketActivity market = openFromMarketTab(null);
        String code = bean(market).getPro_code();
        // The user is still logged out here, so the chart menu control starts AccountActivity
        // instead of showing the popup. getNextStartedActivity reads that intent from the shadow
        // application's queue.
        market.findViewById(R.id.iv_to_horizontal).performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

        // Logged in, the chart menu's first item opens the product's reminders.
        AppHost.login();
        market.findViewById(R.id.iv_to_horizontal).performClick();
        AppHost.waitFor("the chart menu", () -> shadowOf(AppHost.app()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(AppHost.app()).getLatestPopupWindow();
        // A fresh server holds no reminders for this product, so the menu's counter shows zero.
        assertEquals("行情提醒（0)", ((TextView) menu.getContentView().findViewById(R.id.tv_msg_num)).getText().toString());
        menu.getContentView().findViewById(R.id.ll_msg).performClick();
        Dialog reminders = ShadowDialog.getLatestDialog();
        View empty = reminders.findViewById(R.id.tv_remind_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        RecyclerView rows = reminders.findViewById(R.id.rv_remind_list);

        // Add: a price is needed; the new reminder is listed, as the server keeps it.
        reminders.findViewById(R.id.tv_remind_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Confirming with an empty price must only toast and leave the add dialog open. That is
        // why the dialog is still shown for confirmEdit to fill in next.
        add.findViewById(R.id.tv_edit_confirm).performClick();
        assertEquals("请输入提醒价格", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        confirmEdit("12345", "3");
        AppHost.waitFor("the added reminder", () -> rows.getAdapter().getItemCount() == 1);
        // The extra pump lets the RecyclerView lay out and bind the new row before its views and
        // the empty label are read.
        AppHost.pump(100);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("12345", shownPoint(rows));
        // The app sends no expiry; the server gives one (30 days, its setting) and the row shows it.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_market_range_date)).getText().toString()
                .endsWith("有效期至：" + LocalDate.now().plusDays(30)));
        // serverReminders formats both numbers through Double.parseDouble, so the typed "12345"
        // and "3" come back as "12345.0/3.0".
        assertEquals(List.of("12345.0/3.0"), serverReminders(code));

        // Edit: tapping the row opens it filled in; the changed price is shown and stored.
        rows.getChildAt(0).performClick();
        // The regex strips a trailing dot followed by zeros, so a stored "12345.0" or "12345.00"
        // shown in the edit field compares equal to "12345".
        assertEquals("12345", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_remind_point))
                .getText().toString().replaceAll("\\.0+$", ""));
        confirmEdit("12000", "5");
        AppHost.waitFor("the changed reminder", () -> "12000".equals(shownPoint(rows)));
        assertEquals(List.of("12000.0/5.0"), serverReminders(code));

        // Delete: 编辑 shows the row's delete control, which slides the row to 删除; the row goes, the list is empty
        // again, on the server too.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.ll_del).getVisibility());
        // Until 编辑 is tapped the row's delete control stays GONE. After the tap and a pump it must
        // be VISIBLE on the bound row.
        reminders.findViewById(R.id.tv_remind_edit).performClick();
        AppHost.pump(100);
        View del = rows.getChildAt(0).findViewById(R.id.ll_del);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        // Tapping ll_del reveals the row's 删除 button, and tv_del sends the delete. The wait then
        // needs the adapter to drop to zero rows.
        rows.getChildAt(0).findViewById(R.id.tv_del).performClick();
        AppHost.waitFor("the deleted reminder", () -> rows.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(serverReminders(code).isEmpty());
    }

    /**
     * Job 17: 删除 on two rows one after the other, the second tapped before the first answer is handled (the wait
     * dialog is cancelable), removes those two reminders and leaves the third listed.
     */
    @Test
    public void deletingTwoRemindersInQuickSuccessionLeavesTheThird() throws Exception {
        AppHost.server();
        MarketActivity market = openFromMarketTab(null);
        String code = bean(market).getPro_code();
        AppHost.login();
        market.findViewById(R.id.iv_to_horizontal).performClick();
        AppHost.waitFor("the chart menu", () -> shadowOf(AppHost.app()).getLatestPopupWindow() != null);
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_msg).performClick();
        Dialog reminders = ShadowDialog.getLatestDialog();
        RecyclerView rows = reminders.findViewById(R.id.rv_remind_list);
        for (int i = 1; i <= 3; i++) {
            reminders.findViewById(R.id.tv_remind_add).performClick();
            // The prices become "11000", "21000" and "31000", all with spread "1". Each one is
            // added at the end of the list, so row 0 holds the first.
            confirmEdit(i + "1000", "1");
            // The loop counter is copied because the lambda below needs an effectively final
            // value.
            int count = i;
            AppHost.waitFor("the added reminder", () -> rows.getAdapter().getItemCount() == count);
        }
        reminders.findViewById(R.id.tv_remind_edit).performClick();
        AppHost.pump(100);
        // Both deletes are sent before either answer is handled, so rows 0 and 1 still show the
        // first and second reminders when the second tap happens. Only "31000" should remain.
        for (int row = 0; row < 2; row++) {
            rows.getChildAt(row).findViewById(R.id.ll_del).performClick();
            rows.getChildAt(row).findViewById(R.id.tv_del).performClick();
            ShadowDialog.getLatestDialog().cancel();   // the wait dialog
            Thread.sleep(500);   // the answer arrives and waits for the main looper
        }
        // Handling the two late answers must leave the reminders dialog open.
        assertTrue(reminders.isShowing());
        AppHost.waitFor("the deleted reminders", () -> rows.getAdapter().getItemCount() == 1);
        AppHost.pump(100);
        assertEquals("31000", shownPoint(rows));
        assertEquals(List.of("31000.0/1.0"), serverReminders(code));
        // The last row's 删除 is tapped directly, and afterwards the server's list must also be
        // empty.
        rows.getChildAt(0).findViewById(R.id.tv_del).performClick();
        AppHost.waitFor("the last reminder deleted", () -> rows.getAdapter().getItemCount() == 0);
        assertTrue(serverReminders(code).isEmpty());
    }

    /** The market tab as the user sees it (on this venue, if given), then a tap on its first product row. */
    private static MarketActivity openFromMarketTab(String appId) {
        MainActivity main = AppHost.start(MainActivity.class);
        main.findViewById(R.id.rb_price).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_market_list)).getRefreshableView();
        // The list must hold more items than its headers and footers together, meaning at least
        // one product row is bound.
        AppHost.waitFor("market rows", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        if (appId != null) {
            HorizontalListView venues = main.findViewById(R.id.lv_app_list);
            int i = 0;
            // The strip is searched by app id, with position i counting from the strip adapter's
            // first item.
            while (!appId.equals(((AppInfoBean) venues.getAdapter().getItem(i)).getApp_id())) {
                i++;
            }
            // The first product item is kept so the wait below can tell, by reference, that the
            // venue's own rows replaced the old ones.
            Object first = list.getAdapter().getItem(list.getHeaderViewsCount());
            venues.performItemClick(null, i, 0);
            AppHost.waitFor("the venue's rows", () -> list.getCount() > list.getHeaderViewsCount()
                    + list.getFooterViewsCount() && list.getAdapter().getItem(list.getHeaderViewsCount()) != first);
        }
        // Position getHeaderViewsCount() is the first product row below any header views.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // follow returns the activity the row tap started, so the assertion checks that a
        // MarketActivity was reached.
        MarketActivity market = AppHost.follow();
        assertNotNull("a market row opens the chart", market);
        return market;
    }

    private static ProGroupBean bean(MarketActivity market) {
        // The product comes from the "bean" extra of the intent the row tap sent. It is null when
        // the extra is absent.
        return (ProGroupBean) market.getIntent().getSerializableExtra("bean");
    }

    private static void confirmEdit(String point, String floatPoint) {
        // Whichever dialog is latest is filled in, the add or the edit dialog, so this must run
        // right after that dialog opens.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_remind_point)).setText(point);
        ((EditText) edit.findViewById(R.id.et_remind_float)).setText(floatPoint);
        edit.findViewById(R.id.tv_edit_confirm).performClick();
        // The dialog closing is taken as the sign that the save was accepted.
        AppHost.waitFor("the reminder saved", () -> !edit.isShowing());
    }

    private static String shownPoint(RecyclerView rows) {
        View row = rows.getChildAt(0);
        // Null when no row is laid out, which lets waits compare against an empty list without
        // throwing.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_market_num)).getText().toString();
    }

    /** The chart holds as many entries as the server's bars, the last at the server's last price. */
    private static void assertLastIs(int count, String price, DataSet<?> set) {
        assertEquals(count, set.getEntryCount());
        Object last = set.getEntryForIndex(count - 1);
        // Candle entries are compared by their close and every other entry by its y value.
        float y = last instanceof CandleEntry ? ((CandleEntry) last).getClose() : set.getEntryForIndex(count - 1).getY();
        // The delta is zero, so the chart value must equal the server's string parsed to float
        // exactly.
        assertEquals(Float.parseFloat(price), y, 0f);
    }

    private static DataSet<?> candles(MyKChart chart) {
        CombinedData data = chart.getCombinedData();
        // Null while the chart has no combined or candle data. The waits above rely on this null
        // before the first answer.
        return data == null || data.getCandleData() == null ? null : data.getCandleData().getDataSetByIndex(0);
    }

    private static String labels(LineData lines) {
        List<String> out = new ArrayList<>();
        for (DataSet<?> set : lines.getDataSets()) {
            out.add(set.getLabel());
        }
        return String.join(" ", out);
    }

    /** The server's K-line for this goods and period type, read through the app's own request. */
    private static List<KLineItemBean> serverBars(String goodsId, int type) throws JSONException {
        JSONObject params = new JSONObject().put("goods_id", goodsId).put("type", type);
        // The request goes through the app's own GetKLineData class, so the test sees the same
        // answer the chart gets.
        return nonEmpty(AppHost.<KLineListBean>read("the K-line",
                cb -> new GetKLineData(AppHost.app()).getKLineData(params, false, cb)));
    }

    private static List<KLineItemBean> serverFxBars(String proCode, String period) {
        return nonEmpty(AppHost.<KLineListBean>read("the FX K-line", cb -> new GetKLineData(AppHost.app())
                .getFxKLineData("WGJS", proCode, period, new JSONObject(), false, cb)));
    }

    private static List<KLineItemBean> nonEmpty(KLineListBean got) {
        List<KLineItemBean> list = got.getResponse().getData().getList();
        // Failing on an empty list keeps the callers' size() - 1 index in range.
        assertFalse(list.isEmpty());
        return list;
    }

    /** The server's reminders of this product, each as "price/spread". */
    private static List<String> serverReminders(String proCode) throws JSONException {
        JSONObject params = new JSONObject().put("pro_code", proCode);
        List<String> out = new ArrayList<>();
        for (RemindListModel r : AppHost.<MarketRemindModel>read("the reminders",
                cb -> new UserAction(AppHost.app()).getMarketRemindData(params, cb)).getResponse().getData().getList()) {
            // For example, stored values "12345" and "3" become "12345.0/3.0", whatever decimal
            // form the server uses.
            out.add(Double.parseDouble(r.getCustomized_point()) + "/" + Double.parseDouble(r.getFloat_point()));
        }
        return out;
    }
}
