/*
 * Binds each fund-record entry to a row through a ViewHolder kept in the recycled view's tag,
 * colouring the signed amount by its sign.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.MoneyLogBean;

import java.util.List;

/**
 * Rows of the fund record tab: one balance change each, money in red and money out green.
 */
public class RechargeHistoryAdapter extends CommonAdapter<MoneyLogBean> {

    public RechargeHistoryAdapter(Context context, List<MoneyLogBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The holder is built and its views looked up only when a new row view is inflated;
            // recycled views reuse the tagged holder.
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_fund_record, parent, false);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(mDatas.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_date;
        TextView tv_amount;
        TextView tv_balance;

        protected void findViews(View rootView) {
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_date = (TextView) rootView.findViewById(R.id.tv_date);
            tv_amount = (TextView) rootView.findViewById(R.id.tv_amount);
            tv_balance = (TextView) rootView.findViewById(R.id.tv_balance);
        }

        protected void setData(MoneyLogBean bean) {
            tv_title.setText(bean.getTitle());
            tv_date.setText(bean.getAdd_time());
            // Concatenating with "" turns the amount into text whatever its type, so the sign test
            // below runs on the same text that is shown.
            String amount = bean.getAmount() + "";
            // The amount is signed: "-50.00" left the balance, anything else came in.
            tv_amount.setTextColor(ContextCompat.getColor(mContext,
                    amount.startsWith("-") ? R.color.buy_green : R.color.buy_red));
            tv_amount.setText(amount);
            // The balance is shown after a fixed label, with no formatting of its own.
            tv_balance.setText("余额：" + bean.getBalance());
        }
    }
}
