/*
 * Shows one open position passed in by extras and keeps its current price and floating profit or
 * loss live. findViews fills the fixed fields once from the order. Each price broadcast makes the
 * receiver look up the product code in the application's price map and re-run showPrice. The
 * receiver is registered in setListensers and unregistered in onDestroy, so the two must stay
 * paired.
 */
package com.fenvolin.operate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.OrderInfoBean;
import com.fenvolin.operate.utils.ArithUtil;
import com.fenvolin.operate.utils.FormatUtil;

/**
 * 持仓详情：extras order（OrderInfoBean）、code（产品代码）、price（当前价），随推送价格刷新当前价和浮动盈亏
 */
public class OrderDetailsActivity extends BaseActivity {
    private View view_change;
    private TextView tv_pro_status;
    private TextView tv_pro_amount;
    private TextView tv_profit;
    private TextView tv_new_price;
    private TextView tv_build_price;
    private TextView tv_build_time;
    private TextView tv_deposit;
    private TextView tv_fee;
    private TextView tv_stop;
    private TextView tv_buy_type;

    private OrderInfoBean mOrder;
    /**
     * Product code used as the key into the application's price map.
     */
    private String mCode;
    private MyReceiver mReceiver;

    @Override
    protected int setContentView() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void findViews() {
        mOrder = (OrderInfoBean) getIntent().getSerializableExtra("order");
        mCode = getIntent().getStringExtra("code");
        view_change = findViewById(R.id.view_change);
        tv_pro_status = (TextView) findViewById(R.id.tv_pro_status);
        tv_pro_amount = (TextView) findViewById(R.id.tv_pro_amount);
        tv_profit = (TextView) findViewById(R.id.tv_profit);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        tv_build_price = (TextView) findViewById(R.id.tv_build_price);
        tv_build_time = (TextView) findViewById(R.id.tv_build_time);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_buy_type = (TextView) findViewById(R.id.tv_buy_type);

        int color;
        // trade_type 1 is buy-up (red), anything else buy-down (green). showPrice uses the same
        // test to pick the sign of the profit.
        if (1 == mOrder.getTrade_type()) {
            color = getResources().getColor(R.color.buy_red);
            tv_pro_status.setText("买涨");
        } else {
            color = getResources().getColor(R.color.buy_green);
            tv_pro_status.setText("买跌");
        }
        view_change.setBackgroundColor(color);
        tv_pro_status.setTextColor(color);
        tv_pro_amount.setText(mOrder.getPro_name() + mOrder.getPro_amount() + mOrder.getPro_unit() + mOrder.getAmount() + "手");
        tv_build_price.setText("建仓价：" + mOrder.getBuild_price());
        tv_build_time.setText("建仓时间：" + FormatUtil.getDataFromTimestamp(mOrder.getBuild_time()));
        tv_deposit.setText("保证金：" + mOrder.getTrade_deposit() + "元");
        tv_fee.setText("手续费：" + mOrder.getTrade_fee() + "元");
        tv_stop.setText("止盈：" + percent(mOrder.getTarget_profit()) + "    止损：" + percent(mOrder.getStop_loss()));
        tv_buy_type.setText(mOrder.getUse_ticket() == 0 ? "购买方式：账户余额" : "购买方式：代金券");
        // Falls back to the order's own new_price when no price extra is passed.
        showPrice(getIntent().getDoubleExtra("price", mOrder.getNew_price()));
    }

    @Override
    protected void setListensers() {
        mReceiver = new MyReceiver();
        registerReceiver(mReceiver, new IntentFilter("tcp_price_change_action"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Null or "0" means no limit was set. For example, "20" shows as "20%".
     */
    private String percent(String value) {
        return value == null || "0".equals(value) ? "不设" : value + "%";
    }

    /**
     * Floating P/L as in the position list: (price - build price) x lots x k_amount, negative for
     * buy-down; a voucher position shows no loss; the loss stops at the stop-loss share of the
     * deposit ("0" = all of it) and the profit at the target share ("0" = no limit).
     */
    private void showPrice(double price) {
        tv_new_price.setText("当前价：" + price);
        double p = ArithUtil.sub(price, mOrder.getBuild_price());
        p = ArithUtil.mul(p, mOrder.getAmount());
        p = ArithUtil.mul(p, mOrder.getK_amount());
        // Example: build price 100, price 105, 2 lots, k_amount 10 gives 5×2×10 = 100 for buy-up
        // and -100 for buy-down.
        p = ArithUtil.mul(p, mOrder.getTrade_type() == 1 ? 1 : -1);
        try {
            double stopLoss = Double.parseDouble(mOrder.getStop_loss());
            // Turns a percentage into a share: "20" gives 0.2, while "0" gives 1, the whole
            // deposit.
            double stopLossPer = stopLoss == 0 ? 1 : ArithUtil.div(stopLoss, 100);
            double targetProfitPer = ArithUtil.div(Double.parseDouble(mOrder.getTarget_profit()), 100);
            if (p < 0) {
                // Example: p = -100, deposit 200, stop loss "20" gives a floor of -40, so p shows
                // -40. A voucher position shows 0 instead.
                p = mOrder.getUse_ticket() != 0 ? 0 : Math.max(p, ArithUtil.mul(-mOrder.getTrade_deposit(), stopLossPer));
            } else if (targetProfitPer != 0) {
                // Example: p = 100, deposit 200, target "30" caps p at 60. A target of "0" skips
                // the cap.
                p = Math.min(p, ArithUtil.mul(mOrder.getTrade_deposit(), targetProfitPer));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_profit.setText("浮动盈亏：" + p + "元");
        // Zero counts as profit and is shown red.
        tv_profit.setTextColor(getResources().getColor(p >= 0 ? R.color.buy_red : R.color.buy_green));
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes the price map before reading it. A code with no entry leaves the display
            // unchanged.
            myApplication.setPriceMap();
            LatestProPriceBean bean = myApplication.getPriceMap().get(mCode);
            if (bean != null) {
                showPrice(bean.getLatest_price());
            }
        }
    }
}
