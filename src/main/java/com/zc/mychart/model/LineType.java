/*
 * Six indicator kinds that can be drawn over or beside the chart.
 */
package com.zc.mychart.model;

public enum LineType {
    SMA,
    EMA,
    BOLL,
    MACD,
    KDJ,
    RSI,
}
