/*
 * Asks the host to load candle data for a period, answering through the callback.
 */
package com.zc.mychart.chart;

import com.zc.mychart.model.KTimeType;

public interface MyChartListener {

    void getKLineData(KTimeType kTimeType, MyChartCallBack callBack);
}
