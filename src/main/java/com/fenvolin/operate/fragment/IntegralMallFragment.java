/*
 * Shows the points-mall item list in a pull-to-refresh list view and reloads it from the network
 * through TradeAction. A load starts when the fragment is both visible to the user and resumed,
 * when the user pulls either way, and when the result listener registered with PublicDialog fires.
 * The isVisible and isResume flags are set from setUserVisibleHint and onResume or onPause, and
 * each path checks the other flag. Each successful load replaces the adapter with a new one built
 * from the returned model. A failed load leaves the last list on screen and only ends the refresh
 * animation.
 */
package com.fenvolin.operate.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.TicketListActivity;
import com.fenvolin.operate.adapter.IntegralMallAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.listener.CustomBtnListener;
import com.fenvolin.operate.listener.ItemChildClicklistener;
import com.fenvolin.operate.model.IntegralMallModel;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.view.PublicDialog;

import org.json.JSONObject;

public class IntegralMallFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private RelativeLayout rl_no_order;
    private PullToRefreshListView lv_mall;
    private IntegralMallAdapter adapter;
    private boolean isVisible;
    private boolean isResume;
    private Handler mHandler = new Handler();


    @Override
    protected void initVariable() {
        // The listener is set through a static call on PublicDialog, so it is held by that class
        // rather than by this fragment. When it fires, it reloads the list and shows a success
        // dialog whose left button opens TicketListActivity and whose right button does nothing.
        PublicDialog.setResListenter(new ItemChildClicklistener() {
            @Override
            public void childClickListener(int position) {
                getIntegralMallData();
                PublicDialog.hangSuccessDialog((Activity) mContext, "查看代金券", "继续兑换", "兑换成功", new CustomBtnListener() {
                    @Override
                    public void rightClick() {

                    }

                    @Override
                    public void leftClick() {
                        ((BaseActivity) mContext).gotoActivity(mContext, TicketListActivity.class, null);
                    }
                });
            }
        });
    }

    /**
     * Swaps the list for the empty-state layout. The adapter is kept, and a later successful load
     * in getIntegralMallData makes the list visible again.
     */
    public void clearData() {
        lv_mall.setVisibility(View.GONE);
        rl_no_order.setVisibility(View.VISIBLE);
    }

    /**
     * Sends an empty JSON body, so each call fetches the whole list again. Both callbacks end with
     * completeRefresh, so an active pull indicator stops whether the request succeeds or fails.
     */
    public void getIntegralMallData() {
        JSONObject jsonObject = new JSONObject();
        TradeAction tradeAction = new TradeAction(getActivity());
        tradeAction.getIntegralMall(jsonObject, new BaseNetCallBack<IntegralMallModel>() {
            @Override
            public void onSuccess(IntegralMallModel model) {
                lv_mall.setVisibility(View.VISIBLE);
                rl_no_order.setVisibility(View.GONE);
                adapter = new IntegralMallAdapter(getActivity(), model);
                lv_mall.setAdapter(adapter);
                completeRefresh();
            }

            @Override
            public void onFailure(String resUrl, NetBase.ErrorType errorType, int errCode) {
                completeRefresh();
            }
        });
    }

    /**
     * Loads only if onResume has already run. If the page becomes visible before it is resumed,
     * onResume does the load instead, so neither order of the two calls misses a load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            if (isResume) {
                getIntegralMallData();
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
            getIntegralMallData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * Only acts while a pull is in progress, so loads started by visibility or by the dialog
     * listener leave the indicator alone. The 1000 ms delay keeps the header or footer on screen
     * for a second after the response.
     */
    private void completeRefresh() {
        if (lv_mall.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_mall.onRefreshComplete();
                }
            }, 1000);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_integral_mall;
    }

    @Override
    protected void findViews(View view) {
        lv_mall = (PullToRefreshListView) view.findViewById(R.id.lv_mall);
        rl_no_order = (RelativeLayout) view.findViewById(R.id.rl_no_order);
        // The arguments (false, true) pick the end (footer) loading layout only. Only the pull-up
        // labels change, and the header keeps the library's labels.
        ILoadingLayout endLabelsr = lv_mall.getLoadingLayoutProxy(false, true);
        endLabelsr.setPullLabel("加载更多");
        endLabelsr.setReleaseLabel("放开加载更多");
    }

    @Override
    protected void setListensers() {
        lv_mall.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getIntegralMallData();
    }

    /**
     * A pull up sends the same full request as a pull down and replaces the list rather than
     * appending a page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getIntegralMallData();
    }
}
