/*
 * Inflates its own layout, fills the title and side texts from XML, and sends taps on the back
 * button and side texts to an optional TitleBarListener. Side texts with a missing or empty
 * attribute are hidden, an XML background is kept, and setTitle changes the title at run time.
 */
package com.fenvolin.operate.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;

/**
 * Title bar placed in layouts: a back button, a title and optional left and right texts, set from
 * the XML attributes titleText, leftText, rightText and showBack (default true).
 * Without a listener the back button finishes the screen; with one, only when onClickBack()
 * returns true.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private TextView tb_back;
    private TextView tb_left_text;
    private TextView tb_title_text;
    private TextView tb_right_text;

    /**
     * Null until setTieleBarListener; side-text taps are then ignored and back simply finishes.
     */
    private TitleBarListener mListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        tb_back = (TextView) findViewById(R.id.tb_back);
        tb_left_text = (TextView) findViewById(R.id.tb_left_text);
        tb_title_text = (TextView) findViewById(R.id.tb_title_text);
        tb_right_text = (TextView) findViewById(R.id.tb_right_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        tb_title_text.setText(a.getString(R.styleable.TitleBar_titleText));
        setSideText(tb_left_text, a.getString(R.styleable.TitleBar_leftText));
        setSideText(tb_right_text, a.getString(R.styleable.TitleBar_rightText));
        // showBack false removes the back button from the layout with GONE.
        tb_back.setVisibility(a.getBoolean(R.styleable.TitleBar_showBack, true) ? View.VISIBLE : View.GONE);
        // TypedArray is pooled, so it is recycled once every attribute has been read.
        a.recycle();

        // super has already applied any background from XML, so title_bg is only a fallback.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bg);
        }
        tb_back.setOnClickListener(this);
        tb_left_text.setOnClickListener(this);
        tb_right_text.setOnClickListener(this);
    }

    private void setSideText(TextView textView, String text) {
        textView.setText(text);
        // GONE rather than INVISIBLE, so a missing text takes no space.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        tb_title_text.setText(title);
    }

    public void setTieleBarListener(TitleBarListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three views, told apart by id.
        switch (v.getId()) {
            case R.id.tb_back:
                // Finishing also needs the context to be an Activity itself; otherwise the tap
                // does nothing.
                if ((mListener == null || mListener.onClickBack()) && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.tb_left_text:
                if (mListener != null) {
                    mListener.onLeftClick();
                }
                break;
            case R.id.tb_right_text:
                if (mListener != null) {
                    mListener.onRightClick();
                }
                break;
        }
    }

    public interface TitleBarListener {
        void onLeftClick();

        void onRightClick();

        /**
         * @return true to leave the screen, false if the listener handled the tap itself.
         */
        boolean onClickBack();
    }
}
