/*
 * Drives the home tab of the main screen against the mock server and checks that what it shows
 * matches what the same server returns when the app's own request classes are called directly
 * through AppHost.read. Each test first opens the main screen through startMain, which waits until
 * the home list has an adapter with hot products; only then are homeAdapter, showNews and the view
 * lookups used. The expected values come from the server at test time, not from constants, so the
 * tests follow whatever data the server holds. Tests that switch a request to failing with failApi
 * switch it back in a finally block, because the server is shared across tests.
 */
package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.ProfitBrocastActivity;
import com.fenvolin.operate.activity.ProfitListActivity;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.adapter.HomeAdapter;
import com.fenvolin.operate.adapter.NewsAdapter;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.fragment.HomePageFragment;
import com.fenvolin.operate.model.ADInfo;
import com.fenvolin.operate.model.IndexActivityBean;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.NewsItemBean;
import com.fenvolin.operate.model.NewsListBean;
import com.fenvolin.operate.model.OrderListItemBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ProfitItemBean;
import com.fenvolin.operate.model.ProfitListBean;
import com.fenvolin.operate.model.ResGuideLiveBean;
import com.fenvolin.operate.model.ResImageListBean;
import com.fenvolin.operate.model.ResIndexActivityBean;
import com.fenvolin.operate.model.ResProGroupListBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.LiveAction;
import com.fenvolin.operate.net.api.NewsAction;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.server.MockServer;
import com.fenvolin.operate.view.PercentView;
import com.fenvolin.operate.view.ProdItemView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Jobs 8-13: the home page, news, votes, the profit ranking, profit broadcasts and promotions, each from the home tab
 * of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HostTest {

    /** Job 8: the home tab shows the server's hot products, the top of its ranking and its news. */
    @Test
    public void homeTabShowsTheServersHotProductsRankingAndNews() throws Exception {
        // The expected hot products and ranking are read straight from the server after the screen
        // is up, so the comparison does not depend on fixed seed contents.
        MainActivity main = startMain();
        List<ProGroupBean> hot = hotProducts();
        List<ProfitItemBean> ranking = ranking();
        AppHost.waitFor("hot products", () -> AppHost.shows(main, hot.get(0).getPro_name()));
        // Math.min keeps the loop within a list shorter than three products.
        for (int i = 0; i < Math.min(3, hot.size()); i++) {
            assertTrue(hot.get(i).getPro_name(), AppHost.shows(main, hot.get(i).getPro_name()));
        }
        TextView top = main.findViewById(R.id.tv_profit_first_value);
        // "--" is the placeholder the label shows until the ranking arrives. The expected text is
        // the first entry's lv followed by a percent sign, so an lv of 35 is expected as "35%".
        AppHost.waitFor("ranking", () -> !"--".equals(top.getText().toString()));
        assertEquals(ranking.get(0).getLv() + "%", top.getText().toString());

        List<NewsItemBean> news = news();
        RecyclerView newsList = showNews(main);
        // The adapter must hold exactly the server's first page of news (page 1, ten per page), no
        // more and no fewer.
        assertEquals(news.size(), newsList.getAdapter().getItemCount());
        assertTrue(AppHost.shows(main, news.get(0).getTitle()));
        assertTrue(AppHost.shows(main, news.get(0).getDescription()));
    }

    /** Job 8's live part: the hot products' prices follow the price push while the home tab is shown. */
    @Test
    public void hotProductPricesFollowThePush() throws Exception {
        MainActivity main = startMain();
        // subList(0, 3) throws if the server has fewer than three hot products, so the test needs
        // at least three.
        List<ProGroupBean> hot = hotProducts().subList(0, 3);
        // Waits for the third name, so all three tiles exist before their prices are captured.
        AppHost.waitFor("hot products", () -> AppHost.shows(main, hot.get(2).getPro_name()));
        List<String> before = new ArrayList<>();
        for (ProGroupBean p : hot) {
            before.add(hotPrice(main, p.getPro_name()).getText().toString());
        }
        // The wait ends when any one of the three prices changes, since a push tick need not move
        // every product.
        AppHost.waitFor("a pushed price", () -> {
            for (int i = 0; i < hot.size(); i++) {
                if (!before.get(i).equals(hotPrice(main, hot.get(i).getPro_name()).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        MyApplication app = (MyApplication) main.getApplication();
        // setPriceMap is called before getPriceMap, as in the price-push test, so the map is read
        // after the latest push has been applied.
        app.setPriceMap();
        for (ProGroupBean p : hot) {
            LatestProPriceBean pushed = app.getPriceMap().get(p.getPro_code());
            String shown = hotPrice(main, p.getPro_name()).getText().toString();
            // The shown text is parsed as a number and compared within 1e-9, so a label "3.50"
            // matches a pushed 3.5.
            assertEquals(p.getPro_name(), pushed.getLatest_price(), Double.parseDouble(shown), 1e-9);
        }
    }

    /** Job 8's news list: a date heads the first item and every item whose day differs from the one before. */
    @Test
    public void newsShowsADateWhereTheDayChanges() throws Exception {
        MainActivity main = startMain();
        List<NewsItemBean> news = news();
        RecyclerView newsList = showNews(main);
        // Uses the same month-and-day pattern in the Chinese locale that the header is expected to
        // show.
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        boolean anyChange = false;
        for (int i = 0; i < news.size(); i++) {
            // add_time is in seconds and is multiplied by 1000 for Date; for example "1488331805"
            // becomes 1488331805000 milliseconds.
            String date = day.format(new Date(Long.parseLong(news.get(i).getAdd_time()) * 1000));
            boolean newDay = i == 0
                    || !date.equals(day.format(new Date(Long.parseLong(news.get(i - 1).getAdd_time()) * 1000)));
            // Counts a change only after the first row, so both the hidden-header case and a later
            // shown header are actually exercised.
            anyChange |= i > 0 && newDay;
            // Scrolling and pumping lay the row out; findViewHolderForAdapterPosition returns null
            // for rows not on screen.
            newsList.scrollToPosition(i);
            AppHost.pump(50);
            TextView header = newsList.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_date);
            assertEquals("row " + i, newDay ? View.VISIBLE : View.GONE, header.getVisibility());
            if (newDay) {
                assertEquals(date, header.getText().toString());
            }
        }
        assertTrue("the seed's news span more than one day", anyChange);
    }

    /** Job 9: tapping a trade opportunity opens its page in the web view, titled by its kind. */
    @Test
    public void tappingNewsOpensItsPage() throws Exception {
        MainActivity main = startMain();
        List<NewsItemBean> news = news();
        RecyclerView newsList = showNews(main);
        for (int i = 0; i < news.size(); i++) {
            // One trade opportunity, and the messages (data_type 3), which are titled by their tag.
            NewsItemBean item = news.get(i);
            // Row 0 is always checked, and so is every later row with data_type 3; all other rows
            // are skipped.
            if (!"3".equals(item.getData_type()) && i > 0) {
                continue;
            }
            newsList.scrollToPosition(i);
            AppHost.pump(100);
            newsList.findViewHolderForAdapterPosition(i).itemView.performClick();
            WebViewActivity page = AppHost.follow();
            assertNotNull(page);
            // The expected address is built by the same method the app uses, from the item's id.
            String url = NetConstantValue.getNewsInfoUrl(item.getId(), main);
            assertEquals(url, page.getIntent().getStringExtra("url"));
            // Checks that the web view actually loaded the address, not only that it was passed in
            // the intent.
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.fragment_wv_web)).getLastLoadedUrl());
            String title = "3".equals(item.getData_type()) ? item.getTag() : "交易机会";
            assertTrue(title, AppHost.shows(page, title));
            // The page is closed before the next tap, so the next follow finds the page that tap
            // opened.
            page.finish();
        }
    }

    /** Job 10: a vote goes to the server and the shown bullish share becomes the server's. */
    @Test
    public void voteShowsTheServersNewShare() throws Exception {
        AppHost.server();
        // Logs in first, because a logged-out vote only opens the login screen (see the next
        // test).
        AppHost.login();
        MainActivity main = startMain();
        RecyclerView newsList = showNews(main);
        HomeAdapter adapter = homeAdapter(main);
        // Preconditions on the server data: the first item is a trade opportunity (data_type "1")
        // that has not been voted on ("0").
        assertEquals("1", adapter.getItem(0).getData_type());
        assertEquals("0", adapter.getItem(0).getVote());
        String id = adapter.getItem(0).getId();
        int before = adapter.getItem(0).getUp_percent();
        // The item's integer share divided by 100 must equal the view's float; for example 60 is
        // drawn as 0.6.
        assertEquals(before / 100f, shownUpPercent(newsList, 0), 1e-6);

        // What the vote buttons of a trade opportunity hand to the home page.
        homeFragment(main).onClickVote(false, "-1", 0);
        // A one-element array lets the lambda pass the fetched item out, because a lambda can only
        // capture effectively final locals.
        NewsItemBean[] item = new NewsItemBean[1];
        AppHost.waitFor("the vote", () -> {
            item[0] = newsItem(id);
            return "-1".equals(item[0].getVote());
        });
        int after = item[0].getUp_percent();
        // A "-1" vote must lower the bullish share that the server reports.
        assertTrue(after < before);
        // The adapter takes the new share only after the vote request returns, hence the wait
        // before checking the drawn value.
        AppHost.waitFor("the new share", () -> adapter.getItem(0).getUp_percent() == after);
        assertEquals(after / 100f, shownUpPercent(newsList, 0), 1e-6);

        // A second vote on the same item (the buttons mark it first) is refused, and the page takes the server's
        // state again.
        adapter.getItem(0).setVote("1");
        // The item is marked "1" locally, then voted "1" again; the wait below passes only once
        // the adapter holds the server's "-1" again.
        homeFragment(main).onClickVote(false, "1", 0);
        AppHost.waitFor("the server's state", () -> "-1".equals(adapter.getItem(0).getVote()));
        // The refused vote leaves the server's share where the first vote put it.
        assertEquals(after, newsItem(id).getUp_percent());
        assertEquals(after / 100f, shownUpPercent(newsList, 0), 1e-6);
    }

    /** Job 10's rule: voting logged out goes to the login screen instead. */
    @Test
    public void voteLoggedOutGoesToLogin() throws Exception {
        MainActivity main = startMain();
        // No login happens in this test, so the tap must start the login screen, which is recorded
        // on the application's shadow.
        homeFragment(main).onClickVote(true, "0", 0);
        assertEquals("com.fenvolin.operate.activity.AccountActivity",
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 11: the profit ranking opens from the home page and shows the server's ranking. */
    @Test
    public void profitRankingShowsTheServersRanking() throws Exception {
        MainActivity main = startMain();
        List<ProfitItemBean> ranking = ranking();
        // More than three entries are needed: three fill the podium labels and the fourth is
        // checked in the list rows.
        assertTrue("the seed has closed profitable trades", ranking.size() > 3);
        main.findViewById(R.id.rl_profit_list).performClick();
        ProfitListActivity list = AppHost.follow();
        assertNotNull(list);
        TextView first = list.findViewById(R.id.tv_name_01);
        // The null check covers a layout without that label; the wait then times out instead of
        // throwing.
        AppHost.waitFor("the ranking", () -> first != null && first.getText().length() > 0);
        // names and rates are parallel arrays for ranks one to three.
        int[] names = {R.id.tv_name_01, R.id.tv_name_02, R.id.tv_name_03};
        int[] rates = {R.id.tv_pro_num_01, R.id.tv_pro_num_02, R.id.tv_pro_num_03};
        for (int i = 0; i < 3; i++) {
            // The podium shows each entry's mobile field as the name.
            assertEquals(ranking.get(i).getMobile(), text(list, names[i]));
            assertEquals("盈利" + ranking.get(i).getLv() + "%", text(list, rates[i]));
        }
        ProfitItemBean fourth = ranking.get(3);
        // Entries after the podium are matched by text anywhere on the screen, with their prefix
        // and coupon suffix.
        assertTrue(AppHost.shows(list, "盈利" + fourth.getLv() + "%"));
        assertTrue(AppHost.shows(list, "预计奖励" + fourth.getCoupon() + "元"));
    }

    /** Job 11's rule: with no entries to show (the ranking's request failed), the list still shows its dated header. */
    @Test
    public void profitRankingWithoutEntriesShowsItsHeader() throws Exception {
        MainActivity main = startMain();
        // Waits for the home page's own ranking before failing the request, so only the list
        // screen's request is hit.
        AppHost.waitFor("the home's ranking", () -> !homeAdapter(main).isProfitEmpty());
        AppHost.server().failApi("profitList", true);
        ProfitListActivity list;
        // follow and pump stay inside the try, so the list screen makes its request while the
        // failure is on; finally restores it even if opening throws.
        try {
            main.findViewById(R.id.rl_profit_list).performClick();
            list = AppHost.follow();
            AppHost.pump(300);
        } finally {
            AppHost.server().failApi("profitList", false);
        }
        TextView date = list.findViewById(R.id.tv_date);
        assertNotNull("the header row", date);
        Calendar now = Calendar.getInstance();
        // The header shows today's date as year-month-day without zero padding; Calendar months
        // start at 0, hence the +1, so 1 March 2017 reads "2017-3-1".
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE),
                date.getText().toString());
        // The first podium name keeps its "--" placeholder when there are no entries.
        assertEquals("--", text(list, R.id.tv_name_01));
    }

    /** Job 8's news as NewsAdapter (which no screen holds today) binds them in a list: each title shown once. */
    @Test
    public void newsAdapterShowsEachTitleOnce() throws Exception {
        MainActivity main = startMain();
        List<NewsItemBean> news = news();
        // The list only serves as the parent for getView.
        ListView list = new ListView(main);
        NewsAdapter adapter = new NewsAdapter(main, news);
        List<String> expected = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < news.size(); i++) {
            // Before the title: nothing (market news), a five-character gap (analysts), the tag and one (messages).
            NewsItemBean item = news.get(i);
            String type = item.getData_type();
            // data_type "1" gives the bare title, "2" five 一 characters before it, and any other
            // type the tag plus one 一; for example tag "快讯" with title "X" gives "快讯一X".
            expected.add(("1".equals(type) ? "" : "2".equals(type) ? "一一一一一" : item.getTag() + "一") + item.getTitle());
            // Passing null as the convert view makes getView build a fresh row for each position.
            shown.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(expected, shown);
    }

    /** Job 12: tapping the rolling profit broadcast opens that trade's details. */
    @Test
    public void profitBroadcastOpensTheTrade() throws Exception {
        MainActivity main = startMain();
        // The expected trade is the first entry of the profit broadcast in the server's live
        // guide.
        OrderListItemBean trade = AppHost.<ResGuideLiveBean>read("the live guide",
                cb -> new LiveAction(AppHost.app()).getGuideLiveInfo(new JSONObject(), cb))
                .getResponse().getData().getProfit_broadcast().get(0);
        ListView list = homeList(main);
        // Selecting row 3 brings the broadcast row into view so its views are created.
        list.setSelection(3);
        AppHost.pump(200);
        TextView name = main.findViewById(R.id.tv_above_name);
        AppHost.waitFor("the broadcast", () -> name != null && name.getText().length() > 0);
        // The label is the nickname, a space and 盈利.
        assertEquals(trade.getUser_nickname() + " 盈利", name.getText().toString());
        main.findViewById(R.id.rl_above).performClick();
        ProfitBrocastActivity details = AppHost.follow();
        assertNotNull(details);
        assertEquals(trade.getPro_loss(), text(details, R.id.tv_profit_loss));
        // The amount line joins product name, amount and 手 with no separators.
        assertEquals(trade.getPro_name() + trade.getAmount() + "手", text(details, R.id.tv_order_amount));
        assertEquals(trade.getBuild_price(), text(details, R.id.tv_buy_unit_price));
        assertEquals(trade.getLiqui_price(), text(details, R.id.tv_sell_unit_price));
    }

    /** Job 13: the home banner and the main screen's activity popup open their promotion pages. */
    @Test
    public void promotionsOpenTheirPages() throws Exception {
        AppHost.server();
        AppHost.login();
        MainActivity main = startMain();
        List<ADInfo> banners = AppHost.<ResImageListBean>read("the banners", cb -> new UserAction(AppHost.app())
                .getImageList(json("type", "static_img_list"), cb)).getResponse().getData().getList();
        ViewPager cycle = main.findViewById(R.id.vp_image_cycle);
        // Waits until the pager has an adapter and at least one page view before clicking.
        AppHost.waitFor("the banner", () -> cycle.getAdapter() != null && cycle.getChildCount() > 0);
        // Jumps to page 0 without animation and pumps, so no scroll is in progress at the click.
        cycle.setCurrentItem(0, false);
        AppHost.pump(100);
        cycle.getChildAt(0).performClick();
        WebViewActivity page = AppHost.follow();
        assertEquals(banners.get(0).getUrl(), page.getIntent().getStringExtra("url"));
        // The promotion page is expected to be titled 活动.
        assertTrue(AppHost.shows(page, "活动"));

        IndexActivityBean activity = AppHost.<ResIndexActivityBean>read("the activity",
                cb -> new TradeAction(AppHost.app()).getIndexActivity(new JSONObject(), cb)).getResponse().getData();
        // The activity popup is taken as the latest dialog shown, so this relies on no later
        // dialog having appeared.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull("the activity popup", popup);
        popup.findViewById(R.id.iv_activity_detail).performClick();
        page = AppHost.follow();
        assertEquals(activity.getUrl(), page.getIntent().getStringExtra("url"));
        // Tapping the picture must also close the popup.
        assertFalse(popup.isShowing());
    }

    /** Program start, rule: when the app-init request fails, trading stays off and the trade tab hidden. */
    @Test
    public void failedAppInitKeepsTheTradeTabHidden() throws Exception {
        MockServer server = AppHost.server();
        // The failure is switched on before the screen starts, so its first init request fails.
        server.failApi("appInit", true);
        try {
            MainActivity main = AppHost.start(MainActivity.class);
            // An adapter on the main pager shows the pages were set up even though init failed.
            AppHost.waitFor("the pages", () -> ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter() != null);
            assertEquals(View.GONE, main.findViewById(R.id.rb_trade).getVisibility());
        } finally {
            server.failApi("appInit", false);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity startMain() {
        AppHost.server();
        MainActivity main = AppHost.start(MainActivity.class);
        // homeAdapter returns null until the list has an adapter, so it is checked before
        // isHotProEmpty.
        AppHost.waitFor("the home list", () -> homeAdapter(main) != null && !homeAdapter(main).isHotProEmpty());
        return main;
    }

    private static ListView homeList(MainActivity main) {
        // The pull-to-refresh widget wraps the real ListView, which is what holds the adapter.
        return ((PullToRefreshListView) main.findViewById(R.id.lv_home_list)).getRefreshableView();
    }

    private static HomeAdapter homeAdapter(MainActivity main) {
        ListView list = homeList(main);
        if (list.getAdapter() == null) {
            return null;
        }
        // The list has header views, so its adapter is a HeaderViewListAdapter; the home adapter
        // is the one it wraps.
        return (HomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static HomePageFragment homeFragment(MainActivity main) {
        // Scans the fragments attached to the main screen; without a home page the AssertionError
        // fails the test with a clear message.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) {
                return (HomePageFragment) f;
            }
        }
        throw new AssertionError("no home page");
    }

    /** Scrolls to the recommend/news row and picks its trade-opportunity tab, as a user does. */
    private static RecyclerView showNews(MainActivity main) {
        ListView list = homeList(main);
        // The first news item must be loaded before the row is scrolled to.
        AppHost.waitFor("the news", () -> homeAdapter(main).getItem(0) != null);
        // Row 4 of the home list is the recommend and news row; the tab click then shows its
        // trade-opportunity list.
        list.setSelection(4);
        AppHost.pump(200);
        main.findViewById(R.id.rb_chance).performClick();
        AppHost.pump(200);
        RecyclerView news = main.findViewById(R.id.rv_home_news);
        assertEquals(View.VISIBLE, news.getVisibility());
        return news;
    }

    private static float shownUpPercent(RecyclerView news, int position) throws Exception {
        View row = news.findViewHolderForAdapterPosition(position).itemView;
        PercentView view = row.findViewById(R.id.pv_percent);
        // The view's upPercent field is read by reflection, so renaming that field breaks this
        // helper with NoSuchFieldException.
        Field f = PercentView.class.getDeclaredField("upPercent");
        f.setAccessible(true);
        return f.getFloat(view);
    }

    private static List<ProGroupBean> hotProducts() {
        // Asks the goods request for app_id -1 with false as its second argument and returns the
        // list from the response.
        return AppHost.<ResProGroupListBean>read("the hot products", cb -> new GoodsAction(AppHost.app())
                .getGoodsList(json("app_id", -1), false, cb)).getResponse().getData().getList();
    }

    private static List<ProfitItemBean> ranking() {
        return AppHost.<ProfitListBean>read("the ranking", cb -> new NewsAction(AppHost.app())
                .getProfitList(new JSONObject(), cb)).getResponse().getData().getList();
    }

    private static List<NewsItemBean> news() {
        // Reads the first page of ten, so it covers the same items as the home news list checked
        // above.
        return AppHost.<NewsListBean>read("the news", cb -> new NewsAction(AppHost.app())
                .getNewsList(json("page", 1, "page_count", 10), cb)).getResponse().getData().getList();
    }

    private static NewsItemBean newsItem(String id) {
        // Fetches the news again on each call, so it reflects the server's current state; an id no
        // longer listed fails with an AssertionError.
        for (NewsItemBean item : news()) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        throw new AssertionError("no news " + id);
    }

    private static JSONObject json(Object... keysAndValues) {
        try {
            JSONObject json = new JSONObject();
            // Arguments are read as key-value pairs; an odd count or a non-String key throws, and
            // the catch turns that into an AssertionError.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return json;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The price label of the hot-product tile that shows this product. */
    private static TextView hotPrice(MainActivity main, String name) {
        // Searches only the hot-product pager's subtree and returns null when no tile shows the
        // name, so a caller's getText then throws.
        return priceOf(main.findViewById(R.id.vp_hot_prod), name);
    }

    private static TextView priceOf(View view, String name) {
        // A product tile ends the search in its branch: it returns its price label when its bean's
        // name matches, or null when the bean is missing or differs.
        if (view instanceof ProdItemView) {
            ProGroupBean bean = ((ProdItemView) view).getGroupBean();
            return bean != null && name.equals(bean.getPro_name()) ? view.findViewById(R.id.tv_prod_current_price) : null;
        }
        // Other containers are searched depth first in child order, so the first matching tile
        // found wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = priceOf(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(android.app.Activity activity, int id) {
        // Assumes the view exists and is a TextView; a missing id gives a NullPointerException and
        // another type a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
