// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets a chart draws, and the ranges computed from them.
 */
public class ChartData<T extends DataSet<? extends Entry>> {

    private final List<T> mDataSets = new ArrayList<>();

    public void addDataSet(T dataSet) {
        if (dataSet != null) {
            mDataSets.add(dataSet);
        }
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public T getDataSetByIndex(int index) {
        List<T> sets = getDataSets();
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    /** The set a highlight points at, null if it points at none. */
    public DataSet<?> getDataSetForHighlight(Highlight highlight) {
        return getDataSetByIndex(highlight.getDataSetIndex());
    }

    /** The entry of the highlight's set closest to the highlight's x. */
    public Entry getEntryForHighlight(Highlight highlight) {
        if (highlight == null) {
            return null;
        }
        DataSet<?> set = getDataSetForHighlight(highlight);
        // Only x picks the entry here. MPAndroidChart also passes the highlight's y, so among
        // entries sharing an x it takes the one nearest that y.
        return set != null ? set.getEntryForXValue(highlight.getX()) : null;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : getDataSets()) {
            min = Math.min(min, set.getXMin());
        }
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : getDataSets()) {
            max = Math.max(max, set.getXMax());
        }
        return max;
    }

    /**
     * Lowest value between fromX and toX of the sets drawn against the axis; when no set uses that
     * axis, of all sets. Float.MAX_VALUE if there is no value.
     */
    public float getYMin(float fromX, float toX, YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        boolean all = !usesAxis(axis);
        for (T set : getDataSets()) {
            if (all || set.getAxisDependency() == axis) {
                min = Math.min(min, set.getYMin(fromX, toX));
            }
        }
        return min;
    }

    public float getYMax(float fromX, float toX, YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        boolean all = !usesAxis(axis);
        for (T set : getDataSets()) {
            if (all || set.getAxisDependency() == axis) {
                max = Math.max(max, set.getYMax(fromX, toX));
            }
        }
        return max;
    }

    private boolean usesAxis(YAxis.AxisDependency axis) {
        for (T set : getDataSets()) {
            if (set.getAxisDependency() == axis) {
                return true;
            }
        }
        return false;
    }
}
