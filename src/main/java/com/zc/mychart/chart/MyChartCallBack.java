package com.zc.mychart.chart;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.zc.mychart.model.KTimeType;

import java.util.List;

public interface MyChartCallBack {

    /**
     * Delivers candle data for the requested K-line period.
     */
    void onSuccess(List<CandleEntry> entries, KTimeType kTimeType);

    void onfailed(KTimeType kTimeType);

    /**
     * Overload for line data with the previous close and the day's high and low.
     */
    void onSuccess(List<Entry> entries, float close, float high, float low);
}
