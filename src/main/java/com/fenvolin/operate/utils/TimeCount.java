/*
 * Ticks do nothing without a view. The view is disabled as soon as the object is built, not when
 * start is called. finishTimeCount only cancels, and CountDownTimer.cancel does not call onFinish,
 * so a view cancelled this way stays disabled with its last seconds text.
 */
package com.fenvolin.operate.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时。带 TextView 时倒计时期间按钮不可点，显示剩余秒数，结束后显示 finishText 并恢复可点
 */
public class TimeCount extends CountDownTimer {

    private TextView mView;
    private String mFinishText;

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public TimeCount(TextView view, long millisInFuture, long countDownInterval, String finishText) {
        super(millisInFuture, countDownInterval);
        mView = view;
        mFinishText = finishText;
        mView.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mView != null) {
            // Integer division truncates, so 59999 ms left shows as 59秒.
            mView.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onFinish() {
        if (mView != null) {
            mView.setText(mFinishText);
            mView.setEnabled(true);
        }
    }

    public void finishTimeCount() {
        cancel();
    }
}
