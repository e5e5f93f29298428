/*
 * Shows one market quote per row: the product's name, code and latest price, and its change
 * against the previous close, plus an add control. When a row is rebound with the same product
 * code and a different price from the one it displays, a red or green tint fades in and then out
 * behind the price. The old price and code are read back from the row's own TextViews, so the
 * flash depends on the recycled view having last shown that product. Taps on the add control go to
 * the MarketListener given at construction.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.utils.ArithUtil;

import java.util.List;

public class MarketListAdapter extends CommonAdapter<ProGroupBean> {


    private MarketListener marketListener;

    public MarketListAdapter(Context context, List<ProGroupBean> datas, MarketListener marketListener) {
        super(context, datas);
        this.marketListener = marketListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // mInflater comes from the base adapter.
            convertView = mInflater.inflate(R.layout.item_market_list, parent, false);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(mDatas.get(position));
        return convertView;
    }

    class ViewHolder implements View.OnClickListener {
        TextView tv_code;
        TextView tv_name;
        TextView tv_price;
        TextView tv_change;
        TextView tv_add;

        View rl_content;
        View bg_price;


        /**
         * 行情的开启和隐藏动画
         */
        private AnimationSet showAnimation = null;
        /**
         * Both sets are built the first time the holder binds a named product; the show animation
         * starts the hide one from its end listener.
         */
        private AnimationSet hideAnimation = null;

        protected void findViews(View rootView) {
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_price = (TextView) rootView.findViewById(R.id.tv_price);
            tv_code = (TextView) rootView.findViewById(R.id.tv_code);
            tv_change = (TextView) rootView.findViewById(R.id.tv_change);
            tv_add = (TextView) rootView.findViewById(R.id.tv_add);
            rl_content = rootView.findViewById(R.id.rl_content);
            bg_price = rootView.findViewById(R.id.bg_price);
            tv_add.setOnClickListener(this);
        }

        protected void setData(ProGroupBean proGroupBean) {
            try {
                if (proGroupBean != null) {
                    // The add control's visibility is set even for rows with no product name.
                    tv_add.setVisibility(proGroupBean.isShowAdd() ? View.VISIBLE : View.GONE);
                    // The content is hidden, but the old price and code texts stay and are
                    // compared on the next bind.
                    if (proGroupBean.getPro_name() == null) {
                        rl_content.setVisibility(View.GONE);
                    } else {
                        if (showAnimation == null) {
                            setPriceAnimtion();
                        }
                        String shownCode = tv_code.getText().toString();
                        double olderPrice = 0;
                        double currPrice = proGroupBean.getLatest_price();
                        try {
                            // Text that is not a number leaves olderPrice at 0, which suppresses
                            // the flash.
                            olderPrice = Double.parseDouble(tv_price.getText().toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        String currencyFloat = String.valueOf(currPrice);
                        // The price string is cut to 8 characters, and a trailing "." is dropped:
                        // 3.14159265 becomes 3.141592, and 1234567.89 becomes "1234567." and then
                        // 1234567.
                        if (currencyFloat.length() > 8) {
                            currencyFloat = currencyFloat.substring(0, 8);
                            if (currencyFloat.endsWith(".")) {
                                currencyFloat = currencyFloat.substring(0, 7);
                            }
                            currPrice = Double.parseDouble(currencyFloat);
                        }
                        // A flash needs a nonzero earlier price, a real change and the same
                        // product still in this view.
                        if (currPrice > olderPrice && olderPrice != 0 && proGroupBean.getPro_code().equals(shownCode)) {
                            startUpAnim();
                        } else if (currPrice < olderPrice && olderPrice != 0 && proGroupBean.getPro_code().equals(shownCode)) {
                            startDownAnim();
                        }
                        tv_price.setText("" + currPrice);
                        rl_content.setVisibility(View.VISIBLE);
                        tv_name.setText(proGroupBean.getPro_name());
                        tv_code.setText(proGroupBean.getPro_code());
                        // The change uses the cut-down price, so the percent matches the text
                        // shown.
                        double currentChangeValue = ArithUtil.sub(currPrice, proGroupBean.getPrice_end_lastday());
                        // The magnitude is taken with Math.abs and the sign is added in the text
                        // below; a previous close of 0 gives 0.
                        double currentChangeProportion = proGroupBean.getPrice_end_lastday() == 0 ? 0 : ArithUtil.div(ArithUtil.mul(Math.abs(currentChangeValue), 100), proGroupBean.getPrice_end_lastday(), 2);
                        if (currentChangeValue >= 0) {
                            tv_price.setTextColor(Color.parseColor("#FFF34334"));
                            tv_change.setBackgroundResource(R.drawable.border_red);
                            tv_change.setText("+ " + currentChangeProportion + "%");

                        } else {
                            tv_price.setTextColor(Color.parseColor("#FF0FBC62"));
                            tv_change.setBackgroundResource(R.drawable.border_green_normal);
                            tv_change.setText("- " + currentChangeProportion + "%");
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 初始化动画
         */
        private void setPriceAnimtion() {
            // Each phase lasts 400 ms, so one full flash takes about 800 ms.
            showAnimation = new AnimationSet(true);
            showAnimation.setDuration(400);
            showAnimation.setStartTime(0);

            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Chaining the fade-out here makes the tint fade in, then fade out.
                    bg_price.startAnimation(hideAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showAnimation.addAnimation(alpha);

            hideAnimation = new AnimationSet(true);
            hideAnimation.setDuration(400);
            hideAnimation.setStartTime(0);
            AlphaAnimation alphadown = new AlphaAnimation(1, 0);
            alphadown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Resets the tint once it has faded, so the next flash starts from white.
                    bg_price.setBackgroundColor(Color.WHITE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            hideAnimation.addAnimation(alphadown);
        }

        private void startUpAnim() {
            // An alpha of 40 out of 255 keeps the tint faint behind the price text.
            bg_price.setBackgroundColor(Color.argb(40, 255, 0, 0));
            bg_price.startAnimation(showAnimation);
        }

        private void startDownAnim() {
            bg_price.setBackgroundColor(Color.argb(40, 0, 255, 0));
            bg_price.startAnimation(showAnimation);
        }

        @Override
        public void onClick(View view) {
            // The listener is used without a null check, so the constructor must receive a
            // non-null one.
            marketListener.onClickAdd();
        }
    }

    public interface MarketListener {
        void onClickAdd();
    }
}
