/*
 * Builds the home page as one pull-to-refresh list whose rows come from HomeAdapter, filled by
 * independent network requests for hot products, banner images, guide live info, news,
 * recommendations and profit records. Each request callback calls completeRefresh on success and
 * on failure, so the pull indicator closes whichever request answers first. Data is reloaded on
 * pull-down, and also when the page is both visible and resumed, tracked by two flags set from
 * setUserVisibleHint and onResume/onPause. A receiver registered in initVariable copies live
 * prices from the application's price map into the hot-product beans and redraws only that row.
 * Adapter callbacks route taps to web, market, profit and live screens, or to the application's
 * logout when the user is not logged in.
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

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.LiveActivity;
import com.fenvolin.operate.activity.MarketActivity;
import com.fenvolin.operate.activity.ProfitListActivity;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.adapter.HomeAdapter;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.HomeRecommItemModel;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.LiveInfoBean;
import com.fenvolin.operate.model.NewsItemBean;
import com.fenvolin.operate.model.NewsListBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ProfitItemBean;
import com.fenvolin.operate.model.ProfitListBean;
import com.fenvolin.operate.model.ResGuideLiveBean;
import com.fenvolin.operate.model.ResHomeRecomm;
import com.fenvolin.operate.model.ResImageListBean;
import com.fenvolin.operate.model.ResLiveListBean;
import com.fenvolin.operate.model.ResProGroupListBean;
import com.fenvolin.operate.model.ResVoteBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.LiveAction;
import com.fenvolin.operate.net.api.NewsAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.CustomerUtil;
import com.fenvolin.operate.utils.FormatUtil;
import com.fenvolin.operate.utils.ProUtils;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.CreateOrderDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页界面
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, HomeAdapter.HomeListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView lv_home_list;// 首页列表
    private View iv_custom_service;// 在线客服
    private HomeAdapter mAdapter;// 适配器
    private CreateOrderDialog mCreateOrderDialog;// 创建订单dialog
    /**
     * Set to true only when indexLogin succeeds; while false, every pull-down and every
     * refreshViewState call sends the index login request again.
     */
    private boolean isIndexLogin;// 是否首页登录过
    /**
     * Used only to post onRefreshComplete one second later, so the indicator stays on screen
     * briefly even when a response is fast.
     */
    private Handler mHandler = new Handler();
    private MyReceiver myReceiver;// 更新行情广播
    /**
     * isResume and isVisivle must both be true before refreshViewState or refreshProPrice does any
     * work; whichever of onResume or setUserVisibleHint(true) arrives second triggers the refresh.
     */
    private boolean isResume = false;// 页面是否处于resume状态
    private boolean isVisivle = false;
    /**
     * ListView position of the hot-product row; refreshListViewPart subtracts one, so the adapter
     * rebinds its row 1.
     */
    private final int HOT_PRO_POSITION = 2; // 热门产品position
    /**
     * Offset between ListView positions and news item indexes: onItemClick subtracts it and
     * onClickVote adds it, e.g. list position 6 is news item 2.
     */
    private final int NEWS_LIST_POSITION = 4; // 资讯列表position
    private final int PAGE_SIZE = 10; // 底部加载更多page size
    /**
     * Records the page number last applied to the adapter's news list by getNewsList.
     */
    private int pageIndex = 0; // 底部加载更多page index

    @Override
    protected void initVariable() {
        // Registered on mContext with the views already found, and unregistered in onDestroy;
        // price pushes arrive as this action string.
        IntentFilter filter = new IntentFilter("tcp_price_change_action");
        myReceiver = new MyReceiver();
        mContext.registerReceiver(myReceiver, filter);
        // BOTH enables pull-down (full reload) and pull-up; the proxy with (false, true) changes
        // only the labels of the bottom, pull-up layout.
        lv_home_list.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout endLabels = lv_home_list.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载更多");
        endLabels.setReleaseLabel("放开加载更多");
        mAdapter = new HomeAdapter(mContext, this);
        lv_home_list.setAdapter(mAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // If the page is not yet resumed, onResume performs the refresh later because isVisivle
        // stays true.
        if (isVisibleToUser) {
            isVisivle = true;
            if (isResume) {
                refreshViewState();
            }
        } else {
            isVisivle = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (isVisivle) {
            refreshViewState();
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
        // Guards against onDestroy running when initVariable never created the receiver.
        if (myReceiver != null) {
            mContext.unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void findViews(View rootView) {
        lv_home_list = (PullToRefreshListView) rootView.findViewById(R.id.lv_home_list);
        iv_custom_service = rootView.findViewById(R.id.iv_custom_service);
        mCreateOrderDialog = (CreateOrderDialog) rootView.findViewById(R.id.dialog_create_order);
    }

    @Override
    protected void setListensers() {
        lv_home_list.setOnRefreshListener(this);
        lv_home_list.setOnItemClickListener(this);
        iv_custom_service.setOnClickListener(this);
    }

    // 新手学堂
    @Override
    public void onClickNewSchool() {
        MobclickAgent.onEvent(mContext, "click_new");
        loadUrl(NetConstantValue.getFAQUrl(), "新手学堂");
    }

    // 活动战绩
    @Override
    public void onClickProfit(List<ProfitItemBean> list) {
        MobclickAgent.onEvent(mContext, "yingli");
        Intent intent = new Intent(mContext, ProfitListActivity.class);
        // Request code 20 is not checked on return: onActivityResult reloads the profit list for
        // any result.
        startActivityForResult(intent, 20);
    }

    // 活动Banner
    @Override
    public void onClickBanner(String url) {
        MobclickAgent.onEvent(mContext, "banner");
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "活动");
        // Banner taps always use the fixed title and mode 2, unlike loadUrl, which adds a
        // timestamp parameter and sets no mode.
        bundle.putInt("mode", 2);
        gotoActivity(mContext, WebViewActivity.class, bundle);
    }

    // 热门商品
    @Override
    public void onClickHotPro(ProGroupBean bean) {
        MobclickAgent.onEvent(mContext, "Kline");
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            gotoActivity(mContext, MarketActivity.class, bundle);
        }
    }

    // 首页为你推荐,立即购买
    @Override
    public void onClickRecommBuy(HomeRecommItemModel data) {
        // A logged-in user gets the product group for the recommended pro_code loaded into the
        // order dialog through ProUtils; anyone else triggers the application's logout.
        if (UserUtil.getIsLogin(mContext)) {
            new ProUtils().getProGroupData(getActivity(), mCreateOrderDialog, data.getPro_code());
        } else {// 没有登录
            myApplication.logout(mContext);
        }
    }

    @Override
    public void onClickVote(boolean isNeedLogin, String vote, final int position) {
        if (isNeedLogin) {
            myApplication.logout(mContext);
        } else {
            try {
                // The item id is captured before the request so the callback can check that the
                // same news item still sits at this position after any list reload in between.
                final String id = mAdapter.getItem(position).getId();
                JSONObject param1 = new JSONObject();
                param1.put("id", id);
                param1.put("vote", vote);
                new NewsAction(mContext).vote(param1, new BaseNetCallBack<ResVoteBean>() {
                    @Override
                    public void onSuccess(ResVoteBean paramT) {
                        // 如果listview的数据有刷新过, 判断数据id是否相同
                        if (id.equals(mAdapter.getItem(position).getId())) {
                            // Only the up percentage from the reply is used; the row is rewritten
                            // and redrawn only when it differs from the value shown, avoiding a
                            // needless rebind.
                            int newUpPercent = paramT.getResponse().getData().getUp_percent();
                            int oldUpPercent = mAdapter.getItem(position).getUp_percent();
                            // 只有当返回的看涨比例与当前显示的不同时, 才刷新
                            if (newUpPercent != oldUpPercent) {
                                mAdapter.getItem(position).setUp_percent(newUpPercent);
                                // Converts the news index back to a ListView position, e.g. news
                                // item 1 is redrawn at list position 5.
                                refreshListViewPart(position + NEWS_LIST_POSITION);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType error, int statusCode) {
                        // On failure, page 1 is reloaded with isDown true, which replaces the
                        // adapter's news list with fresh server data.
                        getNewsList(1, false, true);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击直播
     */
    @Override
    public void onClickLive(View view) {
        switch (view.getId()) {
        case R.id.iv_live_image:// 直播
            getLiveListInfo();
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // All seven requests go out at once; since each callback calls completeRefresh, the
        // indicator closes one second after the first reply, not after all of them.
        getProGroupList();
        getImageList();
        getGuideLive();
        getNewsList(1, false, true);
        getRecommList();
        getProfitList();
        // 没有首页登录部分
        if (!isIndexLogin) {
            indexLogin();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up only closes the indicator; no further news page is requested here.
        completeRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // Positions below NEWS_LIST_POSITION are the fixed rows above the news and are ignored; i
        // = 4 opens news item 0.
        int position = i - NEWS_LIST_POSITION;
        if (position >= 0) {
            Bundle bundle = new Bundle();
            NewsItemBean bean = mAdapter.getItem(position);
            bundle.putString("url", NetConstantValue.getNewsInfoUrl(bean.getId(), mContext));
            // Items with data_type "3" use their own tag as the page title; all others share a
            // fixed title.
            if("3".equals(bean.getData_type())){
                bundle.putString("title", bean.getTag());
            } else {
                bundle.putString("title", "交易机会");
            }
            bundle.putInt("mode", 2);
            gotoActivity(mContext, WebViewActivity.class, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getProfitList();
    }

    private void loadUrl(String url, String title) {
        Bundle bundle = new Bundle();
        long time = System.currentTimeMillis();
        String timeStr = FormatUtil.getDataFromTimestamp(time);
        // The timestamp is appended with "&", so the given URL is expected to already carry a
        // query string.
        bundle.putString("url", url + "&time=" + timeStr);
        bundle.putString("title", title);
        gotoActivity(mContext, WebViewActivity.class, bundle);
    }

    /**
     * 返回当前界面后刷新数据
     */
    private void refreshViewState() {
        // Hot products are fetched only when the adapter has none; otherwise only their prices are
        // refreshed from the local price map without a request.
        if(mAdapter.isHotProEmpty()) {
            getProGroupList();
        } else {
            refreshProPrice();
        }
        // Images, live info and profit records are loaded only when missing, while recommendations
        // and news page 1 are reloaded on every return to the page.
        if(mAdapter.isImageEmpty()) {
            getImageList();
        }
        if(mAdapter.getmLiveBean() == null) {
            getGuideLive();
        } 
        getRecommList();
        getNewsList(1, false, true);
        if(mAdapter.isProfitEmpty()) {
            getProfitList();
        }
        if (!isIndexLogin) {
            indexLogin();
        }
    }

    /**
     * 标题轮播图
     */
    private void getImageList() {
        try {
            JSONObject param = new JSONObject();
            param.put("type", "static_img_list");
            UserAction action = new UserAction(mContext);
            action.getImageList(param, new BaseNetCallBack<ResImageListBean>() {

                @Override
                public void onSuccess(ResImageListBean paramT) {
                    // The banner refresh flag is set before the new list is handed over, so the
                    // adapter sees both together.
                    mAdapter.setRefreshBannerImage(true);
                    mAdapter.setImageList(paramT.getResponse().getData().getList());
                    completeRefresh();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType error, int statusCode) {
                    completeRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取热门商品
     */
    public void getProGroupList() {
        try {
            JSONObject param1 = new JSONObject();
            param1.put("app_id", -1);
            GoodsAction goodsAction = new GoodsAction(mContext);
            goodsAction.getGoodsList(param1, false, new BaseNetCallBack<ResProGroupListBean>() {
                @Override
                public void onSuccess(ResProGroupListBean paramT) {
                    // Replaces the hot-product list; later price pushes update these same beans in
                    // refreshProPrice.
                    mAdapter.setHotProList(paramT.getResponse().getData().getList());
                    completeRefresh();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType error, int statusCode) {
                    completeRefresh();
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 活动战绩
     */
    private void getProfitList() {
        NewsAction newsAction = new NewsAction(mContext);
        JSONObject param = new JSONObject();
        newsAction.getProfitList(param, new BaseNetCallBack<ProfitListBean>() {

            @Override
            public void onSuccess(ProfitListBean paramT) {
                // Called both on pull-down and after returning from the profit list screen.
                mAdapter.setProfitList(paramT.getResponse().getData().getList());
                completeRefresh();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType error, int statusCode) {
                completeRefresh();
            }
        });
    }

    /**
     * 首页为你推荐
     */
    private void getRecommList() {
        NewsAction newsAction = new NewsAction(mContext);
        JSONObject param = new JSONObject();
        newsAction.getHomeRecomm(param, new BaseNetCallBack<ResHomeRecomm>() {

            @Override
            public void onSuccess(ResHomeRecomm paramT) {
                mAdapter.setRecommList(paramT.getResponse().getData().getList());
                completeRefresh();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType error, int statusCode) {
                completeRefresh();
            }
        });
    }

    /**
     * 直播信息
     */
    private void getGuideLive() {
        LiveAction action = new LiveAction(mContext);
        JSONObject param = new JSONObject();
        action.getGuideLiveInfo(param, new BaseNetCallBack<ResGuideLiveBean>() {
            @Override
            public void onSuccess(ResGuideLiveBean paramT) {
                // The whole response is passed to the adapter; refreshViewState treats a null live
                // bean as the reason to fetch again.
                mAdapter.setLiveInfo(paramT);
                completeRefresh();
            }
            @Override
            public void onFailure(String url, NetBase.ErrorType error, int statusCode) {
                completeRefresh();
            }
        });
    }

    /**
     * 获取资讯列表
     */
    private void getNewsList(final int pageIndex, final boolean isAdd, final boolean isDown) {
        NewsAction newsAction = new NewsAction(mContext);
        final JSONObject param = new JSONObject();
        try {
            param.put("page", pageIndex);
            param.put("page_count", PAGE_SIZE);
            newsAction.getNewsList(param, new BaseNetCallBack<NewsListBean>() {
                @Override
                public void onSuccess(NewsListBean paramT) {
                    // A reply without data or list leaves the news untouched but still closes the
                    // refresh indicator.
                    if(paramT.getResponse().getData() != null && paramT.getResponse().getData().getList() != null) {
                        List<NewsItemBean> list = paramT.getResponse().getData().getList();
                        // Appending advances pageIndex to the requested page; the other branches
                        // also record it when they replace the list.
                        if(isAdd) {
                            mAdapter.addNewsList(list);
                            HomePageFragment.this.pageIndex = pageIndex;
                        } else  if(list.size() <= (mAdapter.getCount() - 2) && !isDown){
                            if(list.size() == (mAdapter.getCount() - 2)) {
                                // 资讯内容有变化时才刷新列表
                                for (int i = 0; i < list.size(); i ++) {
                                    // The first item differing in up percentage, id, or a non-null
                                    // vote replaces the whole list and stops the scan; identical
                                    // data leaves the list untouched.
                                    if(list.get(i).getUp_percent() != mAdapter.getItem(i).getUp_percent() || !list.get(i).getId().equals(mAdapter.getItem(i).getId())
                                    || (list.get(i).getVote() != null && !list.get(i).getVote().equals(mAdapter.getItem(i).getVote()))) {
                                        mAdapter.setNewsList(list);
                                        HomePageFragment.this.pageIndex = pageIndex;
                                        break;
                                    }
                                }
                            }
                        } else {
                            mAdapter.setNewsList(list);
                            HomePageFragment.this.pageIndex = pageIndex;
                        }
                    }
                    completeRefresh();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType error, int statusCode) {
                    completeRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void indexLogin() {
        JSONObject param = new JSONObject();
        UserAction action = new UserAction(mContext);
        action.indexLogin(param, new BaseNetCallBack<ResponseBean>() {

            @Override
            public void onSuccess(ResponseBean paramT) {
                // Success stops further index login attempts for the life of this fragment;
                // failure leaves the flag false so the next refresh retries.
                isIndexLogin = true;
                completeRefresh();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType error, int statusCode) {
                completeRefresh();
            }

        });
    }

    /**
     * 连接行情tcp, 刷新价格
     */
    private void refreshProPrice() {
        // The receiver can fire at any time, so this check skips work while the page is hidden or
        // paused.
        if (isVisivle && isResume) {
            if(!mAdapter.isHotProEmpty()) {
                MyApplication myapp = (MyApplication) mContext.getApplicationContext();
                // The application's price map is set up before being read, then looked up by each
                // product's pro_code.
                myapp.setPriceMap();
                Map<String, LatestProPriceBean> map = myapp.getPriceMap();
                for(int i = 0; i < mAdapter.getHotProSize(); i ++) {
                    ProGroupBean bean = mAdapter.getHotProItem(i);
                    if(bean != null) {
                        try {
                            // A pro_code missing from the map gives null, and the resulting
                            // exception is caught, so that bean keeps its old prices while the
                            // loop moves on to the next one.
                            LatestProPriceBean priceBean = map.get(bean.getPro_code());
                            bean.setLatest_price(priceBean.getLatest_price());
                            bean.setPrice_beginning(priceBean.getPrice_beginning());
                            bean.setPrice_end_lastday(priceBean.getPrice_end_lastday());
                            bean.setHigh_price(priceBean.getHigh_price());
                            bean.setLowwest_price(priceBean.getLowwest_price());
                            bean.setDuring_type(priceBean.getDuring_type());
                            bean.setUpdate_time(priceBean.getUpdate_time());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // One redraw of the hot-product row after all beans are updated, instead of one
                // per product.
                refreshListViewPart(HOT_PRO_POSITION);
            }
        }
    }

    /**
     * 只刷新listview的部分内容
     * 
     * @param position
     *            需要刷新的位置(全部item中的位置,0 1 2...)
     */
    private void refreshListViewPart(int position) {
        // Only rows on screen have a child view to rebind; positions outside the visible range are
        // skipped and show new data when scrolled into view.
        int firstPosition = lv_home_list.getRefreshableView().getFirstVisiblePosition();
        int lastPosition = lv_home_list.getRefreshableView().getLastVisiblePosition();
        if (position >= firstPosition && position <= lastPosition) {
            // Child index is the position minus the first visible one, and the adapter index is
            // one less than the list position; e.g. position 2 with first visible 0 rebinds child
            // 2 as adapter row 1. Passing the existing child to getView updates it in place
            // without notifyDataSetChanged.
            mAdapter.getView(position - 1, lv_home_list.getRefreshableView().getChildAt(position - firstPosition), lv_home_list.getRefreshableView());
        }
    }

    private void completeRefresh() {
        // Nothing is posted unless a pull is in progress, so the many callbacks from
        // refreshViewState do not touch the list.
        if (lv_home_list.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Several callbacks can each post this; the repeated completion calls all land
                    // on the already closed list.
                    lv_home_list.onRefreshComplete();

                }
            }, 1000);
        }
    }

    /**
     * 接收更新价格广播
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the price change action is handled; other actions fall through the switch
            // untouched.
            switch (intent.getAction()) {
            case "tcp_price_change_action":
                refreshProPrice();
                break;
            }
        }
    }

    /**
     * 获取直播列表
     */
    private void getLiveListInfo() {
        LiveAction action = new LiveAction(mContext);
        JSONObject param = new JSONObject();
        action.getLiveList(param, true, new BaseNetCallBack<ResLiveListBean>() {
            @Override
            public void onSuccess(ResLiveListBean paramT) {
                try {
                    // 昵称带该前缀的用户不让看直播
                    if (UserUtil.getIsLogin(mContext) && !UserUtil.getNickName(mContext).startsWith("淘金易购_")) {
                        List<LiveInfoBean> list = paramT.getResponse().getData().getList();
                        // The first entry with is_online equal to 1 opens LiveActivity with that
                        // bean and the disable_user list, logs its title as an analytics event,
                        // and ends the loop.
                        for (LiveInfoBean liveInfoBean : list) {
                            if (liveInfoBean.getIs_online() == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", liveInfoBean);
                                bundle.putStringArrayList("list", paramT.getResponse().getData().getDisable_user());
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("name", liveInfoBean.getTitle());
                                MobclickAgent.onEvent(mContext, "live", map);
                                gotoActivity(mContext, LiveActivity.class, bundle);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent after every successful reply, even when no room opened or an exception was
                // caught above; a failed request sends nothing.
                mContext.sendBroadcast(new Intent("go_to_live_action"));
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType error, int statusCode) {
                
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the customer service view registers this listener here, so any click opens customer
        // service.
        CustomerUtil.customerService(mContext);
    }
}
