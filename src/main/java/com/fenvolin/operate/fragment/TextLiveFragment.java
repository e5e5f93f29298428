/*
 * Shows a live text chat for one room from a realtime sync service: the newest PAGE_SIZE messages
 * are loaded and kept live through this fragment's own ChildEventListener, and a pull-up loads
 * older pages through pullUpChildAddListener. setLiveInfo must set the room before initVariable
 * runs, or nothing loads. Both listeners add to messageList, skip keys already present and re-sort
 * the list with the largest key first before notifying TextLiveAdapter. onDestroy removes both
 * listeners.
 */
package com.fenvolin.operate.fragment;

import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.TextLiveAdapter;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.model.MessageBean;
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
import java.util.List;

public class TextLiveFragment extends BaseFragment implements ChildEventListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView lv_message_list;
    private List<MessageBean> messageList = new ArrayList<>();
    private TextLiveAdapter mAdapter;
    private SyncReference ref;
    /**
     * Size of the first window of messages and of each older page.
     */
    private final int PAGE_SIZE = 15;
    private Handler handler = new Handler();
    /**
     * An empty name means no room; setLiveInfo ignores null, so this field is never null.
     */
    private String mRoomName = "";

    @Override
    protected void initVariable() {
        getLastTalk();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_text_live;
    }

    @Override
    protected void findViews(View rootView) {
        lv_message_list = (PullToRefreshListView) rootView.findViewById(R.id.lv_message_list);
    }

    @Override
    protected void setListensers() {
        lv_message_list.setOnRefreshListener(this);
    }

    public void setLiveInfo(String roomName) {
        if (roomName != null) {
            mRoomName = roomName;
        }
    }

    /**
     * An empty room name does nothing, leaving ref null and the list without an adapter.
     */
    private void getLastTalk() {
        if (!mRoomName.isEmpty()) {
            // The sync service's address is a setting (settings.xml); the app is initialized each
            // time this runs.
            TelteriaOptions options = new TelteriaOptions.Builder().setSyncUrl(mContext.getString(R.string.sync_url)).build();
            TelteriaApp.initializeApp(mContext, options);
            ref = TelteriaSync.getInstance().getReference(mRoomName);
            // BOTH turns on pull-down and pull-up.
            lv_message_list.setMode(PullToRefreshBase.Mode.BOTH);
            mAdapter = new TextLiveAdapter(mContext, messageList);
            lv_message_list.setAdapter(mAdapter);
            // Listens to the last PAGE_SIZE keys; onChildAdded then runs for each of them and for
            // every message added later.
            ref.orderByKey().limitToLast(PAGE_SIZE).addChildEventListener(this);
        }
    }

    /**
     * Duplicate keys are skipped by a linear scan. A missing content or time field, or a time that
     * is not a Long, throws and is caught, so that message is skipped.
     */
    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        try {
            for (MessageBean message : messageList) {
                if (message.getKey().equals(dataSnapshot.getKey())) return;
            }
            MessageBean bean = new MessageBean(dataSnapshot.child("content").getValue().toString(), dataSnapshot.getKey(), (long) dataSnapshot.child("time").getValue());
            messageList.add(bean);
            // Sorting after each insert keeps the largest key first, e.g. keys a, c, b are listed
            // as c, b, a.
            Collections.sort(messageList, new ComparatorMessage());
            mAdapter.notifyDataSetChanged();
            // Jumps to the top, where the largest key sits.
            lv_message_list.getRefreshableView().setSelection(0);
            if (lv_message_list.isRefreshing()) {
                lv_message_list.onRefreshComplete();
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

    /**
     * Pull-down loads nothing, since live messages already arrive through onChildAdded; it only
     * closes the indicator after one second.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lv_message_list.isRefreshing()) {
                    lv_message_list.onRefreshComplete();
                }
            }
        }, 1000);
    }

    /**
     * Kept in a field so onPullUpToRefresh and onDestroy remove the same instance.
     */
    private ChildEventListener pullUpChildAddListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
            // The same duplicate check as onChildAdded; as there, a missing content or time field
            // skips that message.
            try {
                for (MessageBean message : messageList) {
                    if (message.getKey().equals(dataSnapshot.getKey())) {
                        return;
                    }
                }
                MessageBean bean = new MessageBean(dataSnapshot.child("content").getValue().toString(), dataSnapshot.getKey(), (long) dataSnapshot.child("time").getValue());
                messageList.add(bean);
                Collections.sort(messageList, new ComparatorMessage());
                mAdapter.notifyDataSetChanged();
                // Ends the spinner as soon as the first older message is added.
                lv_message_list.onRefreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

        }

        @Override
        public void onCancelled(SyncError syncError) {

        }
    };

    /**
     * After one second it queries the page before the oldest loaded message; the list is sorted
     * largest key first, so the oldest is its last entry. An empty list loads nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (messageList.size() > 0) {
                        // Asks for the PAGE_SIZE keys up to and including the oldest loaded one;
                        // that boundary key is already in the list and gets dropped. The page
                        // before is loaded already and its listener goes.
                        ref.removeEventListener(pullUpChildAddListener);
                        ref.orderByKey().endAt(messageList.get(messageList.size() - 1).getKey()).limitToLast(PAGE_SIZE).addChildEventListener(pullUpChildAddListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        // Closes the indicator after two seconds in case no older message arrives, e.g. when the
        // start of the room has been reached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lv_message_list.isRefreshing()) {
                    lv_message_list.onRefreshComplete();
                }
            }
        }, 2000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a room name that was never set, where getLastTalk never created
        // ref.
        if (ref != null) {
            ref.removeEventListener(this);
            ref.removeEventListener(pullUpChildAddListener);
        }
    }

    /**
     * Orders keys in descending string order.
     */
    class ComparatorMessage implements Comparator<MessageBean> {
        @Override
        public int compare(MessageBean lhs, MessageBean rhs) {
            return rhs.getKey().compareTo(lhs.getKey());
        }
    }
}
