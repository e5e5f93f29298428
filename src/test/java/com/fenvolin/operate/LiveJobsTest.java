package com.fenvolin.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvolin.operate.activity.LiveActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.fragment.TextLiveFragment;
import com.fenvolin.operate.model.LiveInfoBean;
import com.fenvolin.operate.model.MessageBean;
import com.fenvolin.operate.model.ResLiveListBean;
import com.fenvolin.operate.net.api.LiveAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.UserUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telteria.client.TelteriaSync;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Live rooms (jobs 41-43): open a room from the home page, watch it, chat in it. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest extends HostTest {

    @Before
    public void setUp() {
        AppHost.server();
    }

    /** The app's answers still on their way (okhttp's threads post them to the main looper) land in this test, not in the next one's start. */
    /** Job 41: the home page's live image opens the first room that is on air, with the muted users. */
    @Test
    public void homeLiveImageOpensTheFirstOnlineRoom() throws Exception {
        AppHost.login();
        MainActivity main = AppHost.start(MainActivity.class);
        tapLiveImage(main);
        AppHost.waitFor("the room to open",
                () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null
                        && LiveActivity.class.getName().equals(
                        shadowOf(AppHost.app()).peekNextStartedActivity().getComponent().getClassName()));
        LiveActivity live = AppHost.follow();

        LiveInfoBean bean = (LiveInfoBean) live.getIntent().getSerializableExtra("bean");
        ResLiveListBean rooms = liveList();
        LiveInfoBean firstOnline = null;
        for (LiveInfoBean room : rooms.getResponse().getData().getList()) {
            if (room.getIs_online() == 1 && firstOnline == null) {
                firstOnline = room;
            }
        }
        assertEquals(firstOnline.getTitle(), bean.getTitle());
        assertEquals(rooms.getResponse().getData().getDisable_user(), live.getIntent().getStringArrayListExtra("list"));
        assertTrue(AppHost.shows(live, bean.getLecturer()));
    }

    /** Job 41, rule: without a login the live image opens no room; the app goes to the Discover tab. */
    @Test
    public void liveImageWithoutLoginOpensNoRoom() throws Exception {
        MainActivity main = AppHost.start(MainActivity.class);
        tapLiveImage(main);
        AppHost.waitFor("the Discover tab", () -> main.findViewById(R.id.rb_live) != null
                && ((android.widget.RadioButton) main.findViewById(R.id.rb_live)).isChecked());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /** Job 42: watching a room: the stream plays, the header lists products, the analyst tab shows the lecturer. */
    @Test
    public void watchingARoomShowsStreamProductsAndAnalyst() throws Exception {
        AppHost.login();
        LiveInfoBean room = onlineRoom();
        LiveActivity live = openRoom(room);
        AppHost.waitFor("the stream", () -> live.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        assertTrue(AppHost.shows(live, room.getLecturer()));
        assertTrue(AppHost.shows(live, room.getPrompt()));
        AppHost.waitFor("the header products",
                () -> ((android.widget.AdapterView<?>) live.findViewById(R.id.lv_app_list)).getAdapter().getCount() > 0);

        live.findViewById(R.id.rb_analyst).performClick();
        AppHost.pump(300);
        assertTrue(AppHost.shows(live, "[" + room.getLecturer_rank() + "] " + room.getLecturer()));
        assertTrue(AppHost.shows(live, room.getDescription().split(",")[0]));
        assertTrue(AppHost.shows(live, room.getLive_timespan().get(0).getTimespan()));
    }

    /** Job 42: the text-live tab shows what the analyst writes to the room's text-live path, newest first. */
    @Test
    public void textLiveShowsTheRoomsEntriesNewestFirst() throws Exception {
        AppHost.login();
        LiveInfoBean room = onlineRoom();
        LiveActivity live = openRoom(room);
        live.findViewById(R.id.rb_text_live).performClick();
        String first = "开盘提示" + System.nanoTime();
        String second = "止盈提示" + System.nanoTime();
        analystWrites(room.getText_live(), first);
        analystWrites(room.getText_live(), second);
        AppHost.waitFor("the entries", () -> AppHost.shows(live, second));
        ListView list = null;
        for (androidx.fragment.app.Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f instanceof TextLiveFragment) {
                list = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_message_list)).getRefreshableView();
            }
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MessageBean) {
                shown.add(((MessageBean) list.getAdapter().getItem(i)).getContent());
            }
        }
        assertEquals(Arrays.asList(second, first), shown.subList(0, 2));
    }

    /** Job 43: a message sent in the chat reaches another listener of the room, its sensitive words masked. */
    @Test
    public void chatMessageReachesAnotherListenerMasked() throws Exception {
        AppHost.login();
        LiveInfoBean room = onlineRoom();
        LiveActivity other = openRoom(room);
        LiveActivity sender = openRoom(room);
        String tag = "行情" + System.nanoTime();
        EditText input = sender.findViewById(R.id.et_content);
        input.setText(tag + "别信赌博");
        sender.findViewById(R.id.bt_send).performClick();
        assertEquals("", input.getText().toString());
        AppHost.waitFor("the message", () -> AppHost.shows(other, tag + "别信**"));
        assertTrue(AppHost.shows(other, UserUtil.getNickName(AppHost.app())));
    }

    /** Job 43, rules: a muted user cannot speak; blank text is not sent. */
    @Test
    public void mutedUserAndBlankTextAreRefused() throws Exception {
        AppHost.login("13900000003", "123456");
        LiveInfoBean room = onlineRoom();
        LiveActivity listener = openRoom(room);
        LiveActivity live = openRoom(room);
        String tag = "刷屏" + System.nanoTime();
        EditText input = live.findViewById(R.id.et_content);
        input.setText(tag);
        live.findViewById(R.id.bt_send).performClick();
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
        AppHost.pump(300);
        assertFalse(AppHost.shows(listener, tag));

        input.setText("   ");
        live.findViewById(R.id.bt_send).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Job 22 from a room: 平仓 for a user who holds nothing in the venue shows the empty list. */
    @Test
    public void sellInARoomWithNoPositionShowsTheEmptyList() throws Exception {
        AppHost.login("13900000002", "123456");
        LiveActivity live = openRoom(onlineRoom());
        live.findViewById(R.id.bt_sell_order).performClick();
        View sell = live.findViewById(R.id.dialog_sell_order);
        AppHost.waitFor("the sell list", () -> sell.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, sell.findViewById(R.id.rl_no_order).getVisibility());
    }

    private static void tapLiveImage(MainActivity main) {
        AppHost.waitFor("the live block", () -> main.findViewById(R.id.iv_live_image) != null);
        main.findViewById(R.id.iv_live_image).performClick();
    }

    private static ResLiveListBean liveList() {
        AtomicReference<ResLiveListBean> out = new AtomicReference<>();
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
        for (LiveInfoBean room : liveList().getResponse().getData().getList()) {
            if (room.getIs_online() == 1) {
                return room;
            }
        }
        throw new AssertionError("no room on air");
    }

    /** Opens the room as HomePageFragment does: the room and the server's muted users as extras. */
    private static LiveActivity openRoom(LiveInfoBean room) {
        Intent intent = new Intent(AppHost.app(), LiveActivity.class);
        intent.putExtra("bean", room);
        intent.putStringArrayListExtra("list", liveList().getResponse().getData().getDisable_user());
        return AppHost.start(LiveActivity.class, intent);
    }

    /** The analyst's console writes a text-live entry to the room's path in the sync service. */
    private static void analystWrites(String path, String content) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("content", content);
        entry.put("time", System.currentTimeMillis());
        TelteriaSync.getInstance().getReference(path).push().setValue(entry);
    }
}
