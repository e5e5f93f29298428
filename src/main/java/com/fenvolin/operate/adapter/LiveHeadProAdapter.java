/*
 * Shows a strip of product cells, each with a name, the latest price and the change from the
 * previous day's close. With fewer than five products, each cell's border is set to the screen
 * width divided by the product count, so the cells share the width evenly. With five or more, the
 * layout's own width is kept. Prices and changes drop a zero fractional part before display, and
 * the sign of the change picks red or green.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.utils.ArithUtil;

import java.util.ArrayList;

public class LiveHeadProAdapter extends CommonAdapter<ProGroupBean> {
    public LiveHeadProAdapter(Context context) {
        super(context, new ArrayList<ProGroupBean>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_head_pro, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(mDatas.get(position));
        return convertView;
    }


    class ViewHolder {
        private View rl_border;
        private TextView tv_name;
        private TextView tv_price;

        private void findViews(View rootView) {
            rl_border = rootView.findViewById(R.id.rl_border);
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_price = (TextView) rootView.findViewById(R.id.tv_price);
            // The width is set only at inflation, using the count at that moment. For example, 3
            // products on a 1080 px screen give 360 px each.
            if (getCount() < 5) {
                DisplayMetrics display = mContext.getResources().getDisplayMetrics();
                int width = display.widthPixels / getCount();
                if (width > 0) {
                    rl_border.getLayoutParams().width = width;
                }
            }
        }

        private void setData(ProGroupBean bean) {
            tv_name.setText(bean.getPro_name());
            double price = bean.getLatest_price();
            String goodPrice;
            if ((int)price == price) {
                goodPrice = "" + (int)price;
            } else {
                goodPrice = "" + price;
            }

            // The change is the latest price minus the previous close through ArithUtil.sub, so
            // 10.5 against 10 gives 0.5.
            double changeValue = ArithUtil.sub(bean.getLatest_price(), bean.getPrice_end_lastday());
            String changePrice;
            if ((int)changeValue == changeValue) {
                changePrice = "" + (int)changeValue;
            } else {
                changePrice = "" + changeValue;
            }

            // A zero or positive change gets an explicit "+" and red, as in "10  +0.5". A negative
            // change already carries its minus sign and shows in green, as in "9.5  -0.5".
            if (changeValue >= 0) {
                int color = ContextCompat.getColor(mContext, R.color.buy_red);
                tv_price.setTextColor(color);
                tv_price.setText(goodPrice + "  +" + changePrice);
            } else {
                int color = ContextCompat.getColor(mContext, R.color.buy_green);
                tv_price.setTextColor(color);
                tv_price.setText(goodPrice + "  " + changePrice);
            }
        }
    }
}
