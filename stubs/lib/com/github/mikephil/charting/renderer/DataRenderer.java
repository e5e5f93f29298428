// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * Draws a chart's data sets in their order (candles, bars, lines, each in its set's colours), the
 * circles and values on top, and the highlight crosshair. Each set is drawn against the axis it
 * depends on.
 */
public class DataRenderer {

    /** Width of a bar in x units. */
    protected static final float BAR_WIDTH = 0.85f;

    protected Chart<?> mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Path mFillPath = new Path();
    private final float[] mPoint = new float[4];

    public DataRenderer(Chart<?> chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        // The value text size is fixed at 9 dp here, while the library uses each set's own value
        // text size.
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    /**
     * Unlike MPAndroidChart, where DataRenderer is abstract and each chart type has its own
     * renderer subclass, this stub draws candles, bars and lines itself.
     */
    public void drawData(Canvas c) {
        ChartData<?> data = mChart.getData();
        if (data != null) {
            drawChartData(c, data);
        }
    }

    protected void drawChartData(Canvas c, ChartData<?> data) {
        for (DataSet<?> set : data.getDataSets()) {
            if (set instanceof CandleDataSet) {
                drawCandles(c, (CandleDataSet) set);
            } else if (set instanceof BarDataSet) {
                drawBars(c, (BarDataSet) set);
            } else if (set instanceof LineDataSet) {
                drawLine(c, (LineDataSet) set);
            }
            if (set.isDrawValuesEnabled()) {
                drawValues(c, set);
            }
        }
    }

    /** Number of entries drawn while the x phase is below 1. */
    protected int visibleCount(DataSet<?> set) {
        return (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
    }

    protected Transformer transformer(DataSet<?> set) {
        return mChart.getTransformer(set.getAxisDependency());
    }

    protected void drawCandles(Canvas c, CandleDataSet set) {
        Transformer trans = transformer(set);
        float phaseY = mAnimator.getPhaseY();
        float space = set.getBarSpace();
        int count = visibleCount(set);
        for (int i = 0; i < count; i++) {
            CandleEntry e = set.getEntryForIndex(i);
            if (e == null) {
                continue;
            }
            float open = e.getOpen(), close = e.getClose();
            int color = close > open ? set.getIncreasingColor()
                    : close < open ? set.getDecreasingColor() : set.getNeutralColor();

            mPoint[0] = e.getX();
            mPoint[1] = e.getHigh() * phaseY;
            mPoint[2] = e.getX();
            mPoint[3] = e.getLow() * phaseY;
            trans.pointValuesToPixel(mPoint);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getShadowWidth());
            mRenderPaint.setColor(set.getShadowColorSameAsCandle() ? color : set.getColor());
            c.drawLine(mPoint[0], mPoint[1], mPoint[2], mPoint[3], mRenderPaint);

            mPoint[0] = e.getX() - 0.5f + space;
            mPoint[1] = open * phaseY;
            mPoint[2] = e.getX() + 0.5f - space;
            mPoint[3] = close * phaseY;
            trans.pointValuesToPixel(mPoint);
            mRenderPaint.setColor(color);
            if (close == open) {
                c.drawLine(mPoint[0], mPoint[1], mPoint[2], mPoint[1], mRenderPaint);
            } else {
                mRenderPaint.setStyle(close > open ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
                c.drawRect(mPoint[0], Math.min(mPoint[1], mPoint[3]), mPoint[2], Math.max(mPoint[1], mPoint[3]), mRenderPaint);
            }
        }
    }

    protected void drawBars(Canvas c, BarDataSet set) {
        Transformer trans = transformer(set);
        mRenderPaint.setStyle(Paint.Style.FILL);
        int count = visibleCount(set);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (e == null || Float.isNaN(e.getY())) {
                continue;
            }
            // Bar width is fixed at 0.85 x units here, the library's default, instead of the width
            // set on the bar data.
            mPoint[0] = e.getX() - BAR_WIDTH / 2f;
            mPoint[1] = e.getY() * mAnimator.getPhaseY();
            mPoint[2] = e.getX() + BAR_WIDTH / 2f;
            mPoint[3] = 0f;
            trans.pointValuesToPixel(mPoint);
            mRenderPaint.setColor(set.getColor(i));
            c.drawRect(mPoint[0], Math.min(mPoint[1], mPoint[3]), mPoint[2], Math.max(mPoint[1], mPoint[3]), mRenderPaint);
        }
    }

    /** The line breaks at gaps; a fill reaches down to the content's bottom edge. */
    protected void drawLine(Canvas c, LineDataSet set) {
        Transformer trans = transformer(set);
        float bottom = mViewPortHandler.contentBottom();
        mPath.reset();
        mFillPath.reset();
        boolean inSegment = false;
        float lastX = 0f;
        int count = visibleCount(set);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (e == null || Float.isNaN(e.getY())) {
                if (inSegment) {
                    mFillPath.lineTo(lastX, bottom);
                    mFillPath.close();
                }
                inSegment = false;
                continue;
            }
            mPoint[0] = e.getX();
            mPoint[1] = e.getY() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(mPoint);
            if (inSegment) {
                mPath.lineTo(mPoint[0], mPoint[1]);
            } else {
                mPath.moveTo(mPoint[0], mPoint[1]);
                mFillPath.moveTo(mPoint[0], bottom);
            }
            mFillPath.lineTo(mPoint[0], mPoint[1]);
            lastX = mPoint[0];
            inSegment = true;
        }
        if (inSegment) {
            mFillPath.lineTo(lastX, bottom);
            mFillPath.close();
        }

        if (set.isDrawFilledEnabled()) {
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saveId = c.save();
                c.clipPath(mFillPath);
                drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) bottom);
                drawable.draw(c);
                c.restoreToCount(saveId);
            } else {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                // Fill alpha is fixed at 85 here, the library's default, while MPAndroidChart uses
                // the set's own fill alpha.
                mRenderPaint.setAlpha(85);
                c.drawPath(mFillPath, mRenderPaint);
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setColor(set.getColor());
        c.drawPath(mPath, mRenderPaint);
    }

    /** Each value as text just above its point (a candle's high, a bar's end). */
    protected void drawValues(Canvas c, DataSet<?> set) {
        Transformer trans = transformer(set);
        float lift = Utils.convertDpToPixel(4f);
        int count = visibleCount(set);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (e == null || Float.isNaN(e.getY())) {
                continue;
            }
            float value = e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY();
            mPoint[0] = e.getX();
            mPoint[1] = value * mAnimator.getPhaseY();
            trans.pointValuesToPixel(mPoint);
            if (mViewPortHandler.isInBounds(mPoint[0], mPoint[1])) {
                // Values take the set's colour and always two decimals here, while the library
                // uses the set's value text colour and value formatter.
                mValuePaint.setColor(set.getColor(i));
                c.drawText(String.format(Locale.US, "%.2f", value), mPoint[0], mPoint[1] - lift, mValuePaint);
            }
        }
    }

    /** Circles on the line points, drawn over everything else. */
    public void drawExtras(Canvas c) {
        ChartData<?> data = mChart.getData();
        if (data == null) {
            return;
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (DataSet<?> dataSet : data.getDataSets()) {
            if (!(dataSet instanceof LineDataSet) || !((LineDataSet) dataSet).isDrawCirclesEnabled()) {
                continue;
            }
            LineDataSet set = (LineDataSet) dataSet;
            Transformer trans = transformer(set);
            int count = visibleCount(set);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (e == null || Float.isNaN(e.getY())) {
                    continue;
                }
                mPoint[0] = e.getX();
                mPoint[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(mPoint);
                if (!mViewPortHandler.isInBounds(mPoint[0], mPoint[1])) {
                    continue;
                }
                mRenderPaint.setColor(set.getCircleColor());
                c.drawCircle(mPoint[0], mPoint[1], set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mRenderPaint.setColor(set.getCircleColorHole());
                    c.drawCircle(mPoint[0], mPoint[1], set.getCircleHoleRadius(), mRenderPaint);
                }
            }
        }
    }

    /**
     * A crosshair for each highlight whose set allows highlighting: through the entry closest to the
     * highlight's x, at its value (a candle's close). The point is stored in the highlight for the
     * markers.
     */
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        ChartData<?> data = mChart.getData();
        if (data == null || indices == null) {
            return;
        }
        for (Highlight h : indices) {
            if (h == null) {
                continue;
            }
            DataSet<?> set = data.getDataSetForHighlight(h);
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(h.getX());
            if (e == null) {
                continue;
            }
            float value = e instanceof CandleEntry ? ((CandleEntry) e).getClose() : e.getY();
            mPoint[0] = e.getX();
            mPoint[1] = value * mAnimator.getPhaseY();
            transformer(set).pointValuesToPixel(mPoint);
            h.setDraw(mPoint[0], mPoint[1]);
            // Every highlighted set gets a crosshair here, bars included, and the vertical and
            // horizontal indicator switches are ignored. The library draws a highlighted bar
            // instead and honours those switches.
            drawHighlightLines(c, set, mPoint[0], mPoint[1]);
        }
    }

    /** A vertical line at x over the content's height and, unless y is NaN, a horizontal one at y. */
    protected void drawHighlightLines(Canvas c, DataSet<?> set, float x, float y) {
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
        if (!Float.isNaN(y)) {
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
        }
    }
}
