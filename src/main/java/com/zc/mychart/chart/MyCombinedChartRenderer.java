package com.zc.mychart.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of the indicator chart. Its highlights are mirrored from the candle chart, so their
 * data and set indexes mean nothing here: each one is drawn as a vertical line at its x, in the
 * highlight style of the first set that allows highlighting.
 */
public class MyCombinedChartRenderer extends CombinedChartRenderer {

    /**
     * Reused on every draw so no array is allocated per frame; draws only from one thread.
     */
    private final float[] mPoint = new float[2];

    public MyCombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // Without data or highlights nothing is drawn.
        CombinedData data = mCombinedChart.getCombinedData();
        if (data == null || indices == null) {
            return;
        }
        // Only the first set with highlighting enabled is used for style and transformer; later
        // sets never count.
        DataSet<?> highlightSet = null;
        for (DataSet<?> set : data.getDataSets()) {
            if (set.isHighlightEnabled()) {
                highlightSet = set;
                break;
            }
        }
        if (highlightSet == null) {
            return;
        }
        // Null entries are skipped; the others are drawn in array order.
        for (Highlight h : indices) {
            if (h == null) {
                continue;
            }
            mPoint[0] = h.getX();
            // Only x is converted; y is filled with 0 just to complete the pair.
            mPoint[1] = 0f;
            transformer(highlightSet).pointValuesToPixel(mPoint);
            // No y value exists on this chart to mark, so NaN is passed.
            drawHighlightLines(c, highlightSet, mPoint[0], Float.NaN);
        }
    }
}
