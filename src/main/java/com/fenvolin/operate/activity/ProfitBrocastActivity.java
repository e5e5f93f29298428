/*
 * Shows the details of one closed order passed in through the launching intent. The order arrives
 * as a serialized OrderListItemBean under the extra key "bean", and setOrderInfo copies its fields
 * into the text views once onCreate has run. Direction and the sign of the profit pick red or
 * green colours. Numeric codes for funding source and close reason are mapped to display text.
 */
package com.fenvolin.operate.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.OrderListItemBean;

/**
 * 盈利播报页面
 */
public class ProfitBrocastActivity extends BaseActivity{

    TextView tv_buy_type;//买入类型
    TextView tv_order_amount;//订单手数,品种
    TextView tv_profit_loss;//盈亏
    TextView tv_buy_unit_price;//买入单价
    TextView tv_sell_unit_price;//卖出单价
    TextView tv_deferred;//递延费
    TextView tv_deferred_text;
    TextView tv_buy_total_price;//买入总价
    TextView tv_poundage;//手续费
    TextView tv_money_type;//资金类型
    TextView tv_buy_time;//买入时间
    TextView tv_sell_time;//卖出时间
    TextView tv_sell_type;//卖出类型
    TextView tv_real_result;//实际盈亏


    View view_buy_type;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This needs the view fields to be set by the time super.onCreate returns, because
        // setOrderInfo writes to them straight away.
        setOrderInfo();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_profit_brocast;
    }

    @Override
    protected void findViews() {
        view_buy_type= findViewById(R.id.view_buy_type);
        tv_buy_type = (TextView)findViewById(R.id.tv_buy_type);
        tv_order_amount = (TextView)findViewById(R.id.tv_order_amount);
        tv_profit_loss = (TextView)findViewById(R.id.tv_profit_loss);
        tv_buy_unit_price = (TextView)findViewById(R.id.tv_buy_unit_price);
        tv_sell_unit_price = (TextView)findViewById(R.id.tv_sell_unit_price);
        tv_buy_total_price = (TextView)findViewById(R.id.tv_buy_total_price);
        tv_poundage = (TextView)findViewById(R.id.tv_poundage);
        tv_money_type = (TextView)findViewById(R.id.tv_money_type);
        tv_buy_time = (TextView)findViewById(R.id.tv_buy_time);
        tv_sell_time = (TextView)findViewById(R.id.tv_sell_time);
        tv_sell_type = (TextView)findViewById(R.id.tv_sell_type);
        tv_real_result = (TextView)findViewById(R.id.tv_real_result);
        tv_deferred_text=(TextView)findViewById(R.id.tv_deferred_text);
        tv_deferred=(TextView)findViewById(R.id.tv_deferred);
    }

    @Override
    protected void setListensers() {

    }

    /**
     * 订单信息
     */
    private void setOrderInfo(){
        // The intent must carry extras holding a "bean" entry of this type. Otherwise the lookup
        // or the cast fails before any view is filled.
        OrderListItemBean bean = (OrderListItemBean)getIntent().getExtras().getSerializable("bean");

        //买入类型  1买涨，其他买跌
        if(bean.getTrade_type()==1){
            // Red marks a trade_type of exactly 1. Any other value, including 0 or a negative,
            // takes the green branch.
            view_buy_type.setBackgroundResource(R.color.buy_red);
            tv_buy_type.setTextColor(ContextCompat.getColor(this,R.color.buy_red));
            tv_buy_type.setText("买涨");
        }else{
            view_buy_type.setBackgroundResource(R.color.buy_green);
            tv_buy_type.setTextColor(ContextCompat.getColor(this,R.color.buy_green));
            tv_buy_type.setText("买跌");

        }


        //订单手数、品种
        tv_order_amount.setText(bean.getPro_name()+bean.getAmount()+"手");
        //盈亏
        if(Double.valueOf(bean.getPro_loss())>=0){
            tv_profit_loss.setTextColor(ContextCompat.getColor(this,R.color.buy_red));
        }else{
            tv_profit_loss.setTextColor(ContextCompat.getColor(this,R.color.buy_green));
        }
        tv_profit_loss.setText(bean.getPro_loss());
        //买入价
        tv_buy_unit_price.setText(bean.getBuild_price()+"");
        //卖出价
        tv_sell_unit_price.setText(bean.getLiqui_price()+"");

        //买入总价
        tv_buy_total_price.setText(bean.getUse_ticket()==0?bean.getTrade_deposit():"0.0");
        //手续费
        tv_poundage.setText(bean.getTrade_fee()+"");
        //实际盈亏
        tv_real_result.setText(bean.getActual_pro_loss()+"元");
        //手续费
        tv_poundage.setText(bean.getTrade_fee()+"");

        //资金类型(0现金，其他代金券)
        tv_money_type.setText(bean.getUse_ticket()==0?"现金":"代金券");
        //买入时间
        tv_buy_time.setText(bean.getBuild_time().substring(5, 16));
        //卖出时间
        tv_sell_time.setText(bean.getLiqui_time().substring(5, 16));
        //递延费
        tv_deferred.setVisibility(View.VISIBLE);
        // Both deferred-fee views are made visible in every case, whatever the layout's starting
        // visibility.
        tv_deferred_text.setVisibility(View.VISIBLE);
        tv_deferred.setText(bean.getDeferred_money());

        String type = "";

        // A liqui_type outside 1 to 5 matches no case, so the sell-type text stays empty.
        switch (bean.getLiqui_type()){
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

        //卖出类型
        tv_sell_type.setText(type);
    }


}
