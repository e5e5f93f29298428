/*
 * Renders product tiles with a name and the latest price. The price is red when it is at or above
 * the previous day's close and green when below. On each bind, the holder compares the new price
 * with the text still in its recycled price view for the same product, and on a rise or fall it
 * flashes a translucent red or green background. The flash chains two 200 ms alpha sets built once
 * per holder in findViews: the end of the show set starts the hide set, and the end of the hide
 * set clears the background.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.utils.ArithUtil;

import java.util.ArrayList;

public class LiveCreateOrderGridAdapter extends CommonAdapter<ProGroupBean> {
    public LiveCreateOrderGridAdapter(Context context) {
        super(context, new ArrayList<ProGroupBean>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_live_create_order, parent, false);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(mDatas.get(position));
        return convertView;
    }


    class ViewHolder {
        private TextView tv_name;
        private TextView tv_price;
        private View view_bg;

        private AnimationSet showAnimation = null;//显示的动画
        private AnimationSet hideAnimation = null;//隐藏的动画

        private void findViews(View rootView) {
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_price = (TextView) rootView.findViewById(R.id.tv_price);
            view_bg = rootView.findViewById(R.id.view_bg);

            // The animations must exist before any setData call, because startUpAnim and
            // startDownAnim start them.
            setPriceAnimtion();
        }

        private void setData(ProGroupBean bean) {
            String showName = tv_name.getText().toString();
            tv_name.setText(bean.getPro_name());
            // The previous price is read back from the recycled TextView when it still shows this
            // product. An empty text means a fresh view or another product, and curPrice 0 then
            // suppresses the flash.
            String temp = showName.equals(bean.getPro_name()) ? tv_price.getText().toString() : "";
            if (temp.equals("")) {
                temp = "0";
            }
            // parseDouble relies on the price view holding only a number, which is what this
            // method writes into it.
            double curPrice = Double.parseDouble(temp);
            // Stopping any running flash and clearing the tint first means that a rebind with no
            // price change leaves no leftover color.
            view_bg.clearAnimation();
            view_bg.setBackgroundColor(Color.TRANSPARENT);
            // For example, 10.5 shown and 11 now flashes red, and 10 to 9.5 flashes green. Equal
            // prices, or a curPrice of 0, flash nothing.
            if (bean.getLatest_price() > curPrice && curPrice != 0) {
                startUpAnim();
            } else if (bean.getLatest_price() < curPrice && curPrice != 0) {
                startDownAnim();
            }

            double price = bean.getLatest_price();
            String goodPrice;
            // A whole price drops its decimal part: 12.0 prints as "12", while 12.5 stays "12.5".
            if ((int)price == price) {
                goodPrice = "" + (int)price;
            } else {
                goodPrice = "" + price;
            }
            // The color compares against the previous close through ArithUtil.sub, and a
            // difference of exactly zero counts as up, giving red.
            if (ArithUtil.sub(bean.getLatest_price(), bean.getPrice_end_lastday()) >= 0) {
                int color = ContextCompat.getColor(mContext, R.color.buy_red);
                tv_price.setTextColor(color);
                tv_price.setText("" + goodPrice);
            } else {
                int color = ContextCompat.getColor(mContext, R.color.buy_green);
                tv_price.setTextColor(color);
                tv_price.setText("" + goodPrice);
            }
        }


        /**
         * 设置动画
         */
        private void setPriceAnimtion() {

            hideAnimation = new AnimationSet(true);
            hideAnimation.setDuration(200);
            AlphaAnimation alphadown = new AlphaAnimation(1, 0);
            alphadown.setAnimationListener(new Animation.AnimationListener() {//红绿标渐隐
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the fade-out ends, the background is also reset, so the tint does not
                    // stay once the view is opaque again.
                    view_bg.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            hideAnimation.addAnimation(alphadown);

            showAnimation = new AnimationSet(true);
            showAnimation.setDuration(200);
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This is the chain step: when the fade-in ends, the fade-out starts on the
                    // same view.
                    view_bg.startAnimation(hideAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showAnimation.addAnimation(alpha);//红绿标渐显
        }

        /**
         * 向上的动画
         */
        private void startUpAnim() {
            // An alpha of 40 out of 255 keeps the tint faint while the view fades in and out.
            view_bg.setBackgroundColor(Color.argb(40, 255, 0, 0));
            view_bg.startAnimation(showAnimation);
        }

        /**
         * 向下动画
         */
        private void startDownAnim() {
            view_bg.setBackgroundColor(Color.argb(40, 0, 255, 0));
            view_bg.startAnimation(showAnimation);
        }


    }
}
