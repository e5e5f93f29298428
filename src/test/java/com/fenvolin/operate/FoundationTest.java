package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvolin.operate.activity.AccountActivity;
import com.fenvolin.operate.activity.FindBackSysPwdActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.server.MockServer;
import com.fenvolin.operate.service.SocketService;
import com.fenvolin.operate.utils.ArithUtil;
import com.fenvolin.operate.utils.DateUtil;
import com.fenvolin.operate.utils.FormatUtil;
import com.fenvolin.operate.utils.SensitivewordFilter;
import com.fenvolin.operate.utils.UserUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ground the jobs stand on: the application's screen stack and logout, the price push into the price map, the
 * chat's word filter, and the arithmetic and date formats that prices and orders show.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest extends HostTest {

    private MyApplication app;

    @Before
    public void setUp() {
        AppHost.server();
        app = (MyApplication) AppHost.app();
    }

    @After
    public void logout() {
        // Each test ends logged out, so the tests that log in leave no session behind for the next
        // one.
        UserUtil.clearUserInfo(AppHost.app());
    }

    @Test
    public void clearingTheBackStackClosesEveryScreenButTheMainOne() {
        MainActivity main = AppHost.start(MainActivity.class);
        Activity account = AppHost.start(AccountActivity.class);
        Activity reset = AppHost.start(FindBackSysPwdActivity.class);
        // A screen already destroyed has left the stack and is not finished a second time.
        ActivityController<FindBackSysPwdActivity> gone = Robolectric.buildActivity(FindBackSysPwdActivity.class).setup();
        gone.pause().stop().destroy();

        app.clearTempActivityInBackStack(MainActivity.class);
        assertTrue(account.isFinishing());
        assertTrue(reset.isFinishing());
        assertFalse("the kept screen stays", main.isFinishing());
        assertFalse("a destroyed screen is off the stack", gone.get().isFinishing());
    }

    @Test
    public void logoutEndsTheSessionOnceAndOpensTheLoginScreen() throws Exception {
        AppHost.login();
        // Counts are taken first because the shadow keeps every broadcast sent during the test,
        // including any sent while logging in.
        int updates = broadcasts("log_out_in_updata_action");
        int mall = broadcasts("logout_clear_mall_action");

        app.logout(app);
        assertFalse(UserUtil.getIsLogin(app));
        assertEquals("", UserUtil.getToken(app));
        assertEquals(updates + 1, broadcasts("log_out_in_updata_action"));
        assertEquals(mall + 1, broadcasts("logout_clear_mall_action"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("from the application it needs a new task", (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Screens that find nobody logged in call logout too: that only opens the login screen, with no new refresh
        // broadcasts (those would make the main screen's pages call it again, without end).
        Activity account = AppHost.start(AccountActivity.class, next);
        app.logout(account);
        assertEquals(updates + 1, broadcasts("log_out_in_updata_action"));
        assertEquals(mall + 1, broadcasts("logout_clear_mall_action"));
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), again.getComponent().getClassName());
        // Started from a screen, the login screen gets no new-task flag.
        assertEquals(0, again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void thePricePushFillsThePriceMapOnEachTick() throws Exception {
        MockServer server = AppHost.server();
        AtomicInteger ticks = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticks.incrementAndGet();
            }
        }, new IntentFilter("tcp_price_change_action"));
        // The map starts empty, so what is compared can only come from this test's push.
        SocketService.getLatestPrices().clear();
        // Prices are frozen so the line read here matches what the app receives.
        server.holdMarket(true);
        try {
            String held = prices(pushed());
            AppHost.start(MainActivity.class);
            AppHost.waitFor("two ticks of the push", () -> ticks.get() >= 2);
            app.setPriceMap();
            assertEquals(held, prices(app.getPriceMap()));

            server.holdMarket(false);
            // The hold is released for 1.5 seconds so the market can move, then set again so the
            // snapshot and the app's map can be compared exactly.
            AppHost.pump(1500);
            server.holdMarket(true);
            String moved = prices(pushed());
            assertNotEquals("the market moved", held, moved);
            // The map is refilled on each pass because it changes only when setPriceMap runs.
            AppHost.waitFor("the moved prices", () -> {
                app.setPriceMap();
                return moved.equals(prices(app.getPriceMap()));
            });
        } finally {
            // Released in any case, so later tests see a moving market.
            server.holdMarket(false);
        }
    }

    @Test
    public void chatMessagesHaveEachSensitiveWordStarredOut() throws Exception {
        SensitivewordFilter filter = new SensitivewordFilter(app);
        int words = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app.getAssets().open("sensitive_words.txt"),
                StandardCharsets.UTF_8))) {
            for (String word; (word = in.readLine()) != null; words++) {
                // Each word sits between two characters that stay, so exactly the word's length is
                // starred. Trim drops stray spaces from the asset's lines.
                assertEquals("你" + stars(word.trim().length()) + "好", filter.replaceSensitiveWord("你" + word.trim() + "好", 1, "*"));
            }
        }
        // This guards against an empty or truncated word list passing the loop vacuously.
        assertTrue(words > 10);
        assertEquals("***领****", filter.replaceSensitiveWord("加微信领内幕消息", 1, "*"));
        assertEquals("******", filter.replaceSensitiveWord("他妈的他妈的", 1, "*"));
        // Both occurrences are starred, the longer word as a whole: 网络赌博 becomes four stars and 赌博
        // two.
        assertEquals("****和**", filter.replaceSensitiveWord("网络赌博和赌博", 1, "*"));
        // A word that breaks off is left as it is, and matching starts again at the next character.
        assertEquals("网络赌**", filter.replaceSensitiveWord("网络赌赌博", 1, "*"));
        // A space or comma inside a word stops the match.
        assertEquals("加微 信，稳赚", filter.replaceSensitiveWord("加微 信，稳赚", 1, "*"));
        assertEquals("", filter.replaceSensitiveWord("", 1, "*"));
    }

    @Test
    public void amountsAndPercentagesAreExactAndRoundHalfUp() {
        // A delta of 0 demands the exact value. Plain doubles give 0.30000000000000004 here.
        assertEquals(0.3, ArithUtil.add(0.1, 0.2), 0);
        assertEquals(0.1, ArithUtil.sub(1.0, 0.9), 0);
        // In doubles, 4.015 * 100 is 401.49999999999994.
        assertEquals(401.5, ArithUtil.mul(4.015, 100), 0);
        // The change of 3.46 on a previous close of 3.5, in percent to two places, as the market lists show it.
        assertEquals(-1.14, ArithUtil.div(ArithUtil.mul(ArithUtil.sub(3.46, 3.5), 100), 3.5, 2), 0);
        // The withdrawal fee of 1% to the cent: half a cent rounds up, away from zero, where doubles give 1.00.
        assertEquals(1.01, ArithUtil.div(100.5, 100, 2), 0);
        // -1.005 rounds away from zero, to -1.01.
        assertEquals(-1.01, ArithUtil.div(-100.5, 100, 2), 0);
        // 0.125 rounds half up to 0.13.
        assertEquals(0.13, ArithUtil.div(12.5, 100, 2), 0);
        // Stop-loss and take-profit percentages without a scale keep ten places.
        assertEquals(0.2, ArithUtil.div(20, 100), 0);
        // 1 / 3 is cut to ten places.
        assertEquals(0.3333333333, ArithUtil.div(1, 3), 0);
    }

    @Test
    public void timesShowInTheFormatsTheScreensUse() {
        // Built in the default time zone, like the formatting, so the expected text holds in any
        // zone.
        long millis = new GregorianCalendar(2017, Calendar.MARCH, 1, 9, 30, 5).getTimeInMillis();
        // Text-live messages.
        assertEquals("03-01 09:30", FormatUtil.format(millis));
        // Order build times come in seconds or milliseconds, as numbers or text; the result has no space, so the
        // help pages can append it to their address.
        String expected = "2017-03-01T09:30:05";
        // The same instant is given in seconds and in milliseconds; both give the same text.
        assertEquals(expected, FormatUtil.getDataFromTimestamp(millis / 1000));
        assertEquals(expected, FormatUtil.getDataFromTimestamp(millis));
        assertEquals(expected, FormatUtil.getDataFromTimestamp(" " + millis / 1000 + " "));
        assertEquals(expected, FormatUtil.getDataFromTimestamp(String.valueOf(millis)));
        // Text that is not a number comes back unchanged.
        assertEquals("2017-03-01 09:30:05", FormatUtil.getDataFromTimestamp("2017-03-01 09:30:05"));
        // The integral pages show year and month and send them to the server as yyyy-MM, built either way.
        java.util.Date date = new java.util.Date(millis);
        assertEquals("2017年03月", DateUtil.getYear(date) + "年" + DateUtil.getMouth(date) + "月");
        assertEquals("2017-03", DateUtil.getYearMouth(date));
        assertEquals(DateUtil.getYearMouth(date), DateUtil.getYear(date) + "-" + DateUtil.getMouth(date));
    }

    private static int broadcasts(String action) {
        int n = 0;
        for (Intent i : shadowOf(AppHost.app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    /** The line the price push sends a client that has just connected. */
    private static Map<String, LatestProPriceBean> pushed() throws Exception {
        try (Socket socket = new Socket(MockServer.HOST, MockServer.PUSH_PORT)) {
            // A push that never sends fails the test after five seconds instead of hanging it.
            socket.setSoTimeout(5000);
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))
                    .readLine();
            // The TypeToken carries the map's generic type, which a plain class literal cannot.
            return new Gson().fromJson(line, new TypeToken<Map<String, LatestProPriceBean>>() {
            }.getType());
        }
    }

    /** Each product's prices and time, in code order. */
    private static String prices(Map<String, LatestProPriceBean> map) {
        // Sorted by product code, so two snapshots compare as text whatever order the maps iterate
        // in.
        Map<String, String> out = new TreeMap<>();
        for (Map.Entry<String, LatestProPriceBean> e : map.entrySet()) {
            LatestProPriceBean p = e.getValue();
            out.put(e.getKey(), p.getLatest_price() + " " + p.getPrice_end_lastday() + " " + p.getHigh_price() + " "
                    + p.getLowwest_price() + " " + p.getUpdate_time());
        }
        return out.toString();
    }

    private static String stars(int n) {
        // A new char array holds only '\0', so n = 3 gives "***".
        return new String(new char[n]).replace('\0', '*');
    }
}
