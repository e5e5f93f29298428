// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries (kept as given, sorted by x) with its colours and highlight style.
 * Entries whose y is NaN are gaps: they count for nothing in ranges, lookups and drawing.
 */
public abstract class DataSet<T extends Entry> implements IDataSet {

    protected List<T> mValues;
    protected String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mHighlightEnabled = true;
    protected boolean mDrawValues = true;
    protected int mHighLightColor = Color.rgb(255, 187, 115);
    protected float mHighlightLineWidth = Utils.convertDpToPixel(0.5f);

    public DataSet(List<T> values, String label) {
        mValues = values != null ? values : new ArrayList<T>();
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    /** Lowest value the entry covers; candles and bars widen this. */
    protected float low(T e) {
        return e.getY();
    }

    protected float high(T e) {
        return e.getY();
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public int getEntryIndex(Entry e) {
        return mValues.indexOf(e);
    }

    /** The entry closest to x, gaps left out; null if there is none. */
    public T getEntryForXValue(float x) {
        T closest = null;
        // This stub scans every entry, so the entries need not be sorted. MPAndroidChart
        // binary-searches and needs entries sorted by x.
        for (T e : mValues) {
            if (e == null || Float.isNaN(e.getY())) {
                continue;
            }
            if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                closest = e;
            }
        }
        return closest;
    }

    /** Lowest value of the entries with x in [fromX, toX]; Float.MAX_VALUE if there are none. */
    public float getYMin(float fromX, float toX) {
        float min = Float.MAX_VALUE;
        for (T e : mValues) {
            if (e != null && !Float.isNaN(e.getY()) && e.getX() >= fromX && e.getX() <= toX) {
                min = Math.min(min, low(e));
            }
        }
        return min;
    }

    public float getYMax(float fromX, float toX) {
        float max = -Float.MAX_VALUE;
        for (T e : mValues) {
            if (e != null && !Float.isNaN(e.getY()) && e.getX() >= fromX && e.getX() <= toX) {
                max = Math.max(max, high(e));
            }
        }
        return max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T e : mValues) {
            if (e != null) {
                min = Math.min(min, e.getX());
            }
        }
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mValues) {
            if (e != null) {
                max = Math.max(max, e.getX());
            }
        }
        return max;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor() {
        return mColors.get(0);
    }

    /** Colours repeat when there are fewer colours than entries. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        // A null or empty list is ignored here and the old colours stay. MPAndroidChart's
        // setColors stores whatever list it gets.
        if (colors != null && !colors.isEmpty()) {
            mColors = colors;
        }
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }

    /** Width in dp. */
    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = Utils.convertDpToPixel(width);
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
