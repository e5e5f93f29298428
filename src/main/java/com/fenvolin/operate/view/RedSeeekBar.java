/*
 * A MySeekBar variant that supplies its own layout and reads its range and an optional value
 * suffix from XML attributes. initData runs after the superclass constructor and writes to the
 * inherited tv_value and tv_min, so those must already be bound by then.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvolin.operate.R;

public class RedSeeekBar extends MySeekBar {

    public RedSeeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(attrs);
    }

    @Override
    protected View setContentView() {
        // Inflates into this view with attach set to true, so the returned view is this container.
        return LayoutInflater.from(mContext).inflate(R.layout.view_red_seekbar, this,
                true);
    }

    /**
     * 获取自定义属性
     *
     * @param attrs
     */
    private void initData(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.RedSeeekBar);

        // The range defaults to 1 when the attribute is absent.
        mRange = typedArray.getInt(R.styleable.RedSeeekBar_seek_range, 1);
        String suffix = typedArray.getString(R.styleable.RedSeeekBar_seek_suffix);
        // With a suffix, the value label uses smaller text and a placeholder, and the minimum
        // label becomes "10" plus the suffix. For example, a suffix of "%" gives "10%". Without
        // one, the suffix is empty and the text is larger.
        if (suffix != null) {
            mSuffix = suffix;
            tv_value.setTextSize(13);
            tv_value.setText("不限");
            tv_min.setText("10" + mSuffix);
        } else {
            mSuffix = "";
            tv_value.setTextSize(15);
        }

        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }
}
