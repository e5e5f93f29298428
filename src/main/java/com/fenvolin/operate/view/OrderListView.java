/*
 * Shows the logged-in user's open orders for the current app in a pull-to-refresh list and
 * recomputes each order's profit or loss locally whenever prices change. Order lists fetched from
 * the server are cached per app id in mOrderMap, and mOrderList is the working copy the adapter
 * renders. onResume puts the cached list for the current app on screen, reprices it and then
 * reloads from the server. Adapter callbacks drive three flows: selling through a confirm dialog,
 * opening a new order after product and account lookups, and opening order details through
 * myTabViewListener. Crossing a stop-loss or take-profit limit during repricing triggers a reload,
 * and the isOrderChange flag limits this to one until the next price change.
 */
package com.fenvolin.operate.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.adapter.OrderListAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.OrderInfoBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ProInfoItemBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResNoManualOrderBean;
import com.fenvolin.operate.model.ResProGroupBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ArithUtil;
import com.fenvolin.operate.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListView  extends MyTabView implements View.OnClickListener,
        OrderListAdapter.OrderListener, CreateOrderDialog.CreateOrderDialogListener {

    private View mView;
    private Context mContext;
    private PullToRefreshListView lv_order_list;
    private OrderListAdapter mAdapter;
    private View rl_no_order;

    /**
     * Order lists keyed by app id, filled from each successful fetch. A null value records that
     * the server returned no data for that app, and onResume treats it the same as a missing
     * entry.
     */
    private Map<String,List<OrderInfoBean>> mOrderMap = new HashMap<>();

    /**
     * The adapter was built on this list, so it is only changed in place (clear, addAll, remove)
     * and never reassigned. Its order beans are the same objects held in mOrderMap, so price
     * updates made here also show in the cached list.
     */
    private List<OrderInfoBean> mOrderList = new ArrayList<>();

    // 用于当遇到爆仓热点，需要刷新列表时
    // 如果用户频繁下单会多次刷新列表，因此用这个变量只进行一次刷新
    private boolean isOrderChange = true;


    /**
     * Blocks repeated detail taps; it is set false on the first tap and set back to true only in
     * onResume.
     */
    private boolean isDetailClickAble = true;
    //卖出按钮是否可以点击
    private boolean isSellClickAble = true;

    /**
     * Order id shown in the sell dialog, set in onClickSell. setProfitAndLoss compares against it
     * to update the open dialog live, and sell sends it.
     */
    private String mCurrentOrderSellId  = "";

    /**
     * Current app id; this default is replaced from MyApplication on every onResume.
     */
    private String mAppid = "1";

    //确认卖出弹框
    private Dialog mDialog;
    /**
     * Views inside mDialog, looked up once in initDialog; they are null until the first sell tap.
     */
    TextView tv_dialog_pro_name;
    TextView tv_dialog_pro_amount;
    TextView tv_dialog_pro_result;
    Button bt_dialog_cancel;
    Button bt_dialog_confirm;

    /**
     * Main-thread handler used to delay the end of the pull-to-refresh animation.
     */
    private Handler mHandler = new Handler();

    public OrderListView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        // Inflated with attachToRoot true so the layout becomes a child of this view; init must
        // run after this because it looks up views in mView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_order_list,this,true);
        init();
    }


    @Override
    public void onResume(){
        completeRefresh();
        isDetailClickAble = true;
        // Read before the cache is touched, because switching apps changes which mOrderMap entry
        // is shown.
        mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();
        //当前View在可见状态时刷新列表
        if(getVisibility() != View.GONE){
            if(UserUtil.getIsLogin(mContext)){
                rl_no_order.setVisibility(View.GONE);
                // With a cached list for this app, that list is shown at once with current prices
                // while the fetch below replaces it. Without one, the list is emptied first so the
                // previous app's orders do not stay on screen.
                if(mOrderMap.get(mAppid) == null){
                    clear();
                }else{
                   
			        mOrderList.clear();
					mOrderList.addAll(mOrderMap.get(mAppid));
					refreshPrice();
                }
                getNoManualOrderList();
            }else{
                // Not logged in: empty the list and hand off to the application's logout.
                clear();
                ((MyApplication) mContext.getApplicationContext()).logout(mContext);
            }
        }
    }

    /**
     * Empties the list and hides the empty-state view; that view is shown only after a fetch or a
     * sale leaves zero orders.
     */
    private void clear(){
        mOrderList.clear();
        mAdapter.notifyDataSetChanged();
        rl_no_order.setVisibility(View.GONE);
    }

    private void init(){
        rl_no_order = mView.findViewById(R.id.rl_no_order);
        lv_order_list = (PullToRefreshListView)mView.findViewById(R.id.lv_order_list);
        mAdapter = new OrderListAdapter(mContext,mOrderList,this);
        lv_order_list.setAdapter(mAdapter);
        // Pull-down reloads from the server; pull-up does nothing.
        lv_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNoManualOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }


    @Override
    public void onPriceChange() {
        // Lets the next limit crossing in setProfitAndLoss trigger one reload.
        isOrderChange =true;

        // Skipped when hidden or empty; onResume reprices when the view comes back.
        if(getVisibility() == View.VISIBLE&&mOrderList.size()>0){
            refreshPrice();
        }
    }

    /**
     * Rebuilds the price map, then applies the latest price to every order. An order whose product
     * code has no price entry keeps its old values.
     */
    private void refreshPrice(){
        // Any exception aborts the loop, and the later orders keep their old values, for example
        // when Integer.parseInt cannot read a stop-loss string. The adapter is still notified
        // afterwards.
        try{

            MyApplication myApplication = (MyApplication)mContext.getApplicationContext();
            // Rebuilds the application's price map before reading it. Each order with an entry for
            // its product code then gets its profit or loss and its new price.
            myApplication.setPriceMap();
            Map<String,LatestProPriceBean> map = myApplication.getPriceMap();
            for(OrderInfoBean orderInfoBean:mOrderList){
                if(orderInfoBean != null && map.get(orderInfoBean.getPro_code()) != null){
                    double p = map.get(orderInfoBean.getPro_code()).getLatest_price();
                    setProfitAndLoss(p,orderInfoBean);
                    orderInfoBean.setNew_price(p);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches open orders for the app id current at call time. The second argument passes whether
     * the list is empty right now.
     */
    private void getNoManualOrderList(){
        final String appId = mAppid;
        new TradeAction(mContext).getNoManualOrderList(
                new JSONObject(),
                mOrderList.size()==0,
                new BaseNetCallBack<ResNoManualOrderBean>() {
                    @Override
                    public void onSuccess(ResNoManualOrderBean paramT) {
                        completeRefresh();
                        // A reply for an app the user has left since is kept for that app only.
                        if(!appId.equals(mAppid)){
                            mOrderMap.put(appId,paramT.getResponse().getData() != null ? paramT.getResponse().getData().getList() : null);
                            return;
                        }
                        // Replace the working list in place and cache the new list, then reprice
                        // before deciding whether to show the empty-state view.
                        mOrderList.clear();
                        if( paramT.getResponse().getData()!= null){
                            mOrderMap.put(mAppid,paramT.getResponse().getData().getList());
                            mOrderList.addAll(mOrderMap.get(mAppid));
                        }else{
                            // Caching null here makes onResume clear the list later instead of
                            // showing old orders.
                            mOrderMap.put(mAppid,null);
                        }

                        refreshPrice();
                        if(mOrderList.size() > 0){
                            rl_no_order.setVisibility(View.GONE);
                        }else{
                            rl_no_order.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                        // On failure the current list stays and only the refresh animation ends.
                        completeRefresh();
                    }

                    @Override
                    public void onLogout() {
                        completeRefresh();
                        clear();
                    }
                }
        );
    }

    /**
     * Ends the pull-to-refresh animation one second later, but only if it is running; otherwise
     * nothing is posted.
     */
    private void completeRefresh(){
        if(lv_order_list.isRefreshing()){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_order_list.onRefreshComplete();
                }
            },1000);
        }
    }

	/**
	 * Computes the order's profit or loss at price, clamps it to its stop-loss and take-profit
	 * limits, and asks for one reload when a limit is reached. The base value is (price - build
	 * price) x amount x k_amount, negated when the trade type is not 1. Example: price 105, build
	 * 100, amount 2, k_amount 10 and type 1 give 5 x 2 x 10 = 100.
	 */
	private void setProfitAndLoss(double price,OrderInfoBean order){

		double buildPrice = order.getBuild_price();
		double p = 0;
		int sign = order.getTrade_type() ==1 ? 1 : -1 ;

		p = ArithUtil.sub(price,buildPrice);
		p = ArithUtil.mul(p,order.getAmount());
		p = ArithUtil.mul(p,order.getK_amount());
		p = ArithUtil.mul(p,sign);

		// Stop-loss and take-profit are percentages of the deposit, stored as strings. A stop-loss
		// of 0 means the full deposit (factor 1), while a take-profit of 0 means no cap. Example:
		// stop_loss "20" gives 0.2 and target_profit "50" gives 0.5.
		double stopLossPer = 1f;
		double targetProfitPer = 1f;
		if(Integer.parseInt(order.getStop_loss()) == 0){
			stopLossPer = 1f;
		}else{
			stopLossPer = ArithUtil.div(Double.parseDouble(order.getStop_loss()),100);
		}
		targetProfitPer = ArithUtil.div(Double.parseDouble(order.getTarget_profit()),100);

		// With a non-zero use_ticket, any loss is shown as 0, and gains are capped as in the
		// branch below.
		if(order.getUse_ticket() != 0){
			if(p < 0){
				p = 0;
				if(p <= ArithUtil.mul(order.getTrade_deposit()*-1,stopLossPer)){
					if(isOrderChange){
						isOrderChange = false;
						getNoManualOrderList();
					}
				}

			}else if(targetProfitPer != 0 && p >= ArithUtil.mul(order.getTrade_deposit(),targetProfitPer)){
				// Example: deposit 150 and take-profit 0.5 give a cap of 75, so a computed 100 is
				// shown as 75 and a reload is requested if isOrderChange allows it.
				p =   ArithUtil.mul(order.getTrade_deposit(),targetProfitPer);
				if(isOrderChange){
					isOrderChange = false;
					getNoManualOrderList();
				}
			}

		}else{
			// Without a ticket, a loss is floored at minus deposit x stop-loss. Example: the
			// numbers above with type 2 give -100; deposit 150 and stop-loss 0.2 give a floor of
			// -30, so -30 is shown.
			if(p < 0){
				if(p <= ArithUtil.mul(order.getTrade_deposit()*-1,stopLossPer)){
					p =   ArithUtil.mul(order.getTrade_deposit()*-1,stopLossPer);
					// Clearing the flag first means that later orders in this pass, and later
					// passes before onPriceChange sets it again, trigger no further reloads.
					if(isOrderChange){
						isOrderChange = false;
						getNoManualOrderList();
					}
				}
			}else{

				if(targetProfitPer != 0 && p >= ArithUtil.mul(order.getTrade_deposit(),targetProfitPer)){
					p =   ArithUtil.mul(order.getTrade_deposit(),targetProfitPer);
					if(isOrderChange){
						isOrderChange = false;
						getNoManualOrderList();
					}
				}
			}
		}

		order.setProfitAndLoss(p);
        // If the sell dialog is open for this order, its result text and color follow the new
        // value: one color for zero or profit, another for loss.
        if( mDialog != null && mDialog.isShowing() && order.getOrder_id().equals(mCurrentOrderSellId)){
			if(order.getProfitAndLoss() >= 0){
                tv_dialog_pro_result.setTextColor(Color.parseColor("#FFF34334"));
            }else{
                tv_dialog_pro_result.setTextColor(Color.parseColor("#FF0FBC62"));
            }
			tv_dialog_pro_result.setText(order.getProfitAndLoss()+"");
		}

	}


    /**
     * Builds the sell confirm dialog once and reuses it. Both buttons go to onClick, and the
     * cancel listener is what re-enables sell taps, so every path that closes the dialog has to go
     * through cancel rather than dismiss.
     */
    private void initDialog(){
        if(mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_sell, null);
            mDialog.setContentView(dialogView);
            // Outside touches do not close it; the back key still cancels it, which also
            // re-enables sell taps.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.getWindow().setGravity(Gravity.CENTER);

            tv_dialog_pro_name = (TextView) dialogView.findViewById(R.id.tv_dialog_pro_name);
            tv_dialog_pro_amount = (TextView) dialogView.findViewById(R.id.tv_dialog_pro_amount);
            tv_dialog_pro_result = (TextView) dialogView.findViewById(R.id.tv_dialog_pro_result);
            bt_dialog_cancel = (Button) dialogView.findViewById(R.id.bt_dialog_cancel);
            bt_dialog_confirm = (Button) dialogView.findViewById(R.id.bt_dialog_confirm);
            bt_dialog_cancel.setOnClickListener(this);
            bt_dialog_confirm.setOnClickListener(this);

            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    isSellClickAble = true;
                }
            });
        }
    }

    /**
     * Requests manual liquidation of the order in mCurrentOrderSellId. On success that order is
     * removed from the working list only, a failure reloads the whole list from the server, and a
     * logout reply empties it.
     */
    private void sell(){
        try {
            JSONObject jsonObject = new JSONObject();
            // The id sold is kept for the reply, as another sell dialog may have changed
            // mCurrentOrderSellId by then.
            final String orderId = mCurrentOrderSellId;
            jsonObject.put("order_id",orderId);

            new TradeAction(mContext).manualLiqui(jsonObject, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean paramT) {
                    for(OrderInfoBean orderInfoBean:mOrderList){
                        if(orderInfoBean.getOrder_id().equals(orderId)){
                          
						    // The break right after remove ends the for-each loop before its
						    // iterator can see the changed list.
						    mOrderList.remove(orderInfoBean);
	                        mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    // Shows the empty-state view once the last order is sold.
                    if(mOrderList.size() ==0){
                        rl_no_order.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    getNoManualOrderList();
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

    @Override
    public void onClickSell(final int position) {

        //防止快点造成多次弹出dialog
        if(isSellClickAble){
            // Stays false until the dialog is cancelled.
            isSellClickAble = false;
            initDialog();

            OrderInfoBean orderInfoBean =  mOrderList.get(position);
            tv_dialog_pro_amount.setText(""+orderInfoBean.getAmount());
            tv_dialog_pro_name.setText(orderInfoBean.getPro_name()+orderInfoBean.getPro_amount()+orderInfoBean.getPro_unit());
            if(orderInfoBean.getProfitAndLoss() >= 0){
                tv_dialog_pro_result.setTextColor(Color.parseColor("#FFF34334"));
            }else{
                tv_dialog_pro_result.setTextColor(Color.parseColor("#FF0FBC62"));
            }
            tv_dialog_pro_result.setText(""+orderInfoBean.getProfitAndLoss());

            // Set before show so that the confirm button and the live price updates act on this
            // order.
            mCurrentOrderSellId = orderInfoBean.getOrder_id();

            mDialog.show();
        }

    }

    /**
     * Trade type 1 matches the positive sign that setProfitAndLoss uses.
     */
    @Override
    public void onClickBuyUp(int position) {
        //买涨
        getGoodsInfo(1,position);
    }

    @Override
    public void onClickBuyDown(int position) {
        //买跌
        getGoodsInfo(2,position);
    }

    /**
     * Passes the order bean, its product code and its last computed price to myTabViewListener.
     * Taps stay blocked until onResume even when no listener is set.
     */
    @Override
    public void onClickDetail(int position) {
        //查看持单详情

        if(isDetailClickAble) {
            isDetailClickAble = false;
            OrderInfoBean order = mOrderList.get(position);

            Bundle data = new Bundle();
            data.putSerializable("order", order);
            data.putString("code",order.getPro_code());
            data.putDouble("price",order.getNew_price());

            if(myTabViewListener != null) {
                myTabViewListener.onClickOrderDetail(data);
            }

        }
    }

    /**
     * Looks up the product group for the order's product code. If trading is open and the user is
     * logged in, it preselects the order's goods and continues to getAccountInfo with the chosen
     * trade type. During type 0 shows the closed-market prompt instead. If no goods id matches,
     * nothing is checked and setCheckedIndex is not called. Failures do nothing.
     */
    private void getGoodsInfo(final int tradetype,final int position){

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pro_code",mOrderList.get(position).getPro_code());
            new GoodsAction(mContext).getGoodsInfo(jsonObject, new BaseNetCallBack<ResProGroupBean>() {
                @Override
                public void onSuccess(ResProGroupBean paramT) {
                    ProGroupBean mProGroupBean = paramT.getResponse().getData();
                    if(mProGroupBean.getDuring_type()==0){

						showErrorDialog();
                    }else{

                        if(UserUtil.getIsLogin(mContext)){
                            String goodsId = mOrderList.get(position).getGoods_id();
                            List<ProInfoItemBean> itemList = mProGroupBean.getGoods_list();
                            for(int i = 0;i<itemList.size();i++){
                                if(goodsId.equals(itemList.get(i).getGoods_id())){
                                    itemList.get(i).setChecked(true);
                                    mProGroupBean.setCheckedIndex(i);
                                    break;
                                }
                            }

                            getAccountInfo(tradetype,mProGroupBean);
                        }else {
                            ((MyApplication) mContext.getApplicationContext()).logout(mContext);
                        }

                    }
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
	 * Tells the user the market is closed. Confirming opens the trade help page for the current
	 * app id in WebViewActivity, which needs mContext to be a BaseActivity.
	 */
	private void showErrorDialog(){
		final PrompDialog dialog = new PrompDialog(mContext,"已休市",null,"");
		dialog.setListener(new PrompDialog.PrompDialogListener() {
			@Override
			public void onConfirm() {

				Bundle data = new Bundle();
				String url = NetConstantValue.getTradeHelpUrl()+"type=2&app_id="+((MyApplication) mContext.getApplicationContext()).getAppId();
				data.putString("url",url);
				data.putString("title","建仓问题");
				((BaseActivity)mContext).gotoActivity(mContext, WebViewActivity.class,data);
				dialog.cancel();


			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show();
	}

    /**
     * Fetches the account and stores the available balance through UserUtil. It then asks
     * myTabViewListener to show the create-order dialog unless one is already showing, passing
     * this view as listener so that onCreateOrderSuccess can reload the list.
     */
    private void getAccountInfo( final int tradetype,final ProGroupBean proGroupBean){
        new UserAction(mContext).getAccountInfo(new JSONObject(), true, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean paramT) {
                UserUtil.setAvailableBalance(mContext,paramT.getResponse().getData().getAvailable_balance());
                if(myTabViewListener != null
                        && !myTabViewListener.dialogIsShowing()){
                    myTabViewListener.showCreateOrderDialog(tradetype,proGroupBean,paramT,OrderListView.this);
                }
            }
            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.bt_dialog_cancel:
                mDialog.cancel();
                break;
            case R.id.bt_dialog_confirm:
                // sell reads mCurrentOrderSellId before cancel runs, and cancel fires the listener
                // that re-enables sell taps.
                sell();
                mDialog.cancel();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreateOrderSuccess() {
        // Reloads the list so the new order appears.
        getNoManualOrderList();
    }
}
