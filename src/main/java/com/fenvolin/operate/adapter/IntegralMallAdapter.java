/*
 * Lists integral-mall vouchers under one header row, both built from an IntegralMallModel
 * response. The constructor pulls the goods list and the user info out of the model once. getCount
 * adds one to the goods size, so position 0 is the header and position n shows goods item n-1.
 * getView picks one of two recycled layouts by view type, and each layout has a holder that caches
 * child views in findViews and fills them in setData. Header clicks open the web, detail or
 * history screens, and a voucher's exchange button passes the whole model and the goods index to
 * PublicDialog.
 */
package com.fenvolin.operate.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.IntegralDetailsActivity;
import com.fenvolin.operate.activity.IntegralHistoryActivity;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.IntegralMallModel;
import com.fenvolin.operate.model.IntegralTicketModel;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.PublicDialog;

import java.util.ArrayList;
import java.util.List;

public class IntegralMallAdapter extends CommonAdapter<IntegralTicketModel> {
    List<IntegralTicketModel> goodsList;
    IntegralMallModel.ResponseBean.DataBean.UserInfoBean userInfo;
    IntegralMallModel integralMallData;

    public IntegralMallAdapter(Context context, IntegralMallModel data) {
        // The base class gets an empty list, because this adapter counts and binds rows from
        // goodsList and userInfo instead. The model must therefore carry a non-null goods list
        // when constructed, since getCount calls size on it.
        super(context, new ArrayList<>());
        integralMallData = data;
        goodsList = integralMallData.getResponse().getData().getGoods();
        userInfo = integralMallData.getResponse().getData().getUser_info();
    }

    @Override
    public int getCount() {
        // One extra row holds the header. With 3 goods the count is 4: position 0 is the header
        // and positions 1 to 3 map to goods 0 to 2.
        return goodsList.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, the list keeps separate recycle pools, so a header view is never
        // handed to a voucher row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because the pools are separated by type, the tag cast in each branch gets the holder
        // class that was stored for that row type.
        if (getItemViewType(position) == 0) {
            TopViewHolder topViewHolderl;
            if (convertView == null) {
                topViewHolderl = new TopViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_top, parent, false);
                topViewHolderl.findViews(convertView);
                convertView.setTag(topViewHolderl);
            } else {
                topViewHolderl = (TopViewHolder) convertView.getTag();
            }
            topViewHolderl.setData(position);
        } else {
            ExchangViewHolder exchangViewHolder;

            if (convertView == null) {
                exchangViewHolder = new ExchangViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_exchange, parent, false);
                exchangViewHolder.findViews(convertView);
                convertView.setTag(exchangViewHolder);
            } else {
                exchangViewHolder = (ExchangViewHolder) convertView.getTag();
            }
            exchangViewHolder.setData(position);
        }

        return convertView;
    }

    /**
     * 跳转activity
     */
    public void gotoActivity(Context mContext, Class<?> toActivityClass, Bundle bundle) {
        // mContext must be an Activity, because the transition override casts it. The bundle is
        // optional and is copied into the intent only when present.
        Intent intent = new Intent(mContext, toActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.not_exit_push_left_out);
    }


    /**
     * Header holder that is its own click listener for the rule, detail and exchange-history
     * views, telling them apart by view id.
     */
    class TopViewHolder implements View.OnClickListener {
        private TextView tv_score;
        private TextView tv_level;
        private TextView tv_discount_before;
        private TextView tv_discount;
        private TextView tv_discount_after;
        private TextView tv_rule;
        private TextView tv_details;
        private TextView tv_lv_name;
        private RelativeLayout rl_exchange_history;


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_rule:
                    Bundle bundle = new Bundle();
                    // The rule page opens in the web view with a URL and a title extra and uses
                    // the slide transition from gotoActivity. The other two screens start with no
                    // extras and no custom transition.
                    bundle.putString("url", NetConstantValue.getIntegralRuleUrl());
                    bundle.putString("title", "积分规则");
                    gotoActivity(mContext, WebViewActivity.class, bundle);
                    break;
                case R.id.tv_details:
                    mContext.startActivity(new Intent(mContext, IntegralDetailsActivity.class));
                    break;
                case R.id.rl_exchange_history:
                    mContext.startActivity(new Intent(mContext, IntegralHistoryActivity.class));
                    break;
            }
        }

        public void setData(int position) {

            tv_score.setText(userInfo.getIntegral());
            tv_level.setText("V" + userInfo.getLevel());

            // A discount under 10 is shown between a prefix and a suffix. A discount of 10 or more
            // hides the number and the suffix and shows a no-discount message instead.
            if (userInfo.getDiscount() < 10) {

                tv_discount.setVisibility(View.VISIBLE);
                tv_discount_after.setVisibility(View.VISIBLE);
                tv_discount_before.setText(" 可享受商城 ");
                tv_discount.setText(userInfo.getDiscount() + "");
                tv_discount_after.setText(" 折优惠");
            } else {
                tv_discount_before.setText(" 积分商城暂时无优惠");
                tv_discount.setVisibility(View.GONE);
                tv_discount_after.setVisibility(View.GONE);
            }

            // The store label follows only the first voucher's app id: "5" picks one fixed name
            // and any other id picks the other. With no vouchers the label is hidden.
            if (goodsList != null && goodsList.size() > 0) {
                tv_lv_name.setVisibility(View.VISIBLE);
                if (goodsList.get(0).getApp_id().equals("5")) {
                    tv_lv_name.setText("爱淘商城");
                } else {
                    tv_lv_name.setText("上海红酒");
                }
            } else {
                tv_lv_name.setVisibility(View.GONE);
            }

            // The rule link is visible and clickable only when UserUtil.isNoTrade is false.
            // Otherwise it is made INVISIBLE, so it still keeps its space in the layout.
            if (!UserUtil.isNoTrade(mContext)) {
                tv_rule.setVisibility(View.VISIBLE);
                tv_rule.setOnClickListener(this);
            } else {
                tv_rule.setVisibility(View.INVISIBLE);
            }

            // Listeners are set on every bind, and setting the same holder again just replaces the
            // previous listener.
            tv_details.setOnClickListener(this);
            rl_exchange_history.setOnClickListener(this);
        }

        public void findViews(View convertView) {
            tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            tv_discount_before = (TextView) convertView.findViewById(R.id.tv_discount_before);
            tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            tv_discount_after = (TextView) convertView.findViewById(R.id.tv_discount_after);
            tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
            tv_details = (TextView) convertView.findViewById(R.id.tv_details);
            tv_lv_name = (TextView) convertView.findViewById(R.id.tv_lv_name);
            rl_exchange_history = (RelativeLayout) convertView.findViewById(R.id.rl_exchange_history);

        }
    }

    /**
     * Voucher row holder. Its position field holds the goods index rather than the list position,
     * and it is read when the exchange button is clicked.
     */
    class ExchangViewHolder implements View.OnClickListener {
        private TextView tv_money;
        private TextView tv_ticket_text;
        private TextView tv_integral;
        private TextView tv_exchange_num;
        private TextView tv_exchange_now;
        private RelativeLayout rl_ticket;

        int position;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_exchange_now:
                    // The dialog receives the full model plus the goods index, so the index must
                    // point into the goods list that the model holds.
                    PublicDialog.intagralMallEachange((Activity) mContext, integralMallData, position);

                    break;
            }
        }

        public void setData(int position) {

            // Subtract one to skip the header, so list position 1 becomes goods index 0.
            this.position = position - 1;

            IntegralTicketModel data = goodsList.get(this.position);
            String money = data.getMoney();
            // Only the integer part of the amount is shown: "50.00" becomes "50", and a value with
            // no dot is kept as it is.
            int dotIndex = money.indexOf(".");
            if (dotIndex >= 0) {
                money = money.substring(0, dotIndex);
            }
            tv_money.setText(money);
            tv_ticket_text.setText(data.getTitle());
            tv_integral.setText(data.getIntegral() + "积分");
            tv_exchange_num.setText(data.getExchange_count() + "人已兑换");
            // App id "5" picks a different voucher background. The background is set on every
            // bind, so a recycled row does not keep the previous row's image.
            if (data.getApp_id().equals("5"))
                rl_ticket.setBackground(mContext.getResources().getDrawable(R.mipmap.voucher_1_aitao));
            else
                rl_ticket.setBackground(mContext.getResources().getDrawable(R.mipmap.voucher_1));

        }


        public void findViews(View convertView) {
            tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            tv_ticket_text = (TextView) convertView.findViewById(R.id.tv_ticket_text);
            tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
            tv_exchange_num = (TextView) convertView.findViewById(R.id.tv_exchange_num);
            tv_exchange_now = (TextView) convertView.findViewById(R.id.tv_exchange_now);
            rl_ticket = (RelativeLayout) convertView.findViewById(R.id.rl_ticket);
            // The listener is attached once per inflated view. Because the holder is reused with
            // the view, a click reads the position stored by the latest setData.
            tv_exchange_now.setOnClickListener(this);

        }
    }
}
