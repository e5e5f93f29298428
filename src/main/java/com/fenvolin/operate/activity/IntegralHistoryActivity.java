/*
 * Shows the user's points history for one month in a pull-to-refresh list, with a year-month
 * picker choosing the month. Every load goes through getIntegralHistory, which posts a year_month
 * value and, on success, either swaps in a new adapter or shows the empty-state view. Loads start
 * from three places: findViews with an empty month, the picker's confirm with its chosen month,
 * and a pull-down with the month parsed back out of tv_date. So tv_date is shared state: the
 * picker writes it and a pull reads it, and both rely on its "年…月" shape.
 */
package com.fenvolin.operate.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.IntegralHistoryAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.IntegralHistoryModel;
import com.fenvolin.operate.model.IntegralTicketModel;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.DateUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class IntegralHistoryActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    private PullToRefreshListView lv_history;
    private IntegralHistoryAdapter adapter;
    /**
     * Built anew on each click of the date row; this field keeps only the most recent picker.
     */
    private TimePickerView pvTime;
    private TextView tv_date;
    private RelativeLayout ll_root, rl_date, rl_no_order;
    /**
     * Created with the activity, so it is bound to that thread's looper and the delayed
     * refresh-complete runs there.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int setContentView() {
        return R.layout.activity_integral_history;
    }

    @Override
    protected void findViews() {
        lv_history = (PullToRefreshListView) findViewById(R.id.lv_history);
        rl_no_order = (RelativeLayout) findViewById(R.id.rl_no_order);
        rl_date = (RelativeLayout) findViewById(R.id.rl_date);
        ll_root = (RelativeLayout) findViewById(R.id.ll_root);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // The label starts at the current month, while the first request below sends an empty
        // year_month rather than this value.
        tv_date.setText(DateUtil.getYear(new Date()) + "年"
                + DateUtil.getMouth(new Date()) + "月");
        getIntegralHistory("");
    }

    /**
     * Sends year_month as given and replaces the whole adapter on success. A request error ends a
     * pull's refresh; errors and JSON exceptions show no message to the user.
     */
    private void getIntegralHistory(String date) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("year_month", date);
            new TradeAction(this).getIntegralHistory(jsonObject,
                    new BaseNetCallBack<IntegralHistoryModel>() {
                        @Override
                        public void onSuccess(IntegralHistoryModel result) {
                            // getLoadingLayoutProxy(false, true) picks the end (pull-up) loading
                            // layout only, so these labels leave the pull-down header's labels
                            // untouched; they are set again on every successful load.
                            ILoadingLayout endLabelsr = lv_history
                                    .getLoadingLayoutProxy(false, true);
                            endLabelsr.setPullLabel("加载更多");
                            endLabelsr.setReleaseLabel("放开加载更多");
                            // A null data object counts as empty, so the list is hidden and
                            // rl_no_order is shown. A non-null one always gets a brand-new
                            // adapter, so each load shows only that month's entries, with nothing
                            // appended to the old list.
                            if (result.getResponse().getData() != null) {
                                rl_no_order.setVisibility(View.GONE);
                                lv_history.setVisibility(View.VISIBLE);
                                List<IntegralTicketModel> dataList = result
                                        .getResponse().getData().getList();
                                adapter = new IntegralHistoryAdapter(
                                        IntegralHistoryActivity.this, dataList);
                                lv_history.setAdapter(adapter);
                            } else {
                                rl_no_order.setVisibility(View.VISIBLE);
                                lv_history.setVisibility(View.GONE);
                            }
                            // Called on both branches so that a pull's header closes whatever the
                            // response held.
                            completeRefresh();
                        }

                        @Override
                        public void onFailure(String url, NetBase.ErrorType errorType,
                                int errorCode) {
                            completeRefresh();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Only a load started by a pull gets closed here, whether it succeeded or failed. The first
     * load and picker loads leave the list idle, so nothing needs finishing.
     */
    private void completeRefresh() {
        // The one-second delay keeps the refresh header visible for at least that long after the
        // response arrives, before onRefreshComplete hides it.
        if (lv_history.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_history.onRefreshComplete();
                }
            }, 1000);
        }
    }

    private void showDateDialog() {
        // One colour is shared by the centre text and the submit and cancel buttons.
        int themeColor = getResources().getColor(R.color.blue_gray);
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The label is written here on confirm and also on every wheel change below, so it
                // tracks the last wheel position.
                tv_date.setText(DateUtil.getYear(date) + "年"
                        + DateUtil.getMouth(date) + "月");
                // The request uses the "Y-M" form while the label uses "Y年M月"; onPullDownToRefresh
                // turns the label back into this same "Y-M" form.
                getIntegralHistory(DateUtil.getYear(date) + "-"
                        + DateUtil.getMouth(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                tv_date.setText(DateUtil.getYear(date) + "年"
                        + DateUtil.getMouth(date) + "月");
            }
        })// 选择事件回调
         .setType(new boolean[] { true, true, false, false, false, false })
         .setContentTextSize(20).setTextColorCenter(themeColor).isCyclic(true)
                .setSubmitColor(themeColor).setCancelColor(themeColor)
                .setDecorView(ll_root).setLabel("", "", null, null, null, null)
                .isCenterLabel(false).build();
        pvTime.show(tv_date);
    }

    @Override
    protected void setListensers() {
        lv_history.setOnRefreshListener(this);
        rl_date.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Replaces 年 with a dash and drops 月, so a label for year Y and month 7 becomes "Y-7".
        // Because the picker's change listener also writes the label, a pull queries whichever
        // month the label last showed.
        String date = tv_date.getText().toString().replace("年", "-")
                .replace("月", "");
        getIntegralHistory(date);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the date row is registered with this listener, in setListensers.
        case R.id.rl_date:
            showDateDialog();
            break;
        default:
            break;
        }
    }
}
