/*
 * Provides an abstract base for a stepped numeric picker built from a SeekBar and add/sub buttons.
 * Progress counts steps, and the shown value is progress times mRange. The subclass supplies the
 * layout through setContentView, which the constructor calls before the subclass's own fields are
 * set. Call setRange with a non-zero step before setMaxValue or setValue, since both divide by it.
 * When isChanedAble is false, the buttons do not move the bar and a drag snaps back to where it
 * started, but the listener is still notified.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.MySeekBarListener;

public abstract class MySeekBar extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected Context mContext;
    protected View mView, bt_add, bt_sub;
    protected TextView tv_value, tv_min, tv_max;
    protected SeekBar sb_progress;

    /**
     * When false, the picker is locked: the value stays put, yet valueChange still fires on taps
     * and drags.
     */
    private boolean isChanedAble = true;

    protected String mSuffix;
    /**
     * mRange is the size of one step. It multiplies progress for display and getValue, and divides
     * incoming values.
     */
    protected int mRange;
    /**
     * defaultValue holds the step count at drag start, so a locked drag can restore it.
     */
    private int minValue, defaultValue;

    protected MySeekBarListener mySeekBarListener;

    abstract protected View setContentView();

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The returned view must contain the six ids looked up below, or the listener setup fails.
        mView = setContentView();

        tv_value = (TextView) mView.findViewById(R.id.tv_value);
        tv_min = (TextView) mView.findViewById(R.id.tv_min);
        tv_max = (TextView) mView.findViewById(R.id.tv_max);
        sb_progress = (SeekBar) mView.findViewById(R.id.sb_progress);
        bt_sub = mView.findViewById(R.id.bt_sub);
        bt_add = mView.findViewById(R.id.bt_add);

        bt_add.setOnClickListener(this);
        bt_sub.setOnClickListener(this);
        sb_progress.setOnSeekBarChangeListener(this);

    }

    public boolean isChanedAble() {
        return isChanedAble;
    }

    public void setChanedAble(boolean isChanedAble) {
        this.isChanedAble = isChanedAble;
    }

    @Override
    public void onClick(View v) {
        if (!isChanedAble) {
            valueChange();
        } else {
            switch (v.getId()) {
                case R.id.bt_sub:
                    // The buttons move one step and stop at 0 or at the bar's max. A tap at either
                    // end does nothing and does not notify the listener.
                    if (sb_progress.getProgress() > 0) {
                        sb_progress.setProgress(sb_progress.getProgress() - 1);
                        valueChange();
                    }
                    break;
                case R.id.bt_add:
                    if (sb_progress.getProgress() < sb_progress.getMax()) {
                        sb_progress.setProgress(sb_progress.getProgress() + 1);
                        valueChange();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Below minValue (compared with the scaled value), a non-empty suffix shows "不限" instead of
        // a number, while an empty suffix still shows the number. mSuffix must be set before any
        // progress change, or isEmpty throws.
        if (mRange * progress < minValue) {
            if (mSuffix.isEmpty()) {
                tv_value.setTextSize(15);
                tv_value.setText(mRange * progress + mSuffix);
            } else {
                tv_value.setTextSize(13);
                tv_value.setText("不限");
            }
        } else {
            // At or above minValue the scaled number is shown with the suffix; for example range
            // 100 and progress 12 show 1200 followed by the suffix.
            tv_value.setTextSize(15);
            tv_value.setText(mRange * progress + mSuffix);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The buttons are disabled during a drag so taps cannot change progress mid-drag.
        bt_sub.setEnabled(false);
        bt_add.setEnabled(false);
        if (!isChanedAble) {
            defaultValue = sb_progress.getProgress();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        bt_add.setEnabled(true);
        bt_sub.setEnabled(true);

        if (!isChanedAble) {
            // A locked picker returns to the step count saved at drag start.
            sb_progress.setProgress(defaultValue);
        }
        valueChange();
    }

    public void setMySeekBarListener(MySeekBarListener mySeekBarListener) {
        this.mySeekBarListener = mySeekBarListener;
    }

    public void setMaxValue(int maxValue) {
        // With range 100, setMaxValue(5000) gives a max of 50 steps, while the label shows the
        // full 5000.
        sb_progress.setMax(maxValue / mRange);
        tv_max.setText(maxValue + mSuffix);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        tv_min.setText(minValue + mSuffix);
    }

    public void setValue(int value) {
        // Integer division drops the remainder: with range 100, setValue(1250) gives 12 steps, and
        // getValue then returns 1200.
        sb_progress.setProgress(value / mRange);
    }

    public void setRange(int range) {
        mRange = range;
    }

    public int getValue() {
        return sb_progress.getProgress() * mRange;
    }

    private void valueChange() {
        if (mySeekBarListener != null) {
            // The listener receives the raw step count, not the scaled value returned by getValue.
            mySeekBarListener.onValueChange(sb_progress.getProgress());
        }
    }
}
