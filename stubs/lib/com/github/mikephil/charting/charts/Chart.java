// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chart with an x axis and a y axis on each side (the library's Chart and BarLineChartBase in
 * one). The constructors call init(), which builds the components, transformers and renderers;
 * subclasses override it to replace them after super.init(). The ranges are computed from the
 * data (only from the values on screen when auto scaling), and onDraw draws grid, data, limit
 * lines, highlight, axes, legend and markers. Touches go to a ChartTouchListener.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Legend mLegend;
    protected ComponentBase mDescription;
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected DataRenderer mRenderer;
    protected XAxisRenderer mXAxisRenderer;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected Highlight[] mIndicesToHighlight;
    protected ChartTouchListener mChartTouchListener;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;

    private String mNoDataText = "No chart data available.";
    /** In dp. */
    private float mMinOffset = 15f;
    private float mExtraLeftOffset = 0f;
    private float mExtraRightOffset = 0f;
    private boolean mDrawBorders = false;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoomEnabled = false;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mAutoScaleMinMaxEnabled = false;
    private float mDragDecelerationFrictionCoef = 0.9f;
    /** A moveViewToX asked for before the chart had a size. */
    private float mPendingMoveX = Float.NaN;

    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint();
    private final Paint mGridPaint = new Paint();
    private final Paint mAxisLinePaint = new Paint();
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mPoint = new float[4];

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mViewPortHandler = new ViewPortHandler();
        mAnimator = new ChartAnimator();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLegend = new Legend();
        mDescription = new ComponentBase();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mChartTouchListener = new ChartTouchListener(this);

        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    // ---- data ----

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
        // This stub redraws at once and sets no value formatters. The library's setData leaves the
        // redraw to a later invalidate() and gives each set lacking a value formatter a default
        // one fitted to the data's range.
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops data and highlight; the chart shows its no-data text. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (mData != null) {
            calcMinMax();
            calculateOffsets();
        }
    }

    /** Stops a fling that is still scrolling the chart. */
    public void resetTracking() {
        mChartTouchListener.stopDeceleration();
    }

    protected void calcMinMax() {
        float xMin = mData.getXMin(), xMax = mData.getXMax();
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
        mXAxis.calculate(xMin, xMax);
        prepareMatrices();
        float fromX = mXAxis.mAxisMinimum, toX = mXAxis.mAxisMaximum;
        if (mAutoScaleMinMaxEnabled && mViewPortHandler.hasChartDimens()) {
            fromX = getLowestVisibleX();
            toX = getHighestVisibleX();
        }
        calcYRange(mAxisLeft, fromX, toX);
        calcYRange(mAxisRight, fromX, toX);
        prepareMatrices();
    }

    private void calcYRange(YAxis axis, float fromX, float toX) {
        YAxis.AxisDependency dependency = axis.getAxisDependency();
        float min = mData.getYMin(fromX, toX, dependency), max = mData.getYMax(fromX, toX, dependency);
        if (min > max) {
            min = mData.getYMin(-Float.MAX_VALUE, Float.MAX_VALUE, dependency);
            max = mData.getYMax(-Float.MAX_VALUE, Float.MAX_VALUE, dependency);
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        axis.calculate(min, max);
    }

    protected void prepareMatrices() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixOffset();
        mRightAxisTransformer.prepareMatrixOffset();
    }

    /** Sets the content rectangle: room for outside labels and legend, the extras, at least the minimum offset. */
    public void calculateOffsets() {
        float left = mExtraLeftOffset, right = mExtraRightOffset, top = 0f, bottom = 0f;
        if (mLegend.isEnabled() && !mLegend.isDrawInside() && mData != null) {
            float height = legendHeight(legendSets().size()) + mLegend.getYOffset();
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += height;
            } else {
                bottom += height;
            }
        }
        left += yAxisWidth(mAxisLeft);
        right += yAxisWidth(mAxisRight);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setTextSize(mXAxis.getTextSize());
            float height = Utils.calcTextHeight(mLabelPaint, "Q") + mXAxis.getYOffset();
            // Any position but BOTTOM reserves room at the top here. The library reserves it on
            // both sides for BOTH_SIDED and none for the inside positions.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += height;
            } else {
                top += height;
            }
        }
        float min = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(Math.max(min, left), Math.max(min, top), Math.max(min, right), Math.max(min, bottom));
        prepareMatrices();
    }

    private float yAxisWidth(YAxis axis) {
        if (!axis.needsOffset()) {
            return 0f;
        }
        mLabelPaint.setTextSize(axis.getTextSize());
        String longest = String.valueOf(Math.max(Math.abs(axis.mAxisMaximum), Math.abs(axis.mAxisMinimum)));
        // The width here comes from the larger raw magnitude with a minus sign in front, while the
        // library measures the axis's longest formatted label.
        return mLabelPaint.measureText("-" + longest) + axis.getXOffset() * 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        if (mData != null) {
            notifyDataSetChanged();
        } else {
            calculateOffsets();
        }
        mViewPortHandler.refresh(new Matrix(mViewPortHandler.getMatrixTouch()), this, false);
        if (!Float.isNaN(mPendingMoveX) && w > 0 && h > 0) {
            float x = mPendingMoveX;
            mPendingMoveX = Float.NaN;
            moveViewToX(x);
        }
    }

    // ---- view port ----

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public float getXRange() {
        return mXAxis.mAxisRange;
    }

    public float getXChartMax() {
        return mXAxis.mAxisMaximum;
    }

    public float getLowestVisibleX() {
        if (!mViewPortHandler.hasChartDimens()) {
            return mXAxis.mAxisMinimum;
        }
        mPoint[0] = mViewPortHandler.contentLeft();
        mPoint[1] = mViewPortHandler.contentBottom();
        mLeftAxisTransformer.pixelsToValue(mPoint);
        return Math.max(mXAxis.mAxisMinimum, mPoint[0]);
    }

    public float getHighestVisibleX() {
        if (!mViewPortHandler.hasChartDimens()) {
            return mXAxis.mAxisMaximum;
        }
        mPoint[0] = mViewPortHandler.contentRight();
        mPoint[1] = mViewPortHandler.contentBottom();
        mLeftAxisTransformer.pixelsToValue(mPoint);
        return Math.min(mXAxis.mAxisMaximum, mPoint[0]);
    }

    /** Scrolls so that xValue is at the content's left edge, as far as the content reaches. */
    public void moveViewToX(float xValue) {
        if (!mViewPortHandler.hasChartDimens()) {
            mPendingMoveX = xValue;
            return;
        }
        prepareMatrices();
        mPoint[0] = xValue;
        mPoint[1] = 0f;
        mLeftAxisTransformer.pointValuesToPixel(mPoint);
        Matrix matrix = new Matrix(mViewPortHandler.getMatrixTouch());
        matrix.postTranslate(mViewPortHandler.contentLeft() - mPoint[0], 0f);
        mViewPortHandler.refresh(matrix, this, true);
    }

    /** The user can zoom in until minXRange of x is on screen. */
    public void setVisibleXRangeMinimum(float minXRange) {
        mViewPortHandler.setMaximumScaleX(mXAxis.mAxisRange / minXRange);
    }

    // ---- highlight ----

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /** Highlights without telling the listener; null, empty or {null} clears. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /** Highlights high (null clears, as does a highlight with no entry) and tells the listener if asked. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) {
            e = mData.getEntryForHighlight(high);
        }
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (valuesToHighlight()) {
                mSelectionListener.onValueSelected(e, high);
            } else {
                mSelectionListener.onNothingSelected();
            }
        }
        invalidate();
    }

    /**
     * The highlightable value nearest to a touch: the entry closest in x, and among sets with
     * entries equally close, the one whose point is nearest in y.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        mPoint[0] = x;
        mPoint[1] = y;
        mLeftAxisTransformer.pixelsToValue(mPoint);
        float xValue = mPoint[0];
        boolean combined = mData instanceof CombinedData;
        List<ChartData<?>> parts = combined ? ((CombinedData) mData).getAllData()
                : Collections.<ChartData<?>>singletonList(mData);
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int d = 0; d < parts.size(); d++) {
            List<? extends DataSet<?>> sets = parts.get(d).getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                DataSet<?> set = sets.get(s);
                Entry e = set.isHighlightEnabled() ? set.getEntryForXValue(xValue) : null;
                if (e == null) {
                    continue;
                }
                mPoint[0] = e.getX();
                // A candle is measured at its close here. The library's highlighter uses the
                // entry's y, which for a candle is the middle of its high and low.
                mPoint[1] = e instanceof CandleEntry ? ((CandleEntry) e).getClose() : e.getY();
                getTransformer(set.getAxisDependency()).pointValuesToPixel(mPoint);
                float dx = Math.abs(e.getX() - xValue), dy = Math.abs(mPoint[1] - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = new Highlight(e.getX(), combined ? d : -1, s);
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best;
    }

    public boolean isDrawMarkersEnabled() {
        // This always answers true here, while the library returns a setting that setDrawMarkers
        // can turn off.
        return true;
    }

    /** Where the renderer drew the highlight. */
    public float[] getMarkerPosition(Highlight high) {
        return new float[]{high.getDrawX(), high.getDrawY()};
    }

    /** Charts with markers draw them here, after everything else. */
    protected void drawMarkers(Canvas canvas) {
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        // The ranges and offsets are worked out again on every draw here, so changed data shows
        // without notifyDataSetChanged. The library computes offsets once until notified and
        // rescales y on each draw only when auto scaling is on.
        calcMinMax();
        calculateOffsets();
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        computeYAxis(mAxisLeft);
        computeYAxis(mAxisRight);

        mXAxisRenderer.renderGridLines(canvas);
        drawYGridLines(canvas, mAxisLeft);
        drawYGridLines(canvas, mAxisRight);
        if (mDrawBorders) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        }

        int saveId = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        // Only the y axes' limit lines are drawn here, always over the data and inside the clip.
        // The library also draws x-axis limit lines and can put them behind the data.
        drawLimitLines(canvas, mAxisLeft);
        drawLimitLines(canvas, mAxisRight);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(saveId);
        mRenderer.drawExtras(canvas);

        mXAxisRenderer.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        drawLegend(canvas);
        // No description text is drawn here, and drawMarkers is empty, so no marker shows unless a
        // subclass overrides it. The library draws the description and, when markers are enabled,
        // the chart's marker at each highlight.
        drawMarkers(canvas);
    }

    private float pixelY(YAxis axis, float value) {
        mPoint[0] = 0f;
        mPoint[1] = value;
        getTransformer(axis.getAxisDependency()).pointValuesToPixel(mPoint);
        return mPoint[1];
    }

    private void computeYAxis(YAxis axis) {
        float min = axis.mAxisMinimum, max = axis.mAxisMaximum;
        if (mViewPortHandler.contentHeight() > 10) {
            mPoint[0] = 0f;
            mPoint[1] = mViewPortHandler.contentTop();
            mPoint[2] = 0f;
            mPoint[3] = mViewPortHandler.contentBottom();
            getTransformer(axis.getAxisDependency()).pixelsToValue(mPoint);
            max = Math.min(max, mPoint[1]);
            min = Math.max(min, mPoint[3]);
        }
        axis.computeEntries(min, max);
    }

    private void drawYGridLines(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(axis.getGridColor());
        for (float value : axis.mEntries) {
            float y = pixelY(axis, value);
            if (y >= mViewPortHandler.contentTop() - 1f && y <= mViewPortHandler.contentBottom() + 1f) {
                canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
            }
        }
    }

    /** Axis line at the content's edge and labels centred on their values, kept inside the content's height. */
    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean right = axis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
        float edge = right ? mViewPortHandler.contentRight() : mViewPortHandler.contentLeft();
        if (axis.isDrawAxisLineEnabled()) {
            mAxisLinePaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(edge, mViewPortHandler.contentTop(), edge, mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        boolean alignLeft = right != inside;
        mLabelPaint.setTextSize(axis.getTextSize());
        mLabelPaint.setColor(axis.getTextColor());
        mLabelPaint.setTextAlign(alignLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float x = alignLeft ? edge + axis.getXOffset() : edge - axis.getXOffset();
        float textHeight = Utils.calcTextHeight(mLabelPaint, "8");
        for (int i = 0; i < axis.mEntries.length; i++) {
            float y = pixelY(axis, axis.mEntries[i]) + textHeight / 2f;
            // Labels are pulled inside the content's height here. The library draws each at its
            // value's position plus a fixed offset, without this clamp.
            y = Math.max(mViewPortHandler.contentTop() + textHeight, Math.min(mViewPortHandler.contentBottom(), y));
            canvas.drawText(axis.getFormattedLabel(i), x, y, mLabelPaint);
        }
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = pixelY(axis, line.getLimit());
            Path path = new Path();
            path.moveTo(mViewPortHandler.contentLeft(), y);
            path.lineTo(mViewPortHandler.contentRight(), y);
            mShapePaint.setStyle(Paint.Style.STROKE);
            mShapePaint.setColor(line.getLineColor());
            mShapePaint.setStrokeWidth(line.getLineWidth());
            mShapePaint.setPathEffect(line.getDashPathEffect());
            canvas.drawPath(path, mShapePaint);

            String label = line.getLabel();
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            mShapePaint.setPathEffect(null);
            mShapePaint.setStyle(Paint.Style.FILL);
            mShapePaint.setColor(line.getTextColor());
            mShapePaint.setTextSize(line.getTextSize());
            LimitLine.LimitLabelPosition position = line.getLabelPosition();
            boolean atRight = position == LimitLine.LimitLabelPosition.RIGHT_TOP || position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
            boolean above = position == LimitLine.LimitLabelPosition.RIGHT_TOP || position == LimitLine.LimitLabelPosition.LEFT_TOP;
            mShapePaint.setTextAlign(atRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = atRight ? mViewPortHandler.contentRight() - line.getXOffset() : mViewPortHandler.contentLeft() + line.getXOffset();
            float baseline = above ? y - line.getYOffset()
                    : y + line.getYOffset() + Utils.calcTextHeight(mShapePaint, label);
            canvas.drawText(label, x, baseline, mShapePaint);
        }
    }

    private List<DataSet<?>> legendSets() {
        List<DataSet<?>> sets = new ArrayList<>();
        if (mData != null) {
            for (DataSet<?> set : mData.getDataSets()) {
                if (!TextUtils.isEmpty(set.getLabel())) {
                    sets.add(set);
                }
            }
        }
        return sets;
    }

    private float legendLineHeight() {
        mLabelPaint.setTextSize(mLegend.getTextSize());
        return Math.max(Utils.convertDpToPixel(8f), Utils.calcTextHeight(mLabelPaint, "Q")) + Utils.convertDpToPixel(3f);
    }

    private float legendHeight(int count) {
        return mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL
                ? legendLineHeight() : legendLineHeight() * count;
    }

    /** A form in the set's colour and the label for each labelled set. */
    private void drawLegend(Canvas canvas) {
        List<DataSet<?>> sets = legendSets();
        if (!mLegend.isEnabled() || sets.isEmpty()) {
            return;
        }
        // Form size and gaps are fixed here, while the library's Legend makes them settable.
        float form = Utils.convertDpToPixel(8f), formToText = Utils.convertDpToPixel(3f), space = Utils.convertDpToPixel(6f);
        float lineHeight = legendLineHeight();
        mLabelPaint.setColor(mLegend.getTextColor());
        float textHeight = Utils.calcTextHeight(mLabelPaint, "Q");
        boolean inside = mLegend.isDrawInside();
        boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        boolean alignRight = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT;
        float left = inside ? mViewPortHandler.contentLeft() : 0f;
        float right = inside ? mViewPortHandler.contentRight() : getWidth();
        float top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? (inside ? mViewPortHandler.contentTop() : 0f) + mLegend.getYOffset()
                : (inside ? mViewPortHandler.contentBottom() : getHeight()) - mLegend.getYOffset() - legendHeight(sets.size());

        float[] widths = new float[sets.size()];
        float total = 0f;
        for (int i = 0; i < widths.length; i++) {
            widths[i] = form + formToText + mLabelPaint.measureText(sets.get(i).getLabel());
            total += widths[i] + (i > 0 ? space : 0f);
        }
        float x = alignRight ? right - mLegend.getXOffset() - total : left + mLegend.getXOffset();
        float y = top;
        for (int i = 0; i < widths.length; i++) {
            if (!horizontal) {
                x = alignRight ? right - mLegend.getXOffset() - widths[i] : left + mLegend.getXOffset();
            }
            float centerY = y + lineHeight / 2f;
            Paint formPaint = mShapePaint;
            formPaint.setPathEffect(null);
            formPaint.setStyle(Paint.Style.FILL);
            formPaint.setColor(sets.get(i).getColor());
            switch (mLegend.getForm()) {
                case CIRCLE:
                    canvas.drawCircle(x + form / 2f, centerY, form / 2f, formPaint);
                    break;
                case LINE:
                    formPaint.setStyle(Paint.Style.STROKE);
                    formPaint.setStrokeWidth(Utils.convertDpToPixel(2f));
                    canvas.drawLine(x, centerY, x + form, centerY, formPaint);
                    break;
                default:
                    canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, formPaint);
                    break;
            }
            canvas.drawText(sets.get(i).getLabel(), x + form + formToText, centerY + textHeight / 2f, mLabelPaint);
            if (horizontal) {
                x += widths[i] + space;
            } else {
                y += lineHeight;
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return false;
        }
        // Touch cannot be switched off here. The library also returns false after
        // setTouchEnabled(false).
        return mChartTouchListener.onTouch(event);
    }

    // ---- settings ----

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ComponentBase getDescription() {
        return mDescription;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    /** In dp. */
    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    /** In dp. */
    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = Utils.convertDpToPixel(offset);
    }

    /** In dp. */
    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    /** In dp. */
    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    /** Pinching zooms both axes alike instead of each by its own finger spread. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    /** Share of the fling speed kept from frame to frame; 0 stops at once. */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }
}
