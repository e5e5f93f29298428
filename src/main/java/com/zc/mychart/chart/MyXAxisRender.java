package com.zc.mychart.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis renderer that keeps every label inside the plot area: a label that would stick out past
 * the left or right edge is shifted in, so the first and last time labels stay whole.
 */
public class MyXAxisRender extends XAxisRenderer {

    public MyXAxisRender(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String text, float x, float y) {
        // Example: width 60 gives halfWidth 30; with contentLeft 20 and x 35, x becomes 50 and the
        // label spans 20 to 80.
        float halfWidth = mAxisLabelPaint.measureText(text) / 2f;
        // A label wider than the content area meets this branch first and is pinned to the left
        // edge.
        if (x - halfWidth < mViewPortHandler.contentLeft()) {
            x = mViewPortHandler.contentLeft() + halfWidth;
        } else if (x + halfWidth > mViewPortHandler.contentRight()) {
            x = mViewPortHandler.contentRight() - halfWidth;
        }
        super.drawLabel(c, text, x, y);
    }
}
