// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Bars stand on zero, so zero is always inside a bar set's range.
 */
public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    @Override
    protected float low(BarEntry e) {
        return Math.min(e.getY(), 0f);
    }

    @Override
    protected float high(BarEntry e) {
        return Math.max(e.getY(), 0f);
    }
}
