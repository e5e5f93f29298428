/*
 * Shows open orders in a list and works out each order's profit or loss from the latest product
 * prices held by the application object. setDataSource sorts the incoming orders, stores them and
 * calls refreshPrice(true). That call refreshes the application's price map, writes the latest
 * price, previous close and a capped profit into each order, then redraws the list. Each row shows
 * a product header only above the first of a run of orders with the same product code, so the
 * grouping depends on the sort leaving those orders next to each other. The sell button passes the
 * bound order to the listener given at construction.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.OrderInfoBean;
import com.fenvolin.operate.utils.ArithUtil;
import com.fenvolin.operate.utils.FormatUtil;
import com.fenvolin.operate.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LiveSellOrderAdapter extends CommonAdapter<OrderInfoBean> {

    /**
     * Called on every sell tap with no null check, so a non-null listener is required.
     */
    private LiveSellOrderListener orderListener;


    public LiveSellOrderAdapter(Context context, LiveSellOrderListener orderListener) {
        // Starts with its own empty list; orders arrive only through setDataSource.
        super(context, new ArrayList<OrderInfoBean>());
        this.orderListener = orderListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, and a reused view keeps the holder stored in its tag, so findViews
        // runs once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_sell_order,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position is passed so the holder can compare this order's product code with the
        // previous row's.
        viewHolder.setData(mDatas.get(position), position);
        return convertView;
    }

    @Override
    public void setDataSource(List<OrderInfoBean> orderBeanList) {
        // Clearing first makes each call a full replacement; the caller's list is sorted in place
        // by OrderInfoBean's natural ordering, so its order changes as well.
        mDatas.clear();
        Collections.sort(orderBeanList);
        mDatas.addAll(orderBeanList);
        // Passing true makes the application refetch its price map before profits are computed,
        // and refreshPrice ends with notifyDataSetChanged.
        refreshPrice(true);
    }


    public void removeOrder(OrderInfoBean orderInfoBean) {
        mDatas.remove(orderInfoBean);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Pass false to recompute from the price map already held; pass true to call setPriceMap
     * first. Any exception, such as a product code absent from the map, stops the loop, so later
     * orders keep their earlier prices and profits, and the list is still redrawn.
     */
    public void refreshPrice(boolean isGetTcpPrice) {
        try {
            MyApplication application = (MyApplication) mContext.getApplicationContext();
            if (isGetTcpPrice)
                application.setPriceMap();
            Map<String, LatestProPriceBean> priceBeanMap = application.getPriceMap();
            for (OrderInfoBean orderInfoBean : mDatas) {
                if (orderInfoBean != null) {
                    double latestPrice = priceBeanMap.get(orderInfoBean.getPro_code()).getLatest_price();
                    // Profit is computed from the passed latest price before new_price is stored
                    // on the order.
                    setProfitAndLoss(latestPrice, orderInfoBean);
                    orderInfoBean.setNew_price(latestPrice);
                    orderInfoBean.setPrice_end_lastday(priceBeanMap.get(orderInfoBean.getPro_code()).getPrice_end_lastday());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Raw profit is (latest price - build price) x amount x k_amount, negated for any trade_type
     * other than 1, then clamped below. Example: trade_type 1, build 100, latest 102, amount 2,
     * k_amount 10 gives 2 x 2 x 10 = 40; any other trade_type gives -40.
     */
    private void setProfitAndLoss(double newPrice, OrderInfoBean oldOrderInfoBean) {
        try {
            int buyType = oldOrderInfoBean.getTrade_type() == 1 ? 1 : -1;
            double profitAndLoss = ArithUtil.mul(ArithUtil.mul(ArithUtil.mul(
                    ArithUtil.sub(newPrice, oldOrderInfoBean.getBuild_price()),
                    oldOrderInfoBean.getAmount()),
                    oldOrderInfoBean.getK_amount()),
                    buyType);
            // stop_loss is a percentage string, so "20" gives 0.2, while "0" means the whole
            // deposit (factor 1). Integer.parseInt rejects decimals such as "20.5", and any
            // NumberFormatException leaves the order's previous profit unchanged.
            double stop_loss = Integer.parseInt(oldOrderInfoBean.getStop_loss()) == 0 ? 1 : ArithUtil.div(Double.parseDouble(oldOrderInfoBean.getStop_loss()), 100);
            // A target_profit of 0 turns off the upper cap below.
            double target_profit = ArithUtil.div(Double.parseDouble(oldOrderInfoBean.getTarget_profit()), 100);
            // With a ticket in use, losses show as 0 and gains are capped at deposit x target; for
            // example, deposit 1000 and target "10" cap a gain at 100.
            if (oldOrderInfoBean.getUse_ticket() != 0) {
                if (profitAndLoss < 0) {
                    profitAndLoss = 0;
                } else if (target_profit != 0 && profitAndLoss >= ArithUtil.mul(oldOrderInfoBean.getTrade_deposit(), target_profit)) {
                    profitAndLoss = ArithUtil.mul(oldOrderInfoBean.getTrade_deposit(), target_profit);
                }
            } else {
                // Without a ticket, losses stop at -(deposit x stop factor): deposit 1000 and stop
                // "20" turn -250 into -200.
                if (profitAndLoss < 0) {
                    if (profitAndLoss <= ArithUtil.mul(oldOrderInfoBean.getTrade_deposit() * -1, stop_loss))
                        profitAndLoss = ArithUtil.mul(oldOrderInfoBean.getTrade_deposit() * -1, stop_loss);
                } else {
                    if (target_profit != 0 && profitAndLoss >= ArithUtil.mul(oldOrderInfoBean.getTrade_deposit(), target_profit))
                        profitAndLoss = ArithUtil.mul(oldOrderInfoBean.getTrade_deposit(), target_profit);
                }
            }
            oldOrderInfoBean.setProfitAndLoss(profitAndLoss);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public interface LiveSellOrderListener {
        void sellOrder(OrderInfoBean orderInfoBean);
    }

    class ViewHolder implements View.OnClickListener {
        private View view_line;
        private View rl_head;
        private TextView tv_head_name;
        private TextView tv_head_price;
        private TextView tv_head_change_price;
        private TextView tv_head_change_percent;

        private TextView tv_buy_type;
        private TextView tv_pro_name;
        private TextView tv_create_price;
        private TextView tv_profit;
        private Button bt_sell;

        /**
         * Colours are resolved once per holder; red marks a rise or buy-up, green a fall or
         * buy-down.
         */
        private int redColor = ContextCompat.getColor(mContext, R.color.buy_red);
        private int greenColor = ContextCompat.getColor(mContext, R.color.buy_green);
        /**
         * Updated on every bind, so a tap on a recycled row reports the order it shows now.
         */
        private int mPosition;

        private void findViews(View rootView) {
            view_line = rootView.findViewById(R.id.view_line);
            rl_head = rootView.findViewById(R.id.rl_head);
            tv_head_name = (TextView) rootView.findViewById(R.id.tv_head_name);
            tv_head_price = (TextView) rootView.findViewById(R.id.tv_head_price);
            tv_head_change_price = (TextView) rootView.findViewById(R.id.tv_head_change_price);
            tv_head_change_percent = (TextView) rootView.findViewById(R.id.tv_head_change_percent);

            tv_buy_type = (TextView) rootView.findViewById(R.id.tv_buy_type);
            tv_pro_name = (TextView) rootView.findViewById(R.id.tv_pro_name);
            tv_create_price = (TextView) rootView.findViewById(R.id.tv_create_price);
            tv_profit = (TextView) rootView.findViewById(R.id.tv_profit);
            bt_sell = (Button) rootView.findViewById(R.id.bt_sell);
            bt_sell.setOnClickListener(this);
        }

        private void setData(OrderInfoBean orderInfoBean, int position) {
            try {
                mPosition = position;
                // For a null entry only the header is hidden; the other views keep whatever was
                // bound last. refreshPrice also skips null entries.
                if (orderInfoBean == null){
                    rl_head.setVisibility(View.GONE);
                } else {
                    // The header is shown for the first row and wherever the product code changes
                    // from the row above.
                    if (position == 0 || !orderInfoBean.getPro_code().equals(mDatas.get(position - 1).getPro_code())) {
                        tv_head_name.setText(orderInfoBean.getPro_name());
                        double price = orderInfoBean.getNew_price();
                        // A whole number prints without a decimal part: 3200.0 shows as 3200, and
                        // 3200.5 stays 3200.5.
                        if ((int) price == price)
                            tv_head_price.setText("" + (int) price);
                        else
                            tv_head_price.setText("" + price);
                        LogUtil.d("ret","getPrice_end_lastday============" + orderInfoBean.getPrice_end_lastday());
                        double upAndDownPrice = ArithUtil.sub(orderInfoBean.getNew_price(), orderInfoBean.getPrice_end_lastday());
                        // A previous close of 0 gives 0% instead of dividing by zero. Example:
                        // latest 102 against a close of 100 gives a change of 2, and the percent
                        // comes from 200 divided by 100.
                        double upAndDownPercent = orderInfoBean.getPrice_end_lastday() == 0 ? 0 : ArithUtil.div(ArithUtil.mul(upAndDownPrice, 100), orderInfoBean.getPrice_end_lastday(), 2);
                        // A change of zero counts as a rise with a "+" sign; negative values carry
                        // their own minus sign.
                        if (upAndDownPrice >= 0) {
                            tv_head_price.setTextColor(redColor);
                            tv_head_change_price.setTextColor(redColor);
                            tv_head_change_percent.setTextColor(redColor);
                            tv_head_change_price.setText("+" + upAndDownPrice);
                            tv_head_change_percent.setText("+" + upAndDownPercent + "%");
                        } else {
                            tv_head_price.setTextColor(greenColor);
                            tv_head_change_price.setTextColor(greenColor);
                            tv_head_change_percent.setTextColor(greenColor);
                            tv_head_change_price.setText(upAndDownPrice + "");
                            tv_head_change_percent.setText(upAndDownPercent + "%");
                        }

                        rl_head.setVisibility(View.VISIBLE);
                        // The divider appears only above headers after the first row.
                        view_line.setVisibility(position==0?View.GONE:View.VISIBLE);
                    } else{
                        rl_head.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                    }
                    // trade_type 1 is labelled and coloured as buy-up and every other value as
                    // buy-down, the same split setProfitAndLoss uses for the sign.
                    if (orderInfoBean.getTrade_type() == 1) {
                        tv_buy_type.setText("买涨");
                        tv_buy_type.setTextColor(redColor);
                    } else {
                        tv_buy_type.setText("买跌");
                        tv_buy_type.setTextColor(greenColor);
                    }
                    tv_pro_name.setText(orderInfoBean.getPro_name() + orderInfoBean.getPro_amount() + orderInfoBean.getPro_unit() + orderInfoBean.getAmount() + "手");
                    tv_create_price.setText("建仓价：" + orderInfoBean.getBuild_price() + "  丨   建仓时间：" + FormatUtil.getDataFromTimestamp(orderInfoBean.getBuild_time()));
                    tv_profit.setTextColor(orderInfoBean.getProfitAndLoss() >= 0 ? redColor : greenColor);
                    tv_profit.setText(orderInfoBean.getProfitAndLoss() + "元");
                }

            } catch (Exception e) {
                // An exception part way through leaves the row partly updated.
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            orderListener.sellOrder(mDatas.get(mPosition));
        }
    }
}
