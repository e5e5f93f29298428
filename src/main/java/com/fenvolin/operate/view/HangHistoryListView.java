/*
 * Tab view that lists orders for the application's current app id and keeps each app id's last
 * server reply in a map, so switching back shows that list at once. onResume reads the app id,
 * shows the cached list or an empty one, and always asks the server again; pull-down runs the same
 * fetch. The shown list is a single ArrayList handed to the adapter and only edited in place, so
 * the screen changes by clearing, adding and notifying. Each reply is tagged with the app id that
 * was current when it was sent and updates the screen only if that id is still current.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.HangHistoryAdapter;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.OrderInfoBean;
import com.fenvolin.operate.model.ResNoManualOrderBean;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HangHistoryListView extends MyTabView {
	private Context mContext;
	private View mView;

	private View rl_no_order;
	private PullToRefreshListView lv_order_list;

	private HangHistoryAdapter mAdapter;

	/**
	 * Cache from app id to the list in its last reply; a null value means that reply had no data,
	 * and onResume treats it like a missing entry.
	 */
	private Map<String, List<OrderInfoBean>> mOrderMap = new HashMap<String, List<OrderInfoBean>>();
	/**
	 * Backing list given to the adapter; it is never reassigned, only cleared and refilled.
	 */
	private List<OrderInfoBean> mOrderList = new ArrayList<OrderInfoBean>();
	/**
	 * Replaced from the application on each resume; a response is cached under the value that was
	 * current when its request was sent.
	 */
	private String mAppid = "1";

	private Handler mHandler = new Handler();

	public HangHistoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.view_hang_list, this, true);
		init();
	}

	@Override
	public void onResume() {
		// Ends any pull-refresh indicator still showing from before the pause.
		completeRefresh();
		mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();

		if (getVisibility() != GONE) {
			// A user who is not logged in gets an empty list and the application's logout.
			if (!UserUtil.getIsLogin(mContext)) {
				clear();
				((MyApplication) mContext.getApplicationContext()).logout(mContext);
			} else {
				rl_no_order.setVisibility(GONE);
				// A null entry, whether never fetched or fetched with no data, shows an empty list
				// until the reply arrives.
				if (mOrderMap.get(mAppid) == null) {
					clear();
				} else {
					mOrderList.clear();
					mOrderList.addAll(mOrderMap.get(mAppid));
					mAdapter.notifyDataSetChanged();
				}
				// The server is asked again even when a cached list was shown.
				getHangHistoryList();
			}
		}

	}

	private void clear() {
		mOrderList.clear();
		mAdapter.notifyDataSetChanged();
		// Only hides the empty-state view; a successful reply with no orders is what shows it.
		rl_no_order.setVisibility(GONE);
	}

	private void init() {
		rl_no_order = mView.findViewById(R.id.rl_no_order);
		lv_order_list = (PullToRefreshListView) mView.findViewById(R.id.lv_order_list);

		mAdapter = new HangHistoryAdapter(mContext, mOrderList);
		lv_order_list.setAdapter(mAdapter);

		lv_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHangHistoryList();
			}
		});

	}

	@Override
	public void onPriceChange() {
		if (getVisibility() == VISIBLE) {
			if (mOrderList.size() > 0) {

			}
		}
	}

	private void getHangHistoryList() {
		TradeAction api = new TradeAction(mContext);
		JSONObject json = new JSONObject();

		// showDialog is true only when nothing is on screen, so refreshing a list already shown
		// passes false.
		boolean showDialog = mOrderList.size() == 0 ? true : false;
		// Captured so the reply can tell whether the app id changed while the request was in
		// flight.
		final String appId = mAppid;
		api.getHangHistoryList(json, showDialog, new BaseNetCallBack<ResNoManualOrderBean>() {

			@Override
			public void onSuccess(ResNoManualOrderBean response) {
				completeRefresh();
				// A reply for an app the user has left since is kept for that app only.
				if (!appId.equals(mAppid)) {
					mOrderMap.put(appId, response.getResponse().getData() != null ? response.getResponse().getData().getList() : null);
					return;
				}
				clear();
				if (response.getResponse().getData() != null) {
					mOrderMap.put(mAppid, response.getResponse().getData().getList());
					mOrderList.addAll(mOrderMap.get(mAppid));
					mAdapter.notifyDataSetChanged();
				} else {
					mOrderMap.put(mAppid, null);
				}
				// The empty-state view appears only when a reply for the current app id leaves the
				// list empty.
				if (mOrderList.size() > 0) {
					rl_no_order.setVisibility(GONE);
				} else {
					rl_no_order.setVisibility(VISIBLE);
				}
			}

			@Override
			public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				completeRefresh();
			}

			@Override
			public void onLogout() {
				completeRefresh();
				clear();
			}
		});
	}

	private void completeRefresh() {
		if (lv_order_list.isRefreshing()) {
			// Closes the indicator one second later rather than at once; nothing happens if it is
			// not refreshing.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					lv_order_list.onRefreshComplete();
				}
			}, 1000);
		}
	}
}
