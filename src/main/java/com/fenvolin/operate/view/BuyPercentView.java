/*
 * Draws a fixed-size horizontal bar split into a red share on the left and a green share on the
 * right, with each side's percentage written in white. setUpPercent stores both the label number
 * and the fraction used for the split, then asks for a redraw.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolin.operate.utils.ArithUtil;

public class BuyPercentView extends View {
    private float des;
    private float upPercent = 0.5f;
    private int upPercentText = 50;
    private int mWidth;
    /**
     * Height in dp; init converts it to pixels, e.g. density 3 gives (int)(14 * 3 + 0.5) = 42.
     */
    private int mHeight = 14;
    private final String RED = "#FFED394D";
    private final String GREED = "#FF00B06B";

    private Paint paint = new Paint();
    private RectF redRectF = new RectF();
    private RectF greenRectF = new RectF();

    public BuyPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        des = getResources().getDisplayMetrics().density;
        // Width is fixed at 90% of the screen width, e.g. 1080 px gives 972.
        mWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
        mHeight = (int) (mHeight * des + 0.5);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and reports the fixed width and height computed in
        // init.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A negative share is drawn as an even split, but the labels still show upPercentText; a
        // zero share draws the bar all green.
        if (upPercent < 0) {
            upPercent = 0.5f;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(RED));
        // Red runs from 0 to mWidth * upPercent; with mWidth 972 and upPercent 0.5 it ends at 486,
        // where the green part begins.
        redRectF.set(0, 0, mWidth * upPercent, mHeight);
        canvas.drawRect(redRectF, paint);

        paint.setColor(Color.parseColor(GREED));
        greenRectF.set(mWidth * upPercent, 0, mWidth, mHeight);
        canvas.drawRect(greenRectF, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(11 * des);
        canvas.drawText(upPercentText + "%", 17, 11 * des, paint);
        // The right label starts 30 dp left of the right edge, and the two labels always add up to
        // 100.
        canvas.drawText((100 - upPercentText) + "%", mWidth - 30 * des, 11 * des, paint);
    }

    public void setUpPercent(int upPercent1) {
        upPercentText = upPercent1;
        // upPercent1 is a whole percentage such as 63; it is divided by 100 through ArithUtil.div
        // to get the split fraction.
        upPercent = (float) ArithUtil.div(upPercent1, 100, 2);
        invalidate();
    }
}
