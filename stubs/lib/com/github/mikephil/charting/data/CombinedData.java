// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Candle, bar and line data drawn in one chart. Its data sets are those of the parts in the order
 * candle, bar, line; a highlight names the part by its data index in getAllData() and the set
 * within that part by its data set index.
 */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private CandleData mCandleData;
    private BarData mBarData;
    private LineData mLineData;

    public void setData(CandleData data) {
        mCandleData = data;
    }

    public void setData(BarData data) {
        mBarData = data;
    }

    public void setData(LineData data) {
        mLineData = data;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public List<ChartData<?>> getAllData() {
        List<ChartData<?>> all = new ArrayList<>();
        // Candle data comes first here. MPAndroidChart lists line, bar, scatter, candle, then
        // bubble data, so its data indexes differ.
        if (mCandleData != null) {
            all.add(mCandleData);
        }
        if (mBarData != null) {
            all.add(mBarData);
        }
        if (mLineData != null) {
            all.add(mLineData);
        }
        return all;
    }

    @Override
    public List<DataSet<? extends Entry>> getDataSets() {
        List<DataSet<? extends Entry>> sets = new ArrayList<>();
        for (ChartData<?> data : getAllData()) {
            sets.addAll(data.getDataSets());
        }
        return sets;
    }

    @Override
    public DataSet<?> getDataSetForHighlight(Highlight highlight) {
        List<ChartData<?>> all = getAllData();
        int index = highlight.getDataIndex();
        return index >= 0 && index < all.size() ? all.get(index).getDataSetByIndex(highlight.getDataSetIndex()) : null;
    }
}
