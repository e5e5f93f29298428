/*
 * Seek bar variant that inflates the green layout and reads its range and optional suffix from XML
 * attributes.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvolin.operate.R;

public class GreenSeeekBar extends MySeekBar {

    public GreenSeeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(attrs);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.view_green_seekbar, this, true);
    }

    private void initData(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.GreenSeeekBar);

        // The range defaults to 1 when not set.
        mRange = typedArray.getInt(R.styleable.GreenSeeekBar_seek_range, 1);
        String suffix = typedArray.getString(R.styleable.GreenSeeekBar_seek_suffix);
        // With a suffix, the value text is drawn at size 13 with a fixed label and the minimum
        // label reads "10" plus the suffix; without one, the suffix is empty and the value text
        // uses size 15.
        if (suffix != null) {
            mSuffix = suffix;
            tv_value.setTextSize(13);
            tv_value.setText("不限");
            tv_min.setText("10"+mSuffix);
        } else {
            mSuffix ="";
            tv_value.setTextSize(15);
        }

        typedArray.recycle();
    }

}
