/*
 * Drives a market-quotes screen: a horizontal strip of venues and a pull-to-refresh list of the
 * selected venue's products. refreshData decides whether to load the venue list, load the product
 * list or only update prices. getAppList loads the venues and then calls getMarketList, which goes
 * one of three ways: the watchlist (app id "0"), a server product list, or a timer that polls
 * getFxData every five seconds. mAppid, isFromFx, marketList and mTimeCount are shared by these
 * paths. The visibility and resume flags gate refreshes, and the timer is stopped on hide, pause
 * and destroy. initVariable uses the views assigned in findViews, so those must be set first.
 */
package com.fenvolin.operate.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.MarketActivity;
import com.fenvolin.operate.activity.SetMyMarketActivity;
import com.fenvolin.operate.adapter.HoriaontalAppListAdapter;
import com.fenvolin.operate.adapter.MarketListAdapter;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.AppInfoBean;
import com.fenvolin.operate.model.FxGroupBean;
import com.fenvolin.operate.model.FxGroupListBean;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResAppListBean;
import com.fenvolin.operate.model.ResProGroupListBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.TimeCount;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.HorizontalListView;
import com.fenvolin.operate.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情页
 */
public class MarketFragment extends BaseFragment implements AdapterView.OnItemClickListener, MarketListAdapter.MarketListener {
    /**
     * Venues in the strip: the server list, with the watchlist entry at index 0 when logged in and
     * the fixed venues from addAppInfo appended at the end.
     */
    private List<AppInfoBean> mAppList = new ArrayList<>();
    /**
     * Products shown in the list. The adapter holds this same instance, so every update is a
     * clear-and-refill in place and never a reassignment.
     */
    private List<ProGroupBean> marketList = new ArrayList<>();
    private HoriaontalAppListAdapter mAdapter;
    private MarketListAdapter marketListAdapter;
    /**
     * Selected venue id. The empty string means nothing is selected yet, and getAppList then picks
     * the first venue as the default.
     */
    private String mAppid = "";
    /**
     * Venue list as a JSON array, passed to the watchlist edit screen. It is built before
     * addAppInfo runs, so it holds only the server venues and the watchlist entry.
     */
    private String mAppListJson;
    private Handler mHandler = new Handler();
    /**
     * Passed unchanged to every getMarketFromFx request; nothing in this class updates it.
     */
    private long timestamp = 9999999999l;
    private TitleBar tb_title;
    private HorizontalListView lv_app_list;
    private PullToRefreshListView lv_market_list;
    /**
     * Polling interval in milliseconds for the venues added by addAppInfo: one getFxData call
     * every 5 seconds.
     */
    private final long TIMECOUNT = 5000;
    /**
     * Running poll timer, or null when none runs; stopTime finishes it and clears it.
     */
    private TimeCount mTimeCount;
    private boolean isVisible;//是否显示在界面
    private boolean isResume;//是否处于resume状态
    /**
     * When true, getMarketList and refreshData restart polling, and the price broadcast is
     * ignored.
     */
    private boolean isFromFx;//是否实时数据
    /**
     * While true, each refreshData reloads the venue list even when one is already loaded.
     */
    private boolean isGetAppList=false;//是否重新获取appList
    private MyReceiver myReceiver;
    /**
     * Binds both adapters to the shared lists and registers for price-change broadcasts; onDestroy
     * unregisters the receiver.
     */
    @Override
    protected void initVariable() {
        tb_title.setTitle(getResources().getString(R.string.app_name) + "行情");
        IntentFilter filter = new IntentFilter("tcp_price_change_action");
        myReceiver = new MyReceiver();
        mContext.registerReceiver(myReceiver, filter);
        marketListAdapter = new MarketListAdapter(mContext, marketList, this);
        lv_market_list.setAdapter(marketListAdapter);
        mAdapter = new HoriaontalAppListAdapter(mContext, mAppList);
        lv_app_list.setAdapter(mAdapter);
    }

    /**
     * Loads data only when the page is both visible and resumed; onResume covers the other order.
     * Hiding the page stops any polling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            if(isResume){
                refreshData();
                MobclickAgent.onEvent(mContext, "market");
            }
        } else {
            stopTime();
            isVisible = false;
        }
    }

    /**
     * Pairs with setUserVisibleHint: whichever of the two flags becomes true last triggers the
     * refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume=true;
        if (isVisible) {
            refreshData();
        }

    }

    /**
     * Stops polling while paused, and clears isResume so broadcasts no longer refresh prices.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopTime();
        isResume=false;
    }

    /**
     * Removes the receiver registered in initVariable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTime();
        if(myReceiver!=null){
            mContext.unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_market;
    }

    @Override
    protected void findViews(View rootView) {
        tb_title = (TitleBar) rootView.findViewById(R.id.tb_title);
        lv_app_list = (HorizontalListView) rootView.findViewById(R.id.lv_app_list);
        lv_market_list = (PullToRefreshListView) rootView.findViewById(R.id.lv_market_list);
    }

    @Override
    protected void setListensers() {
        lv_app_list.setOnItemClickListener(this);
        lv_market_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(mContext, "Kline");
                Bundle bundle = new Bundle();
                // Subtracts one for the header row the pull-to-refresh list puts ahead of the
                // data, so position 1 maps to marketList index 0.
                bundle.putSerializable("bean", marketList.get(position - 1));
                bundle.putString("name", ((MyApplication) mContext.getApplicationContext()).getAppName());
                gotoActivity(mContext, MarketActivity.class, bundle);
            }
        });
        lv_market_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no venues yet, it reloads them, and that load chains into the product list;
                // otherwise it reloads only the products.
                if (mAppList.size() == 0) {
                    getAppList();
                } else {
                    getMarketList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * Lets the host force the next refreshData to reload the venue list.
     */
    public void setIsGetAppList(boolean isGetAppList){
        this.isGetAppList=isGetAppList;
    }
    /**
     * 刷新
     */
    public void refreshData() {
        // Ends a pull-to-refresh spinner that is still showing, one second later.
        completeRefresh();
        if (mAppList.size() == 0||isGetAppList) {
            getAppList();
        } else {
            if (marketList.size() == 0) {
                getMarketList();
            } else {
                // Venues from addAppInfo restart the poll timer. Other venues update prices from
                // the application's price map.
                if (isFromFx) {
                    repeatPullKData();
                } else {
                    refreshPrice();
                }
            }
        }
    }

    /**
     * 获取appList
     */
    private void getAppList() {
        // Replaces the venue list with the server's, adds the watchlist entry, records the JSON,
        // appends the fixed venues when allowed, then loads products.
        new TradeAction(mContext).getAppList(new JSONObject(), new BaseNetCallBack<ResAppListBean>() {
            @Override
            public void onSuccess(ResAppListBean result) {
                mAppList.clear();
                mAppList.addAll(result.getResponse().getData().getList());
                // The user's own list (app id "0") heads the venues while logged in.
                if (UserUtil.getIsLogin(mContext)) {
                    AppInfoBean myList = new AppInfoBean();
                    myList.setName("自选");
                    myList.setApp_id("0");
                    mAppList.add(0, myList);
                }
                // Entries that fail to convert to JSON are skipped, so the array can be shorter
                // than mAppList.
                JSONArray arrayApp = new JSONArray();
                for (AppInfoBean info : mAppList) {
                    try {
                        JSONObject json = new JSONObject(GsonUtil.bean2json(info));
                        arrayApp.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mAppListJson = arrayApp.toString();
                // The fixed polled venues are added only when UserUtil.isNoTrade returns false.
                if (!UserUtil.isNoTrade(getActivity())) {
                    addAppInfo();
                }

                // Only the first load picks a default; later reloads keep the app the user had
                // selected. An empty list leaves none selected.
                if ("".equals(mAppid) && !mAppList.isEmpty()) {
                    mAppid = mAppList.get(0).getApp_id();
                    mAdapter.setAppId(mAppid);
                }
                // The strip is redrawn after every load, even when the selection did not change.
                mAdapter.notifyDataSetChanged();
                getMarketList();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                completeRefresh();
            }
        });
    }

    /**
     * 添加appInfo
     */
    private void addAppInfo() {
        AppInfoBean bean1 = new AppInfoBean();
        bean1.setName("国际黄金");
        bean1.setApp_id("WGJS");
        bean1.setFromFx(true);
        mAppList.add(bean1);

        AppInfoBean bean5 = new AppInfoBean();
        bean5.setName("美国原油");
        bean5.setFromFx(true);
        bean5.setApp_id("NYMEX");
        mAppList.add(bean5);
        AppInfoBean bean6 = new AppInfoBean();
        bean6.setName("上海期货");
        bean6.setFromFx(true);
        bean6.setApp_id("SHFE");
        mAppList.add(bean6);
        AppInfoBean bean3 = new AppInfoBean();
        bean3.setName("全球股指");
        bean3.setFromFx(true);
        bean3.setApp_id("GJZS");
        mAppList.add(bean3);
        AppInfoBean bean2=new AppInfoBean();
        bean2.setName("外汇");
        bean2.setApp_id("WH");
        bean2.setFromFx(true);
        mAppList.add(bean2);
        AppInfoBean bean4=new AppInfoBean();
        bean4.setName("LME金属");
        bean4.setFromFx(true);
        bean4.setApp_id("LME");
        mAppList.add(bean4);
        AppInfoBean bean8=new AppInfoBean();
        bean8.setName("深石油");
        bean8.setFromFx(true);
        bean8.setApp_id("SZPEC");
        mAppList.add(bean8);
    }


    /**
     * 获取行情列表
     */
    private void getMarketList() {
        if (isFromFx) {
            repeatPullKData();
        } else {
            // Stops the previous venue's poll timer so that its ticks cannot overwrite the new
            // list.
            stopTime();
            if ("0".equals(mAppid)) {
                getMyMarket();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("app_id", mAppid);
                    new GoodsAction(mContext).getMarketList(jsonObject, false, new BaseNetCallBack<ResProGroupListBean>() {
                        @Override
                        public void onSuccess(ResProGroupListBean result) {
                            // Replaces the whole list with the server's products for the selected
                            // venue.
                            marketList.clear();
                            marketList.addAll(result.getResponse().getData().getList());
                            marketListAdapter.notifyDataSetChanged();
                            completeRefresh();
                        }

                        @Override
                        public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                            // Empties the list on failure so that products of the previous venue
                            // are not shown under the new one.
                            marketList.clear();
                            marketListAdapter.notifyDataSetChanged();
                            completeRefresh();
                        }
                    });
                } catch (JSONException e) {
                    // A failure to build the request body is handled like a network failure.
                    marketList.clear();
                    marketListAdapter.notifyDataSetChanged();
                    completeRefresh();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 销毁计时器
     */
    private void stopTime() {
        if (mTimeCount != null) {
            mTimeCount.finishTimeCount();
            mTimeCount=null;
        }
    }

    /**
     * 重复拉取k线数据
     */
    private void repeatPullKData() {
        stopTime();
        mTimeCount = new TimeCount(Long.MAX_VALUE, TIMECOUNT) {
            @Override
            public void onTick(long millisUntilFinished) {
                    getFxData();
            }
        };
        mTimeCount.start();
    }

    /**
     * 获取外汇数据
     */
    private void getFxData() {
        final String id = mAppid;
        new TradeAction(mContext).getMarketFromFx(id, timestamp, new JSONObject(), false, new BaseNetCallBack<FxGroupListBean>() {
            @Override
            public void onSuccess(FxGroupListBean result) {
                // A late reply for an app the user has left is dropped.
                if (!id.equals(mAppid)) {
                    return;
                }
                marketList.clear();
                List<FxGroupBean> list = result.getList();
                // Converts each returned group into a list row, marked fromFx so that refreshPrice
                // leaves it alone.
                for (FxGroupBean group : list) {
                    ProGroupBean proGroup = new ProGroupBean();
                    proGroup.setFromFx(true);
                    proGroup.setApp_id(id);
                    proGroup.setPro_code(group.getCode());
                    proGroup.setPro_name(group.getName());
                    proGroup.setHigh_price(group.getHigh());
                    proGroup.setLowwest_price(group.getLow());
                    proGroup.setPrice_beginning(group.getOpen());
                    proGroup.setPrice_end_lastday(group.getLastClose());
                    // Every polled row gets during type 1.
                    proGroup.setDuring_type(1);
                    // A sell price of 0 falls back to the last price. Example: sell 0 and last
                    // 1850.2 give a latest price of 1850.2; sell 1851.0 gives 1851.0.
                    if (group.getSell() == 0) {
                        proGroup.setLatest_price(group.getLast());
                    } else {
                        proGroup.setLatest_price(group.getSell());
                    }
                    proGroup.setUpdate_time(group.getQuoteTime());
                    marketList.add(proGroup);
                }
                marketListAdapter.notifyDataSetChanged();
                completeRefresh();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                // A stale failure is ignored too, so it cannot empty the list of the venue now
                // selected.
                if (!id.equals(mAppid)) {
                    return;
                }
                marketList.clear();
                marketListAdapter.notifyDataSetChanged();
                completeRefresh();
            }
        });
    }

    /**
     * 获取我的行情
     */
    private void getMyMarket() {
        new GoodsAction(mContext).getProSetList(new JSONObject(), false, new BaseNetCallBack<ResProGroupListBean>() {
            @Override
            public void onSuccess(ResProGroupListBean result) {
                try {
                    marketList.clear();
                    marketList.addAll(result.getResponse().getData().getList());
                    // Flags the last row to show the add control. An empty watchlist makes get(-1)
                    // throw, and the catch turns that into an empty list.
                    marketList.get(marketList.size() - 1).setShowAdd(true);
                    marketListAdapter.notifyDataSetChanged();
                    completeRefresh();
                } catch (Exception e) {
                    marketList.clear();
                    marketListAdapter.notifyDataSetChanged();
                    completeRefresh();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                marketList.clear();
                marketListAdapter.notifyDataSetChanged();
                completeRefresh();
            }

            @Override
            public void onLogout() {
                marketList.clear();
                marketListAdapter.notifyDataSetChanged();
                completeRefresh();
            }
        });
    }

    /**
     * 完成下拉刷新
     */
    private void completeRefresh() {
        if (lv_market_list.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_market_list.onRefreshComplete();
                }
            }, 1000);
        }
    }

    /**
     * 点击app 刷新数据
     *
     * @param adapterView
     * @param view
     * @param position
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        mAppid = mAppList.get(position).getApp_id();
        mAdapter.setAppId(mAppid);
        mAdapter.notifyDataSetChanged();
        isFromFx = mAppList.get(position).isFromFx();
        getMarketList();

    }

    /**
     * 进入自定义添加页面
     */
    @Override
    public void onClickAdd() {
        Bundle bundle = new Bundle();
        JSONArray array = new JSONArray();
        for (ProGroupBean group : marketList) {
            try {
                JSONObject json = new JSONObject(GsonUtil.bean2json(group));
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bundle.putString("list", array.toString());
        bundle.putString("appList", mAppListJson);
        Intent intent = new Intent(mContext, SetMyMarketActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 20);
    }

    /**
     * 刷新我的行情
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getMyMarket();
    }

    /**
     * 刷新价格
     */
    private void refreshPrice(){
        try {
            MyApplication myApplication=(MyApplication)mContext.getApplicationContext();
            myApplication.setPriceMap();
            Map<String,LatestProPriceBean> map=myApplication.getPriceMap();
            for(ProGroupBean group:marketList){
                // A code missing from the price map keeps its row's prices.
                if(!group.isFromFx() && map.get(group.getPro_code()) != null){
                    group.setLatest_price(map.get(group.getPro_code()).getLatest_price());
                    group.setPrice_beginning(map.get(group.getPro_code()).getPrice_beginning());
                    group.setPrice_end_lastday(map.get(group.getPro_code()).getPrice_end_lastday());
                    group.setHigh_price(map.get(group.getPro_code()).getHigh_price());
                    group.setLowwest_price(map.get(group.getPro_code()).getLowwest_price());
                    group.setDuring_type(map.get(group.getPro_code()).getDuring_type());
                    group.setUpdate_time(map.get(group.getPro_code()).getUpdate_time());
                }
            }
            marketListAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Handles the price-change broadcast. Prices update only when the page is visible and resumed,
     * the venue is not polled and the list has rows.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "tcp_price_change_action":
                    if(isVisible&&isResume&&!isFromFx&&marketList!=null&&marketList.size()>0){
                        refreshPrice();
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
