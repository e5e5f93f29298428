/*
 * Shows the data attached to a highlighted chart entry as text, and places the marker centred on
 * the touch point, resting just above the X axis at the chart's bottom. The horizontal position is
 * clamped so the marker stays inside the chart's width.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zc.mychart.R;

public class MarkerViewX extends MarkerView {

    /**
     * Reused across calls, so each call overwrites and returns the same point instance.
     */
    private MPPointF mOffset = new MPPointF();
    private TextView tv_content;

    public MarkerViewX(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_content = findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry's data must be non-null, since its toString() becomes the label. The text is
        // set before the superclass call, which re-measures the view, so the new width and height
        // are used.
        tv_content.setText(e.getData().toString());
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // 水平居中，显示tips在图表底部（X轴上方）
        mOffset.x = -getWidth() / 2.0F;
        mOffset.y = chart.getHeight() - posY - height - chart.getXAxis().getYOffset();

        // Clamp to the left edge: with posX 10 and width 100, x starts at -50, giving -40 < 0, so
        // x becomes -10 and the left edge sits at 0.
        if(mOffset.x + posX < 0) {
            mOffset.x = -posX;
        } else if (chart != null && posX + width + mOffset.x > chart.getWidth()){
            mOffset.x = chart.getWidth() - posX - width;
        }
        return mOffset;
    }
}
