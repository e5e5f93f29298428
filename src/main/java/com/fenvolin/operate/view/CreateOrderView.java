/*
 * Shows the product groups for the current app id in a pull-to-refresh list, lets the user open a
 * group's chart or start a buy-up or buy-down order, and steps first-time users through a
 * four-image guide. Group lists are fetched per app id and cached in mProGroupMap. mProList is the
 * one list the adapter reads, so it is cleared and refilled in place and each change ends in
 * notifyDataSetChanged. onResume chooses between fetching and reusing the cache. Price updates
 * overwrite fields on the same group objects the cache holds, and buy taps check market state and
 * login before fetching the account and asking the tab listener to open the order dialog.
 */
package com.fenvolin.operate.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.adapter.CreateOrderListAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResProGroupListBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderView extends MyTabView implements CreateOrderListAdapter.CreateOrderClickListener, View.OnClickListener {
    private Context mContext;

    private View mView;
    private PullToRefreshListView lv_trade_list;
    private CreateOrderListAdapter mAdapter;
    /**
     * Group lists keyed by app id; a missing key means that app has not been loaded yet, which
     * onResume treats as the cue to fetch.
     */
    private Map<String, List<ProGroupBean>> mProGroupMap = new HashMap<>();
    /**
     * Handed to the adapter in the constructor and never replaced, only cleared and refilled, so
     * the adapter always sees the current contents.
     */
    private List<ProGroupBean> mProList = new ArrayList<>();
    /**
     * App id the shown content belongs to; each resume compares it with the application's current
     * app id to detect a switch.
     */
    private String mAppid = "1";
    /**
     * Set when a resume sees a new app id and cleared only after the cached list for that id has
     * been copied in, so a switch seen while the view is hidden, or before its data is cached, is
     * still applied on a later resume.
     */
    private boolean isAppChange = false;

    private Handler mHandler = new Handler();

    Dialog guideTradeDialog;
    ImageView iv_guide_trade;
    /**
     * Guide image currently shown, from 1 to 4; onClick reads it and then advances it.
     */
    private int mStep = 1;

    public CreateOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.view_create_order, this, true);

        lv_trade_list = (PullToRefreshListView) mView.findViewById(R.id.lv_trade_list);
        mAdapter = new CreateOrderListAdapter(mContext, mProList, this);
        lv_trade_list.setAdapter(mAdapter);
        // Only pull-down reloads the groups; the pull-up handler does nothing.
        lv_trade_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getProGroupList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

    }

    @Override
    public void onResume() {
        // Ends any refresh animation still running from before the pause, one second later.
        completeRefresh();
        String lastAppId = mAppid;
        mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();
        // Example: mAppid was "1" and the application now reports "3", so isAppChange becomes
        // true; only the cached branch below clears it.
        if (!mAppid.equals(lastAppId)) {
            isAppChange = true;
        }
        if (getVisibility() != GONE) {
            if (UserUtil.isNeedGuideTrade(mContext)) {
                showGuideTradeDialog();
            }
            // No cached list for this app: the screen is emptied and a fetch starts. Otherwise the
            // list is swapped only on an app change, and the latest prices are copied in either
            // way.
            if (mProGroupMap.get(mAppid) == null) {
                clear();
                getProGroupList();
            } else {
                if (isAppChange) {
                    mProList.clear();
                    mProList.addAll(mProGroupMap.get(mAppid));
                    isAppChange = false;
                }
                refreshPrice();
            }
            // If the account dialog is up, the listener is asked to refresh it.
            if (myTabViewListener != null && myTabViewListener.dialogIsShowing()) {
                myTabViewListener.dialogAccountInfo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each tap moves one image on: tap 1 shows step 2, tap 2 step 3, tap 3 step 4, and tap 4
        // closes the dialog and records that the guide is no longer needed. mStep keeps rising
        // after 4, so later taps match no case.
        switch (mStep) {
            case 1:
                MobclickAgent.onEvent(mContext, "guide_buy");
                iv_guide_trade.setImageResource(R.mipmap.guide_trade_step_2);
                break;
            case 2:
                MobclickAgent.onEvent(mContext, "guide_ticket");
                iv_guide_trade.setImageResource(R.mipmap.guide_trade_step_3);
                break;
            case 3:
                MobclickAgent.onEvent(mContext, "guide_check_full_stop");
                iv_guide_trade.setImageResource(R.mipmap.guide_trade_step_4);
                break;
            case 4:
                MobclickAgent.onEvent(mContext, "guide_create_order");
                if (guideTradeDialog != null) {
                    guideTradeDialog.cancel();
                }
                UserUtil.setNeedGuideTrade(mContext, false);
                break;
        }
        mStep++;
    }

    @Override
    public void onPriceChange() {
        try {
            // Updates only while visible and with groups loaded; otherwise control falls through
            // to the adapter notify.
            if (this.getVisibility() == VISIBLE && mProList.size() > 0) {
                MyApplication app = (MyApplication) mContext.getApplicationContext();
                // Both price paths call setPriceMap before reading getPriceMap.
                app.setPriceMap();
                Map<String, LatestProPriceBean> priceMap = app.getPriceMap();
                for (ProGroupBean group : mProList) {
                    // A code missing from the price map keeps that group's prices.
                    if (priceMap.get(group.getPro_code()) == null) {
                        continue;
                    }
                    group.setLatest_price(priceMap.get(group.getPro_code()).getLatest_price());
                    group.setPrice_beginning(priceMap.get(group.getPro_code()).getPrice_beginning());
                    group.setPrice_end_lastday(priceMap.get(group.getPro_code()).getPrice_end_lastday());
                    group.setHigh_price(priceMap.get(group.getPro_code()).getHigh_price());
                    group.setLowwest_price(priceMap.get(group.getPro_code()).getLowwest_price());
                    group.setDuring_type(priceMap.get(group.getPro_code()).getDuring_type());
                    group.setUpdate_time(priceMap.get(group.getPro_code()).getUpdate_time());
                }
                // The same price map is passed on so an open order dialog shows matching prices.
                if (myTabViewListener != null && myTabViewListener.dialogIsShowing()) {
                    myTabViewListener.dialogSetPrice(priceMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try so the list is redrawn even when the update threw.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Lighter than onPriceChange: it copies only the latest price and runs whatever the
     * visibility. It is called after a list swap or a fetch.
     */
    private void refreshPrice() {
        try {
            MyApplication app = (MyApplication) mContext.getApplicationContext();
            app.setPriceMap();
            Map<String, LatestProPriceBean> priceMap = app.getPriceMap();
            for (ProGroupBean group : mProList) {
                if (priceMap.get(group.getPro_code()) != null) {
                    group.setLatest_price(priceMap.get(group.getPro_code()).getLatest_price());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }

    public void getProGroupList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Captured at request time so the response is filed under the app it was asked for.
            // Example: a request goes out for "2" and the user switches to "3"; the "2" list is
            // cached, but mProList keeps the "3" content.
            final String appId = mAppid;
            jsonObject.put("app_id", appId);
            // The second argument is true only when the list is empty.
            new GoodsAction(mContext).getGoodsList(jsonObject, mProList.size() == 0, new BaseNetCallBack<ResProGroupListBean>() {
                @Override
                public void onSuccess(ResProGroupListBean result) {
                    completeRefresh();
                    List<ProGroupBean> list = result.getResponse().getData().getList();
                    // the first goods item of every group starts out selected
                    for (ProGroupBean group : list) {
                        // Each group must hold at least one goods item, since index 0 is read
                        // unconditionally.
                        group.getGoods_list().get(0).setChecked(true);
                    }
                    // Stored under the app id the request was sent for; shown only if that app is
                    // still the current one.
                    mProGroupMap.put(appId, list);
                    if (appId.equals(mAppid)) {
                        mProList.clear();
                        mProList.addAll(mProGroupMap.get(appId));
                        refreshPrice();
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // A failure leaves the list and the cache as they were.
                    completeRefresh();
                }
            });
        } catch (JSONException e) {
            completeRefresh();
            e.printStackTrace();
        }
    }

    /**
     * Acts only if the animation is running at call time; completion is posted one second later on
     * this view's handler.
     */
    private void completeRefresh() {
        if (lv_trade_list.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_trade_list.onRefreshComplete();
                }
            }, 1000);
        }
    }

    private void clear() {
        mProList.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBuyUp(int position) {
        // A group whose during_type is 0 gets the closed-market prompt, with no login or account
        // check; otherwise trade type 1 is requested.
        if (mProList.get(position).getDuring_type() == 0) {
            showErrorDialog();
        } else {
            if (!UserUtil.getIsLogin(mContext)) {
                ((MyApplication) mContext.getApplicationContext()).logout(mContext);
            } else {
                getAccountInfo(1, position);
            }
        }
    }

    @Override
    public void onBuyDown(int position) {
        if (mProList.get(position).getDuring_type() == 0) {
            showErrorDialog();
        } else {
            // When not logged in, control passes to the application's logout; when logged in,
            // trade type 2 is requested.
            if (!UserUtil.getIsLogin(mContext)) {
                ((MyApplication) mContext.getApplicationContext()).logout(mContext);
            } else {
                getAccountInfo(2, position);
            }
        }
    }

    private void showErrorDialog() {
        // Prompt with a fixed title; confirming opens a help page in WebViewActivity, which needs
        // mContext to be a BaseActivity.
        final PrompDialog dialog = new PrompDialog(mContext, "已休市", null, "");
        dialog.setListener(new PrompDialog.PrompDialogListener() {
            @Override
            public void onConfirm() {
                Bundle bundle = new Bundle();
                // Parameters are appended straight onto the base URL with no separator added here,
                // and the app id is read when confirm is tapped.
                bundle.putString("url", NetConstantValue.getTradeHelpUrl() + "type=2&app_id=" + ((MyApplication) mContext.getApplicationContext()).getAppId());
                bundle.putString("title", "建仓问题");
                ((BaseActivity) mContext).gotoActivity(mContext, WebViewActivity.class, bundle);
                dialog.cancel();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void showGuideTradeDialog() {
        // Built at most once per view instance, since the field is never reset to null; later
        // resumes do not reopen it even if the guide flag is still set.
        if (guideTradeDialog == null) {
            guideTradeDialog = new Dialog(mContext, R.style.dialog);
            iv_guide_trade = new ImageView(mContext);
            iv_guide_trade.setImageResource(R.mipmap.guide_trade_step_1);
            iv_guide_trade.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_guide_trade.setOnClickListener(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            guideTradeDialog.setContentView(iv_guide_trade, params);
            // Neither back nor an outside touch closes it, so only the fourth tap on the image
            // does.
            guideTradeDialog.setCanceledOnTouchOutside(false);
            guideTradeDialog.setCancelable(false);
            mStep = 1;
            guideTradeDialog.show();
        }
    }

    @Override
    public void onClickTop(int position) {
        MobclickAgent.onEvent(mContext, "Kline");
        Bundle bundle = new Bundle();
        // The tapped group goes to the listener as a serializable under "bean"; myTabViewListener
        // is not null-checked here, so it must be set.
        bundle.putSerializable("bean", mProList.get(position));
        myTabViewListener.onClickKline(bundle);
    }

    /**
     * tradetype is 1 for buy-up and 2 for buy-down, and is passed through unchanged to the order
     * dialog.
     */
    private void getAccountInfo(int tradetype, int position) {
        new UserAction(mContext).getAccountInfo(new JSONObject(), true, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean result) {
                // The available balance is saved even when no dialog is opened afterwards.
                UserUtil.setAvailableBalance(mContext, result.getResponse().getData().getAvailable_balance());
                // Opens no second dialog while one is showing; mProList.get(position) is evaluated
                // when the response arrives, not when the tap happened.
                if (myTabViewListener != null && !myTabViewListener.dialogIsShowing()) {
                    myTabViewListener.showCreateOrderDialog(tradetype, mProList.get(position), result);
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }
}
