// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws the parts of combined data one after another in the chart's draw order, as it stood
 * when the renderers were last made.
 */
public class CombinedChartRenderer extends DataRenderer {

    protected CombinedChart mCombinedChart;
    protected List<CombinedChart.DrawOrder> mDrawOrder = new ArrayList<>();

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mCombinedChart = chart;
        createRenderers();
    }

    /** Takes over the chart's current draw order. */
    public void createRenderers() {
        mDrawOrder = new ArrayList<>(Arrays.asList(mCombinedChart.getDrawOrder()));
    }

    @Override
    public void drawData(Canvas c) {
        CombinedData data = mCombinedChart.getCombinedData();
        if (data == null) {
            return;
        }
        for (CombinedChart.DrawOrder order : mDrawOrder) {
            // Orders other than CANDLE and BAR draw line data here; the library renders each kind
            // separately.
            ChartData<?> part = order == CombinedChart.DrawOrder.CANDLE ? data.getCandleData()
                    : order == CombinedChart.DrawOrder.BAR ? data.getBarData() : data.getLineData();
            if (part != null) {
                drawChartData(c, part);
            }
        }
    }
}
