/*
 * Robolectric tests that drive the community circle through its screens against the mock server,
 * then check the rules behind it. Each test starts with the server up and ends logged out. Most
 * tests call openCircle first, which builds the main screen into the main field; circle(), refresh
 * and the lifecycle steps read that field, so they only work after openCircle. The helpers under
 * the two divider comments find rows by position or by post subject. row(list, int) forces a
 * layout, so a row that no frame has bound yet still has a view holder. Clicks on views with a
 * debouncer go through click(), which first runs the main looper.
 */
package com.fenvolin.operate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import byc.imagewatcher.ImageWatcher;

import com.fenvolin.operate.activity.AccountActivity;
import com.fenvolin.operate.activity.CircleDetailsActivity;
import com.fenvolin.operate.activity.CircleEditActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.MarketActivity;
import com.fenvolin.operate.fragment.CirCleFragment;
import com.fenvolin.operate.model.CircleListModel;
import com.fenvolin.operate.model.CircleModel;
import com.fenvolin.operate.model.CirclePostModel;
import com.fenvolin.operate.model.ComReplyModel;
import com.fenvolin.operate.net.api.CircleAction;
import com.fenvolin.operate.server.MockServer;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.utils.MyPermission;
import com.fenvolin.operate.utils.UserUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The community circle (jobs 36-40): browse the posts on the Discover tab, read a post with its comments, post with
 * emoji, a picture, a #topic and an @user, comment and reply, like and unlike; then the rules those rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest extends HostTest {

    /**
     * Static, so it is shared by every test in the run; it is pre-incremented before each use, so
     * the first text gets 1. Each post or comment text a test writes therefore differs from any
     * written earlier in the same run, and a match on it finds only that test's own item.
     */
    private static int serial;
    /**
     * Set by openCircle and read by circle(), refresh and the lifecycle calls; it stays null until
     * openCircle runs.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startServer() {
        // Runs before each test, so every screen has the mock server behind it; tests that make an
        // API fail take the same server from AppHost.server().
        AppHost.server();
    }

    @After
    public void logout() {
        // Runs after each test, so the next one starts logged out;
        // postingNeedsLoginAndTextAndCommentingText relies on that for its first tap.
        UserUtil.clearUserInfo(AppHost.app());
    }

    @Test
    public void browseTheCircleOnTheDiscoverTab() {
        RecyclerView list = openCircle();
        // A seeded post (no test comments on it) with its author, count and newest comment as a sub-row.
        View row = row(list, "这波行情太舒服了");
        assertEquals("老王看盘", text(row, R.id.tv_name));
        assertEquals("评论(2)", text(row, R.id.tv_comment));
        // The row after the post's row is its newest-comment sub-row; indexOf only matches post
        // models, so plus one lands on that comment.
        assertEquals("我也做了多单，还拿着", text(row(list, indexOf(list, "这波行情太舒服了") + 1), R.id.tv_comment_content));

        // A #topic in a post opens that product's market screen.
        tap(row(list, "这波行情太舒服了").findViewById(R.id.tv_content), "#拉菲红酒#");
        // peekNextStartedActivity leaves the start in the queue, so the getNextStartedActivity on
        // the next line can still take it.
        AppHost.waitFor("the market screen", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        Intent market = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
        assertEquals("HJLF", ((ProGroupBean) market.getSerializableExtra("bean")).getPro_code());

        // Scrolled to the end: the next page is asked for once and the list says there is no more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitFor("the end of the list", () -> AppHost.texts(list).contains("没有更多了"));
        // The count is read only after the footer says there is no more. After 500 ms more of
        // pumping it must be the same, so the end of the list did not ask for another page.
        int count = list.getAdapter().getItemCount();
        AppHost.pump(500);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** Job 36, rule: a later page that fails says so in the footer, and a tap there asks for it again. */
    @Test
    public void aFailedPageIsAskedForAgainFromTheFooter() {
        RecyclerView list = openCircle();
        // The failure is switched on before the scroll, so the request for the next page is the
        // one that fails. The finally block switches it off even if the wait times out, so the
        // retry below and later tests get real answers.
        AppHost.server().failApi("circleList", true);
        try {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppHost.waitFor("the failure", () -> AppHost.texts(list).contains("加载失败，请点我重试"));
        } finally {
            AppHost.server().failApi("circleList", false);
        }
        // The last adapter row is the load-more footer; a tap on it starts the retry.
        row(list, list.getAdapter().getItemCount() - 1).performClick();
        AppHost.waitFor("the end of the list", () -> AppHost.texts(list).contains("没有更多了"));
    }

    /** Job 4 on the Discover tab: after the app is left and comes back, one receiver waits for the logout that clears it. */
    @Test
    public void discoverTabListensOnceForTheLogoutAfterComingBack() {
        openCircle();
        // The app is left and brought back twice. A receiver added on each return without the old
        // one removed would show up as a count above one.
        main.pause().stop().restart().start().resume();
        main.pause().stop().restart().start().resume();
        assertEquals(1, shadowOf(AppHost.app()).getReceiversForIntent(new Intent("logout_clear_mall_action")).size());
    }

    @Test
    public void readAPostWithItsComments() {
        RecyclerView list = openCircle();
        row(list, "这波行情太舒服了").performClick();
        CircleDetailsActivity details = AppHost.follow();
        RecyclerView all = details.findViewById(R.id.rv_all);
        // Two or more, because the seeded post has two comments, as its "全部评论(2)" header shows.
        AppHost.waitFor("the comments", () -> all.getAdapter().getItemCount() >= 2);
        assertEquals("老王看盘", text(details, R.id.tv_name));
        assertEquals("全部评论(2)", text(details, R.id.tv_all_comment));
        // Newest first, each with its replies under it.
        assertEquals("我也做了多单，还拿着", text(row(all, 0), R.id.tv_content));
        assertEquals("大神带带我", text(row(all, 1), R.id.tv_content));
        assertTrue(texts(row(all, 1)).contains("老王看盘：跟着趋势走就行"));
    }

    @Test
    public void postWithEmojiPictureTopicAndUser() throws Exception {
        // Logs in first; without a login the edit button opens the account screen, as the login
        // rule test shows.
        AppHost.login();
        RecyclerView list = openCircle();
        circle().getView().findViewById(R.id.im_to_edit).performClick();
        CircleEditActivity edit = AppHost.follow();
        // Grants the camera and storage permissions before the picture button is pressed, so the
        // editor's permission check passes.
        shadowOf(AppHost.app()).grantPermissions(MyPermission.CAMERA_STORAGE);

        String words = "发帖测试" + (++serial) + "，看多";
        EditText content = edit.findViewById(R.id.et_content);
        content.setText(words);
        // The cursor goes to the end of the words, so the emoji, topic and user added next follow
        // them in that order, as the later contains check on smile + topic + user expects.
        content.setSelection(words.length());
        click(edit.findViewById(R.id.ll_emoji));
        // The first emoji on the first page of the emoji panel; its own text is read back as the
        // expected emoji.
        View emoji = ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.emoji_layout)).getChildAt(0)).getChildAt(0);
        emoji.performClick();
        String smile = ((TextView) emoji).getText().toString();

        // #topic from the product list, @user from a nickname search: each picker hands its choice back.
        click(edit.findViewById(R.id.ll_type));
        Activity types = AppHost.follow();
        RecyclerView typeList = types.findViewById(R.id.rv_search);
        AppHost.waitFor("the topics", () -> typeList.getAdapter() != null && typeList.getAdapter().getItemCount() > 1);
        clickRow(typeList, "拉菲红酒");
        // The picker has finished after the row tap; handBack passes its result to the editor, as
        // a real return would.
        handBack(edit, types);

        click(edit.findViewById(R.id.ll_user));
        Activity users = AppHost.follow();
        ((EditText) users.findViewById(R.id.et_search)).setText("老王");
        click(users.findViewById(R.id.tv_search));
        RecyclerView userList = users.findViewById(R.id.rv_search);
        AppHost.waitFor("the users", () -> userList.getAdapter() != null && userList.getAdapter().getItemCount() > 0);
        clickRow(userList, "老王看盘");
        handBack(edit, users);

        click(edit.findViewById(R.id.ll_pic));
        // Takes the gallery request the editor started, then answers it with the PNG file's Uri as
        // if the user had picked it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picked = picture();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        edit.findViewById(R.id.tb_right_text).performClick();
        // The editor finishes once the post is sent; the toast is checked only after that.
        AppHost.waitFor("the post sent", edit::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // Back on the circle, the new post is at the top with its topic and user as links and its picture.
        main.pause().resume();
        AppHost.waitFor("the new post", () -> text(row(list, 0), R.id.tv_content).startsWith(words));
        View top = row(list, 0);
        TextView subject = top.findViewById(R.id.tv_content);
        assertTrue(subject.getText().toString().contains(smile + "#拉菲红酒# @老王看盘"));
        assertTrue(isLink(subject, "#拉菲红酒#"));
        assertTrue(isLink(subject, "@老王看盘"));
        View image = top.findViewById(R.id.im_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The picked picture itself is at the post's image address.
        try (InputStream in = new URL(post(list, words).getSubject_image()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }

        // A tap on the post's picture must show the full-screen viewer on the main screen.
        image.performClick();
        assertEquals(View.VISIBLE, watcher(main.get()).getVisibility());
    }

    @Test
    public void commentOnAPostAndReplyToAComment() throws Exception {
        AppHost.login();
        RecyclerView list = openCircle();
        // The post's comment count before the test's comment is read from its model; the header
        // must later show that count plus one.
        int comments = Integer.parseInt(post(list, "止损设多少比较合适").getComments());
        row(list, "止损设多少比较合适").performClick();
        CircleDetailsActivity details = AppHost.follow();
        RecyclerView all = details.findViewById(R.id.rv_all);
        AppHost.waitFor("the comments", () -> all.getAdapter().getItemCount() > 0);

        String words = "评论测试" + (++serial);
        ((EditText) details.findViewById(R.id.et_comment)).setText(words);
        click(details.findViewById(R.id.tv_send));
        AppHost.waitFor("the comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(words, text(row(all, 0), R.id.tv_content));
        assertEquals("全部评论(" + (comments + 1) + ")", text(details, R.id.tv_all_comment));

        // A reply to that comment goes under it.
        ShadowToast.reset();
        // The reply button of the new comment sets the next send to answer that comment instead of
        // the post.
        row(all, 0).findViewById(R.id.tv_reply).performClick();
        String answer = "回复测试" + serial;
        ((EditText) details.findViewById(R.id.et_comment)).setText(answer);
        click(details.findViewById(R.id.tv_send));
        AppHost.waitFor("the reply sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reply shows under the comment as the nickname of the logged-in user, a full-width
        // colon, then the text.
        assertTrue(texts(row(all, 0)).contains("测试用户：" + answer));

        // The post opened again shows both from the server.
        details.finish();
        row(list, "止损设多少比较合适").performClick();
        CircleDetailsActivity again = AppHost.follow();
        RecyclerView all2 = again.findViewById(R.id.rv_all);
        // More rows than the comment count read at the start, because the test added one comment.
        AppHost.waitFor("the comments", () -> all2.getAdapter().getItemCount() > comments);
        assertEquals(words, text(row(all2, 0), R.id.tv_content));
        assertTrue(texts(row(all2, 0)).contains("测试用户：" + answer));
    }

    @Test
    public void likeAndUnlikeAPostAndAComment() throws Exception {
        AppHost.login();
        RecyclerView list = openCircle();
        String subject = "晚上会不会有大行情";
        // The like count before the test, read from the post's model.
        int likes = Integer.parseInt(post(list, subject).getPoints());

        row(list, subject).findViewById(R.id.ll_like).performClick();
        // The first tap likes the post: the label must read one more than before.
        AppHost.waitFor("the like", () -> text(row(list, subject), R.id.tv_like).equals("点赞(" + (likes + 1) + ")"));
        // A refresh reloads the first page, so the count checked next is the one the server kept.
        refresh(list);
        assertEquals("点赞(" + (likes + 1) + ")", text(row(list, subject), R.id.tv_like));
        // The second tap on the same button unlikes the post, and the count goes back to where it
        // started.
        row(list, subject).findViewById(R.id.ll_like).performClick();
        AppHost.waitFor("the unlike", () -> text(row(list, subject), R.id.tv_like).equals("点赞(" + likes + ")"));
        refresh(list);
        assertEquals("点赞(" + likes + ")", text(row(list, subject), R.id.tv_like));

        // A comment's like, in the post's details, is kept by the server too.
        row(list, "这波行情太舒服了").performClick();
        CircleDetailsActivity details = AppHost.follow();
        RecyclerView all = details.findViewById(R.id.rv_all);
        AppHost.waitFor("the comments", () -> all.getAdapter().getItemCount() >= 2);
        View first = row(all, 0);
        String commentText = text(first, R.id.tv_content);
        // A comment's like label is a bare number, unlike a post's "点赞(n)".
        int commentLikes = Integer.parseInt(text(first, R.id.tv_like));
        first.findViewById(R.id.rl_like).performClick();
        // The wait compares with the row fetched again, since the like may rebind the row.
        AppHost.waitFor("the comment like", () -> text(row(all, 0), R.id.tv_like).equals("" + (commentLikes + 1)));
        details.finish();
        row(list, "这波行情太舒服了").performClick();
        CircleDetailsActivity again = AppHost.follow();
        RecyclerView all2 = again.findViewById(R.id.rv_all);
        AppHost.waitFor("the comments", () -> all2.getAdapter().getItemCount() >= 2);
        assertEquals("" + (commentLikes + 1), text(row(all2, 0), R.id.tv_like));
        // Now liked, it is among the hot comments too.
        RecyclerView hot = again.findViewById(R.id.rv_hot);
        assertTrue(texts(hot).contains(commentText));
    }

    @Test
    public void postingNeedsLoginAndTextAndCommentingText() throws Exception {
        RecyclerView list = openCircle();
        // Still logged out, so a tap on the edit button must start the account screen instead of
        // the editor.
        circle().getView().findViewById(R.id.im_to_edit).performClick();
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());

        AppHost.login();
        circle().getView().findViewById(R.id.im_to_edit).performClick();
        CircleEditActivity edit = AppHost.follow();
        // Sending with no text toasts "内容不能为空" and the editor stays open.
        edit.findViewById(R.id.tb_right_text).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        click(edit.findViewById(R.id.ll_user));
        Activity users = AppHost.follow();
        // A search with no keyword only toasts; no adapter is ever set on the results list.
        click(users.findViewById(R.id.tv_search));
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) users.findViewById(R.id.rv_search)).getAdapter());

        row(list, "止损设多少比较合适").performClick();
        CircleDetailsActivity details = AppHost.follow();
        ((EditText) details.findViewById(R.id.et_comment)).setText("   ");
        click(details.findViewById(R.id.tv_send));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Job 37, rule: a later page of comments that fails is asked for again by a tap on the list's end; none is skipped. */
    @Test
    public void aFailedPageOfCommentsIsAskedForAgain() throws Exception {
        AppHost.login();
        MockServer server = AppHost.server();
        // The data is set up through the app's own API calls, not through the screens, so the
        // details screen opens with a known post.
        CircleAction action = new CircleAction(AppHost.app());
        JSONObject subject = new JSONObject().put("subject", "翻页测试" + (++serial));
        AppHost.<CirclePostModel>read("the post", cb -> action.postCircleEdit(subject, false, cb));
        // Taken as the first post of the first page, so the post made just above must be listed
        // first.
        CircleListModel post = AppHost.<CircleModel>read("the circle", cb -> action.getCircleList(new JSONObject(), false, cb))
                .getResponse().getData().getList().get(0);
        // Twelve comments, enough for the details list to ask for a later page, as the
        // failing-page wait below needs.
        for (int i = 1; i <= 12; i++) {
            JSONObject comment = new JSONObject().put("subject_id", post.getSubject_id()).put("content", "第" + i + "楼");
            AppHost.<ComReplyModel>read("a comment", cb -> action.commentandReply(comment, false, cb));
        }
        Intent intent = new Intent(AppHost.app(), CircleDetailsActivity.class).putExtra("circle_data", post);
        RecyclerView all = Robolectric.buildActivity(CircleDetailsActivity.class, intent).setup().get().findViewById(R.id.rv_all);
        // The first page's answer is taken in; the list lays it out, and asks for the second page, at the next frame.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure is switched on only after the first page has been taken in and laid out, so
        // only the request for the second page fails.
        server.failApi("commentList", true);
        try {
            AppHost.waitFor("the failed page", () -> "加载失败，请点我重试".equals(footer(all)));
        } finally {
            server.failApi("commentList", false);
        }
        // The last row is the footer showing the failure; a tap on it asks for that page again.
        row(all, all.getAdapter().getItemCount() - 1).performClick();
        AppHost.waitFor("the last page", () -> "没有更多了".equals(footer(all)));
        // Exactly twelve after the retry: every comment is loaded once, with none skipped or
        // repeated.
        assertEquals(12, ((BaseQuickAdapter<?, ?>) all.getAdapter()).getData().size());
    }

    // ---------------------------------------------------------------- the user's moves

    /** The main screen's Discover tab with the circle list loaded. */
    private RecyclerView openCircle() {
        // Stored in the field that circle(), refresh and the lifecycle calls in the tests use.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.startServices();
        // The pages are built once the app-init answer is in.
        AppHost.waitFor("the pages", () -> !main.get().getSupportFragmentManager().getFragments().isEmpty());
        // The fourth tab, named 发现 (Discover) in the start test, holds the circle fragment.
        main.get().findViewById(R.id.rb_live).performClick();
        RecyclerView list = circle().getView().findViewById(R.id.recycle_view);
        // More than one item, so there is at least one row besides the list's footer.
        AppHost.waitFor("the circle list", () -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** Pulls the list down: the first page comes again from the server. */
    private void refresh(RecyclerView list) {
        // Keeps the current data list itself; the wait below ends once the adapter holds a
        // different list object, so a reload that only changed the old list in place would never
        // end the wait.
        List<?> before = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // Calls the fragment's pull-to-refresh handler directly instead of pulling the list.
        circle().onRefresh();
        AppHost.waitFor("the list again", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData() != before);
    }

    private CirCleFragment circle() {
        // Returns the first circle fragment found among the main screen's fragments, and fails the
        // test if there is none.
        for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CirCleFragment) {
                return (CirCleFragment) f;
            }
        }
        throw new AssertionError("no circle fragment");
    }

    /** Logs in as LoginView does, which also keeps the nickname. */
    /** A tap on a ButterKnife view: its debouncer lets a tap through once the main looper ran after the last. */
    private static void click(View view) {
        // Runs the main looper first, so the debouncer has seen a looper pass since the last tap
        // and lets this one through.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** The picker has finished: its result goes back to the editor's onActivityResult. */
    private static void handBack(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        // The request the caller started for the picker; receiveResult matches the result to it.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void clickRow(RecyclerView list, String text) {
        // Taps the first row whose texts contain the given text; the test fails if no row does.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (AppHost.texts(row).toString().contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the text view on the given word, as a finger would. */
    private static void tap(TextView view, String word) {
        Layout layout = view.getLayout();
        // Plus one puts the point inside the word, after its first character, not on its leading
        // edge. For a word at index 5 the offset is 6. If the word is missing, indexOf gives -1
        // and the tap lands at offset 0.
        int offset = view.getText().toString().indexOf(word) + 1;
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        int line = layout.getLineForOffset(offset);
        // The vertical middle of the line holding that offset, shifted by the top padding just as
        // x is shifted by the left padding.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single tap on the span under it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // ---------------------------------------------------------------- what the user sees

    /** The text at the list's end (load more), or "" while the list is empty. */
    private static String footer(RecyclerView list) {
        int n = list.getAdapter().getItemCount();
        // Casts the last row to a TextView, so it assumes the list's end is the load-more footer.
        return n == 0 ? "" : ((TextView) row(list, n - 1)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolls, then measures and lays out at the list's current size, so the row at that
        // position is bound even though no frame has run since the scroll; the assert fails the
        // test if it still has no holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static View row(RecyclerView list, String subject) {
        return row(list, indexOf(list, subject));
    }

    /**
     * Only post models are matched, so comment sub-rows and the footer are skipped; the first post
     * whose subject contains the text wins, and none found fails the test.
     */
    private static int indexOf(RecyclerView list, String subject) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof CircleListModel && ((CircleListModel) data.get(i)).getSubject().contains(subject)) {
                return i;
            }
        }
        throw new AssertionError("no post " + subject);
    }

    private static CircleListModel post(RecyclerView list, String subject) {
        // The model behind the row, so counts and the image address can be read from the data and
        // not from the screen.
        return (CircleListModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(indexOf(list, subject));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a row, also where it lies below the screen's edge. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not visible is skipped with its whole subtree; a visible one adds its own
        // text and then its children's texts in child order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    private static boolean isLink(TextView view, String word) {
        int at = view.getText().toString().indexOf(word);
        // True only if the word occurs and a clickable span overlaps its first occurrence; plain
        // text of the same words gives false.
        return at >= 0 && ((Spanned) view.getText()).getSpans(at, at + word.length(), ClickableSpan.class).length > 0;
    }

    private static ImageWatcher watcher(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only a visible viewer counts, so a viewer that is attached but hidden fails the
            // test.
            if (content.getChildAt(i) instanceof ImageWatcher && content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ImageWatcher) content.getChildAt(i);
            }
        }
        throw new AssertionError("no picture shown");
    }

    private static File picture() throws Exception {
        // The same cache file is written over on each call, as a 40 by 40 PNG.
        File file = new File(AppHost.app().getCacheDir(), "circle_pick.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
