/*
 * Adapts OrderInfoBean orders into pending-order rows. Each row shows the product name, the latest
 * price with its change and percent change from the previous close, the trade direction with a
 * matching color, the amount and order fields, and the stop-loss and stop-profit values. A value
 * of exactly "0" is shown as a fixed label. The holder is itself the click listener for the
 * cancel, edit and details areas, which it registers once in findViews. Each tap goes to the
 * HangViewListener with the position saved at the last bind.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.OrderInfoBean;
import com.fenvolin.operate.utils.ArithUtil;

import java.util.List;

public class HangIngListAdapter extends CommonAdapter<OrderInfoBean>{
    /**
     * Set once by the constructor and called without a null check, so it must be non-null.
     */
    private HangViewListener mListener;

    public HangIngListAdapter(Context context, List<OrderInfoBean> mDatas,
                              HangViewListener listener) {
        super(context, mDatas);
        this.mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_hang_ing, parent, false);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is kept by the holder, so the callbacks can name the tapped order.
        holder.setData(mDatas.get(position),position);
        return convertView;
    }
    /**
     * Each callback receives the order's position in the adapter's list.
     */
    public interface HangViewListener{
        void onClickHangCancle(int pos);
        void onClickHangEdit(int pos);
        void onClickHangDetails(int pos);
    }

    class ViewHolder implements View.OnClickListener {

        private View view_change;

        private TextView tv_pro_name;
        private TextView tv_pro_mum;
        private RelativeLayout rl_pro_details;
        private TextView tv_pro_status;
        private TextView tv_pro_amount;
        private TextView tv_hang_price;
        private TextView tv_hang_cost;
        private TextView tv_hang_service;
        private TextView tv_hang_model;
        private TextView tv_hang_date;
        private TextView tv_hang_up;
        private TextView tv_hang_down;
        private TextView tv_hang_cancle;
        private TextView tv_hang_edit;

        /**
         * Replaced on every bind, so the listeners registered once act on the order currently
         * shown.
         */
        private int mPosition;

        private void findViews(View rootView) {
            view_change = rootView.findViewById(R.id.view_change);
            tv_pro_name = (TextView) rootView.findViewById(R.id.tv_pro_name);
            tv_pro_mum = (TextView) rootView.findViewById(R.id.tv_pro_mum);
            rl_pro_details = (RelativeLayout) rootView.findViewById(R.id.rl_pro_details);
            tv_pro_status = (TextView) rootView.findViewById(R.id.tv_pro_status);
            tv_pro_amount = (TextView) rootView.findViewById(R.id.tv_pro_amount);
            tv_hang_price = (TextView) rootView.findViewById(R.id.tv_hang_price);
            tv_hang_cost = (TextView) rootView.findViewById(R.id.tv_hang_cost);
            tv_hang_service = (TextView) rootView.findViewById(R.id.tv_hang_service);
            tv_hang_model = (TextView) rootView.findViewById(R.id.tv_hang_model);
            tv_hang_date = (TextView) rootView.findViewById(R.id.tv_hang_date);
            tv_hang_up = (TextView) rootView.findViewById(R.id.tv_hang_up);
            tv_hang_down = (TextView) rootView.findViewById(R.id.tv_hang_down);
            tv_hang_cancle = (TextView) rootView.findViewById(R.id.tv_hang_cancle);
            tv_hang_edit = (TextView) rootView.findViewById(R.id.tv_hang_edit);

            // The holder's onClick tells these three sources apart by view id.
            tv_hang_cancle.setOnClickListener(this);
            tv_hang_edit.setOnClickListener(this);
            rl_pro_details.setOnClickListener(this);
        }

        private void setData(OrderInfoBean proData, int pos) {
            this.mPosition = pos;

            tv_pro_name.setText(proData.getPro_name());

            double newPrice = proData.getLatest_price();
            double lastDayPrice = proData.getPrice_end_lastday();
            double change = ArithUtil.sub(newPrice, lastDayPrice);
            // The change in percent of the previous close, to two places; a zero previous close is
            // not guarded here.
            double changePercent = ArithUtil.div(ArithUtil.mul(change, 100), lastDayPrice, 2);
            // Example: latest 10.5 against a previous close of 10 gives change 0.5 and percent
            // 5.0, which reads "10.5 +0.5 +5.0%". Against 11 the change is -0.5, and both negative
            // numbers print their own minus, so no sign is written by hand in this branch.
            if (change >= 0) {
                tv_pro_mum.setText(newPrice + " +" + change + " +" + changePercent + "%");
                tv_pro_mum.setTextColor(mContext.getResources().getColor(R.color.buy_red));
            } else {
                tv_pro_mum.setText(newPrice + " " + change + " " + changePercent + "%");
                tv_pro_mum.setTextColor(mContext.getResources().getColor(R.color.buy_green));
            }

            // Only a trade type of 1 takes the red label and colors; every other value, including
            // 0, takes the green ones.
            if (proData.getTrade_type() == 1) {
                tv_pro_status.setText("买涨");
                tv_pro_status.setTextColor(mContext.getResources().getColor(R.color.buy_red));
                view_change.setBackgroundColor(mContext.getResources().getColor(R.color.buy_red));
            }else {
                tv_pro_status.setText("买跌");
                tv_pro_status.setTextColor(mContext.getResources().getColor(R.color.buy_green));
                view_change.setBackgroundColor(mContext.getResources().getColor(R.color.buy_green));
            }

            // The fields are concatenated with no separators: name, product amount, unit and
            // amount, then a fixed suffix.
            tv_pro_amount.setText(proData.getPro_name()+proData.getPro_amount()+proData.getPro_unit()+proData.getAmount()+"手");
            tv_hang_price.setText("约购价"+proData.getPrice());
            tv_hang_cost.setText("订购成本："+proData.getTrade_deposit());
            tv_hang_service.setText("订购手续费："+proData.getTrade_fee());
            tv_hang_model.setText("约购模式：允许"+proData.getFloat_point()+"点误差");
            tv_hang_date.setText("约购时间："+proData.getAdd_time());
            // The comparison is on strings, so only exactly "0" becomes the fixed label. A value
            // such as "0.0" is shown as it is.
            if ("0".equals(proData.getStop_loss())) {
                tv_hang_down.setText("不限");
            }else {
                tv_hang_down.setText(proData.getStop_loss());
            }

            // Uses the same exact-"0" rule as stop-loss, but fills the other text view.
            if ("0".equals(proData.getStop_profit())) {
                tv_hang_up.setText("不限");
            }else {
                tv_hang_up.setText(proData.getStop_profit());
            }
        }

        @Override
        public void onClick(View v) {
            // Any id other than these three is ignored.
            switch (v.getId()) {
                case R.id.rl_pro_details:
                    mListener.onClickHangDetails(mPosition);
                    break;
                case R.id.tv_hang_cancle:
                    mListener.onClickHangCancle(mPosition);
                    break;
                case R.id.tv_hang_edit:
                    mListener.onClickHangEdit(mPosition);
                    break;
            }
        }
    }
}
