/*
 * Hosts a trading screen whose radio group switches among five sub-views (create order, order
 * list, pending orders, trade history, fund record) and whose title drop-down lets the user pick
 * among apps fetched from the server. initVariable registers a price-change receiver, makes this
 * fragment the listener of every sub-view, seeds the current app from the application object or a
 * fallback entry, then requests the app list. Data reloads only when both isVisible (from
 * setUserVisibleHint) and isResume (from onResume/onPause) hold, and price broadcasts are
 * forwarded under the same condition. Until the app list has loaded, refreshData re-requests it
 * instead of refreshing sub-views. Picking an app updates mAppid and the application-wide id and
 * name, then rebuilds the drop-down from mAppMap without the chosen entry.
 */
package com.fenvolin.operate.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.MarketActivity;
import com.fenvolin.operate.activity.OrderDetailsActivity;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.AppInfoBean;
import com.fenvolin.operate.model.DialogListener;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResAppListBean;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.CustomerUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.CreateOrderDialog;
import com.fenvolin.operate.view.CreateOrderView;
import com.fenvolin.operate.view.FundRecordView;
import com.fenvolin.operate.view.HangOrderView;
import com.fenvolin.operate.view.MyTabView;
import com.fenvolin.operate.view.OrderListView;
import com.fenvolin.operate.view.TradeHistoryView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TransactionFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, MyTabView.MyTabViewListener, AdapterView.OnItemClickListener, DialogListener {
    /**
     * Checking one of its buttons drives onCheckedChanged, which decides which sub-view is shown.
     */
    private RadioGroup rg_group;
    private RadioButton rb_create_order;
    private RadioButton rb_order_list;
    private RadioButton rb_hang_order;
    private RadioButton rb_trade_history;

    /**
     * Overlay that closes the app drop-down; it is clickable only while ll_down is open, and the
     * other icons are made unclickable for that time.
     */
    private View rl_panel;
    private View ll_down;
    private View iv_question, iv_custom_service;
    private TextView tv_app_name;
    private ListView lv_app_list;
    private MyReceiver myReceiver;
    private ArrayAdapter<AppInfoBean> mAdapter;
    /**
     * Backing list of mAdapter; it holds every known app except the current one, so mAdapter must
     * be notified after each change.
     */
    private List<AppInfoBean> mAppList = new ArrayList<>();//应用列表 除去正在使用的
    /**
     * Every known app keyed by app id, including the current one; mAppList is rebuilt from it and
     * onClickKline reads the current name from it.
     */
    private Map<String, AppInfoBean> mAppMap = new HashMap<>();
    private CreateOrderDialog mCreateOrderDialog;

    private CreateOrderView view_create_order;
    private HangOrderView view_hang_order;
    private OrderListView view_order_list;
    private TradeHistoryView view_trade_history;
    private FundRecordView view_fund_record;

    /**
     * Overwritten in initVariable before any request is made.
     */
    private String mAppid = "4";
    /**
     * Set in onResume and cleared in onPause; combined with isVisible to gate refreshes and price
     * updates.
     */
    private boolean isResume;
    private boolean isVisible;
    /**
     * Stays false until a getAppList response is applied; while false, refreshData fetches the
     * list instead of refreshing sub-views.
     */
    private boolean isGetAppList = false;

    @Override
    protected int setContentView() {
        return R.layout.fragment_transaction;
    }

    @Override
    protected void findViews(View rootView) {
        rg_group = (RadioGroup) rootView.findViewById(R.id.rg_group);
        rb_create_order = (RadioButton) rootView.findViewById(R.id.rb_create_order);
        rb_order_list = (RadioButton) rootView.findViewById(R.id.rb_order_list);
        rb_hang_order = (RadioButton) rootView.findViewById(R.id.rb_hang_order);
        rb_trade_history = (RadioButton) rootView.findViewById(R.id.rb_trade_history);
        view_create_order = (CreateOrderView) rootView.findViewById(R.id.view_create_order);
        view_order_list = (OrderListView) rootView.findViewById(R.id.view_order_list);
        view_hang_order = (HangOrderView) rootView.findViewById(R.id.view_order_hang);
        view_trade_history = (TradeHistoryView) rootView.findViewById(R.id.view_trade_history);
        view_fund_record = (FundRecordView) rootView.findViewById(R.id.view_fund_record);
        rl_panel = rootView.findViewById(R.id.rl_panel);
        ll_down = rootView.findViewById(R.id.ll_down);
        iv_question = rootView.findViewById(R.id.iv_question);
        tv_app_name = (TextView) rootView.findViewById(R.id.tv_app_name);
        iv_custom_service = rootView.findViewById(R.id.iv_custom_service);
        lv_app_list = (ListView) rootView.findViewById(R.id.lv_app_list);
        mCreateOrderDialog = (CreateOrderDialog) rootView.findViewById(R.id.dialog_create_order);
    }

    @Override
    protected void setListensers() {
        rg_group.setOnCheckedChangeListener(this);
        tv_app_name.setOnClickListener(this);
        rl_panel.setOnClickListener(this);
        iv_custom_service.setOnClickListener(this);
        lv_app_list.setOnItemClickListener(this);
        iv_question.setOnClickListener(this);
    }

    @Override
    protected void initVariable() {
        // Registered on mContext here and unregistered in onDestroy, so price updates arrive for
        // the fragment's whole lifetime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tcp_price_change_action");
        myReceiver = new MyReceiver();
        mContext.registerReceiver(myReceiver, intentFilter);

        // Each sub-view reports order, chart and dialog events back to this fragment through the
        // tab-view listener methods below.
        view_create_order.setTabViewListener(this);
        view_order_list.setTabViewListener(this);
        view_hang_order.setTabViewListener(this);
        view_trade_history.setTabViewListener(this);
        view_fund_record.setTabViewListener(this);

        // ArrayAdapter with only a layout resource shows each AppInfoBean through its toString()
        // in the item layout.
        mAdapter = new ArrayAdapter<>(mContext, R.layout.item_app_name, mAppList);
        lv_app_list.setAdapter(mAdapter);
        // An app saved in the application object becomes the current one; otherwise a fallback
        // entry is put in mAppMap so mAppid always has a map entry.
        AppInfoBean appInfoBean = ((MyApplication) mContext.getApplicationContext()).getAppInfoBean();
        if (appInfoBean != null) {
            mAppid = appInfoBean.getApp_id();
            tv_app_name.setText(appInfoBean.getName());
            mAppMap.put(appInfoBean.getApp_id(), appInfoBean);
        } else {
            AppInfoBean bean = new AppInfoBean();
            bean.setApp_id("6");
            bean.setName("上海红酒");
            mAppMap.put("6", bean);
            mAppid = "6";
        }

        getAppList();
        // Runs the rl_panel branch of onClick, which starts with the drop-down closed and the
        // service and question icons clickable.
        rl_panel.performClick();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            if (isResume) {
                refreshData();
            }
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (isVisible) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            mContext.unregisterReceiver(myReceiver);
        }
    }

    /**
     * Passing false makes the next refreshData fetch the app list again before any sub-view is
     * refreshed.
     */
    public void setIsGetAppList(boolean isGetAppList) {
        this.isGetAppList = isGetAppList;
    }

    public void refreshData() {
        if (!isGetAppList) {
            getAppList();
        } else {
            // Once the app list is known, each sub-view reloads itself through its own onResume.
            view_create_order.onResume();
            view_order_list.onResume();
            view_hang_order.onResume();

            //判断显示当前只显示交易明细
            if (!UserUtil.isNoTrade(getActivity())) {
                rb_trade_history.setVisibility(View.VISIBLE);
                iv_question.setVisibility(View.VISIBLE);
                view_trade_history.onResume();
            } else {
                rb_trade_history.setVisibility(View.GONE);
                iv_question.setVisibility(View.GONE);
            }

            view_fund_record.onResume();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        view_create_order.setVisibility(View.GONE);
        view_order_list.setVisibility(View.GONE);
        view_hang_order.setVisibility(View.GONE);
        view_trade_history.setVisibility(View.GONE);
        view_fund_record.setVisibility(View.GONE);
        switch (checkedId) {
            //交易
            case R.id.rb_create_order:
                view_create_order.setVisibility(View.VISIBLE);
                view_create_order.onResume();//状态刷新
                break;
            //订单列表
            case R.id.rb_order_list:
                view_order_list.setVisibility(View.VISIBLE);
                view_order_list.onResume();
                break;
            //挂单列表
            case R.id.rb_hang_order:
                view_hang_order.setVisibility(View.VISIBLE);
                view_hang_order.onResume();
                break;
            //成交历史
            case R.id.rb_trade_history:
                view_trade_history.setVisibility(View.VISIBLE);
                view_trade_history.onResume();
                break;
            case R.id.rb_fund_record:
                view_fund_record.setVisibility(View.VISIBLE);
                view_fund_record.onResume();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //更改app
            case R.id.tv_app_name:
                // The drop-down toggles only when alternatives exist; with a single app mAppList
                // is empty and a tap does nothing.
                if (mAppMap.size() != 0 && mAppList.size() != 0) {
                    if (ll_down.getVisibility() == View.GONE) {
                        ll_down.setVisibility(View.VISIBLE);
                        // While the list is open the overlay takes taps, so a tap outside the list
                        // closes it instead of reaching the service or rules icons.
                        rl_panel.setClickable(true);
                        iv_custom_service.setClickable(false);
                        iv_question.setClickable(false);
                    } else {
                        rl_panel.setClickable(false);
                        iv_custom_service.setClickable(true);
                        iv_question.setClickable(true);
                        ll_down.setVisibility(View.GONE);
                    }
                }
                break;
            //联系客服
            case R.id.iv_custom_service:
                CustomerUtil.customerService(mContext);
                break;
            case R.id.rl_panel:
                ll_down.setVisibility(View.GONE);
                rl_panel.setClickable(false);
                iv_custom_service.setClickable(true);
                iv_question.setClickable(true);
                break;
            case R.id.iv_question:
                // The analytics event name depends on whether the current app id is "1".
                if (mAppid.equals("1")) {
                    MobclickAgent.onEvent(mContext, "help_yue");
                } else {
                    MobclickAgent.onEvent(mContext, "help_ji");
                }
                Bundle bundle = new Bundle();
                // Opens the rules page in WebViewActivity, passing its url and title through the
                // bundle.
                bundle.putString("url", NetConstantValue.getAskUrl());
                bundle.putString("title", "交易所规则");
                gotoActivity(mContext, WebViewActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onClickOrderDetail(Bundle bundle) {
        gotoActivity(mContext, OrderDetailsActivity.class, bundle);
    }

    @Override
    public void onClickKline(Bundle bundle) {
        // Adds the current app's display name to the bundle the sub-view built before opening the
        // market screen.
        bundle.putString("name", mAppMap.get(mAppid).getName());
        gotoActivity(mContext, MarketActivity.class, bundle);
    }

    @Override
    public void dialogAccountInfo() {
        mCreateOrderDialog.getAccountInfo();
    }

    @Override
    public void dialogSetPrice(Map<String, LatestProPriceBean> map) {
        // Passes the dialog the latest price of the product code it currently shows, taken from
        // the sub-view's price map.
        mCreateOrderDialog.setNewPrice(map.get(mCreateOrderDialog.getCode()).getLatest_price());
    }

    @Override
    public boolean dialogIsShowing() {
        // Treats the dialog as open while its view is visible; it is false when the dialog was
        // never found.
        return mCreateOrderDialog != null && mCreateOrderDialog.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        mCreateOrderDialog.dismiss();
    }

    @Override
    public void showCreateOrderDialog(int tradeType, ProGroupBean group, ResAccountBean account) {
        // Trade type and group are set before init so init can use them; show comes last.
        mCreateOrderDialog.setmTradeType(tradeType);
        mCreateOrderDialog.setmGroup(group);
        mCreateOrderDialog.init(account);
        mCreateOrderDialog.show();
    }

    @Override
    public void showCreateOrderDialog(int tradeType, ProGroupBean group, ResAccountBean account, CreateOrderDialog.CreateOrderDialogListener listener) {
        mCreateOrderDialog.setmTradeType(tradeType);
        mCreateOrderDialog.setmGroup(group);
        mCreateOrderDialog.init(account, listener);
        mCreateOrderDialog.show();
    }

    private void getAppList() {
        // Requests the app list with an empty JSON body.
        new TradeAction(mContext).getAppList(new JSONObject(), new BaseNetCallBack<ResAppListBean>() {

            @Override
            public void onSuccess(ResAppListBean result) {
                // Skips the response if the list was already applied, so a late reply cannot reset
                // the user's chosen app.
                if (!isGetAppList) {
                    List<AppInfoBean> list = result.getResponse().getData().getList();
                    // The first app in the server's list becomes the current app and is also
                    // stored in the application object.
                    mAppid = list.get(0).getApp_id();
                    tv_app_name.setText(list.get(0).getName());
                    ((MyApplication) mContext.getApplicationContext()).setAppId(mAppid);
                    ((MyApplication) mContext.getApplicationContext())
                            .setAppName(list.get(0).getName());
                    // Set before refreshData below so that call refreshes the sub-views instead of
                    // requesting the list again.
                    isGetAppList = true;
                    for (AppInfoBean app : list) {//存储app
                        mAppMap.put(app.getApp_id(), app);
                    }

                    if (isVisible) {
                        refreshData();
                    }

                    // With apps [A, B, C] the list shows B and C with a down arrow; with only [A]
                    // the arrow is removed and the list is emptied.
                    if (list.size() > 1) {
                        //改变切换按钮状态
                        Drawable right = ContextCompat.getDrawable(mContext, R.mipmap.icon_trade_more_down);
                        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                        tv_app_name.setCompoundDrawables(null, null, right, null);
                        mAppList.clear();
                        mAppList.addAll(list);
                        mAppList.remove(0);
                        mAdapter.notifyDataSetChanged();
                    } else {//更改为不可切换状态
                        tv_app_name.setCompoundDrawables(null, null, null, null);
                        mAppList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position indexes mAppList, which excludes the app that was current until now.
        mAppid = mAppList.get(position).getApp_id();
        tv_app_name.setText(mAppList.get(position).getName());
        if (mAppid.equals("1")) {
            MobclickAgent.onEvent(mContext, "yue");
        } else {
            MobclickAgent.onEvent(mContext, "ji");
        }
        ((MyApplication) mContext.getApplicationContext()).setAppId(mAppid);
        ((MyApplication) mContext.getApplicationContext())
                .setAppName(mAppList.get(position).getName());
        rl_panel.setClickable(false);
        iv_custom_service.setClickable(true);
        iv_question.setClickable(true);
        ll_down.setVisibility(View.GONE);
        // Refreshes the sub-views for the new app before the drop-down list is rebuilt.
        refreshData();
        mAppList.clear();

        // Rebuilds the drop-down from every map entry except the new app; for map {A, B, C} and
        // pick B, the list becomes A and C in HashMap iteration order, not the server's order.
        Iterator iter = mAppMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (!mAppid.equals(key)) {
                mAppList.add(mAppMap.get(key));
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
        if (view_create_order.getVisibility() == View.GONE) {
            rb_create_order.setChecked(true);
        }
    }

    public void toMyOrderList() {
        // Checking the button fires onCheckedChanged, which already reloads the list, so onResume
        // is called directly only when the list is already showing.
        if (view_order_list.getVisibility() == View.GONE) {
            rb_order_list.setChecked(true);
        } else {
            view_order_list.onResume();
        }
    }

    public void toReserveOrderList() {
        // Same pattern as toMyOrderList for the pending-order tab.
        if (view_hang_order.getVisibility() == View.GONE) {
            rb_hang_order.setChecked(true);
        } else {
            view_hang_order.onResume();
        }
    }

    /**
     * Receives the price-change broadcast registered in initVariable.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "tcp_price_change_action":
                    // Only the create-order and order-list views are updated, and only while the
                    // fragment is both visible and resumed.
                    if (isVisible && isResume) {
                        view_create_order.onPriceChange();
                        view_order_list.onPriceChange();
                    }
                    break;
            }
        }
    }
}
