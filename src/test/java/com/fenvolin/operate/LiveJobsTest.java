package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.operate.activity.LiveActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.fragment.ChatRoomFragment;
import com.fenvolin.operate.fragment.TextLiveFragment;
import com.fenvolin.operate.model.LiveInfoBean;
import com.fenvolin.operate.model.MessageBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResLiveListBean;
import com.fenvolin.operate.net.api.LiveAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.UserUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telteria.client.SyncReference;
import com.telteria.client.TelteriaSync;
import com.telteria.wilddogcore.TelteriaApp;
import com.telteria.wilddogcore.TelteriaOptions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

/** Live rooms (jobs 41-43): open a room from the home page, watch it, chat in it. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest extends HostTest {

    @Before
    public void setUp() {
        AppHost.server();
    }

    /** Job 41: the home page's live image opens the first room that is on air, with the muted users. */
    @Test
    public void homeLiveImageOpensTheFirstOnlineRoom() throws Exception {
        AppHost.login();
        LiveActivity live = openFromHome();

        LiveInfoBean bean = (LiveInfoBean) live.getIntent().getSerializableExtra("bean");
        ResLiveListBean rooms = liveList();
        LiveInfoBean firstOnline = null;
        for (LiveInfoBean room : rooms.getResponse().getData().getList()) {
            // The null check keeps the first room on air in list order, not the last one.
            if (room.getIs_online() == 1 && firstOnline == null) {
                firstOnline = room;
            }
        }
        // With no room on air, firstOnline stays null and this line throws instead of comparing
        // titles.
        assertEquals(firstOnline.getTitle(), bean.getTitle());
        // The muted users reach the room as the server sent them, in the same order.
        assertEquals(rooms.getResponse().getData().getDisable_user(), live.getIntent().getStringArrayListExtra("list"));
        assertTrue(AppHost.shows(live, bean.getLecturer()));
    }

    /** Job 41, rule: without a login the live image opens no room; the app goes to the Discover tab. */
    @Test
    public void liveImageWithoutLoginOpensNoRoom() throws Exception {
        MainActivity main = AppHost.start(MainActivity.class);
        tapLiveImage(main);
        // The view may not be inflated yet, so its absence counts as not yet there.
        AppHost.waitFor("the Discover tab", () -> main.findViewById(R.id.rb_live) != null
                && ((android.widget.RadioButton) main.findViewById(R.id.rb_live)).isChecked());
        // No activity was started at all, not just no LiveActivity.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /** Job 42: watching a room: the stream plays, the header lists products, the analyst tab shows the lecturer. */
    @Test
    public void watchingARoomShowsStreamProductsAndAnalyst() throws Exception {
        AppHost.login();
        LiveInfoBean room = onlineRoom();
        LiveActivity live = openRoom(room);
        // The loading view going away marks the stream as playing.
        AppHost.waitFor("the stream", () -> live.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        assertTrue(AppHost.shows(live, room.getLecturer()));
        assertTrue(AppHost.shows(live, room.getPrompt()));
        AppHost.waitFor("the header products",
                () -> ((android.widget.AdapterView<?>) live.findViewById(R.id.lv_app_list)).getAdapter().getCount() > 0);

        live.findViewById(R.id.rb_analyst).performClick();
        AppHost.pump(300);
        // The analyst tab shows the rank in brackets before the name, e.g. "[rank] lecturer".
        assertTrue(AppHost.shows(live, "[" + room.getLecturer_rank() + "] " + room.getLecturer()));
        // Only the text before the first comma of the description is checked; "a,b" checks "a".
        assertTrue(AppHost.shows(live, room.getDescription().split(",")[0]));
        assertTrue(AppHost.shows(live, room.getLive_timespan().get(0).getTimespan()));
    }

    /**
     * Job 42: in the room opened from the home page, the 文字直播 tab shows the analyst's entries that the sync
     * service holds for the room, the newest page first; a pull up brings the older ones.
     */
    @Test
    public void textLiveShowsTheRoomsEntriesNewestFirst() throws Exception {
        AppHost.login();
        LiveActivity live = openFromHome();
        JSONObject tree = syncTree(((LiveInfoBean) live.getIntent().getSerializableExtra("bean")).getText_live());
        List<String> entries = new ArrayList<>();
        // Sorted keys read in reverse give the entries in the order the tab lists them, newest
        // first.
        TreeSet<String> keys = new TreeSet<>();
        tree.keys().forEachRemaining(keys::add);
        for (String key : keys.descendingSet()) {
            entries.add(tree.getJSONObject(key).getString("content"));
        }
        // More than one page of 15 is needed, or the pull up below would have nothing older to
        // bring.
        assertTrue(entries.size() > 15);

        live.findViewById(R.id.rb_text_live).performClick();
        // If there are several TextLiveFragments, the last one found is kept.
        TextLiveFragment text = null;
        for (androidx.fragment.app.Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f instanceof TextLiveFragment) {
                text = (TextLiveFragment) f;
            }
        }
        ListView list = ((PullToRefreshListView) text.getView().findViewById(R.id.lv_message_list)).getRefreshableView();
        // The first page holds 15 entries, the newest ones.
        AppHost.waitFor("the newest page", () -> shown(list).size() == 15);
        assertEquals(entries.subList(0, 15), shown(list));
        // The refresh is called directly with no view; the pull gesture itself is not exercised.
        text.onPullUpToRefresh(null);
        AppHost.waitFor("the older entries", () -> shown(list).size() == entries.size());
        // The older entries follow the first page, so the whole list matches newest to oldest.
        assertEquals(entries, shown(list));
    }

    /** Job 42, rule: a room that was left hears no more of its text live; a room still open does. */
    @Test
    public void aLeftRoomHearsNoMoreOfItsTextLive() throws Exception {
        AppHost.login();
        LiveInfoBean room = onlineRoom();
        // Built through a controller so this room can be driven through pause, stop and destroy.
        ActivityController<LiveActivity> left = Robolectric.buildActivity(LiveActivity.class, roomIntent(room)).setup();
        ListView leftList = messages(left.get(), TextLiveFragment.class);
        ListView openList = messages(openRoom(room), TextLiveFragment.class);
        // The left room must have loaded first, so that a missing entry later is due to leaving
        // and not to never listening.
        AppHost.waitFor("the newest page", () -> shown(leftList).size() == 15);
        left.pause().stop().destroy();

        // The nanoTime suffix keeps the entry apart from any other in the shared tree.
        String tag = "收盘点评" + System.nanoTime();
        Map<String, Object> entry = new HashMap<>();
        entry.put("content", tag);
        entry.put("time", System.currentTimeMillis());
        // Written straight to the sync service, as another client would write it.
        TelteriaSync.getInstance().getReference(room.getText_live()).push().setValue(entry);
        AppHost.waitFor("the entry in the open room", () -> shown(openList).contains(tag));
        // The left room gets at least as long as the open one had, plus 500 ms, before its absence
        // is trusted.
        AppHost.pump(500);
        assertFalse(shown(leftList).contains(tag));
    }

    /** Job 43: a message sent in the chat reaches another listener of the room, its sensitive words masked. */
    @Test
    public void chatMessageReachesAnotherListenerMasked() throws Exception {
        AppHost.login();
        LiveInfoBean room = onlineRoom();
        // Two screens on the same room: one only listens and the other sends.
        LiveActivity other = openRoom(room);
        LiveActivity sender = openRoom(room);
        String tag = "行情" + System.nanoTime();
        EditText input = sender.findViewById(R.id.et_content);
        // The trailing "赌博" is expected to reach the listener as "**".
        input.setText(tag + "别信赌博");
        sender.findViewById(R.id.bt_send).performClick();
        // The input is cleared as soon as the message is sent.
        assertEquals("", input.getText().toString());
        AppHost.waitFor("the message", () -> AppHost.shows(other, tag + "别信**"));
        // The sender's nickname is shown with the message.
        assertTrue(AppHost.shows(other, UserUtil.getNickName(AppHost.app())));
        // It came through the sync service, whose tree holds it under the room's chat path.
        assertTrue(syncTree(room.getLecturer()).toString().contains(tag + "别信**"));
    }

    /** Job 43, rule: paging back passes over an older message that lacks a field, and the page still comes. */
    @Test
    public void pagingBackPassesOverAMessageWithoutAField() throws Exception {
        AppHost.login();
        LiveInfoBean room = onlineRoom();
        // No room has been opened yet in this test, so the sync client is set up here before
        // getInstance is called.
        TelteriaApp.initializeApp(AppHost.app(), new TelteriaOptions.Builder().setSyncUrl(AppHost.app().getString(R.string.sync_url)).build());
        SyncReference chat = TelteriaSync.getInstance().getReference(room.getLecturer());
        String tag = "早盘" + System.nanoTime();
        Map<String, Object> broken = new HashMap<>();
        broken.put("content", tag + "无名");
        // Seventeen messages, 0 to 16. Message 1 has only a content field, no name, uid or time.
        for (int i = 0; i <= 16; i++) {
            Map<String, Object> message = new HashMap<>();
            message.put("name", "老股民");
            message.put("content", tag + i);
            message.put("uid", "9");
            message.put("time", System.currentTimeMillis());
            // While the newest page reaches down to 2, the message without fields (1) falls in the
            // older page, next to 0.
            chat.push().setValue(i == 1 ? broken : message);
        }
        // Wait until the service holds the last one, so that the room's first read sees all 17.
        AppHost.waitFor("the messages at the service", () -> syncTree(room.getLecturer()).toString().contains(tag + 16));

        LiveActivity live = openRoom(room);
        ListView list = messages(live, ChatRoomFragment.class);
        AppHost.waitFor("the newest page", () -> shown(list).contains(tag + 2));
        // In the chat, older messages come with a pull down; in the text live they come with a
        // pull up.
        for (androidx.fragment.app.Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatRoomFragment) {
                ((ChatRoomFragment) f).onPullDownToRefresh(null);
            }
        }
        AppHost.waitFor("the older page", () -> shown(list).contains(tag + 0));
        // The message without fields is left out, and the valid message 0 is still shown.
        assertFalse(shown(list).contains(tag + "无名"));
    }

    /** Job 43, rules: a muted user cannot speak; blank text is not sent. */
    @Test
    public void mutedUserAndBlankTextAreRefused() throws Exception {
        // This test uses this account as the muted user.
        AppHost.login("13900000003", "123456");
        LiveInfoBean room = onlineRoom();
        LiveActivity listener = openRoom(room);
        LiveActivity live = openRoom(room);
        String tag = "刷屏" + System.nanoTime();
        EditText input = live.findViewById(R.id.et_content);
        input.setText(tag);
        live.findViewById(R.id.bt_send).performClick();
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
        // Gives a message that did go out time to reach the listener before its absence is
        // checked.
        AppHost.pump(300);
        assertFalse(AppHost.shows(listener, tag));

        // Text that is only spaces counts as blank.
        input.setText("   ");
        live.findViewById(R.id.bt_send).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Job 22 from a room: 平仓 for a user who holds nothing in the venue shows the empty list. */
    @Test
    public void sellInARoomWithNoPositionShowsTheEmptyList() throws Exception {
        AppHost.login("13900000003", "123456"); // no test trades with this account
        LiveActivity live = openRoom(onlineRoom());
        live.findViewById(R.id.bt_sell_order).performClick();
        // The sell list is a view inside the room's own layout, not a separate Dialog.
        View sell = live.findViewById(R.id.dialog_sell_order);
        AppHost.waitFor("the sell list", () -> sell.getVisibility() == View.VISIBLE);
        // The no-order view is what shows the empty list.
        assertEquals(View.VISIBLE, sell.findViewById(R.id.rl_no_order).getVisibility());
    }

    /** Job 19 from a room: the order dialog shows each pushed price as it comes, as the room's header does. */
    @Test
    public void orderDialogInARoomShowsEachPushedPrice() throws Exception {
        AppHost.login();
        LiveActivity live = openFromHome(); // the main screen runs the price push
        live.findViewById(R.id.bt_create_order).performClick();
        ListView venues = live.findViewById(R.id.dialog_choose_pro).findViewById(R.id.lv_app_list);
        AppHost.waitFor("the products", () -> venues.getChildCount() > 0);
        GridView products = null;
        for (int i = 0; i < venues.getChildCount(); i++) {
            // Every row is visited, so the last grid whose first product is in venue 5 is kept;
            // products stays null if there is none.
            GridView grid = venues.getChildAt(i).findViewById(R.id.gv_pro);
            // venue 5's product is priced to two decimals: its price moves at nearly every push
            products = "5".equals(((ProGroupBean) grid.getAdapter().getItem(0)).getApp_id()) ? grid : products;
        }
        ProGroupBean group = (ProGroupBean) products.getAdapter().getItem(0);
        products.performItemClick(null, 0, 0);
        View order = live.findViewById(R.id.dialog_create_order);
        AppHost.waitFor("the order dialog", () -> order.getVisibility() == View.VISIBLE);
        // group is the object the adapter holds, so a price push changes it in place.
        double before = group.getLatest_price();
        AppHost.waitFor("a price push that moves it", () -> group.getLatest_price() != before);
        // The dialog shows the price as Java's Double.toString writes it, e.g. 12.5 as "12.5", not
        // "12.50".
        assertEquals("" + group.getLatest_price(), ((TextView) order.findViewById(R.id.tv_now_price)).getText().toString());
    }

    /** A room sent to the background lets the screen turn off; back in front it keeps the screen on again. */
    @Test
    public void roomInTheBackgroundLetsTheScreenTurnOff() throws Exception {
        AppHost.login();
        Intent intent = new Intent(AppHost.app(), LiveActivity.class);
        // The room is built by hand with an empty muted list; this test only drives its lifecycle.
        intent.putExtra("bean", onlineRoom());
        intent.putStringArrayListExtra("list", new ArrayList<>());
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        // The most recent wake lock is taken to be the room's.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        room.pause();
        assertFalse(lock.isHeld());
        room.resume();
        assertTrue(lock.isHeld());
        // Destroying the room must leave the lock released as well.
        room.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    /** The main screen, then a tap on the home page's live image, which opens a room. */
    private static LiveActivity openFromHome() {
        MainActivity main = AppHost.start(MainActivity.class);
        tapLiveImage(main);
        // peek leaves the intent queued, so AppHost.follow can take it afterwards.
        AppHost.waitFor("the room to open",
                () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null
                        && LiveActivity.class.getName().equals(
                        shadowOf(AppHost.app()).peekNextStartedActivity().getComponent().getClassName()));
        return AppHost.follow();
    }

    private static void tapLiveImage(MainActivity main) {
        // The home page's live block may not be inflated yet.
        AppHost.waitFor("the live block", () -> main.findViewById(R.id.iv_live_image) != null);
        main.findViewById(R.id.iv_live_image).performClick();
    }

    private static ResLiveListBean liveList() {
        AtomicReference<ResLiveListBean> out = new AtomicReference<>();
        // onFailure does nothing, so a failed request leaves out empty and waitFor below gives up.
        new LiveAction(AppHost.app()).getLiveList(new JSONObject(), new BaseNetCallBack<ResLiveListBean>() {
            @Override
            public void onSuccess(ResLiveListBean result) {
                out.set(result);
            }

            @Override
            public void onFailure(String msg, NetBase.ErrorType errorType, int statusCode) {
            }
        });
        AppHost.waitFor("the room list", () -> out.get() != null);
        return out.get();
    }

    private static LiveInfoBean onlineRoom() {
        // Returns the first room on air in the server's order, the same room the home page opens.
        for (LiveInfoBean room : liveList().getResponse().getData().getList()) {
            if (room.getIs_online() == 1) {
                return room;
            }
        }
        throw new AssertionError("no room on air");
    }

    private static LiveActivity openRoom(LiveInfoBean room) {
        return AppHost.start(LiveActivity.class, roomIntent(room));
    }

    /** Opens the room as HomePageFragment does: the room and the server's muted users as extras. */
    private static Intent roomIntent(LiveInfoBean room) {
        Intent intent = new Intent(AppHost.app(), LiveActivity.class);
        intent.putExtra("bean", room);
        // Each intent asks the server for the room list again.
        intent.putStringArrayListExtra("list", liveList().getResponse().getData().getDisable_user());
        return intent;
    }

    /** The message list of the room's chat or text live tab, that tab opened. */
    private static ListView messages(LiveActivity live, Class<?> tab) {
        // The tab is clicked first so that its fragment exists before it is looked up.
        live.findViewById(tab == TextLiveFragment.class ? R.id.rb_text_live : R.id.rb_chat_room).performClick();
        for (androidx.fragment.app.Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_message_list)).getRefreshableView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The texts of the entries in the list, top first. */
    private static List<String> shown(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows that are not MessageBean are skipped.
            if (list.getAdapter().getItem(i) instanceof MessageBean) {
                shown.add(((MessageBean) list.getAdapter().getItem(i)).getContent());
            }
        }
        return shown;
    }

    /** The children of a path in the sync service's tree, read as another client would. */
    private static JSONObject syncTree(String path) {
        // The path is URL-encoded because room paths go into the URL as they are. Any failure,
        // including a reply without "children", becomes an AssertionError.
        try (InputStream in = new URL(AppHost.app().getString(R.string.sync_url) + "/" + URLEncoder.encode(path, "UTF-8")).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("children");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
