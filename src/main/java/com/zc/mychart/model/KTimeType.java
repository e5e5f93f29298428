/*
 * Six candle time frames, from one minute up to a day.
 */
package com.zc.mychart.model;

public enum KTimeType {
    MIN1,
    MIN5,
    MIN15,
    MIN30,
    HOUR,
    DAY,
}
