package com.zc.mychart.utils;

import android.os.CountDownTimer;

/**
 * CountDownTimer whose users override only onTick; finishTimer() stops it without calling
 * onFinish.
 */
public class MyTimer extends CountDownTimer {

    public MyTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
    }

    /**
     * A later start() runs the countdown again for the full duration.
     */
    public void finishTimer() {
        cancel();
    }
}
