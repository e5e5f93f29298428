/*
 * Shows the details of one past order record passed in as the "data" Serializable extra. All work
 * happens in findViews, which reads the bean and fills the labels and colours. The screen
 * registers no listeners.
 */
package com.fenvolin.operate.activity;

import android.view.View;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.OrderInfoBean;

public class HangHistoryDetailsActivity extends BaseActivity {
    private TextView tv_pro_status;
    private TextView tv_pro_amount;
    private TextView tv_hang_date;
    private TextView tv_hang_model;
    private TextView tv_hang_price;
    private TextView tv_hang_status;
    private TextView tv_hang_type;
    private TextView tv_hang_reason;
    private View view_change;

    private OrderInfoBean data;
    @Override
    protected int setContentView() {
        return R.layout.item_hang_history_details;
    }

    @Override
    protected void findViews() {
        // The extra is dereferenced below without a null check, so the caller must always put an
        // OrderInfoBean under "data".
        data = (OrderInfoBean)getIntent().getSerializableExtra("data");
        view_change = findViewById(R.id.view_change);
        tv_pro_status = (TextView) findViewById(R.id.tv_pro_status);
        tv_pro_amount = (TextView) findViewById(R.id.tv_pro_amount);
        tv_hang_status = (TextView) findViewById(R.id.tv_hang_status);
        tv_hang_price = (TextView) findViewById(R.id.tv_hang_price);
        tv_hang_date = (TextView) findViewById(R.id.tv_hang_date);
        tv_hang_model = (TextView) findViewById(R.id.tv_hang_model);
        tv_hang_type = (TextView) findViewById(R.id.tv_hang_type);
        tv_hang_reason = (TextView) findViewById(R.id.tv_hang_reason);

        tv_hang_price.setText("约购价" + data.getPrice());
        // A use_ticket of 0 is labelled account balance; any other value is labelled coupon.
        if(data.getUse_ticket() == 0 ){
            tv_hang_type.setText("购买方式：账户余额");
        } else {
            tv_hang_type.setText("购买方式：优惠券");
        }

        // A negative status shows failure with status_desc as the reason, and exactly 1 shows
        // success. Other values, such as 0, leave both labels with whatever text the layout gives
        // them.
        if(data.getStatus() < 0 ){
            tv_hang_status.setText("约购失败");
            tv_hang_reason.setText("约购失败原因：" + data.getStatus_desc());
        } else if(data.getStatus() == 1 ){
            tv_hang_status.setText("约购成功");
            tv_hang_reason.setText("约购成功");
        }

        tv_hang_model.setText("约购模式：允许" + data.getFloat_point() + "点误差");
        tv_hang_date.setText("约购时间：" + data.getAdd_time());

        // The parts are joined with no separators: product name, product amount and unit, then the
        // lot count followed by "手".
        tv_pro_amount.setText(data.getPro_name() + data.getPro_amount() + data.getPro_unit() + data.getAmount()  + "手");

        // A trade_type of 1 colours the side bar and label red for a rise order; every other value
        // takes the green fall branch.
        if(1 == data.getTrade_type()) {
            view_change.setBackgroundColor(mContext.getResources().getColor(R.color.buy_red));
            tv_pro_status.setText("买涨");
            tv_pro_status.setTextColor(mContext.getResources().getColor(R.color.buy_red));
        }else{
            view_change.setBackgroundColor(mContext.getResources().getColor(R.color.buy_green));
            tv_pro_status.setText("买跌");
            tv_pro_status.setTextColor(mContext.getResources().getColor(R.color.buy_green));
        }
    }

    @Override
    protected void setListensers() {
    }


}
