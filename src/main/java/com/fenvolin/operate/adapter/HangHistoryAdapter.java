/*
 * Adapts OrderInfoBean orders into history rows. Each row shows the product name with its unit
 * price, the add time and a status label. Tapping a row starts HangHistoryDetailsActivity with the
 * row's bean under the extra "data". One click listener is created per inflated row, and it reads
 * the position saved by the last bind.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.HangHistoryDetailsActivity;
import com.fenvolin.operate.model.OrderInfoBean;

import java.util.List;

public class HangHistoryAdapter extends CommonAdapter<OrderInfoBean> {


    public HangHistoryAdapter(Context context, List<OrderInfoBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_hang_history, parent, false);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(mDatas.get(position),position);
        return convertView;
    }

    class ViewHolder {
        private RelativeLayout rl_root;
        private TextView tv_name_price;
        private TextView tv_hang_date;
        private TextView tv_hang_status;

        /**
         * Updated by setData on every bind, so the single listener on a recycled row opens the
         * item it currently shows.
         */
        private int mPosition;
        private void findViews(View rootView) {
            rl_root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
            tv_name_price = (TextView) rootView.findViewById(R.id.tv_name_price);
            tv_hang_date = (TextView) rootView.findViewById(R.id.tv_hang_date);
            tv_hang_status = (TextView) rootView.findViewById(R.id.tv_hang_status);

            // Registered once, when the row is inflated, rather than on every bind.
            rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HangHistoryDetailsActivity.class);
                    // putExtra accepts this bean only because OrderInfoBean is Serializable or
                    // Parcelable. The detail screen reads it back under the same "data" key.
                    intent.putExtra("data", mDatas.get(mPosition));
                    mContext.startActivity(intent);
                }
            });
        }

        private void setData(OrderInfoBean bean, int pos) {
            this.mPosition = pos;

            // The name is followed by the unit price and a fixed unit label in parentheses. For
            // example, name "A" with price 5.0 reads "A(5.0" plus the label and ")".
            tv_name_price.setText(bean.getPro_name() + "(" + bean.getUnit_price() + "元)");
            tv_hang_date.setText(bean.getAdd_time());

            // Negative status shows failure and 1 shows success; any other status shows no label.
            if (bean.getStatus() < 0 ) {
                tv_hang_status.setText("约购失败");
            } else if(bean.getStatus() == 1){
                tv_hang_status.setText("约购成功");
            } else {
                tv_hang_status.setText("");
            }
        }
    }
}
