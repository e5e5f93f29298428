package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.WelcomeActivity;
import com.fenvolin.operate.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The program's start, as the README's start command runs it: the launcher, its first-run guide, then the main
 * screen with its five tabs and live prices. Prints each screen's visible texts and writes target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends HostTest {

    /**
     * The guide is advanced and then drained on a fake clock, so the whole start takes no real
     * seconds; the guide must finish before AppHost.follow() can find the main screen.
     */
    @Test
    public void startsOnTheMainScreenWithLiveData() throws Exception {
        AppHost.server();
        Activity welcome = AppHost.start(WelcomeActivity.class);
        show("启动页", welcome);
        // The first-run guide: swiped to its last page, it finishes by itself after the countdown.
        ViewPager guide = welcome.findViewById(R.id.vp_welcome);
        // Index 2, the third page, is taken as the guide's last; the countdown that finishes it is
        // expected to run from there.
        guide.setCurrentItem(2);
        // Runs every main-looper task due within 7 s of fake time, so a countdown shorter than
        // that has fired by the assertion below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(welcome.isFinishing());

        MainActivity main = AppHost.follow();
        assertNotNull("the launcher goes on to the main screen", main);
        // The two arrays pair by index: the tab ids and the names used in the printout and the
        // screenshot file must stay in the same order and length.
        int[] tabs = {R.id.rb_home, R.id.rb_price, R.id.rb_trade, R.id.rb_live, R.id.rb_my};
        String[] names = {"首页", "行情", "交易", "发现", "我的"};
        MyApplication app = (MyApplication) main.getApplication();
        // The map is rebuilt on every check, so an empty map only means no pushed price has
        // arrived yet.
        AppHost.waitFor("prices from the push", () -> {
            app.setPriceMap();
            return !app.getPriceMap().isEmpty();
        });
        for (int i = 0; i < tabs.length; i++) {
            RadioButton tab = main.findViewById(tabs[i]);
            assertEquals(View.VISIBLE, tab.getVisibility());
            tab.performClick();
            // Each tab gets 1.5 s to load before its texts and picture are taken.
            AppHost.pump(1500);
            show(names[i], main);
        }
    }

    private static void show(String screen, Activity activity) throws Exception {
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ")");
        System.out.println(String.join(" | ", AppHost.texts(activity.getWindow().getDecorView())));
        System.out.println("   " + AppHost.screenshot(activity, "start-" + activity.getClass().getSimpleName()
                + "-" + screen));
    }
}
