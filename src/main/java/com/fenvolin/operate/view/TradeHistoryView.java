/*
 * Shows the user's order history in a pull-to-refresh expandable list and keeps the last fetched
 * list for each app id in mOrderMap. onResume reads the current app id, shows that app's cached
 * orders at once, then requests a fresh list, and a pull-down also requests one. A reply whose app
 * id no longer matches the current one only updates the cache. Any reply or failure ends the
 * refresh spinner one second later.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.TradeDetailsAdapter;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.OrderListItemBean;
import com.fenvolin.operate.model.ResHistoryOrderListBean;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeHistoryView extends MyTabView {
    private PullToRefreshExpandableListView lv_trade_detail;
    private TradeDetailsAdapter mAdapter;
    /**
     * Keyed by app id. An app mapped to null and an app never fetched look the same to onResume,
     * which clears the list for both.
     */
    private Map<String, List<OrderListItemBean>> mOrderMap = new HashMap<>();
    /**
     * The adapter holds this same instance, so the list is only cleared and refilled in place
     * before notifyDataSetChanged is called.
     */
    private List<OrderListItemBean> mList = new ArrayList<OrderListItemBean>();
    private View rl_no_order;
    private String mAppid = "1";
    private Context mContext;
    private View mView;
    private Handler mHandler = new Handler();

    public TradeHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.view_trade_detail, this, true);
        rl_no_order = mView.findViewById(R.id.rl_no_order);

        lv_trade_detail = (PullToRefreshExpandableListView) mView.findViewById(R.id.lv_trade_detail);

        mAdapter = new TradeDetailsAdapter(mList, mContext);

        // A null indicator hides the default expand arrow on group rows.
        lv_trade_detail.getRefreshableView().setGroupIndicator(null);

        lv_trade_detail.getRefreshableView().setAdapter(mAdapter);

        lv_trade_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                getOrderHistory();
            }

            // Pull-up has no action, since the request already asks for 10000 items on one page.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });
    }

    @Override
    public void onResume() {
        // Ends a spinner left over from a refresh that started before the view was paused.
        completeRefresh();
        mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();
        // Nothing happens while the view is GONE, so a hidden tab neither logs out nor fetches.
        if (getVisibility() != View.GONE) {
            if (!UserUtil.getIsLogin(mContext)) {
                clear();
                ((MyApplication) mContext.getApplicationContext()).logout(mContext);
            } else {
                rl_no_order.setVisibility(View.GONE);
                // There is no cached list for this app, so the previous app's orders are removed
                // instead of being shown under the new app.
                if (mOrderMap.get(mAppid) == null) {
                    clear();
                } else {
                    mList.clear();
                    mList.addAll(mOrderMap.get(mAppid));
                    mAdapter.notifyDataSetChanged();
                }
                // Runs even when a cached list was shown, so the cache only fills the gap until
                // the reply arrives.
                getOrderHistory();
            }
        }
    }

    private void clear() {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        rl_no_order.setVisibility(View.GONE);
    }

    public void getOrderHistory() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", 1);
            jsonObject.put("page_count", 10000);
            // Captures the app id at send time, so onSuccess can tell whether the user switched
            // apps while waiting.
            final String appId = mAppid;
            // The flag is true only when nothing is on screen yet.
            new TradeAction(mContext).getOrderList(jsonObject, mList.size() == 0, new BaseNetCallBack<ResHistoryOrderListBean>() {

                @Override
                public void onSuccess(ResHistoryOrderListBean paramT) {
                    completeRefresh();
                    // A reply for an app the user has left since is kept for that app only.
                    if (!appId.equals(mAppid)) {
                        // Stores the reply under the app it was sent for and leaves the list on
                        // screen untouched.
                        mOrderMap.put(appId, paramT.getResponse().getData() != null ? paramT.getResponse().getData().getList() : null);
                        return;
                    }
                    mList.clear();
                    if (paramT.getResponse().getData() != null) {
                        mOrderMap.put(mAppid, paramT.getResponse().getData().getList());
                        mList.addAll(paramT.getResponse().getData().getList());
                    } else {
                        // With no data the list stays empty, so the no-order view below becomes
                        // visible.
                        mOrderMap.put(mAppid, null);
                    }
                    mAdapter.notifyDataSetChanged();

                    if (mList.size() > 0) {
                        rl_no_order.setVisibility(View.GONE);
                    } else {
                        rl_no_order.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // A failure only ends the spinner; the current list and cache stay as they
                    // were.
                    completeRefresh();
                }

                @Override
                public void onLogout() {
                    completeRefresh();
                    clear();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void completeRefresh() {
        // Does nothing when no refresh is in progress. Otherwise the spinner stays up for 1000 ms
        // after the reply.
        if (lv_trade_detail.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lv_trade_detail.onRefreshComplete();
                }
            }, 1000);
        }
    }
}
