/*
 * Lists voucher-exchange records from the list given to the constructor, one recycled row per
 * IntegralTicketModel. setData cuts the money value at its decimal point and shows the title, the
 * points spent plus "积分", and a success or failure label from status. It then picks the ticket
 * background according to the application's app id.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.IntegralTicketModel;

import java.util.List;

/**
 * 兑换记录的adapter，绑定对象：bean
 */
public class IntegralHistoryAdapter extends CommonAdapter<IntegralTicketModel> {

    /**
     * This is the same list object passed to the constructor; setData indexes into it by row
     * position.
     */
    private List<IntegralTicketModel> goodsList;

    public IntegralHistoryAdapter(Context context, List<IntegralTicketModel> datas) {
        super(context, datas);
        this.goodsList = datas;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExchangViewHolder exchangViewHolder;

        if (convertView == null) {
            exchangViewHolder = new ExchangViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_history,
                parent, false);
            exchangViewHolder.findViews(convertView);

            convertView.setTag(exchangViewHolder);
        } else {
            exchangViewHolder = (ExchangViewHolder) convertView.getTag();
        }
        exchangViewHolder.setData(position);

        return convertView;
    }


    /**
     * 兑换记录的子布局的绑定类
     */
    class ExchangViewHolder implements View.OnClickListener {

        private TextView tv_money, tv_ticket_text, tv_integral, tv_exchange_type, tv_exchange_date;
        private RelativeLayout rl_ticket;
        int position;

        public ExchangViewHolder() {
        }


        @Override
        public void onClick(View view) {

        }

        public void setData(int pos) {
            this.position = pos;
            IntegralTicketModel data = goodsList.get(position);
            String money=data.getMoney();
            // Everything from the first dot onward is dropped without rounding: "50.00" becomes
            // "50" and "9.99" becomes "9". A value with no dot is shown unchanged.
            int dotIndex = money.indexOf(".");
            if (dotIndex >= 0) {
                money=money.substring(0,dotIndex);
            }
            tv_money.setText(money);

            tv_ticket_text.setText(data.getTitle());
            tv_integral.setText(data.getIntegral() + "积分");
            // Only status "1" counts as success. Any other value, including null, shows the
            // failure text.
            if ("1".equals(data.getStatus())) {

                tv_exchange_type.setText("兑换成功");
            } else {
                tv_exchange_type.setText("兑换失败");

            }

            tv_exchange_date.setText("" + data.getAdd_time());

            // The background is set on every bind, so a recycled row never keeps the other
            // variant. App id "5" gets the voucher_1_aitao drawable and every other id gets
            // voucher_1.
            if (((MyApplication) mContext.getApplicationContext()).getAppId().equals("5")){
                rl_ticket.setBackground(mContext.getResources().getDrawable(R.mipmap.voucher_1_aitao));
            }else {
                rl_ticket.setBackground(mContext.getResources().getDrawable(R.mipmap.voucher_1));
            }

        }


        /**
         * 初始化布局view
         */
        public void findViews(View convertView) {
            tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            tv_ticket_text = (TextView) convertView.findViewById(R.id.tv_ticket_text);
            tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
            tv_exchange_type = (TextView) convertView.findViewById(R.id.tv_exchange_type);
            tv_exchange_date = (TextView) convertView.findViewById(R.id.tv_exchange_date);
            // rl_ticket is looked up once per inflated row, and setData replaces its background on
            // each bind.
            rl_ticket = (RelativeLayout) convertView.findViewById(R.id.rl_ticket);


        }
    }
}
