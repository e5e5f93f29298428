/*
 * Binds open orders to list rows through a ViewHolder kept in each row view's tag. A row view is
 * inflated, wired to its click listener and tagged once, then recycled. Each getView call only
 * rebinds data through setData, which also records the row position the view now shows. Taps on
 * the three buttons or anywhere on the row become calls on the OrderListener with that position,
 * and the caller looks the order up in its own list.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.OrderInfoBean;
import com.fenvolin.operate.utils.FormatUtil;

import java.util.List;

/**
 * Rows of the open-orders tab. The profit shown is the one OrderListView works out on each price
 * tick; the row only reports which button was tapped.
 */
public class OrderListAdapter extends CommonAdapter<OrderInfoBean> {

    /**
     * Must be non-null: onClick calls it without a check, so a null listener throws
     * NullPointerException on the first tap.
     */
    private OrderListener orderListener;

    public OrderListAdapter(Context context, List<OrderInfoBean> datas, OrderListener orderListener) {
        super(context, datas);
        this.orderListener = orderListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent without attaching gives the row the parent's layout
            // params; the list adds the view itself.
            convertView = mInflater.inflate(R.layout.item_order_list, parent, false);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(mDatas.get(position), position);
        return convertView;
    }

    public interface OrderListener {
        void onClickSell(int position);

        void onClickBuyUp(int position);

        void onClickBuyDown(int position);

        void onClickDetail(int position);
    }

    class ViewHolder implements View.OnClickListener {
        private View rl_order;
        private TextView tv_buy_type;
        private TextView tv_pro_name;
        private TextView tv_create_price;
        private TextView tv_new_price;
        private TextView tv_profit;
        private Button bt_buy_up;
        private Button bt_buy_down;
        private Button bt_sell;

        /**
         * Both colours are resolved once per holder, that is once per inflated row view, not on
         * every bind.
         */
        private int redColor = ContextCompat.getColor(mContext, R.color.buy_red);
        private int greenColor = ContextCompat.getColor(mContext, R.color.buy_green);
        /**
         * The row this recycled view shows now, reported by the buttons.
         */
        private int mPosition;

        private void findViews(View rootView) {
            rl_order = rootView.findViewById(R.id.rl_order);
            tv_buy_type = (TextView) rootView.findViewById(R.id.tv_buy_type);
            tv_pro_name = (TextView) rootView.findViewById(R.id.tv_pro_name);
            tv_create_price = (TextView) rootView.findViewById(R.id.tv_create_price);
            tv_new_price = (TextView) rootView.findViewById(R.id.tv_new_price);
            tv_profit = (TextView) rootView.findViewById(R.id.tv_profit);
            bt_buy_up = (Button) rootView.findViewById(R.id.bt_buy_up);
            bt_buy_down = (Button) rootView.findViewById(R.id.bt_buy_down);
            bt_sell = (Button) rootView.findViewById(R.id.bt_sell);
            // The whole row and the three buttons share this holder as their listener, so one
            // onClick serves all four views.
            rl_order.setOnClickListener(this);
            bt_buy_up.setOnClickListener(this);
            bt_buy_down.setOnClickListener(this);
            bt_sell.setOnClickListener(this);
        }

        private void setData(OrderInfoBean orderInfoBean, int position) {
            // Recording the position first keeps taps on a recycled view pointing at the row it
            // shows now, not the one it was inflated for.
            mPosition = position;
            // Only trade_type 1 counts as buying up (red); any other value, including unknown
            // ones, is shown as buying down in green.
            if (orderInfoBean.getTrade_type() == 1) {
                tv_buy_type.setText("买涨");
                tv_buy_type.setTextColor(redColor);
            } else {
                tv_buy_type.setText("买跌");
                tv_buy_type.setTextColor(greenColor);
            }
            // The parts are joined with no separator: a pro_name "X", pro_amount 1, pro_unit "kg"
            // and amount 2 give "X1kg2手".
            tv_pro_name.setText(orderInfoBean.getPro_name() + orderInfoBean.getPro_amount() + orderInfoBean.getPro_unit() + orderInfoBean.getAmount() + "手");
            tv_create_price.setText("建仓价：" + orderInfoBean.getBuild_price() + "  丨   建仓时间：" + FormatUtil.getDataFromTimestamp(orderInfoBean.getBuild_time()));
            tv_new_price.setText("当前价：" + orderInfoBean.getNew_price());
            // A profit of exactly zero takes the red colour, the same as a gain; only negative
            // values turn green.
            tv_profit.setTextColor(orderInfoBean.getProfitAndLoss() >= 0 ? redColor : greenColor);
            tv_profit.setText(orderInfoBean.getProfitAndLoss() + "元");
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_buy_up:
                    orderListener.onClickBuyUp(mPosition);
                    break;
                case R.id.bt_buy_down:
                    orderListener.onClickBuyDown(mPosition);
                    break;
                case R.id.bt_sell:
                    orderListener.onClickSell(mPosition);
                    break;
                // Any other view is treated as a detail tap; with the wiring in findViews that
                // view is rl_order.
                default:
                    orderListener.onClickDetail(mPosition);
                    break;
            }
        }
    }
}
