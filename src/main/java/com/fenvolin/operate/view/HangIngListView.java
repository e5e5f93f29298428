/*
 * Shows the signed-in user's pending hang orders for the current app id in a pull-to-refresh list,
 * and handles the row actions: cancel, edit and product details. onResume first shows the list
 * cached for that app id in mOrderMap, then getHangList fetches a fresh one and stores it in the
 * cache. onPriceChange rewrites row prices in place from the application's price map. Editing
 * chains two requests, hangProInfo then getAccountInfo(ProGroupBean), which fill mBundle before
 * HangOrderActivity opens. Every request reports back through BaseNetCallBack, and the callbacks
 * edit mOrderList and then notify mAdapter.
 */
package com.fenvolin.operate.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.HangOrderActivity;
import com.fenvolin.operate.activity.MarketActivity;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.adapter.HangIngListAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.listener.CustomBtnListener;
import com.fenvolin.operate.model.HangProModel;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.OrderInfoBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResNoManualOrderBean;
import com.fenvolin.operate.model.ResProGroupBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HangIngListView extends MyTabView implements HangIngListAdapter.HangViewListener, OnClickListener, CreateOrderDialog.CreateOrderDialogListener {

    /**
     * Last fetched order list for each app id. A value can be null when the server sent no data,
     * and onResume treats that the same as having nothing cached.
     */
    private Map<String, List<OrderInfoBean>> mOrderMap = new HashMap<String, List<OrderInfoBean>>();
    /**
     * The one list the adapter draws from. It is filled and edited in place, so the adapter only
     * sees a change after notifyDataSetChanged.
     */
    private List<OrderInfoBean> mOrderList = new ArrayList<OrderInfoBean>();
    private View mView, rl_no_order;
    private PullToRefreshListView lv_order_list;
    private HangIngListAdapter mAdapter;
    private boolean isOrderChange = true;
    private boolean isDetailClickAble = true;
    private boolean isSellClickAble = true;
    private Dialog mDialog;
    private String mCurrentOrderSellId = "";
    private Context mContext;
    /**
     * App id of the list on screen. onResume rereads it from the application, and getHangList
     * compares a reply's app id against it.
     */
    private String mAppid = "1";
    private Handler mHandler = new Handler();
    /**
     * Extras for HangOrderActivity. hangProInfo puts the product values and
     * getAccountInfo(ProGroupBean) adds the account. The bundle is reused, so each edit overwrites
     * the same keys.
     */
    Bundle mBundle = new Bundle();

    public HangIngListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.view_hang_list, this, true);
        init();
    }


    @Override
    public void onResume() {
        // Stops a pull spinner that may still be showing from before.
        completeRefresh();
        isDetailClickAble = true;
        mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();
        if (this.getVisibility() != GONE) {
            // A logged-out user gets an empty list and is sent through the application's logout.
            if (!UserUtil.getIsLogin(mContext)) {
                clear();
                ((MyApplication) mContext
                        .getApplicationContext()).logout(mContext);
            } else {
                rl_no_order.setVisibility(GONE);
                // With nothing cached for this app id the list is emptied, so rows from another
                // app are not shown. Otherwise the cached rows are shown while the new request
                // runs.
                if (mOrderMap.get(mAppid) == null) {
                    clear();
                } else {
                    mOrderList.clear();
                    mOrderList.addAll(mOrderMap.get(mAppid));
                    mAdapter.notifyDataSetChanged();
                }
                // Refetches on every resume of a visible, signed-in view, cache or not.
                getHangList();
            }
        }
    }

    /**
     * Also hides the no-order view. Callers that want the empty hint set it again afterwards, as
     * getHangList does once its rows are in.
     */
    private void clear() {
        mOrderList.clear();
        mAdapter.notifyDataSetChanged();
        rl_no_order.setVisibility(GONE);

    }

    private void init() {
        rl_no_order = mView.findViewById(R.id.rl_no_order);
        lv_order_list = (PullToRefreshListView) mView.findViewById(R.id.lv_order_list);
        mAdapter = new HangIngListAdapter(mContext, mOrderList, HangIngListView.this);
        lv_order_list.setAdapter(mAdapter);
        // Only a pull down reloads. The pull-up handler does nothing.
        lv_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHangList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onPriceChange() {
        try {
            if (this.getVisibility() == VISIBLE && mOrderList.size() > 0) {
                MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
                myApplication.setPriceMap();
                Map<String, LatestProPriceBean> map = myApplication.getPriceMap();
                for (OrderInfoBean order : mOrderList) {
                    // A product code missing from the price map keeps that row's prices.
                    if (map.get(order.getPro_code()) == null) {
                        continue;
                    }
                    order.setPrice(map.get(order.getPro_code()).getLatest_price());
                    order.setPrice_end_lastday(map.get(order.getPro_code())
                            .getPrice_end_lastday());
                }
                // An open order dialog gets the same refreshed map, so its prices match the rows.
                if (myTabViewListener != null && myTabViewListener.dialogIsShowing()) {
                    myTabViewListener.dialogSetPrice(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the view is hidden or the update threw.
        mAdapter.notifyDataSetChanged();
    }

    private void getHangList() {
        final String appId = mAppid;
        // The second argument is true only when no rows are on screen yet.
        new TradeAction(mContext).getHangIngList(new JSONObject(), mOrderList.size() == 0, new BaseNetCallBack<ResNoManualOrderBean>() {

            @Override
            public void onSuccess(ResNoManualOrderBean paramT) {
                completeRefresh();
                // A reply for an app the user has left since is kept for that app only.
                if (!appId.equals(mAppid)) {
                    mOrderMap.put(appId, paramT.getResponse().getData() != null ? paramT.getResponse().getData().getList() : null);
                    return;
                }
                // clear then addAll replaces the rows instead of appending. A reply of two orders
                // after three shown leaves exactly two.
                clear();
                if (paramT.getResponse().getData() != null) {
                    mOrderMap.put(mAppid, paramT.getResponse().getData().getList());
                    mOrderList.addAll(mOrderMap.get(mAppid));
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Cached as null, so the next onResume empties the list instead of showing old
                    // rows.
                    mOrderMap.put(mAppid, null);
                }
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

    /**
     * Does nothing unless the spinner is showing. Otherwise onRefreshComplete runs 1000 ms later
     * through mHandler, so a quick reply still shows the spinner for that second.
     */
    private void completeRefresh() {
        if (lv_order_list.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lv_order_list.onRefreshComplete();
                }
            }, 1000);
        }
    }


    /**
     * Sends mCurrentOrderSellId as order_id for manual liquidation. On success it drops the
     * matching row locally. On failure it reloads the whole list so the rows match the server.
     */
    private void sell() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", mCurrentOrderSellId);
            new TradeAction(mContext).manualLiqui(jsonObject, new BaseNetCallBack<ResponseBean>() {

                @Override
                public void onSuccess(ResponseBean paramT) {
                    for (OrderInfoBean order : mOrderList) {
                        // Matches on goods id, and only the first match is removed.
                        if (order.getGoods_id().equals(mCurrentOrderSellId)) {
                            mOrderList.remove(order);
                            mAdapter.notifyDataSetChanged();
                            // The break is needed because continuing a for-each loop after
                            // removing from its list throws ConcurrentModificationException.
                            break;
                        }
                    }
                    if (mOrderList.size() == 0) {
                        rl_no_order.setVisibility(VISIBLE);
                    }

                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    getHangList();
                }

                @Override
                public void onLogout() {
                    clear();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the product group for the row's product code and opens MarketActivity with it as
     * the "bean" extra. A failed lookup opens nothing.
     */
    private void getGoodsInfo(int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pro_code", mOrderList.get(position).getPro_code());
            new GoodsAction(mContext).getGoodsInfo(jsonObject, new BaseNetCallBack<ResProGroupBean>() {

                @Override
                public void onSuccess(ResProGroupBean paramT) {
                    ProGroupBean proGroupBean = paramT.getResponse().getData();
                    Intent intent = new Intent(mContext, MarketActivity.class);
                    intent.putExtra("bean", proGroupBean);
                    mContext.startActivity(intent);
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Prompt dialog whose confirm button opens WebViewActivity on the trade help page and then
     * closes the dialog. Cancel does nothing.
     */
    private void showErrorDialog() {
        final PrompDialog dialog = new PrompDialog(mContext, "已休市", null, "");
        dialog.setListener(new PrompDialog.PrompDialogListener() {

            @Override
            public void onConfirm() {
                Bundle bundle = new Bundle();
                // The query text "type=2&app_id=" and the current app id are appended straight
                // onto the help URL.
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


    /**
     * Stores the available balance, then opens the create-order dialog through myTabViewListener
     * unless one is already showing. Passing this as the dialog's listener makes
     * onCreateOrderSuccess reload the list.
     */
    private void getAccountInfo(final int tradetype, final ProGroupBean groupBean) {
        new UserAction(mContext).getAccountInfo(new JSONObject(), true, new BaseNetCallBack<ResAccountBean>() {

            @Override
            public void onSuccess(ResAccountBean paramT) {
                UserUtil.setAvailableBalance(mContext, paramT.getResponse().getData().getAvailable_balance());
                if (myTabViewListener != null && !myTabViewListener.dialogIsShowing()) {
                    myTabViewListener.showCreateOrderDialog(tradetype, groupBean, paramT, HangIngListView.this);
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_dialog_cancel:
                mDialog.cancel();
                break;
            case R.id.bt_dialog_confirm:
                // sell only starts an asynchronous request, so the dialog closes before its reply
                // arrives.
                sell();
                mDialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOrderSuccess() {
        getHangList();
    }

    @Override
    public void onClickHangCancle(final int position) {
        // The order is taken when the dialog opens; a refresh may move it before 确定.
        final OrderInfoBean order = mOrderList.get(position);
        PublicDialog.customCenterDialog((Activity) mContext, "取消", "确定", "撤销约购", new CustomBtnListener() {
            @Override
            public void rightClick() {
                hangCancle(order);
            }

            @Override
            public void leftClick() {
            }
        });
    }

    @Override
    public void onClickHangEdit(int positiion) {
        hangProInfo(positiion);
    }

    @Override
    public void onClickHangDetails(int position) {
        getGoodsInfo(position);
    }


    /**
     * First step of editing a row: fetches the product group for the row's product code, puts the
     * group and the row's float point, price, id and trade type into mBundle, then asks for the
     * account. Nothing happens on failure, logout, a null group or an exception.
     */
    private void hangProInfo(final int mPosition) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pro_code", mOrderList.get(mPosition).getPro_code());
            new GoodsAction(mContext).getGoodsInfo(jsonObject, new BaseNetCallBack<ResProGroupBean>() {

                @Override
                public void onSuccess(ResProGroupBean paramT) {
                    ProGroupBean mGroupBean = paramT.getResponse().getData();
                    if (mGroupBean != null) {
                        mGroupBean.setIsHang(2);
                        mBundle.putSerializable("mGroupBean", mGroupBean);
                        // These values are read from mPosition when the reply arrives, not when
                        // the row was tapped.
                        mBundle.putString("float_point", mOrderList.get(mPosition).getFloat_point());
                        mBundle.putString("price", mOrderList.get(mPosition).getPrice() + "");
                        mBundle.putString("id", mOrderList.get(mPosition).getId() + "");
                        mBundle.putInt("tradetype", mOrderList.get(mPosition).getTrade_type());
                        getAccountInfo(mGroupBean);
                    }
                }


                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }

                @Override
                public void onLogout() {
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Second step of editing: it must follow hangProInfo, because it only adds "account" to the
     * mBundle filled there before starting HangOrderActivity. Failure and logout leave the screen
     * as it is.
     */
    public void getAccountInfo(ProGroupBean mGroupBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If the put throws, the request still goes out, without an app_id.
            jsonObject.put("app_id", mGroupBean.getApp_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new UserAction(mContext).getAccountInfo(jsonObject, true, new BaseNetCallBack<ResAccountBean>() {

            @Override
            public void onSuccess(ResAccountBean paramT) {
                mBundle.putSerializable("account", paramT);
                ((BaseActivity) mContext).gotoActivity(mContext, HangOrderActivity.class, mBundle);

            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }

            @Override
            public void onLogout() {

            }
        });
    }

    /**
     * Cancels the order by its id, shows a toast and removes the row. Failures are silent, and the
     * list is not reloaded.
     */
    private void hangCancle(final OrderInfoBean order) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", order.getId());
            new TradeAction(mContext).getHangCancle(jsonObject, true, new BaseNetCallBack<HangProModel>() {

                @Override
                public void onSuccess(HangProModel paramT) {
                    ToastUtil.showToast(mContext, "撤单成功");
                    // Removes the cancelled order by its id, wherever a refresh has moved it since.
                    for (OrderInfoBean o : mOrderList) {
                        if (o.getId().equals(order.getId())) {
                            mOrderList.remove(o);
                            // Stopping right after the removal keeps the for-each loop from
                            // throwing ConcurrentModificationException.
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }

                @Override
                public void onLogout() {

                }
            });
        } catch (Exception e) {
        }


    }
}
