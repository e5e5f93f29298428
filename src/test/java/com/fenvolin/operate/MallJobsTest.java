/*
 * Drives the app's points mall screens under Robolectric and checks what they show against answers
 * from the test server started before each test. Each test logs in with an account (or stays
 * logged out), opens screens by clicking views as a user would, polls with AppHost.waitFor until
 * the expected text or state appears, and then asserts on it. Some tests first create server
 * records through the app's own network actions (an exchange, a share reward, comments) so the
 * screens have rows to list. Failures are made by switching one API to fail on the MockServer and
 * switching it back in a finally block, so later steps see it working again.
 */
package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.fenvolin.operate.activity.AccountActivity;
import com.fenvolin.operate.activity.IntegralDetailsActivity;
import com.fenvolin.operate.activity.IntegralHistoryActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.TicketListActivity;
import com.fenvolin.operate.model.CircleListModel;
import com.fenvolin.operate.model.CircleModel;
import com.fenvolin.operate.model.ComReplyModel;
import com.fenvolin.operate.model.ResShareResultBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.CircleAction;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.server.MockServer;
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
import java.util.concurrent.atomic.AtomicBoolean;

/** Points mall (jobs 44-47): view the mall, exchange points for a voucher, points details, exchange history. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest extends HostTest {

    /**
     * Runs before every test so each one starts with the test server up; tests that need to make
     * an API fail call AppHost.server() again to get the MockServer handle.
     */
    @Before
    public void setUp() {
        AppHost.server();
    }

    /** Job 44: the points on the My tab lead to the mall, which shows the same points and the goods. */
    @Test
    public void myPointsOpenTheMallWithGoodsAndPoints() throws Exception {
        AppHost.login();
        MainActivity main = AppHost.start(MainActivity.class);
        main.findViewById(R.id.rb_my).performClick();
        // the account's answer sets the balance, then the points
        AppHost.waitFor("my account", () -> AppHost.shows(main, "￥"));
        // The label carries a three-character prefix before the number; dropping it leaves the
        // bare count that the mall's tv_score shows, so the two strings compare equal.
        String points = ((TextView) main.findViewById(R.id.tv_integral_num)).getText().toString().substring(3);

        main.findViewById(R.id.rl_integral).performClick();
        waitForMall(main);
        assertEquals(points, ((TextView) main.findViewById(R.id.tv_score)).getText().toString());
        assertTrue(AppHost.shows(main, "上海红酒10元代金券"));
    }

    /** Job 45: exchanging lowers the points, and "查看代金券" lists the new voucher. */
    @Test
    public void exchangeLowersThePointsAndListsTheVoucher() throws Exception {
        AppHost.login();
        MainActivity main = openMall();
        // The score is read before any click so the drop can be checked against the exact cost.
        int before = score(main);
        View row = firstGoods(main);
        String title = ((TextView) row.findViewById(R.id.tv_ticket_text)).getText().toString();
        // The price label reads like "100积分"; removing the suffix leaves 100 for parseInt, which
        // throws if anything else is left.
        int cost = Integer.parseInt(((TextView) row.findViewById(R.id.tv_integral)).getText().toString().replace("积分", ""));

        row.findViewById(R.id.tv_exchange_now).performClick();
        // The right button of the confirm dialog sends the exchange.
        click(ShadowDialog.getLatestDialog(), R.id.tv_center_right);
        AppHost.waitFor("the success dialog", () -> "兑换成功".equals(dialogTitle()));
        // With a score of 500 and a cost of 100, this waits until tv_score reads 400.
        AppHost.waitFor("the points to drop", () -> score(main) == before - cost);

        // The left button of the success dialog is the one that starts the voucher list screen
        // taken up just below.
        click(ShadowDialog.getLatestDialog(), R.id.tv_center_left);
        TicketListActivity tickets = AppHost.follow();
        assertNotNull(tickets);
        AppHost.waitFor("the voucher", () -> AppHost.shows(tickets, title));
    }

    /** Job 46: points details list the server's records, gains with one "+"; the type filter keeps earned or spent ones. */
    @Test
    public void pointsDetailsListTheRecordsByType() throws Exception {
        AppHost.login();
        // One exchange gives a spent record and the share reward gives an earned one, so both
        // filters below have at least one row to show.
        exchange("1");
        AppHost.<ResShareResultBean>read("the share reward", cb -> new UserAction(AppHost.app()).getShareResult(new JSONObject(), cb));
        MainActivity main = openMall();
        main.findViewById(R.id.tv_details).performClick();
        IntegralDetailsActivity details = AppHost.follow();
        AppHost.waitFor("the records", () -> AppHost.shows(details, "兑换上海红酒10元代金券"));

        // Index 1 of the type wheel is the earned-only filter, index 2 the spent-only one.
        chooseType(details, 1); // 只看获得积分
        AppHost.waitFor("earned only", () -> !AppHost.shows(details, "兑换上海红酒10元代金券"));
        assertEquals("只看获得积分", ((TextView) details.findViewById(R.id.tv_type)).getText().toString());
        assertTrue(AppHost.shows(details, "分享奖励"));
        // The check on "分享奖励" above makes sure this loop sees at least one row, so it cannot pass
        // on an empty list.
        for (String change : changes(details)) {
            assertTrue(change, change.matches("\\+\\d+"));
        }
        chooseType(details, 2); // 只看消费积分
        AppHost.waitFor("spent only", () -> AppHost.shows(details, "兑换上海红酒10元代金券"));
        // Without this, an empty list would pass the loop below without checking a single sign.
        assertFalse(changes(details).isEmpty());
        for (String change : changes(details)) {
            assertTrue(change, change.matches("-\\d+"));
        }
    }

    /** Job 47: the exchange history lists what the user exchanged this month. */
    @Test
    public void exchangeHistoryListsTheExchanges() throws Exception {
        AppHost.login();
        // Goods id 3 gives the history row checked below.
        exchange("3");
        MainActivity main = openMall();
        main.findViewById(R.id.rl_exchange_history).performClick();
        IntegralHistoryActivity history = AppHost.follow();
        AppHost.waitFor("the exchange", () -> AppHost.shows(history, "爱淘商城10元代金券"));
    }

    /** Job 46, pages: a pull up shows the next page below the rows in view; after a pull up that fails, that page comes. */
    @Test
    public void pointsDetailsComePageByPage() throws Exception {
        MockServer server = AppHost.server();
        AppHost.login("13900000003", "123456"); // no points records before this test: 21 comments make 21
        CircleAction circle = new CircleAction(AppHost.app());
        String postId = null;
        for (CircleListModel post : AppHost.<CircleModel>read("the circle",
                cb -> circle.getCircleList(new JSONObject(), false, cb)).getResponse().getData().getList()) {
            // Keeps the last post whose subject matches; postId stays null if none matches.
            postId = post.getSubject().contains("晚上会不会有大行情") ? post.getSubject_id() : postId;
        }
        // Each comment adds one record for this account, so 21 comments make one more than the
        // first page of 20 holds.
        for (int i = 1; i <= 21; i++) {
            JSONObject comment = new JSONObject().put("subject_id", postId).put("content", "看看" + i);
            AppHost.<ComReplyModel>read("a comment", cb -> circle.commentandReply(comment, false, cb));
        }
        IntegralDetailsActivity details = AppHost.start(IntegralDetailsActivity.class);
        PullToRefreshListView pull = details.findViewById(R.id.lv_details);
        ListView list = pull.getRefreshableView();
        AppHost.waitFor("the first page", () -> rows(list) == 20);
        // The pull below must fail, and finally switches the API back even if the pull throws, so
        // the next pull can load.
        server.failApi("integralDetails", true);
        try {
            MoneyJobsTest.pull(pull, true);
        } finally {
            server.failApi("integralDetails", false);
        }
        // A failed pull up adds no rows: the count stays at the 20 of the first page.
        assertEquals(20, rows(list));
        MoneyJobsTest.pull(pull, true);
        // The retry brings the second page, which holds the single 21st record.
        assertEquals(21, rows(list));
        // A first visible position above 0 shows the list was not reset to its top when the page
        // came.
        assertTrue("the rows in view stay", list.getFirstVisiblePosition() > 0);
    }

    /** Job 47, rule: a pull down while the history's request fails ends; the rows stay. */
    @Test
    public void exchangeHistoryPullThatFailsEnds() throws Exception {
        MockServer server = AppHost.server();
        AppHost.login();
        exchange("3");
        IntegralHistoryActivity history = AppHost.start(IntegralHistoryActivity.class);
        AppHost.waitFor("the exchange", () -> AppHost.shows(history, "爱淘商城10元代金券"));
        server.failApi("integralHistory", true);
        try {
            // The second argument false asks for a pull down, where the pull up above used true.
            MoneyJobsTest.pull(history.findViewById(R.id.lv_history), false);
        } finally {
            server.failApi("integralHistory", false);
        }
        // The row loaded before the failing pull must still be shown after it ends.
        assertTrue(AppHost.shows(history, "爱淘商城10元代金券"));
    }

    /** Job 45, rule: without enough points the exchange is refused and the points stay. */
    @Test
    public void exchangeWithoutEnoughPointsIsRefused() throws Exception {
        // This account is expected to hold too few points for the first goods.
        AppHost.login("13900000003", "123456");
        MainActivity main = openMall();
        int before = score(main);
        firstGoods(main).findViewById(R.id.tv_exchange_now).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_center_right);
        AppHost.waitFor("the refusal", () -> "兑换失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal must not also put up the success dialog.
        assertFalse("兑换成功".equals(dialogTitle()));
        assertEquals(before, score(main));
    }

    /** Jobs 44/45, rule: logged out, the My tab's points and an exchange both lead to the login screen. */
    @Test
    public void withoutLoginTheMallAsksToLogIn() throws Exception {
        // No login before starting, so the screens see a logged-out user.
        MainActivity main = AppHost.start(MainActivity.class);
        main.findViewById(R.id.rb_my).performClick();
        AppHost.pump(300);
        main.findViewById(R.id.rl_integral).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later peek sees only an
        // activity started by the exchange.
        assertEquals(AccountActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

        openMall(main);
        // Logged out, the mall shows a score of 0.
        assertEquals(0, score(main));
        firstGoods(main).findViewById(R.id.tv_exchange_now).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_center_right);
        AppHost.waitFor("the login screen", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        assertEquals(AccountActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    private static MainActivity openMall() {
        MainActivity main = AppHost.start(MainActivity.class);
        openMall(main);
        return main;
    }

    /** Discover tab, then its 积分商城 tab. */
    private static void openMall(MainActivity main) {
        // The Discover tab is opened first; the pump lets its tabs get built before they are
        // searched.
        main.findViewById(R.id.rb_live).performClick();
        AppHost.pump(300);
        TabLayout tabs = main.findViewById(R.id.tab_top);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // getText gives a CharSequence; String.valueOf turns a null into "null", so a tab with
            // no text never matches.
            if ("积分商城".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        // If no tab matched, nothing was selected and this wait does not end with the mall.
        waitForMall(main);
    }

    /** Waits for the mall on screen; the Discover pager's page scroll runs on as with the frames a screen draws. */
    private static void waitForMall(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.view_page);
        AppHost.waitFor("the mall", () -> {
            pager.computeScroll();
            // The mall counts as shown only when both the points header and an exchange button are
            // on screen.
            return AppHost.shows(main, "我的积分") && AppHost.shows(main, "立即兑换");
        });
    }

    /** The rows of a pull-to-refresh list, its loading views left out. */
    private static int rows(ListView list) {
        Adapter adapter = list.getAdapter();
        // A pull-to-refresh list wraps its own adapter to add loading views; unwrapping counts
        // only the data rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Before the screen sets an adapter there is none, which counts as 0 rows.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static int score(Activity activity) {
        // Throws NumberFormatException if the label holds anything but a number.
        return Integer.parseInt(((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
    }

    /** The mall's first goods row. */
    private static View firstGoods(Activity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_mall)).getRefreshableView();
        // Only rows laid out on screen are children here; children without an exchange button,
        // such as loading views, are passed over.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_exchange_now) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no goods shown");
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The pump lets work posted by the click run before the caller looks at the result.
        AppHost.pump(100);
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null while no dialog shows, so waitFor keeps polling until one appears.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.tv_center_title)).getText().toString();
    }

    /** The points changes of the rows on screen. */
    private static List<String> changes(IntegralDetailsActivity details) {
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.lv_details)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // Only rows on screen are read; children without a change label are passed over.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView change = list.getChildAt(i).findViewById(R.id.tv_change);
            if (change != null) {
                out.add(change.getText().toString());
            }
        }
        return out;
    }

    /** Rl_type opens the type wheel; a tap on the wanted row picks it; 确定 applies it. */
    private static void chooseType(IntegralDetailsActivity details, int index) {
        details.findViewById(R.id.rl_type).performClick();
        AppHost.pump(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheelview);
        // the wheel's rows: 18sp text (as IntegralDetailsActivity sets it) with its line spacing
        float rowHeight = 2.2f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                details.getResources().getDisplayMetrics());
        // The tap lands index minus current rows from the wheel's center: at a density of 1 a row
        // is 2.2 × 18 = 39.6 px, so with a 400 px wheel at item 0, index 2 gives 200 + 79.2 =
        // 279.2.
        float y = wheel.getHeight() / 2f + (index - wheel.getCurrentItem()) * rowHeight;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart read as a tap, which scrolls the tapped
        // row to the center.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // Checks the tap picked the wanted row before 确定 applies it.
        assertEquals(index, wheel.getCurrentItem());
        click(dialog, R.id.tv_sure);
    }

    /** Exchanges points for mall goods through the app's own TradeAction, as the mall's dialog does. */
    private static void exchange(String goodsId) throws Exception {
        // The callback sets this flag, and waitFor below polls it until the answer has come.
        AtomicBoolean done = new AtomicBoolean();
        JSONObject params = new JSONObject();
        params.put("id", goodsId);
        new TradeAction(AppHost.app()).integralExchange(params, new BaseNetCallBack<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                done.set(true);
            }

            @Override
            public void onFailure(String msg, NetBase.ErrorType errorType, int statusCode) {
                // A failed exchange is not expected here, since the tests that call this need the
                // record it makes.
                throw new AssertionError("exchange failed: " + statusCode);
            }
        });
        AppHost.waitFor("the exchange", done::get);
    }
}
