/*
 * Lists points-history entries from the list given to the constructor. getView reuses convertView
 * through a tagged ExchangViewHolder, and setData reads the entry at that position. Each row shows
 * the remark, the add time as text, and the points change. The change is green and shown as stored
 * for type "-1"; every other type is red with a "+" prefix.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.IntegralDetailsModel;

import java.util.List;

/**
 * 积分明细的adapter，绑定对象：bean
 */
public class IntegralDetailsAdapter extends CommonAdapter<IntegralDetailsModel.ResponseBean.DataBean.ListBean> {

    /**
     * This is the same list object passed to the constructor, and setData indexes into it directly
     * by the row position.
     */
    private List<IntegralDetailsModel.ResponseBean.DataBean.ListBean> goodsList;

    public IntegralDetailsAdapter(Context context, List<IntegralDetailsModel.ResponseBean.DataBean.ListBean> datas) {
        super(context, datas);
        this.goodsList = datas;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExchangViewHolder exchangViewHolder;

        if (convertView == null) {
            exchangViewHolder = new ExchangViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_details,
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
     * 积分明细的子布局的绑定类
     */
    class ExchangViewHolder implements View.OnClickListener {

        private TextView tv_desc, tv_date, tv_change;
        int position;

        public ExchangViewHolder() {
        }


        @Override
        public void onClick(View view) {

        }

        public void setData(int pos) {
            this.position = pos;

            IntegralDetailsModel.ResponseBean.DataBean.ListBean data = goodsList.get(position);

            tv_desc.setText(data.getRemark());
            // Concatenating with an empty string converts add_time to text, whatever its declared
            // type.
            tv_date.setText("" + data.getAdd_time());
            // The literal comes first, so a null type is safe and falls into the red branch. For
            // example, type "-1" with integral "-20" shows "-20" in green, and type "1" with
            // integral "20" shows "+20" in red.
            if ("-1".equals(data.getType())) {
                tv_change.setTextColor(mContext.getResources().getColor(R.color.buy_green));
                tv_change.setText(data.getIntegral());
            } else {
                tv_change.setTextColor(mContext.getResources().getColor(R.color.buy_red));
                tv_change.setText("+" + data.getIntegral());
            }

        }


        /**
         * 初始化布局view
         */
        public void findViews(View convertView) {
            tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_change = (TextView) convertView.findViewById(R.id.tv_change);
        }
    }
}
