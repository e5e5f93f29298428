/*
 * Runs a chat room on a realtime sync reference. setRoomInfo supplies the muted user ids and the
 * room path, and initVariable then subscribes to the room's newest messages, with this fragment as
 * the child listener. Every incoming child is checked by key against messageList, skipped if its
 * sender is muted, and kept sorted by key. Pulling down asks for the page before the oldest loaded
 * message through a second listener. Sending pushes a new child, and that child comes back through
 * the same listener path.
 */
package com.fenvolin.operate.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.ChatRoomAdapter;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.model.MessageBean;
import com.fenvolin.operate.utils.SensitivewordFilter;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;
import com.telteria.client.ChildEventListener;
import com.telteria.client.DataSnapshot;
import com.telteria.client.SyncError;
import com.telteria.client.SyncReference;
import com.telteria.client.TelteriaSync;
import com.telteria.wilddogcore.TelteriaApp;
import com.telteria.wilddogcore.TelteriaOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomFragment extends BaseFragment implements ChildEventListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private EditText et_content;
    private Button bt_send;
    private PullToRefreshListView lv_message_list;
    private ChatRoomAdapter mAdapter;
    private List<MessageBean> messageList = new ArrayList<>();
    /**
     * User ids whose incoming messages are dropped and who are refused when they try to send.
     */
    private List<String> mDisUserList = new ArrayList<>();
    /**
     * Row to select after older messages arrive. It is reset to 1 on each pull-down and goes up by
     * one per inserted message, so after 5 older messages it is 6.
     */
    private int scrollIndex = 1;
    /**
     * Size of the first page: the newest 15 messages by key.
     */
    private final int PAGE_SIZE = 15;

    @Override
    protected void initVariable() {
        ILoadingLayout startLabels = lv_message_list.getLoadingLayoutProxy(true, false);
        // Empty labels hide the pull-down text.
        startLabels.setPullLabel("");
        startLabels.setReleaseLabel("");
        startLabels.setRefreshingLabel("");
        getLastTalk();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_chat_room;
    }

    @Override
    protected void findViews(View rootView) {
        et_content = (EditText) rootView.findViewById(R.id.et_content);
        bt_send = (Button) rootView.findViewById(R.id.bt_send);
        lv_message_list = (PullToRefreshListView) rootView.findViewById(R.id.lv_message_list);
    }

    @Override
    protected void setListensers() {
        bt_send.setOnClickListener(this);
        lv_message_list.setOnRefreshListener(this);
    }


    /**
     * Runs the delayed page request and the 3-second spinner timeout for the pull-down.
     */
    private Handler handler = new Handler();

    /**
     * Replaces the muted list rather than merging it. A null roomName keeps the current name, and
     * while that name is empty getLastTalk subscribes to nothing.
     */
    public void setRoomInfo(List<String> disUserList,String roomName) {
        mDisUserList.clear();
        mDisUserList.addAll(disUserList);
        if (roomName!=null){
            mRoomName = roomName;
        }
    }

    private SyncReference ref;
    private String mRoomName="";
    private SensitivewordFilter sensitivewordFilter;

    /**
     * Does nothing until a room name is set, so ref and mAdapter stay null until then. Otherwise
     * it sets up the sync app from the sync_url string resource, takes the reference at the room's
     * path, and binds the adapter over messageList.
     */
    private void getLastTalk() {
        if (!mRoomName.isEmpty()) {
            TelteriaOptions options = new TelteriaOptions.Builder().setSyncUrl(mContext.getString(R.string.sync_url)).build();
            TelteriaApp.initializeApp(mContext, options);
            ref = TelteriaSync.getInstance().getReference(mRoomName);
            mAdapter = new ChatRoomAdapter(mContext, messageList);
            lv_message_list.setAdapter(mAdapter);
            // The listener stays attached, so it gets the newest 15 children and then each child
            // pushed later.
            ref.orderByKey().limitToLast(PAGE_SIZE).addChildEventListener(this);

        }


    }


    /**
     * Message times come from the sync repo's server clock, not the device clock, so ordering does
     * not depend on the phone's time setting.
     */
    private long getServerTime() {
        return ref.getRepo().getServerTime();
    }


    private void sendTextMessage(String content) {
        // The filter is created on the first send and reused after that.
        if (sensitivewordFilter == null) {
            sensitivewordFilter = new SensitivewordFilter(mContext);

        }
        // A muted user only sees the toast, and nothing is written.
        if (mDisUserList.contains(UserUtil.getUid(mContext))) {
            ToastUtil.showToast(mContext, "您已被禁言");
        } else {
            Map<String, Object> map = new HashMap<>();
            String nickName = UserUtil.getNickName(mContext);
            // A known prefix followed by a long name is cut to the prefix plus the last 4
            // characters, so "小白_abcdefgh" is stored as "小白_efgh". Other names are sent as they
            // are.
            if (nickName.startsWith("淘金易购_") && nickName.length() > 7) {
                nickName = "淘金易购_" + nickName.substring(nickName.length() - 4);
            } else if (nickName.startsWith("小白_") && nickName.length() > 7) {
                nickName = "小白_" + nickName.substring(nickName.length() - 4);
            } else if (nickName.startsWith("简易_") && nickName.length() > 7) {
                nickName = "简易_" + nickName.substring(nickName.length() - 4);
            }
            map.put("name", nickName);
            // The stored content is the filter's output, with matches replaced by "*".
            map.put("content", sensitivewordFilter.replaceSensitiveWord(content, 1, "*"));
            map.put("time", getServerTime());
            map.put("uid", UserUtil.getUid(mContext));
            // Writes the map as a new child and does not touch messageList; the message appears
            // when onChildAdded delivers it.
            ref.push().setValue(map);
            // Reports a "send_message" event to analytics once the write has been issued.
            MobclickAgent.onEvent(mContext, "send_message");
        }
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        try {

            // Skips children already shown. This matters because pushes, first-page loads and
            // pull-down pages can all deliver the same key.
            for (MessageBean messageBean : messageList) {
                if (messageBean.getKey().equals(dataSnapshot.getKey())) {
                    return;
                }
            }

            // A missing field makes toString throw, and a non-Long time makes the cast throw.
            // Either is caught below, so that message is skipped.
            MessageBean messageBean = new MessageBean(dataSnapshot.child("name").getValue().toString(), dataSnapshot.child("content").getValue().toString(), dataSnapshot.child("uid").getValue().toString(), dataSnapshot.getKey(), (long) dataSnapshot.child("time").getValue());

            if (!mDisUserList.contains(messageBean.getUid())) {
                messageList.add(messageBean);
                mAdapter.notifyDataSetChanged();
                // Selecting the row at messageList.size() scrolls the list to the bottom, onto the
                // newest message.
                lv_message_list.getRefreshableView().setSelection(messageList.size());

                // Keeps the list in key order so that messageList.get(0) is the oldest key, which
                // the pull-down uses as its endAt bound.
                Collections.sort(messageList, new ComparatorMessage());

                // A live message that arrives during a pull-down also ends the spinner.
                if (lv_message_list.isRefreshing()) {
                    lv_message_list.onRefreshComplete();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {

    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public void onCancelled(SyncError error) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        scrollIndex = 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no messages loaded there is no key to page from, so only the 3-second
                    // timeout below ends the spinner.
                    if (messageList.size() > 0) {
                        // Pages back from the oldest loaded key; endAt includes that key, so 16
                        // yields up to 15 older messages plus one duplicate that the key check
                        // drops. The page before is loaded already and its listener goes.
                        ref.removeEventListener(pullDownChildAddListener);
                        ref.orderByKey().endAt(messageList.get(0).getKey()).limitToLast(16).addChildEventListener(pullDownChildAddListener);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, 1000);

        //为了防止极端情况下刷新不回来，3秒后结束刷新状态
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lv_message_list.isRefreshing()) {
                    lv_message_list.onRefreshComplete();
                }

            }
        }, 3000);

    }


    /**
     * Listens to the latest pull-down's page; each new message it inserts moves the selection one
     * row further down.
     */
    ChildEventListener pullDownChildAddListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            try {
                for (MessageBean messageBean : messageList) {
                    if (messageBean.getKey().equals(dataSnapshot.getKey())) {
                        return;
                    }
                }

                // As in the live listener, a missing field or a non-long time skips that message.
                MessageBean messageBean = new MessageBean(dataSnapshot.child("name").getValue().toString(), dataSnapshot.child("content").getValue().toString(), dataSnapshot.child("uid").getValue().toString(), dataSnapshot.getKey(), (long) dataSnapshot.child("time").getValue());

                // Muted senders are skipped here as well, and in that case the spinner is not
                // closed by this callback.
                if (!mDisUserList.contains(messageBean.getUid())) {
                    messageList.add(messageBean);
                    scrollIndex = scrollIndex + 1;
                    // Older messages sort to the front, which is why the selection row is taken
                    // from scrollIndex and not from the list size.
                    Collections.sort(messageList, new ComparatorMessage());
                    mAdapter.notifyDataSetChanged();
                    // Called for each inserted message; the first call ends the refresh, and the
                    // later ones come while it is no longer refreshing.
                    lv_message_list.onRefreshComplete();
                    lv_message_list.getRefreshableView().setSelection(scrollIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
        }

        @Override
        public void onCancelled(SyncError error) {
        }
    };

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Detaches both listeners so no callback touches the views after destruction. ref is null when
     * no room name was ever set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ref != null) {
            ref.removeEventListener(this);
            ref.removeEventListener(pullDownChildAddListener);
        }
    }


    @Override
    public void onClick(View v) {
        // The blank check uses the trimmed text, but the untrimmed text is sent, so leading and
        // trailing spaces are kept.
        if (!et_content.getText().toString().trim().isEmpty()) {
            sendTextMessage(et_content.getText().toString());
            et_content.setText("");
        } else {
            // Blank input shows an empty-content toast and leaves the field as it is.
            ToastUtil.showToast(mContext, "发送内容不能为空");
        }
    }


    /**
     * Orders by the keys' String.compareTo, so lexicographically smaller keys come first.
     */
    class ComparatorMessage implements Comparator<MessageBean> {

        @Override
        public int compare(MessageBean lhs, MessageBean rhs) {

            return lhs.getKey().compareTo(rhs.getKey());
        }

    }

}
