/*
 * A list row that shows a product's name, latest price and change against the previous day's
 * close, and briefly flashes a tinted background when the price moves. setText reads the previous
 * price back from the price text view and compares it with the bean's latest price to pick a red
 * or green flash, then writes the new texts and colours. The flash is a chain of two reusable 200
 * ms alpha animations built once in the constructor: the fade-in's end listener starts the
 * fade-out, and the fade-out's end listener puts the background back to white. Because the shown
 * price is the only record of the previous value, clear() makes the next setText skip the flash.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.utils.ArithUtil;

public class ProdItemView extends RelativeLayout {

    private Context mContext;
    private View mRootView;
    private TextView tv_prod_name;
    private TextView tv_prod_current_price;
    private TextView tv_prod_change_proportion;
    private TextView tv_prod_change_value;
    private ImageView iv_prod_item;
    private long mDuration = 500;
    private ProGroupBean mGroupBean;

    private Handler mHandler = new Handler();
    private AnimationSet showAnimation = null;
    private AnimationSet hideAnimation = null;

    public ProdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_prod_item, this,
                true);

        findViews();
        // Builds the show/hide animation pair once, so each price update reuses the same objects
        // instead of allocating new ones.
        setPriceAnimtion();
    }

    private void findViews() {
        tv_prod_name = (TextView) mRootView.findViewById(R.id.tv_prod_name);
        tv_prod_current_price = (TextView) mRootView.findViewById(R.id.tv_prod_current_price);
        tv_prod_change_proportion = (TextView) mRootView.findViewById(R.id.tv_prod_change_proportion);
        tv_prod_change_value = (TextView) mRootView.findViewById(R.id.tv_prod_change_value);
        iv_prod_item = (ImageView) mRootView.findViewById(R.id.iv_prod_item);
    }

    public void setText(ProGroupBean bean) {

        try {
            mGroupBean = bean;

            // The previous price is taken from what this view currently displays. Empty text, as
            // on a fresh view or after clear(), becomes 0, and the `current_double != 0` checks
            // below then suppress the flash. Example: "3250" is shown and the new latest price is
            // 3251.5, so the up flash runs.
            String current = tv_prod_current_price.getText().toString();
            if (current.equals("")) {
                current = "0";
            }
            double current_double = Double.parseDouble(current);
            // Cancels any flash still running and resets the tint, so rapid updates restart the
            // flash instead of overlapping with a stale colour.
            iv_prod_item.clearAnimation();
            iv_prod_item.setBackgroundColor(Color.WHITE);
            // An equal price, or a previous value of 0, starts no animation and leaves the
            // background white.
            if (bean.getLatest_price() > current_double && current_double != 0) {
                startUpAnim();
            } else if (bean.getLatest_price() < current_double && current_double != 0) {
                startDownAnim();
            }

            // The name is only overwritten when the bean carries a non-empty one, so a bean
            // without a name keeps the earlier label.
            if (bean.getPro_name() != null && !bean.getPro_name().equals("")) {
                tv_prod_name.setText(bean.getPro_name());
            }

            double current_price = bean.getLatest_price();
            // Whole prices are shown without a decimal part. 3250.0 becomes "3250", while 3250.5
            // stays "3250.5". This shown text is what the next call parses back.
            if ((int)current_price == current_price) {
                tv_prod_current_price.setText("" + (int)current_price);
            } else {
                tv_prod_current_price.setText("" + current_price);
            }

            // The percentage stays 0.00 when the previous close is 0, which avoids dividing by
            // zero. Example: close 3200, latest 3232 gives change 32 and proportion 32×100/3200 =
            // 1.
            double change_value = ArithUtil.sub(bean.getLatest_price(), bean.getPrice_end_lastday());
            double change_proportion = 0.00;
            if (bean.getPrice_end_lastday() != 0) {
                change_proportion = ArithUtil.div(ArithUtil.mul(change_value, 100), bean.getPrice_end_lastday(), 2);
            }

            // A zero change counts as a rise, so it is shown in red with a "+" prefix. A negative
            // value already carries its own minus sign, so the else branch adds no prefix.
            if (change_value >= 0) {
                int color = ContextCompat.getColor(mContext, R.color.buy_red);
                tv_prod_change_value.setTextColor(color);
                tv_prod_change_proportion.setTextColor(color);
                tv_prod_current_price.setTextColor(color);
                tv_prod_change_value.setText("+" + change_value);
                tv_prod_change_proportion.setText("+" + change_proportion + "%");
            } else {
                int color = ContextCompat.getColor(mContext, R.color.buy_green);
                tv_prod_change_value.setTextColor(color);
                tv_prod_change_proportion.setTextColor(color);
                tv_prod_current_price.setTextColor(color);
                tv_prod_change_value.setText(change_value + "");
                tv_prod_change_proportion.setText(change_proportion + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves mGroupBean as it was. Emptying the price text makes the next setText treat the
     * previous price as 0 and show no flash.
     */
    public void clear() {
        tv_prod_name.setText("");
        tv_prod_change_value.setText("");
        tv_prod_change_proportion.setText("");
        tv_prod_current_price.setText("");
    }

    /**
     * Returns the bean from the last setText call, even after clear(), or null if setText was
     * never called.
     */
    public ProGroupBean getGroupBean() {
        return mGroupBean;
    }

    private void setPriceAnimtion() {
        hideAnimation = new AnimationSet(true);
        hideAnimation.setDuration(200);
        AlphaAnimation alphadown = new AlphaAnimation(1.0f, 0.0f);
        alphadown.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Restores white once the fade-out ends, so the tint does not stay visible after the
            // alpha animation stops.
            public void onAnimationEnd(Animation animation) {

                iv_prod_item.setBackgroundColor(Color.WHITE);
            }
        });
        hideAnimation.addAnimation(alphadown);

        showAnimation = new AnimationSet(true);
        showAnimation.setDuration(200);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Chains the fade-out to the end of the fade-in, giving one in-then-out flash per
            // start.
            public void onAnimationEnd(Animation animation) {
                iv_prod_item.startAnimation(hideAnimation);
            }
        });
        showAnimation.addAnimation(alpha);
    }

    private void startUpAnim() {
        // A red tint with alpha 40 out of 255 is set before the fade sequence, so the flash
        // animates this translucent colour.
        iv_prod_item.setBackgroundColor(Color.argb(40, 255, 0, 0));
        iv_prod_item.startAnimation(showAnimation);
    }

    private void startDownAnim() {
        // Same as the up flash, but with a translucent green tint for a falling price.
        iv_prod_item.setBackgroundColor(Color.argb(40, 0, 255, 0));
        iv_prod_item.startAnimation(showAnimation);
    }
}
