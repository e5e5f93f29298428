/*
 * Robolectric tests of the market tab in MainActivity and of SetMyMarketActivity. Each test reads
 * its expected data from the server through the app's own request classes (GoodsAction,
 * TradeAction) via AppHost.read, then waits until the rows on screen match it. Rows are read
 * column by column from the pull-to-refresh list, counting only rows whose rl_content is visible.
 * The venue strip is expected to hold the server's venues followed by the FX_VENUES names, and
 * tapVenue picks venues by that shown name.
 */
package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.SetMyMarketActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.AppInfoBean;
import com.fenvolin.operate.model.FxGroupBean;
import com.fenvolin.operate.model.FxGroupListBean;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResAppListBean;
import com.fenvolin.operate.model.ResProGroupListBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.view.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 14-15: the market tab's list of a venue (trading venues and the FX pseudo-venues) with moving prices, and the
 * user's own "my market" list.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketListJobsTest extends HostTest {

    /**
     * These names are expected after the server's venues, in this order, and tests tap them by
     * name through tapVenue.
     */
    private static final String[] FX_VENUES = {"国际黄金", "美国原油", "上海期货", "全球股指", "外汇", "LME金属", "深石油"};

    /** Job 14: the market tab offers the server's venues and the FX ones; a venue tapped lists its products. */
    @Test
    public void tappingAVenueListsItsProducts() throws Exception {
        MainActivity main = openMarketTab();
        List<AppInfoBean> venues = venues();
        HorizontalListView strip = main.findViewById(R.id.lv_app_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            names.add(((AppInfoBean) strip.getAdapter().getItem(i)).getName());
        }
        List<String> expected = new ArrayList<>();
        for (AppInfoBean v : venues) {
            expected.add(v.getName());
        }
        // The strip must show the server's venues first, then the FX names, with order checked by
        // list equality.
        expected.addAll(List.of(FX_VENUES));
        assertEquals(expected, names);
        // Directly after opening, the tab lists the first venue's products.
        assertEquals(venueProducts(venues.get(0).getApp_id()), shownCodes(main));

        // The third venue is used, so the server must return at least three.
        AppInfoBean other = venues.get(2);
        tapVenue(main, other.getName());
        List<String> codes = venueProducts(other.getApp_id());
        AppHost.waitFor("the venue's products", () -> codes.equals(shownCodes(main)));
        // getChildAt(2) is the strip's third item only while the strip is not scrolled.
        assertTrue(strip.getChildAt(2).findViewById(R.id.tv_name).isSelected());
    }

    /** Job 14's live part: the rows' prices follow the price push while the market tab is shown. */
    @Test
    public void rowPricesFollowThePush() throws Exception {
        MainActivity main = openMarketTab();
        List<String> before = shownPrices(main);
        // The wait ends on any change in the shown prices, which shows a push arrived before the
        // rows are compared with the price map.
        AppHost.waitFor("a pushed price", () -> !before.equals(shownPrices(main)));
        MyApplication app = (MyApplication) main.getApplication();
        app.setPriceMap();
        List<String> codes = shownCodes(main);
        List<String> prices = shownPrices(main);
        for (int i = 0; i < codes.size(); i++) {
            LatestProPriceBean pushed = app.getPriceMap().get(codes.get(i));
            // The code doubles as the failure message. Prices are compared as doubles within 1e-9.
            assertEquals(codes.get(i), pushed.getLatest_price(), Double.parseDouble(prices.get(i)), 1e-9);
        }
    }

    /**
     * Job 14, FX venues: an FX pseudo-venue lists the FX feed's quotes and polls them every five seconds; leaving it
     * for a trading venue stops the poll, which would overwrite the rows.
     */
    @Test
    public void fxVenueListsAndPollsItsQuotesUntilLeft() throws Exception {
        MainActivity main = openMarketTab();
        tapVenue(main, "国际黄金");
        FxGroupListBean feed = AppHost.<FxGroupListBean>read("the FX quotes",
                cb -> new TradeAction(AppHost.app()).getMarketFromFx("WGJS", 9999999999L, new JSONObject(), false, cb));
        List<String> codes = new ArrayList<>();
        for (FxGroupBean q : feed.getList()) {
            codes.add(q.getCode());
        }
        // The empty check keeps an empty feed from matching an empty screen and passing too early.
        AppHost.waitFor("the FX quotes", () -> !codes.isEmpty() && codes.equals(shownCodes(main)));
        assertEquals(feed.getList().get(0).getName(), rowName(main, 0));
        List<String> before = shownPrices(main);
        // A change in shown prices without any tap shows the poll is running.
        AppHost.waitFor("the next poll", () -> !before.equals(shownPrices(main)));

        AppInfoBean first = venues().get(0);
        List<String> products = venueProducts(first.getApp_id());
        tapVenue(main, first.getName());
        AppHost.waitFor("the venue's products", () -> products.equals(shownCodes(main)));
        // 6000 ms is longer than the five-second poll, so a poll still running after leaving the
        // FX venue would have overwritten the rows before this check.
        AppHost.pump(6000);
        assertEquals(products, shownCodes(main));
    }

    /**
     * Job 15: logged in, the market tab opens on the user's own list ("自选"); its last row's 添加 opens
     * SetMyMarketActivity, where tapping a candidate adds it to the user's list on the server and tapping it in the
     * own list removes it again; the first two stay.
     */
    @Test
    public void settingMyMarketChangesTheServersList() throws Exception {
        AppHost.server();
        AppHost.login();
        // The user's own list is read from the server before the tab opens, giving the expected
        // rows and the later baseline.
        List<String> mine = codes(myMarket());
        List<AppInfoBean> venues = venues();
        MainActivity main = openMarketTab();
        HorizontalListView strip = main.findViewById(R.id.lv_app_list);
        assertEquals("自选", ((AppInfoBean) strip.getAdapter().getItem(0)).getName());
        AppHost.waitFor("my own list", () -> mine.equals(shownCodes(main)));
        ListView rows = marketList(main);
        // The 添加 control sits in the own list's last row, at index headers + mine.size() - 1.
        View add = rows.getChildAt(rows.getHeaderViewsCount() + mine.size() - 1).findViewById(R.id.tv_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        SetMyMarketActivity set = AppHost.follow();
        GridView own = set.findViewById(R.id.gv_my_market);
        GridView candidates = set.findViewById(R.id.gv_select_market);
        // The own list is left out of the venues; the first trading venue's products that are not mine are offered.
        AppHost.waitFor("the candidates", () -> candidates.getAdapter().getCount() > 0);
        List<String> offered = new ArrayList<>(venueProducts(venues.get(0).getApp_id()));
        // The candidates are the first trading venue's products minus those already owned, in the
        // venue's order.
        offered.removeAll(mine);
        assertEquals(offered, gridCodes(candidates));

        String added = offered.get(0);
        click(candidates, 0);
        List<String> expected = new ArrayList<>(mine);
        expected.add(added);
        AppHost.waitFor("the added product", () -> expected.equals(codes(myMarket())));
        assertEquals(expected, gridCodes(own));
        assertFalse(gridCodes(candidates).contains(added));

        // The first two are fixed: tapping them changes nothing.
        click(own, 0);
        click(own, 1);
        AppHost.pump(500);
        assertEquals(expected, codes(myMarket()));

        // The added product is last in the own grid, so tapping that position removes it.
        click(own, expected.size() - 1);
        AppHost.waitFor("the removed product", () -> mine.equals(codes(myMarket())));
        assertEquals(mine, gridCodes(own));
        AppHost.waitFor("the product offered again", () -> gridCodes(candidates).contains(added));
    }

    /** Job 15 with no venue passed beyond the own list: a product added and removed again leaves the screen up. */
    @Test
    public void myMarketWithoutVenuesAddsAndRemoves() throws Exception {
        AppHost.server();
        AppHost.login();
        List<String> mine = codes(myMarket());
        Intent intent = new Intent(AppHost.app(), SetMyMarketActivity.class);
        // The own list is passed as JSON and the venue list as an empty JSON array, so only the
        // own list is known to the screen.
        intent.putExtra("list", GsonUtil.bean2json(myMarket()));
        intent.putExtra("appList", "[]");
        SetMyMarketActivity set = AppHost.start(SetMyMarketActivity.class, intent);
        GridView own = set.findViewById(R.id.gv_my_market);
        GridView candidates = set.findViewById(R.id.gv_select_market);
        AppHost.waitFor("the candidates", () -> candidates.getAdapter().getCount() > 0);
        click(candidates, 0);
        AppHost.waitFor("the added product", () -> mine.size() + 1 == codes(myMarket()).size());
        // Position mine.size() is the product just added, appended after the existing own
        // products.
        click(own, mine.size());
        AppHost.waitFor("the removed product", () -> mine.equals(codes(myMarket())));
        AppHost.pump(300);
        assertEquals(mine, gridCodes(own));
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity openMarketTab() {
        AppHost.server();
        MainActivity main = AppHost.start(MainActivity.class);
        main.findViewById(R.id.rb_price).performClick();
        AppHost.waitFor("the market list", () -> !shownCodes(main).isEmpty());
        return main;
    }

    private static void tapVenue(MainActivity main, String name) {
        HorizontalListView strip = main.findViewById(R.id.lv_app_list);
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            if (name.equals(((AppInfoBean) strip.getAdapter().getItem(i)).getName())) {
                // The child view, position and id are all given so the item click listener sees
                // the same arguments a real tap passes.
                strip.performItemClick(strip.getChildAt(i), i, i);
                AppHost.pump(100);
                return;
            }
        }
        // A name missing from the strip fails the test instead of silently doing nothing.
        throw new AssertionError("no venue " + name);
    }

    private static List<String> venueProducts(String appId) {
        return codes(AppHost.<ResProGroupListBean>read("the venue's products", cb -> {
            // JSONObject.put throws a checked JSONException that the callback lambda cannot
            // rethrow, so it is wrapped in an AssertionError.
            try {
                new GoodsAction(AppHost.app()).getMarketList(new JSONObject().put("app_id", appId), false, cb);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).getResponse().getData().getList());
    }

    private static List<ProGroupBean> myMarket() {
        return AppHost.<ResProGroupListBean>read("my market",
                cb -> new GoodsAction(AppHost.app()).getProSetList(new JSONObject(), false, cb)).getResponse().getData().getList();
    }

    private static List<AppInfoBean> venues() {
        return AppHost.<ResAppListBean>read("the venues",
                cb -> new TradeAction(AppHost.app()).getAppList(new JSONObject(), cb)).getResponse().getData().getList();
    }

    private static List<String> codes(List<ProGroupBean> groups) {
        List<String> codes = new ArrayList<>();
        for (ProGroupBean p : groups) {
            codes.add(p.getPro_code());
        }
        return codes;
    }

    private static List<String> gridCodes(GridView grid) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            codes.add(((ProGroupBean) grid.getAdapter().getItem(i)).getPro_code());
        }
        return codes;
    }

    private static void click(GridView grid, int position) {
        AppHost.pump(50);
        // Child views are indexed from the first visible position. The pump first lets the grid
        // lay out after its last change.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    private static ListView marketList(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.lv_market_list)).getRefreshableView();
    }

    /** The codes in the rows on screen. */
    private static List<String> shownCodes(MainActivity main) {
        return column(main, R.id.tv_code);
    }

    private static List<String> shownPrices(MainActivity main) {
        return column(main, R.id.tv_price);
    }

    private static String rowName(MainActivity main, int row) {
        return column(main, R.id.tv_name).get(row);
    }

    private static List<String> column(MainActivity main, int id) {
        ListView list = marketList(main);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View content = list.getChildAt(i).findViewById(R.id.rl_content);
            // Only rows whose rl_content exists and is visible are counted, so other rows in the
            // list are skipped.
            if (content != null && content.getVisibility() == View.VISIBLE) {
                out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
            }
        }
        return out;
    }
}
