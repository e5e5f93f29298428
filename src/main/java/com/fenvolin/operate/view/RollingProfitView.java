/*
 * A two-row ticker that cycles through profit entries. Every 3 s, both rows slide up one row
 * height, and the row that has moved out is then loaded with the next entry. A background MyThread
 * loops while isRoll is true and posts each slide step to the main thread. mCurrentIndex counts
 * finished steps: its parity picks which animation pair runs, and its value modulo mLength picks
 * the entry to load or open on click. setData fills the rows and schedules the first start after 3
 * s. setRoll(false) ends the loop.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.ProfitBrocastActivity;
import com.fenvolin.operate.model.OrderListItemBean;
import com.fenvolin.operate.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class RollingProfitView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private List<OrderListItemBean> mList = new ArrayList<OrderListItemBean>();
    private TranslateAnimation aboveAnimUp;
    private TranslateAnimation aboveAnimDown;
    private TranslateAnimation belowAnimUp;
    private TranslateAnimation belowAnimDown;
    private View rl_above;
    private TextView tv_above_name;
    private TextView tv_above_money;
    private TextView tv_above_content;
    private View rl_below;
    private TextView tv_below_name;
    private TextView tv_below_money;
    private TextView tv_below_content;
    /**
     * Goes up by one per step, only in the above row's end listeners. It therefore equals the list
     * index of the entry currently visible, modulo mLength.
     */
    private long mCurrentIndex;
    private MyThread mThread;
    private int mLength;
    // true为滚动，false为关闭
    private boolean isRoll = true;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startAnim();
        }
    };

    public RollingProfitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_rolling_profit, this,
                true);

        rl_above = view.findViewById(R.id.rl_above);
        rl_below = view.findViewById(R.id.rl_below);
        tv_above_name = (TextView) view.findViewById(R.id.tv_above_name);
        tv_above_money = (TextView) view.findViewById(R.id.tv_above_money);
        tv_above_content = (TextView) view.findViewById(R.id.tv_above_content);
        tv_below_name = (TextView) view.findViewById(R.id.tv_below_name);
        tv_below_money = (TextView) view.findViewById(R.id.tv_below_money);
        tv_below_content = (TextView) view.findViewById(R.id.tv_below_content);
        rl_above.setOnClickListener(this);
        rl_below.setOnClickListener(this);

        setAnimation();
    }

    public void setData(List<OrderListItemBean> list) {
        // A call while the list is empty (re)schedules the rolling; later calls just swap the list.
        // startAnim starts the loop only once.
        if (mList.size() == 0) {
            mList.addAll(list);
            mLength = mList.size();
            // Shows entries 0 and 1 first. With a one-entry list, get(1) throws and is caught, so
            // only the above row is filled.
            refreshView(0, 1);
            rl_above.setVisibility(VISIBLE);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startAnim();
                }
            }, 3000);
        } else {
            mList.clear();
            mList.addAll(list);
            mLength = mList.size();
        }

    }

    /**
     * 设置动画
     */
    private void setAnimation() {
        // The above row slides from its slot to one height up, out of view, and stays there
        // because of fillAfter.
        aboveAnimUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        aboveAnimUp.setDuration(1000);
        aboveAnimUp.setFillAfter(true);
        aboveAnimUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    mCurrentIndex++;
                    OrderListItemBean omBean = mList.get((int) (mCurrentIndex + 1)
                            % mLength);
                    setAboveInfo(omBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // On odd steps, the above row moves from one height down, which is the below row's slot,
        // up into the top slot, bringing its reloaded entry into view.
        aboveAnimDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        aboveAnimDown.setDuration(1000);
        aboveAnimDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    mCurrentIndex++;
                    OrderListItemBean omBean = mList.get((int) (mCurrentIndex + 1)
                            % mLength);
                    setBelowInfo(omBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // On even steps, the below row slides up into the top slot while the above row leaves.
        belowAnimUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        belowAnimUp.setDuration(1000);
        belowAnimUp.setFillAfter(true);

        // On odd steps, the below row, which is already in the top slot, continues from -1 to -2
        // heights and out of view.
        belowAnimDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, -2.0f);
        belowAnimDown.setDuration(1000);
        belowAnimDown.setFillAfter(true);
    }

    private void startAnim() {
        // Only one loop thread is ever started. Once setRoll(false) ends it, mThread stays set, so
        // this method will not start another.
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    @Override
    public void onClick(View view) {
        // Nothing opens in no-trade mode or while the list is empty. Otherwise, the entry
        // currently in view is sent to ProfitBrocastActivity.
        if (!UserUtil.isNoTrade(mContext) && mLength > 0) {
            OrderListItemBean mBean = mList.get((int) (mCurrentIndex % mLength));
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", mBean);
            Intent intent = new Intent(mContext, ProfitBrocastActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    class MyThread extends Thread {

        @Override
        public void run() {
            // isRoll is only checked between steps, so after setRoll(false) at most one more sleep
            // passes before the loop exits.
            while (isRoll) {
                // Animations must start on the main thread, so each step is posted to the Handler
                // created with this view.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Parity picks the pair that matches where the rows currently sit. Even
                        // steps move the above row out and the below row in. Odd steps bring the
                        // above row back in from below and move the below row out.
                        if (mCurrentIndex % 2 == 0) {
                            // 上面滚动
                            rl_above.startAnimation(aboveAnimUp);
                            rl_below.startAnimation(belowAnimUp);
                        } else {
                            rl_above.startAnimation(aboveAnimDown);
                            rl_below.startAnimation(belowAnimDown);
                        }
                    }
                });
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRoll(boolean roll) {
        isRoll = roll;
    }

    /**
     * 刷新页面
     */
    private void refreshView(int index1, int index2) {
        // A missing index, for example get(1) on a one-entry list, is caught, so any row already
        // set keeps its text.
        try {
            OrderListItemBean omBean = mList.get(index1);
            if (omBean != null) {
                setAboveInfo(omBean);
            }
            OrderListItemBean omBeanBelow = mList.get(index2);
            if (omBeanBelow != null) {
                setBelowInfo(omBeanBelow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAboveInfo(OrderListItemBean omBean) {
        // Both rows use the same text layout: nickname with a profit label, the profit amount,
        // then product name with build and liquidation prices.
        tv_above_name.setText(omBean.getUser_nickname() + " 盈利");
        tv_above_money.setText(omBean.getPro_loss());
        tv_above_content.setText(omBean.getPro_name() + "  建仓点位：" + omBean.getBuild_price()
                + "  退订点位：" + omBean.getLiqui_price());
    }

    private void setBelowInfo(OrderListItemBean omBean) {
        tv_below_name.setText(omBean.getUser_nickname() + " 盈利");
        tv_below_money.setText(omBean.getPro_loss());
        tv_below_content.setText(omBean.getPro_name() + "  建仓点位：" + omBean.getBuild_price()
                + "  退订点位：" + omBean.getLiqui_price());
    }
}
