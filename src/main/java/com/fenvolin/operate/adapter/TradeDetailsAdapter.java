/*
 * Shows closed trades in an ExpandableListView, building both the group row and its single child
 * row from the same bean in mDatas. Views are inflated once and then recycled, but no holder is
 * kept, so every bind looks its TextViews up again. The result's colour follows its sign, and the
 * child maps liqui_type to a close-type label.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.OrderListItemBean;

import java.util.List;

/**
 * Closed trades of the trade-history tab: one group per trade (direction, product, result, close
 * time) that opens onto one child with the trade's details.
 */
public class TradeDetailsAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list is kept as given; getGroup, getChild and both view methods index into it
     * by group position.
     */
    private List<OrderListItemBean> mDatas;
    private Context mContext;

    public TradeDetailsAdapter(List<OrderListItemBean> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child, so childPosition is always 0 in the methods below.
        return 1;
    }

    @Override
    public OrderListItemBean getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public OrderListItemBean getChild(int groupPosition, int childPosition) {
        // The child is the same bean as its group; childPosition is ignored.
        return mDatas.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, given one child per group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No holder is kept, so each bind looks the four TextViews up again with findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trade_detail_group, parent, false);
        }
        OrderListItemBean bean = mDatas.get(groupPosition);
        TextView tv_buy_type = (TextView) convertView.findViewById(R.id.tv_buy_type);
        TextView tv_order_amount = (TextView) convertView.findViewById(R.id.tv_order_amount);
        TextView tv_profit_loss = (TextView) convertView.findViewById(R.id.tv_profit_loss);
        TextView tv_sell_time = (TextView) convertView.findViewById(R.id.tv_sell_time);

        //买入类型  1买涨，其他买跌
        if (bean.getTrade_type() == 1) {
            tv_buy_type.setTextColor(ContextCompat.getColor(mContext, R.color.buy_red));
            tv_buy_type.setText("买涨");
        } else {
            tv_buy_type.setTextColor(ContextCompat.getColor(mContext, R.color.buy_green));
            tv_buy_type.setText("买跌");
        }
        tv_order_amount.setText(bean.getPro_name() + bean.getAmount() + "手");
        // getPro_loss is text; it is parsed only to pick the colour, zero counting as red, and a
        // value that does not parse throws NumberFormatException.
        tv_profit_loss.setTextColor(ContextCompat.getColor(mContext,
                Double.valueOf(bean.getPro_loss()) >= 0 ? R.color.buy_red : R.color.buy_green));
        tv_profit_loss.setText(bean.getPro_loss());
        // Keeps characters 5 to 15 of the close time, dropping the first five; the string needs at
        // least 16 characters or substring throws StringIndexOutOfBoundsException. The build time
        // in the child is cut the same way.
        tv_sell_time.setText(bean.getLiqui_time().substring(5, 16));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trade_detail_child, parent, false);
        }
        // The child reads the group's bean, as getChild does.
        OrderListItemBean bean = mDatas.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_buy_unit_price)).setText(bean.getBuild_price() + "");
        ((TextView) convertView.findViewById(R.id.tv_sell_unit_price)).setText(bean.getLiqui_price() + "");
        // A voucher trade cost no cash.
        ((TextView) convertView.findViewById(R.id.tv_buy_total_price)).setText(bean.getUse_ticket() == 0 ? bean.getTrade_deposit() : "0.0");
        ((TextView) convertView.findViewById(R.id.tv_money_type)).setText(bean.getUse_ticket() == 0 ? "现金" : "代金券");
        ((TextView) convertView.findViewById(R.id.tv_poundage)).setText(bean.getTrade_fee() + "");
        ((TextView) convertView.findViewById(R.id.tv_deferred)).setText(bean.getDeferred_money());
        ((TextView) convertView.findViewById(R.id.tv_buy_time)).setText(bean.getBuild_time().substring(5, 16));
        ((TextView) convertView.findViewById(R.id.tv_real_result)).setText(bean.getActual_pro_loss() + "元");

        // Starts empty on every bind so a recycled child never keeps an old label; a liqui_type
        // outside 1 to 5 matches no case and leaves it empty.
        String type = "";
        switch (bean.getLiqui_type()) {
            case 1:
                type = "爆仓";
                break;
            case 2:
                type = "手动退订";
                break;
            case 3:
                type = "止盈退订";
                break;
            case 4:
                type = "止损退订";
                break;
            case 5:
                type = "结算退订";
                break;
        }
        ((TextView) convertView.findViewById(R.id.tv_sell_type)).setText(type);
        return convertView;
    }
}
