/*
 * Shows the profit ranking list and reloads it from the server each time the screen resumes or the
 * user pulls down. Each reload replaces the adapter's whole data set. Pull-up does nothing, so
 * there is no paging. completeRefresh runs after both success and failure and closes the pull
 * indicator one second later, but only if a pull is in progress.
 */
package com.fenvolin.operate.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.ProfitAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.ProfitListBean;
import com.fenvolin.operate.net.api.NewsAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 盈利榜
 */
public class ProfitListActivity extends BaseActivity{

    private PullToRefreshListView lv_profit_list;
    private ProfitAdapter mAdapter;

    /**
     * This handler is built when the activity is created, so the delayed refresh-complete runnable
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ProfitAdapter(mContext);
        // The adapter is attached here with no data yet. The first rows arrive from the
        // getProfitList call made in onResume.
        lv_profit_list.setAdapter(mAdapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_profit_list;
    }

    @Override
    protected void onPause() {
        // This closes the analytics page span that onResume opens, and both calls use the same
        // page name.
        MobclickAgent.onPageEnd("盈利榜");
        super.onPause();
    }

    @Override
    protected void findViews() {
        lv_profit_list = (PullToRefreshListView)findViewById(R.id.lv_profit_list);
    }

    @Override
    protected void setListensers() {

        lv_profit_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getProfitList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("盈利榜");
        super.onResume();
        // Fetching in onResume reloads the list every time the user comes back to this screen.
        // This fetch does not show the pull indicator.
        getProfitList();
    }

    /**
     * 获取盈利榜列表
     */
    private void getProfitList(){
        NewsAction newsAction = new NewsAction(mContext);
        // The request is sent with an empty JSON body.
        JSONObject jsonObject = new JSONObject();
        newsAction.getProfitList(jsonObject,new BaseNetCallBack<ProfitListBean>() {
            @Override
            public void onSuccess(ProfitListBean profitListBean) {
                    // Each level of getResponse().getData().getList() must be non-null, or the
                    // callback throws before the refresh finishes.
                    mAdapter.setDataSource(profitListBean.getResponse().getData().getList());
                    completeRefresh();
                }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                // On failure, the rows already shown are kept, and only the indicator is closed.
                completeRefresh();
            }
        });
    }

    private void completeRefresh(){
        // The check skips fetches started from onResume, which never set the list into refreshing
        // mode. The one-second delay keeps the pull indicator on screen a little longer.
        if(lv_profit_list.isRefreshing()){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_profit_list.onRefreshComplete();
                }
            }, 1000);
        }
    }
}
