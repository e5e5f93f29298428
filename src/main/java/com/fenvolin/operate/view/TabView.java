/*
 * Draws a tab bar background with a semicircular bump centred at the top, sized from the screen
 * width and density rather than from the view's own bounds. The constructor fixes the three
 * rectangles once. onMeasure reports the full screen width by 62 dp unless it is given exact
 * sizes, and onDraw paints the fills first and then thin outlines over them.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 类描述:tab栏
 */
public class TabView extends View {
    private DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    private Paint paint;
    private int mWidth = displayMetrics.widthPixels;
    /**
     * The bar's top edge sits this far down, so the arc rises 11 dp above the flat part.
     */
    private float mArcHeight = 11 * displayMetrics.density;
    /**
     * Gap left in the top line for the arc. A circle of 24 dp radius centred 24 dp down crosses y
     * = 11 dp at about ±20 dp, close to half of 39 dp.
     */
    private float mArcWidth = 39 * displayMetrics.density;
    private int mTotalHeight = (int) (62 * displayMetrics.density);
    private int mDiameter = (int) (48 * displayMetrics.density);
    private RectF oval1In, oval1, bgRect;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        oval1In = new RectF((mWidth - mDiameter) / 2F, 0, (mWidth + mDiameter) / 2F, mDiameter);
        oval1 = new RectF((mWidth - mDiameter) / 2F, 0, (mWidth + mDiameter) / 2F, mDiameter);
        // Spans from the top edge down to the circle's centre line. The filled half disc drawn
        // over it leaves the rectangle's corners outside the circle in the darker colour.
        bgRect = new RectF((mWidth - mDiameter) / 2F, mArcHeight, (mWidth + mDiameter) / 2F, mDiameter / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMySize(mWidth, widthMeasureSpec);
        int height = getMySize(mTotalHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FFF6F7F9"));
        // Uses mWidth, not getWidth(), so the drawing assumes the view spans the screen.
        canvas.drawRect(0, mArcHeight, mWidth, mTotalHeight, paint);

        paint.setColor(Color.parseColor("#FFEEEFF1"));
        canvas.drawRect(bgRect, paint);

        paint.setColor(Color.parseColor("#FFF6F7F9"));
        // With useCenter false, the filled 180° sweep starting at 180° is the upper half disc of
        // oval1In.
        canvas.drawArc(oval1In, 180, 180, false, paint);

        paint.setColor(Color.parseColor("#FFEEEFF1"));

        // The stroke width is never set, so its default of 0 draws hairlines.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(0, mArcHeight, (mWidth - mArcWidth) / 2F, mArcHeight, paint);
        canvas.drawLine((mWidth + mArcWidth) / 2F, mArcHeight, mWidth, mArcHeight, paint);
        canvas.drawArc(oval1, 180, 180, false, paint);

    }

    /**
     * Only EXACTLY uses the parent's size. AT_MOST returns the default even when it is larger, so
     * a 1080 px default under AT_MOST 720 still measures 1080.
     */
    private int getMySize(int defaultSize, int measureSpec) {
        int mySize = defaultSize;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                mySize = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                mySize = defaultSize;
                break;
            case MeasureSpec.EXACTLY:
                mySize = size;
                break;
        }
        return mySize;
    }
}
