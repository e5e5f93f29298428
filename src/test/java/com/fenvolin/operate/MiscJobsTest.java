/*
 * Robolectric tests of the My tab's share, update check and customer service entries and of the
 * help and info web pages. setUp starts the mock server before each test. The tabs are reached
 * through AccountJobsTest.myTab and toasts are awaited through AccountJobsTest.waitForToast.
 * opensPage taps a link, checks that WebViewActivity shows the title and loaded the URL, fetches
 * that URL to check the page text, then finishes the web activity.
 */
package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;

import com.fenvolin.operate.activity.AccountActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.server.MockServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Jobs 48-51 from the My tab: share, the update check, customer service, and the help and info pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest extends HostTest {

    @Before
    public void setUp() {
        AppHost.server();
    }

    @Test
    public void shareAsksToLogInFirstAndIsNotOpenYet() throws Exception {
        MainActivity main = AppHost.start(MainActivity.class);
        View my = AccountJobsTest.myTab(main);
        // Logged out, share starts AccountActivity, which follow returns.
        my.findViewById(R.id.bt_share).performClick();
        Activity next = AppHost.follow();
        assertTrue("logged out, share opens the login screen", next instanceof AccountActivity);

        AppHost.login();
        my.findViewById(R.id.bt_share).performClick();
        // Once logged in, the same button only shows a toast.
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckSaysTheAppIsUpToDate() {
        MainActivity main = AppHost.start(MainActivity.class);
        View my = AccountJobsTest.myTab(main);
        my.findViewById(R.id.rl_version).performClick();
        AccountJobsTest.waitForToast("已经是最新版本");
    }

    /** Job 49: with a newer version on the server, the check on the main screen's resume and My 检查更新 both prompt. */
    @Test
    public void updateCheckPromptsForANewerVersion() {
        MockServer server = AppHost.server();
        // A newer version is published for this test only. The finally block restores "1.0" with
        // an empty URL for the tests after it.
        server.publishVersion("1.1", MockServer.BASE + "/app-1.1.apk");
        try {
            MainActivity main = AppHost.start(MainActivity.class);
            // No tap is made here, so the prompt must come from starting MainActivity on its own.
            AppHost.waitFor("the prompt on resume", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog onResume = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本 1.1", shadowOf(onResume).getTitle().toString());
            // The negative button dismisses the first prompt before the My tab's check is tapped.
            onResume.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

            AccountJobsTest.myTab(main).findViewById(R.id.rl_version).performClick();
            // The wait compares dialog references, so it ends only when 检查更新 shows a new prompt
            // and not the first one.
            AppHost.waitFor("the prompt of 检查更新", () -> ShadowAlertDialog.getLatestAlertDialog() != onResume);
            assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            server.publishVersion("1.0", "");
        }
    }

    @Test
    public void customerServiceAnswers() {
        MainActivity main = AppHost.start(MainActivity.class);
        View my = AccountJobsTest.myTab(main);
        my.findViewById(R.id.rl_kefu).performClick();
        AccountJobsTest.waitForToast("您好，客服kefu_001为您服务，请问有什么可以帮您？");
    }

    @Test
    public void helpAndInfoPagesOpenTheServersPages() throws Exception {
        MainActivity main = AppHost.start(MainActivity.class);
        View my = AccountJobsTest.myTab(main);
        opensPage(my, R.id.rl_help, "常见问题", NetConstantValue.getAskUrl(), "交易时间");
        opensPage(my, R.id.rl_about, "关于我们", NetConstantValue.getAboutUrl(), "淘金易购是一款");
        opensPage(my, R.id.rl_realize_me, "新手学堂", NetConstantValue.getFAQUrl(), "什么是建仓");

        // With isReg set, AccountActivity shows its register view, where the user agreement link
        // lives.
        Activity account = AppHost.start(AccountActivity.class,
                new Intent(AppHost.app(), AccountActivity.class).putExtra("isReg", true));
        opensPage(account.findViewById(R.id.register_view), R.id.tv_promp, "用户协议", NetConstantValue.getDangerUrl(),
                "请您在注册前仔细阅读本协议");
    }

    /** Job 51: Discover 学习专区 shows the learn page, again once the app comes back, and 刷新 loads it. */
    @Test
    public void learnPageShowsAgainWhenTheAppComesBack() {
        // A controller is built instead of using AppHost.start so the test can drive the lifecycle
        // below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.startServices();
        // The pages are built once the app-init answer is in.
        AppHost.waitFor("the pages", () -> !main.get().getSupportFragmentManager().getFragments().isEmpty());
        main.get().findViewById(R.id.rb_live).performClick();
        AppHost.pump(100);
        ((TabLayout) main.get().findViewById(R.id.tab_top)).getTabAt(1).select();
        WebView page = main.get().findViewById(R.id.view_page).findViewById(R.id.fragment_wv_web);
        String url = NetConstantValue.getLearnWebViewUrl();
        AppHost.waitFor("the learn page", () -> url.equals(shadowOf(page).getLastLoadedUrl()));

        // The activity goes to the background and back, and the learn page must still hold the
        // same URL afterwards.
        main.pause().stop().restart().start().resume();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        ((View) page.getParent()).findViewById(R.id.btn_refresh).performClick();
        // 刷新 must load the same learn URL again.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    private static void opensPage(View from, int link, String title, String url, String content) throws Exception {
        from.findViewById(link).performClick();
        Activity web = AppHost.follow();
        assertTrue(web instanceof WebViewActivity);
        assertTrue(AppHost.shows(web, title));
        WebView view = web.findViewById(R.id.fragment_wv_web);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The page is fetched over the URL, and try-with-resources closes the stream even when the
        // content check fails.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(content));
        }
        // Finishing the web activity keeps the next follow from returning this page again.
        web.finish();
    }
}
