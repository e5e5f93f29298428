/*
 * Shows the account's total balance and a paged money log, and routes the ticket, recharge and
 * withdraw buttons to their screens. Pull-down and each visible resume fetch the balance and page
 * 1, while pull-up asks for the page after mCurrentPage. Log lists are cached per app id in
 * mMoneyMap, so a resume can show earlier data before the new response lands. Whenever a callback
 * reports a logout, the balance and list are cleared.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.BeforeRechargeActivity;
import com.fenvolin.operate.activity.BindWithDrawActivity;
import com.fenvolin.operate.activity.RealNameActivity;
import com.fenvolin.operate.activity.RechargeActivity;
import com.fenvolin.operate.activity.TicketListActivity;
import com.fenvolin.operate.activity.WithDrawalActivity;
import com.fenvolin.operate.adapter.RechargeHistoryAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.MoneyLogBean;
import com.fenvolin.operate.model.RealNameBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResMoneyLogListBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FundRecordView extends MyTabView implements View.OnClickListener {

    private Context mContext;
    private View mView;

    private TextView tv_account_balance;
    private TextView tv_ticket;
    private TextView tv_recharge;
    private TextView tv_withdraw;
    private PullToRefreshListView lv_fund_record;
    private View rl_no_order;
    private RechargeHistoryAdapter mAdapter;

    /**
     * Log list cached per app id; read by onResume to fill the screen before the fetch returns.
     */
    private Map<String, List<MoneyLogBean>> mMoneyMap = new HashMap<>();
    private List<MoneyLogBean> mList = new ArrayList<>();
    private String mAppid = "1";

    private Handler mHandler = new Handler();

    /**
     * Last page loaded successfully; it changes only in onSuccess, so a failed pull-up retries the
     * same next page.
     */
    private int mCurrentPage = 1;

    public FundRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.view_fund_record, this, true);

        tv_account_balance = (TextView) mView.findViewById(R.id.tv_account_balance);
        tv_ticket = (TextView) mView.findViewById(R.id.tv_ticket);
        tv_recharge = (TextView) mView.findViewById(R.id.tv_recharge);
        tv_withdraw = (TextView) mView.findViewById(R.id.tv_withdraw);
        lv_fund_record = (PullToRefreshListView) mView.findViewById(R.id.lv_fund_record);
        // BOTH lets the list be pulled down to reload and pulled up to load more.
        lv_fund_record.setMode(PullToRefreshBase.Mode.BOTH);
        rl_no_order = mView.findViewById(R.id.rl_no_order);

        mAdapter = new RechargeHistoryAdapter(mContext, mList);
        lv_fund_record.setAdapter(mAdapter);

        tv_ticket.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);

        lv_fund_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down refreshes the balance too and restarts the log from page 1.
                getAccountInfo();
                getMoneyList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with mCurrentPage at 2 this requests page 3.
                getMoneyList(mCurrentPage + 1);
            }
        });
    }

    @Override
    public void onResume() {
        // Ends any refresh animation still running from before the pause.
        completeRefresh();
        mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();
        if (getVisibility() != GONE) {
            // A logged-out user sees an emptied screen and is sent through the application's
            // logout.
            if (!UserUtil.getIsLogin(mContext)) {
                clear();
                ((MyApplication) mContext.getApplicationContext()).logout(mContext);
            } else {
                rl_no_order.setVisibility(GONE);
                // Shows the cached list for this app, or an empty one, while page 1 is fetched.
                if (mMoneyMap.get(mAppid) == null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mList.clear();
                    mList.addAll(mMoneyMap.get(mAppid));
                    mAdapter.notifyDataSetChanged();
                }
                // The stored total is shown at once and replaced when getAccountInfo returns.
                tv_account_balance.setText(UserUtil.getTotalBalance(mContext));
                getAccountInfo();
                getMoneyList(1);
            }
        }
    }

    /**
     * Empties the balance and list and also hides the empty-state view, so nothing is shown until
     * data arrives.
     */
    private void clear() {
        tv_account_balance.setText("");
        mList.clear();
        mAdapter.notifyDataSetChanged();
        rl_no_order.setVisibility(GONE);
    }

    public void getMoneyList(final int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            // The request body carries only the page number; the second argument is true only
            // while the list is empty.
            new UserAction(mContext).getUserMoneyLog(jsonObject, mList.size() == 0, new BaseNetCallBack<ResMoneyLogListBean>() {
                @Override
                public void onSuccess(ResMoneyLogListBean result) {
                    completeRefresh();
                    // Page 1 replaces the list; any other page is appended to it.
                    if (page==1){
                        mList.clear();
                    }
                    // With no data, nothing is appended and the cache entry is set to null, so if
                    // page 1 had cleared the list the empty-state view appears.
                    if (result.getResponse().getData() != null) {
                        mMoneyMap.put(mAppid, result.getResponse().getData().getList());
                        mList.addAll(result.getResponse().getData().getList());
                    } else {
                        mMoneyMap.put(mAppid, null);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The empty-state view depends on the whole list, not on this page alone.
                    if (mList.size() > 0) {
                        rl_no_order.setVisibility(GONE);
                    } else {
                        rl_no_order.setVisibility(VISIBLE);
                    }
                    // Recorded only after success, so the next pull-up asks for page + 1 of this
                    // one.
                    mCurrentPage = page;
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    completeRefresh();
                }

                // A logout reported on this request clears the screen like a logged-out resume.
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

    /**
     * Acts only if the animation is running at call time; completion is posted one second later.
     */
    private void completeRefresh() {
        if (lv_fund_record.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_fund_record.onRefreshComplete();
                }
            }, 1000);
        }
    }

    private void getAccountInfo() {
        // Passes false as the second argument, unlike the order view's account call.
        new UserAction(mContext).getAccountInfo(new JSONObject(), false, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean result) {
                // The total is shown and stored, and the available balance is stored for other
                // screens.
                String available = result.getResponse().getData().getAvailable_balance();
                String total = result.getResponse().getData().getTotal_balance();
                tv_account_balance.setText(total);
                UserUtil.setAvailableBalance(mContext, available);
                UserUtil.setTotalBalance(mContext, total);
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }

            // A logout reported here clears the balance and list.
            @Override
            public void onLogout() {
                clear();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Recharge and withdraw check login first, while the ticket screen opens without a check.
        switch (view.getId()) {
            case R.id.tv_recharge:
                if (!UserUtil.getIsLogin(mContext)) {
                    clear();
                    ((MyApplication) mContext.getApplicationContext()).logout(mContext);
                } else {
                    // App id "1" goes straight to RechargeActivity, any other id to
                    // BeforeRechargeActivity.
                    if (mAppid.equals("1")) {
                        ((BaseActivity) mContext).gotoActivity(mContext, RechargeActivity.class, null);
                    } else {
                        ((BaseActivity) mContext).gotoActivity(mContext, BeforeRechargeActivity.class, null);
                    }
                }
                break;
            case R.id.tv_ticket:
                ((BaseActivity) mContext).gotoActivity(mContext, TicketListActivity.class, null);
                break;
            case R.id.tv_withdraw:
                if (!UserUtil.getIsLogin(mContext)) {
                    clear();
                    ((MyApplication) mContext.getApplicationContext()).logout(mContext);
                } else {
                    // App "3" opens withdrawal directly, apps "2", "4", "5" and "6" check the
                    // real-name status first, and any other id, "1" included, does nothing.
                    if (mAppid.equals("3")) {
                        ((BaseActivity) mContext).gotoActivity(mContext, WithDrawalActivity.class, null);
                    } else if (mAppid.equals("2") || mAppid.equals("4") || mAppid.equals("5") || mAppid.equals("6")) {
                        getRealName();
                    }
                }
                break;
        }
    }

    private void getRealName() {
        new UserAction(mContext).getRealName(new JSONObject(), new BaseNetCallBack<RealNameBean>() {
            @Override
            public void onSuccess(RealNameBean result) {
                // Status 1 opens the withdrawal binding screen; any other status sends the user to
                // real-name entry, and a failure leaves the screen as it is.
                if (result.getResponse().getData().getStatus() == 1) {
                    ((BaseActivity) mContext).gotoActivity(mContext, BindWithDrawActivity.class, null);
                } else {
                    ((BaseActivity) mContext).gotoActivity(mContext, RealNameActivity.class, null);
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }
}
