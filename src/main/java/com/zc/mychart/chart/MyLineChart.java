/*
 * Shows one price series as a filled line on the right axis, and marks its last valid point with a
 * ringed circle and a dashed red limit line labelled with that value. initView must run first: it
 * styles the chart and axes and creates the two marker views. setLineData then splits the entries
 * into three data sets, can fix the right axis range symmetrically around a reference value, and
 * keeps the full list so X axis labels can read each entry's data object. drawMarkers draws both
 * marker views at the first highlighted point.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.zc.mychart.R;

import java.util.ArrayList;
import java.util.List;

public class MyLineChart extends LineChart {
    private Context mContext;
    private MarkerViewX markerViewX;
    private MarkerViewY markerViewY;
    /**
     * Largest distance from mPref to the high or low seen since the reference last changed;
     * setMinMax compares against it.
     */
    private float mDiff;
    /**
     * Reference value the current right axis range is centred on.
     */
    private float mPref;
    /**
     * Full list from the last setLineData call; the X axis formatter reads labels from it.
     */
    private List<Entry> mEntries = new ArrayList<>();
    /**
     * Extra margin beyond the largest distance, as a fraction of it, on each side of the
     * reference.
     */
    private final float OFFSET = 0.2f;

    public MyLineChart(Context context) {
        super(context);
        mContext = context;
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void init() {
        super.init();
        // The data sets all depend on the right axis and the left axis is disabled, so the X axis
        // renderer takes the right axis transformer.
        mXAxisRenderer = new MyXAxisRender(mViewPortHandler, mXAxis, mRightAxisTransformer);
    }

    /**
     * Must be called before data is shown: until then the marker views are null and drawMarkers
     * draws nothing.
     */
    public void initView() {
        int lineColor = ContextCompat.getColor(mContext, R.color.mychart_k_line);
        setMinOffset(0f);
        setDrawBorders(true);
        setBorderColor(lineColor);
        setBorderWidth(0.5f);
        setNoDataText("暂无数据");
        getDescription().setEnabled(false);
        setDragEnabled(true);
        setScaleEnabled(false);
        setBackgroundColor(ContextCompat.getColor(mContext, R.color.mychart_background));

        markerViewX = new MarkerViewX(mContext, R.layout.view_marker);
        markerViewY = new MarkerViewY(mContext, R.layout.view_marker);
        markerViewX.setChartView(this);
        markerViewY.setChartView(this);

        mXAxis.setDrawAxisLine(false);
        mXAxis.setDrawGridLines(true);
        mXAxis.setGridColor(lineColor);
        mXAxis.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        // Forces exactly five X labels, evenly spaced, whatever the data range.
        mXAxis.setLabelCount(5, true);
        mXAxis.setYOffset(20);
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int intValue = (int) value;
                // The axis value is truncated to an index into mEntries; an index outside the
                // list, or an entry with no data object, gives an empty label.
                if (intValue > -1 && intValue < mEntries.size()) {
                    try {
                        Object object = mEntries.get((int) value).getData();
                        if (object != null) {
                            return object.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        mAxisRight.setDrawGridLines(true);
        mAxisRight.setGridColor(lineColor);
        mAxisRight.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        mAxisRight.setLabelCount(5, true);
        mAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        mAxisLeft.setEnabled(false);

        mLegend.setEnabled(false);
    }

    public void setLineData(List<Entry> list) {
        // With all three values zero, setMinMax changes nothing, so the right axis keeps whatever
        // range it already had.
        setLineData(list, 0f, 0f, 0f);
    }

    public void setLineData(List<Entry> list, float yMinMaxPref, float yMax, float yMin) {
        resetTracking();

        // A null or empty list clears the chart, so the no-data text shows.
        if (list != null && list.size() > 0) {
            // The range is set before setData so the new data is laid out against it.
            setMinMax(yMinMaxPref, yMax, yMin);
            setData(generateLineData(list));
            invalidate();
        } else {
            clear();
        }
    }

    private void setMinMax(float yMinMaxPref, float yMax, float yMin) {
        // All three values must be nonzero, or the range is left untouched.
        if (yMinMaxPref != 0 && yMax != 0 && yMin != 0) {
            // Example: reference 10, high 12, low 9 gives distance max(2, 1) = 2, so the axis
            // spans 10 - 2 - 0.4 = 7.6 to 10 + 2 + 0.4 = 12.4.
            float diff = Math.max(Math.abs(yMax - yMinMaxPref), Math.abs(yMin - yMinMaxPref));
            // mDiff only grows while the reference stays, so the axis can widen on later calls but
            // never narrows back; a new reference (the next day's close) sets the range afresh.
            if (diff > mDiff || yMinMaxPref != mPref) {
                mDiff = diff;
                mPref = yMinMaxPref;
                mAxisRight.setAxisMaximum(yMinMaxPref + diff + diff * OFFSET);
                mAxisRight.setAxisMinimum(yMinMaxPref - diff - diff * OFFSET);
            }
        }
    }

    /**
     * The order of the added sets matters: index 0 is the drawn line and the only set with
     * highlighting on, index 1 the last point circle, index 2 the gap set.
     */
    private LineData generateLineData(List<Entry> list) {
        LineData lineData = new LineData();
        LineDataSet[] lineDataSets = generateLineDataSets(list);
        LineDataSet lineDataSetK = lineDataSets[0];
        lineDataSetK.setColor(ContextCompat.getColor(mContext, R.color.mychart_white_line));
        lineDataSetK.setFillColor(Color.WHITE);
        lineDataSetK.setFillDrawable(ContextCompat.getDrawable(mContext, R.drawable.k_line_fill));
        lineDataSetK.setLineWidth(1f);
        lineDataSetK.setDrawFilled(true);
        lineDataSetK.setDrawCircles(false);
        lineDataSetK.setDrawCircleHole(false);
        lineDataSetK.setDrawValues(false);
        lineDataSetK.setHighlightEnabled(true);
        lineDataSetK.setHighLightColor(ContextCompat.getColor(mContext, R.color.mychart_high_light_line));
        lineDataSetK.setAxisDependency(YAxis.AxisDependency.RIGHT);
        LineDataSet lineDataSetCloseCircle = lineDataSets[1];
        lineDataSetCloseCircle.setLineWidth(1f);
        lineDataSetCloseCircle.setDrawCircles(true);
        lineDataSetCloseCircle.setDrawCircleHole(true);
        lineDataSetCloseCircle.setCircleRadius(3f);
        lineDataSetCloseCircle.setCircleHoleRadius(2f);
        lineDataSetCloseCircle.setCircleColor(Color.WHITE);
        lineDataSetCloseCircle.setCircleColorHole(ContextCompat.getColor(mContext, R.color.mychart_background));
        lineDataSetCloseCircle.setDrawValues(false);
        lineDataSetCloseCircle.setHighlightEnabled(false);
        lineDataSetCloseCircle.setAxisDependency(YAxis.AxisDependency.RIGHT);
        // Holds only NaN entries, so it adds X positions but draws no visible line.
        LineDataSet lineDataSetHighlight = lineDataSets[2];
        lineDataSetHighlight.setDrawValues(false);

        lineData.addDataSet(lineDataSetK);
        lineData.addDataSet(lineDataSetCloseCircle);
        lineData.addDataSet(lineDataSetHighlight);

        return lineData;
    }

    /**
     * Returns the line, last point and gap sets, adds the limit line for the last valid value, and
     * stores the list in mEntries.
     */
    private LineDataSet[] generateLineDataSets(List<Entry> list) {
        LineDataSet[] lineDataSets = new LineDataSet[3];
        List<Entry> listK = new ArrayList<>();
        List<Entry> listKNanLine = new ArrayList<>();
        List<Entry> listCloseCircle = new ArrayList<>();
        List<Entry> listForNull = new ArrayList<>();

        // Starting lastIndex past the end sends zero or NaN entries before the first valid one to
        // listForNull; after that they become NaN gap entries. Example: Y values 0, 5, 0, 6, NaN
        // put 5 and 6 in the line, the first 0 in listForNull, and NaN entries at the X of
        // positions 2 and 4.
        int lastIndex = list.size();
        for (int i = 0; i < list.size(); i++) {
            Entry entry = list.get(i);
            // Null entries are skipped for all three sets.
            if (entry != null) {
                boolean zeroFlag = entry.getY() == 0;
                boolean nanFlag = Float.isNaN(entry.getY());
                if (!zeroFlag && !nanFlag) {
                    listK.add(entry);
                    lastIndex = i;
                } else {
                    if (i > lastIndex) {
                        listKNanLine.add(new Entry(entry.getX(), Float.NaN));
                    } else {
                        listForNull.add(entry);
                    }
                }
            }
        }

        // The last valid entry gets the circle and the limit line; with no valid entry neither is
        // made.
        if (!listK.isEmpty()) {
            Entry entry = listK.get(listK.size() - 1);
            listCloseCircle.add(entry);

            addLimitLine(entry.getY());
        }

        lineDataSets[0] = new LineDataSet(listK, "");
        lineDataSets[1] = new LineDataSet(listCloseCircle, "");
        lineDataSets[2] = new LineDataSet(listKNanLine, "");

        // mEntries keeps every entry as given, leading gaps too, so that the X axis labels (an
        // entry's X is its position in the list) index it. The caller's list then loses its
        // leading gap entries; nulls stay in it.
        mEntries.clear();
        mEntries.addAll(list);
        list.removeAll(listForNull);

        return lineDataSets;
    }

    private void addLimitLine(float limit) {
        // Clears the previous limit line, so only the latest last value is marked.
        mAxisRight.removeAllLimitLines();
        // Whole values are shown without decimals: 12.0 becomes "12", while 12.5 stays "12.5".
        String text = limit == (int) limit ? String.valueOf((int) limit) : String.valueOf(limit);
        LimitLine limitLine = new LimitLine(limit, text);
        limitLine.setLineWidth(1f);
        limitLine.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_red));
        limitLine.setLineColor(ContextCompat.getColor(mContext, R.color.mychart_text_red));
        limitLine.enableDashedLine(10f, 10f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        limitLine.setTextSize(10f);
        mAxisRight.addLimitLine(limitLine);
    }

    @Override
    protected void drawMarkers(Canvas c) {
        // Replaces the library's single marker with two marker views drawn at the same point; only
        // the first highlight is used.
        if (markerViewX != null && markerViewY != null && isDrawMarkersEnabled() && valuesToHighlight()) {
            Highlight highlight = mIndicesToHighlight[0];
            IDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());

            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[0]);
            int entryIndex = set.getEntryIndex(e);

            // Skips the marker while an X animation has not yet reached the highlighted entry.
            if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX()) {
                return;
            }

            float[] pos = getMarkerPosition(highlight);

            // A point scrolled out of the viewport gets no marker.
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                return;
            }

            markerViewX.refreshContent(e, highlight);
            markerViewY.refreshContent(e, highlight);

            markerViewX.draw(c, pos[0], pos[1]);
            markerViewY.draw(c, pos[0], pos[1]);
        }
    }
}
