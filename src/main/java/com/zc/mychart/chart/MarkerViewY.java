/*
 * Shows the highlighted entry's value in a tag that sits against the right edge of the chart's
 * content area, centred on the highlight's height. The library calls refreshContent to set the
 * text, then getOffsetForDrawingAtPoint to place the view. The returned offset is measured from
 * the highlighted point.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zc.mychart.R;

public class MarkerViewY extends MarkerView {

    /**
     * This object is reused on every draw, so each call overwrites the offset returned by the
     * previous one.
     */
    private MPPointF mOffset = new MPPointF();
    private TextView tv_content;

    public MarkerViewY(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_content = findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // A candle shows its close, where the highlight's horizontal line is drawn; a line point
        // shows its value.
        float value = e instanceof CandleEntry ? ((CandleEntry) e).getClose() : e.getY();
        tv_content.setText(String.valueOf(value));
        // The base call measures and lays out the view after the text changes, so getWidth and
        // getHeight are current when the offset is worked out.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        Chart chart = getChartView();
        float width = getWidth();
        // With x set to contentRight - posX - width below, the tag's right edge lands on
        // contentRight, whatever posX is.
        float height = getHeight();

        // 贴在右侧Y轴（图表内容右边缘），垂直居中于高亮线
        mOffset.x = chart.getViewPortHandler().contentRight() - posX - width;
        mOffset.y = -height / 2.0F;

        // Keep the tag inside the chart at its top and bottom edges.
        if (posY + mOffset.y < 0) {
            // Example: a 40 px tag at posY 10 would get y = -20, putting its top at -10. So y
            // becomes -10 and the top sits at 0.
            mOffset.y = -posY;
        } else if (posY + mOffset.y + height > chart.getHeight()) {
            // Near the bottom, the tag is moved up until its bottom meets the chart's bottom.
            mOffset.y = chart.getHeight() - posY - height;
        }
        return mOffset;
    }
}
