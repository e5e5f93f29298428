// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

/**
 * Draws candle, bar and line data together, in its draw order (by default bars, lines, candles).
 */
public class CombinedChart extends Chart<CombinedData> {

    /**
     * Only three of the library's draw orders; the library also has BUBBLE and SCATTER.
     */
    public enum DrawOrder {
        BAR, LINE, CANDLE
    }

    protected DrawOrder[] mDrawOrder;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mDrawOrder = new DrawOrder[]{DrawOrder.BAR, DrawOrder.LINE, DrawOrder.CANDLE};
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public void setData(CombinedData data) {
        super.setData(data);
        ((CombinedChartRenderer) mRenderer).createRenderers();
    }

    public CombinedData getCombinedData() {
        return mData;
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    /** Takes effect when data is next set. */
    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            mDrawOrder = order;
        }
    }
}
